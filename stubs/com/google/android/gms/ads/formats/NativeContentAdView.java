/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: the view only keeps the
 * ad it is given, as there is no ad network to report impressions or clicks to.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that holds the views of one native content ad. Layouts can inflate it.
 */
public class NativeContentAdView extends FrameLayout {

    private NativeContentAd nativeAd;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers the ad shown in this view.
     */
    public void setNativeAd(NativeContentAd ad) {
        this.nativeAd = ad;
    }
}
