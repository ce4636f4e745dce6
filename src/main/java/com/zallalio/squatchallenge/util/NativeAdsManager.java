package com.zallalio.squatchallenge.util;

import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zallalio.squatchallenge.R;

/**
 * Fills a native ad view with its ad's texts and registers the ad with the view. Both views hold
 * the same child ids (see the native_ad layout).
 */
public class NativeAdsManager {

    public static void displayAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(ad.getHeadline());
        ((TextView) adView.findViewById(R.id.ad_body)).setText(ad.getBody());
        ((TextView) adView.findViewById(R.id.ad_call_to_action)).setText(ad.getCallToAction());
        adView.setNativeAd(ad);
    }

    public static void displayContentAd(NativeContentAd ad, NativeContentAdView adView) {
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(ad.getHeadline());
        ((TextView) adView.findViewById(R.id.ad_body)).setText(ad.getBody());
        ((TextView) adView.findViewById(R.id.ad_call_to_action)).setText(ad.getCallToAction());
        adView.setNativeAd(ad);
    }
}
