package com.synero.strongim.ftp;

public enum DownloadStatus {
    /**
     * 远程文件不存在
     */
    Remote_File_Noexist,

    /**
     * 本地文件大于远程文件
     */
    Local_Bigger_Remote,

    /**
     * 输出断点续传文件成功
     */
    Download_From_Break_Success,

    /**
     * 输出断点续传文件失败
     */
    Download_From_Break_Failed,

    /**
     * 下载全新文件成功
     */
    Download_New_Success,

    /**
     * 下载全新文件失败
     */
    Download_New_Failed,
}
