/*
 * Handles an alarm broadcast by first forwarding a broadcast to AlarmServiceBroadcastReciever,
 * then checking the alarm's stored active flag. For an active alarm it queues a Volley GET for
 * weather at the current hour in the user's locale. The response and error callbacks both open
 * AlarmSystemDialog and take the static wake lock; the error path passes no weather.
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
import com.quavabex.framework.entities.AlarmWeatherEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;

import java.util.Calendar;

/**
 * This is where the alarm handling starts.
 * If the alarm is still active, the weather for it is fetched and shown in a system dialog.
 */
public class AlarmAlertBroadcastReciever extends BroadcastReceiver {

    /**
     * Tag set on each queued weather request, so they can be cancelled together through the
     * queue's cancelAll.
     */
    public static final String NOTIFICATION_ALARM_TAG = "notification_alarm";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // This broadcast is sent before the alarm is read, so it goes out for every received
        // alarm, active or not.
        Intent mathAlarmServiceIntent = new Intent(context, AlarmServiceBroadcastReciever.class);
        context.sendBroadcast(mathAlarmServiceIntent, null);
        final Alarm alarm = (Alarm) intent.getExtras().getSerializable("alarm");
        try {
            // The stored record decides whether the alarm still rings, not the serialized copy
            // carried in the intent; any exception here or in queuing the request ends handling
            // with no dialog.
            Alarm alarmFromDB = AlarmDatabaseManager.getInstance(context).getAlarmById(alarm.getId());
            boolean isActive = alarmFromDB.getAlarmActive();
            if (isActive) {
                sendVolleyRequest(context, alarm);
            }
        } catch (Exception e) {
        }
    }

    private void sendVolleyRequest(final Context context, final Alarm alarm){
        Calendar now = Calendar.getInstance();
        // The hour is appended as an unpadded string, so at 07:30 it is "7" and at 19:05 it is
        // "19".
        String weatherSvrRoute = AWServiceUrls.getWeatherServiceRouteForAlarmNotifications(context.getApplicationContext(), alarm.getWeatherPointID(),(""+now.get(Calendar.HOUR_OF_DAY)));
        String language = SettingsManager.getInstance(context).getLocale();
        // The locale goes in as a query parameter, giving a URL of the form route + "?lang=" +
        // locale.
        String requestUrl = weatherSvrRoute + "?lang=" + language;
        GsonRequest<AlarmWeatherEntity> vcard = new GsonRequest<AlarmWeatherEntity>(Request.Method.GET, requestUrl, AlarmWeatherEntity.class,
                new Response.Listener<AlarmWeatherEntity>() {

                    @Override
                    public void onResponse(AlarmWeatherEntity response) {
                        if (response != null){
                            // Both language blocks get the alarm's own location title, so the
                            // dialog shows the alarm's label whichever language is displayed.
                            response.response.ar.locationName = alarm.getLocationTitle();
                            response.response.en.locationName = alarm.getLocationTitle();
                            AlarmSystemDialog.showSystemDialog(context, response, alarm);
                            // The wake lock is taken after the dialog is shown; on an error the
                            // alarm rings below without the weather, a null response shows nothing.
                            StaticWakeLock.lockOn(context);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is still shown, with null weather, so a failed request does
                        // not suppress the alarm.
                        AlarmSystemDialog.showSystemDialog(context, null, alarm);
                        StaticWakeLock.lockOn(context);
                    }
                }, context);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        vcard.setTag(NOTIFICATION_ALARM_TAG);
        requestQueue.add(vcard);
    }

}
