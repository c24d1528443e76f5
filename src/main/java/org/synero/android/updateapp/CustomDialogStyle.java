/*
 * Paired show and dismiss calls for a waiting dialog and a progress dialog, plus one message
 * dialog.
 */
package org.synero.android.updateapp;

/**
 * 自定义检查更新/下载时的提示框。
 * 返回 true 表示已由调用方自行显示，UpdateHelper/DownloadFileAsnyc 不再显示内置的对话框。
 */
public interface CustomDialogStyle
{
    boolean showWaitingDialog(String msg);

    void dismissWaitingDialog();

    boolean showProgressDialog(int progress);

    void dismissProgressDialog();

    boolean showDialog(String msg);
}
