package com.google.android.gms.ads.reward;

/** Stand-in for the reward an AdMob reward video grants (ad services are not rebuilt here). */
public interface RewardItem {
}
