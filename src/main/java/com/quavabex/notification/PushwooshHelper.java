/*
 * Starts Pushwoosh push messaging when Google Play services are installed and keeps the device's
 * tags in step with the locations stored locally. initializeApp runs startup and registration,
 * installs PushwooshNotificationFactory to build notifications, stores the DatabaseManager and
 * requests a sync interval over Volley. Whether that request succeeds or fails, syncWithParse runs
 * next. If SettingsManager allows it, syncTags sends the location and language tags and the sync
 * time is recorded.
 */
package com.quavabex.notification;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.ParseSyncEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;
import com.pushwoosh.PushManager;
import com.pushwoosh.SendPushTagsCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushwooshHelper {
    private static final String TAG = "PushwooshHelper";
    /**
     * Shared by the static methods and assigned only inside initializeApp. It stays null when Play
     * services are missing, and syncTags reads it, so initializeApp must have run first.
     */
    private static DatabaseManager mDatabaseManager;
    private static final String SYNC_URL = "https://config.example/parseconfig/android";
    private static final int VOLLEY_REQUEST_TIMEOUT = 30;

    public static void initializeApp(Application application) {
        // Any exception from the push library or the database setup is printed and swallowed, so
        // startup continues without push support.
        try {
            if (isGMSExist(application)) {
                PushManager pushManager = PushManager.getInstance(application);
                pushManager.onStartup(application);
                pushManager.registerForPushNotifications();
                pushManager.setNotificationFactory(new PushwooshNotificationFactory());

                mDatabaseManager = DatabaseManager.getInstance(application);
                getMinSyncTimeFromServer(application);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the package manager for the Play services package. getPackageInfo throws
     * NameNotFoundException when the package is not installed, which leaves the result false.
     */
    private static boolean isGMSExist(Context context) {
        boolean isExists = false;

        try {
            if (context.getPackageManager()
                    .getPackageInfo("com.google.android.gms", 0) != null) {
                isExists = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isExists;
    }

    public static void syncTags(final Context context) {
        if (isGMSExist(context)) {

            List<GeosGpsAutoCompleteEntity> geosLocationList = mDatabaseManager
                    .getGeosLocationListForNotification();
            Map<String, Object> tags = new HashMap<String, Object>();
            List<String> list = new ArrayList<String>();
            // Each row adds C_, W_ and A_ entries only the first time that value appears. It also
            // adds an L_ entry, appended without the indexOf check. Example: rows {cid 5,
            // weather_id 7, aid 9, id 1} and {5, 7, 9, 2} give C_5, W_7, A_9, L_1, L_2. An empty
            // table sends an empty array.
            for (int i = 0; i < geosLocationList.size(); i++) {
                GeosGpsAutoCompleteEntity entity = geosLocationList.get(i);
                String temp = "C_" + entity.cid;
                if (list.indexOf(temp) == -1) {
                    list.add(temp);
                }
                temp = "W_" + entity.weather_id;
                if (list.indexOf(temp) == -1) {
                    list.add(temp);
                }
                temp = "A_" + entity.aid;
                if (list.indexOf(temp) == -1) {
                    list.add(temp);
                }
                temp = "L_" + entity.id;
                list.add(temp);
            }
            tags.put("AWLocations", list.toArray(new String[list.size()]));
            tags.put("Lang", SettingsManager.getInstance(context).getLocale());
            // The callbacks are empty, so a failed send is neither retried nor reported.
            // syncWithParse stamps the sync time regardless of the outcome.
            PushManager.sendTags(context, tags, new SendPushTagsCallBack() {
                @Override
                public void taskStarted() {

                }

                @Override
                public void onSentTagsSuccess(Map<String, String> sentTags) {
                }

                @Override
                public void onSentTagsError(Exception e) {
                }
            });

        }

    }

    // Get sync time between locations tag and parse server
    private static void getMinSyncTimeFromServer(final Context context) {
        GsonRequest<ParseSyncEntity> parseSyncRequest = new GsonRequest<ParseSyncEntity>(
                Request.Method.GET, SYNC_URL, ParseSyncEntity.class,
                new Response.Listener<ParseSyncEntity>() {
                    @Override
                    public void onResponse(ParseSyncEntity response) {
                        // A null response keeps the interval already saved. The error listener
                        // also calls syncWithParse, so a failed request still allows a sync under
                        // the old setting.
                        if (response != null) {
                            long interval = response.getResponse().getInterval();
                            SettingsManager.getInstance(context).setParseSyncTime(interval);
                        }
                        syncWithParse(context);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                syncWithParse(context);

            }
        }, context, false);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        RetryPolicy retryPolicy = AwUtils.addVolleyRequestTimeOut(VOLLEY_REQUEST_TIMEOUT, 0);
        parseSyncRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(parseSyncRequest);
        requestQueue.start();

    }

    private static void syncWithParse(Context context) {
        if (SettingsManager.getInstance(context).canSendSyncWithParse()) {
            syncTags(context);
            // Written right after the tags are handed to the library, not from a success callback.
            SettingsManager.getInstance(context)
                    .setParseLocationsLastSync(System.currentTimeMillis());
        }

    }

}
