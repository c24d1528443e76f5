package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.widget.TextView;

import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        TextView tv = new TextView(context);
        tv.setText(getSummary());
        getBubbleView(viewHolder).addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    @Override
    public void save() {

    }
}
