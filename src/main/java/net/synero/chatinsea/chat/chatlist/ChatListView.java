/*
 * View callbacks the presenter uses for new-chat navigation and network-tip visibility.
 */
package net.synero.chatinsea.chat.chatlist;

import net.synero.chatinsea.base.mvpbase.view.BaseView;

public interface ChatListView extends BaseView {
    void startNewChat(ChatListItemBean chatListItemBean);

    void hiddenNetTips();

    void showNetTips();
}
