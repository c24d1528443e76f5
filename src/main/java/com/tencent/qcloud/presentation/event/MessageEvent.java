/*
 * A process-wide Observable that registers itself as an IM message listener when it is first
 * created and hands each incoming message to its observers. Unlike the friendship and group
 * events, creating the instance is enough to start receiving.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 新消息通知：IM收到的每条新消息交给观察者
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;

    private MessageEvent() {
        //注册消息监听器
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // setChanged runs for each message because notifyObservers clears the flag, so a batch of
        // 3 messages gives 3 separate notifications.
        for (TIMMessage item : list) {
            setChanged();
            notifyObservers(item);
        }
        return false;
    }
}
