/*
 * A chainable dialog that shows only a message, using the dialog_txl layout and the
 * AlertDialogStyle theme. The constructor only stores the context and reads the default display;
 * no views exist until builder() runs. builder() must therefore be called before setMsg, show or
 * setDismiss, because they use the dialog and txt_msg that builder() creates.
 */
package com.synero.strongim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.strongim.R;

/**
 * 类描述：仿照联系人的弹窗
 */

public class AlerDialogTxl {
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


    public AlerDialogTxl(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

    }

    public void setDismiss() {//设置弹窗消失
        dialog.dismiss();
    }

    /**
     * Each call inflates a fresh view and creates a new Dialog, replacing any earlier one held by
     * this object.
     */
    public AlerDialogTxl builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_txl, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg1);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg1);

        // 定义Dialog布局和参数

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /**
     * Only an empty string is swapped for the placeholder "内容". A null msg does not equal "", so
     * it is passed straight to setText.
     */
    public AlerDialogTxl setMsg(String msg) {
        if ("".equals(msg)) {
            txt_msg.setText("内容");
        } else {
            txt_msg.setText(msg);
        }

        return this;
    }

    public void show() {
        dialog.show();
    }
}
