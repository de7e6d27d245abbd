/*
 * Static wrappers that log a message under one shared tag at five Android log levels, each gated
 * by one switch.
 */
package com.quavabex.helpers;

import android.util.Log;

/**
 * Helper class to log.
 */
public class LoggerHelper {
    /**
     * This is a compile-time constant, so while it is false every Log call is skipped.
     */
    public static final boolean DEBUG_ENABLED = false;
    private static final String TAG = "AW";

    public static void info(String msg) {
        if (DEBUG_ENABLED)
            Log.i(TAG, msg);
    }

    public static void error(String msg) {
        if (DEBUG_ENABLED)
            Log.e(TAG, msg);
    }

    public static void verbose(String msg) {
        if (DEBUG_ENABLED)
            Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        if (DEBUG_ENABLED)
            Log.d(TAG, msg);
    }

    public static void warning(String msg) {
        if (DEBUG_ENABLED)
            Log.w(TAG, msg);
    }

}
