/*
 * Screen that shows a group's name and member grid, and can switch to a form for creating a group.
 * It is the view half of an MVP pair, and GroupInfoPersenter is constructed with this activity as
 * its view. onCreate builds the views, shows the details layout with no data, and then hands the
 * launch intent to the presenter. Member changes come back either as the person-selection result
 * or as an APPMsgEvent on the bus, and both go to presenter.refreshMember. Leaving through back
 * returns the member count and the presenter's operation type to the caller.
 */
package com.tencent.qcloud.timchat.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.contacts.ContactsSelectPersonActivity;
import com.synero.strongim.tribe.TribeAllMemberActivity;
import com.synero.strongim.util.APPMsgEvent;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.widget.GridViewCustom;
import com.synero.strongim.widget.TopBarTitleCustom;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.qcloud.timchat.ui.BaseMVPActivity;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupInfoActivity extends BaseMVPActivity<GroupInfoView, GroupInfoPersenter> implements GroupInfoView,View.OnClickListener {
    private Context mContext;
    /**
     * Request code that onActivityResult matches to recognise the person-selection result.
     */
    private static final int REQ_PERSON_SELECT = 1;
    private TopBarTitleCustom mTopBarTitle;
    private TextView mTvGroupNumber;//群人员总数
    private EditText mEdtGroupName;
    private Button btnCreateGroup;
    private Switch mSwitchMsgRecvflag;
    /**
     * Created once in initGridView over the list from presenter.getItemMember(). showMembers only
     * notifies it, so that list must be updated in place for changes to appear.
     */
    GroupMemberAdapter mAdapter;
    private GridViewCustom gv_tribe_member;//群人员布局
    private LinearLayout ll_tribe_number;

    private TextView tv_GroupName;//显示群名称
    private View tv_group_nodata;
    private TextView mustfill;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupinfo);
        mContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initView must run first because initTopbar and initGridView use the views it looks up.
        // initGridView also reads from the presenter before the intent is handed over.
        initView();
        initTopbar();
        initGridView();
        // Passing null applies only the details-mode visibilities and leaves the name unset until
        // real data arrives.
        showGroupInfo(null);
        presenter.getIntentData(getIntent());
        // Needed for onEventMainThread to receive events. It is paired with the unregister in
        // onDestroy.
        APPMsgEvent.register(this);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    private void initView() {
        gv_tribe_member = (GridViewCustom) findViewById(R.id.gv_tribe_member);
        btnCreateGroup = (Button) findViewById(R.id.btn_create_group);
        mEdtGroupName = (EditText) findViewById(R.id.edt_groupname);
        btnCreateGroup.setOnClickListener(this);

        mTvGroupNumber = (TextView) findViewById(R.id.tv_group_number);
        tv_GroupName = (TextView) findViewById(R.id.tv_groupname);
        tv_group_nodata = (TextView) findViewById(R.id.tv_group_nodata);
        mustfill = (TextView) findViewById(R.id.mustfill);


        ll_tribe_number = (LinearLayout) findViewById(R.id.ll_tribe_number);
        ll_tribe_number.setOnClickListener(this);

        mTopBarTitle = (TopBarTitleCustom) findViewById(R.id.tribe_head);

        mSwitchMsgRecvflag = (Switch) findViewById(R.id.btnSwitch);
        mSwitchMsgRecvflag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setMessgeNoticeSetting(isChecked);
            }
        });

        // The message-receive switch and its rows are hidden here and again in
        // showCreateGroupView.
        mSwitchMsgRecvflag.setVisibility(View.GONE);
        findViewById(R.id.v_spare_msg_setting).setVisibility(View.GONE);
        findViewById(R.id.ll_msg_setting).setVisibility(View.GONE);
    }




    //群成员信息
    @Override
    public void showMembers() {
        // The header count is the size of the presenter's current username collection. For
        // example, 5 entries show "5人".
        mTvGroupNumber.setText(presenter.getCurrentUsername().size() + "人");
        mAdapter.notifyDataSetChanged();
    }



    @Override
    public void navToChat(Bundle bundle) {
        Intent intent = new Intent(GroupInfoActivity.this, ChatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing removes this screen, so going back from the chat does not return here.
        finish();
    }


    @Override
    public void navToAllGroupMember() {
        Intent intent = new Intent(this, TribeAllMemberActivity.class);
        intent.putExtra("username", presenter.getCurrentUsername());
        startActivity(intent);
    }

    @Override
    public void navToPersonSelect() {
        Intent intent = new Intent(mContext, ContactsSelectPersonActivity.class);
        intent.putExtra("username", presenter.getCurrentUsername());
        startActivityForResult(intent, REQ_PERSON_SELECT);
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> groupDetailInfoList) {
        mEdtGroupName.setVisibility(View.GONE);
        mustfill.setVisibility(View.GONE);
        tv_GroupName.setVisibility(View.VISIBLE);
        tv_group_nodata.setVisibility(View.VISIBLE);
        btnCreateGroup.setVisibility(View.GONE);

        if(groupDetailInfoList != null) {
            // Only the first detail entry is read, so a non-null list is expected to hold at least
            // one entry.
            TIMGroupDetailInfo groupDetailInfo = groupDetailInfoList.get(0);
            tv_GroupName.setText(groupDetailInfo.getGroupName());
        }
    }

    @Override
    public void showCreateGroupView() {
        // Reverses every visibility that showGroupInfo sets and retitles the bar for group
        // creation.
        mEdtGroupName.setVisibility(View.VISIBLE);
        mustfill.setVisibility(View.VISIBLE);
        btnCreateGroup.setVisibility(View.VISIBLE);
        tv_GroupName.setVisibility(View.GONE);
        tv_group_nodata.setVisibility(View.GONE);
        mTopBarTitle.setTitleText(getContext().getString(R.string.chat_group_info_crate_group));
        //取消群设置
        mSwitchMsgRecvflag.setVisibility(View.GONE);
        findViewById(R.id.v_spare_msg_setting).setVisibility(View.GONE);
        findViewById(R.id.ll_msg_setting).setVisibility(View.GONE);
    }

    @Override
    public void showGroupRecvSetting(boolean isCheck) {
        // setChecked fires the listener set in initView when the state changes, so this also calls
        // presenter.setMessgeNoticeSetting.
        mSwitchMsgRecvflag.setChecked(isCheck);
    }


    @NonNull
    @Override
    public GroupInfoPersenter createPresenter() {
        return new GroupInfoPersenter(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_group:
                //判断群名称是否为空
                String mEdtText = mEdtGroupName.getText().toString().trim();
                if (TextUtils.isEmpty(mEdtText)) {
                    showCustomDialog("", "群名称不能为空", "确定", null, null, null);
                } else if (mEdtText.length() > 10) {
                    showCustomDialog("", "群名称过长，群名称长度不能超过10个字", "确定", null, null, null);
                } else {
                    // The name is trimmed again here, giving the same value that was just
                    // validated.
                    presenter.createGroup(mEdtGroupName.getText().toString().trim());
                }
                break;
            case R.id.ll_tribe_number://人员总数布局
                navToAllGroupMember();
                break;
            case R.id.title_back:
                Intent data = new Intent();
                // The count falls back to 0 when the presenter has no username collection. The
                // extras match those set by the top-bar back listener.
                data.putExtra("renshu", presenter.getCurrentUsername() != null ? presenter.getCurrentUsername().size() : 0);
                data.putExtra("QUNSYSTEM", presenter.getOperateType());
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_PERSON_SELECT:
                LogUtils.d(TAG, "onActivityResult--");
                // A cancelled selection leaves the member list unchanged.
                if (resultCode == RESULT_OK) {
                    presenter.refreshMember(data);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(APPMsgEvent event) {
        // Only the "MSG_TRIBE_ALLMEMBER_BACK" operation is handled, and other events are ignored.
        // ThreadMode.MAIN delivers the event on the UI thread.
        if (event.getOp().equals("MSG_TRIBE_ALLMEMBER_BACK")) {
            presenter.refreshMember(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APPMsgEvent.unregister(this);
    }

    private void initGridView() {
        View.OnClickListener addMemberListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the analytics event "TribeAdd" before opening person selection.
                MobclickAgent.onEvent(GroupInfoActivity.this, "TribeAdd");
                navToPersonSelect();
            }
        };
        // The add-member listener is handed to the adapter, so the grid itself can start person
        // selection.
        mAdapter=new GroupMemberAdapter(GroupInfoActivity.this, presenter.getItemMember(), R.layout.activity_tribe_item_member,addMemberListener);
        gv_tribe_member.setAdapter(mAdapter);
    }

    private void initTopbar(){
        View.OnClickListener backListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the member count under "renshu" (0 if there is no collection) and the
                // operation type under "QUNSYSTEM" before closing.
                Intent data = new Intent();
                data.putExtra("renshu", presenter.getCurrentUsername() != null ? presenter.getCurrentUsername().size() : 0);
                data.putExtra("QUNSYSTEM", presenter.getOperateType());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        };
        mTopBarTitle.setBackListener(backListener);
        mTopBarTitle.setTitleText(getContext().getString(R.string.chat_group_info_detail));
    }

}
