/*
 * A bottom popup for recording a voice clip by holding a button, then replaying, keeping or
 * deleting it. An int state moves from NO to ING on touch-down. It leaves ING when the finger
 * lifts (back to NO if the clip is too short), when the gesture is cancelled, or when a background
 * timer hits the time limit. It toggles between ED and PLAYING on taps of the play icon. The timer
 * thread and the UI thread share the state, the elapsed time and the RecordUtil, and the limit
 * notice reaches the UI through mRecordHandler. Finish passes whole seconds and the path to
 * OnRecordSuccessListener; delete resets to NO and notifies OnRecordDeleteListener.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.RecordUtil;

import java.io.IOException;
import java.util.UUID;

public class ForumPostVoiceWindow extends PopupWindow implements View.OnClickListener{
    private Context mContext;
    /**
     * Values of mRecord_State. PLAYING is reached only from ED through the play icon, and it
     * returns to ED when playback ends, is stopped or the window closes.
     */
    private static final int STATE_RECORD_NO = 0;
    private static final int STATE_RECORD_ING = 1;
    private static final int STATE_RECORD_ED = 2;// 录音结束
    private static final int STATE_PLAYING = 3;
    private int mPlayCurrentPosition;
    private boolean mPlayState;
    /**
     * The timer thread reads this in a loop. Because it is volatile, a UI-thread write of any
     * value other than ING ends that loop within about 200 ms.
     */
    private volatile int mRecord_State = STATE_RECORD_NO;
    private LinearLayout mVoiceLinearLayout;
    private TextView mRecordTime;
    private ImageView mRecordImageView;
    private ImageView mPlayImageView;
    private RecordUtil mRecordUtil;
    private double mRecord_Volume;
    /**
     * Elapsed seconds, raised in steps of 0.2 by the timer thread and read on touch-up. It is
     * shown and reported truncated to whole seconds, so 7.8 s displays as 7''.
     */
    public volatile float mRecord_Time;
    /**
     * The current clip's path. It is the one given to the constructor, a new file under PATH on
     * each touch-down, or null after a failed start or a delete.
     */
    public String mRecordPath;
    private MediaPlayer mediaPlayer;
    /**
     * On touch-up, clips of MIN_TIME seconds or less are discarded. The timer stops at MAX_TIME,
     * which is 2 * 60 = 120 seconds.
     */
    private static final int MIN_TIME = 1;
    private static final int MAX_TIME = 2 * 60;
    /**
     * Each new recording is written here under a random UUID name with the .amr extension.
     */
    private static final String PATH = "/sdcard/quavolia/Voice/";

    private OnRecordSuccessListener mOnRecordSuccessListener = null;
    private OnRecordDeleteListener mOnRecordDeleteListener = null;

    private TextView mFinishBtn;
    private TextView mDeleteBtn;
    private View mActionLayout;
    private float downY;
    /**
     * Cleared by a far enough upward slide. Touch-up reads it to decide whether to keep the clip,
     * and it is set back to true on the touch-up and time-limit paths.
     */
    private boolean keepRecording = true;
    private int mMINVolume;
    private int mMAXVolume;
    /**
     * A non-empty recordPath opens the window with that clip ready to play, and recordTime is
     * shown as its length.
     */
    public ForumPostVoiceWindow(Context context,String recordPath,float recordTime) {
        super(context);
        mContext=context;
        mRecord_Time = recordTime;
        mRecordPath = recordPath;
        initWindow();
    }

    private void initWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.window_forum_post_voice,null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        // The transparent background, together with focusable and outside-touchable above, lets a
        // touch outside close the window, which runs the cleanup in dismiss().
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.BottomPopUpWindowAnim);

        //初始化控件
        mVoiceLinearLayout = contentView.findViewById(R.id.voiceLinearLayout);
        mRecordTime = contentView.findViewById(R.id.voice_record_time);
        mRecordImageView = contentView.findViewById(R.id.voice_record_btn);
        mPlayImageView = contentView.findViewById(R.id.voice_play_btn);
        mActionLayout = contentView.findViewById(R.id.voice_action_layout);
        mFinishBtn = contentView.findViewById(R.id.voice_finish_btn);
        mDeleteBtn = contentView.findViewById(R.id.voice_delete_btn);

        mFinishBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mPlayImageView.setOnClickListener(this);

        //判断原数据是否有录音
        if (!TextUtils.isEmpty(mRecordPath)){
            // Starting in ED makes the play icon work at once and shows the finish and delete
            // actions. The record button is hidden, so no new recording can start until delete
            // shows it again.
            mRecord_State=STATE_RECORD_ED;
            mRecordTime.setText((int)mRecord_Time+"''");
            mPlayImageView.setVisibility(View.VISIBLE);
            mRecordImageView.setVisibility(View.GONE);
            mActionLayout.setVisibility(View.VISIBLE);
        }
        // 4.5 dp and 65 dp converted to pixels for the screen density. For example, density 2.0
        // gives (int) 9.0 = 9 and 130 px.
        mMINVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics());
        mMAXVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, mContext.getResources().getDisplayMetrics());
        setListener();
    }

    /**
     * Anchored at the bottom-right of the parent's window with no offset. Because the width is
     * match parent, it lies along the bottom edge. A call while showing dismisses it instead.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    private void setListener() {

        mRecordImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.w("IVoiceLayout", "==" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 手指初次接触屏幕时要发生的事件
                        // Ignored while already recording, so a repeated down event cannot start a
                        // second recorder or timer thread.
                        if (mRecord_State!=STATE_RECORD_ING) {
                            downY = event.getY();
                            Log.w("IVoiceLayout", "ACTION_DOWN=" + downY);
                            mRecordTime.setText("松开手指发送录音,向上滑动取消录音");
                            mRecord_State=STATE_RECORD_ING;
                            // A fresh file for every press, so a new take never writes over an
                            // earlier file.
                            mRecordPath=PATH+UUID.randomUUID().toString()+".amr";
                            mRecordUtil = new RecordUtil(mRecordPath);
                            try {
                                mRecordUtil.start();
                                mRecord_Volume = mRecordUtil.getAmplitude();
                                mRecord_Volume = 0;
                            } catch (Exception e) {
                                Log.w("IVoiceLayout", "record start failed", e);
                                // A failed start rolls back to NO with no path. The break below
                                // leaves the switch before the timer thread is created.
                                mRecord_State = STATE_RECORD_NO;
                                mRecordPath = null;
                                mRecordTime.setText("按住说话");
                                break;
                            }
                            // Reset before the thread starts, so the limit check counts from zero
                            // for this press.
                            mRecord_Time = 0;
                            // Timer thread. Every 200 ms it adds 0.2 s and posts message 1. Once
                            // MAX_TIME is reached it posts message 0 once and stops; it also stops
                            // when the state leaves ING.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 判断是否记录时间
                                    while (mRecord_State==STATE_RECORD_ING) {
                                        // 120 s is reached after about 600 ticks of 0.2 s. The
                                        // thread then posts message 0 and exits, leaving the
                                        // handler to finish the recording on the UI thread.
                                        if (mRecord_Time>=MAX_TIME){
                                            mRecordHandler.sendEmptyMessage(0);
                                            break;
                                        }else try {
                                            Thread.sleep(200);
                                            mRecord_Time += 0.2;
                                            // Rechecked after the sleep, because a touch-up during
                                            // those 200 ms may already have stopped the recorder.
                                            if (mRecord_State==STATE_RECORD_ING){// 如果记录音量大小
                                                mRecord_Volume = mRecordUtil.getAmplitude();
                                                mRecordHandler.sendEmptyMessage(1);
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:// 手指松开屏幕时要发生的事件
                        // Only a press that really started recording is handled here; a failed
                        // start left the state at NO.
                        if (mRecord_State==STATE_RECORD_ING) {
                            Log.w("IVoiceLayout", "ACTION_UP");
                            mRecord_State = STATE_RECORD_ED;
                            mRecordTime.setText("");
                            // For example, a press of about 0.6 s is discarded, while one of 1.4 s
                            // is kept.
                            if (mRecord_Time <= MIN_TIME) {// 录音过短
                                mRecordTime.setText("录音时间过短");
                                // Back to NO, so the record button, which is still visible, can
                                // start a new press.
                                mRecord_State = STATE_RECORD_NO;
                                mRecord_Time = 0;
                                keepRecording = true;
                                try {
                                    if (mRecordUtil != null) {
                                        mRecordUtil.stop();
                                    }
                                    mRecord_Volume = 0;
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    if (mRecordUtil != null) {
                                        mRecordUtil.stop();
                                    }
                                    mRecord_Volume = 0;
                                    // keepRecording is false when the finger slid far enough up.
                                    // The recording is still stopped, but the view stays in
                                    // record mode.
                                    if (keepRecording) {
                                        Logger.logError("录音成功");
                                        mRecord_State=STATE_RECORD_ED;
                                        mRecordTime.setText((int)mRecord_Time+"''");
                                        mRecordImageView.setVisibility(View.GONE);
                                        mPlayImageView.setVisibility(View.VISIBLE);
                                        mActionLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        Logger.logError("录音成功，已取消");
                                        mRecordTime.setText("按住说话");
                                    }
                                    // Reset so the next press starts out keeping its clip.
                                    keepRecording = true;
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:// 手指在屏幕上滑动时要发生的事件
                        // getY is relative to the record button, so a value below -200 means the
                        // finger is more than 200 px above its top edge. Once cleared,
                        // keepRecording stays false for this press even if the finger moves back
                        // down.
                        float moveY=event.getY();
                        if (moveY<-200){
                            mRecordTime.setText("释放取消录音");
                            keepRecording = false;
                        }
                        Log.w("IVoiceLayout", "ACTION_MOVE=" + moveY);
                        break;
                    case MotionEvent.ACTION_CANCEL:// 手势被取消时要发生的事件
                        // Leaving ING also ends the timer loop. The recorder is stopped and the
                        // record button is made visible.
                        if (mRecord_State==STATE_RECORD_ING) {
                            mRecord_State = STATE_RECORD_ED;
                            mRecordImageView.setVisibility(View.VISIBLE);
                            mRecordTime.setText("录音时间过短");
                            try {
                                if (mRecordUtil != null) {
                                    mRecordUtil.stop();
                                }
                                mRecord_Volume = 0;
                            } catch (Exception e) {
                            }
                            Log.w("IVoiceLayout", "ACTION_CANCEL");
                        }
                        break;
                }
                return false;
            }

        });
    }
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the window, and
     * the timer thread's messages are handled there. Message 0, sent at the time limit, finishes
     * the take as a kept clip, but only while the state is still ING, so a touch-up that arrived
     * first wins.
     */
    Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mRecord_State==STATE_RECORD_ING) {
                        mRecord_State=STATE_RECORD_ED;
                        try {
                            mRecordUtil.stop();
                            mRecord_Volume = 0;
                        } catch (Exception e) {
                        }
                        keepRecording = true;
                        mRecordTime.setText((int)mRecord_Time+"''");
                        mRecordImageView.setVisibility(View.GONE);
                        mPlayImageView.setVisibility(View.VISIBLE);
                        mActionLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    @Override
    public void dismiss() {
        // An active recording is stopped and dropped back to NO. Leaving ING also ends the timer
        // loop.
        if (mRecord_State == STATE_RECORD_ING) {
            mRecord_State = STATE_RECORD_NO;
            mRecordTime.setText("按住说话");
            try {
                if (mRecordUtil != null) {
                    mRecordUtil.stop();
                }
                mRecord_Volume = 0;
            } catch (Exception e) {
            }
        }
        // The player is released before the state check below, so closing during playback leaves
        // an ED clip that can be played again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mRecord_State == STATE_PLAYING) {
            mRecord_State = STATE_RECORD_ED;
            mPlayImageView.setImageResource(R.drawable.play_voice_play);
        }
        super.dismiss();
    }

    public void setOnRecordSuccessListener(OnRecordSuccessListener onRecordSuccessListener){
        mOnRecordSuccessListener = onRecordSuccessListener;
    }

    public void setOnRecordDeleteListener(OnRecordDeleteListener onRecordDeleteListener){
        mOnRecordDeleteListener = onRecordDeleteListener;
    }

    public interface OnRecordSuccessListener {
        void onRecordSuccess(int recordTime,String recordPath);
    }

    public interface OnRecordDeleteListener{
        void onRecordDelete();
    }

    @Override
    public void onClick(View v) {
        // Reports whole seconds, for example 37.6 s as 37, with the current path, then closes the
        // window. The listener is null until setOnRecordSuccessListener is called.
        if (v==mFinishBtn){
            mOnRecordSuccessListener.onRecordSuccess((int)mRecord_Time,mRecordPath);
            dismiss();
        }else if (v==mDeleteBtn){
            // Clears the path and the time and shows the record button again. The listener is null
            // until setOnRecordDeleteListener is called.
            mRecord_State=STATE_RECORD_NO;
            mRecordTime.setText("按住说话");
            mRecordPath=null;
            mRecord_Time=0;
            mRecordImageView.setVisibility(View.VISIBLE);
            mPlayImageView.setVisibility(View.GONE);
            // INVISIBLE keeps the action row's space, so the window height does not change.
            mActionLayout.setVisibility(View.INVISIBLE);
            mOnRecordDeleteListener.onRecordDelete();
        }else if (v==mPlayImageView){
            // Playback starts only from ED. A tap while PLAYING stops playback and switches the
            // state and icon back to ED.
            if (mRecord_State == STATE_RECORD_ED) {
                mRecord_State = STATE_PLAYING;
                mPlayImageView.setImageResource(R.drawable.play_voice_stop);
                try {
                    // 如果播放器正在播放，先停止它再装载另一个音频
                    if (mediaPlayer != null
                            && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    // Any earlier player is released before a new one is created, so at most one
                    // player is held.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // 创建一个MediaPlayer并为其准备一个播放的音频资源。

                    Uri uri = Uri.parse(mRecordPath);
                    // MediaPlayer.create returns an already prepared player, or null when the
                    // source cannot be opened. On null the state and icon go back to ED and play,
                    // and nothing is played.
                    mediaPlayer = MediaPlayer.create(mContext, uri);
                    if (mediaPlayer == null) {
                        mRecord_State = STATE_RECORD_ED;
                        mPlayImageView.setImageResource(R.drawable.play_voice_play);
                        return;
                    }
                    mediaPlayer.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 开始播放录音
                mediaPlayer.start();

                // When the clip ends, the player is released and the state returns to ED, so the
                // next tap plays again from the start.
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mRecord_State = STATE_RECORD_ED;
                                mPlayImageView.setImageResource(R.drawable.play_voice_play);
                            }
                        });
            } else if (mRecord_State == STATE_PLAYING) {
                // Stopping mid-clip releases the player. The next tap creates a new player and
                // plays from the start.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mRecord_State = STATE_RECORD_ED;
                mPlayImageView.setImageResource(R.drawable.play_voice_play);
            }
        }
    }
}
