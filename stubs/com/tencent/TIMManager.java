// Stand-in for the IM SDK: init, login with a TLS signature, logout, listeners; the server is standin.ImCloud.
package com.tencent;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ImCloud;

public class TIMManager {

    private static final String TAG = "TIM";
    private static final int ERR_NOT_INIT = 7000;
    private static TIMManager instance;

    private boolean initialized;
    private TIMLogLevel logLevel = TIMLogLevel.ERROR;
    private ImCloud.Session session;
    private TIMOfflinePushSettings offlinePushSettings;
    private TIMRefreshListener refreshListener;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The context is ignored and the call only sets the flag that login checks, whereas the
        // SDK itself uses the context to set up its local storage and connection.
        initialized = true;
    }

    public void setLogLevel(TIMLogLevel level) {
        logLevel = level;
    }

    private void log(TIMLogLevel level, String msg) {
        if (level.ordinal() <= logLevel.ordinal()) {
            Log.println(level == TIMLogLevel.ERROR ? Log.ERROR : Log.INFO, TAG, msg);
        }
    }

    public void login(String identifier, String userSig, final TIMCallBack cb) {
        if (session != null) {
            session.close();
        }
        session = null;
        if (!initialized) {
            MainThread.post(() -> cb.onError(ERR_NOT_INIT, "SDK未初始化"));
            return;
        }
        try {
            final ImCloud.Session s = ImCloud.get().login(identifier, userSig, new Client(identifier));
            session = s;
            log(TIMLogLevel.INFO, "login " + identifier);
            MainThread.post(() -> {
                cb.onSuccess();
                if (refreshListener != null && s.isOpen()) {
                    refreshListener.onRefresh();
                }
            });
        } catch (ImCloud.ImError e) {
            log(TIMLogLevel.ERROR, "login " + identifier + " failed: " + e.code + " " + e.getMessage());
            MainThread.post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    public void logout(final TIMCallBack cb) {
        if (session != null) {
            session.close();
            log(TIMLogLevel.INFO, "logout " + session.identifier);
        }
        session = null;
        MainThread.post(cb::onSuccess);
    }

    /** The logged-in user's identifier, or null. */
    public String getLoginUser() {
        ImCloud.Session s = session();
        return s == null ? null : s.identifier;
    }

    /** The open session, or null. */
    ImCloud.Session session() {
        ImCloud.Session s = session;
        return s != null && s.isOpen() ? s : null;
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    /** The conversation with a user (C2C) or a group. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The logged-in user's conversations that hold messages, the latest first; empty when nobody is logged in. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        String me = getLoginUser();
        if (me != null) {
            for (ImCloud.Message m : ImCloud.get().lastMessages(me)) {
                list.add(new TIMConversation(m.group ? TIMConversationType.Group : TIMConversationType.C2C, m.peerFor(me)));
            }
        }
        return list;
    }

    /** Deletes the conversation and its messages so far for the logged-in user. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        String me = getLoginUser();
        if (me == null) {
            return false;
        }
        ImCloud.get().deleteConversation(me, type == TIMConversationType.Group, peer);
        return true;
    }

    /** What the server tells this device, handed on on the main thread while the session is open. */
    private final class Client implements ImCloud.Client {
        private final String identifier;

        Client(String identifier) {
            this.identifier = identifier;
        }

        private boolean current() {
            ImCloud.Session s = session();
            return s != null && s.identifier.equals(identifier);
        }

        @Override
        public void onMessage(final ImCloud.Message message) {
            MainThread.post(() -> {
                if (!current()) {
                    return;
                }
                List<TIMMessage> msgs = Collections.singletonList(new TIMMessage(message, identifier));
                for (TIMMessageListener l : messageListeners) {
                    if (l.onNewMessages(msgs)) {
                        break;
                    }
                }
            });
        }

        @Override
        public void onFriendshipChanged() {
            MainThread.post(() -> {
                if (current()) {
                    TIMFriendshipProxy.getInstance().changed();
                }
            });
        }

        @Override
        public void onGroupChanged(final String groupId) {
            MainThread.post(() -> {
                if (current()) {
                    TIMGroupManager.getInstance().changed(groupId);
                }
            });
        }
    }
}
