package com.zallalio.squatchallenge.util;

import android.view.View;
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
        displayTexts(adView, ad.getHeadline(), ad.getBody(), ad.getCallToAction());
        adView.setNativeAd(ad);
    }

    public static void displayContentAd(NativeContentAd ad, NativeContentAdView adView) {
        displayTexts(adView, ad.getHeadline(), ad.getBody(), ad.getCallToAction());
        adView.setNativeAd(ad);
    }

    private static void displayTexts(View adView, CharSequence headline, CharSequence body, CharSequence callToAction) {
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(headline);
        ((TextView) adView.findViewById(R.id.ad_body)).setText(body);
        ((TextView) adView.findViewById(R.id.ad_call_to_action)).setText(callToAction);
    }
}
