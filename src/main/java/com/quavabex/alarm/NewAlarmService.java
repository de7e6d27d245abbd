package com.quavabex.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.quavabex.alarmview.AlarmAlertBroadcastReceiver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Started (with no extras) by AlarmServiceBroadcastReciever whenever the alarms may have changed.
 * It sets one AlarmManager alarm per active alarm, at its next time, aimed at
 * AlarmAlertBroadcastReceiver, cancels those of alarms that are off or deleted, and stops.
 */
public class NewAlarmService extends Service {

    private static final String TAG = NewAlarmService.class.getSimpleName();

    // Remembers which alarm ids have an AlarmManager alarm set, so deleted ones can be cancelled.
    private static final String PREFS_NAME = "NEW_ALARM_SERVICE";
    private static final String SCHEDULED_IDS = "scheduled_alarm_ids";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> scheduledBefore = preferences.getStringSet(SCHEDULED_IDS, new HashSet<String>());
        Set<String> scheduledNow = new HashSet<String>();

        List<Alarm> alarms = AlarmDatabaseManager.getInstance(getApplicationContext()).getAlarmList();
        for (Alarm alarm : alarms) {
            PendingIntent pendingIntent = getAlarmPendingIntent(alarm.getId());
            if (alarm.getAlarmActive()) {
                long triggerAt = alarm.getNextAlarmTime().getTimeInMillis();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                }
                scheduledNow.add(String.valueOf(alarm.getId()));
            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
        // Alarms set on an earlier run whose alarm is now off or deleted.
        for (String id : scheduledBefore) {
            if (!scheduledNow.contains(id)) {
                alarmManager.cancel(getAlarmPendingIntent(Integer.parseInt(id)));
            }
        }
        preferences.edit().putStringSet(SCHEDULED_IDS, scheduledNow).apply();

        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * The broadcast for one alarm; the alarm id is the request code, so each alarm has its own.
     */
    private PendingIntent getAlarmPendingIntent(int alarmId) {
        Intent alertIntent = new Intent(this, AlarmAlertBroadcastReceiver.class);
        alertIntent.setAction(AlarmAlertBroadcastReceiver.ACTION_ALARM_ALERT);
        alertIntent.putExtra(AlarmAlertBroadcastReceiver.EXTRA_ALARM_ID, alarmId);
        return PendingIntent.getBroadcast(this, alarmId, alertIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
