/*
 * Shows the peer of a one-to-one chat and lets the user open that peer's contact details or start
 * adding members. The peer's phone arrives as an intent extra and is turned into an IM identify to
 * look up a cached friend profile for the name and avatar. Adding members opens a person picker
 * preloaded with the current user and the peer. The set it returns decides whether a group info
 * screen or a one-to-one chat opens next, after which this screen finishes.
 */
package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.contacts.ContactsDetailActivity;
import com.synero.strongim.contacts.ContactsSelectPersonActivity;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.ui.group.GroupInfoActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 群聊详细，单聊先做单一聊天入口（UI）
 */
public class ChattingInfoActivity extends Activity implements OnClickListener {
	private final String TAG = ChattingInfoActivity.class.getSimpleName();
	private ImageView tjtxl; // 添加成员
	private TextView title_back; // 返回按钮
	private TextView title_self_title; // 抬头
	private Intent mSelf; 
	private String phone;
	private ImageView chatpope; // 头像
	private TextView chatpopename;//昵称
	
	private final int REQ_PERSON_SELECT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatinfo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// init must run before indate, because indate uses the views and the intent that init
		// stores.
		init();
		indate();
	}

	private void init() {
		chatpope = (ImageView) findViewById(R.id.thispope);
		chatpopename = (TextView) findViewById(R.id.thispopename);
		tjtxl = (ImageView) findViewById(R.id.tjtxl);
		title_back = (TextView) findViewById(R.id.title_back);
		title_self_title = (TextView) findViewById(R.id.title_self_title);
		mSelf = getIntent();
	}

	private void indate() {
		title_self_title.setText("聊天详情");
		title_back.setText("返回");
		title_back.setVisibility(View.VISIBLE);
		
		chatpope.setOnClickListener(this);
		tjtxl.setOnClickListener(this);
		title_back.setOnClickListener(this);
		// phone is in username form. showProfile needs the identify form, while the contact detail
		// screen and the picker are given the username form.
		phone = mSelf.getStringExtra("phone");
		showProfile(IMUtil.usernameToIdentify(phone));
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.thispope:
			Intent intent=new Intent(ChattingInfoActivity.this,ContactsDetailActivity.class);
			intent.putExtra("username", phone);
			startActivity(intent);
			break;
		case R.id.tjtxl:
			MobclickAgent.onEvent(ChattingInfoActivity.this, "AddP2PtoTribe");
			// The LinkedHashSet keeps the current user first and the peer second and drops a
			// duplicate. onActivityResult reads the picker's result back from the same "username"
			// key.
			LinkedHashSet<String> usernames = new  LinkedHashSet<String>();
			usernames.add(IMUtil.identifyToUsername(UserInfo.getInstance().getId()));
			usernames.add(phone);
			
			Intent mIntent = new Intent(this, ContactsSelectPersonActivity.class);
			mIntent.putExtra("username", usernames);
			startActivityForResult(mIntent, REQ_PERSON_SELECT);
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so that start and end
		// pair up.
		MobclickAgent.onPageEnd("Chattinginfo");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Chattinginfo");
		MobclickAgent.onResume(this);
	}

	private void loadFriendProfile() {
	}

	/**
	 * When the friendship cache has no profile for identify, it falls back to IMUtil.getName and
	 * the unknown-person icon. A profile whose gender is exactly "男" gets the male icon, and any
	 * other value gets the female icon.
	 */
	public void showProfile( String identify) {
        FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
        if (profile != null){
            chatpopename.setText(profile.getName());
            chatpope.setImageResource(profile.getGender().equals("男") ? R.drawable.contact_person_male_icon : R.drawable.contact_person_female_icon);
        }else{
            chatpopename.setText(IMUtil.getName(identify));
        	chatpope.setImageResource(R.drawable.contact_person_unknow_big_icon);
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQ_PERSON_SELECT:
			// Only an OK result is acted on. A set of fewer than two names, or any other result
			// code, leaves this screen open.
			if (Activity.RESULT_OK == resultCode) {
				LinkedHashSet<String> mUerNames = (LinkedHashSet<String>)data.getSerializableExtra("username");
				//多人
				if(mUerNames.size() > 2){
					Intent intent = new Intent(ChattingInfoActivity.this, GroupInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("username", mUerNames);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				//“单聊”人
				else if(mUerNames.size() == 2){
					//去到“单聊”界面 去除自己
					mUerNames.remove(IMUtil.identifyToUsername(UserInfo.getInstance().getId()));
					// After the own username is removed, the first remaining name becomes the ID
					// of the C2C chat.
					Iterator<String> iterator = mUerNames.iterator();
					String userid = iterator.next();
					LogUtils.d(TAG, "单聊，用户：" + userid);
					Intent intent = new Intent(ChattingInfoActivity.this, ChatActivity.class);
					intent.putExtra("TYPE", TIMConversationType.C2C);//"单聊"
					intent.putExtra("ID", userid);
					startActivity(intent);
					finish();
				}
			}
			
			break;
		default:
			break;
		}
		
	}
}
