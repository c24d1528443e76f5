/*
 * Loads conversation rows from MessageDaoHelper and fills in participant names, genders and imids
 * from the UserInfo table stored via LitePal. It also builds a row for a new chat from two
 * selected imids, reusing an existing conversation id when one exists or generating a random UUID
 * otherwise. Deletion is passed straight to MessageDaoHelper.
 */
package net.synero.chatinsea.chat.chatlist;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.synero.chatinsea.base.mvpbase.model.BaseModel;
import net.synero.chatinsea.dao.MessageDaoHelper;
import net.synero.chatinsea.dao.UserInfo;

import org.litepal.crud.DataSupport;

public class ChatListModel extends BaseModel {
    /**
     * Loaded from the UserInfo table on the first call that returns rows, then reused by later
     * calls on the same instance without re-querying.
     */
    private List<UserInfo> mUserInfoList;
    //获取聊天列表
    public List<ChatListItemBean> getChatList(String userId) {
        // A null or empty result is returned unchanged without touching the UserInfo table.
        List<ChatListItemBean> chatListItemBeanList = MessageDaoHelper.getChatListHolders(userId);
        if (chatListItemBeanList != null && chatListItemBeanList.size() != 0) {
            if (mUserInfoList == null) {
                mUserInfoList = DataSupport.findAll(UserInfo.class);
            }
            int beanSize = chatListItemBeanList.size();
            int userInfoListSize = mUserInfoList.size();
            for (int i = 0; i < beanSize; i++) {
                ChatListItemBean chatListItemBean = chatListItemBeanList.get(i);
                boolean hasFindReceiverId = false;
                boolean hasFindSenderId = false;
                for (int j = 0; j < userInfoListSize; j++) {
                    UserInfo userInfo = mUserInfoList.get(j);
                    // Matched by numeric id; when sender and receiver ids are equal, one UserInfo
                    // fills both sides in a single pass.
                    if (userInfo.getHsxUserId() == chatListItemBean.receicerId) {
                        chatListItemBean.receiverGender = userInfo.getUserGender();
                        chatListItemBean.receiverName = userInfo.getNickName();
                        chatListItemBean.receiverImId = userInfo.getImId();
                        hasFindReceiverId = true;
                    }
                    if (userInfo.getHsxUserId() == chatListItemBean.senderId) {
                        chatListItemBean.senderGender = userInfo.getUserGender();
                        chatListItemBean.senderName = userInfo.getNickName();
                        chatListItemBean.senderImid = userInfo.getImId();
                        hasFindSenderId = true;
                    }
                    // Stops scanning once both sides are filled; a row whose ids match no user
                    // keeps its original names, genders and imids.
                    if (hasFindReceiverId && hasFindSenderId) {

                        break;
                    }
                }
            }
        }
        return chatListItemBeanList;
    }

    //删除消息
    public void deleteMessage(String conversationId, String userId) {
        MessageDaoHelper.deleteMessage(conversationId, userId);
    }

    /**
     * Returns null unless every imid in the set matches exactly one UserInfo row. The entry whose
     * id equals curUserId becomes the sender, with isSend set; any other becomes the receiver. For
     * example, with the set {"a","b"} and curUserId "7", where a's id is 7 and b's id is 9, the
     * sender is 7 and the receiver is 9.
     */
    public ChatListItemBean getChatListItemBean(String curUserId, LinkedHashSet<String> chatManSet) {
        ChatListItemBean chatListItemBean = new ChatListItemBean();
        Iterator<String> iterator = chatManSet.iterator();
        while (iterator.hasNext()) {
            List<UserInfo> userInfoList = DataSupport.where("imid = ?", iterator.next()).find(UserInfo.class);
            if (userInfoList != null && userInfoList.size() == 1) {
                UserInfo userInfo = userInfoList.get(0);
                // curUserId is compared as a string against the numeric id converted to text.
                if (curUserId.equals("" + userInfo.getHsxUserId())) {
                    chatListItemBean.isSend = true;
                    chatListItemBean.senderName = userInfo.getNickName();
                    chatListItemBean.senderGender = userInfo.getUserGender();
                    chatListItemBean.senderId = userInfo.getHsxUserId();
                    chatListItemBean.senderImid = userInfo.getImId();
                } else {
                    chatListItemBean.receiverName = userInfo.getNickName();
                    chatListItemBean.receiverGender = userInfo.getUserGender();
                    chatListItemBean.receicerId = userInfo.getHsxUserId();
                    chatListItemBean.receiverImId = userInfo.getImId();
                }
            } else {
                return null;
            }
        }
        // The receiver id is passed first and the sender id second, both as strings.
        String conversationId = MessageDaoHelper.existConversation("" + chatListItemBean.receicerId, "" + chatListItemBean.senderId);
        if (TextUtils.isEmpty(conversationId)) {
            // No stored conversation for this pair, so a new random id is generated.
            chatListItemBean.conversationId = UUID.randomUUID().toString();
        } else {
            chatListItemBean.conversationId = conversationId;
        }
        return chatListItemBean;
    }
}
