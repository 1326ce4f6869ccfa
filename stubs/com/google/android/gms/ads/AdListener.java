package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad listener (this project has no ad service). Only the callbacks
 * EditActivity overrides; the stand-in interstitial calls onAdFailedToLoad and nothing else.
 */
public abstract class AdListener {

    public void k() {
    }

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
