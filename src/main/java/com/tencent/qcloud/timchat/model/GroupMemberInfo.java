package com.tencent.qcloud.timchat.model;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员（非好友）资料缓存
 */
public class GroupMemberInfo {

    private static GroupMemberInfo instance;

    private final Map<String, FriendProfile> profiles = new HashMap<>();

    private GroupMemberInfo() {
    }

    public synchronized static GroupMemberInfo getInstance() {
        if (instance == null) {
            instance = new GroupMemberInfo();
        }
        return instance;
    }

    /**
     * 已获取的用户资料，没有返回null
     */
    public FriendProfile getProfile(String identify) {
        return profiles.get(identify);
    }

    /**
     * 从服务器获取用户资料并缓存
     */
    public void getUsersProfile(List<String> identifiers, final GetUserInfoCallback callback) {
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                for (TIMUserProfile profile : result) {
                    profiles.put(profile.getIdentifier(), new FriendProfile(profile));
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public interface GetUserInfoCallback {
        void onSuccess();

        void onFail();
    }
}
