// Stand-in for the IM SDK: a group of the logged-in user changed (created, members added).
package com.tencent;

public interface TIMGroupListener {
    void onGroupChanged(String groupId);
}
