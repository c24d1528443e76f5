/*
 * Wraps the TLS account helper's phone-and-password registration into three steps: request or
 * re-request an SMS code, verify the code, then commit the password. The constructor configures
 * the shared helper with app id, account type, version, country, timeout and language before any
 * step runs. Each step method stores its caller's callback in the slot for that step and clears
 * the other two, then calls the helper with the single listener this class holds. That listener
 * routes success events to the matching slot, and failure or timeout to whichever slot is set.
 */
package com.synero.strongim.register;

import android.content.Context;
import android.util.Log;

import com.tencent.qcloud.tlslibrary.service.TLSConfiguration;
import com.tencent.qcloud.tlslibrary.service.TLSService;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSPwdRegListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * Description:使用TLS完整流程（短信下发 -> 验证短信 -> 设置密码）注册流程封装
 */

public class TLSRegisterService {

    private static final String TAG = "TLSRegisterService";
    private TLSService tlsRegisterService;
    private String username;
    private String password;

    /**
     * After any step method runs, only one of these three fields is non-null; the failure and
     * timeout handlers rely on this to notify just the current step's caller.
     */
    private OnCallback mAskcodeCallback;
    private OnCallback mCheckVerifyCodeCallback;
    private OnCallback mPwdCommitCallback;
    private TLSAccountHelper accountHelper;
    private Context context;

    public TLSRegisterService(Context context) {
        if (tlsRegisterService == null) {
            tlsRegisterService = TLSService.getInstance();
        }
        // The application context is passed to the helper singleton so it does not keep a
        // reference to a short-lived activity context.
        accountHelper =
                TLSAccountHelper.getInstance().init(context.getApplicationContext(),
                        TLSConfiguration.SDK_APPID,
                        TLSConfiguration.ACCOUNT_TYPE,
                        TLSConfiguration.APP_VERSION);
        // The country code is stored as text and parsed here; a non-numeric value throws
        // NumberFormatException from the constructor.
        accountHelper.setCountry(Integer.parseInt(TLSConfiguration.COUNTRY_CODE));
        accountHelper.setTimeOut(TLSConfiguration.TIMEOUT);
        accountHelper.setLocalId(TLSConfiguration.LANGUAGE_CODE);

        this.context = context;
    }


    /**
     * 请求短信验证码
     *
     * @param phoneNumber 手机号
     * @param callback 回调结果监听
     */
    public void askRegCheckcode(String phoneNumber, OnCallback callback) {
       mAskcodeCallback = callback;
       mCheckVerifyCodeCallback = null;
       mPwdCommitCallback  = null;
        // Returns at once; the outcome arrives later through pwdRegListener, which calls back into
        // mAskcodeCallback.
        accountHelper.TLSPwdRegAskCode(phoneNumber, this.pwdRegListener);
    }

    /**
     * 重新请求短信验证码
     *
     * @param callback 回调结果监听
     */
    public void reAskRegCheckcode(OnCallback callback) {
        // Uses the same slot as askRegCheckcode, so OnPwdRegReaskCodeSuccess reports to this
        // callback. No phone number is passed, so call this after askRegCheckcode.
        mAskcodeCallback = callback;
        mCheckVerifyCodeCallback = null;
        mPwdCommitCallback  = null;
        accountHelper.TLSPwdRegReaskCode(this.pwdRegListener);
    }


    /**
     * 注册验证码验证
     *
     * @param verifyCode verifyCode    为短信验证码内容
     * @param callback 回调结果监听
     */
    public void checkRegCokde(String verifyCode, OnCallback callback) {
        mAskcodeCallback = null;
        mCheckVerifyCodeCallback = callback;
        mPwdCommitCallback  = null;
        // On success only mCheckVerifyCodeCallback is told; the ask-code callback was cleared
        // above so an old caller hears nothing.
        accountHelper.TLSPwdRegVerifyCode(verifyCode, this.pwdRegListener);
    }

    /**
     * 执行注册操作
     *
     * @param userpwd 密码
     * @param callback 回调结果监听
     */
    public void pwdRegCommit(String userpwd, OnCallback callback) {
        mAskcodeCallback = null;
        mCheckVerifyCodeCallback = null;
        mPwdCommitCallback  = callback;
        // Last step; OnPwdRegCommitSuccess gets the user info, but callers only receive onSuccess
        // without it.
        accountHelper.TLSPwdRegCommit(userpwd, this.pwdRegListener);
    }


    /**
     * Shared by all four request methods; success events ignore their arguments such as timeLimit,
     * so callers never see them.
     */
    TLSPwdRegListener pwdRegListener = new TLSPwdRegListener() {

        @Override
        public void OnPwdRegAskCodeSuccess(int userAccountType, int timeLimit) {
            if (mAskcodeCallback != null)
                mAskcodeCallback.onSuccess();
            Log.d(TAG, "OnPwdRegAskCodeSuccess: 请求下发短信成功");
        }

        @Override
        public void OnPwdRegReaskCodeSuccess(int userAccountType, int timeLimit) {
            if (mAskcodeCallback != null)
                mAskcodeCallback.onSuccess();
        }

        @Override
        public void OnPwdRegVerifyCodeSuccess() {
            if (mCheckVerifyCodeCallback != null)
                mCheckVerifyCodeCallback.onSuccess();
            Log.d(TAG, "OnPwdRegVerifyCodeSuccess: 短信验证成功");
        }

        @Override
        public void OnPwdRegCommitSuccess(TLSUserInfo userInfo) {
            if (mPwdCommitCallback != null)
                mPwdCommitCallback.onSuccess();
            Log.d(TAG, "OnPwdRegCommitSuccess: 密码设置注册成功");
        }

        @Override
        public void OnPwdRegFail(TLSErrInfo errInfo) {
            // The failure event does not name the step, so every slot is checked; because the step
            // methods clear the other slots, one callback is usually invoked.
            if (mCheckVerifyCodeCallback != null)
                mCheckVerifyCodeCallback.onFail(errInfo.ErrCode, errInfo.Msg);
            if (mAskcodeCallback != null)
                mAskcodeCallback.onFail(errInfo.ErrCode, errInfo.Msg);
            if (mPwdCommitCallback != null)
                mPwdCommitCallback.onFail(errInfo.ErrCode, errInfo.Msg);
            Log.e(TAG, "OnPwdRegFail: 密码注册失败！");
        }

        @Override
        public void OnPwdRegTimeout(TLSErrInfo errInfo) {
            // Same routing as OnPwdRegFail, but reports through onTimeOut with the error code and
            // message.
            if (mCheckVerifyCodeCallback != null)
                mCheckVerifyCodeCallback.onTimeOut(errInfo.ErrCode, errInfo.Msg);
            if (mAskcodeCallback != null)
                mAskcodeCallback.onTimeOut(errInfo.ErrCode, errInfo.Msg);
            if (mPwdCommitCallback != null)
                mPwdCommitCallback.onTimeOut(errInfo.ErrCode, errInfo.Msg);
            Log.e(TAG, "OnPwdRegTimeout: 密码注册失败！");
        }
    };

    /**
     * Every callback method runs from the listener above; onFail and onTimeOut receive ErrCode and
     * Msg from the error info unchanged.
     */
    public interface OnCallback {

        /**
         * 请求成功
         */
        void onSuccess();

        /**
         * 请求失败
         */
        void onFail(int code, String message);

        /**
         * 请求超时
         */
        void onTimeOut(int code, String message);
    }
}
