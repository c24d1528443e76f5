/*
 * Wraps IM friendship calls and forwards their asynchronous results to whichever of three optional
 * view callbacks it was built with. Any view may be null; each callback checks before use, so a
 * presenter built for one view silently drops results meant for the others. Errors are logged, and
 * only the user lookup also reports failure to a view.
 */
package com.tencent.qcloud.presentation.presenter;

import com.synero.strongim.util.LogUtils;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.viewfeatures.FriendInfoView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

import java.util.Collections;
import java.util.List;

/**
 * 好友关系：好友申请消息、查找用户、加好友、自己的资料
 */
public class FriendshipManagerPresenter {

    private static final String TAG = "FriendshipManagerPresenter";

    private FriendshipMessageView friendshipMessageView;
    private FriendshipManageView friendshipManageView;
    private FriendInfoView friendInfoView;

    /**
     * Only the message view is set, so lookup and add-friend results are dropped.
     */
    public FriendshipManagerPresenter(FriendshipMessageView view) {
        this(view, null, null);
    }

    /**
     * Only the info view is set, so pending-request and add-friend results are dropped.
     */
    public FriendshipManagerPresenter(FriendInfoView view) {
        this(null, null, view);
    }

    public FriendshipManagerPresenter(FriendshipMessageView messageView, FriendshipManageView manageView, FriendInfoView infoView) {
        friendshipMessageView = messageView;
        friendshipManageView = manageView;
        friendInfoView = infoView;
    }

    /**
     * 获取最新一条好友申请及未处理的申请数
     */
    public void getFriendshipLastMessage() {
        TIMFriendshipManager.getInstance().getFutureFriendships(new TIMValueCallBack<List<TIMFriendFutureItem>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "获取好友申请失败：" + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMFriendFutureItem> items) {
                // An empty list sends nothing, so the view keeps its previous state. Otherwise the
                // first item counts as the latest and the count is the list size; for example, 3
                // pending requests give items.get(0) and 3.
                if (friendshipMessageView != null && !items.isEmpty()) {
                    friendshipMessageView.onGetFriendshipLastMessage(items.get(0), items.size());
                }
            }
        });
    }

    /**
     * 按帐号查找用户，找不到时 showUserInfo(null)
     */
    public void searchFriendById(String identify) {
        // Puts the single ID into an immutable one-element list for the batch profile call.
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify), new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "查找用户失败：" + code + " " + desc);
                if (friendInfoView != null) {
                    friendInfoView.showUserInfoError();
                }
            }

            @Override
            public void onSuccess(List<TIMUserProfile> users) {
                if (friendInfoView != null) {
                    // An empty result becomes null, so the view can tell an unknown ID apart from
                    // a failed request, which goes to showUserInfoError.
                    friendInfoView.showUserInfo(users.isEmpty() ? null : users);
                }
            }
        });
    }

    /**
     * 获取当前登录用户自己的资料
     */
    public void getMyProfile() {
        // Reuses the lookup with the logged-in user's ID, so the result arrives through the same
        // FriendInfoView callbacks.
        searchFriendById(TIMManager.getInstance().getLoginUser());
    }

    /**
     * 加好友
     *
     * @param id     对方帐号
     * @param remark 备注
     * @param group  分组
     * @param msg    验证信息
     */
    public void addFriend(String id, String remark, String group, String msg) {
        TIMFriendshipManager.getInstance().addFriend(id, remark, group, msg, new TIMValueCallBack<TIMFriendStatus>() {
            @Override
            public void onError(int code, String desc) {
                // Failure is only logged and no view callback runs, so a screen waiting for
                // onAddFriend gets no answer.
                LogUtils.e(TAG, "加好友失败：" + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMFriendStatus status) {
                // The manage view is set only by the three-argument constructor.
                if (friendshipManageView != null) {
                    friendshipManageView.onAddFriend(status);
                }
            }
        });
    }
}
