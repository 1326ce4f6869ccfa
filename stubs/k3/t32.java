package k3;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the AdMob SDK's entry point (this project has no ad service): a() is the shared
 * instance, a(Context) hands out a rewarded video ad that never fills.
 */
public class t32 {

    private static final t32 INSTANCE = new t32();

    public static t32 a() {
        return INSTANCE;
    }

    public RewardedVideoAd a(Context context) {
        return new af();
    }
}
