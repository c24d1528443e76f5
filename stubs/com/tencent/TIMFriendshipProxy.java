// Stand-in for the IM SDK: the logged-in user's friend list, read from the stand-in cloud.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

import standin.ImCloud;

public class TIMFriendshipProxy {
    private static TIMFriendshipProxy instance;

    private TIMFriendshipProxyListener listener;

    public static synchronized TIMFriendshipProxy getInstance() {
        if (instance == null) {
            instance = new TIMFriendshipProxy();
        }
        return instance;
    }

    /** The friends' profiles; empty when nobody is logged in. */
    public List<TIMUserProfile> getFriends() {
        String me = TIMManager.getInstance().getLoginUser();
        List<String> ids = new ArrayList<>();
        if (me != null) {
            for (ImCloud.Friend f : ImCloud.get().friends(me)) {
                ids.add(f.identifier);
            }
        }
        return TIMUserProfile.of(ids, me);
    }

    public void setListener(TIMFriendshipProxyListener listener) {
        this.listener = listener;
    }

    void changed() {
        if (listener != null) {
            listener.onFriendshipChanged();
        }
    }
}
