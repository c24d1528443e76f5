/*
 * Parcelable snapshot of one conversation row: its last message, unread count, and the two
 * participants' ids, names, genders and imids, so a row can be passed to ChatActivity as an Intent
 * extra. Fields are written to and read from the Parcel in one fixed order.
 */
package net.synero.chatinsea.chat.chatlist;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatListItemBean implements Parcelable {
    public int unReadCount;//未读消息条数
    public int id;//对话id
    public String conversationId;//对话id
    public String content;//最近一条消息的内容
    public boolean isSend;//最近一条消息是否是自己发的
    public long time;//最近一条消息的时间
    public int senderId;//发送者的id
    public int receicerId;//接收者的id
    public String senderName;//发送者的姓名
    /**
     * Default 1; the adapter draws the female icon only for 0, so any other value shows the male
     * icon.
     */
    public int senderGender = 1;//发送者的性别
    public String senderImid;//发送者的imid
    public String receiverName;//接收者的姓名
    public int receiverGender = 1;//接收者的性别
    public String receiverImId;//接收者的imid

    public ChatListItemBean() {
    }

    /**
     * Reads must follow writeToParcel's exact order; reordering either side shifts every following
     * field.
     */
    protected ChatListItemBean(Parcel in) {
        unReadCount = in.readInt();
        id = in.readInt();
        content = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        isSend = in.readByte() != 0;
        senderId = in.readInt();
        receicerId = in.readInt();
        time = in.readLong();
        senderName = in.readString();
        senderGender = in.readInt();
        senderImid = in.readString();
        receiverGender = in.readInt();
        receiverName = in.readString();
        receiverImId = in.readString();
        conversationId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unReadCount);
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeByte((byte) (isSend ? 1 : 0));
        dest.writeInt(senderId);
        dest.writeInt(receicerId);
        dest.writeLong(time);
        dest.writeString(senderName);
        dest.writeInt(senderGender);
        dest.writeString(senderImid);
        dest.writeInt(receiverGender);
        dest.writeString(receiverName);
        dest.writeString(receiverImId);
        dest.writeString(conversationId);
    }

    /**
     * Required by Android to rebuild instances from a Parcel; it delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<ChatListItemBean> CREATOR = new Parcelable.Creator<ChatListItemBean>() {
        @Override
        public ChatListItemBean createFromParcel(Parcel source) {
            return new ChatListItemBean(source);
        }

        @Override
        public ChatListItemBean[] newArray(int size) {
            return new ChatListItemBean[size];
        }
    };
}
