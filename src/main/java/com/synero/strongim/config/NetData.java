/*
 * Keys and values for parsing server responses and the version-update check, plus the default
 * update-check address.
 */
package com.synero.strongim.config;

public class NetData {
    /**
     * These five are public static but not final, so they are not compile-time constants: any code
     * can reassign them, and they cannot serve as switch case labels.
     */
    public static String GET = "get";

    public static String STATU = "STATU";
    public static String RESULT = "RESULT";
    public static String ERRORCODE = "ERRORCODE";

    public static String JSON_SUCCESS = "success";



    public static final String DEFAULT_UPDATA_CHECK_URL="http://www.vendor.example:8088/PDA/PDAUpdateWebService/AppUpDate/N_NingBoYuXinTong_GongZhong/update.aspx";

    // 版本更新配置
    public final static String JSON_MSG = "MSG";
    public final static String JSON_VERSIONCODE ="VERSIONCODE";// 版本号
    public final static String JSON_VERSIONNAME ="VERSIONNAME";// 版本名
    public final static String JSON_UPDATEURL ="UPDATEURL";// 安装包下载地址
    public final static String JSON_YWMIMA =  "YWMIMA";
    public final static String JSON_FORCE ="ISFORCE"; // 是否是强制更新
    public final static String JSON_RTXOPENANDCLOSE ="RTXOPENANDCLOSE"; // rtx开关
}
