package com.zallalio.squatchallenge.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.zallalio.squatchallenge.R;

/**
 * Plays one short sound at a time: "SECOND" is the countdown tick and "FINISH" the end sound.
 * It is called from the workout's timer thread as well as the main thread, so access is
 * synchronized.
 */
public class MyMediaPlayer {

    private static MediaPlayer mediaPlayer;

    public static synchronized void play(Context context, String sound) {
        stop();
        int resId = sound.equalsIgnoreCase("FINISH") ? R.raw.finish : R.raw.second;
        // create returns null where the platform gives no player; then nothing plays.
        mediaPlayer = MediaPlayer.create(context, resId);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public static synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
