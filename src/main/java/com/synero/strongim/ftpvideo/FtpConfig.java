/*
 * Holds the FTP server address, login, remote source directory and local download subdirectory
 * used by FTPVideoListActivity.
 */
package com.synero.strongim.ftpvideo;

public class FtpConfig {
    public static final String FTP_IP = "192.168.5.1";
    public static final int FTP_PORT = 21;
    public static final String FTP_userName = "anonymous";
    public static final String FTP_password = "user@mail.example";
    public static final String FTP_src_path = "/upload";
    public static final String FTP_dest_path = "/SyneRo/nbyxt/ftpDownloadFiles";
}
