/*
 * Recognizes the sea Wifi network by its SSID, reads the signal reply of a Beidou box, and watches
 * connectivity changes to report sea Wifi connecting or disconnecting. The receiver returned by
 * registerNetWorkCallback must later be passed, with the same context, to
 * unRegisterNetWorkCallback.
 */
package net.synero.chatinsea.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.synero.strongim.config.APPConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {

    private NetUtil() {
        // 工具类, 不允许实例化
    }

    /**
     * 当前连接的 Wifi 是否为海上 Wifi（SSID 等于 APPConfig.WIFI_NAME_HaiShangWifi）
     */
    public static boolean isHaiShangWifiConnected(Context context) {
        // Gets WifiManager through the application context, because on older Android versions a
        // WifiManager obtained from an activity context can keep that activity alive.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Without location access, Android may report the SSID as "<unknown ssid>", which never
        // matches, so the result is false.
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return false;
        }
        // 系统返回的 SSID 带双引号，如 "HaiShangWifi"
        String ssid = wifiInfo.getSSID().replace("\"", "");
        return APPConfig.WIFI_NAME_HaiShangWifi.equals(ssid);
    }

    /**
     * 根据北斗盒子 /bds/t/beidouinfo/getSignalDetails 的返回判断北斗是否已连接。
     * 返回内容为 JSON 对象，北斗已连接时 "connected" 为 true，如 {"connected":true}；
     * 其它内容（空、非 JSON、无该字段或为 false）均视为未连接。
     */
    public static boolean isBeidouConnected(String signalDetailsBody) {
        if (signalDetailsBody == null) {
            return false;
        }
        try {
            // A body that is not a JSON object, such as an array or plain text, throws
            // JSONException and counts as not connected.
            return new JSONObject(signalDetailsBody).optBoolean("connected", false);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 注册网络变化广播，连上/断开海上 Wifi 时回调 callback；返回注册的广播接收者，用于注销
     */
    public static BroadcastReceiver registerNetWorkCallback(Context context, final NetCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on every connectivity broadcast, not only on sea Wifi changes, so either
                // callback may fire repeatedly with the same state. Because the broadcast is
                // sticky, it also fires once right after registering.
                if (isHaiShangWifiConnected(context)) {
                    callback.onConnectedToSeaWifi(context);
                } else {
                    callback.onDisConnectedToSeaWifi(context);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    public static void unRegisterNetWorkCallback(Context context, BroadcastReceiver receiver) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }

    public interface NetCallback {
        void onConnectedToSeaWifi(Context context);

        void onDisConnectedToSeaWifi(Context context);
    }
}
