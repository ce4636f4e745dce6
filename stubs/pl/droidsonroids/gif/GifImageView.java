/*
 * Stand-in for the android-gif-drawable library, which no registry here serves: an ImageView
 * whose image resources become GifDrawables, so callers can cast getDrawable() as they would
 * with the real view.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows image resources through GifDrawable.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(new GifDrawable(getResources(), resId));
    }
}
