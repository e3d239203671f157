package com.branorex.smscollection;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application class. It declares tracker names and constants; no analytics service
 * is rebuilt here, so each track call logs what it would send.
 */
public class MyApplication extends Application {

    public static int GENERAL_TRACKER = 0;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Log.i(PROPERTY_ID, "screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(PROPERTY_ID, "event: " + category + " / " + action + " / " + label);
    }

    public void trackException(Exception e) {
        if (e != null) {
            Log.w(PROPERTY_ID, "exception", e);
        }
    }
}
