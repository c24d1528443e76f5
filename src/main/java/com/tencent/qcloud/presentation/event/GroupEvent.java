/*
 * A process-wide Observable that receives group-change callbacks from the IM SDK and passes the
 * changed group ID to each observer. Events only start after init() registers it as the group
 * listener.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMGroupListener;
import com.tencent.TIMGroupManager;

import java.util.Observable;

/**
 * 群组变化通知，观察者收到变化的群ID
 */
public class GroupEvent extends Observable implements TIMGroupListener {

    private static volatile GroupEvent instance;

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        if (instance == null) {
            synchronized (GroupEvent.class) {
                if (instance == null) {
                    instance = new GroupEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 开始接收群组变化
     */
    public void init() {
        TIMGroupManager.getInstance().setGroupListener(this);
    }

    @Override
    public void onGroupChanged(String groupId) {
        // Without setChanged the notify call would be ignored. Observers get the group ID as the
        // data argument.
        setChanged();
        notifyObservers(groupId);
    }
}
