package com.synero.strongim.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class UpdateCheck {
    public static String LastError = "";

    /**
     * 获取版本号的名称。
     * <p>
     * 成功返回版本号名称，失败返回“”，可调用{@link #LastError}查看错误信息。
     */
    public static String GetVersionName(Context context) {
        LastError = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception ex) {
            LastError = "无法获取版本信息。错误信息：" + ex.getLocalizedMessage();
        }
        return "";
    }

    /**
     * 获取版本号。
     * <p>
     * 成功返回版本号，失败返回0，可调用{@link #LastError}查看错误信息。
     */
    public static int GetVersionCode(Context context) {
        LastError = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception ex) {
            LastError = "无法获取版本信息。错误信息：" + ex.getLocalizedMessage();
        }
        return 0;
    }

    /**
     * 根据返回的版本信息判断是否需要更新
     */
    public static boolean isNeedUpdate(Context context, String serviceApkVername, String serviceApkVercode) {

        boolean isNewVersion = false;

        if (serviceApkVercode.equals("") || serviceApkVername.equals("")) return false;

        final String vername = GetVersionName(context);
        float lvm = Float.parseFloat(vername.substring(0, 1));
        float svm = Float.parseFloat(serviceApkVername.substring(0, 1));
        String str1 = vername.subSequence(2, vername.length()).toString();
        String str2 = serviceApkVername.subSequence(2, serviceApkVername.length()).toString();
        Log.d("XXXX", svm + "ss" + lvm);
        float f1 = Float.parseFloat(str1);
        float f2 = Float.parseFloat(str2);
        if (f1 < f2 || lvm < svm)
            isNewVersion = true;
        else isNewVersion = false;

        return isNewVersion;


    }
}
