package com.drabevik.quavolia.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音：把麦克风的声音录成 AMR 文件
 */
public class RecordUtil {
    /**
     * MediaRecorder.getMaxAmplitude() tops out at this value.
     */
    private static final double MAX_AMPLITUDE = 32767;

    private final String mPath;
    private MediaRecorder mRecorder;
    private boolean mIsRecording = false;

    public RecordUtil(String path) {
        mPath = path;
    }

    /**
     * Starts recording into the path given to the constructor, creating its folder if needed.
     */
    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        File parent = new File(mPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mPath);
        mRecorder.prepare();
        mRecorder.start();
        mIsRecording = true;
    }

    /**
     * Stops and releases the recorder; the file at the path is then complete.
     */
    public void stop() throws IOException {
        if (mRecorder == null) {
            return;
        }
        try {
            if (mIsRecording) {
                mRecorder.stop();
            }
        } finally {
            mRecorder.release();
            mRecorder = null;
            mIsRecording = false;
        }
    }

    /**
     * Loudness since the last call, from 0 (silence) to 1 (loudest); 0 when not recording.
     */
    public double getAmplitude() {
        if (mRecorder == null || !mIsRecording) {
            return 0;
        }
        return mRecorder.getMaxAmplitude() / MAX_AMPLITUDE;
    }
}
