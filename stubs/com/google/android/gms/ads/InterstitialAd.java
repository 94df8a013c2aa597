package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for an AdMob interstitial (ad services are not rebuilt here): a load fills a moment
 * later on the main thread, and show() of a loaded ad opens and closes it at once, using it up.
 * No rendering, no network; each show is logged under "AdMob".
 */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("AdMob", "interstitial " + adUnitId + " shown");
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
