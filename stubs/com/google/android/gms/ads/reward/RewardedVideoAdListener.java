package com.google.android.gms.ads.reward;

import k3.xe;

/**
 * Stand-in for the AdMob SDK's rewarded video listener (this project has no ad service): the
 * callbacks EditActivity implements. C() is the close of the video.
 */
public interface RewardedVideoAdListener {

    void F();

    void l();

    void onRewarded(xe reward);

    void E();

    void J();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();

    void C();
}
