package com.tencent.qcloud.timchat.model;

import android.content.Context;

/**
 * 会话列表中的一项
 */
public abstract class Conversation implements Comparable<Conversation> {

    /** 会话标识：对方的帐号或群ID */
    protected String identify;

    public String getIdentify() {
        return identify;
    }

    /**
     * 打开会话详情
     */
    public abstract void navToDetail(Context context);

    public abstract long getUnreadNum();

    /** 最后一条消息的时间（秒），没有为0 */
    public abstract long getLastMessageTime();

    public abstract String getLastMessageSummary();

    public abstract String getName();

    public abstract int getAvatar();

    /**
     * 最近的会话排在前面
     */
    @Override
    public int compareTo(Conversation another) {
        long diff = another.getLastMessageTime() - getLastMessageTime();
        return diff > 0 ? 1 : diff < 0 ? -1 : 0;
    }
}
