/*
 * Binds chat messages to list rows that all share one layout with left and right panels. getView
 * inflates or reuses a row and its holder, hides the time, the system line and both panels, then
 * lets the Message decide which parts to show and fill. The holder is public and static so Message
 * implementations can reach the row's views.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.strongim.R;
import com.tencent.qcloud.timchat.model.Message;

import java.util.List;

/**
 * 聊天界面适配器：每条消息自己决定怎样显示
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    private int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's XML layout params are not applied and the
            // list gives the row default params.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.systemMessage = (TextView) convertView.findViewById(R.id.systemMessage);
            viewHolder.leftPanel = convertView.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = convertView.findViewById(R.id.rightPanel);
            viewHolder.leftMessage = (RelativeLayout) convertView.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) convertView.findViewById(R.id.rightMessage);
            viewHolder.sender = (TextView) convertView.findViewById(R.id.sender);
            viewHolder.sending = (ProgressBar) convertView.findViewById(R.id.sending);
            viewHolder.error = (ImageView) convertView.findViewById(R.id.sendError);
            // The holder is stored in the tag, so a recycled row skips all the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            // Every recycled row must come from this adapter with the same layout, or the cast
            // fails.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //复用的行先全部隐藏，不显示内容的消息（如透传消息）不会留下上一条的内容
        viewHolder.time.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.GONE);
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        // showMessage must turn on whatever it needs, since the row was just hidden. leftMessage,
        // rightMessage, sender, sending and error are not reset here, so showMessage must set
        // them.
        getItem(position).showMessage(viewHolder, getContext());
        return convertView;
    }

    /**
     * Filled once for each inflated row. An id missing from the layout leaves its field null.
     */
    public static class ViewHolder {
        public TextView time;
        public TextView systemMessage;
        public View leftPanel;
        public View rightPanel;
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public TextView sender;
        public ProgressBar sending;
        public ImageView error;
    }
}
