/*
 * The callbacks a conversation list screen implements so a presenter can fill it, update single
 * conversations and refresh it.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * 会话列表界面
 */
public interface ConversationView {

    /**
     * 初始化会话列表
     */
    void initView(List<TIMConversation> conversationList);

    /**
     * 更新会话的最新消息，null 时只刷新
     */
    void updateMessage(TIMMessage message);

    /**
     * 好友关系链消息变化
     */
    void updateFriendshipMessage();

    /**
     * 删除会话
     */
    void removeConversation(String identify);

    /**
     * 群资料变化
     */
    void updateGroupInfo(TIMGroupCacheInfo info);

    /**
     * 刷新界面
     */
    void refresh();

    /**
     * true shows the network error state and false hides it.
     */
    void showNetWorkError(boolean show);

    void showLoading();

    void dismissLoading();
}
