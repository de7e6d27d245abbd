package com.quavabex.alarmview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavabex.alarm.NewAlarmService;

/**
 * Starts NewAlarmService for any broadcast delivered here. Any exception from starting it is
 * logged.
 */
public class AlarmServiceBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmService", "onReceive()");
        try {
            Intent serviceIntent = new Intent(context, NewAlarmService.class);
            context.startService(serviceIntent);
        }catch (Exception e){
            Log.e("AlarmService", "Failed to start NewAlarmService", e);
        }
    }
}
