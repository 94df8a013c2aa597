package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for an AdMob reward video (ad services are not rebuilt here): a load fills a moment
 * later on the main thread, and show() of a loaded video plays it through at once, rewards and
 * closes, using it up. No rendering, no network; each show is logged under "AdMob".
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("AdMob", "reward video shown");
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(new RewardItem() { });
        listener.onRewardedVideoAdClosed();
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void pause(Context context) {
        Log.i("AdMob", "reward video paused");
    }

    public void resume(Context context) {
        Log.i("AdMob", "reward video resumed");
    }

    public void destroy(Context context) {
        loaded = false;
        Log.i("AdMob", "reward video destroyed");
    }
}
