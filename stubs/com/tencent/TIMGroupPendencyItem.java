// Stand-in for the IM SDK: a pending request to join a group, kept by the stand-in cloud.
package com.tencent;

import standin.ImCloud;

public class TIMGroupPendencyItem {
    private final String groupId;
    private final String fromUser;
    private final String requestMsg;
    /** seconds */
    private final long addTime;

    TIMGroupPendencyItem(ImCloud.Request r) {
        groupId = r.groupId;
        fromUser = r.from;
        requestMsg = r.wording;
        addTime = r.time / 1000;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public long getAddTime() {
        return addTime;
    }
}
