/*
 * A chainable confirm dialog. The call order is: constructor, builder(), any setters, then show().
 * builder() inflates view_alertdialog, hides the title, message, both buttons and the divider, and
 * sizes the panel. Each setter stores text and records a show flag. show() runs setLayout, which
 * turns those flags into visibility and button backgrounds just before the dialog appears. Each
 * button runs its listener and then dismisses the dialog.
 */
package com.synero.strongim.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.strongim.R;

/**
 * 描述：弹窗
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;

    private Display display;
    private ImageView linexian;

    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;


    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

    }

    public void setDismiss() {//设置弹窗消失
        dialog.dismiss();
    }

    /**
     * Every optional part starts hidden, so only the setters, through setLayout, can reveal it.
     * That keeps parts that were never set out of view.
     */
    public AlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);
        linexian = (ImageView) view.findViewById(R.id.linexian);

        // 定义Dialog布局和参数

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        //设置弹窗的大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.65), LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * An empty or null title sets the placeholder "标题" but keeps the title hidden and showTitle
     * false. setLayout may still show the fallback "提示" title.
     */
    public AlertDialog setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            txt_title.setText("标题");
            txt_title.setVisibility(View.GONE);
            showTitle = false;
        } else {
            showTitle = true;
            txt_title.setText(title);
        }

        return this;
    }

    /**
     * This works like setTitle: empty or null text leaves the message hidden, with "内容" set only
     * as unseen text.
     */
    public AlertDialog setMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            txt_msg.setText("内容");
            txt_msg.setVisibility(View.GONE);
            showMsg = false;
        } else {
            showMsg = true;
            txt_msg.setText(msg);
        }
        return this;
    }

    /**
     * This replaces the message's layout params with full width and 18-pixel top and bottom
     * margins (setMargins takes pixels). It needs builder() to have run first.
     */
    public AlertDialog setMsgcolor(int msgcolor) {

        txt_msg.setTextColor(msgcolor);
        txt_msg.setTop(0);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 18, 0, 18);
        txt_msg.setLayoutParams(param);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setbackground(int draw) {
        lLayout_bg.setBackgroundResource(draw);
        return this;
    }

    /**
     * Empty text leaves the button hidden, because showPosBtn is false, even though the click
     * handler is still attached. A null listener is allowed, and the click then only dismisses.
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {

        if (TextUtils.isEmpty(text)) {
            btn_pos.setText("确定");
            showPosBtn = false;

        } else {
            showPosBtn = true;
            btn_pos.setText(text);
        }

        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();

            }
        });
        return this;
    }

    /**
     * This hides linexian, which is a separate view from img_line. img_line is the divider that
     * setLayout shows between two buttons.
     */
    public AlertDialog setlineGone() {
        linexian.setVisibility(View.GONE);
        return this;
    }

    /**
     * This mirrors setPositiveButton, with the placeholder "取消" and the showNegBtn flag.
     */
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {

        if (TextUtils.isEmpty(text)) {
            btn_neg.setText("取消");
            showNegBtn = false;
        } else {
            showNegBtn = true;
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * Turns the flags into visible views. With neither title nor message, the title "提示" is shown.
     * With both buttons, they get the left and right selectors and the divider appears. With one
     * button, it gets the single selector.
     */
    private void setLayout() {
        //标题和内容都不显示
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }
        //标题是否显示
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        //内容是否显示
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        // 按钮是否显示
        if (!showPosBtn && !showNegBtn) {
        }
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        // These final lines set each button's visibility straight from its flag, whatever the
        // branches above did. With both flags false, both buttons stay hidden.
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * setLayout must run first, because builder() hid every optional part and only setLayout
     * reveals the parts that were set.
     */
    public void show() {
        setLayout();
        dialog.show();
    }
}
