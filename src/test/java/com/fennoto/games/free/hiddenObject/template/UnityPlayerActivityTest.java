/*
 * Launches UnityPlayerActivity under Robolectric and drives it through its bridge methods and
 * lifecycle. Results are read back from the log tags that the ad, analytics, messaging and player
 * classes write to, and from the alarm and notification manager shadows. Ad loads are posted to
 * the main looper, so tests idle it whenever an ad must be loaded before the next show.
 */
package com.fennoto.games.free.hiddenObject.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Starts the activity from its launcher intent, as Android does, and calls it as the game's scripts do. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void launch() throws Exception {
        // AdHelper is a process-wide singleton; each test starts a new process's worth of it.
        Field instance = AdHelper.class.getDeclaredField("mInstance");
        // The field is static, so setAccessible lets it be cleared with a null target; otherwise
        // ads loaded or used up in one test would carry into the next.
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent carries CATEGORY_LAUNCHER, which the first test
        // checks.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, resume and visible, and idles the main looper, so loads
        // posted during creation have already completed.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
        activity = controller.get();
    }

    /** Calls one of the activity's methods by name, as Unity's Java bridge does. */
    private void call(String name, Object... args) throws Exception {
        // This matches on the name alone, so the first declared method with that name is used; the
        // arguments must fit its parameters, and invoke unboxes them (Integer 2 to int, for
        // example).
        for (Method method : UnityPlayerActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                // If the called method throws, the exception surfaces wrapped in an
                // InvocationTargetException.
                method.invoke(activity, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** The events both analytics services got, which must agree. */
    private static List<String> events() {
        // Any event that reaches one analytics service but not the other fails the test here.
        assertEquals(logs("FirebaseAnalytics"), logs("AppEventsLogger"));
        return logs("FirebaseAnalytics");
    }

    private static void idle() {
        // This runs the tasks already posted to the main thread, such as pending ad loads that set
        // the loaded flags and call onAdLoaded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playFor(Duration duration) {
        // Session time counts only between resume and pause, so the clock is advanced while the
        // activity is resumed.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        controller.pause();
    }

    @Test
    public void launchShowsThePlayerFullScreenWithTheScreenKeptOn() {
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        int flags = activity.getWindow().getAttributes().flags;
        // Each flag is masked out so other window flags don't affect the comparison.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void startInterstitialShowsOnlyWhenLoadedAndLoadsAgainAfterClosing() throws Exception {
        // An interstitial loaded during setup is shown and used up here, so the second call finds
        // nothing loaded and logs nothing.
        call("ShowAdMobStartInterstitial");
        call("ShowAdMobStartInterstitial");
        assertEquals(1, logs("AdMob").size());
        // This delivers the reload that was requested after the ad closed, so the third call shows
        // again.
        idle();
        call("ShowAdMobStartInterstitial");
        assertEquals(2, logs("AdMob").size());
    }

    @Test
    public void loadAdsLoadsEveryNetwork() throws Exception {
        call("LoadAds");
        idle();
        for (String ad : new String[] {"adMobInterstitial", "facebookInterstitial", "facebookRewardedVideoAd", "adMobRewardVideo"}) {
            Field field = AdHelper.class.getDeclaredField(ad);
            field.setAccessible(true);
            Object loaded = field.get(AdHelper.getInstance(activity));
            // Audience Network ads report loading through isAdLoaded and AdMob ads through
            // isLoaded, so the method is picked by the field's prefix.
            Method isLoaded = loaded.getClass().getMethod(ad.startsWith("facebook") ? "isAdLoaded" : "isLoaded");
            assertTrue(ad, (Boolean) isLoaded.invoke(loaded));
        }
        // The test expects exactly one ready callback, for the Unity placement.
        assertEquals(Arrays.asList("rewardedVideo"), logs("onUnityAdsReady"));
    }

    @Test
    public void interstitialFallsBackAlongTheListAndShowsNothingWhenItRunsOut() throws Exception {
        call("LoadAds");
        idle();
        // There is no idle between calls, so nothing reloads: the first two calls use up the
        // Audience Network ad and the AdMob ad, and the third finds none left.
        call("StartShowInterstitial", "12");
        call("StartShowInterstitial", "12");
        call("StartShowInterstitial", "12");
        assertEquals(Arrays.asList("interstitial facebook-interstitial-placeholder shown"), logs("AudienceNetwork"));
        assertEquals(Arrays.asList("interstitial admob-interstitial-placeholder shown"), logs("AdMob"));
    }

    @Test
    public void rewardVideoFallsBackAndTellsUnityWhetherItWasWatched() throws Exception {
        call("LoadAds");
        idle();
        // Without idling, the Audience Network, Unity and AdMob videos are each shown once, and
        // the fourth call runs out.
        for (int i = 0; i < 4; i++) call("StartShowVideo", "126");
        assertEquals(1, logs("AudienceNetwork").size());
        assertEquals(1, logs("UnityAds").size());
        assertTrue(logs("AdMob").contains("reward video shown"));
        String done = "RewardVideoManager.RewardVideoCompleted(";
        List<String> sent = new ArrayList<>(logs("Unity"));
        // Only the completion messages are kept; the other player logs are dropped.
        sent.removeIf(message -> !message.startsWith(done));
        // The fourth pass finds AdMob unloaded and runs out: "false" once.
        assertEquals(Arrays.asList(done + "true)", done + "true)", done + "true)", done + "false)"), sent);
    }

    @Test
    public void skippedOrFailedUnityVideoIsNoReward() {
        // This registers the listener through UnityAds.initialize; show() only ever finishes
        // COMPLETED, so the other outcomes are sent to the listener directly.
        AdHelper.getInstance(activity).LoadUnityAds();
        for (UnityAds.FinishState state : new UnityAds.FinishState[] {UnityAds.FinishState.SKIPPED, UnityAds.FinishState.ERROR}) {
            UnityAds.listener.onUnityAdsFinish("rewardedVideo", state);
            List<String> sent = logs("Unity");
            assertEquals("RewardVideoManager.RewardVideoCompleted(false)", sent.get(sent.size() - 1));
            // With no stored count, no reward was counted for either outcome.
            assertFalse(activity.getSharedPreferences("RewardCount", Context.MODE_PRIVATE).contains("count"));
        }
    }

    @Test
    public void thirdFifthAndTenthRewardOfADayAreLoggedAndANewDayCountsAgain() throws Exception {
        call("LoadAds");
        idle();
        for (int i = 0; i < 11; i++) {
            call("StartShowVideo", "6");
            // Idling after each show lets a network reload, so all 11 calls show a video; no event
            // is logged for the eleventh.
            idle();
        }
        // No time passes while resumed, so the session time is 0 whole minutes; Facebook's events
        // carry no parameters.
        assertEquals(Arrays.asList("Reward_3_video session_time=0", "Reward_5_video session_time=0", "Reward_10_video session_time=0"), logs("FirebaseAnalytics"));
        assertEquals(Arrays.asList("Reward_3_video", "Reward_5_video", "Reward_10_video"), logs("AppEventsLogger"));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // today % 28 + 1 never equals today, for example 5 becomes 6 and 28 becomes 1; commit()
        // writes the value before the next call reads it.
        activity.getSharedPreferences("RewardCount", Context.MODE_PRIVATE).edit().putInt("day", today % 28 + 1).commit();
        call("StartShowVideo", "6");
        // The stored day differs from today, so the count restarts and this show makes it 1.
        assertEquals(1, activity.getSharedPreferences("RewardCount", Context.MODE_PRIVATE).getInt("count", 0));
    }

    @Test
    public void gameEventsCarryTheSessionTimeInWholeMinutes() throws Exception {
        // The activity is paused first so that only the time inside playFor counts.
        controller.pause();
        // 150 seconds are 2.5 minutes, which truncate to 2, the session_time expected below.
        playFor(Duration.ofSeconds(150));
        call("SendFirebaseEvent", "5");
        call("SendHintEvent", 2);
        call("SendVideoEvent", true);
        call("SendVideoEvent", false);
        // Video events carry no session time.
        assertEquals(Arrays.asList("Level_5_completed session_time=2", "Hint_2_Clicked session_time=2", "Reward_video_YES", "Reward_video_NO"), events());
    }

    @Test
    public void sessionLengthLogsTheHighestBandCrossedUntilFortyFiveMinutes() {
        controller.pause();
        // Running totals of 11, 21, 46 and 76 minutes are expected to log the 10, 20 and 45 bands;
        // the jump to 46 logs only 45, and nothing is logged past it.
        for (int minutes : new int[] {11, 10, 25, 30}) playFor(Duration.ofMinutes(minutes));
        assertEquals(Arrays.asList("Session_10_minutes", "Session_20_minutes", "Session_45_minutes"), events());
    }

    @Test
    public void pushTopicIsSubscribedAndUnsubscribed() throws Exception {
        call("SendFirebaseNotifications", true);
        call("SendFirebaseNotifications", false);
        // FirebaseMessaging keeps one sorted set of topics, so the topic is shown present after
        // subscribing and gone after unsubscribing.
        assertEquals(Arrays.asList("subscribed to HOlivingRoom2, topics [HOlivingRoom2]", "unsubscribed from HOlivingRoom2, topics []"), logs("FirebaseMessaging"));
    }

    @Test
    public void remindersPostANotificationThatOpensTheGameAndStartingItCancelsThem() throws Exception {
        call("SendNotificationToUser");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // One alarm is scheduled per reminder day.
        assertEquals(3, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // The fired broadcast reaches AlarmReceiver only once the looper runs.
        idle();
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        // restart() runs onStart again, which is expected to cancel every pending reminder.
        controller.pause().stop().restart();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void turnOnWiFiEnablesItWhenOffAndReturnsQuietlyWhenOn() throws Exception {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        call("TurnOnWiFi");
        assertTrue(wifi.isWifiEnabled());
        // When Wi-Fi is already on, the call must leave it on and must not throw.
        call("TurnOnWiFi");
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void lifecycleInputAndMemoryCallsReachThePlayer() {
        // This clears the player calls made during setup, so only this test's calls are compared.
        ShadowLog.clear();
        controller.pause().resume().windowFocusChanged(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        Intent newest = new Intent(Intent.ACTION_VIEW);
        controller.newIntent(newest);
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<>();
        // The arguments are cut off from the first parenthesis, leaving only the method names.
        for (String message : logs("Unity")) calls.add(message.replaceAll("\\(.*", ""));
        // The key and touch events give two injectEvent calls; onLowMemory and
        // TRIM_MEMORY_RUNNING_CRITICAL give the two lowMemory calls, while TRIM_MEMORY_UI_HIDDEN
        // gives none.
        assertEquals(Arrays.asList("pause", "resume", "windowFocusChanged", "injectEvent", "injectEvent", "lowMemory", "lowMemory", "configurationChanged", "pause", "quit"), calls);
        // The newer intent must replace the one the activity was launched with.
        assertSame(newest, activity.getIntent());
    }
}
