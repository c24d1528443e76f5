package com.synero.strongim.ftp;

public enum UploadStatus {

    /**
     * 创建远程目录失败
     */
    Create_Directory_Fail,

    /**
     * 远程创建目录成功
     */
    Create_Directory_Success,

    /**
     * 上传新文件成功
     */
    Upload_New_File_Success,

    /**
     * 上传新文件失败
     */
    Upload_New_File_Failed,

    /**
     * 远程文件存在
     */
    File_Exits,

    /**
     * 远程文件大于本地文件
     */
    Remote_Bigger_Local,

    /**
     * 断点续传上传成功
     */
    Upload_From_Break_Success,

    /**
     * 断点续传上传失败
     */
    Upload_From_Break_Failed,

    /**
     * 删除远程文件失败
     */
    Delete_Remote_Faild,
}
