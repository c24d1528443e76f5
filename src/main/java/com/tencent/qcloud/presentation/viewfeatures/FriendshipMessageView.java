package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

/**
 * 好友申请消息
 */
public interface FriendshipMessageView {

    /**
     * 最新一条好友申请及未读数量
     */
    void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount);

    /**
     * 好友申请列表
     */
    void onGetFriendshipMessage(List<TIMFriendFutureItem> message);
}
