/*
 * Lists the .mp4 files in one remote FTP directory, downloads a tapped file to external storage
 * and opens it in VideoPlayActivity. On Android M and later it first asks for permissions through
 * AndPermission and loads the list only once they are granted; older versions load at once.
 * Listing, download and disconnect each run on their own AsyncTask and share one FTPUtil in mFtp.
 * Whichever task needs mFtp first creates it, and any task reconnects it when it is not connected.
 * The connection is closed when the activity is destroyed.
 */
package com.synero.strongim.ftpvideo;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.synero.strongim.R;
import com.synero.strongim.common.BaseFragmentActvity;
import com.synero.strongim.discover.RecycleViewDivider;
import com.synero.strongim.ftp.FTPUtil;
import com.synero.strongim.ftp.Result;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.widget.TopBarTitleCustom;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

import static com.synero.strongim.ftpvideo.FtpConfig.FTP_IP;
import static com.synero.strongim.ftpvideo.FtpConfig.FTP_PORT;
import static com.synero.strongim.ftpvideo.FtpConfig.FTP_dest_path;
import static com.synero.strongim.ftpvideo.FtpConfig.FTP_password;
import static com.synero.strongim.ftpvideo.FtpConfig.FTP_src_path;
import static com.synero.strongim.ftpvideo.FtpConfig.FTP_userName;

/**
 * FTP获取远程服务视频列表
 *
 */

public class FTPVideoListActivity extends BaseFragmentActvity {
    private RecyclerView mLvRcyView;  //视频列表展示
    private TopBarTitleCustom mTopBarTitleCustom;
    /**
     * The adapter holds this same list instance, so it is refilled in place with clear and add and
     * then announced with notifyDataSetChanged, never reassigned.
     */
    private List<FTPFile> mFtpFileList = new ArrayList<>(); //ftp服务视频列表
    private FtpflieListRecycleAdapter mMenuadapter; //适配器
    /**
     * Stays null until a background task first needs it; the listing and download tasks both
     * create it if absent and reconnect it if it is disconnected.
     */
    private FTPUtil mFtp;
    private final String TAG = FTPVideoListActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ftp_videolist_layout);

        mLvRcyView = (RecyclerView) findViewById(R.id.rcv_list);

        mTopBarTitleCustom = (TopBarTitleCustom) findViewById(R.id.title_bar);

        // The adapter is bound to the still-empty list before any permission request or load, so
        // the later in-place refill only needs a notify.
        mMenuadapter = new FtpflieListRecycleAdapter(this, mFtpFileList);
        //点击下载ftp服务上的文件，进行播放
        mMenuadapter
                .setOnItemClickListener(new FtpflieListRecycleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(FTPFile ftpFile) {
                        downloadFtpFile(ftpFile); //下载文件
                    }
                });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        mLvRcyView.setLayoutManager(linearLayoutManager);

        linearLayoutManager
                .setOrientation(LinearLayoutManager.VERTICAL);

        mLvRcyView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 20, getResources()
                .getColor(R.color.more_line_color)));

        mLvRcyView.setAdapter(mMenuadapter);
        mTopBarTitleCustom.setTitleText("视频");
        // Before M, permissions are granted at install time, so the list loads directly; otherwise
        // loading waits for the permission callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermissions();
        } else {
            initData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loadFtpList(); //请求ftp服务文件目录列表
    }

    /**
     * 断开连接
     */
    private void closeFtpConnect() {
        // Closing is network I/O, so it runs off the main thread; if mFtp was never created, the
        // task does nothing.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if (mFtp != null) {
                        mFtp.closeConnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }

    /**
     * 获取ftp文件目录列表
     */
    private void loadFtpList() {
        // The dialog is shown on the UI thread before the task starts and is dismissed in
        // onPostExecute, whatever the task returned.
        showWaitingDialog("请稍后...");
        new AsyncTask<Void, Void, List<FTPFile>>() {
            @Override
            protected List<FTPFile> doInBackground(Void... voids) {
                return getFtpList();
            }

            @Override
            protected void onPostExecute(List<FTPFile> ftpFiles) {
                super.onPostExecute(ftpFiles);
                dismissWaitingDialog();
                if (ftpFiles == null) { // 连接或读取目录失败
                    Toast.makeText(FTPVideoListActivity.this, "连接视频服务器失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The filter is case-sensitive: "clip.mp4" is kept but "clip.MP4" and "clip.avi"
                // are dropped, so a directory with only those shows the empty-data toast.
                mFtpFileList.clear();
                for (FTPFile file : ftpFiles) {
                    if (file.getName().endsWith(".mp4")) {  //只用来展示格式文件为.mp4的文件
                        mFtpFileList.add(file);
                    }
                }
                // With no matching files, the adapter is not notified and only a toast is shown.
                if (!mFtpFileList.isEmpty()) {
                    mMenuadapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(FTPVideoListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeFtpConnect(); //断开连接

    }

    /**
     * 获取ftp 上的文件目录
     *
     * @return
     */
    private List<FTPFile> getFtpList() {
        // If connecting or listing throws, callers get null, and the UI reports the connection
        // failure.
        List<FTPFile> ftpFileList = new ArrayList<FTPFile>();

        if (mFtp == null) {
            mFtp = new FTPUtil(FtpConfig.getFtpIp(FTPVideoListActivity.this), FtpConfig.getFtpPort(FTPVideoListActivity.this), FTP_userName, FTP_password);
        }
        // Runs on the AsyncTask worker thread; the IOException is printed and null is returned.
        try {
            if (!mFtp.isConnected()) {
                mFtp.openConnect();
            }
            ftpFileList = mFtp.listFiles(FTP_src_path); //url 路径为“/”时，为ftp的根目录
            for (FTPFile ftpFile : ftpFileList) {
                System.out.println("file name=" + ftpFile.getName());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return ftpFileList;

    }

    /**
     * 下载ftp服务上的文件
     *
     * @param ftpFile
     */
    private void downloadFtpFile(final FTPFile ftpFile) {
        showWaitingDialog("正在下载文件 ....");
        LogUtils.d(TAG, "downloadFtpFile()");
        // The target directory is the SD card path joined with FTP_dest_path. It is created on the
        // main thread before the download task starts, so the download writes into an existing
        // folder.
        final File localfile = new File(AndroidUtil.getSDCardPath(), FTP_dest_path);
        if (!localfile.exists())
            localfile.mkdirs();
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                // Stays null if connecting or downloading throws; onPostExecute then dismisses
                // the dialog, plays nothing and says the download failed.
                Result result = null;
                if (mFtp == null) {
                    mFtp = new FTPUtil(FtpConfig.getFtpIp(FTPVideoListActivity.this), FtpConfig.getFtpPort(FTPVideoListActivity.this), FTP_userName, FTP_password);
                }

                try {
                    if (!mFtp.isConnected()) {
                        mFtp.openConnect();
                    }
                    result = mFtp.download(FTP_src_path, ftpFile.getName(), localfile.getAbsolutePath());
                    if (result.isSucceed()) {
                        LogUtils.d(TAG, "ftp下载成功！" + localfile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return result;
            }


            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                dismissWaitingDialog();
                if (result != null) {
                    if (result.isSucceed()) {  //下载成功播放文件
                        // The played path is the local target directory joined with "/" and the
                        // remote file name, e.g. ".../ftpDownloadFiles/a.mp4" for remote "a.mp4".
                        nailtoPlay(localfile.getAbsolutePath() + "/" + ftpFile.getName());
                    }
                } else {
                    Toast.makeText(FTPVideoListActivity.this, "视频下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * 下载文件成功后，播放
     * @param localfilePath 本地文件路径
     */
    private void nailtoPlay(String localfilePath) {
        LogUtils.d(TAG, "nailtoplay=" + localfilePath);
        Intent it = new Intent(FTPVideoListActivity.this, VideoPlayActivity.class);
        // The key "file" must match the one VideoPlayActivity reads; a missing extra makes it show
        // its no-content toast.
        it.putExtra("file", localfilePath);
        startActivity(it);
    }

    //权限管理
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            if (requestCode == 100) {
               initData();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(FTPVideoListActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(FTPVideoListActivity.this, 100).show();
            }else {
                Toast.makeText(FTPVideoListActivity.this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    };

    /**
     * Asks for phone-state and external-storage-write permissions under request code 100. The
     * storage permission covers writing the downloaded video under the SD card path.
     */
    private void initPermissions() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, AndPermission never learns the result and neither listener
        // callback fires, so the list never loads on M and later.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionListener);
    }
}
