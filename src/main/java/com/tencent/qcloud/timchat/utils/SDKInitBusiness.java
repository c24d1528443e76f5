/*
 * Prepares the IM SDK and TLS login service at startup and restores the last signed-in user's
 * identity into the shared UserInfo singleton. init starts both services, then copies the last
 * user identifier, its signature and a stored gender into UserInfo. isUserLogin reads that state,
 * so it is only meaningful after init has run.
 */
package com.tencent.qcloud.timchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.util.SharePreferenceUtil;
import com.tencent.TIMLogLevel;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;

/**
 * 基础业务入口
 */
public class SDKInitBusiness {
    private static SDKInitBusiness mSingleInstance = null;

    private SDKInitBusiness() {

    }

    /**
     * 获取实例
     */
    public static SDKInitBusiness getInstance() {
        if(mSingleInstance == null) {
            synchronized(SDKInitBusiness.class) {
                if(mSingleInstance == null) {
                    mSingleInstance = new SDKInitBusiness();
                }
            }
        }
        return mSingleInstance;
    }

    public void init(Context context) {
        // 读取用户配置的日志等级
        SharedPreferences pref = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Defaults to the ordinal of TIMLogLevel.ERROR when nothing has been saved under "loglvl".
        int loglvl = pref.getInt("loglvl", TIMLogLevel.ERROR.ordinal());

        // 初始化SDK基本配置
        InitBusiness.start(context, loglvl);
        // 初始化TLS基本配置
        TlsBusiness.init(context);

        // TlsBusiness.init must run first, because the identifier and signature are read back from
        // TLSService.
        String id = TLSService.getInstance().getLastUserIdentifier();
        UserInfo.getInstance().setId(id);
        UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(id));
        // Defaults to 1 when no gender is stored, and reads from the application context rather
        // than the one passed in.
        int gender = SharePreferenceUtil.getInstance(BaseApplication.getContext()).getInt("gender",1);
        UserInfo.getInstance().setGender(gender);
    }

    public boolean isUserLogin() {
        // Counts as logged in only when an id was restored and TLS reports that this id needs no
        // fresh login.
        return (UserInfo.getInstance().getId() != null
                && !TLSService.getInstance().needLogin(UserInfo.getInstance().getId()));
    }

}
