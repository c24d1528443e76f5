/*
 * Downloads one file from a network URL to a local path on a background thread, while showing
 * progress either in a built-in horizontal progress dialog or through a CustomDialogStyle. Callers
 * register callbacks and options, then call execute(url, savePath). doInBackground streams the
 * body in 1 KB chunks and updates the shared message and total fields; onProgressUpdate reads
 * those fields to refresh the dialog. One reused Message carries the outcome code to
 * onPostExecute, which closes the dialogs and calls the success or failure callback. Cancelling
 * the built-in dialog asks for confirmation, then stops the loop through mCancleUpdate and
 * cancel(true).
 */
package org.synero.android.updateapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Takes String params (URL, save path) and passes Message objects as both progress values and
 * result, typed as Object.
 */
public class DownloadFileAsnyc extends AsyncTask<String, Object, Object>
{

    /**
     * Values for Message.what; these constant instance fields are usable as switch case labels.
     */
    public final int MSG_WHAT_DOWNLOADING = 0x0;
    public final int MSG_WHAT_DOWNLOAD_FAIL = 0x1;
    public final int MSG_WHAT_DOWNLOAD_Suc = 0x2;
    public final int MSG_WHAT_DOWNLOAD_CANCEL = 0x3;
    private Context context;
    /**
     * Replaced by the Content-Length once connected; it becomes -1 when the server sends none.
     */
    private int updateSize = Integer.MAX_VALUE;
    /**
     * Percent downloaded, written on the worker thread and read in onProgressUpdate.
     */
    private int total;
    private String downFileUrl = null;
    private String fileSavePath = null;
    /**
     * Built only when no CustomDialogStyle is set; nulled after dismissal.
     */
    ProgressDialog proDialog = null;
    AlertDialog mAltdialog = null;
    private String message;
    /**
     * Checked after each written chunk, so the loop stops at the next chunk boundary.
     */
    public boolean mCancleUpdate = false;
    /**
     * Read in onPreExecute, so call setShowDialog before execute() for it to take effect.
     */
    public boolean mIsShowDialog = true;
    private CustomDialogStyle mCustomDialogStyle;

    private OnDownSuccess onDownSuccess;

    private OnDownFail onDownFail;

    /**
     * Called on the UI thread with one argument, the save path.
     */
    public void setOnSucComplete(OnDownSuccess completed) {
        this.onDownSuccess = completed;
    }

    /**
     * Called on the UI thread with one argument, the failure message string.
     */
    public void setOnFailComplete(OnDownFail completed) {
        this.onDownFail = completed;
    }


    public void setShowDialog(boolean isShow)
    {
        mIsShowDialog = isShow;
    }

    /**
     * When set, it replaces the built-in dialog and receives every progress percent.
     */
    public void setCustomDialogStyle(CustomDialogStyle customDialogStyle)
    {
        mCustomDialogStyle = customDialogStyle;
    }

    public interface OnDownSuccess {
        void complete(Object... result);
    }

    public interface OnDownFail {
        void uncomplete(Object... result);
    }

    /**
     * The context is used for dialogs, toasts and file-size formatting.
     */
    public DownloadFileAsnyc(Context context)
    {
        this.context = context;
    }

    @Override
    protected void onPreExecute()
    {
        if (mIsShowDialog)
        {
            if (mCustomDialogStyle != null)
            {
                mCustomDialogStyle.showProgressDialog(0);
            }
            else
            {
                proDialog = new ProgressDialog(context);
                proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                proDialog.setProgress(0);
                proDialog.setTitle("请稍候...");
                proDialog.setMessage("开始下载文件...");
                proDialog.setCancelable(true);
                // Back-cancelling closes the progress dialog; this listener then asks whether to
                // stop or keep downloading.
                proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        AlertDialog.Builder altDialog = new AlertDialog.Builder(context);
                        altDialog
                                .setTitle("提示")
                                .setMessage("当前文件正在下载中是否中断下载？")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                // The flag breaks the read loop; cancel(true) makes
                                                // isCancelled() true, so onCancelled runs instead of
                                                // onPostExecute.
                                                mCancleUpdate = true;
                                                cancel(true);
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                // 如果继续下载
                                                if (proDialog != null
                                                        && !proDialog.isShowing())
                                                        {
                                                    // Cancelling closed the progress dialog, so
                                                    // continuing shows it again.
                                                    proDialog.show();
                                                        }
                                            }
                                        });
                        mAltdialog = altDialog.create();
                        mAltdialog.show();
                    }
                });
                // 进度条对话框
                proDialog.show();
            }
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        if (proDialog != null && proDialog.isShowing())
        {
            proDialog.dismiss();
            proDialog = null;
        }
        // A confirmation prompt may still be open when the task finishes.
        if (mAltdialog != null)
        {
            mAltdialog.cancel();
            mAltdialog = null;
        }

        if (mCustomDialogStyle != null)
        {
            mCustomDialogStyle.dismissProgressDialog();
        }

        // True after cancel(), whether reached directly or through onCancelled.
        if (isCancelled())
        {
            Toast.makeText(context, "您取消了下载啦！",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Every return path of doInBackground yields a Message, so the cast holds unless a
            // runtime exception escaped.
            Message msgObj = (Message) result;
            String msgStr = (String) msgObj.obj;
            switch (msgObj.what)
            {
                case MSG_WHAT_DOWNLOAD_FAIL:
                    System.out.println(msgStr);
                    if (onDownFail != null) {
                        onDownFail.uncomplete(msgStr);
                    }
                    break;
                case MSG_WHAT_DOWNLOAD_Suc:
                    if (onDownSuccess != null) {
                        // Passes the save path, not the status message.
                        onDownSuccess.complete(fileSavePath);
                    }

                    break;
                // Reached when mCancleUpdate is set without cancel(), for example by a caller
                // writing the public field.
                case MSG_WHAT_DOWNLOAD_CANCEL:
                    Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(context, msgStr, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Runs on the UI thread with doInBackground's result; since isCancelled() is true, the shared
     * cleanup only closes dialogs and shows the cancel toast.
     */
    @Override
    protected void onCancelled(Object result)
    {
        // 取消的任务不会调用 onPostExecute：同样关闭对话框并提示
        onPostExecute(result);
    }

    @Override
    protected Object doInBackground(String... params)
    {
        // Cancelled before starting: the flag makes the loop stop after its first chunk.
        if (isCancelled())
        {
            mCancleUpdate = true;
        }
        // One Message is reused for every progress publish and for the result.
        Message msgObj = new Message();
        msgObj.obj = "下载文件...";
        msgObj.what = MSG_WHAT_DOWNLOADING;
        // Needs params[0] as the URL and params[1] as the save path.
        if (params.length < 2)
        {
            msgObj.obj = "下载文件，传入的参数不对...";
            msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
        }
        else
        {
            downFileUrl = params[0];
            fileSavePath = params[1];
            // 下载保存的文件
            File myTempFile = new File(fileSavePath);
            // Removes any earlier file so a failed download leaves no stale copy behind.
            if (myTempFile.exists())
            {
                myTempFile.delete();
            }
            // 创建下载文件存储目录
            if (!BExistFolder(myTempFile.getParent()))
            {
                // Reached when the parent directory is missing and cannot be created.
                message = "无法将文件写入到指定的文件!";
                msgObj.obj = message;
                msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
            }
            else
                if (!URLUtil.isNetworkUrl(downFileUrl))
                {
                    // isNetworkUrl accepts http and https URLs only, so other schemes fail here.
                    message = "网络连接失败或无效的下载地址!";
                    msgObj.obj = message;
                    msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
                }
                else
                {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    int nowdlsize = 0;
                    try
                    {
                        // 得到输入流
                        URL myURL = new URL(downFileUrl);
                        URLConnection conn = myURL.openConnection();
                        conn.connect();
                        is = conn.getInputStream();

                        if (is == null)
                        {
                            message = "服务器端文件不存在!";
                            msgObj.obj = message;
                            msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
                        }
                        else
                        {
                            // Read after connecting; -1 when the length is unknown.
                            updateSize = conn.getContentLength();

                            // 创建文件
                            fos = new FileOutputStream(myTempFile);
                            // Reads at most 1024 bytes per pass; each pass publishes progress
                            // once.
                            byte[] buf = new byte[1024];
                            int numread;
                            while ((numread = is.read(buf)) != -1)
                            {
                                fos.write(buf, 0, numread);
                                nowdlsize += numread;
                                // Long math avoids int overflow, e.g. 30,000,000 bytes * 100
                                // exceeds Integer.MAX_VALUE; 512,000 of 1,024,000 bytes gives 50.
                                // Unknown length keeps 0.
                                total = updateSize > 0 ? (int) ((long) nowdlsize * 100 / updateSize) : 0; // 无长度头时进度未知
                                // A body longer than the declared length would pass 100, so it is
                                // held at 99.
                                if (total > 100)
                                {
                                    total = 99;
                                }
                                // Shows downloaded/total sizes, with a fixed text for the total
                                // when the length is unknown.
                                message = "文件下载中...\n[" + Formatter.formatFileSize(context, nowdlsize)
                                        + "/" + (updateSize > 0 ? Formatter.formatFileSize(context, updateSize) : "未知") + "]";
                                msgObj.obj = message;
                                msgObj.arg1 = total;
                                msgObj.what = MSG_WHAT_DOWNLOADING;

                                publishProgress(msgObj);
                                if (mCancleUpdate)
                                {
                                    Log.e("------", " Cancel  Break");
                                    break;
                                }
                            }
                            // Closed here before returning; the finally block closes again and
                            // ignores any error.
                            fos.flush();
                            fos.close();
                            is.close();

                            // Reported as CANCEL; any partial file stays at the save path.
                            if(mCancleUpdate){
                                message = "取消下载,下载中断";
                                msgObj.obj = message;
                                msgObj.arg1 = total;
                                msgObj.what = MSG_WHAT_DOWNLOAD_CANCEL;
                                return msgObj;
                            }

                            message = "文件下载完毕";
                            msgObj.obj = message;
                            msgObj.arg1 = total;
                            msgObj.what = MSG_WHAT_DOWNLOAD_Suc;
                            return msgObj;
                        }
                    }
                    catch (MalformedURLException e)
                    {
                        message = "网络连接失败或无效的下载地址!异常信息:"
                                + e.toString();
                        msgObj.obj = message;
                        msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
                    }
                    catch (FileNotFoundException ex)
                    {
                        // FileNotFoundException and MalformedURLException are subclasses of
                        // IOException, so their catch blocks must precede the general one.
                        message = "服务端文件不存在，文件存储失败! 异常信息:"
                                + ex.toString();
                        msgObj.obj = message;
                        msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
                    }
                    catch (IOException e)
                    {
                        message = "网络连接失败或无效的下载地址!异常信息:"
                                + e.toString();
                        msgObj.obj = message;
                        msgObj.what = MSG_WHAT_DOWNLOAD_FAIL;
                    }
                    finally
                    {

                        // Close errors are swallowed so they cannot replace the result set above.
                        try
                        {
                            if (fos != null)
                                fos.close();
                            if (is != null)
                                is.close();
                        }
                        catch (Exception erroe)
                        {
                        }
                    }

                }
        }
        // Reached by every failure path, with what set to MSG_WHAT_DOWNLOAD_FAIL.
        return msgObj;
    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
        // Only DOWNLOADING messages are published, so the FAIL and Suc cases below do nothing.
        Message msgObj = (Message) values[0];
        switch (msgObj.what)
        {
            case MSG_WHAT_DOWNLOADING:
                if (proDialog != null && proDialog.isShowing())
                {
                    // Uses the shared fields rather than the Message, which the worker thread may
                    // already be rewriting.
                    proDialog.setMessage(message);
                    proDialog.setProgress(total);
                }
                if (mCustomDialogStyle != null)
                {
                    // Called once per chunk, so the custom style sees repeated percents.
                    mCustomDialogStyle.showProgressDialog(total);
                }
                break;
            case MSG_WHAT_DOWNLOAD_FAIL:
                break;
            case MSG_WHAT_DOWNLOAD_Suc:
                break;
        }
        super.onProgressUpdate(values);
    }

    /**
     * 判断指定路径是否存在，不存在则建立目录
     * 
     * @param strFolder
     * @return true:存在或创建目录成功 false:创建目录失败
     */
    public boolean BExistFolder(String strFolder)
    {
        boolean result = true;
        // A null parent, as for a bare file name, counts as existing.
        if (strFolder == null)
        {
            return true;
        }
        File myFilePath = new File(strFolder);

        // exists() is also true when a plain file has that name.
        if (!myFilePath.exists())
        {
            // mkdirs creates missing parents too and returns false on failure.
            result = myFilePath.mkdirs();
        }
        return result;
    }
}
