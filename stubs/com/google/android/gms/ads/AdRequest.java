package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad request (this project has no ad service). Field a is what the
 * stand-in loaders take.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public final AdRequest a = this;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
