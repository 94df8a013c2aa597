package com.facebook.ads;

import android.content.Context;

/** Stand-in for an Audience Network interstitial: shown, it is displayed and dismissed at once. */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super("interstitial " + placementId);
    }

    @Override
    void play() {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
