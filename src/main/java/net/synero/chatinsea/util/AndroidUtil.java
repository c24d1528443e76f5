/*
 * Static helpers that read device and app information from a Context or open a system screen. None
 * of them keeps state. The two lookups catch expected failures and return null or a fallback
 * instead of throwing.
 */
package net.synero.chatinsea.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AndroidUtil {

    /** 取不到 IMEI 与 ANDROID_ID 时使用的固定标识 */
    private static final String DEFAULT_IMEI = "000000000000000";

    private AndroidUtil() {
        // 工具类, 不允许实例化
    }

    /**
     * 读取 application 节点下的 meta-data，不存在时返回 null
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null) {
                return null;
            }
            // Bundle.get returns whatever type the manifest value was parsed into: a numeric value
            // comes back as Integer 123, and toString turns it back into "123".
            Object value = ai.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取设备 IMEI；无权限或无电话模块时依次退回 ANDROID_ID 和固定标识，不返回 null
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) { // 未授予 READ_PHONE_STATE 或系统不再开放 IMEI
            e.printStackTrace();
        }
        // Both null and an empty string move on to the next source, so the result falls back from
        // IMEI to ANDROID_ID and finally to DEFAULT_IMEI.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return TextUtils.isEmpty(imei) ? DEFAULT_IMEI : imei;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 打开本应用的系统设置详情页（用于手动授予权限）
     */
    public static void goToAppDetailSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK or it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
