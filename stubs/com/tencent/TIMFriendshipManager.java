// Stand-in for the IM SDK: profile look-ups on the stand-in cloud.
package com.tencent;

import java.util.List;

import standin.ImCloud;

public class TIMFriendshipManager {
    private static TIMFriendshipManager instance;

    public static synchronized TIMFriendshipManager getInstance() {
        if (instance == null) {
            instance = new TIMFriendshipManager();
        }
        return instance;
    }

    /** The profiles of the users that exist (others are left out). */
    public void getUsersProfile(List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            MainThread.post(() -> cb.onError(ImCloud.ERR_NOT_LOGGED_IN, "未登录"));
            return;
        }
        final List<TIMUserProfile> list = TIMUserProfile.of(identifiers, me);
        MainThread.post(() -> cb.onSuccess(list));
    }
}
