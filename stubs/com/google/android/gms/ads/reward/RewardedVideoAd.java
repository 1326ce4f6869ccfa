package com.google.android.gms.ads.reward;

/**
 * Stand-in for the AdMob SDK's rewarded video type (this project has no ad service); k3.af is the
 * stand-in object.
 */
public interface RewardedVideoAd {
}
