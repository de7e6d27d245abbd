package com.quavabex.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each group lives in its own preferences file. The private constants name the files, and the
 * public ones are keys inside them.
 */
public class AWSharedPrereferance {

    private static final String DATABASE_VERSION_KEY = "DATABASE_KEY_VERSION";
    public static final String DATABASE_APP_CURRENT_VERSION_KEY = "DB_CURRENT_VERSION";

    private static final String WIZERD_MODE_KEY = "WIZERD_APP";
    public static final String SKIP_WIZERD_KEY = "SKIP_WIZERD";

    private static final String LAST_MODE_KEY = "LAST_SELECTED";
    public static final String LAST_SELECTED_TITLE_KEY = "TITLE";
    public static final String LAST_SELECTED_WEATHER_ID_KEY = "WEATHER_ID";
    public static final String LAST_SELECTED_LOCATION_ID_KEY = "LOCATION_ID";

    private static final String HOURLY_WIDGET_EMPTY_KEY = "HOURLY_WID_EMPTY_STATUS";
    public static final String HOURLY_WIDGET_EMPTY_KEY_STATUS = "HOURLY_EMPTY_KEY";

    /* Database Version Saved Preferance */
    public static int getDatabaseVersion(Context _context) {
        SharedPreferences prefs = _context.getSharedPreferences(DATABASE_VERSION_KEY, Context.MODE_PRIVATE);
        // Returns 1 when no version has been stored yet.
        return prefs.getInt(DATABASE_APP_CURRENT_VERSION_KEY, 1);
    }

    public static void setDatabaseVersion(Context _context, int value) {
        SharedPreferences prefs = _context.getSharedPreferences(DATABASE_VERSION_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DATABASE_APP_CURRENT_VERSION_KEY, value);
        editor.apply();
    }


    public static void setWidgetHourlyInitialLayout(Context _context, boolean value) {
        SharedPreferences prefs = _context.getSharedPreferences(HOURLY_WIDGET_EMPTY_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HOURLY_WIDGET_EMPTY_KEY_STATUS, value);
        editor.apply();
    }


    public static String getLastSelectedLocationTitle(Context _context) {
        SharedPreferences prefs = _context.getSharedPreferences(LAST_MODE_KEY, Context.MODE_PRIVATE);
        // These getters return null until setLastSelectedLocationTitleAndWeatherID has run once.
        return prefs.getString(LAST_SELECTED_TITLE_KEY, null);
    }

    public static String getLastSelectedLocationWeathetID(Context _context) {
        SharedPreferences prefs = _context.getSharedPreferences(LAST_MODE_KEY, Context.MODE_PRIVATE);
        return prefs.getString(LAST_SELECTED_WEATHER_ID_KEY, null);
    }

    public static String getLastSelectedLocationID(Context _context) {
        SharedPreferences prefs = _context.getSharedPreferences(LAST_MODE_KEY, Context.MODE_PRIVATE);
        return prefs.getString(LAST_SELECTED_LOCATION_ID_KEY, null);
    }

    /**
     * All three values go through one editor, so a single apply() writes them together.
     */
    public static void setLastSelectedLocationTitleAndWeatherID(Context _context, String title, String _weatherPointID, String _locationID) {
        SharedPreferences prefs = _context.getSharedPreferences(LAST_MODE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_SELECTED_TITLE_KEY, title);
        editor.putString(LAST_SELECTED_WEATHER_ID_KEY, _weatherPointID);
        editor.putString(LAST_SELECTED_LOCATION_ID_KEY, _locationID);
        editor.apply();
    }

    /**
     * Reads the skip flag, which is false until setSkipWeather stores true.
     */
    public static boolean getWeatherWizerdOnStart(Context _context) {
        SharedPreferences prefs = _context.getSharedPreferences(WIZERD_MODE_KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean(SKIP_WIZERD_KEY, false);
    }

    public static void setSkipWeather(Context context, boolean skipWeatherWizerd) {
        SharedPreferences prefs = context.getSharedPreferences(WIZERD_MODE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SKIP_WIZERD_KEY, skipWeatherWizerd);
        editor.apply();
    }


}
