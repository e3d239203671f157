package com.branorex.smscollection;

import android.app.Application;

/**
 * An Application subclass that only declares tracker names and constants. It overrides no
 * lifecycle method.
 */
public class GoogleAnalyticsApp extends Application {

    public static int GENERAL_TRACKER = 0;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

}
