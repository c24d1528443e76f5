package com.synero.strongim.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.synero.strongim.config.APPConfig;

/**
 * 网络状态
 */
public class NetUtil {

    /**
     * @return -1 无网络，0 移动网络，1 wifi，2 连着海上wifi（SSID为APPConfig.WIFI_NAME_HaiShangWifi）
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() != ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        // SSID带引号返回，如 "HaiShangWifi"
        if (ssid != null && APPConfig.WIFI_NAME_HaiShangWifi.equals(ssid.replace("\"", ""))) {
            return 2;
        }
        return 1;
    }
}
