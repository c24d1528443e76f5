package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.content.Intent;

import com.synero.strongim.R;
import com.synero.strongim.util.IMUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;

/**
 * 单聊或群聊会话
 */
public class NomalConversation extends Conversation {

    private TIMConversation conversation;

    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        identify = conversation.getPeer();
    }

    public TIMConversationType getType() {
        return conversation.getType();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * 打开聊天界面：单聊传用户名（不带86-），群聊传群ID
     */
    @Override
    public void navToDetail(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("TYPE", conversation.getType());
        intent.putExtra("ID", conversation.getType() == TIMConversationType.C2C ? IMUtil.identifyToUsername(identify) : identify);
        context.startActivity(intent);
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public String getName() {
        return conversation.getType() == TIMConversationType.C2C ? IMUtil.getName(identify) : identify;
    }

    @Override
    public int getAvatar() {
        if (conversation.getType() == TIMConversationType.C2C) {
            FriendProfile profile = IMUtil.getFriendProfileBy(identify);
            if (profile != null) {
                return profile.getAvatarRes();
            }
        }
        return R.drawable.contact_person_unknow_icon;
    }

    /**
     * 同一对象（同类型、同标识）的会话相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NomalConversation)) return false;
        NomalConversation that = (NomalConversation) o;
        return identify.equals(that.identify) && getType() == that.getType();
    }

    @Override
    public int hashCode() {
        return 31 * identify.hashCode() + getType().hashCode();
    }
}
