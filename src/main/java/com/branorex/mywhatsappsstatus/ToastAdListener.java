package com.branorex.mywhatsappsstatus;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
    private Context mContext;

    /**
     * Creates a new {@code ToastAdListener}.
     *
     * @param context the context.
     */
    public ToastAdListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAdLoaded() {
        //  Ad successfully loaded.
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Every error code reaches the default branch and returns, so a failed ad load is ignored
        // and no toast is shown.
        switch (errorCode) {
            default:
                return;
        }
    }

    @Override
    public void onAdOpened() {
        // Ad was opened.
    }

    @Override
    public void onAdLeftApplication() {
        // User left the app.
    }

    @Override
    public void onAdClosed() {
    }
}
