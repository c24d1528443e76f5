package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.ui.TextSizeConver;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        TextView tv = new TextView(context);
        tv.setText(getSummary());
        tv.setTextSize(TextSizeConver.getTextSize());
        tv.setTextColor(Color.parseColor("#222222"));
        getBubbleView(viewHolder).addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMTextElem) {
                text.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return text.toString();
    }

    @Override
    public void save() {

    }
}
