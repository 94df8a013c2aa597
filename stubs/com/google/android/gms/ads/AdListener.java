package com.google.android.gms.ads;

/** Stand-in for AdMob's interstitial listener (ad services are not rebuilt here): callbacks that do nothing. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
