// Stand-in for the IM SDK: a conversation with a user (C2C) or a group, as the logged-in user sees it.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

import standin.ImCloud;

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

    private boolean group() {
        return type == TIMConversationType.Group;
    }

    /** Sends the message as the logged-in user; on success it is stored and belongs to this conversation. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        try {
            if (me == null) {
                throw new ImCloud.ImError(ImCloud.ERR_NOT_LOGGED_IN, "未登录");
            }
            List<ImCloud.Element> elements = new ArrayList<>();
            for (int i = 0; i < msg.getElementCount(); i++) {
                elements.add(TIMElem.store(msg.getElement(i)));
            }
            msg.sent(ImCloud.get().send(me, peer, group(), elements), me);
            MainThread.post(() -> cb.onSuccess(msg));
        } catch (ImCloud.ImError e) {
            msg.failed();
            MainThread.post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    /** Up to count messages older than lastMsg (null: from the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            MainThread.post(() -> cb.onError(ImCloud.ERR_NOT_LOGGED_IN, "未登录"));
            return;
        }
        final List<TIMMessage> list = new ArrayList<>();
        for (ImCloud.Message m : ImCloud.get().history(me, group(), peer, count, lastMsg == null ? 0 : lastMsg.seq())) {
            list.add(new TIMMessage(m, me));
        }
        MainThread.post(() -> cb.onSuccess(list));
    }

    /** Messages from others not read yet by the logged-in user. */
    public long getUnreadMessageNum() {
        String me = TIMManager.getInstance().getLoginUser();
        return me == null ? 0 : ImCloud.get().unread(me, group(), peer);
    }

    /** Marks every message so far as read. */
    public void setReadMessage() {
        String me = TIMManager.getInstance().getLoginUser();
        if (me != null) {
            ImCloud.get().setRead(me, group(), peer);
        }
    }
}
