// Stand-in for the IM SDK: the result of inviting one user (1 added, 2 already a member, 0 failed).
package com.tencent;

public class TIMGroupMemberResult {
    private final String user;
    private final long result;

    TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }

    public String getUser() {
        return user;
    }

    public long getResult() {
        return result;
    }
}
