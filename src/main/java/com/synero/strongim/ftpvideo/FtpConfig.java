/*
 * Holds the FTP server address, login, remote source directory and local download subdirectory
 * used by FTPVideoListActivity.
 */
package com.synero.strongim.ftpvideo;

import android.content.Context;
import android.text.TextUtils;

import net.synero.chatinsea.util.AndroidUtil;

public class FtpConfig {
    public static final String FTP_IP = "192.168.5.1";
    public static final int FTP_PORT = 21;
    public static final String FTP_userName = "anonymous";
    public static final String FTP_password = "user@mail.example";
    public static final String FTP_src_path = "/upload";
    public static final String FTP_dest_path = "/SyneRo/nbyxt/ftpDownloadFiles";

    /** 服务器地址：meta-data "ftp_ip"，未配置时为 FTP_IP */
    public static String getFtpIp(Context context) {
        String ip = AndroidUtil.getMetaValue(context, "ftp_ip");
        return TextUtils.isEmpty(ip) ? FTP_IP : ip;
    }

    /** 服务器端口：meta-data "ftp_port"，未配置时为 FTP_PORT */
    public static int getFtpPort(Context context) {
        String port = AndroidUtil.getMetaValue(context, "ftp_port");
        return TextUtils.isEmpty(port) ? FTP_PORT : Integer.parseInt(port);
    }
}
