package com.tencent.qcloud.timchat.persenter;

import com.tencent.TIMConversation;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.viewfeatures.UnReadNumberView;

import java.util.Observable;
import java.util.Observer;

/**
 * 未读消息总数。会话列表在前台时由它按会话算出总数（hasdeal 为 true）；否则新消息到来时在这里加一
 */
public class UnReadNumberPersenter implements Observer {

    /** 全部会话的未读总数，各界面共用 */
    private static long totalUnReadCount;

    private UnReadNumberView view;
    /** 正在聊天的会话，它的消息不计未读 */
    private TIMConversation curConvation;
    private boolean hasdeal;

    public UnReadNumberPersenter(UnReadNumberView view) {
        this.view = view;
    }

    public void setCurConvation(TIMConversation conversation) {
        curConvation = conversation;
    }

    public void setHasdeal(boolean hasdeal) {
        this.hasdeal = hasdeal;
    }

    public boolean getIsHasdeal() {
        return hasdeal;
    }

    public void start() {
        MessageEvent.getInstance().addObserver(this);
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (hasdeal || !(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage message = (TIMMessage) data;
        if (message.isSelf() || CustomMessage.isUserUnsee(message)) {
            return;
        }
        if (curConvation != null && message.getConversation() != null
                && curConvation.getType() == message.getConversation().getType()
                && curConvation.getPeer().equals(message.getConversation().getPeer())) {
            return;
        }
        totalUnReadCount++;
        doShowUnReadNumber();
    }

    /**
     * 打开会话后减去该会话已读的数量
     */
    public void setHasReadCount(long count) {
        totalUnReadCount = Math.max(0, totalUnReadCount - count);
        doShowUnReadNumber();
    }

    public void setTotalUnReadCount(long count) {
        totalUnReadCount = count;
        doShowUnReadNumber();
    }

    public void doShowUnReadNumber() {
        view.markUnReadNumber(totalUnReadCount);
    }
}
