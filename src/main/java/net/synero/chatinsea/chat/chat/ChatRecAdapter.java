/*
 * Feeds a ListView with three kinds of chat rows: time separators, own messages and the other
 * party's messages. mMessageList holds the display order from top to bottom. Separators are
 * Message objects holding only a time, inserted wherever neighbouring messages are more than five
 * minutes apart. addMessageList prepends batches and addMessage appends single messages, both
 * placing separators as they go before notifying the list. getItemViewType tells the kinds apart,
 * and getView inflates and binds the matching layout, reusing recycled rows through holder objects
 * stored as view tags.
 */
package net.synero.chatinsea.chat.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.synero.chatinsea.R;
import net.synero.chatinsea.dao.Message;
import net.synero.chatinsea.util.AndroidUtil;
import net.synero.chatinsea.util.TimeUtil;

public class ChatRecAdapter extends BaseAdapter {
    private static final int TYPE_TIME = 0;
    private static final int TYPE_MYCHAT = 1;
    private static final int TYPE_FRIEND = 2;
    /**
     * Five minutes in milliseconds. A gap strictly larger than this between adjacent messages
     * earns a time separator.
     */
    private static final long PERIOD_TIME = 300000;
    /**
     * These flags pick each side's avatar drawable, and false selects the female one.
     */
    private boolean mMyChatItemGenderIsMale =false;
    private boolean mFriendChatItemGenderIsMale = false;
    /**
     * Index 0 is the top row. Separators share this list, so positions passed around count them
     * too.
     */
    private List<Message> mMessageList = new LinkedList<>();
    private OnMsgSendFailedIconClickListener mOnMsgSendFailedIconClickListener;

    public void setOnMsgSendFailedIconClickListener(OnMsgSendFailedIconClickListener onMsgSendFailedIconClickListener) {
        mOnMsgSendFailedIconClickListener = onMsgSendFailedIconClickListener;
    }

    public void setMyChatItemGender(boolean isMale){
        mMyChatItemGenderIsMale=isMale;
    }

    public void setFriendChatItemGender(boolean isMale){
        mFriendChatItemGenderIsMale = isMale;
    }

    public void setMessageList(List<Message> messageList){
        mMessageList.clear();
        addMessageList(messageList);
    }

    public void addMessageList(List<Message> messageList){
        if (messageList ==null||messageList.size()==0){
            return;
        }
        add2MessageList( messageList);
        notifyDataSetChanged();
    }

    /**
     * An empty list always gets a leading separator. Otherwise the new message is compared with
     * the last row, which may itself be a separator carrying the same time. Example: a last row at
     * 10:00:00 and a new message at 10:06:00 differ by 360000 ms, which is over 300000, so a
     * separator stamped 10:06:00 goes in first; at 10:04:00 it would not.
     */
    public void addMessage(Message message){
            if (mMessageList.size()==0){
                    Message timeSeparator = new Message();
                    timeSeparator.setTime(message.getTime());
                    mMessageList.add(timeSeparator);
                    mMessageList.add(message);
            }else{
                if (Math.abs(message.getTime().getTime()-mMessageList.get(mMessageList.size()-1).getTime().getTime())>PERIOD_TIME) {
                    Message timeSeparator = new Message();
                    timeSeparator.setTime(message.getTime());
                    mMessageList.add(timeSeparator);
                }
                mMessageList.add(message);
            }
            notifyDataSetChanged();
    }

    /**
     * Drops the row and the time row directly above it, if any. position-1 still points at that
     * row, because removing position shifts only later rows. The new message is appended at the
     * bottom, not put back at position.
     */
    public void removeMessageAndAddNewMessage(int position,Message message) {
        mMessageList.remove(position);
        if (position-1>=0&&getItemViewType(position-1)==TYPE_TIME){
            mMessageList.remove(position-1);
        }
        addMessage(message);
    }

    public int getChatLength(){
        int len = 0;
        for (int i = 0; i <mMessageList.size() ; i++) {
            if (getItemViewType(i)!=TYPE_TIME){
                len++;
            }
        }
        return len;
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever rows are inserted above.
        return position;
    }

    /**
     * The cast on convertView's tag relies on the list recycling views only among rows of the same
     * view type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType==TYPE_TIME){
            TimeChatTtemViewHolder timeChatTtemViewHolder;
            if (convertView==null){
                timeChatTtemViewHolder = new TimeChatTtemViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.chatinsea_item_chat_type_time,null);
                timeChatTtemViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                convertView.setTag(timeChatTtemViewHolder);
            }else {
                timeChatTtemViewHolder = (TimeChatTtemViewHolder) convertView.getTag();
            }
            // The stored time is in milliseconds and is divided by 1000, so TimeUtil receives
            // seconds.
            timeChatTtemViewHolder.tvTime.setText(TimeUtil.getChatTimeStr(((Message)getItem(position)).getTime().getTime()/1000));
        }else if (viewType==TYPE_MYCHAT){
            final Message msg = (Message) getItem(position);
            MyChatItemViewHolder myChatItemViewHolder;
            if (convertView==null){
                myChatItemViewHolder = new MyChatItemViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.chatinsea_item_chat_type_mychat,null);
                myChatItemViewHolder.imgHeadIcon = (ImageView) convertView.findViewById(R.id.imgHeadIcon);
                myChatItemViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvChatContent);
                // Bubble width is capped at the window width minus 120 dp, while friend rows use
                // 100 dp.
                myChatItemViewHolder.tvContent.setMaxWidth(AndroidUtil.getWindowWidth(parent.getContext())- AndroidUtil.dip2px(parent.getContext(),120));
                myChatItemViewHolder.imgFailed = (ImageView) convertView.findViewById(R.id.imgFailed);
                myChatItemViewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
                convertView.setTag(myChatItemViewHolder);
            }else {
                myChatItemViewHolder = (MyChatItemViewHolder) convertView.getTag();
            }

            // send status: 0 = sent, 2 = failed, otherwise still sending
            if (msg.getSendStatus()==0){
                    myChatItemViewHolder.progress.setVisibility(View.GONE);
                    myChatItemViewHolder.imgFailed.setVisibility(View.GONE);
            }else {
                if (msg.getSendStatus()==2){
                    myChatItemViewHolder.progress.setVisibility(View.GONE);
                    myChatItemViewHolder.imgFailed.setVisibility(View.VISIBLE);
                }else {
                    myChatItemViewHolder.imgFailed.setVisibility(View.GONE);
                    myChatItemViewHolder.progress.setVisibility(View.VISIBLE);
                }
            }
            // A new listener is set on every bind, so a recycled row reports its current position
            // and message rather than those it was first built for.
            myChatItemViewHolder.imgFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMsgSendFailedIconClickListener!=null){
                        mOnMsgSendFailedIconClickListener.onMsgSendFaildIconClick(v,position,msg);
                    }
                }
            });
            myChatItemViewHolder.tvContent.setText(msg.getContent());
            myChatItemViewHolder.imgHeadIcon.setImageResource(mMyChatItemGenderIsMale?R.mipmap.chatinsea_male:R.mipmap.chatinsea_female);

        }else {
            Message msg = (Message) getItem(position);
            FriendChatItemViewHolder friendChatItemViewHolder;
            if (convertView==null){
                friendChatItemViewHolder = new FriendChatItemViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.chatinsea_item_chat_type_friend,null);
                friendChatItemViewHolder.imgHeadIcon = (ImageView) convertView.findViewById(R.id.imgHeadIcon);
                friendChatItemViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvChatContent);
                friendChatItemViewHolder.tvContent.setMaxWidth(AndroidUtil.getWindowWidth(parent.getContext())- AndroidUtil.dip2px(parent.getContext(),100));
                convertView.setTag(friendChatItemViewHolder);
            }else {
                friendChatItemViewHolder = (FriendChatItemViewHolder) convertView.getTag();
            }
            friendChatItemViewHolder.tvContent.setText(msg.getContent());
            friendChatItemViewHolder.imgHeadIcon.setImageResource(mFriendChatItemGenderIsMale?R.mipmap.chatinsea_male:R.mipmap.chatinsea_female);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = mMessageList.get(position);
        // time separator entries carry no receiver
        if (message.getReceiverId()==0){
            return TYPE_TIME;
        }else {
            if (message.isSend()){
                return TYPE_MYCHAT;
            }else {
                return TYPE_FRIEND;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter's default is 1, so this gives 3, one per TYPE_ constant. getItemViewType
        // must stay within 0 to 2.
        return super.getViewTypeCount() + 2;
    }

    /**
     * Each element is inserted at index 0, so the batch ends up in reverse of its given order and
     * its last element becomes the top row. A separator stamped with the current top message's
     * time goes above that message when the incoming one is more than five minutes away from it.
     */
    private void add2MessageList(List<Message> data) {
        if (data!=null&&data.size()!=0){
            // The previous batch's leading separator goes; the loop and the new leading separator
            // put the time rows where the new, older messages need them.
            if (mMessageList.size()!=0&&getItemViewType(0)==TYPE_TIME){
                mMessageList.remove(0);
            }
            for (Message message : data) {
                if (mMessageList.size()==0){
                    mMessageList.add(0,message);
                }else {
                    // Example: with 10:00 on top, a 9:58 message is only 2 minutes away and goes
                    // straight on top. A following 9:40 is 18 minutes from 9:58, so a 9:58
                    // separator goes in first and 9:40 above it.
                    if (Math.abs(message.getTime().getTime()-mMessageList.get(0).getTime().getTime())>PERIOD_TIME){
                        Message timeSeparator = new Message();
                        timeSeparator.setTime(mMessageList.get(0).getTime());
                        mMessageList.add(0,timeSeparator);
                    }
                    mMessageList.add(0,message);
                }
            }
            // Every batch ends with a separator on top, which the next batch removes at its start.
            Message timeSeparator = new Message();
            timeSeparator.setTime(mMessageList.get(0).getTime());
            mMessageList.add(0,timeSeparator);
        }
    }

    /**
     * The holders keep looked-up child views, so recycled rows skip findViewById.
     */
    class TimeChatTtemViewHolder{
        TextView tvTime;
    }

    class MyChatItemViewHolder{
        ImageView imgHeadIcon;
        ImageView imgFailed;
        ProgressBar progress;
        TextView tvContent;
    }

    class FriendChatItemViewHolder{
        ImageView imgHeadIcon;
        TextView tvContent;
    }

    /**
     * Receives taps on a failed message's icon, with the row position (separators included) and
     * that row's message.
     */
    interface OnMsgSendFailedIconClickListener{
        void onMsgSendFaildIconClick(View view, int position, Message msg);
    }
}
