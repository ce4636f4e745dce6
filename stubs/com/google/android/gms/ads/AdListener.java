/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the two callbacks
 * the app overrides are kept.
 */
package com.google.android.gms.ads;

/**
 * Hears about ad events. Both callbacks do nothing unless overridden.
 */
public abstract class AdListener {

    /**
     * Called when a load ends without an ad; errorCode 3 means there was nothing to serve.
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }
}
