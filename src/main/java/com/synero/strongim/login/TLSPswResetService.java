/*
 * Drives a three-step password reset over the shared TLSService instance. pwdResetAskCode sends an
 * SMS code to a +86 number, pwdResetVerifyCode checks that code, and pwdResetCommit sets the new
 * password. All three pass the same pwdResetListener, which turns each TLS result into one of the
 * caller's OnCallback methods. Each call replaces mCallback, so results go to whichever callback
 * was passed last. Every successful step reports the same onSuccess, so the caller has to track
 * which step it is on.
 */
package com.synero.strongim.login;

import android.content.Context;

import com.synero.strongim.util.LogUtils;
import com.tencent.qcloud.tlslibrary.service.TLSService;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSPwdResetListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * <p>找回密码</p>
 */
public class TLSPswResetService {

    private static final String TAG = "TLSPswResetService";
    private TLSService tlsPswResetService;
    private Context context;
    /**
     * Overwritten by each public method. It is null only before the first call, and in that case
     * listener results are just logged.
     */
    private OnCallback mCallback;
    private String phoneNumber;

    /**
     * Every successful step maps to onSuccess with no data, so the send-again interval and code
     * lifetime that TLS reports are not passed on.
     */
    public interface OnCallback {
        public void onSuccess();

        public void onFail(int code, String msg);

        public void onTimeOut(int code, String msg);
    }

    public TLSPswResetService(Context context) {
        if (tlsPswResetService == null) {
            tlsPswResetService = TLSService.getInstance();
        }
        this.context = context;
    }

    /**
     * Shared by all three steps. A first code request and a repeated one both end in onSuccess.
     */
    TLSPwdResetListener pwdResetListener = new TLSPwdResetListener() {

        /**
         * 找回密码-请求下发短信成功回调
         *
         * @param reaskDuration 可再次请求下发短信时长
         * @param expireDuration 下发验证码的有效期，单位 秒
         */
        @Override
        public void OnPwdResetAskCodeSuccess(int reaskDuration, int expireDuration) {
            if (mCallback != null){
                mCallback.onSuccess();
            }
            LogUtils.d(TAG, "请求下发短信成功");
        }

        /**
         * 找回密码-重新请求下发短信成功回调
         *
         * @param reaskDuration 可再次请求下发短信时长
         * @param expireDuration 下发验证码的有效期，单位 秒
         */
        @Override
        public void OnPwdResetReaskCodeSuccess(int reaskDuration, int expireDuration) {
            if (mCallback != null){
                mCallback.onSuccess();
            }
            LogUtils.d(TAG, "重新请求下发短信成功");
        }

        /**
         * 找回密码-短信验证成功回调
         */
        @Override
        public void OnPwdResetVerifyCodeSuccess() {
            if (mCallback != null){
                mCallback.onSuccess();
            }
            LogUtils.d(TAG, "短信验证通过");
        }

        /**
         * 找回密码-重置密码成功回调
         *
         * @param userInfo
         */
        @Override
        public void OnPwdResetCommitSuccess(TLSUserInfo userInfo) {
            if (mCallback != null){
                mCallback.onSuccess();
            }
            LogUtils.d(TAG, "重置密码成功");
        }

        /**
         * 找回密码-失败回调
         * @param tlsErrInfo 错误码和错误信息
         */
        @Override
        public void OnPwdResetFail(TLSErrInfo tlsErrInfo) {
            // ErrCode and Msg are passed through unchanged from TLSErrInfo.
            if (mCallback != null){
                mCallback.onFail(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
            }
            LogUtils.d(TAG, "重置密码失败：" + tlsErrInfo.Msg);
        }

        /**
         * 找回密码-超时回调
         *@param tlsErrInfo 错误码和错误信息
         */
        @Override
        public void OnPwdResetTimeout(TLSErrInfo tlsErrInfo) {
            // Timeouts from any step go to onTimeOut rather than onFail.
            if (mCallback != null){
                mCallback.onTimeOut(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
            }
            LogUtils.d(TAG, "重置密码过程中任意一步都可以到达这里，顾名思义，网络超时，可能是用户网络环境不稳定，一般让用户重试即可");
        }
    };

    /**
     * 找回密码-请求下发短信
     *
     * @param phone
     */
    public void pwdResetAskCode(String phone,OnCallback onCallback) {
        // The callback is swapped before the request starts, so a late result from an earlier step
        // would reach this new callback.
        this.mCallback = onCallback;
        //使用中国 +86 国家码
        tlsPswResetService.TLSPwdResetAskCode("86", phone, pwdResetListener);
        // Stored only after the request is issued; the TLS call itself receives phone directly.
        this.phoneNumber = phone;
        LogUtils.d(TAG,"请求发送短信验证码");

    }

    /**
     * 找回密码-短信验证
     *
     * @param code
     */
    public void pwdResetVerifyCode(String code,OnCallback onCallback) {
        this.mCallback = onCallback;
        tlsPswResetService.TLSPwdResetVerifyCode(code, pwdResetListener);
    }

    /**
     * 找回密码-重置密码
     *
     * @param pwd
     */
    public void pwdResetCommit(String pwd,OnCallback onCallback) {
        this.mCallback = onCallback;
        tlsPswResetService.TLSPwdResetCommit(pwd, pwdResetListener);
    }
}
