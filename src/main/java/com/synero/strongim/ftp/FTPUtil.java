/*
 * Wraps one commons-net FTPClient per instance with a fixed host, port and credentials, and
 * openConnect must succeed before listFiles or download are used. openConnect connects, checks the
 * greeting reply, logs in, and then switches to passive mode and binary transfers; if any step
 * fails it disconnects and throws IOException. download builds the remote path, streams the file
 * into the local directory under the same name, and deletes the local copy when the transfer
 * fails. closeConnect logs out and disconnects only while a connection is open.
 */
package com.synero.strongim.ftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * FTP工具类：连接、列目录、下载（基于 commons-net 的 FTPClient）
 */
public class FTPUtil {

    private final String hostName;
    private final int serverPort;
    private final String userName;
    private final String password;
    private final FTPClient ftpClient = new FTPClient();

    public FTPUtil(String hostName, int serverPort, String userName, String password) {
        this.hostName = hostName;
        this.serverPort = serverPort;
        this.userName = userName;
        this.password = password;
    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        return ftpClient.isConnected();
    }

    /**
     * 连接并登录 FTP 服务器，使用被动模式、二进制传输
     */
    public void openConnect() throws IOException {
        // The encoding is set before connect so the control channel uses UTF-8 for file names from
        // the first command.
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.connect(hostName, serverPort);
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
            closeConnect();
            throw new IOException("connect fail: " + ftpClient.getReplyString());
        }
        if (!ftpClient.login(userName, password)) {
            // The reply is read before closeConnect because logout would replace the reply string.
            String reply = ftpClient.getReplyString();
            closeConnect();
            throw new IOException("login fail: " + reply);
        }
        // Binary type keeps files byte-for-byte instead of converting line endings.
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
    }

    /**
     * 退出登录并断开连接
     */
    public void closeConnect() throws IOException {
        if (ftpClient.isConnected()) {
            try {
                ftpClient.logout();
            } finally {
                // The finally block makes sure disconnect runs even when logout throws; the
                // exception from logout still reaches the caller.
                ftpClient.disconnect();
            }
        }
    }

    /**
     * 列出远程目录下的文件
     *
     * @param remotePath 远程目录，“/”为ftp的根目录
     */
    public List<FTPFile> listFiles(String remotePath) throws IOException {
        FTPFile[] files = ftpClient.listFiles(remotePath);
        // The result is copied into an ArrayList so callers get a list they can resize, which the
        // fixed-size Arrays.asList view does not allow.
        return new ArrayList<FTPFile>(Arrays.asList(files));
    }

    /**
     * 下载远程目录下的文件到本地目录（同名文件）
     *
     * @param remotePath 远程目录
     * @param fileName   文件名
     * @param localPath  本地目录
     */
    public Result download(String remotePath, String fileName, String localPath) throws IOException {
        // Joins the parts with exactly one slash, so "/video" + "a.mp4" and "/video/" + "a.mp4"
        // both give "/video/a.mp4".
        String remoteFile = remotePath.endsWith("/") ? remotePath + fileName : remotePath + "/" + fileName;
        File localFile = new File(localPath, fileName);
        boolean succeed;
        // Creates the local file or truncates an existing one; if the local directory does not
        // exist, this throws FileNotFoundException before any transfer starts.
        OutputStream out = new FileOutputStream(localFile);
        try {
            succeed = ftpClient.retrieveFile(remoteFile, out);
        } finally {
            out.close();
        }
        if (!succeed) {
            // The stream was already closed above, so the file is not held open while it is
            // deleted.
            localFile.delete(); //下载失败，删除不完整的文件
        }
        return new Result(succeed);
    }
}
