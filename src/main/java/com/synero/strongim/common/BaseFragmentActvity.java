/*
 * Activity counterpart of the fragment base: a FragmentActivity that owns one lazily built loading
 * dialog and one reusable two-button alert, uses itself as the dialog context and checks its own
 * isFinishing before showing either.
 */
package com.synero.strongim.common;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.synero.strongim.R;
import com.synero.strongim.util.AlertDialog;
import com.synero.strongim.widget.LoadingDialog;

public class BaseFragmentActvity extends FragmentActivity {
    protected Context mContext;
    protected AlertDialog mDialog;
    protected LoadingDialog mLoadingDialog;

    public void showWaitingDialog(String message) {
        if (mLoadingDialog == null) {
            // Created once; later calls keep this instance and only change its text below, where
            // an empty or null message falls back to the waiting string.
            mLoadingDialog = new LoadingDialog(this,
                    TextUtils.isEmpty(message) ? getResources().getString(R.string.waiting) : message);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!isFinishing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.waiting) : message);
        mLoadingDialog.setColorThird();
    }

    public void dismissWaitingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showCustomDialog(String title, String msg, String btn_one_str, View.OnClickListener btn_one_onclick
            , String btn_two_str, View.OnClickListener btn_two_onclick) {
        // The same AlertDialog is shared with showCustomDialogUnCancel, so each call fully resets
        // title, message, both buttons and cancelability.
        if (mDialog == null) {
            mDialog = new AlertDialog(this).builder();
        }
        mDialog.setTitle(title);
        mDialog.setMsg(msg);
        mDialog.setPositiveButton(btn_one_str, btn_one_onclick);
        mDialog.setNegativeButton(btn_two_str, btn_two_onclick);
        mDialog.setCancelable(true);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Identical to showCustomDialog except that cancelability is set to false.
     */
    public void showCustomDialogUnCancel(String title, String msg, String btn_one_str, View.OnClickListener btn_one_onclick
            , String btn_two_str, View.OnClickListener btn_two_onclick) {
        if (mDialog == null) {
            mDialog = new AlertDialog(this).builder();
        }
        mDialog.setTitle(title);
        mDialog.setMsg(msg);
        mDialog.setPositiveButton(btn_one_str, btn_one_onclick);
        mDialog.setNegativeButton(btn_two_str, btn_two_onclick);
        mDialog.setCancelable(false);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Because the closing setText uses str unchanged, an empty str overrides the waiting fallback
     * applied inside showWaitingDialog.
     */
    public void setLoadingMessage(String str) {
        showWaitingDialog(str);
        if (mLoadingDialog != null) {
            mLoadingDialog.setText(str);
        }
    }


    public void dismissCustomDialog() {
        if (mDialog != null) {
            mDialog.setDismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissWaitingDialog();
        dismissCustomDialog();
    }
}
