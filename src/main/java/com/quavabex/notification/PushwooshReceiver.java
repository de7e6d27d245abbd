/*
 * Handles a push broadcast. PushManagerImpl.preHandlePush turns the intent into extras, and the
 * nested JSON under "u" gives the link and job id. ActivityHome is then started with the same
 * extras the notification factory sets, except the title. Two analytics events record the open,
 * and postHandlePush finishes the library's handling last.
 */
package com.quavabex.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.main_app.ActivityHome;
import com.pushwoosh.internal.PushManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class PushwooshReceiver extends BroadcastReceiver {
    private static final String TAG = "PushWooshReceiver";
    public static final String EXTRA_PARSE_INTENT = "extraParseIntent";
    public static final String EXTRA_JOB_ID = "extraJobId";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null result means the library returned no extras for this intent, so nothing is
        // started or logged.
        Bundle extras = PushManagerImpl.preHandlePush(context, intent);

        if (extras != null) {
            // push message payload as json object
            JSONObject payload = PushManagerImpl.bundleToJSON(extras);
            Log.e(TAG, "onReceive: " + payload.toString());

            String link = null;
            String jobid = null;

            try {
                JSONObject jsonObject = new JSONObject(payload.getString("u"));

                link = jsonObject.getString("u");

                // A missing "j" throws after the link is read, so the link is kept but jobid stays
                // null. A missing outer "u" leaves both null, and the activity still opens.
                jobid = jsonObject.getString("j");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent i = new Intent(context, ActivityHome.class);
            // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TASK drops
            // any existing task so ActivityHome starts fresh.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setAction(Intent.ACTION_MAIN);
            i.putExtra(EXTRA_JOB_ID, jobid);
            Intent parseIntent = new Intent();
            i.putExtra(EXTRA_PARSE_INTENT, parseIntent);
            i.putExtra("LINK", link);

            context.startActivity(i);
            AnalyticsEvent.addSingleValueAnalyticsEvent(context, "Notification Dialog", "Source",
                    "Push Notification");
            AnalyticsEvent.addSingleValueAnalyticsEvent(context, "Notification Dialog", "Load",
                    "Clicked");

            PushManagerImpl.postHandlePush(context, intent);
        }
    }

}
