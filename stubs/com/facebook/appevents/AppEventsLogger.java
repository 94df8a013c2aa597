package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Facebook's app events, a service that can't be had here: each event is written to
 * the log under "AppEventsLogger", with its parameters, as the event that would be uploaded.
 */
public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder event = new StringBuilder(eventName);
        if (parameters != null) {
            for (String key : parameters.keySet()) event.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i("AppEventsLogger", event.toString());
    }
}
