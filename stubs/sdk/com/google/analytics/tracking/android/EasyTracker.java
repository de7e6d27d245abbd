// Stand-in for Google Analytics v3 (EasyTracker): keeps the set fields and the last hits in memory and logs each hit; nothing is sent.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

    private static final String TAG = "EasyTracker";
    private static final int MAX_HITS = 50;
    private static EasyTracker sInstance;

    private final Map<String, String> mFields = new HashMap<String, String>();
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public synchronized void set(String key, String value) {
        mFields.put(key, value);
    }

    /** The hit carries the fields set so far, overridden by its own parameters. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mFields);
        if (params != null) {
            hit.putAll(params);
        }
        mHits.add(hit);
        if (mHits.size() > MAX_HITS) {
            mHits.remove(0);
        }
        Log.i(TAG, "hit " + hit);
    }
}
