package com.tencent.qcloud.timchat.model;

import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友列表缓存，好友关系变化或登录后刷新，并通知观察者
 */
public class FriendshipInfo extends Observable implements Observer {

    private static FriendshipInfo instance;

    private final Map<String, FriendProfile> friends = new LinkedHashMap<>();

    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        refresh();
    }

    public synchronized static FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        refresh();
        setChanged();
        notifyObservers();
    }

    private void refresh() {
        friends.clear();
        for (TIMUserProfile profile : TIMFriendshipProxy.getInstance().getFriends()) {
            friends.put(profile.getIdentifier(), new FriendProfile(profile));
        }
    }

    /**
     * 好友资料，不是好友返回null
     */
    public FriendProfile getProfile(String identify) {
        return friends.get(identify);
    }

    /**
     * 按服务器分配的数字用户ID查找好友
     */
    public FriendProfile getProfileByCustomUserid(String customUserid) {
        for (FriendProfile profile : friends.values()) {
            if (profile.getCustomUserid().equals(customUserid)) {
                return profile;
            }
        }
        return null;
    }

    public boolean isFriend(String identify) {
        return friends.containsKey(identify);
    }
}
