/*
 * Performs a blocking HTTP GET and returns the body decoded as UTF-8. Failure gives an empty
 * result and a message in the shared static LastError. Calls must run off the main thread, and
 * concurrent calls overwrite each other's LastError.
 */
package com.synero.strongim.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步http请求
 */
public class WebUtil {
    /** 最近一次请求的错误信息，成功时为"" */
    public static String LastError = "";

    /**
     * 同步GET，返回响应内容；失败返回""，错误信息见{@link #LastError}
     */
    public static String ReadUrlCon(String url) {
        // Cleared first so an earlier failure is not reported for this call. A successful empty
        // body differs from a failure only because LastError stays empty.
        LastError = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            // Any status other than 200 counts as failure, including other 2xx codes such as 204.
            if (code != HttpURLConnection.HTTP_OK) {
                LastError = "服务器返回错误：" + code;
                return "";
            }
            // Copies the stream in 4 KB chunks until read returns -1, so the whole body is held in
            // memory.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LastError = "无法读取网络数据。错误信息：" + e.getLocalizedMessage();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
