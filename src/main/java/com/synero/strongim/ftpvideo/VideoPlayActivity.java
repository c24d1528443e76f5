/*
 * Plays a local video file whose path arrives in the "file" intent extra, using a VideoView with a
 * MediaController for play, pause and seek.
 */
package com.synero.strongim.ftpvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.synero.strongim.R;
import com.synero.strongim.common.BaseFragmentActvity;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.widget.TopBarTitleCustom;

/**
 * 视频播放相关
 *
 */

public class VideoPlayActivity extends BaseFragmentActvity {

    private VideoView mVideoView;
    private MediaController mMediaCtr; //视频控制条
    private TopBarTitleCustom mTopBarTitleCustom;
    private final String TAG = FTPVideoListActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftp_videoplay_layout);
        mTopBarTitleCustom = (TopBarTitleCustom) findViewById(R.id.title_bar);
        mMediaCtr = new MediaController(this);
        mVideoView = (VideoView) findViewById(R.id.video);
        // The controller is attached before the path is set, so it controls the video once
        // playback starts.
        mVideoView.setMediaController(mMediaCtr); //设置播放控制条

        Intent intent = getIntent();
        // A missing "file" key yields an empty string, which playVideo treats as nothing to play.
        String filepath = intent.getExtras().getString("file", "");
        playVideo(filepath);
        mTopBarTitleCustom.setTitleText("视频");
    }

    /**
     * 播放
     * @param path
     */
    private void playVideo(String path) {

        // An empty path only shows a toast; the view is left with no source, so nothing starts.
        if (!TextUtils.isEmpty(path)) {
            mVideoView.setVideoPath(path);  //设置播放路径
            // start is called right after setVideoPath, and VideoView begins playback once the
            // file is prepared.
            mVideoView.start();  //播放
            mVideoView.requestFocus(); //获取焦点
            LogUtils.d(TAG, "path=" + path);
        } else {
            Toast.makeText(this, "暂无播放内容", Toast.LENGTH_SHORT).show();

        }
    }


}
