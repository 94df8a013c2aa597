/*
 * Hosts the Unity game view in a fullscreen activity and forwards lifecycle, input, focus, memory
 * and configuration events to the UnityPlayer. It also offers methods that trigger ads, analytics
 * and notifications. Ad work is handed to the shared AdHelper on the UI thread, and AdHelper calls
 * back through onRewardEvent at daily reward milestones. Foreground time builds up in sessionTime
 * from onResume to onPause and feeds the events sent to both Facebook App Events and Firebase
 * Analytics. onStart cancels pending notification alarms.
 */
package com.fennoto.games.free.hiddenObject.template;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityPlayerActivity extends Activity implements AdHelper.RewardVideoEvent
{
    /**
     * Created in onCreate; every lifecycle and input override uses it and so depends on onCreate
     * having run.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Foreground milliseconds summed over resume-to-pause intervals; it excludes the current
     * interval until the next onPause.
     */
    private long sessionTime = 0;
    /**
     * Set to the session milestone last logged, from 1 to 4; only the value 4 is checked, and it
     * stops all further session events.
     */
    private int sessionLevel = 0;
    private long sessionResumed;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Start index handed to AdHelper; set to 0 first so AdHelper takes the new provider list.
     */
    private int interstitialShowingNumber;
    private int videoShowingNumber;

    /**
     * requestWindowFeature has to come before content is set. Only the start interstitial loads
     * here; the other ads wait for LoadAds.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        this.mUnityPlayer = new UnityPlayer(this);
        // The setting defaults to true, so the status bar is hidden unless the player settings
        // disable it.
        if (this.mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(this.mUnityPlayer);
        this.mUnityPlayer.requestFocus();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sessionTime = 0;
        sessionLevel = 0;
        AdHelper.getInstance(this).LoadAdMobStartInterstitial();
    }
    /**
     * Runs on the UI thread of the current Unity activity. LoadInterstitials goes before
     * LoadAdMobRewardVideo because the rewarded load reuses the AdRequest built by the AdMob
     * interstitial loader. The Facebook video is skipped when its id resource is empty.
     */
    private void LoadAds(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdHelper.getInstance(UnityPlayerActivity.this).LoadInterstitials();
                if (!getString(R.string.facebook_rewardVideo_id).equals(""))
                    AdHelper.getInstance(UnityPlayerActivity.this).LoadFacebookRewardVideo();
                AdHelper.getInstance(UnityPlayerActivity.this).LoadUnityAds();
                AdHelper.getInstance(UnityPlayerActivity.this).LoadAdMobRewardVideo();
            }
        });
    }
    private void StartShowInterstitial(final String stringOfProviders) {
        interstitialShowingNumber = 0;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdHelper.getInstance(UnityPlayerActivity.this).ShowInterstitial(stringOfProviders, interstitialShowingNumber);
            }
        });
    }
    private void ShowAdMobStartInterstitial(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdHelper.getInstance(UnityPlayerActivity.this).ShowAdMobStartInterstitial();
            }
        });
    }
    private void StartShowVideo(final String stringOfProviders) {
        videoShowingNumber = 0;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdHelper.getInstance(UnityPlayerActivity.this).ShowVideo(stringOfProviders, videoShowingNumber);
            }
        });
    }
    /**
     * Turns Wi-Fi on if it is off. Otherwise, including when no WifiManager is returned, it calls
     * the non-public ConnectivityManager.setMobileDataEnabled by reflection. A missing method or a
     * failed call only prints a stack trace.
     */
    void TurnOnWiFi(){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        else{
            ConnectivityManager dataManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Method dataMtd = null;
            try {
                dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (dataMtd != null) {
                dataMtd.setAccessible(true);
            }
            try {
                if (dataMtd != null) {
                    dataMtd.invoke(dataManager, true);
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
    private void SendFirebaseEvent(String levelFinished){
        // Integer division gives whole minutes, so 150000 ms becomes 2.
        int time = (int) (sessionTime / 60000);
        Bundle params = new Bundle();
        params.putInt("session_time", time);
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        // The level string is built into the event name, so "3" gives Level_3_completed; both
        // services receive the same name and parameters.
        logger.logEvent("Level_" + levelFinished + "_completed",params);
        firebaseAnalytics.logEvent("Level_" + levelFinished + "_completed",params);
    }

    private void SendHintEvent(int hintNumber){
        int time = (int) (sessionTime / 60000);
        Bundle params = new Bundle();
        params.putInt("session_time", time);
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("Hint_" + hintNumber + "_Clicked", params);
        firebaseAnalytics.logEvent("Hint_" + hintNumber + "_Clicked", params);
    }
    /**
     * Checks the largest threshold first, so one pause logs one event. 2700000, 1800000, 1200000
     * and 600000 ms are 45, 30, 20 and 10 minutes. Example: 25 minutes logs Session_20_minutes and
     * sets sessionLevel to 2.
     */
    private void SendSessionTimeEvent() {
        if (sessionLevel != 4) {
            if (sessionTime > 2700000L) {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("Session_45_minutes");
                firebaseAnalytics.logEvent("Session_45_minutes", null);
                sessionLevel = 4;
            } else if (sessionTime > 1800000L) {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("Session_30_minutes");
                firebaseAnalytics.logEvent("Session_30_minutes", null);
                sessionLevel = 3;
            } else if (sessionTime > 1200000L) {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("Session_20_minutes");
                firebaseAnalytics.logEvent("Session_20_minutes", null);
                sessionLevel = 2;
            } else if (sessionTime > 600000L) {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("Session_10_minutes");
                firebaseAnalytics.logEvent("Session_10_minutes", null);
                sessionLevel = 1;
            }
        }
    }
    void SendFirebaseNotifications(boolean needSend) {
        if (needSend)
            FirebaseMessaging.getInstance().subscribeToTopic("HOlivingRoom2");
        else
            FirebaseMessaging.getInstance().unsubscribeFromTopic("HOlivingRoom2");
    }
    void  SendNotificationToUser()
    {
        new AlarmService(getApplicationContext()).startAlarm();
    }

    /**
     * Rebuilds the AlarmReceiver PendingIntent for request codes 0, 1 and 2 with the package-name
     * action. It cancels each one in AlarmManager and then cancels the PendingIntent itself. A
     * PendingIntent matches only with the same request code and an equal intent, so other alarms
     * stay scheduled.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        alarmIntent.setAction(getApplicationContext().getPackageName());
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, 0);
        if (am != null) {
            am.cancel(pi);
        }
        pi.cancel();
        pi = PendingIntent.getBroadcast(getApplicationContext(), 1, alarmIntent, 0);
        if (am != null) {
            am.cancel(pi);
        }
        pi.cancel();
        pi = PendingIntent.getBroadcast(getApplicationContext(), 2, alarmIntent, 0);
        if (am != null) {
            am.cancel(pi);
        }
        pi.cancel();
    }

    /**
     * Later getIntent calls then return this intent instead of the launch intent.
     */
    protected void onNewIntent(Intent intent)
    {
        setIntent(intent);
    }

    /**
     * The player quits before super.onDestroy, and the ad objects are released last.
     */
    @Override protected void onDestroy ()
    {
        this.mUnityPlayer.quit();
        super.onDestroy();
        AdHelper.getInstance(this).onDestroy();
    }
    // onPause()/onResume() suspend/resume the player
    @Override protected void onPause()
    {
        // The interval is added before the session check so that the check sees the new total.
        sessionTime += System.currentTimeMillis() - sessionResumed;
        SendSessionTimeEvent();
        super.onPause();
        this.mUnityPlayer.pause();
        AdHelper.getInstance(this).onPause();
    }

    @Override protected void onResume()
    {
        sessionResumed = System.currentTimeMillis();
        super.onResume();
        this.mUnityPlayer.resume();
        AdHelper.getInstance(this).onResume();
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Back presses are routed to AdHelper instead of the default Activity handling.
     */
    @Override public void onBackPressed(){
        AdHelper.getInstance(this).onBackPressed();
    }

    // Multiple-key events are injected straight into the player.
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return this.mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return this.mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return this.mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return this.mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return this.mUnityPlayer.injectEvent(event); }

    // low memory handling
    @Override public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL triggers the player's low-memory handling; other
        // levels go only to the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) this.mUnityPlayer.lowMemory();
    }

    // Forward configuration changes to the player.
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
    }

    /**
     * AdHelper.sendRewardEvent calls this with 3, 5 or 10, and any other value logs nothing.
     * Firebase receives session_time, while the Facebook event carries no parameters.
     */
    @Override
    public void onRewardEvent(int rewardNumber) {
        int time = (int) (sessionTime / 60000);
        Bundle params = new Bundle();
        params.putInt("session_time", time);
        if (rewardNumber == 3) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("Reward_3_video");
            firebaseAnalytics.logEvent("Reward_3_video", params);
        }
        else if (rewardNumber == 5) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("Reward_5_video");
            firebaseAnalytics.logEvent("Reward_5_video", params);
        }
        else if (rewardNumber == 10) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("Reward_10_video");
            firebaseAnalytics.logEvent("Reward_10_video", params);
        }
    }
    /**
     * Both services get the same event name, with no parameters.
     */
    void SendVideoEvent(boolean watchVideo){
        if (watchVideo) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("Reward_video_YES");
            firebaseAnalytics.logEvent("Reward_video_YES",null);
        } else {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("Reward_video_NO");
            firebaseAnalytics.logEvent("Reward_video_NO",null);
        }
    }
}
