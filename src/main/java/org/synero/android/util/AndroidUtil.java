/*
 * Static Android helpers. The version code and name share getPackageInfo and fall back to 0 or ""
 * when the lookup fails. Other helpers report external storage state and start the system
 * installer for an APK file.
 */
package org.synero.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

public class AndroidUtil
{
    /**
     * 获取当前应用的版本号
     */
    public static int getAppVersionCode(Context context)
    {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 获取当前应用的版本名称
     */
    public static String getAppVersionName(Context context)
    {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context)
    {
        try
        {
            // Flags 0 asks for no extra package data. A failed lookup is printed and yields null,
            // which both version getters turn into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SD卡是否已挂载可读写
     */
    public static boolean hasSDcardRead()
    {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 安装APK；Android N 及以上通过给定 authority 的 FileProvider 提供文件
     */
    public static void installAPK(Activity activity, String apkPath, String fileProviderAuthority)
    {
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            uri = FileProvider.getUriForFile(activity, fileProviderAuthority, apkFile);
            // Without this grant the installer could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else
        {
            uri = Uri.fromFile(apkFile);
        }
        // The APK MIME type lets the package installer resolve the intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
