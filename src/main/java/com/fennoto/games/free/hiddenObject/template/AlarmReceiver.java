/*
 * Posts the reminder notification when a scheduled alarm broadcast arrives; tapping it opens
 * UnityPlayerActivity and removes the notification.
 */
package com.fennoto.games.free.hiddenObject.template;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the reminder that AlarmService schedules; tapping it opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        Notification.Builder builder;
        // Android 8.0 and later need a channel before a notification can be posted on it, so the
        // channel is created first and the builder is bound to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every reminder; creating a channel whose id already exists does not
            // make a second channel.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, UnityPlayerActivity.class);
        // The receiver's context is not an activity, so the activity has to start in a new task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(PendingIntent.getActivity(context, 0, open, 0))
                .setAutoCancel(true);
        // The fixed id 0 means a later reminder replaces one still on screen instead of stacking
        // beside it.
        nm.notify(0, builder.build());
    }
}
