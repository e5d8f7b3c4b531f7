/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: there is no ad server,
 * so nothing loads and nothing shows.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
