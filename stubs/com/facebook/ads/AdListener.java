package com.facebook.ads;

/** Stand-in for what Audience Network's ad listeners share (ad services are not rebuilt here). */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
