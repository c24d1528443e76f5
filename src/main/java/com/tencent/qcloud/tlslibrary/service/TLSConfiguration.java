/*
 * Mutable static settings that TLSService.initTlsSdk passes to the helpers; a value changed after
 * that call does not reach them.
 */
package com.tencent.qcloud.tlslibrary.service;

/**
 * TLS 登录服务配置
 */
public class TLSConfiguration {
    /** 应用 id */
    public static long SDK_APPID = 1400000001;
    /** 帐号类型 */
    public static int ACCOUNT_TYPE = 10001;
    public static String APP_VERSION = "1.0";
    /** 国家码，中国 +86 */
    public static String COUNTRY_CODE = "86";
    /** 网络超时，毫秒 */
    public static int TIMEOUT = 8000;
    /** 语言：简体中文 */
    public static int LANGUAGE_CODE = 2052;
}
