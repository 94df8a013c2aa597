package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Unity Ads (ad services are not rebuilt here): initialize() gets a video ready a
 * moment later on the main thread, and show() of a ready video plays it through at once and
 * finishes it COMPLETED, using it up until the next initialize(). No rendering, no network; each
 * show is logged under "UnityAds".
 */
public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { }

    private static final String PLACEMENT = "rewardedVideo";
    private static boolean ready;
    /** The registered listener, kept where a test can finish a video as only the network decides. */
    public static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onUnityAdsReady(PLACEMENT);
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) return;
        ready = false;
        Log.i("UnityAds", PLACEMENT + " shown");
        listener.onUnityAdsStart(PLACEMENT);
        listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
    }
}
