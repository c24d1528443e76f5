/*
 * Downloads a file over HTTP on its own thread and reports progress to a Handler. start launches
 * the thread, and run connects, takes the length used for the percentage from the response or from
 * maxLen, and streams the body to the local path in 4 KB chunks, sending a message each time the
 * whole-number percentage changes. The volatile state flag is shared between the caller's thread
 * and the download loop: stop or setState(0) ends the loop after its current read and suppresses
 * the final success or error message. The finally block closes the streams and disconnects.
 */
package com.synero.strongim.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新文件的线程。进度通过handler发送 what=2 的消息，Bundle中：
 * total 进度(0-100，100表示下载完成)、message 提示或错误信息、iserror 1 表示出错。
 * Thread.stop()在Android上会抛异常且不能重写，所以这里自己持有线程，stop()只是结束下载。
 */
public class UpdateThread implements Runnable {
    private static final int MSG_WHAT_DOWNFILE = 2;

    private final Activity activity;
    private final Handler handler;
    private final String url;
    private final String localFile;
    private final int maxLen;
    /**
     * The thread is created with this object as its task, so start runs run on a separate thread;
     * a Thread can be started only once, so each instance downloads at most once.
     */
    private final Thread thread = new Thread(this, "UpdateThread");
    // 1 下载中，0 停止
    private volatile int state = 1;

    /**
     * @param maxLen 服务器未返回文件长度时，用来计算进度的文件长度
     */
    public UpdateThread(Activity activity, Handler handler, String url, String localFile, int maxLen) {
        this.activity = activity;
        this.handler = handler;
        this.url = url;
        this.localFile = localFile;
        this.maxLen = maxLen;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void start() {
        thread.start();
    }

    public void stop() {
        state = 0;
        // state is cleared before the interrupt so that, if the interrupt makes the download
        // throw, the catch block sends no error message.
        thread.interrupt();
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 is reported as an error with progress 0, and nothing is
            // written locally.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                send(0, "服务器端文件不存在!", 1);
                return;
            }
            // When the server sends no length, maxLen sets the scale; for example, with maxLen
            // 2,000,000, progress reads 50 after 1,000,000 bytes.
            int fileLen = conn.getContentLength() > 0 ? conn.getContentLength() : maxLen;
            File file = new File(localFile);
            if (file.getParentFile() != null) {
                // Creates any missing parent directories so the FileOutputStream below can open
                // the file.
                file.getParentFile().mkdirs();
            }
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            long done = 0;
            int lastTotal = -1;
            int n;
            while (state != 0 && (n = is.read(buf)) != -1) {
                fos.write(buf, 0, n);
                done += n;
                // Capped at 99, so 100 is sent only after the stream ends, even when the real size
                // exceeds the length used for the scale; for example, 2,048,000 of 4,096,000 bytes
                // gives 50.
                int total = (int) Math.min(99, done * 100 / fileLen);
                // Posting only when the whole percentage changes limits a download to about 100
                // progress messages instead of one per chunk.
                if (total != lastTotal) {
                    lastTotal = total;
                    send(total, "文件下载中...\n[" + Formatter.formatFileSize(activity, done)
                            + "/" + Formatter.formatFileSize(activity, fileLen) + "]", 0);
                }
            }
            // Closing here flushes the data before completion is reported, and setting fos to null
            // stops the finally block from closing it a second time.
            fos.close();
            fos = null;
            // After a stop, the partial file stays on disk and no completion message is sent.
            if (state != 0) {
                send(100, "文件下载完毕", 0);
            }
        } catch (Exception e) {
            if (state != 0) {
                send(0, "网络连接失败或无效的下载地址!异常信息:" + e.toString(), 1);
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void send(int total, String message, int iserror) {
        // obtainMessage takes a message from the handler's pool, and the handler's thread receives
        // the messages in the order they were sent.
        Message msg = handler.obtainMessage(MSG_WHAT_DOWNFILE);
        Bundle data = new Bundle();
        data.putInt("total", total);
        data.putString("message", message);
        data.putInt("iserror", iserror);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
