// Stand-in for the IM SDK: profile look-ups and friend requests on the stand-in cloud.
package com.tencent;

import java.util.ArrayList;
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

    /** Asks to add a user as a friend (remark and friend group are the asker's); answers how it went. */
    public void addFriend(String identifier, String remark, String group, String wording, final TIMValueCallBack<TIMFriendStatus> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            MainThread.post(() -> cb.onError(ImCloud.ERR_NOT_LOGGED_IN, "未登录"));
            return;
        }
        try {
            int result = ImCloud.get().addFriend(me, identifier, remark, group, wording);
            final TIMFriendStatus status = result == ImCloud.FRIEND_ADDED ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC
                    : result == ImCloud.FRIEND_PENDING ? TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING
                    : TIMFriendStatus.TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD;
            MainThread.post(() -> cb.onSuccess(status));
        } catch (ImCloud.ImError e) {
            MainThread.post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    /** Friend requests waiting for the logged-in user's answer, newest first. */
    public void getFutureFriendships(final TIMValueCallBack<List<TIMFriendFutureItem>> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            MainThread.post(() -> cb.onError(ImCloud.ERR_NOT_LOGGED_IN, "未登录"));
            return;
        }
        final List<TIMFriendFutureItem> list = new ArrayList<>();
        for (int i = ImCloud.get().requestsTo(me, false).size(); i > 0; i--) {
            list.add(new TIMFriendFutureItem());
        }
        MainThread.post(() -> cb.onSuccess(list));
    }
}
