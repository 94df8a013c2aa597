package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view, which is not rebuilt here: it renders nothing and
 * writes each call it gets, and each message for the game's scripts, to the log under "Unity".
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /** The player's settings; none are set, so the callers' defaults hold. */
    public Bundle getSettings() {
        return new Bundle();
    }

    /** Delivers a message to a method of a game object in the game's scripts. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }

    public void pause() {
        Log.i("Unity", "pause");
    }

    public void resume() {
        Log.i("Unity", "resume");
    }

    public void quit() {
        Log.i("Unity", "quit");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("Unity", "windowFocusChanged(" + hasFocus + ")");
    }

    public void lowMemory() {
        Log.i("Unity", "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i("Unity", "configurationChanged(" + newConfig + ")");
    }

    public boolean injectEvent(InputEvent event) {
        Log.i("Unity", "injectEvent(" + event + ")");
        return true;
    }
}
