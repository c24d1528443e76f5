/*
 * Screen contract the group presenter drives: opening chat or member screens, showing the create
 * layout and member grid, group details, the receive-message setting, waiting dialogs and modal
 * prompts.
 */
package com.tencent.qcloud.timchat.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.tencent.TIMGroupDetailInfo;

import java.util.List;

public interface GroupInfoView extends MvpView {

    Context getContext();
    void navToChat(Bundle bundle);

    void navToAllGroupMember();//去群人员详情
    void navToPersonSelect(); // 去群人员选择页面

    void showCreateGroupView();//显示创建群组View

    void showMembers(); //显示群组头像成员

    /**
     * The presenter passes null listeners and a null second button text when only an OK button is
     * wanted.
     */
    public void showCustomDialog(String title, String msg, String okText, final View.OnClickListener onClickOk, String noText,
                                 final View.OnClickListener onClickNo);




    void showGroupInfo(List<TIMGroupDetailInfo> detailList);


    public void showGroupRecvSetting(boolean flag);//群消息接收设置

    public void showWaitingDialog(String msg, long timeout);

    void showWaitingDialog(String msg);


    public void dismissWaitingDialog();
    public void dismissCustomDialog();



}
