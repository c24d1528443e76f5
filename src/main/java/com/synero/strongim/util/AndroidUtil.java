/*
 * Static helpers used across the app: phone-number and network checks, MD5 hex digests,
 * dp-to-pixel conversion, opening the SMS composer, looking up the app version, and building and
 * installing the path of a downloaded update. Update packages are saved under the external storage
 * root in UPDATE_DIR, named after the last path segment of their download URL.
 */
package com.synero.strongim.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.synero.strongim.config.APPConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 常用工具方法
 */
public class AndroidUtil {
    /** 更新文件保存目录（SD卡下） */
    private static final String UPDATE_DIR = "/SyneRo/Update/";
    /** 安装包共享用的FileProvider授权名，与更新模块使用的一致 */
    private static final String FILE_AUTHORITY = "com.istrong.im.ningbofisher.fileprovider";

    /**
     * 是否为大陆手机号（11位，以1开头）
     */
    public static boolean isMobileNO(String mobiles) {
        // Null or empty input returns false before the regex runs; matches requires the whole
        // string, not just part of it, to fit APPConfig.PHONE_REGEX.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches(APPConfig.PHONE_REGEX);
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean hasNetEnviroment(Context context) {
        // Any network state other than -1 counts as connected.
        return NetUtil.getNetWorkState(context) != -1;
    }

    /**
     * 32位小写MD5
     */
    public static String MD5(String str) {
        try {
            // The text is encoded as UTF-8 first, so the same string gives the same digest on
            // every device; a null argument throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0..255, and %02x pads to two digits, so
                // each byte gives two hex characters and the result has 32; for example, byte -1
                // gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating; for
        // example, 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 打开短信界面，收件人和内容已填好
     */
    public static void sendSms(Context context, String phone, String body) {
        // The smsto: URI fills in the recipient and the sms_body extra fills in the text;
        // startActivity throws ActivityNotFoundException when no app handles ACTION_SENDTO.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 版本名称，获取失败返回""
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 更新文件在本地保存的完整路径，文件名取自下载地址
     */
    public static String GetUpdateFileSaveFileName(String url) {
        String name = url == null ? "" : url;
        // The query string is dropped first, so "/app/x.apk?v=2" gives "x.apk".
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        // A null URL, or one that ends in '/', falls back to "update.apk".
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        return getSDCardPath() + UPDATE_DIR + name;
    }

    /**
     * 安装下载好的apk
     */
    public static void Install(String file, Activity activity) {
        org.synero.android.util.AndroidUtil.installAPK(activity, file, FILE_AUTHORITY);
    }
}
