/*
 * Holds app-wide static values: numbered operation codes, a service address, registration IDs and
 * two helpers that query Android system services through a Context. Every field is a mutable
 * static shared by all callers. getDeviceId writes its result into DeviceTocken, so later readers
 * see the last value fetched.
 */
package com.branorex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Constant {
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Codes run from 1 through 24 with no repeats, so each named operation can be told apart by
     * its value.
     */
    public static int CODE_GET_PARSE = 1;
    public static int CODE_GET_CATEGORY = 2;
    public static int CODE_GET_QUOTES = 3;
    public static int CODE_GET_LIKE = 4;
    public static int CODE_GET_FAV = 5;
    public static int CODE_GET_AUTHOR = 6;
    public static int CODE_GET_All_AUTHOR = 7;
    public static int CODE_GET_REGISTATION = 8;
    public static int CODE_GET_GET_USER_STATUS_FAVS = 9;
    public static int CODE_GET_GET_CHECK_USERNAME = 10;
    public static int CODE_POST_STATUS = 11;
    public static int CODE_GET_VIEW_PROFILE = 12;
    public static int CODE_UPDATE_PROFILE = 13;
    public static int CODE_EXIT = 14;
    public static int CODE_LOGIN_DIALOG = 15;
    public static int CODE_NOTIFICATION = 16;
    public static int CODE_LOGOUT = 17;
    public static int CODE_UNLIKE_LIKE = 18;
    public static int CODE_UNFAV = 19;
    public static int CODE_CHECK_REGISTER = 20;
    public static int CODE_UPDATE_VERSION = 21;
    public static int CODE_UPDATE_IMAGE = 22;
    public static int CODE_REGISTERNUMBER = 23;
    public static int CODE_RATE = 24;

    public static String Base_URL = "http://api.example/hindisms/api/api.php";

    /**
     * Starts empty and afterwards holds the last value fetched by getDeviceId.
     */
    public static String DeviceTocken = "";

    public static String GCM_ID = "";


    /**
     * Returns false when there is no active network, and true only when that network is connected
     * or connecting.
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm =    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Reads the identifier from TelephonyManager, caches it in DeviceTocken and returns that same
     * value.
     */
    public static String getDeviceId(Context context)
    {
        TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        DeviceTocken = TelephonyMgr.getDeviceId();
        return DeviceTocken;
    }


}
