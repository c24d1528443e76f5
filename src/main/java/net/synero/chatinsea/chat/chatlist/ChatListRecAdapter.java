/*
 * RecyclerView adapter that renders conversation rows from its own list of ChatListItemBean. For
 * each row it shows the other party, its unread badge and the last message time, and it forwards
 * taps and long presses to one listener together with the row's current position. The list can be
 * replaced as a whole, have one row removed, or have a row put at the top.
 */
package net.synero.chatinsea.chat.chatlist;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.synero.chatinsea.R;
import net.synero.chatinsea.util.TimeUtil;

public class ChatListRecAdapter extends RecyclerView.Adapter<ChatListRecAdapter.ChatItemViewHolder> {
    /**
     * Owned by the adapter and created in the constructor; callers change it only through the
     * methods below.
     */
    private List<ChatListItemBean> mChatList;
    private OnChatListItemLongClickListener mOnChatListItemLongClickListener;

    public ChatListRecAdapter() {
        mChatList = new ArrayList<>();
    }

    public void setOnChatListItemLongClickListener(OnChatListItemLongClickListener onChatListItemLongClickListener) {
        mOnChatListItemLongClickListener = onChatListItemLongClickListener;
    }

    /**
     * The argument must be non-null; its items are copied, so later changes to the caller's list
     * don't reach the adapter.
     */
    public void setChatList(List<ChatListItemBean> chatList) {
        mChatList.clear();
        mChatList.addAll(chatList);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are silently ignored.
     */
    public void removeChat(int position) {
        if (position >= 0 && position < mChatList.size()) {
            mChatList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Puts the row at the top, index 0, with an insert animation.
     */
    public void addNewChat(ChatListItemBean msg) {
        mChatList.add(0, msg);
        notifyItemInserted(0);
    }

    @Override
    public ChatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatinsea_item_chatlist, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChatItemViewHolder holder, int position) {
        final ChatListItemBean chatItem = mChatList.get(position);
        // For a message the user sent, the row shows the receiver; otherwise it shows the sender.
        // An empty name falls back to the numeric id, for example "42".
        if (chatItem.isSend) {
            holder.tvName.setText(TextUtils.isEmpty(chatItem.receiverName) ? "" + chatItem.receicerId : chatItem.receiverName);
            holder.imgHead.setImageResource(chatItem.receiverGender == 0 ? R.mipmap.chatinsea_chatlist_female : R.mipmap.chatinsea_chatlist_male);

        } else {
            holder.tvName.setText(TextUtils.isEmpty(chatItem.senderName) ? "" + chatItem.senderId : chatItem.senderName);
            holder.imgHead.setImageResource(chatItem.senderGender == 0 ? R.mipmap.chatinsea_chatlist_female : R.mipmap.chatinsea_chatlist_male);

        }
        holder.tvContent.setText(chatItem.content);
        // A count of 0 hides the badge; any other value is shown as text.
        if (chatItem.unReadCount == 0) {
            holder.tvUnread.setVisibility(View.GONE);
        } else {
            holder.tvUnread.setVisibility(View.VISIBLE);
            holder.tvUnread.setText("" + chatItem.unReadCount);
        }
        // time is divided by 1000 before formatting, for example 1500000000000 becomes 1500000000.
        holder.tvTime.setText(TimeUtil.getTimeStr(chatItem.time / 1000));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChatListItemLongClickListener != null) {
                    // getLayoutPosition is read at click time, so rows shifted by removals or
                    // inserts report their current index, not the index they were bound at.
                    mOnChatListItemLongClickListener.onChatListItemClick(holder.getLayoutPosition(), chatItem);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnChatListItemLongClickListener != null) {
                    mOnChatListItemLongClickListener.onChatListItemLongClick(holder.getLayoutPosition(), chatItem);
                }
                // Consumed, so releasing the press does not also fire the plain click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return mChatList == null ? 0 : mChatList.size();
    }

    /**
     * Carries both plain-click and long-click callbacks; ChatListActivity implements it.
     */
    interface OnChatListItemLongClickListener {
        void onChatListItemClick(int position, ChatListItemBean msg);

        void onChatListItemLongClick(int position, ChatListItemBean msg);
    }

    class ChatItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgHead;
        TextView tvUnread;
        TextView tvName;
        TextView tvTime;
        TextView tvNotify;
        TextView tvContent;

        public ChatItemViewHolder(View itemView) {
            super(itemView);
            imgHead = (ImageView) itemView.findViewById(R.id.head);
            tvUnread = (TextView) itemView.findViewById(R.id.unread);
            tvName = (TextView) itemView.findViewById(R.id.name);
            tvTime = (TextView) itemView.findViewById(R.id.time);
            tvNotify = (TextView) itemView.findViewById(R.id.at_msg_notify);
            tvContent = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
