// Stand-in for the IM SDK: a group's details.
package com.tencent;

import standin.ImCloud;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    /** how the viewer receives the group's messages; null when not asked for a viewer */
    private TIMGroupReceiveMessageOpt recvOpt;

    TIMGroupDetailInfo(ImCloud.Group g) {
        groupId = g.id;
        groupName = g.name;
    }

    TIMGroupDetailInfo(ImCloud.Group g, String viewer) {
        this(g);
        ImCloud.Member m = g.members.get(viewer);
        recvOpt = m == null ? null : TIMGroupReceiveMessageOpt.valueOf(m.receiveOpt);
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return recvOpt;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
