/*
 * Adds a guarded login flow to BaseActivity: a Login object runs the steps and reports each one
 * through LoginCallback, and this class mirrors them in a loading dialog. Any failure callback
 * closes the loading dialog and opens a retry dialog; retry drops the old Login and starts again
 * with the stored credentials, while cancel ends the attempt. mLogin doubles as an in-progress
 * flag, so login() starts work only when it is null, and success clears it and mLoginDialog before
 * posting a MsgEvent. Credentials survive recreation through the saved-instance bundle.
 */
package net.synero.chatinsea.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import net.synero.chatinsea.base.mvpbase.presenter.BasePresenter;
import net.synero.chatinsea.callback.LoginCallback;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.net.Login;
import net.synero.chatinsea.widget.dialog.LoadingDialog;

public abstract class BaseLoginActivity<T extends BasePresenter> extends BaseActivity<T> implements LoginCallback {

    /**
     * Bundle keys used to restore the credentials when the activity is recreated.
     */
    public static final String KEY_username = "username";
    public static final String KEY_password = "password";

    private LoadingDialog mLoadingDialog;
    private MaterialDialog mRetryDialog = null;
    private MaterialDialog mLoginDialog = null;

    private String mUsername;
    private String mPassword;

    /**
     * Non-null while an attempt runs; cleared on success, on retry, on a retry-dialog cancel, on
     * login-prompt confirm and in onDestroy.
     */
    private Login mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, whose init hooks may start a login whose callbacks use this
        // dialog.
        mLoadingDialog = new LoadingDialog(this);
        // Restored before the init hooks run, so they see the previous credentials.
        if (savedInstanceState != null) {
            mUsername = savedInstanceState.getString(KEY_username);
            mPassword = savedInstanceState.getString(KEY_password);
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved only when both are non-empty; otherwise nothing is written and onCreate later
        // restores null for both.
        if (!TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mPassword)) {
            outState.putString(KEY_username, mUsername);
            outState.putString(KEY_password, mPassword);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Credentials are always stored so retry can reuse them, but a new Login starts only when none
     * is running; a call during an attempt just updates the stored values.
     */
    protected void login(String username, String password) {
        mUsername = username;
        mPassword = password;
        if (mLogin == null) {
            mLogin = new Login(this);
            // The callback is wired before login starts, so every step reports back to this
            // activity.
            mLogin.setLoginCallback(this);
            mLogin.login(username, password);
        }
    }

    @Override
    public void onCheckWifiStrength() {
        // First step: the loading dialog is shown here, and the later steps only change its text.
        mLoadingDialog.setTvText("正在检测海上Wifi强度...");
        mLoadingDialog.show();
    }

    @Override
    public void requstWifiInterfaceFailed() {
        // Each failure callback follows this pattern: close the loading dialog, then offer a retry
        // that names the reason.
        mLoadingDialog.cancel();
        showRetryDialog("检测Wifi失败\n是否重试？");
    }

    @Override
    public void onWifiStrengthNotSatisfy() {
        mLoadingDialog.cancel();
        showRetryDialog("当前Wifi信号不满足\n是否重试？");
    }

    @Override
    public void onRequestWaittingTime() {
        mLoadingDialog.setTvText("正在获取等待时间...");
    }

    @Override
    public void requestWaittingTimeInterfaceFailed(String msg) {
        mLoadingDialog.cancel();
        // msg comes from Login; the retry question is appended on a new line.
        showRetryDialog(msg + "\n是否重试？");
    }

    @Override
    public void onWaittingTimeTooLong() {
        mLoadingDialog.cancel();
        showRetryDialog("距发送登录请求等待时间太长\n是否重试？");
    }

    @Override
    public void onRetryTooManyTimes() {
        mLoadingDialog.cancel();
        showRetryDialog("重试超时\n是否重试？");
    }

    /**
     * Countdown ticks are ignored here; a subclass may override this to show them.
     */
    @Override
    public void onRequestWaittingTimeCountDownInterval_1Sec(long remain) {
    }

    @Override
    public void onSendLoginInfo() {
        mLoadingDialog.setTvText("正在发送北斗认证信息...");
    }

    @Override
    public void requestSendLoginInfoInterfaceFailed(String msg) {
        mLoadingDialog.cancel();
        showRetryDialog(msg + "\n是否重试？");
    }

    @Override
    public void onRequestLoginResult() {
        mLoadingDialog.setTvText("正在获取北斗认证结果...");
    }

    @Override
    public void requestLoginResultInterfaceFailed(String msg) {
        mLoadingDialog.cancel();
        showRetryDialog(msg + "\n是否重试？");
    }

    @Override
    public void onLoginSuccess(int uid) {
        showToast("北斗认证成功");
        mLoadingDialog.cancel();
        // Clearing the fields lets showLoginDialog build and show a new dialog next time, and
        // login() start a new attempt.
        mLoginDialog = null;
        mLogin = null;
        //发消息，隐藏手动登录的状态提示Dialog
        MsgEvent.post(new MsgEvent("dissmiss_login_dialog"));
    }

    private void showRetryDialog(String content) {
        // Created once and reused; each call sets a fresh pair of listeners that replaces the
        // previous pair.
        if (mRetryDialog == null) mRetryDialog = new MaterialDialog(this);
        mRetryDialog.isTitleShow(false).content(content).btnNum(2).btnText("取消", "重试").show();
        mRetryDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mRetryDialog.cancel();
                // The attempt has ended: a later prompt or login() starts a new one.
                mLogin = null;
                mLoginDialog = null;
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // mLogin must be cleared first, or login() would see an attempt still running and
                // do nothing.
                mRetryDialog.cancel();
                mLogin = null;
                login(mUsername, mPassword);
            }
        });
    }

    protected void showLoginDialog(final String username, final String passwprd) {
        // Shown only while no dialog exists; the field is cleared when the prompt is cancelled or
        // the login it starts ends, so a later call shows it again.
        if (mLoginDialog == null) {
            mLoginDialog = new MaterialDialog(this);
            // Outside touches and the back key are both disabled, so the user has to choose a
            // button.
            mLoginDialog.setCanceledOnTouchOutside(false);
            mLoginDialog.setCancelable(false);
            mLoginDialog.isTitleShow(false).content("当前检测到需要进行登录，否则将接收不到消息\n是否登录？").btnNum(2).btnText("取消", "登录").show();
            mLoginDialog.setCancelable(false);
            mLoginDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    mLoginDialog.cancel();
                    mLoginDialog = null;
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    // Like retry, this clears mLogin so login() starts afresh; mLoginDialog stays
                    // set until success or a retry-dialog cancel, which keeps this prompt from
                    // reappearing in the meantime.
                    mLoginDialog.cancel();
                    mLogin = null;
                    login(username, passwprd);
                }
            });
        }
    }

    /**
     * Cancels without clearing the field, so showLoginDialog stays blocked until success or a
     * retry-dialog cancel clears it.
     */
    protected void dissmissLoginDialog() {
        if (mLoginDialog != null) mLoginDialog.cancel();
    }

    @Override
    protected void onDestroy() {
        // Dialogs go first, then any running Login is destroyed and cleared before the base class
        // handles the presenter and its own dialogs.
        if (mRetryDialog != null) mRetryDialog.superDismiss();
        if (mLoginDialog != null) mLoginDialog.superDismiss();
        if (mLoadingDialog != null) mLoadingDialog.superDismiss();
        if (mLogin != null) {
            mLogin.destroy();
            mLogin = null;
        }
        super.onDestroy();
    }

}
