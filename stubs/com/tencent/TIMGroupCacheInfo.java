// Stand-in for the IM SDK: what the device keeps of a group.
package com.tencent;

public class TIMGroupCacheInfo {
    private final TIMGroupDetailInfo groupInfo;

    public TIMGroupCacheInfo(TIMGroupDetailInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }
}
