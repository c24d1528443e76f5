// Stand-in for the IM SDK: the logged-in user's friends or their profiles changed.
package com.tencent;

public interface TIMFriendshipProxyListener {
    void onFriendshipChanged();
}
