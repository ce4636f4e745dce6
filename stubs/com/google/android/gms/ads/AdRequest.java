/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a request carries
 * nothing here, since no ad network is asked.
 */
package com.google.android.gms.ads;

/**
 * An empty ad request, made through its Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
