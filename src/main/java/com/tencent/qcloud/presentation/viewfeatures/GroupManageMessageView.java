package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMGroupPendencyItem;

import java.util.List;

/**
 * 群管理消息（加群申请）界面
 */
public interface GroupManageMessageView {

    /**
     * 获取最新的群管理消息
     *
     * @param message     最新一条消息
     * @param unreadCount 未读数量
     */
    void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount);

    /**
     * 获取群管理消息列表
     *
     * @param message 消息列表
     */
    void onGetGroupManageMessage(List<TIMGroupPendencyItem> message);
}
