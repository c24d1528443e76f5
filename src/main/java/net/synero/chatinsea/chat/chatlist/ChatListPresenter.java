/*
 * Presenter between ChatListActivity and ChatListModel: it passes list reads and deletions through
 * to the model and turns the selector result into a new-chat request. It also listens for network
 * changes via NetUtil, restarting the message service and hiding the tip on connect, and stopping
 * polling and showing the tip on disconnect.
 */
package net.synero.chatinsea.chat.chatlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.List;

import net.synero.chatinsea.base.mvpbase.presenter.BasePresenterImpl;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.service.MsgReceiveService;
import net.synero.chatinsea.util.NetUtil;

public class ChatListPresenter extends BasePresenterImpl<ChatListView, ChatListModel> implements NetUtil.NetCallback {
    /**
     * Returned by registerNetCallback and kept so unRegisterNetCallback can release the same
     * receiver.
     */
    private BroadcastReceiver mBroadcastReceiver;

    public ChatListPresenter() {
        attachModel(new ChatListModel());
    }

    public List<ChatListItemBean> getChatList(String userId) {
        return mModel.getChatList(userId);
    }

    public void deleteMessage(String conversationId, String userId) {
        mModel.deleteMessage(conversationId, userId);
    }

    public void startChat(Intent data, String curUserId) {
        // Expects the selector to return a LinkedHashSet of imids under the "username" key; any
        // other size than two is ignored.
        LinkedHashSet<String> chatManSet = (LinkedHashSet<String>) data.getExtras().getSerializable("username");
        if (chatManSet != null && chatManSet.size() == 2) {
            ChatListItemBean chatListItemBean = mModel.getChatListItemBean(curUserId, chatManSet);
            if (chatListItemBean != null) {//这里需要判断是否是已知用户,如果都在本地数据库存在,则为已知
                mView.startNewChat(chatListItemBean);
            }
        }
    }

    public void registerNetCallback(Context context) {
        mBroadcastReceiver = NetUtil.registerNetWorkCallback(context, this);
    }

    public void unRegisterNetCallback(Context context) {
        // Does nothing if registerNetCallback was never called.
        if (mBroadcastReceiver != null) {
            NetUtil.unRegisterNetWorkCallback(context, mBroadcastReceiver);
        }
    }


    @Override
    public void onConnectedToSeaWifi(Context context) {
        // The login flag is reset before the service is started again.
        MsgReceiveService.resetSendLoginFlag();
        Intent msgReceiverIntent = new Intent(context, MsgReceiveService.class);
        context.startService(msgReceiverIntent);
        mView.hiddenNetTips();
    }

    @Override
    public void onDisConnectedToSeaWifi(Context context) {
        // Broadcast via MsgEvent; this presenter does not consume it.
        MsgEvent.post(new MsgEvent("stop_timed_get_message"));
        mView.showNetTips();
    }
}
