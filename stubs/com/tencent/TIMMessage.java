// Stand-in for the IM SDK: a message made here to be sent, or one stored by the stand-in cloud as a user sees it.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

import standin.ImCloud;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    /** the stored message, null until sent */
    private ImCloud.Message stored;
    /** the user who sees the message */
    private String viewer;
    private final long created = System.currentTimeMillis();
    private TIMMessageStatus status = TIMMessageStatus.Sending;

    public TIMMessage() {
    }

    TIMMessage(ImCloud.Message stored, String viewer) {
        this.stored = stored;
        this.viewer = viewer;
        status = TIMMessageStatus.SendSucc;
        for (ImCloud.Element e : stored.elements) {
            elements.add(TIMElem.of(e));
        }
    }

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    /** True for the user's own messages (and for those not sent yet). */
    public boolean isSelf() {
        return stored == null || stored.from.equals(viewer);
    }

    /** The sender's identifier; null until sent. */
    public String getSender() {
        return stored == null ? null : stored.from;
    }

    /** Seconds. */
    public long timestamp() {
        return (stored == null ? created : stored.time) / 1000;
    }

    /** The conversation the message belongs to; null until sent. */
    public TIMConversation getConversation() {
        if (stored == null) {
            return null;
        }
        return new TIMConversation(stored.group ? TIMConversationType.Group : TIMConversationType.C2C,
                stored.peerFor(viewer));
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Sent by viewer and stored as stored. */
    void sent(ImCloud.Message stored, String viewer) {
        this.stored = stored;
        this.viewer = viewer;
        status = TIMMessageStatus.SendSucc;
    }

    void failed() {
        status = TIMMessageStatus.SendFail;
    }

    /** The stored message's sequence number; 0 until sent. */
    long seq() {
        return stored == null ? 0 : stored.seq;
    }
}
