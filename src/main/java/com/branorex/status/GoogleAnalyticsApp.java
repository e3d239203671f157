/*
 * Application subclass holding a static tracker counter, a tracker-kind enum and a property ID.
 */
package com.branorex.status;

import android.app.Application;

public class GoogleAnalyticsApp extends Application {
	public static int GENERAL_TRACKER = 0;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";



}
