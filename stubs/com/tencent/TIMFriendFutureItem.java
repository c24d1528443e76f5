// Stand-in for the IM SDK: a pending friend request (no requests are kept yet).
package com.tencent;

public class TIMFriendFutureItem {
}
