/*
 * Drives a group screen in two modes: creating a new private group from a set of preselected
 * usernames, or adding people to an existing group named by an intent extra. getIntentData picks
 * the mode. In add mode it loads the group's details and members from the IM SDK, while in create
 * mode it shows the usernames passed in. Both modes keep the chosen usernames in currentUsername,
 * and showMembers turns that set into the grid rows in mItemMember that the attached view renders.
 * A fresh selection arrives through either refreshMember overload; in add mode only identifiers
 * not already in mGroupMemberService are invited, and createGroup sends the whole selection. SDK
 * results arrive in callbacks that touch the view only while it is still attached.
 */
package com.tencent.qcloud.timchat.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.util.APPMsgEvent;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.SharePreferenceUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupMemberInfo;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class GroupInfoPersenter extends MvpBasePresenter<GroupInfoView> {


    private final String TAG = GroupInfoPersenter.class.getSimpleName();

    /**
     * Operation modes set by getIntentData: TYPE_OP_CREATE when the intent carries no group id,
     * TYPE_OP_ADD otherwise. Add is the default until an intent is read.
     */
    public static final int TYPE_OP_CREATE = 1;
    public static final int TYPE_OP_ADD = 2;
    private String mGroupId;//群ID
    private int mOperateType = TYPE_OP_ADD;//传进来的操作类型
    /**
     * Usernames of everyone selected or already in the group, in insertion order and without
     * duplicates. It is the source for showMembers, the create request and the invite diff.
     * getIntentData and both refreshMember overloads replace the set object itself, so a reference
     * taken earlier from getCurrentUsername can go stale.
     */
    LinkedHashSet<String> currentUsername = new LinkedHashSet<>();
    /**
     * Rows for the member grid, rebuilt by showMembers: up to 39 maps with member=true plus
     * gender, name and identify, then one map with member=false for the add button. The list is
     * cleared and refilled in place, so a holder of the list from getItemMember sees the new rows.
     */
    List<Map<String, Object>> mItemMember = new ArrayList<>();
    /**
     * Snapshot of the members present when the screen opened, copied from currentUsername in
     * create mode and after the member query in add mode.
     */
    List<String> defaultUsername =null;//默认显示的用户列表
    /**
     * Member identifiers as returned by the server, and those invited since, used to work out
     * who is newly added before inviting.
     */
    List<String> mGroupMemberService = new ArrayList<>();//群成员服务器列表
    /**
     * Used to check network availability when group creation fails.
     */
    private Context mContext;

    public GroupInfoPersenter(Context c) {
        mContext = c;
    }

    public LinkedHashSet<String> getCurrentUsername() {
        return currentUsername;
    }

    public int getOperateType() {
        return mOperateType;
    }

    public List<Map<String, Object>> getItemMember() {
        return mItemMember;
    }

    /**
     * 创建群组
     * @param groupName
     */
    public void createGroup(final String groupName) {
        // The waiting dialog is shown before the request is built, and each callback path
        // dismisses it if the view is still attached.
        if (isViewAttached()) {
            getView().showWaitingDialog("正在新建群...");

        }
        TIMValueCallBack<String> cb = new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                if (isViewAttached()) {
                    //同时也要检测是否是网络的问题
                    getView().dismissWaitingDialog();
                    // A failed create gets a different message depending on whether the device
                    // currently has a network.
                    if (AndroidUtil.hasNetEnviroment(mContext)) {
                        getView().showCustomDialog("提示", "创建群失败", "确定", null, null, null);
                    } else {
                        getView().showCustomDialog("提示", "当前无网络，创建群失败,请检查网络设置", "确定", null, null, null);
                    }
                }
                LogUtils.d(TAG, "创建群失败：" + desc + ",");
            }

            @Override
            public void onSuccess(String groupId) {
                LogUtils.d(TAG, "创建群成功：群号 " + groupId + ",");
                // On success the bundle carries what the chat screen needs: the new id under ID,
                // the Group conversation type, a create flag, a tip text formatted with the
                // current user's nickname, and the group name.
                if (isViewAttached()) {
                    getView().dismissWaitingDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", groupId);
                    bundle.putSerializable("TYPE", TIMConversationType.Group);
                    bundle.putBoolean("IS_CRATE_GROUP", true);
                    String name = UserInfo.getInstance().getNicName();
                    String tipStr = 	BaseApplication.getContext().getString(R.string.chat_create_group_tip, name);
                    bundle.putString("CRATE_GROUP_TIP", tipStr);
                    bundle.putString("NEW_GROUPNAME", groupName);

                    LogUtils.d(TAG, "创建群成功：tipStr=  " + tipStr + ",");
                    getView().navToChat(bundle);
                }
            }
        };
        ArrayList<String> userList = new ArrayList<>();
        TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstance().new CreateGroupParam();

        param.setGroupType("Private");//Private 讨论组
        param.setGroupName(groupName);
        param.setIntroduction("欢迎加入：" + groupName);
        param.setNotification("欢迎加入" + groupName);
        // Member limit requested for the new group.
        param.setMaxMemberNum(10000);
        List<TIMGroupMemberInfo> infos = new ArrayList<>();//添加多个群成员。
        // Every selected user is added as an ordinary member (the creator becomes the owner);
        // usernames are converted to IM identifiers before sending.
        for (String username : currentUsername) {
            userList.add(IMUtil.usernameToIdentify(username));
            TIMGroupMemberInfo info = new TIMGroupMemberInfo();
            info.setUser(IMUtil.usernameToIdentify(username));
            info.setRoleType(TIMGroupMemberRoleType.Normal);
            infos.add(info);
        }
        LogUtils.d(TAG,"新群成员列表"+userList.toString());
        param.setMembers(infos);
        // The outcome is handled asynchronously by the callback above; this method returns once
        // the request is sent.
        TIMGroupManager.getInstance().createGroup(param, cb);
    }

    /**
     *  邀请群成员
     * @param groupId
     */
    public void inviteGroupMember(String groupId){

        // 判断默认群成员 是否和 新群成员是否一致

        List<String> mNewAddMember = new ArrayList<>();
        // Converts every selected username to an IM identifier, then removes those the server
        // reported or that were invited earlier, leaving only new people. Example: selection {a,
        // b, c} with mGroupMemberService holding the identifiers of a and b sends only c's
        // identifier.
        for (String username : currentUsername) {
            mNewAddMember.add(IMUtil.usernameToIdentify(username));
        }
        mNewAddMember.removeAll(mGroupMemberService);//得到新增的群成员列表

        LogUtils.d(TAG,"群ID："+groupId + "   添加群成员："+mNewAddMember.toString());
        if (isViewAttached()) {
            getView().showWaitingDialog("添加群成员中...");

        }

        TIMGroupManager.getInstance().inviteGroupMember(groupId, mNewAddMember, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e(TAG,"添加群成员失败："+s+",");

                // 没有加进群的成员不再显示
                for (String identify : mNewAddMember) {
                    currentUsername.remove(IMUtil.identifyToUsername(identify));
                }
                showMembers();
                if (isViewAttached()) {
                    getView().dismissWaitingDialog();
                    getView().showCustomDialog("提示", "添加群成员失败", "确定", null, null, null);
                }

            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                if (isViewAttached()) {
                    getView().dismissWaitingDialog();
                }

                // Recording the invited identifiers here keeps the next diff from inviting them
                // again.
                mGroupMemberService.addAll(mNewAddMember);//已加入群的成员
                LogUtils.d(TAG,"添加群成员成功");
            }
        });
    }

    /**
     * 显示默认添加的成员，头像
     */
    private void showMembers() {
        mItemMember.clear();

        // Copied into a list for indexed access while building rows.
        List<String> usernames = new ArrayList<>();
        for(String member:currentUsername){
            usernames.add(member);
        }

        int size = usernames.size();
        // Caps the grid at 39 people: with 50 selected, rows for indexes 0 through 38 are built
        // and the other 11 are not shown.
        for (int i = 0; i < size && i < 39; i++) {//最多显示39个
            Map<String, Object> item = new HashMap<>();
            item.put("member", true);
            // Profiles are looked up by identifier. A found profile gets the female icon when its
            // gender is 女, the male icon otherwise, and its profile name. Anyone without a profile
            // gets the unknown icon and the raw username.
            FriendProfile hisProfile = IMUtil.getFriendProfileBy(IMUtil.usernameToIdentify(usernames.get(i)));
            if (hisProfile != null) {
                item.put("gender", hisProfile.getGender().equals("女") ? R.drawable.contact_person_female_big_icon : R.drawable.contact_person_male_big_icon);
                item.put("name", hisProfile.getName());
            } else {//是其它非联系人
                item.put("gender", R.drawable.contact_person_unknow_big_icon);
                item.put("name", usernames.get(i));
            }

            // The identify key stores the username, not the IM identifier.
            item.put("identify", usernames.get(i));//登 录的账号
            mItemMember.add(item);
        }

        // 末尾的添加按钮
        Map<String, Object> item = new HashMap<>();

        // A trailing row with member=false becomes the add button. After it, the full selection
        // size is saved under RENSHU, not the capped display count.
        item.put("member", false);
        mItemMember.add(item);

        //保存群成员个数
        SharePreferenceUtil.getInstance(BaseApplication.getContext()).setValue("RENSHU", currentUsername.size());


        if (isViewAttached()) { //界面必须存在了
            getView().showMembers();
        }


    }

    public void getIntentData(Intent intent) {
        // When the intent or its extras are missing, the only action is the log line.
        if (intent != null && intent.getExtras() != null) {
            mGroupId = intent.getExtras().getString("groupid", "");
            // An empty or missing groupid means create mode: the view switches to its create
            // layout and the username extra becomes the selection.
            if (TextUtils.isEmpty(mGroupId)) {
                mOperateType = TYPE_OP_CREATE;
                if (isViewAttached()) {
                    getView().showCreateGroupView();
                }

                currentUsername = (LinkedHashSet<String>) intent.getSerializableExtra("username");
                defaultUsername = new ArrayList<>(currentUsername);

                showMembers();//开始显示默认的成员
            } else {
                // 获取群信息，组装数据等
                mOperateType = TYPE_OP_ADD;
                // Both requests run independently, and each dismisses the shared waiting dialog
                // when its own callback fires.
                getGroupInfo();
                getGroupMembers();

            }

        } else {
            LogUtils.e(TAG, "无数据");
        }
    }

    /**
     *  dataRest
     */
    private void dataRest(){
        // Empties the selection and grid rows in place before the caller swaps in a new selection
        // set.
        currentUsername.clear();
        mItemMember.clear();
    }

    /**
     * 刷新群成员。通知刷信息
     */
    public void refreshMember(Intent data) {

        // The old set is cleared, then replaced by the set from the username extra. In add mode
        // the new selection is diffed against known members and invited at once; in create mode it
        // is only shown.
        dataRest();//清除掉原来的数据，再进行插入

        currentUsername = (LinkedHashSet<String>) data.getSerializableExtra("username");
        showMembers();
        LogUtils.d(TAG, "refreshMember--");
        if (mOperateType == TYPE_OP_ADD) {//是将人添加到群
            //可以添加群成员了。
            inviteGroupMember(mGroupId);
        }
    }



    /**
     * 刷新群成员。 eventbus 通知刷信息
     * @param event
     */
    public void refreshMember(APPMsgEvent event) {

        // Same steps as the Intent overload, with the selection taken from the event's username
        // entry.
        dataRest();
        currentUsername = (LinkedHashSet<String>) event.get("username");
        showMembers();

        if (mOperateType == TYPE_OP_ADD) {//是将人添加到群
            //可以添加群成员了。
            inviteGroupMember(mGroupId);
        }
    }


    /*************  数据获取 ************/
    /**
     * 获取群信息
     *
     */
    public void getGroupInfo() {
        if (isViewAttached()) {
            getView().showWaitingDialog("获取群信息中...");

        }
        // The SDK query takes a list, so the single group id is wrapped in one.
        ArrayList<String> groupList = new ArrayList<>();
        groupList.add(mGroupId);
        TIMGroupManager.getInstance().getGroupDetailInfo(groupList, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int i, String s) {
                // A failure only dismisses the dialog; the view is not given an error.
                if (isViewAttached()) {
                    getView().dismissWaitingDialog();
                }
                // 获取群信息失败
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                if (isViewAttached()) {
                    getView().dismissWaitingDialog();
                    getView().showGroupInfo(timGroupDetailInfos);
                }
            }

        });
    }

    /**
     * 获取群成员
     */
    public void getGroupMembers() {
        if (isViewAttached()) {
            getView().showWaitingDialog("获取群成员信息...");

        }
        TIMGroupManager.getInstance().getGroupMembers(mGroupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                if (isViewAttached()) {
                    getView().dismissWaitingDialog();
                }

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // The server list is rebuilt from scratch, but usernames are added to the existing
                // selection set, so repeats collapse there.
                mGroupMemberService.clear();
                for (TIMGroupMemberInfo entry : timGroupMemberInfos) {
                    // 取得成员的用户名和用户ID
                    currentUsername.add(IMUtil.identifyToUsername(entry.getUser()));
                    mGroupMemberService.add(entry.getUser());
                }

                defaultUsername = new ArrayList<>(currentUsername); // 群已经存在的成员



                //     获取用户信息之后，才进行显示
                GroupMemberInfo.getInstance().getUsersProfile(mGroupMemberService, new GroupMemberInfo.GetUserInfoCallback() {
                    @Override
                    public void onSuccess() {
                        if (isViewAttached()) {
                            getView().dismissWaitingDialog();
                        }

                        showMembers();//开始显示默认的成员
                    }

                    @Override
                    public void onFail() {
                        if (isViewAttached()) {
                            getView().dismissWaitingDialog();
                        }

                        showMembers();//开始显示默认的成员
                    }
                });
            }
        });
    }


    /****************  消息检测设置 *******************/
    public void getGroupRecvflag() {
        // Acts only for a group the user belongs to, and only while the view is attached.
        if (GroupInfo.getInstance().isInGroup(mGroupId)) {
            if (!isViewAttached() ) {//界面不存在 直接返回
                return;
            }


            // Maps the stored option to the setting: NotReceive and ReceiveNotNotify both show as
            // blocked (true), and ReceiveAndNotify shows as not blocked. Any other value leaves
            // the view untouched.
            switch (GroupInfo.getInstance().getMessageOpt(mGroupId)) {
                case NotReceive:
                    getView().showGroupRecvSetting(true);
                    break;
                case ReceiveAndNotify:
                    getView().showGroupRecvSetting(false);
                    break;
                case ReceiveNotNotify:
                    getView().showGroupRecvSetting(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 群屏蔽设置
     *
     * @param enable true 息屏蔽，切换到已经对勾 的图标, false 接收信息
     */
    public void setMessgeNoticeSetting(boolean enable) { //发送群设置
        // Blocking maps to ReceiveNotNotify rather than NotReceive, so messages still arrive but
        // without notification.
        TIMGroupReceiveMessageOpt opt = enable ? TIMGroupReceiveMessageOpt.ReceiveNotNotify :
                TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        // The outcome is only logged; the view is not told and getGroupRecvflag is not rerun.
        TIMGroupManager.getInstance().modifyReceiveMessageOpt(mGroupId, opt, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtils.d(TAG, "群屏蔽设置： modify receive option failed. code:" + i + "|desc:" + s);

            }

            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "群屏蔽设置： modify receive option succ");
            }
        });
    }
}
