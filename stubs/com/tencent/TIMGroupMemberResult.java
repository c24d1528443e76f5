// Stand-in for the IM SDK: the result of inviting one user to a group.
package com.tencent;

public class TIMGroupMemberResult {
    TIMGroupMemberResult() {
    }
}
