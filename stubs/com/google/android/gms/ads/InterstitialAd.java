package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's interstitial (this project has no ad service): a load reports no
 * fill to the listener, a() (loaded) stays false and showing does nothing.
 */
public class InterstitialAd {

    /** The loader behind this ad: a.a(request) loads, a.c() shows. */
    public final Loader a = new Loader();
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean a() {
        return false;
    }

    public class Loader {

        /**
         * Fails at once with ERROR_CODE_NO_FILL, inside this call, whereas the real AdMob
         * interstitial loads asynchronously and calls the listener later.
         */
        public void a(AdRequest request) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }

        public void c() {
        }
    }
}
