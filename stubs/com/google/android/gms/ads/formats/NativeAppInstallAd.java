/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a native ad here is a
 * plain holder of its texts, made by a test and handed to AdLoader.serveForTest.
 */
package com.google.android.gms.ads.formats;

/**
 * A native app-install ad with a headline, a body and a call to action.
 */
public class NativeAppInstallAd {

    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    /**
     * Told when a loader has an ad of this kind.
     */
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
