// Stand-in for the IM SDK: a conversation with a user (C2C) or a group, as the logged-in user sees it.
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** the other user's identifier, or the group id */
    public String getPeer() {
        return peer;
    }
}
