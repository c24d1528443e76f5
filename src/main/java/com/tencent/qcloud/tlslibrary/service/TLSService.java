/*
 * Wraps the TLS login and account helpers behind one lazily created singleton. initTlsSdk
 * configures both helpers from TLSConfiguration, and TlsBusiness.init calls it. Calls that take a
 * phone number first turn the country code and number into a TLS account string with mobile. The
 * other calls pass their arguments straight through and return the helper's int result, with the
 * outcome delivered to the given listener. SMS login and password reset each take several steps:
 * ask for a code, verify it, then log in or commit.
 */
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSPwdResetListener;
import tencent.tls.platform.TLSSmsLoginListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * TLS 登录服务：密码登录、短信登录、找回密码，保存最后登录的用户和签名
 */
public class TLSService {

    private static TLSService instance;

    private TLSLoginHelper loginHelper;
    private TLSAccountHelper accountHelper;
    /**
     * Starts at -1 and changes only through setLastErrno; nothing in this class reads it.
     */
    private int lastErrno = -1;

    private TLSService() {
        loginHelper = TLSLoginHelper.getInstance();
        accountHelper = TLSAccountHelper.getInstance();
    }

    /**
     * Synchronized so that two concurrent first calls cannot build two instances.
     */
    public static synchronized TLSService getInstance() {
        if (instance == null) {
            instance = new TLSService();
        }
        return instance;
    }

    /**
     * 初始化TLS SDK，读取本机保存的登录信息
     */
    public void initTlsSdk(Context context) {
        loginHelper.init(context, TLSConfiguration.SDK_APPID, TLSConfiguration.ACCOUNT_TYPE, TLSConfiguration.APP_VERSION);
        accountHelper.init(context, TLSConfiguration.SDK_APPID, TLSConfiguration.ACCOUNT_TYPE, TLSConfiguration.APP_VERSION);
        // COUNTRY_CODE must be all digits, or parseInt throws NumberFormatException.
        accountHelper.setCountry(Integer.parseInt(TLSConfiguration.COUNTRY_CODE));
        accountHelper.setTimeOut(TLSConfiguration.TIMEOUT);
        accountHelper.setLocalId(TLSConfiguration.LANGUAGE_CODE);
    }

    /** 国家码和手机号拼成TLS帐号，如 86-13800000000 */
    private static String mobile(String countryCode, String phone) {
        // Adds the prefix only when it is missing: ("86", "13800000000") gives "86-13800000000",
        // and passing that result again returns it unchanged. A null phone throws
        // NullPointerException.
        return phone.startsWith(countryCode + "-") ? phone : countryCode + "-" + phone;
    }

    public void setLastErrno(int errno) {
        lastErrno = errno;
    }

    public int getLastErrno() {
        return lastErrno;
    }

    /** 最后登录的用户，没有则为null */
    public String getLastUserIdentifier() {
        TLSUserInfo userInfo = loginHelper.getLastUserInfo();
        return userInfo == null ? null : userInfo.identifier;
    }

    public String getUserSig(String identifier) {
        return loginHelper.getUserSig(identifier);
    }

    /** 本机没有该用户有效的签名时需要重新登录 */
    public boolean needLogin(String identifier) {
        // A null identifier, as when getLastUserIdentifier finds no user, counts as needing login
        // without asking the helper.
        return identifier == null || loginHelper.needLogin(identifier);
    }

    public int TLSPwdLogin(String identifier, String password, TLSPwdLoginListener listener) {
        return loginHelper.TLSPwdLogin(identifier, password, listener);
    }

    public int smsLoginAskCode(String countryCode, String phone, TLSSmsLoginListener listener) {
        return loginHelper.TLSSmsLoginAskCode(mobile(countryCode, phone), listener);
    }

    public int smsLoginVerifyCode(String code, TLSSmsLoginListener listener) {
        return loginHelper.TLSSmsLoginVerifyCode(code, listener);
    }

    public int smsLogin(String countryCode, String phone, TLSSmsLoginListener listener) {
        return loginHelper.TLSSmsLogin(mobile(countryCode, phone), listener);
    }

    public int TLSPwdResetAskCode(String countryCode, String phone, TLSPwdResetListener listener) {
        return accountHelper.TLSPwdResetAskCode(mobile(countryCode, phone), listener);
    }

    public int TLSPwdResetVerifyCode(String code, TLSPwdResetListener listener) {
        return accountHelper.TLSPwdResetVerifyCode(code, listener);
    }

    public int TLSPwdResetCommit(String password, TLSPwdResetListener listener) {
        return accountHelper.TLSPwdResetCommit(password, listener);
    }
}
