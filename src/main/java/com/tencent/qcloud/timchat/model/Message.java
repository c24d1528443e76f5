package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.synero.strongim.util.IMUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

import net.synero.chatinsea.util.TimeUtil;

/**
 * 聊天消息基类
 */
public abstract class Message {

    /** 两条消息相隔超过该秒数时显示时间 */
    private static final long TIME_GAP = 300;

    protected TIMMessage message;

    /** 是否以居中的系统消息显示 */
    protected boolean showSystemMessag;

    private boolean hasTime;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 在聊天界面显示消息
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 消息摘要，用于会话列表
     */
    public abstract String getSummary();

    /**
     * 保存消息或消息文件
     */
    public abstract void save();

    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * 与上一条消息相隔较久（或没有上一条）时显示时间
     */
    public void setHasTime(TIMMessage lastMessage) {
        hasTime = lastMessage == null || message.timestamp() - lastMessage.timestamp() > TIME_GAP;
    }

    /**
     * 清空气泡中的内容
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        RelativeLayout bubble = getBubbleView(viewHolder);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
    }

    /**
     * 按消息来源显示左侧或右侧面板（隐藏系统消息），返回放消息内容的气泡
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.time.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.time.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        viewHolder.systemMessage.setVisibility(View.GONE);
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            //群聊显示发送人
            if (message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group) {
                viewHolder.sender.setVisibility(View.VISIBLE);
                viewHolder.sender.setText(IMUtil.getName(message.getSender()));
            } else {
                viewHolder.sender.setVisibility(View.GONE);
            }
            return viewHolder.leftMessage;
        }
    }

    /**
     * 显示自己消息的发送状态：发送中或发送失败
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            default:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
        }
    }
}
