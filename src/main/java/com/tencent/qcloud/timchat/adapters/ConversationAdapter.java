package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.tencent.qcloud.timchat.model.Conversation;

import net.synero.chatinsea.util.TimeUtil;

import java.util.List;

/**
 * 会话列表适配器
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {

    private int resourceId;

    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.message_time);
            viewHolder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
            viewHolder.unread = (TextView) convertView.findViewById(R.id.unread_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Conversation data = getItem(position);
        viewHolder.avatar.setImageResource(data.getAvatar());
        viewHolder.name.setText(data.getName());
        viewHolder.lastMessage.setText(data.getLastMessageSummary());
        viewHolder.time.setText(TimeUtil.getChatTimeStr(data.getLastMessageTime()));
        long unRead = data.getUnreadNum();
        if (unRead <= 0) {
            viewHolder.unread.setVisibility(View.GONE);
        } else {
            viewHolder.unread.setVisibility(View.VISIBLE);
            viewHolder.unread.setText(unRead > 99 ? "99+" : String.valueOf(unRead));
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView lastMessage;
        TextView unread;
    }
}
