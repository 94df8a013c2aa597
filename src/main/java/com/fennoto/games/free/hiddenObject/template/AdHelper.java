/*
 * Loads and shows interstitial and rewarded-video ads from Facebook Audience Network, AdMob and
 * Unity Ads for the game activity, and counts completed reward videos per day. A single shared
 * instance comes from getInstance, which rebinds it to the activity passed on each call. The Load
 * methods must run before the matching Show or Watch methods can find an ad ready. Show requests
 * walk a string of provider digits: a provider with nothing ready calls its dispatcher again with
 * a nonzero index, which moves a stored cursor to the next digit. Completed videos notify the
 * Unity scene and go through sendRewardEvent, which calls back into the activity at daily
 * milestones.
 */
package com.fennoto.games.free.hiddenObject.template;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

class AdHelper {
    /**
     * Provider digits for the interstitial chain in progress; only a call with currentProvider 0
     * replaces it, so fallback calls that pass an empty string keep using this value.
     */
    private String adsProvidersListInterstitial = "";
    /**
     * Index of the provider now being tried; reset to 0 when a chain starts and raised by one on
     * each fallback.
     */
    private int currentProviderInterstitial = 0;
    /**
     * The provider string and cursor for the reward-video chain, managed by ShowVideo in the same
     * way.
     */
    private String adsProvidersListVideo = "";
    private int currentProviderVideo = 0;

    /**
     * Implemented by the activity given to getInstance; sendRewardEvent casts mContext to this
     * type, so that activity must implement it.
     */
    public interface RewardVideoEvent {
        void onRewardEvent(int rewardNumber);
    }

    /**
     * Used to create ads, read string resources and open preferences; every getInstance call
     * overwrites it with the activity passed in.
     */
    private Activity mContext;
    private InterstitialAd adMobInterstitial;
    private InterstitialAd adMobStartInterstitial;
    private RewardedVideoAd adMobRewardVideo;
    /**
     * Shared AdMob request, rebuilt by each AdMob interstitial loader. loadRewardedVideoAd passes
     * this field without building one, so an interstitial loader must run before the rewarded
     * video loads.
     */
    private AdRequest adRequest;
    private com.facebook.ads.RewardedVideoAd facebookRewardedVideoAd;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    SharedPreferences userPrefs;
    /**
     * Today's completed-video count, mirrored in the "count" preference.
     */
    private int rewardCount = 0;

    private static AdHelper mInstance;

    private AdHelper(Activity context) {
        this.mContext = context;

    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    static synchronized AdHelper getInstance(Activity context) {
        if (mInstance == null) {
            mInstance = new AdHelper(context);
        }
        mInstance.mContext = context;
        return mInstance;
    }
    /**
     * Loads the separate start-of-game AdMob interstitial from its own ad unit; closing it starts
     * the next load, so a later ShowAdMobStartInterstitial can find one ready.
     */
    void LoadAdMobStartInterstitial()
    {
        adMobStartInterstitial = new InterstitialAd(this.mContext);
        adRequest = new AdRequest.Builder().build();
        adMobStartInterstitial.setAdUnitId(this.mContext.getString(R.string.start_interstitial_ad_unit_id));
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adMobStartInterstitial.loadAd(adRequest);
            }
            @Override public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
            @Override public void onAdOpened() {
                super.onAdOpened();
            }

        };
        adMobStartInterstitial.setAdListener(adListener);
        adMobStartInterstitial.loadAd(adRequest);
    }

    /**
     * The AdMob interstitial loads first, then the Facebook one. A Facebook load error reloads
     * AdMob rather than retrying Facebook, and dismissing a Facebook ad starts the next Facebook
     * load.
     */
    void LoadInterstitials()
    {
        LoadAdMobInterstitial();
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this.mContext, this.mContext.getString(R.string.facebook_interstitial_id));
        InterstitialAdListener facebookInterstitialListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LoadAdMobInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                facebookInterstitial.loadAd();
            }
        };
        facebookInterstitial.setAdListener(facebookInterstitialListener);
        facebookInterstitial.loadAd();
    }

    /**
     * Each call replaces adMobInterstitial with a new ad. The listener reloads after every close,
     * but a failed load is only passed to the superclass, so no retry follows an error.
     */
    void LoadAdMobInterstitial()
    {
        adMobInterstitial = new InterstitialAd(this.mContext);
        adRequest = new AdRequest.Builder().build();
        adMobInterstitial.setAdUnitId(this.mContext.getString(R.string.interstitial_ad_unit_id));
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adMobInterstitial.loadAd(adRequest);
            }
            @Override public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
            @Override public void onAdOpened() {
                super.onAdOpened();
            }

        };
        adMobInterstitial.setAdListener(adListener);
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Tries the provider under the cursor; when it has nothing loaded, its Show method calls back
     * here with -1 to try the next digit. Example: "21" with AdMob not loaded: index 0 picks '2',
     * ShowAdMobInterstitial falls back, the cursor moves to 1, and '1' shows Facebook. Once the
     * cursor passes the end, the method returns without showing anything.
     */
    public void ShowInterstitial(String providersList, int currentProvider)
    {
        if (currentProvider == 0) {
            adsProvidersListInterstitial = providersList;
            currentProviderInterstitial = currentProvider;
        }
        else currentProviderInterstitial += 1;
        if (currentProviderInterstitial < adsProvidersListInterstitial.length()) {
            switch (adsProvidersListInterstitial.charAt(currentProviderInterstitial)) {
                case '1':
                    ShowFacebookInterstitial();
                    break;
                case '2':
                    ShowAdMobInterstitial();
                    break;
                default:
                    ShowFacebookInterstitial();
            }
        }
    }
    void ShowFacebookInterstitial()
    {
        if ((facebookInterstitial != null) && (facebookInterstitial.isAdLoaded())) {
            facebookInterstitial.show();
        }
        else {
            ShowInterstitial("",-1);
        }
    }
    void ShowAdMobInterstitial(){
        if (adMobInterstitial != null && adMobInterstitial.isLoaded())
            adMobInterstitial.show();
        else ShowInterstitial("",-1);
    }
    /**
     * This method has no fallback chain; if the start interstitial is not loaded, nothing is
     * shown.
     */
    void ShowAdMobStartInterstitial(){
        if (adMobStartInterstitial != null && adMobStartInterstitial.isLoaded())
            adMobStartInterstitial.show();
    }


    /**
     * After each close, the next Facebook video starts loading. Completion tells the Unity scene
     * the reward succeeded and counts it.
     */
    void LoadFacebookRewardVideo()
    {
        facebookRewardedVideoAd = new com.facebook.ads.RewardedVideoAd(this.mContext, this.mContext.getString(R.string.facebook_rewardVideo_id));
        RewardedVideoAdListener facebookRewardVideoListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoClosed() {
                facebookRewardedVideoAd.loadAd();
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The catch lets sendRewardEvent still run when Unity's native method is not
                // linked.
                try {
                    UnityPlayer.UnitySendMessage("RewardVideoManager", "RewardVideoCompleted", "true");
                } catch (UnsatisfiedLinkError ignored){}
                sendRewardEvent();
            }
        };
        facebookRewardedVideoAd.setAdListener(facebookRewardVideoListener);
        facebookRewardedVideoAd.loadAd();
    }
    /**
     * Unity Ads keeps no per-ad object here, so WatchUnityAdsVideo asks UnityAds.isReady directly.
     */
    void LoadUnityAds()
    {
        IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady( final String zoneId ) {
                Log.e("onUnityAdsReady", zoneId);
            }

            @Override
            public void onUnityAdsStart( String zoneId ) {

            }

            @Override
            public void onUnityAdsError( UnityAds.UnityAdsError error, String message ) {

            }
            @Override
            public void onUnityAdsFinish( String zoneId, UnityAds.FinishState state ) {
                // Only COMPLETED reports success and counts toward the daily reward tally; SKIPPED
                // and ERROR are no reward.
                if (state != UnityAds.FinishState.COMPLETED) {
                    try {
                        UnityPlayer.UnitySendMessage("RewardVideoManager", "RewardVideoCompleted", "false");
                    } catch (UnsatisfiedLinkError ignored){}
                } else {

                    try {
                        UnityPlayer.UnitySendMessage("RewardVideoManager", "RewardVideoCompleted", "true");
                    } catch (UnsatisfiedLinkError ignored){}
                    sendRewardEvent();
                }
            }
        };
        UnityAds.initialize(this.mContext, this.mContext.getString(R.string.unity_ads_id), unityAdsListener);
    }
    /**
     * Starts a load only when no ad is loaded; runs on setup, after each close and when
     * WatchAdMobVideo finds nothing ready.
     */
    private void loadRewardedVideoAd() {
        if (!adMobRewardVideo.isLoaded()) {
            adMobRewardVideo.loadAd(this.mContext.getString(R.string.reward_video_ad_unit_id), adRequest);
        }
    }
    /**
     * onRewarded reports success and counts the reward; leaving the app through the ad reports
     * failure to the Unity scene.
     */
    void LoadAdMobRewardVideo()
    {
        adMobRewardVideo = MobileAds.getRewardedVideoAdInstance(this.mContext);
        loadRewardedVideoAd();
        com.google.android.gms.ads.reward.RewardedVideoAdListener rewardVideoListener = new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                UnityPlayer.UnitySendMessage("RewardVideoManager", "RewardVideoCompleted", "true");
                sendRewardEvent();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                UnityPlayer.UnitySendMessage("RewardVideoManager", "RewardVideoCompleted", "false");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

            }
        };
        adMobRewardVideo.setRewardedVideoAdListener(rewardVideoListener);
    }

    /**
     * Uses the same cursor walk as ShowInterstitial, with '1' for Facebook, '2' for Unity Ads, '6'
     * for AdMob and any other digit for Facebook. Example: "62" with neither provider ready tries
     * index 0 and then 1; index 2 equals the length, so "false" goes to the Unity scene. An empty
     * list at index 0 sends "false" at once.
     */
    public void ShowVideo(String providersList, int currentProvider)
    {
        if (currentProvider == 0) {
            adsProvidersListVideo = providersList;
            currentProviderVideo = currentProvider;
        }
        else currentProviderVideo += 1;
        if (currentProviderVideo < adsProvidersListVideo.length()) {
            switch (adsProvidersListVideo.charAt(currentProviderVideo)) {
                case '1':
                    WatchFacebookVideo();
                    break;
                case '2':
                    WatchUnityAdsVideo();
                    break;
                case '6':
                    WatchAdMobVideo();
                    break;
                default:
                    WatchFacebookVideo();
            }
        }
        else{
            UnityPlayer.UnitySendMessage("RewardVideoManager", "RewardVideoCompleted", "false");
        }
    }
    void WatchFacebookVideo(){
        if ((facebookRewardedVideoAd != null) && facebookRewardedVideoAd.isAdLoaded()){
            facebookRewardedVideoAd.show();
        }
        else {
            ShowVideo("",-1);
        }
    }
    void WatchUnityAdsVideo(){
        if (UnityAds.isReady())
            UnityAds.show( mContext );
        else {
            ShowVideo("", -1);
        }
    }
    /**
     * Starts a fresh load before falling back, so a later request may find an ad ready.
     */
    void WatchAdMobVideo(){
        if (adMobRewardVideo.isLoaded())
            adMobRewardVideo.show();
        else {
            loadRewardedVideoAd();
            ShowVideo("", -1);
        }
    }
    /**
     * Tracks the count per calendar day by comparing the stored day of month with today's. On a
     * new day the count restarts at 1; otherwise it is read, incremented and saved. The stored
     * default of 0 never equals a real day, so the first call starts a new day. Example: stored
     * count 2 on the same day becomes 3 and calls onRewardEvent(3); 4 triggers nothing.
     */
    public void sendRewardEvent()
    {
        if (userPrefs == null)
            userPrefs = this.mContext.getSharedPreferences("RewardCount", Activity.MODE_PRIVATE);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (day != userPrefs.getInt("day",0)) {
            userPrefs.edit().putInt("day", day).apply();
            userPrefs.edit().putInt("count", 1).apply();
            rewardCount = 1;
        }
        else {
            rewardCount = userPrefs.getInt("count", 0);
            rewardCount += 1;
            if (rewardCount == 3)
                ((RewardVideoEvent)this.mContext).onRewardEvent(3);
            else if (rewardCount == 5)
                ((RewardVideoEvent)this.mContext).onRewardEvent(5);
            else if (rewardCount == 10)
                ((RewardVideoEvent)this.mContext).onRewardEvent(10);
            userPrefs.edit().putInt("count", rewardCount).apply();
        }
    }
    /**
     * The null checks cover lifecycle calls that arrive before the ads have been loaded.
     */
    void onDestroy(){
        if (adMobRewardVideo != null) adMobRewardVideo.destroy(this.mContext);
        if (facebookInterstitial != null) facebookInterstitial.destroy();
        if (facebookRewardedVideoAd != null) facebookRewardedVideoAd.destroy();
    }
    void onPause(){
        if (adMobRewardVideo != null) adMobRewardVideo.pause(this.mContext);
    }
    void onResume(){
        if (adMobRewardVideo != null) adMobRewardVideo.resume(this.mContext);
    }
    void onBackPressed(){
        this.mContext.onBackPressed();
    }

}
