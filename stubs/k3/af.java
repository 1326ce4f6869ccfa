package k3;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the AdMob SDK's rewarded video ad (this project has no ad service): a load reports
 * no fill to the listener, a() (loaded) stays false and b() (show) does nothing. The lifecycle
 * calls only record the state.
 */
public class af implements RewardedVideoAd {

    public boolean paused;
    public boolean destroyed;
    private RewardedVideoAdListener listener;

    public void a(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once with ERROR_CODE_NO_FILL and ignores the ad unit ID and the request, whereas
     * the real rewarded video ad loads asynchronously.
     */
    public void a(String adUnitId, AdRequest request) {
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }

    /** Destroy. */
    public void a(Context context) {
        destroyed = true;
        listener = null;
    }

    /** Pause. */
    public void b(Context context) {
        paused = true;
    }

    /** Resume. */
    public void c(Context context) {
        paused = false;
    }
}
