/*
 * A process-wide Observable that sets itself as the IM SDK refresh listener when first created. It
 * notifies observers, with no data, each time the SDK reports a refresh.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMManager;
import com.tencent.TIMRefreshListener;

import java.util.Observable;

/**
 * 登录后IM数据（好友、群、会话）就绪时通知观察者刷新
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static volatile RefreshEvent instance;

    private RefreshEvent() {
        TIMManager.getInstance().setRefreshListener(this);
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public void onRefresh() {
        // setChanged must come before notifyObservers, or observers are not called.
        setChanged();
        notifyObservers();
    }
}
