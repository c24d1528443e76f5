/*
 * Logs a phone number into the TLS account service by password login and, once that succeeds, into
 * IM with the resulting user signature. doLogin adds the country prefix and starts the TLS login.
 * PwdLoginListener receives its outcome, records the last error number on TLSService, and on
 * success calls doIMLogin. doIMLogin fills the shared UserInfo singleton, initialises friendship
 * and group events and logs into IM, and the result reaches the caller through OnLoginCallback.
 * Image-code challenges go to ImgCodeActivity instead of the callback.
 */
package com.synero.strongim.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.synero.strongim.config.TencentOfflinePushConfig;
import com.synero.strongim.util.LogUtils;
import com.tencent.TIMCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.tlslibrary.activity.ImgCodeActivity;
import com.tencent.qcloud.tlslibrary.service.TLSService;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * IM 用手机号登录，内部是账号密码登录实现
 */
public class TLSAccountLoginService {

    private final static String TAG = "TLSAccountLoginService";
    /** TLS 帐号统一使用的固定密码（登录、注册、重置密码共用） */
    public static final String TLS_PASSWORD = "TLS_PASSWORD_PLACEHOLDER";

    private String username;
    private String password;
    private Context context;

    /**
     * Outcome of the whole TLS-then-IM login: TLS failures report code -1, while IM failures pass
     * the IM error code through.
     */
    public interface OnLoginCallback {
        void onSuccess();
        void onFail(int code, String errorMsg);
    }

    public TLSAccountLoginService(Context context, String username, String password, OnLoginCallback
            callback) {
        this.context = context;
        this.username = username;
        this.password = password;
        mLoginCallback = callback;
    }

    /**
     * May be null; every call site checks it before use.
     */
    private OnLoginCallback mLoginCallback;

    private TLSService tlsService;
    private PwdLoginListener pwdLoginListener;

    public void doLogin() {
        //记录用户本次登录方式
        SharedPreferences settings = context.getSharedPreferences("tencent.tls.ui.TLS_SETTING"
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("tencent.tls.ui.SETTING_LOGIN_WAY", 8);
        editor.commit();
        if(tlsService == null) {
            tlsService = TLSService.getInstance();
        }
        // Adds the prefix once: "13812345678" becomes "86-13812345678", and a name already
        // starting with "86-" is kept, so repeated calls don't stack prefixes.
        if(!username.startsWith("86-")) {
            username = "86-" + username;
        }
        //IM 登录统一使用固定密码
        LogUtils.d(TAG, "IM 用户名：" + username);
        // The constructor's password is replaced here, so every login uses TLS_PASSWORD.
        password = TLS_PASSWORD;
        LogUtils.d(TAG, "--转换-- IM 用户名：" + username);
        tlsService = TLSService.getInstance();
        pwdLoginListener = new PwdLoginListener();
        tlsService.TLSPwdLogin(username, password, pwdLoginListener);


    }


    private void doIMLogin() {

        // Copies the identifier and signature left by the TLS login into UserInfo, since IM login
        // takes both from there.
        String id = TLSService.getInstance().getLastUserIdentifier();
        UserInfo.getInstance().setId(id);
        UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(id));

        // Friendship and group events are initialised before IM login starts.
        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();

        LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.e(TAG, "login error : code " + code + " " + errorMsg);

                if (mLoginCallback != null) {
                    mLoginCallback.onFail(code, errorMsg);
                }
            }

            @Override
            public void onSuccess() {

                // The caller is told of success before UserInfo is refreshed and offline push is
                // set up.
                if (mLoginCallback != null) {
                    mLoginCallback.onSuccess();
                }

                // Errno 0 was set by OnPwdLoginSuccess; while it still holds, UserInfo is
                // refreshed from TLSService.
                if(TLSService.getInstance().getLastErrno() == 0) {
                    String id = TLSService.getInstance().getLastUserIdentifier();
                    UserInfo.getInstance().setId(id);
                    UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(id));
                }

                TencentOfflinePushConfig.initOffPushConfig();

            }
        });
    }



    class PwdLoginListener implements TLSPwdLoginListener {

        @Override
        public void OnPwdLoginSuccess(TLSUserInfo userInfo) {
            LogUtils.d(TAG, "\"登录成功--\"");
            // Marks success on the shared TLSService so doIMLogin's success path sees errno 0.
            TLSService.getInstance().setLastErrno(0);
            // 登录完成之后自动登录IM
            doIMLogin();
        }

        @Override
        public void OnPwdLoginReaskImgcodeSuccess(byte[] picData) {
            // A refreshed image code goes to the open ImgCodeActivity, not to the login callback.
            ImgCodeActivity.fillImageview(picData);
        }

        @Override
        public void OnPwdLoginNeedImgcode(byte[] picData, TLSErrInfo errInfo) {
            // Opens the image-code screen with the picture and login way 8; the login callback is
            // not called on this path.
            Intent intent = new Intent(context, ImgCodeActivity.class);
            intent.putExtra("com.tencent.tls.EXTRA_IMG_CHECKCODE", picData);
            intent.putExtra("com.tencent.tls.LOGIN_WAY", 8);
            context.startActivity(intent);
        }

        @Override
        public void OnPwdLoginFail(TLSErrInfo errInfo) {
            // Failure and timeout both set errno -1 and report code -1. TLS error code -1000 gets
            // the network-timeout label; any other code gets the generic error label.
            TLSService.getInstance().setLastErrno(-1);
            LogUtils.e(TAG, "login error : code " + errInfo.ErrCode + " " + errInfo.Msg);

            if (mLoginCallback != null) {
                mLoginCallback.onFail(-1, String.format("%s: %s", errInfo.ErrCode == -1000 ? "网络超时":"错误", errInfo.Msg));
            }
        }

        @Override
        public void OnPwdLoginTimeout(TLSErrInfo errInfo) {
            TLSService.getInstance().setLastErrno(-1);
            LogUtils.e(TAG, "login error : code " + errInfo.ErrCode + " " + errInfo.Msg);

            if (mLoginCallback != null) {
                mLoginCallback.onFail(-1, String.format("%s: %s", errInfo.ErrCode == -1000 ? "网络超时":"错误", errInfo.Msg));
            }
        }

    }
}
