// Stand-in for Pushwoosh (the served 4.12.2 needs Google Play services): keeps registration and tags in local preferences; pushes reach the set factory through PushManagerImpl.deliverPush.
package com.pushwoosh;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.notification.AbsNotificationFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * Registration is only a stored local flag, and onStartup does nothing; sendTags runs
 * synchronously on the calling thread and writes the tags only to local preferences, with just the
 * callback result posted to the main thread. A null value is kept as JSON null and an array such
 * as {1, 2} as a list, reported as the text [1,2].
 */
public class PushManager {

    static final String PREFERENCES = "com.pushwoosh.standin";
    static final String PROPERTY_REGISTERED = "registered";
    static final String PROPERTY_TAGS = "tags";

    private static PushManager sInstance;

    private final Context mContext;
    private AbsNotificationFactory mNotificationFactory;

    private PushManager(Context context) {
        mContext = context;
    }

    public static synchronized PushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Nothing to start: there is no push service to connect to. */
    public void onStartup(Context context) {
    }

    public void registerForPushNotifications() {
        getPreferences(mContext).edit().putBoolean(PROPERTY_REGISTERED, true).apply();
    }

    public void setNotificationFactory(AbsNotificationFactory factory) {
        if (factory != null) {
            factory.setContext(mContext);
        }
        mNotificationFactory = factory;
    }

    public AbsNotificationFactory getNotificationFactory() {
        return mNotificationFactory;
    }

    public boolean isRegistered() {
        return getPreferences(mContext).getBoolean(PROPERTY_REGISTERED, false);
    }

    /**
     * Merges the tags into the stored ones (arrays become lists) and reports them, as text, to the
     * callback on the main thread.
     */
    public static void sendTags(Context context, final Map<String, Object> tags, final SendPushTagsCallBack callBack) {
        if (callBack != null) {
            callBack.taskStarted();
        }
        final Map<String, String> sent = new HashMap<String, String>();
        Exception failure = null;
        try {
            SharedPreferences preferences = getPreferences(context);
            JSONObject stored = new JSONObject(preferences.getString(PROPERTY_TAGS, "{}"));
            for (Map.Entry<String, Object> tag : tags.entrySet()) {
                Object value = toJson(tag.getValue());
                stored.put(tag.getKey(), value);
                sent.put(tag.getKey(), String.valueOf(value));
            }
            preferences.edit().putString(PROPERTY_TAGS, stored.toString()).apply();
        } catch (JSONException e) {
            failure = e;
        }
        if (callBack != null) {
            final Exception error = failure;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        callBack.onSentTagsSuccess(sent);
                    } else {
                        callBack.onSentTagsError(error);
                    }
                }
            });
        }
    }

    private static Object toJson(Object value) {
        if (value != null && value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(Array.get(value, i));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
