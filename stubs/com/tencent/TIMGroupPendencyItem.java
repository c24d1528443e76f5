// Stand-in for the IM SDK: a pending request to join a group, kept by the stand-in cloud.
package com.tencent;

public class TIMGroupPendencyItem {
    TIMGroupPendencyItem() {
    }
}
