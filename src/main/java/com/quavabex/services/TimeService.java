package com.quavabex.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.quavabex.widgets.WidgetsHelper;

/**
 * Keeps the clocks of the glossy widgets current. The time broadcasts can only be received by a
 * receiver registered at runtime, so this service stays running and registers one while it lives.
 */
public class TimeService extends Service {

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every minute, and when the time or the time zone changes, all three glossy kinds
            // redraw their clock.
            WidgetsHelper.updateWidgetClock(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mTimeReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start brings the clocks up to date at once, without waiting for the next tick.
        WidgetsHelper.updateWidgetClock(this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mTimeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
