/*
 * Data holder for one locally stored message. Extending LitePal's DataSupport maps each field to a
 * table column and gives the object its save, update and delete methods. The accessors only copy
 * values and check nothing, so callers must keep related fields consistent, for example
 * conversationId with the sender and receiver ids.
 */
package net.synero.chatinsea.dao;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * 一条北斗消息（本地存储）。receiverId 为 0 的对象不入库，只作为聊天列表中的时间分隔行
 */
public class Message extends DataSupport {

    /**
     * Has a getter but no setter; LitePal fills it in when the record is saved, so a new, unsaved
     * object reports 0.
     */
    private long id; // 自增id
    private String conversationId; // 会话id
    private int senderId; // 发送者hsx用户id
    private int receiverId; // 接收者hsx用户id
    private int senderType;
    private int receiverType;
    private String content;
    private int contentType;
    /**
     * The accessors are isSend and setSend, so bean-style code sees a property called send, while
     * the stored column keeps the field's name.
     */
    private boolean isSend; // 是否自己发送的
    private boolean isRead; // 是否已读
    private Date time;
    private int sendStatus; // 0 已发送 1 发送中 2 发送失败
    private String failedReason;

    public long getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    /**
     * There is no range check: values other than 0, 1 and 2 are stored as given.
     */
    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }
}
