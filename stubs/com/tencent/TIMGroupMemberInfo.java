// Stand-in for the IM SDK: a group member (a user and a role).
package com.tencent;

public class TIMGroupMemberInfo {
    private String user;
    private TIMGroupMemberRoleType roleType = TIMGroupMemberRoleType.Normal;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setRoleType(TIMGroupMemberRoleType roleType) {
        this.roleType = roleType;
    }
}
