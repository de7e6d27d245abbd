/*
 * Handles the alarm broadcast. It first asks AlarmServiceBroadcastReciever to reschedule alarms,
 * then loads the alarm named in the intent extras. If that alarm is active, it requests weather
 * for the alarm's weather point and the current hour. On a non-null weather response,
 * AlarmSystemDialog is shown with that weather; on a request error it is shown with null. Both of
 * these paths then turn on StaticWakeLock.
 */
package com.quavabex.alarmview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavabex.alarm.Alarm;
import com.quavabex.alarm.AlarmDatabaseManager;
import com.quavabex.alarm.StaticWakeLock;
import com.quavabex.base.CrashlyticsHelper;
import com.quavabex.framework.entities.AlarmWeatherEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;

import java.util.Calendar;

public class AlarmAlertBroadcastReceiver extends BroadcastReceiver {

    /**
     * Action string for the alarm broadcast. The alarm id travels in EXTRA_ALARM_ID and is read
     * with getInt.
     */
    public static final String ACTION_ALARM_ALERT = "com.quavabex.ALARM_ALERT";// ALARM_ALERT
    // broadcast
    public static final String EXTRA_ALARM_ID = "extra_alarm_id";

    /**
     * Tag set on each weather request this receiver queues, so those requests can be picked out in
     * the shared Volley queue.
     */
    public static final String NOTIFICATION_ALARM_TAG = "notification_alarm";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // notify the alarm service receiver to schedule all alarms
        Intent mathAlarmServiceIntent = new Intent(
                context,
                AlarmServiceBroadcastReciever.class);
        // Sent before the lookup, so rescheduling still happens when the alarm cannot be found.
        context.sendBroadcast(mathAlarmServiceIntent, null);

        AlarmDatabaseManager alarmDbManager = AlarmDatabaseManager.getInstance(context);

        // getInt gives 0 when the extra is absent, and getAlarmById returns null for an id with no
        // row.
        final Alarm alarm = alarmDbManager.getAlarmById(intent.getExtras()
                .getInt(EXTRA_ALARM_ID));

        // Exceptions are swallowed, including the one from a null alarm, so a missing alarm shows
        // no dialog at all.
        try {
            if (alarm.getAlarmActive()) {
                sendVolleyRequest(context, alarm);
            }
        } catch (Exception e) {
        }
    }

    private void sendVolleyRequest(final Context context, final Alarm alarm) {
        Calendar cal = Calendar.getInstance();
        // The hour passed is HOUR_OF_DAY, from 0 to 23; at 7:30 pm the route gets "19".
        String weatherServiceRoute = AWServiceUrls.getWeatherServiceRouteForAlarmNotifications(context.getApplicationContext(), alarm.getWeatherPointID(), "" + cal.get(Calendar.HOUR_OF_DAY));

        weatherServiceRoute += "?lang=" + SettingsManager.getInstance(context).getLocale();

        // Crash-report context is recorded before the request is queued, so a failure while
        // handling it carries the URL and settings.
        CrashlyticsHelper.logLastURL(weatherServiceRoute);
        CrashlyticsHelper.logDate();
        CrashlyticsHelper.logDeviceInfo();
        CrashlyticsHelper.logSelectedLanguage();
        CrashlyticsHelper.logSelectedLocation();
        CrashlyticsHelper.logSelectedWeatherId();

        GsonRequest<AlarmWeatherEntity> alarmRequestObj = new GsonRequest<AlarmWeatherEntity>(
                Request.Method.GET, weatherServiceRoute, AlarmWeatherEntity.class,
                new Response.Listener<AlarmWeatherEntity>() {
                    @Override
                    public void onResponse(AlarmWeatherEntity alarmWeatherEntity) {
                        if (alarmWeatherEntity != null) {

                            // Both language blocks are given the alarm's own location title,
                            // replacing whatever name the service returned.
                            alarmWeatherEntity.response.ar.locationName = alarm.getLocationTitle();
                            alarmWeatherEntity.response.en.locationName = alarm.getLocationTitle();
                            // create Alarm Dialog
                            AlarmSystemDialog.showSystemDialog(context, alarmWeatherEntity, alarm);
                            // Reached only on a non-null response; on a request error the alarm
                            // rings below without the weather.
                            StaticWakeLock.lockOn(context);


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AlarmSystemDialog.showSystemDialog(context, null, alarm);
                StaticWakeLock.lockOn(context);
            }
        }, context);
                // The request goes onto the shared singleton queue, and Volley delivers the
                // listener callbacks on the main thread.
                RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
                alarmRequestObj.setTag(NOTIFICATION_ALARM_TAG);
                queue.add(alarmRequestObj);
    }


}
