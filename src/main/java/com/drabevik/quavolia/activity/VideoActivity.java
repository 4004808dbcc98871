/*
 * Plays one video full screen from the "url" extra, using the platform VideoView with a
 * MediaController, and closes itself when playback ends or fails. A missing or empty address shows
 * a toast and finishes before any listener is set. onPause stores the position reached, and
 * onResume seeks back to it, so returning from the background continues where playback stopped.
 */
package com.drabevik.quavolia.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.drabevik.quavolia.R;

/**
 * 全屏播放视频，地址由"url"传入
 */
public class VideoActivity extends Activity {

    private VideoView mVideoView;
    private ProgressBar mLoadingView;
    /**
     * Playback position kept while the screen is in the background, in milliseconds.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mLoadingView = (ProgressBar) findViewById(R.id.pb_loading);

        String url = getIntent().getStringExtra("url");
        // TextUtils.isEmpty covers both a missing extra (null) and "", so no playback is attempted
        // with an empty URI.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "视频地址无效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoadingView.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end closes the screen; there is no replay.
                finish();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mLoadingView.setVisibility(View.GONE);
                Toast.makeText(VideoActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, and the screen finishes once with its own message.
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPosition stays 0 until the first pause, so the first resume after onCreate does not
        // restart the playback that onCreate began.
        if (mVideoView != null && mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // stopPlayback releases the player before the activity goes away.
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
