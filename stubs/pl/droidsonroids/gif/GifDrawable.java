/*
 * Stand-in for the android-gif-drawable library, which no registry here serves: the real one
 * decodes frames with a native library that has no build for the JVM, so this drawable shows the
 * resource's first image and only tracks whether it counts as playing.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * A GIF resource shown as its first frame. It counts as playing from creation, as a GIF plays by
 * itself.
 */
public class GifDrawable extends BitmapDrawable {

    private volatile boolean playing = true;
    private volatile int position;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Keeps the position in milliseconds; the shown frame stays the first one.
     */
    public void seekTo(int position) {
        this.position = position;
    }
}
