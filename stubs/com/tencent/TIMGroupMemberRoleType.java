// Stand-in for the IM SDK: a member's role in a group.
package com.tencent;

public enum TIMGroupMemberRoleType {
    Owner, Normal
}
