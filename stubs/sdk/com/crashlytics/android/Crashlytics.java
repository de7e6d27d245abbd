// Stand-in for Crashlytics: keeps the crash keys and the last log lines in memory and in the log; no report is sent.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static final int MAX_KEYS = 64;
    private static final int MAX_LINES = 64;

    private static final Map<String, String> sKeys = new LinkedHashMap<String, String>();
    private static final List<String> sLines = new ArrayList<String>();

    public Crashlytics() {
    }

    public static synchronized void setString(String key, String value) {
        if (key == null) {
            return;
        }
        if (sKeys.size() >= MAX_KEYS && !sKeys.containsKey(key)) {
            Log.w(TAG, "more than " + MAX_KEYS + " keys, dropped " + key);
            return;
        }
        sKeys.put(key, value);
    }

    /**
     * Keeps the last 64 messages by count, whereas Crashlytics keeps the most recent 64 KB of log.
     */
    public static synchronized void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
        sLines.add(msg);
        if (sLines.size() > MAX_LINES) {
            sLines.remove(0);
        }
    }
}
