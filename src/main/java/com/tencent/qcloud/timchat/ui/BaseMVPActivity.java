/*
 * Gives MVP activities one shared loading dialog and one shared confirm dialog, each built on
 * first use and reused afterwards. The loading dialog is closed by dismissWaitingDialog, by a
 * delayed message handled in mHandler, or by onDestroy. The confirm dialog gets new text and
 * listeners on each show call and is closed by dismissCustomDialog or onDestroy.
 */
package com.tencent.qcloud.timchat.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.synero.strongim.R;
import com.synero.strongim.util.AlertDialog;
import com.synero.strongim.widget.LoadingDialog;

/**
 * 定制化dialog以及base的MVP Activity
 */
public abstract class BaseMVPActivity<V extends MvpView, P extends MvpPresenter<V>>
extends MvpActivity<V, P >{
    public static String TAG = BaseMVPActivity.class.getSimpleName();

    private AlertDialog mDialog;
    private LoadingDialog mLoadingDialog;

    public static final int MSG_TYPE_DISMISS_LOAD_DIALOG = 0x01;

    /**
     * Built while the activity instance is constructed, so it runs on the looper of the thread
     * creating the activity. Its one handled code closes the loading dialog, and other codes are
     * ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DISMISS_LOAD_DIALOG:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示加载对话框，如：发送中
     */
    public void showWaitingDialog(String msg) {
        // The dialog is created only once and later calls just replace its text, so a null or
        // empty msg falls back to the waiting string both at creation and on every show.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this,
                    TextUtils.isEmpty(msg) ? getResources().getString(R.string.waiting) : msg);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
        mLoadingDialog.setText(TextUtils.isEmpty(msg) ? getResources().getString(R.string.waiting) : msg);
        mLoadingDialog.setColorThird();
    }

    public void dismissWaitingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 显示有等待时长的加载对话框，如：正在登录
     */
    public void showWaitingDialog(String msg, long showTime) {
        // The creation text differs from the one-argument overload, but setText below replaces it
        // before the dialog is seen. For example, showWaitingDialog("", 3000) shows the waiting
        // string and closes it about three seconds later.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this,
                    getResources().getString(R.string.load_waiting));
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
        mLoadingDialog.setText(TextUtils.isEmpty(msg) ? getResources().getString(R.string.waiting) : msg);
        mLoadingDialog.setColorThird();
        // showTime is the delay in milliseconds before the dismiss message fires. A dismiss still
        // queued from an earlier call is removed first, so it cannot close this dialog early.
        mHandler.removeMessages(MSG_TYPE_DISMISS_LOAD_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_DISMISS_LOAD_DIALOG, showTime);
    }

    /**
     * 显示自定义对话框
     * @param title 标题
     * @param msg 显示的消息
     * @param postiveButtonText 确认按钮显示的消息
     * @param postiveButtonOnClick 确认按钮的点击监听事件
     * @param nagativeButtonText 取消按钮显示的消息
     * @param negativeButtonOnClick 取消按钮的点击监听事件
     */
    public void showCustomDialog(String title, String msg,
                                 String postiveButtonText, View.OnClickListener postiveButtonOnClick,
                                 String nagativeButtonText, View.OnClickListener negativeButtonOnClick) {
        // Both custom-dialog methods share this one instance, and each call sets the title,
        // message and both buttons again, so these always reflect the latest call.
        if (mDialog == null) {
            mDialog = new AlertDialog(this).builder();
        }
        mDialog.setTitle(title);
        mDialog.setMsg(msg);
        mDialog.setPositiveButton(postiveButtonText, postiveButtonOnClick);
        mDialog.setNegativeButton(nagativeButtonText, negativeButtonOnClick);
        mDialog.show();
    }

    /**
     * 显示自定义对话框
     * @param title 标题
     * @param msg 显示的消息
     * @param postiveButtonText 确认按钮显示的消息
     * @param postiveButtonOnClick 确认按钮的点击监听事件
     * @param nagativeButtonText 取消按钮显示的消息
     * @param negativeButtonOnClick 取消按钮的点击监听事件
     */
    public void showCustomDialogUnCancel(String title, String msg,
                                 String postiveButtonText, View.OnClickListener postiveButtonOnClick,
                                 String nagativeButtonText, View.OnClickListener negativeButtonOnClick) {
        if (mDialog == null) {
            mDialog = new AlertDialog(this).builder();
        }
        mDialog.setTitle(title);
        mDialog.setMsg(msg);
        mDialog.setPositiveButton(postiveButtonText, postiveButtonOnClick);
        mDialog.setNegativeButton(nagativeButtonText, negativeButtonOnClick);
        // This call, made on the shared instance before it is shown, is the only difference from
        // showCustomDialog.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Shows the loading dialog (creating it if needed) and then sets msg again unchanged, so an
     * empty msg ends as empty text rather than the waiting fallback.
     */
    public void setLoadingMessage(String msg) {
        showWaitingDialog(msg);
        if (mLoadingDialog != null) {
            mLoadingDialog.setText(msg);
        }
    }

    public void dismissCustomDialog() {
        if (mDialog != null) {
            mDialog.setDismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes whichever dialogs exist as the activity goes away. Each is null-checked because
        // either may never have been built.
        super.onDestroy();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mDialog != null) {
            mDialog.setDismiss();
        }
    }
}
