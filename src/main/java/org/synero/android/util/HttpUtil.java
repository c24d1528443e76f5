/*
 * Blocking GET helper built on one shared OkHttpClient with 15 s connect and 30 s read timeouts.
 * Because execute() blocks, callers must run it off the Android main thread.
 */
package org.synero.android.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil
{
    /**
     * A single client lets its connection pool be reused across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 同步 GET 请求，返回响应内容；请求失败或非 2xx 时返回 null
     */
    public static String methodGet(String url)
    {
        try
        {
            Request request = new Request.Builder().url(url).get().build();
            Response response = CLIENT.newCall(request).execute();
            try
            {
                if (!response.isSuccessful() || response.body() == null)
                    return null;
                return response.body().string();
            } finally
            {
                // Closing in finally releases the connection even on the early null return.
                response.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
