/*
 * Returns the display's height in pixels, from the context's resources.
 */
package com.zallalio.squatchallenge.util;

import android.content.Context;

public class DisplayManager {

    public static int getScreenHeightInPX(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
