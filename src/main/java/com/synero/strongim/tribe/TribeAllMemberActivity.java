/*
 * Lists a group's members, built from a set of login usernames passed in the "username" intent
 * extra. Each username becomes a FriendProfile in currentPerson, the list the adapter draws.
 * Tapping a row opens that member's contact details. The top bar's "more" action opens a person
 * picker seeded with the current set. A confirmed pick replaces the set, is posted on the event
 * bus as MSG_TRIBE_ALLMEMBER_BACK, and the list is redrawn. The title shows the member count.
 */
package com.synero.strongim.tribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synero.strongim.R;
import com.synero.strongim.contacts.ContactsDetailActivity;
import com.synero.strongim.contacts.ContactsSelectPersonActivity;
import com.synero.strongim.util.APPMsgEvent;
import com.synero.strongim.util.CommonAdapter;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.ViewHolder;
import com.synero.strongim.widget.TopBarTitleCustom;
import com.tencent.qcloud.timchat.model.FriendProfile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 群聊天界面-成员列表选择页面
 */
public class TribeAllMemberActivity extends Activity {

    ListView lv_AllMember;// 展示List的listview
    Myadapter adapter;
    //跟群有关的人员名称列表
    LinkedHashSet<String> currentUsername = new LinkedHashSet<String>();
    /**
     * This same list object is handed to Myadapter in InitView. showMembers clears and refills it
     * in place, so it must never be reassigned to a new list.
     */
    List<FriendProfile> currentPerson = new ArrayList<FriendProfile>();
    // 标题
    private TopBarTitleCustom mTopBarTitle;//标题信息


    // 是否改变过信息
    private boolean mIsChange = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_allmember);
        //设置顶部状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The cast replaces the empty default set with the caller's set. Because it is a
        // LinkedHashSet, rows appear in the caller's insertion order.
        currentUsername = (LinkedHashSet<String>) getIntent().getSerializableExtra("username");
        // The order matters: InitView creates the adapter and finds mTopBarTitle, and both
        // initTopbar and showMembers use them.
        InitView();
        initTopbar();
        showMembers();
    }

    private void InitView() {
        lv_AllMember = (ListView) findViewById(R.id.lv_list);
        adapter = new Myadapter(this, currentPerson, R.layout.activity_tribe_allmember_listview_itemmember);
        lv_AllMember.setAdapter(adapter);
        mTopBarTitle = (TopBarTitleCustom) findViewById(R.id.title_bar);
        //ListView的item的点击事件
        lv_AllMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into currentPerson, because that
                // list is what the adapter shows.
                FriendProfile friendProfile = currentPerson.get(position);
                if (friendProfile != null) {
                    Intent intent = new Intent(TribeAllMemberActivity.this, ContactsDetailActivity.class);
                    // The IM identifier is turned back into a login username before it is passed
                    // on. For example, "86-alice" becomes "alice".
                    intent.putExtra("username", IMUtil.identifyToUsername(friendProfile.getIdentify()));
                    startActivity(intent);
                }
            }
        });
    }

    private void initTopbar() {
        mTopBarTitle.getRightImageViewView().setVisibility(View.GONE);
        mTopBarTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TribeAllMemberActivity.this, ContactsSelectPersonActivity.class);
                intent.putExtra("username", currentUsername);
                // Request code 0X001 (which equals 1) is matched again in onActivityResult to
                // recognise the picker's reply.
                startActivityForResult(intent, 0X001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0X001) {
            if (resultCode == RESULT_OK) {
                // The picker returns a whole new set, which replaces the old one rather than being
                // merged into it. Cancelling leaves the old set and the list unchanged.
                currentUsername = (LinkedHashSet<String>) data
                        .getSerializableExtra("username");
                APPMsgEvent msgEvent = new APPMsgEvent(APPMsgEvent.MSG_TRIBE_ALLMEMBER_BACK);
                msgEvent.put("username", currentUsername);
                APPMsgEvent.post(msgEvent);
                mIsChange = true;
                // 刷新列表
                showMembers();
            } else {
                mIsChange = false;
            }
        }
    }

    /**
     * Rebuilds the list from currentUsername. Each username gets the "86-" prefix for lookup, so
     * "alice" is looked up as "86-alice". If no profile is found, a placeholder is made whose
     * identifier is the bare username, so the row still shows that name. With three usernames the
     * title reads "群成员(3)".
     */
    private void showMembers() {
        currentPerson.clear();
        for (String userName : currentUsername) {
            FriendProfile personEntity = IMUtil.getFriendProfileBy(IMUtil.usernameToIdentify(userName));
            if (personEntity == null) {
                personEntity = new FriendProfile();
                personEntity.setIdentifier(userName);
            }
            currentPerson.add(personEntity);
        }
        mTopBarTitle.setTitleText("群成员(" + currentUsername.size() + ")");
        adapter.notifyDataSetChanged();
    }


    /**
     * The icon depends on gender. "女" shows the female icon, any other non-empty gender shows the
     * male icon, and an empty gender or a null item shows the unknown icon. In every case the name
     * falls back to the identifier when the name is empty.
     */
    public class Myadapter extends CommonAdapter<FriendProfile> {

        public Myadapter(Context context, List<FriendProfile> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(int position, ViewHolder helper, FriendProfile item) {
            if (item != null && !TextUtils.isEmpty(item.getGender())) {
                if ("女".equalsIgnoreCase(item.getGender())) {
                    //女性图标
                    helper.setImageResource(R.id.iv_showgender, R.drawable.contact_person_female_big_icon);
                    //设置姓名
                    helper.setText(R.id.tv_showname, TextUtils.isEmpty(item.getName()) ? item.getIdentify() : item.getName());
                } else {
                    //男性图标
                    helper.setImageResource(R.id.iv_showgender, R.drawable.contact_person_male_big_icon);
                    //设置姓名
                    helper.setText(R.id.tv_showname, TextUtils.isEmpty(item.getName()) ? item.getIdentify() : item.getName());

                }
            } else {
                //性别未知图标
                helper.setImageResource(R.id.iv_showgender, R.drawable.contact_person_unknow_big_icon);
                // A null item gets the unknown icon, but its name text is not set.
                if (item != null) {
                    //设置姓名
                    helper.setText(R.id.tv_showname, TextUtils.isEmpty(item.getName()) ? item.getIdentify() : item.getName());
                }
            }

        }
    }
}
