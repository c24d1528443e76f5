/*
 * Callbacks through which the chat presenter reports send progress and failures to the screen, and
 * swaps a resent message into the list.
 */
package net.synero.chatinsea.chat.chat;

import net.synero.chatinsea.base.mvpbase.view.BaseView;
import net.synero.chatinsea.dao.Message;

public interface ChatView extends BaseView {

    void requstWifiInterfaceFailed();

    void onWifiStrengthNotSatisfy();

    void requestWaittingTimeInterfaceFailed(String msg);

    void msgSendFailed();

    void msgSendNeedWaittingTime(int time);

    void msgSendSuccess();

    void removeMessageAndAddNewMessage(int position, Message message);
}
