/*
 * A process-wide Observable that passes friendship-change callbacks from the IM SDK to its
 * observers without any data. The SDK listener is attached only in init(), so calling getInstance
 * alone does not start events.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMFriendshipProxyListener;

import java.util.Observable;

/**
 * 好友关系链变化通知
 */
public class FriendshipEvent extends Observable implements TIMFriendshipProxyListener {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FriendshipEvent instance;

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        if (instance == null) {
            synchronized (FriendshipEvent.class) {
                if (instance == null) {
                    instance = new FriendshipEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 开始接收好友关系链变化
     */
    public void init() {
        TIMFriendshipProxy.getInstance().setListener(this);
    }

    @Override
    public void onFriendshipChanged() {
        // setChanged is required, otherwise notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }
}
