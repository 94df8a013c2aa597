package com.facebook.ads;

import android.content.Context;

/** Stand-in for an Audience Network reward video: shown, it completes and closes at once. */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super("reward video " + placementId);
    }

    @Override
    void play() {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
