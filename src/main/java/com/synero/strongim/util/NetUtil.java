/*
 * Turns the current connection into a small code: -1 for none, 0 for any connected non-Wi-Fi type,
 * 1 for plain Wi-Fi, and 2 for Wi-Fi that a helper in another package accepts.
 */
package com.synero.strongim.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    /**
     * @return -1 无网络，0 移动网络，1 wifi，2 连着海上wifi（SSID为APPConfig.WIFI_NAME_HaiShangWifi）
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both lead to -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Ethernet, Bluetooth and any other non-Wi-Fi type also return 0, not only mobile data.
        if (info.getType() != ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        return net.synero.chatinsea.util.NetUtil.isHaiShangWifiConnected(context) ? 2 : 1;
    }
}
