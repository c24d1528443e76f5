// Stand-in for the IM SDK: kinds of conversation.
package com.tencent;

public enum TIMConversationType {
    C2C, Group, System
}
