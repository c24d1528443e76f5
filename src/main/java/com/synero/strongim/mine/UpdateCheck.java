/*
 * Reads the installed app's version name and code, and compares a dotted server version name
 * against the local one. Each getter clears the shared static LastError first and fills it only on
 * failure, so it describes the most recent call.
 */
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

        // Either field being empty means no update, and beyond this check the version code plays
        // no part.
        if (serviceApkVercode.equals("") || serviceApkVername.equals("")) return false;

        final String vername = GetVersionName(context);
        String[] lv = vername.split("\\.");
        String[] sv = serviceApkVername.split("\\.");
        Log.d("XXXX", serviceApkVername + "ss" + vername);
        // 从主版本号起逐段按整数比较，第一个不同的段决定结果
        for (int i = 0; i < Math.max(lv.length, sv.length); i++) {
            // A missing segment counts as 0, so "2.0" equals "2.0.0". Local "1.2.9" and server
            // "1.10" first differ at 2 versus 10, giving true. Every segment must be a plain
            // integer, or parseInt throws NumberFormatException.
            int l = i < lv.length ? Integer.parseInt(lv[i]) : 0;
            int s = i < sv.length ? Integer.parseInt(sv[i]) : 0;
            if (l != s) {
                isNewVersion = l < s;
                break;
            }
        }

        // Stays false when every segment matches or when the local version is newer.
        return isNewVersion;


    }
}
