package com.branorex.mywhatsappsstatus;

import android.app.Application;

/**
 * Holds tracker identifiers only and overrides no Application callbacks.
 */
public class GoogleAnalyticsApp extends Application {
    private static final String PROPERTY_ID = "YOUR_PROPERTY_ID";

    /*
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    public static int GENERAL_TRACKER = 0;

}
