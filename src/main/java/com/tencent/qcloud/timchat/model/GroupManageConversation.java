package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.synero.strongim.R;
import com.tencent.TIMGroupPendencyItem;

/**
 * 群管理通知会话（加群申请等）
 */
public class GroupManageConversation extends Conversation {

    private TIMGroupPendencyItem lastMessage;

    private long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem message) {
        lastMessage = message;
    }

    public void setLastMessage(TIMGroupPendencyItem message) {
        lastMessage = message;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * 应用中没有群管理通知界面
     */
    @Override
    public void navToDetail(Context context) {
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public long getLastMessageTime() {
        return 0;
    }

    @Override
    public String getLastMessageSummary() {
        return "";
    }

    @Override
    public String getName() {
        return "群管理通知";
    }

    @Override
    public int getAvatar() {
        return R.drawable.contact_person_unknow_icon;
    }
}
