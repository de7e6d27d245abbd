// Stand-in for Pushwoosh: delivers a push to the app's notification factory and hands an opened push's bundle back to the app's receiver.
package com.pushwoosh.internal;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pushwoosh.PushManager;
import com.pushwoosh.notification.AbsNotificationFactory;
import com.pushwoosh.notification.PushData;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManagerImpl {

    /** The extra of an opened push's intent that holds the push data. */
    public static final String EXTRA_PUSH_BUNDLE = "pushBundle";

    /**
     * What the push listener does when a push arrives: nothing unless the device registered; else
     * the factory gets it, and a notification it returns is posted.
     */
    public static void deliverPush(Context context, Bundle pushBundle) {
        PushManager manager = PushManager.getInstance(context);
        AbsNotificationFactory factory = manager.getNotificationFactory();
        if (!manager.isRegistered() || factory == null) {
            return;
        }
        PushData pushData = new PushData(pushBundle);
        factory.onPushReceived(pushData);
        Notification notification = factory.onGenerateNotification(pushData);
        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify((int) System.currentTimeMillis(), notification);
        }
    }

    /** Returns the push data of an opened push, or null when the intent carries none. */
    public static Bundle preHandlePush(Context context, Intent intent) {
        return intent == null ? null : intent.getBundleExtra(EXTRA_PUSH_BUNDLE);
    }

    /** The stand-in opens no rich page or link of its own: nothing more to handle. */
    public static boolean postHandlePush(Context context, Intent intent) {
        return false;
    }

    public static JSONObject bundleToJSON(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                // a key that cannot be held in JSON is left out
            }
        }
        return json;
    }
}
