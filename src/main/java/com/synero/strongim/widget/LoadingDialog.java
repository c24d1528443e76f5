/*
 * A progress dialog with one line of message text. The message is set at construction and can be
 * changed or recoloured later.
 */
package com.synero.strongim.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.synero.strongim.R;

/**
 * 加载中对话框：转圈加提示文字
 */
public class LoadingDialog extends Dialog {
    private final TextView mTvMessage;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_loading);
        // setContentView must come first, or findViewById has no layout to search and the text
        // view would be null.
        mTvMessage = (TextView) findViewById(R.id.tv_loading_message);
        setText(message);
    }

    public void setText(String message) {
        mTvMessage.setText(message);
    }

    /**
     * 提示文字使用第三种配色（主题蓝）
     */
    public void setColorThird() {
        mTvMessage.setTextColor(getContext().getResources().getColor(R.color.loading_text_third));
    }
}
