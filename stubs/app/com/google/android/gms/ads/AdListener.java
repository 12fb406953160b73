package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (its library is not served).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
