package com.quavabex.base;

import android.content.Context;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWSharedPrereferance;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Puts the app state into the crash reports as keys (CrashlyticsConstants): the last URL asked
 * for, the time, the device, the language and the selected location. The settings are read
 * through the application context given to init; before init the keys that need it are skipped.
 */
public class CrashlyticsHelper {

    private static Context mContext;

    /**
     * Called once by the Application class.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void logLastURL(String url) {
        Crashlytics.setString(CrashlyticsConstants.LAST_URL, url);
    }

    public static void logDate() {
        Crashlytics.setString(CrashlyticsConstants.DATE,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    public static void logDeviceInfo() {
        Crashlytics.setString(CrashlyticsConstants.DEVICE_MODEL,
                Build.MANUFACTURER + " " + Build.MODEL + " (API " + Build.VERSION.SDK_INT + ")");
    }

    public static void logSelectedLanguage() {
        if (mContext != null) {
            Crashlytics.setString(CrashlyticsConstants.LANGUAGE, SettingsManager.getInstance(mContext).getLocale());
        }
    }

    public static void logSelectedLocation() {
        if (mContext != null) {
            Crashlytics.setString(CrashlyticsConstants.TITLE, AWSharedPrereferance.getLastSelectedLocationTitle(mContext));
            Crashlytics.setString(CrashlyticsConstants.LOCATION_ID, AWSharedPrereferance.getLastSelectedLocationID(mContext));
        }
    }

    public static void logSelectedWeatherId() {
        if (mContext != null) {
            Crashlytics.setString(CrashlyticsConstants.WEATHER_ID, AWSharedPrereferance.getLastSelectedLocationWeathetID(mContext));
        }
    }

    /**
     * Any key and value, e.g. (CrashlyticsConstants.NEWS_LIST, CrashlyticsConstants.NULL_MSG).
     */
    public static void logExtraInfo(String key, String value) {
        Crashlytics.setString(key, value);
    }

    public static void logCrash(String message) {
        Crashlytics.setString(CrashlyticsConstants.CRASH, message);
        Crashlytics.log(message);
    }
}
