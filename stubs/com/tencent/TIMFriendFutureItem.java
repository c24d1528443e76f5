// Stand-in for the IM SDK: a friend request waiting for the logged-in user's answer, kept by the stand-in cloud.
package com.tencent;

import standin.ImCloud;

public class TIMFriendFutureItem {
    /** who asks */
    final String identifier;

    TIMFriendFutureItem(ImCloud.Request r) {
        identifier = r.from;
    }
}
