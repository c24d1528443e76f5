/*
 * Drives a conversation list screen by observing four event singletons and turning each event into
 * a call on the ConversationView. start() subscribes, and stop() must be called to unsubscribe,
 * otherwise the singletons keep this presenter and its view reachable. A refresh event rebuilds
 * the whole list from the SDK, then asks each conversation for its newest visible message, which
 * arrives later through an asynchronous callback.
 */
package com.tencent.qcloud.presentation.presenter;

import com.synero.strongim.util.LogUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话列表：会话、最新消息，以及新消息、好友和群变化的通知
 */
public class ConversationPresenter implements Observer {

    private static final String TAG = "ConversationPresenter";
    /** 找最后一条可见消息时最多往前看的条数 */
    private static final int LAST_MESSAGE_RANGE = 20;

    private ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
    }

    /**
     * Getting the MessageEvent and RefreshEvent instances also registers them with the SDK.
     * FriendshipEvent and GroupEvent only emit once their init() has run.
     */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        FriendshipEvent.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        FriendshipEvent.getInstance().deleteObserver(this);
        GroupEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            view.updateMessage((TIMMessage) data);
        } else if (observable instanceof FriendshipEvent) {
            view.updateFriendshipMessage();
        } else if (observable instanceof GroupEvent) {
            view.refresh();
        } else if (observable instanceof RefreshEvent) {
            getConversation();
        }
    }

    /**
     * 获取会话列表及每个会话的最新消息
     */
    public void getConversation() {
        // initView gets the list before any last message is requested, so the view already holds
        // the conversations when the asynchronous updateMessage calls arrive.
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        view.initView(list);
        for (TIMConversation conversation : list) {
            getLastMessage(conversation);
        }
        // Runs before the callbacks return. Each newest message reaches the view later through its
        // own updateMessage call.
        view.refresh();
    }

    /**
     * 最新消息不需用户看到时（如透传消息），取该会话最后一条可见的消息
     */
    public void getConversationLastMessage(TIMMessage message) {
        // Does nothing for a null message or a message without a conversation.
        if (message == null || message.getConversation() == null) {
            return;
        }
        TIMConversation conversation = message.getConversation();
        // Looks the conversation up again through TIMManager by type and peer instead of using the
        // message's own conversation object.
        getLastMessage(TIMManager.getInstance().getConversation(conversation.getType(), conversation.getPeer()));
    }

    private void getLastMessage(TIMConversation conversation) {
        conversation.getMessage(LAST_MESSAGE_RANGE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // Failures are only logged, and the view is not told.
                LogUtils.e(TAG, "获取最新消息失败：" + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                // Sends only the first returned message for which CustomMessage.isUserUnsee is
                // false. If all LAST_MESSAGE_RANGE (20) messages are hidden, the view gets
                // nothing.
                for (TIMMessage msg : messages) {
                    if (!CustomMessage.isUserUnsee(msg)) {
                        view.updateMessage(msg);
                        return;
                    }
                }
            }
        });
    }

    /**
     * 删除会话及其本地消息
     */
    public boolean delConversation(TIMConversationType type, String id) {
        // Returns the SDK's result directly. The view is not updated here, so callers must remove
        // the row themselves.
        return TIMManager.getInstance().deleteConversation(type, id);
    }
}
