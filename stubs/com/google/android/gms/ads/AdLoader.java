/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad network is not
 * rebuilt, so this loader serves no ad unless a test hands it one through serveForTest.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads native ads for one ad unit. Each load finishes on the main looper: either the ad a test
 * handed over goes to the matching listener, or the ad listener hears of a no-fill.
 */
public class AdLoader {

    /**
     * The error code passed to onAdFailedToLoad when there is no ad to serve.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * The ad the next load will serve, or null. Taken by the first load that runs, then cleared.
     */
    private static Object servedAd;

    private final Context context;
    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean loading;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.appInstallListener = builder.appInstallListener;
        this.contentListener = builder.contentListener;
        this.adListener = builder.adListener;
    }

    /**
     * Test hook: the next loadAd of any loader serves this ad (a NativeAppInstallAd or a
     * NativeContentAd) once. Passing null clears a pending ad.
     */
    public static synchronized void serveForTest(Object ad) {
        servedAd = ad;
    }

    private static synchronized Object takeServedAd() {
        Object ad = servedAd;
        servedAd = null;
        return ad;
    }

    /**
     * True from loadAd until its result has been posted back, so listeners see false.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Starts a load. The result arrives later on the main looper.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        final Object ad = takeServedAd();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (ad instanceof NativeAppInstallAd && appInstallListener != null) {
                    appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
                } else if (ad instanceof NativeContentAd && contentListener != null) {
                    contentListener.onContentAdLoaded((NativeContentAd) ad);
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Collects the listeners for one ad unit.
     */
    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
