/*
 * Fragment base that owns one lazily created loading dialog and one reusable two-button alert,
 * with helpers to show, retitle and dismiss them. Each show call reuses the existing instance and
 * overwrites its content, skips showing while the host activity is finishing, and onDestroy
 * dismisses both.
 */
package com.synero.strongim.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.synero.strongim.R;
import com.synero.strongim.util.AlertDialog;
import com.synero.strongim.widget.LoadingDialog;

public class BaseFragment extends Fragment {
    protected Context mContext;
    protected AlertDialog mDialog;
    protected LoadingDialog mLoadingDialog;

    public void showWaitingDialog(String message) {
        if (mLoadingDialog == null) {
            // Built only on the first call, so the message given here is just the initial text;
            // the setText below replaces it on every call, with empty or null falling back to the
            // waiting string.
            mLoadingDialog = new LoadingDialog(getContext(),
                    TextUtils.isEmpty(message) ? getResources().getString(R.string.waiting) : message);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // getActivity() is dereferenced, so this must run while the fragment is attached to an
        // activity or it throws NullPointerException.
        if (!getActivity().isFinishing()) {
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
        // One AlertDialog instance serves both show variants; each call overwrites the title,
        // message, buttons and cancelability left by the previous call.
        if (mDialog == null) {
            mDialog = new AlertDialog(getContext()).builder();
        }
        mDialog.setTitle(title);
        mDialog.setMsg(msg);
        mDialog.setPositiveButton(btn_one_str, btn_one_onclick);
        mDialog.setNegativeButton(btn_two_str, btn_two_onclick);
        mDialog.setCancelable(true);
        if (!getActivity().isFinishing()) {
            mDialog.show();
        }
    }

    public void showCustomDialogUncancel(String title, String msg, String btn_one_str, View.OnClickListener btn_one_onclick
            , String btn_two_str, View.OnClickListener btn_two_onclick) {
        if (mDialog == null) {
            mDialog = new AlertDialog(getContext()).builder();
        }
        mDialog.setTitle(title);
        mDialog.setMsg(msg);
        mDialog.setPositiveButton(btn_one_str, btn_one_onclick);
        mDialog.setNegativeButton(btn_two_str, btn_two_onclick);
        mDialog.setCancelable(false);
        if (!getActivity().isFinishing()) {
            mDialog.show();
        }
    }

    public void dismissCustomDialog() {
        if (mDialog != null) {
            mDialog.setDismiss();
        }
    }

    /**
     * showWaitingDialog applies the waiting fallback for empty input, but the setText that follows
     * replaces it with message as given, so an empty message ends up shown as empty text.
     */
    public void setLoadingMessage(String message) {
        showWaitingDialog(message);
        if (mLoadingDialog != null) {
            mLoadingDialog.setText(message);
        }
    }


    /**
     * The loading dialog is dismissed only if it is currently showing; the alert is dismissed
     * whenever it was ever built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissWaitingDialog();
        dismissCustomDialog();
    }
}
