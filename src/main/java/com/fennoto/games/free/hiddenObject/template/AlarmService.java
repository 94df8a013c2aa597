package com.fennoto.games.free.hiddenObject.template;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the reminders that AlarmReceiver posts. Their request codes are 0, 1 and 2, the ones
 * UnityPlayerActivity.onStart cancels when the game is opened again.
 */
class AlarmService {
    /** Days from now at which each reminder fires, by request code. */
    private static final int[] REMINDER_DAYS = {1, 3, 7};

    private final Context mContext;

    AlarmService(Context context) {
        this.mContext = context;
    }

    void startAlarm() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(mContext, AlarmReceiver.class);
        alarmIntent.setAction(mContext.getPackageName());
        for (int i = 0; i < REMINDER_DAYS.length; i++) {
            PendingIntent pi = PendingIntent.getBroadcast(mContext, i, alarmIntent, 0);
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMINDER_DAYS[i] * AlarmManager.INTERVAL_DAY, pi);
        }
    }
}
