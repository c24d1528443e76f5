package com.tencent.qcloud.timchat.model;

import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已加入的群及其消息接收选项缓存，登录后和群变化时刷新
 */
public class GroupInfo implements Observer {

    private static GroupInfo instance;

    private final Map<String, TIMGroupReceiveMessageOpt> groups = new ConcurrentHashMap<>();

    private GroupInfo() {
        GroupEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        refresh();
    }

    public synchronized static GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        refresh();
    }

    private void refresh() {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> list) {
                groups.clear();
                for (TIMGroupDetailInfo info : list) {
                    groups.put(info.getGroupId(), info.getRecvOpt());
                }
            }
        });
    }

    /**
     * 是否在群内
     */
    public boolean isInGroup(String groupId) {
        return groupId != null && groups.containsKey(groupId);
    }

    /**
     * 群消息接收选项，不在群内返回 ReceiveAndNotify
     */
    public TIMGroupReceiveMessageOpt getMessageOpt(String groupId) {
        TIMGroupReceiveMessageOpt opt = groupId == null ? null : groups.get(groupId);
        return opt == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : opt;
    }
}
