// Stand-in for the IM SDK: a group's details.
package com.tencent;

import standin.ImCloud;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;

    TIMGroupDetailInfo(ImCloud.Group g) {
        groupId = g.id;
        groupName = g.name;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
