// Stand-in for the IM SDK: a friend request waiting for the logged-in user's answer, kept by the stand-in cloud.
package com.tencent;

public class TIMFriendFutureItem {
    TIMFriendFutureItem() {
    }
}
