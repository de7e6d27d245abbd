package com.quavabex.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * One wake lock shared by the alarm screens: taken when an alarm is shown, so the screen turns
 * on and stays on, and released when the alarm dialog is dismissed.
 */
public class StaticWakeLock {

    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Takes the lock; does nothing while it is already held.
     */
    @SuppressWarnings("deprecation")
    public static void lockOn(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "quavabex:alarm");
        // Ten minutes at most, in case the dialog is never dismissed.
        wakeLock.acquire(10 * 60 * 1000L);
    }

    /**
     * Releases the lock if it is held.
     */
    public static void lockOff() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
