/*
 * Logs a user in with an SMS code and then into IM, over the shared TLSService instance.
 * smsLoginAskCode sends a code to a +86 number and records it in phoneNumber. smsLoginVerifyCode
 * checks the code, and on success the listener itself calls smsLogin with that stored number, so
 * the ask step must come first in the same instance. A TLS login success sets the last errno to 0
 * and runs doIMLogin, which copies the TLS identity into UserInfo, starts friend and group events
 * and logs into IM. Only then does the caller's onSuccess fire for the verify step. Each public
 * call replaces mCallback.
 */
package com.synero.strongim.login;

import android.content.Context;
import android.util.Log;

import com.synero.strongim.config.TencentOfflinePushConfig;
import com.synero.strongim.util.LogUtils;
import com.tencent.TIMCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.tlslibrary.service.TLSService;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSSmsLoginListener;
import tencent.tls.platform.TLSUserInfo;

public class TLSSmsLoginService {

    private static final String TAG = "TLSRegisterService";
    private TLSService tlsService;
    private Context context;
    private OnCallback mCallback;
    private String phoneNumber, verifycode;

    public interface OnCallback {
        public void onSuccess();

        public void onFail(int code, String msg);

        public void onTimeOut(int code, String msg);
    }

    public TLSSmsLoginService(Context context) {
        if (tlsService == null) {
            tlsService = TLSService.getInstance();
        }
        this.context = context;
    }

    TLSSmsLoginListener smsLoginListener = new TLSSmsLoginListener() {

        @Override
        public void OnSmsLoginAskCodeSuccess(int reaskDuration, int expireDuration) {
            if (mCallback != null) {
                mCallback.onSuccess();
            }
            LogUtils.d(TAG,"请求下发短信成功");
        }

        @Override
        public void OnSmsLoginReaskCodeSuccess(int reaskDuration, int expireDuration) {
            if (mCallback != null) {
                mCallback.onSuccess();
            }
            LogUtils.d(TAG,"重新请求下发短信成功");
        }

        @Override
        public void OnSmsLoginVerifyCodeSuccess() {
            //短信验证通过，最后一步  短信登录
            tlsService.smsLogin("86", phoneNumber, smsLoginListener);
            LogUtils.d(TAG,"短信验证通过");
        }

        @Override
        public void OnSmsLoginSuccess(TLSUserInfo userInfo) {
            TLSService.getInstance().setLastErrno(0);
            doIMLogin();   // TLS登录成功后，执行IM登录

            LogUtils.d(TAG,"TLS短信登录短信登录");
        }


        @Override
        public void OnSmsLoginFail(TLSErrInfo errInfo) {
            // -1 records that the SMS login ended in failure, while 0 is the value doIMLogin's
            // success branch checks for.
            TLSService.getInstance().setLastErrno(-1); //回调短信登录失败流程结束
            if (mCallback != null) {
                mCallback.onFail(errInfo.ErrCode, errInfo.Msg);
            }
            LogUtils.d(TAG,"短信登录失败：" + errInfo.Msg);
        }

        @Override
        public void OnSmsLoginTimeout(TLSErrInfo errInfo) {
            if (mCallback != null) {
                mCallback.onTimeOut(errInfo.ErrCode, errInfo.Msg);
            }
            LogUtils.d(TAG,"短信登录过程中任意一步都可以到达这里，顾名思义，网络超时，可能是用户网络环境不稳定，一般让用户重试即可");
        }
    };

    /**
     * 短信登录-请求下发短信
     *
     * @param phone
     */
    public void smsLoginAskCode(String phone, OnCallback callback) {
        this.mCallback = callback;

        tlsService.smsLoginAskCode("86", phone, smsLoginListener);
        // Read back in OnSmsLoginVerifyCodeSuccess to finish the login. If no code was asked for
        // in this instance, smsLogin receives null there.
        phoneNumber = phone;
        LogUtils.d(TAG,"请求发送短信验证码");

    }

    /**
     * 短信登录-短信验证
     *
     * @param code
     */
    public void smsLoginVerifyCode(String code, OnCallback callback) {
        this.mCallback = callback;
        tlsService.smsLoginVerifyCode(code, smsLoginListener);
        verifycode = code;
        LogUtils.d(TAG,"验证码短信验证");
    }


    /**
     * TLS 认证成功后，IM登录
     */
    private void doIMLogin() {
        // The identifier and signature come from the TLS login just finished, and they must be in
        // UserInfo before loginIm reads them back.
        String id = TLSService.getInstance().getLastUserIdentifier();
        UserInfo.getInstance().setId(id);
        UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(id));
        // Friend and group event setup happens before the IM login call, not after it succeeds.
        FriendshipEvent.getInstance().init();  // 初始化好友关系链
        GroupEvent.getInstance().init(); // 初始化群组管理
        LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // An IM failure reaches the caller as onFail with the IM error code and
                // description.
                Log.e(TAG, "login error : code " + code + " " + desc);
                if (mCallback != null) {
                    mCallback.onFail(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
                // Copies the identity from TLS into UserInfo again when the last TLS result was a
                // success; the caller has already been told by then.
                if (TLSService.getInstance().getLastErrno() == 0) {
                    String id = TLSService.getInstance().getLastUserIdentifier();
                    UserInfo.getInstance().setId(id);
                    UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(id));
                }
                // Offline push setup runs only after a successful IM login.
                TencentOfflinePushConfig.initOffPushConfig();
            }
        });
    }
}
