package com.quavabex.framework.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.aw.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot location fix. The constructor starts it and the listener hears exactly once: with the
 * newest last known location of the enabled providers when there is one (at once, on the caller's
 * thread), else with the first fix GPS or the network gives (on the main thread), else with null
 * when no provider is enabled, the location permission is missing, or no fix comes within
 * FIX_TIMEOUT_MILLIS. Updates run on the main looper, so it may be built on any thread.
 */
public class AwLocationTrackerHelper {

    private static final long FIX_TIMEOUT_MILLIS = 30 * 1000;

    private final AwLocationTrackerListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    private boolean mDone = false;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            finish(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            finish(null);
        }
    };

    public AwLocationTrackerHelper(Context context, AwLocationTrackerListener listener) {
        mListener = listener;
        try {
            mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = new ArrayList<>();
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.getAllProviders().contains(provider) && mLocationManager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            }
            if (providers.isEmpty()) {
                finish(null);
                return;
            }

            Location lastKnown = null;
            for (String provider : providers) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
            }
            if (lastKnown != null) {
                finish(lastKnown);
                return;
            }

            for (String provider : providers) {
                mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
            }
            mHandler.postDelayed(mTimeout, FIX_TIMEOUT_MILLIS);
        } catch (SecurityException e) {
            // No location permission.
            finish(null);
        }
    }

    /**
     * Reports the first result only, then stops the updates and the timeout.
     */
    private synchronized void finish(Location location) {
        if (mDone) {
            return;
        }
        mDone = true;
        mHandler.removeCallbacks(mTimeout);
        if (mLocationManager != null) {
            try {
                mLocationManager.removeUpdates(mLocationListener);
            } catch (SecurityException e) {
            }
        }
        mListener.onLocationFound(location);
    }

    /**
     * The "location is off" dialog: its positive button runs onSettingsClick (the callers open the
     * location settings there); the negative button closes it. Texts follow the app language.
     */
    public static void showSettingsAlert(Context context, DialogInterface.OnClickListener onSettingsClick) {
        boolean english = AwUtils.isEnglishLanguage(context);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(english ? R.string.location_settings_title_en : R.string.location_settings_title));
        alertDialog.setMessage(context.getString(english ? R.string.location_settings_message_en : R.string.location_settings_message));
        alertDialog.setPositiveButton(context.getString(english ? R.string.location_settings_button_en : R.string.location_settings_button), onSettingsClick);
        alertDialog.setNegativeButton(context.getString(english ? R.string.cancel_en : R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Hears the result of the fix: the location, or null when there is none.
     */
    public interface AwLocationTrackerListener {
        void onLocationFound(Location location);
    }
}
