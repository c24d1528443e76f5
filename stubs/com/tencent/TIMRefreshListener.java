// Stand-in for the IM SDK: the logged-in user's data (friends, groups, conversations) is ready after login.
package com.tencent;

public interface TIMRefreshListener {
    void onRefresh();
}
