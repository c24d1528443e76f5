package com.synero.strongim.login;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * IM 登录、登出
 */
public class LoginBusiness {

    private LoginBusiness() {
    }

    /**
     * 用 TLS 签发的签名登录 IM
     *
     * @param identifier 用户帐号
     * @param userSig    TLS 签名
     * @param callBack   登录结果回调
     */
    public static void loginIm(String identifier, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identifier, userSig, callBack);
    }

    /**
     * 登出 IM
     *
     * @param callBack 登出结果回调
     */
    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
