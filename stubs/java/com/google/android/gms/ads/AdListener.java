// Stand-in for the Google Mobile Ads SDK: no ad service is rebuilt, no ad ever loads.
package com.google.android.gms.ads;

/** Ad event callbacks, all empty. Since no ad loads, none is ever called. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
