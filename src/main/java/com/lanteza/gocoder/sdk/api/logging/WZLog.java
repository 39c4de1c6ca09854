package com.lanteza.gocoder.sdk.api.logging;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public class WZLog {

    private static final String TAG = "WZLog";

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
