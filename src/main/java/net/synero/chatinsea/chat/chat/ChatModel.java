/*
 * Database side of the chat screen. It pages a conversation's messages, stores outgoing messages,
 * runs the conversation-wide updates and changes a message's send status. All of it goes through
 * MessageDaoHelper or the Message entity's own save and delete.
 */
package net.synero.chatinsea.chat.chat;

import java.util.Date;
import java.util.List;

import net.synero.chatinsea.base.mvpbase.model.BaseModel;
import net.synero.chatinsea.dao.Message;
import net.synero.chatinsea.dao.MessageDaoHelper;

public class ChatModel extends BaseModel
{
    public List<Message> getChatMessageList(String conversationId, String userId, int limit, int offset)
    {
        // Limit and offset page the query; the activity passes PAGESIZE and uses the number of
        // loaded messages as the offset for older pages.
        return MessageDaoHelper.getChatMessageList(conversationId, userId, limit, offset);
    }

    /**
     * 保存一条自己发送的消息到数据库, 发送状态设为1
     */
    public Message saveMessage2Db(int receiverId, int senderId, String msg, String conversationId)
    {
        // Builds an outgoing message: the time is the current Date, both party types are 1, and it
        // is marked as sent and read.
        Message message = new Message();
        message.setTime(new Date());
        message.setSend(true);
        message.setRead(true);
        message.setContent(msg);
        message.setReceiverId(receiverId);
        message.setSenderId(senderId);
        message.setSenderType(1);
        message.setReceiverType(1);
        message.setConversationId(conversationId);
        message.setSendStatus(1);
        // The row is saved with status 1 before any sending step, so it exists even if sending
        // never completes; the saved instance is returned to the caller.
        message.save();

        return message;
    }

    public void updateMessage(String conversationId)
    {
        MessageDaoHelper.updateMessage(conversationId);
        // Both updates take only the conversation id and run one after the other.
        MessageDaoHelper.fixMessageSendStatus2Failed(conversationId);
    }

    public void updateMessageStatu(String failedMsg, long messageid, int status)
    {
        MessageDaoHelper.updateMessageStatu(failedMsg, messageid, status);
    }

    /**
     * 先删除原来消息, 再生成一个新的Message, 不保存到数据库中
     */
    public Message deleteOldAndCreateNewMessage(Message msg)
    {
        // Copies the content, parties, types and flags of msg. Send status and any other field not
        // set here keep the Message defaults, and the time is set to now.
        Message message = new Message();
        message.setConversationId(msg.getConversationId());
        message.setReceiverId(msg.getReceiverId());
        message.setSenderId(msg.getSenderId());
        message.setContent(msg.getContent());
        message.setContentType(msg.getContentType());
        message.setSend(msg.isSend());
        message.setRead(msg.isRead());
        message.setSenderType(msg.getSenderType());
        message.setReceiverType(msg.getReceiverType());
        message.setTime(new Date());
        // The old row is deleted here, but the copy is not saved, so the caller must save it or
        // the message is gone from the database.
        msg.delete();

        return message;
    }

}
