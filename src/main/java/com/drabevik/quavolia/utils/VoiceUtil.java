/*
 * Plays one voice clip at a time from a URL through a single shared MediaPlayer, kept in static
 * fields with the icon and URL it belongs to. play() first stops whatever is playing, which also
 * resets that icon, so a second tap on the same icon and URL only stops it. Each listener checks
 * that its player is still the current one, so callbacks from a player that has since been
 * replaced do nothing.
 */
package com.drabevik.quavolia.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 播放语音。同一时间只播一条：再点正在播放的那条就停止，点另一条则先停掉当前的。播放期间
 * 语音图标被选中，若图标是帧动画则一起播放。
 */
public class VoiceUtil {
    private static MediaPlayer mediaPlayer;
    private static ImageView playingView;
    private static String playingUrl;

    public static void play(ImageView voiceView, String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // This has to be worked out before stop(), because stop() clears playingUrl and
        // playingView.
        boolean sameVoice = url.equals(playingUrl) && voiceView == playingView;
        stop();
        if (sameVoice) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        // Stored before preparing so the listeners can compare against it and stop() can release
        // this player if setup throws.
        mediaPlayer = player;
        playingView = voiceView;
        playingUrl = url;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(context, Uri.parse(url));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp == mediaPlayer) {
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp == mediaPlayer) {
                        stop();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp == mediaPlayer) {
                        stop();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            player.prepareAsync();
            showPlaying(voiceView, true);
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * Stops the voice now playing, if any, and resets its icon.
     */
    public static void stop() {
        if (mediaPlayer != null) {
            try {
                // isPlaying() and stop() can throw IllegalStateException when the player is in an
                // error state; release() still runs after the catch.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingView != null) {
            showPlaying(playingView, false);
        }
        playingView = null;
        playingUrl = null;
    }

    private static void showPlaying(ImageView view, boolean playing) {
        view.setSelected(playing);
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            if (playing) {
                animation.start();
            } else {
                animation.stop();
                // Going back to the first frame makes the idle icon look as it did before playing.
                animation.selectDrawable(0);
            }
        }
    }
}
