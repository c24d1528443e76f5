/*
 * Results of the add, delete and regroup friend operations, each carrying the SDK's status.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMFriendStatus;

/**
 * 好友关系操作结果
 */
public interface FriendshipManageView {

    void onAddFriend(TIMFriendStatus status);

    void onDelFriend(TIMFriendStatus status);

    void onChangeGroup(TIMFriendStatus status, String groupName);
}
