package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * What the Audience Network stand-ins share (ad services are not rebuilt here): a load fills a
 * moment later on the main thread, and show() of a loaded ad plays it through at once, using it
 * up. No rendering, no network; each show is logged under "AudienceNetwork".
 */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String name;
    L listener;
    private boolean loaded;

    FullScreenAd(String name) {
        this.name = name;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        Log.i("AudienceNetwork", name + " shown");
        play();
        return true;
    }

    /** Releases the ad: it is no longer loaded, and a pending load reaches no listener. */
    public void destroy() {
        loaded = false;
        listener = null;
    }

    /** Runs the listener's callbacks for one ad played through. */
    abstract void play();
}
