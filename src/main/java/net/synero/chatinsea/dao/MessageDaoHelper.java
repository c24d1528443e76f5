/*
 * Reads and writes the LitePal message table for one local user, passed as ownHsxId. A row counts
 * as that user's when they received it (receiverid matches, issend 0) or sent it (senderid
 * matches, issend 1). The list, paging and delete queries apply this filter, while the read-flag
 * and send-status updates match on conversation or row id only.
 */
package net.synero.chatinsea.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.synero.chatinsea.chat.chatlist.ChatListItemBean;

import org.litepal.crud.DataSupport;

public class MessageDaoHelper {

    /**
     * The inner query picks the highest id per conversation among the user's rows, the first join
     * loads that full row, and the second join adds the count of isread = 0 rows per conversation;
     * results are sorted newest time first. With no unread rows the LEFT JOIN leaves unreadcount
     * NULL.
     */
    public static List<ChatListItemBean> getChatListHolders(String ownHsxId) {
        List<ChatListItemBean> chatListItemBeanList = new ArrayList<>();

        // 每个对话取最新一条消息，并附带该对话的未读数，按时间倒序
           String sqlStr = "select b.id,b.content,b.conversationid,b.issend,b.receiverid,b.senderid,b.time,c.unreadcount\n" +
                " from (select max(id) id,conversationid from message \n" +
                "WHERE (receiverid = ? and issend = 0) or (senderid = ? and issend = 1)\n" +
                " GROUP BY conversationid) a LEFT JOIN message b on a.id = b.id\n" +
                "LEFT JOIN (\n" +
                "SELECT count(isread) unreadcount ,conversationid from message where isread = 0 \n" +
                "GROUP BY conversationid) c on c.conversationid = b.conversationid order by b.time desc";

        // Both placeholders take ownHsxId, one for the received branch and one for the sent
        // branch.
        Cursor cursor = DataSupport.findBySQL(sqlStr, ownHsxId,ownHsxId);

        // 如果Cursor不为空
        if (cursor.moveToFirst()) {
            // 遍历Cusor对象，取出数据
            do {
                ChatListItemBean chatListItemBean = new ChatListItemBean();
                // Column indexes follow the select list order, so changing the SQL columns means
                // changing these indexes too.
                chatListItemBean.id = cursor.getInt(0);
                chatListItemBean.content = cursor.getString(1);
                chatListItemBean.conversationId = cursor.getString(2);
                chatListItemBean.isSend = cursor.getInt(3) == 0 ? false : true;
                chatListItemBean.receicerId = cursor.getInt(4);
                chatListItemBean.senderId = cursor.getInt(5);
                chatListItemBean.time = cursor.getLong(6);
                chatListItemBean.unReadCount = cursor.getInt(7);
                chatListItemBeanList.add(chatListItemBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return chatListItemBeanList;
    }

    /**
     * Matches messages between the two ids in either direction and returns the conversation id of
     * the first row returned, or null when there are none.
     */
    public static String existConversation(String sendId,String ownHsxId) {
        List<Message> messageList = DataSupport.where("(receiverid = ? and senderid =  ?) or (senderid = ? and receiverid = ?)"
                , sendId, ownHsxId, sendId,ownHsxId)

                .find(Message.class);
        if (messageList == null || messageList.size() == 0)
            return null;
        else{
            return messageList.get(0).getConversationId();
        }
    }

    // 删除对话
    public static void deleteMessage(String conversationId,String ownHsxId) {
        DataSupport.deleteAll(Message.class,"conversationid =  ? and ((senderid = ? and issend = 1) " +
                "or (receiverid = ? and issend = 0))",conversationId,ownHsxId,ownHsxId);
    }

    public static int getUnReadMessageCount(String ownHsxId) {
        return DataSupport.where("receiverid = ? and isread= 0",ownHsxId).count(Message.class);
    }

    // 获取消息列表
    public static List<Message> getChatMessageList(String conversationId, String ownHsxId, int pageSize, int currentCount) {
        // Newest first; currentCount is how many rows are already loaded. Example: pageSize 20,
        // currentCount 40 returns the 41st to 60th newest rows.
        return DataSupport
                 .where("conversationId = ? and ((senderid = ? and issend = 1) or (receiverid = ? and issend = 0))"
                 , conversationId, ownHsxId, ownHsxId)
                 .order("time desc").limit(pageSize).offset(currentCount)
                 .find(Message.class);
    }

    // 修复对话中发送中的消息为发送失败
    public static void fixMessageSendStatus2Failed(String conversationId) {
        // Every row in the conversation with status 1 becomes 2, whoever owns it.
        ContentValues values = new ContentValues();
        values.put("sendstatus", 2);
        DataSupport.updateAll(Message.class,values,"sendstatus = 1 and conversationId = ?",conversationId);
    }

    // 更新消息isRead 为已读
    public static void updateMessage(String conversationId) {
        ContentValues values = new ContentValues();
        values.put("isread", true);
        DataSupport.updateAll(Message.class,values,"conversationId = ?",conversationId);
    }
    // 更新消息发送状态
    public static void updateMessageStatu(String failedMsg,long msgId,int statu) {
        ContentValues values = new ContentValues();
        values.put("sendStatus", statu);
        values.put("failedReason",failedMsg);
        DataSupport.updateAll(Message.class,values,"id = ?",""+msgId);
    }
}
