// Stand-in for Google Analytics (Play services): keeps the screen name and the last hits in memory and logs each hit; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";
    private static final int MAX_HITS = 50;

    private final Map<String, String> mFields = new HashMap<String, String>();
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        mFields.put("&tid", trackingId);
    }

    public synchronized void setScreenName(String screenName) {
        mFields.put("&cd", screenName);
    }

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
