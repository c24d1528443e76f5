/*
 * Shows one looked-up user and lets the current user send them a friend request or, when no
 * account matches a mobile number, an SMS invitation. onCreate turns the "username" extra into an
 * identify and asks FriendshipManagerPresenter to search for it. The answer returns through
 * showUserInfo or showUserInfoError, which set mIsInvite and the label and visibility of the
 * single action button. onClick branches on mIsInvite. The add request's result comes back in
 * onAddFriend. mFriendProfile is set only by a successful lookup, so the add branch depends on
 * that callback having run first.
 */
package com.synero.strongim.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.synero.strongim.R;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.widget.TopBarTitleCustom;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMUserProfile;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendInfoView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.ui.NotifyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AddFriendDetailActivity extends Activity implements FriendInfoView, FriendshipManageView, View.OnClickListener {
    public static final String TAG = "ContactsDetailActivity ";
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    TextView mName, mPhone;
    String username;
    private FriendProfile mFriendProfile;
    private FriendshipManagerPresenter presenter;

    TopBarTitleCustom mTopbarTitleCustom;

    Button mBtnAddOrInvite;
    ImageView mPicture;
    /**
     * 是否邀请短信发送        true 邀请
     */
    boolean mIsInvite = false;
    /**
     * Name from the "name" extra, shown in place of a profile name when the lookup finds nobody.
     */
    String contactsName;
    private ProgressBar mProbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_addfreind_detail);
        // This one value is both the lookup key, after conversion to an identify, and the SMS
        // recipient in invite mode.
        username = getIntent().getStringExtra("username");
        contactsName = getIntent().getStringExtra("name");
         /*初始化控件*/
        init();
        mTopbarTitleCustom.setTitleText("添加好友");
        /*初始化一个presenter获取用户信息*/
        presenter = new FriendshipManagerPresenter(null, this, this);
        String indentify = IMUtil.usernameToIdentify(username);
        /*已经知道了用户名再知道是否已经存在*/
        presenter.searchFriendById(indentify);
        // Stays visible until showUserInfo or showUserInfoError hides it.
        mProbar.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化各个控件
     */
    private void init() {
        mName = (TextView) findViewById(R.id.detail_myname);
        mPhone = (TextView) findViewById(R.id.detail_myphone);

        mPicture = (ImageView) findViewById(R.id.wopic);
        mTopbarTitleCustom = (TopBarTitleCustom) findViewById(R.id.title_bar);

        mBtnAddOrInvite = (Button) findViewById(R.id.btn_add_or_invite);
        mProbar = (ProgressBar) findViewById(R.id.pbWaiting);
        /*先将短信邀请和发送隐藏掉*/
        mBtnAddOrInvite.setVisibility(View.GONE);
        mBtnAddOrInvite.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_or_invite:

                // The button stays hidden until a lookup callback runs, so this flag is always set
                // by then. In add mode the request uses the profile's name, a fixed group "默认分组"
                // and a fixed greeting.
                if (mIsInvite) {
                    //如果查不到数据发送短信
                    AndroidUtil.sendSms(this, username, getString(R.string.add_friend_send_inivte_sms_content));
                } else {
                    /**
                     * 可以直接添加好友，这个是只需要知道了用户的Identify在知道用户名的前提下
                     */
                    presenter.addFriend(IMUtil.usernameToIdentify(username), mFriendProfile.getName(), "默认分组", "请求添加好友");
                }
                break;
            default:

        }
    }

    private void showProfile(final String identify) {
        // Reads the profile from the FriendshipInfo singleton's cache instead of the search
        // result.
        FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(identify);
        showProfile(friendProfile);
    }

    private void showProfile(final FriendProfile user) {
        // Only the exact string "男" selects the male icon; any other gender, including empty, gets
        // the female icon. A null gender would throw here.
        mPicture.setImageResource(user.getGender().equals("男") ? R.drawable.contact_person_male_icon : R.drawable.contact_person_female_icon);
        mName.setText(user.getName());
        // The phone line shows the identify converted back to a username.
        mPhone.setText(IMUtil.identifyToUsername(user.getIdentify()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the same named analytics page that onResume starts, so the two calls stay paired.
        MobclickAgent.onPageEnd("AddFriendDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddFriendDetailActivity");
        MobclickAgent.onResume(this);
    }


    @Override
    public void showUserInfoError() {
        // A failed lookup is handled exactly like "not found" and ends in invite mode.
        mProbar.setVisibility(View.GONE);
        showNoResult();
    }

    @Override
    public void showUserInfo(List<TIMUserProfile> res) {
        mBtnAddOrInvite.setVisibility(View.VISIBLE);
        mProbar.setVisibility(View.GONE);
        mBtnAddOrInvite.setVisibility(View.VISIBLE);
        // A null list means no such user. Otherwise only the first profile is used, so an empty
        // non-null list would throw here.
        if (res == null) {
            mIsInvite = true;
            showNoResult();
        } else {
            mIsInvite = false;
            mFriendProfile = new FriendProfile(res.get(0));
            showProfile(mFriendProfile);
        }
    }

    private void showNoResult() {
        // Set here too, so the error path also ends in invite mode, not only the null-result path.
        mIsInvite = true;
        if (!TextUtils.isEmpty(contactsName)) {
            mName.setText(contactsName);
        }else{
            // Shown in grey only when the caller passed no contact name.
            mName.setText("该用户不存在");
            mName.setTextColor(getResources().getColor(R.color.yxt_common_gray_text_color));
        }
        mPhone.setText(username);
        // Invitations are offered only for a valid mobile number. For any other input the button
        // is hidden and a toast asks the user to search by phone number.
        if (AndroidUtil.isMobileNO(username)) {
            mBtnAddOrInvite.setVisibility(View.VISIBLE);
            mBtnAddOrInvite.setText(getString(R.string.add_friend_send_inivte_sms));
        } else {
            Toast.makeText(AddFriendDetailActivity.this, "请输入手机号搜索", Toast.LENGTH_SHORT).show();
            mBtnAddOrInvite.setVisibility(View.GONE);
        }
    }


    @Override
    public void onAddFriend(final TIMFriendStatus retCode) {
        // Each of the four listed outcomes shows a toast and closes the screen. Statuses not
        // listed do nothing.
        switch (retCode) {
            case TIM_ADD_FRIEND_STATUS_PENDING:
                Toast.makeText(this, getResources().getString(R.string.add_friend_succeed), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_FRIEND_STATUS_SUCC:
                Toast.makeText(this, getResources().getString(R.string.add_friend_added), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD:
                Toast.makeText(this, getResources().getString(R.string.add_friend_refuse_all), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST:
                Toast.makeText(this, getResources().getString(R.string.add_friend_to_blacklist), Toast.LENGTH_SHORT).show();
                finish();
                break;
            // This case only shows a toast and leaves the screen open.
            case TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST:
                // 该操作需要从黑名单中删除该联系人
                new NotifyDialog();
                Toast.makeText(this, getString(R.string.add_friend_del_black_list), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Required by FriendshipManageView; deleting friends and changing groups do nothing here.
     */
    @Override
    public void onDelFriend(TIMFriendStatus retCode) {

    }

    @Override
    public void onChangeGroup(TIMFriendStatus retCode, String groupName) {

    }
}
