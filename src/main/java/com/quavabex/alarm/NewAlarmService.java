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

import java.util.Calendar;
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
                long triggerAt = getNextAlarmTime(alarm).getTimeInMillis();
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

    /**
     * The next time the alarm rings: its time today if still to come and today is one of its days,
     * else the first following day that is one of its days. An alarm with no days rings at the
     * next occurrence of its time.
     */
    private static Calendar getNextAlarmTime(Alarm alarm) {
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, alarm.getAlarmTime().get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, alarm.getAlarmTime().get(Calendar.MINUTE));
        next.set(Calendar.SECOND, alarm.getAlarmTime().get(Calendar.SECOND));
        next.set(Calendar.MILLISECOND, 0);

        Alarm.Day[] days = alarm.getDays();
        if (days == null || days.length == 0) {
            if (!next.after(now)) {
                next.add(Calendar.DAY_OF_YEAR, 1);
            }
            return next;
        }
        // Today and up to seven days on: the seventh covers a time that has passed today when
        // today is the only day.
        for (int i = 0; i <= 7; i++) {
            if (next.after(now) && isAlarmDay(days, next.get(Calendar.DAY_OF_WEEK))) {
                return next;
            }
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        return next;
    }

    private static boolean isAlarmDay(Alarm.Day[] days, int dayOfWeek) {
        for (Alarm.Day day : days) {
            // Day is declared from SUNDAY, and Calendar.SUNDAY is 1.
            if (Calendar.SUNDAY + day.ordinal() == dayOfWeek) {
                return true;
            }
        }
        return false;
    }
}
