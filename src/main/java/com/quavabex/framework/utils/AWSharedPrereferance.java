/*
 * Stores small pieces of app state in SharedPreferences, with each group of values in its own
 * preference file: the private constants name the files and the public ones name the keys inside
 * them. The groups are the saved database version, the setup-wizard skip flag, the last selected
 * location, the hourly widget status and the DFP ad unit strings. Every setter writes through an
 * editor and apply(), which updates memory at once and saves to disk in the background. Each
 * getter reads a fresh SharedPreferences handle, so a value just applied is already visible.
 */
package com.quavabex.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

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

    private static final String DFP_MODE_KEY = "DFP_ADS";
    private static final String DFP_LAST_SYNC_KEY = "DFP_LAST_SYNC";
    private static final String DFP_HOME_KEY = "DFP_HOME";
    private static final String DFP_HOURLY_KEY = "DFP_HOURLY";
    private static final String DFP_LIFE_STYLE_KEY = "DFP_LIFE_STYLE";
    private static final String DFP_NOTIFICATION_KEY = "DFP_NOTIFICATION";
    private static final String DFP_NEWS_INNER_CONTENT_KEY = "DFP_NEWS_INNER_CONTENT";
    private static final String DFP_NEWS_LISTING_KEY = "DFP_NEWS_LISTING";
    private static final String DFP_CUSTOM_KEY = "DFP_CUSTOM";
    private static final String DFP_HOME_CARD_KEY = "DFP_HOME_CARD";
    private static final String DFP_NEWS_CARD_KEY = "DFP_NEWS_CARD";
    private static final String DFP_BIG_NOTIFICATION_KEY = "DFP_BIG_NOTIFICATION";

    /* Database Version Saved Preferance */
    public static int getDatabaseVersion(Context _context) {
        SharedPreferences prefs = _context.getSharedPreferences(DATABASE_VERSION_KEY, Context.MODE_PRIVATE);
        // Returns 1 when nothing has been saved yet, so a fresh install reads version 1 until
        // setDatabaseVersion runs.
        return prefs.getInt(DATABASE_APP_CURRENT_VERSION_KEY, 1);
    }

    public static void setDatabaseVersion(Context _context, int value) {
        // Overwrites the stored value; nothing checks that it increases, so a lower number is kept
        // as given.
        SharedPreferences prefs = _context.getSharedPreferences(DATABASE_VERSION_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DATABASE_APP_CURRENT_VERSION_KEY, value);
        editor.apply();
    }


    public static void setWidgetHourlyInitialLayout(Context _context, boolean value) {
        // Writes to its own HOURLY_WID_EMPTY_STATUS file, separate from the other groups.
        SharedPreferences prefs = _context.getSharedPreferences(HOURLY_WIDGET_EMPTY_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HOURLY_WIDGET_EMPTY_KEY_STATUS, value);
        editor.apply();
    }


    public static String getLastSelectedLocationTitle(Context _context) {
        SharedPreferences prefs = _context.getSharedPreferences(LAST_MODE_KEY, Context.MODE_PRIVATE);
        // Returns null until setLastSelectedLocationTitleAndWeatherID has stored a title; the two
        // getters below behave the same way for their own keys.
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
     * All three values go through one editor and one apply, so readers never see a title paired
     * with an older weather point id or location id. A null argument removes that key, and its
     * getter then returns null again.
     */
    public static void setLastSelectedLocationTitleAndWeatherID(Context _context, String title, String _weatherPointID, String _locationID) {
        SharedPreferences prefs = _context.getSharedPreferences(LAST_MODE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_SELECTED_TITLE_KEY, title);
        editor.putString(LAST_SELECTED_WEATHER_ID_KEY, _weatherPointID);
        editor.putString(LAST_SELECTED_LOCATION_ID_KEY, _locationID);
        editor.apply();
    }

    public static boolean getWeatherWizerdOnStart(Context _context) {
        SharedPreferences prefs = _context.getSharedPreferences(WIZERD_MODE_KEY, Context.MODE_PRIVATE);
        // Returns the SKIP_WIZERD flag written by setSkipWeather; it is false until set, so a
        // fresh install reports the wizard as not skipped.
        return prefs.getBoolean(SKIP_WIZERD_KEY, false);
    }

    public static void setSkipWeather(Context context, boolean skipWeatherWizerd) {
        SharedPreferences prefs = context.getSharedPreferences(WIZERD_MODE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SKIP_WIZERD_KEY, skipWeatherWizerd);
        editor.apply();
    }

    /* DFP ad units Saved Preferance: every value is null until it is set */
    private static String getDFPValue(Context _context, String key) {
        // Every DFP value shares the DFP_ADS file and differs only by key, so the public getters
        // and setters below are one-line wrappers around these two helpers.
        SharedPreferences prefs = _context.getSharedPreferences(DFP_MODE_KEY, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    private static void setDFPValue(Context _context, String key, String value) {
        SharedPreferences prefs = _context.getSharedPreferences(DFP_MODE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A null value removes the key, so a later getDFPValue returns null again.
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The time, in seconds since 1970, after which the ad units and locations are synced again.
     */
    public static String getDFPLastSyncWithServer(Context _context) {
        // Kept as a string, not a number; null until setDFPLastSyncWithServer runs.
        return getDFPValue(_context, DFP_LAST_SYNC_KEY);
    }

    public static void setDFPLastSyncWithServer(Context _context, String value) {
        setDFPValue(_context, DFP_LAST_SYNC_KEY, value);
    }

    public static String getDFPHome(Context _context) {
        // Each ad unit getter reads its own key and returns null until the matching setter has
        // stored a value.
        return getDFPValue(_context, DFP_HOME_KEY);
    }

    public static void setDFPHome(Context _context, String value) {
        setDFPValue(_context, DFP_HOME_KEY, value);
    }

    public static String getDFPHourly(Context _context) {
        return getDFPValue(_context, DFP_HOURLY_KEY);
    }

    public static void setDFPHourly(Context _context, String value) {
        setDFPValue(_context, DFP_HOURLY_KEY, value);
    }

    public static String getDFPLifeStyle(Context _context) {
        return getDFPValue(_context, DFP_LIFE_STYLE_KEY);
    }

    public static void setDFPLifeStyle(Context _context, String value) {
        setDFPValue(_context, DFP_LIFE_STYLE_KEY, value);
    }

    public static String getDFPNotification(Context _context) {
        return getDFPValue(_context, DFP_NOTIFICATION_KEY);
    }

    public static void setDFPNotification(Context _context, String value) {
        setDFPValue(_context, DFP_NOTIFICATION_KEY, value);
    }

    public static String getDFPNewsInnerContent(Context _context) {
        return getDFPValue(_context, DFP_NEWS_INNER_CONTENT_KEY);
    }

    public static void setDFPNewsInnerContent(Context _context, String value) {
        setDFPValue(_context, DFP_NEWS_INNER_CONTENT_KEY, value);
    }

    public static String getDFPNewsListing(Context _context) {
        return getDFPValue(_context, DFP_NEWS_LISTING_KEY);
    }

    public static void setDFPNewsListing(Context _context, String value) {
        setDFPValue(_context, DFP_NEWS_LISTING_KEY, value);
    }

    /**
     * The custom, home card, news card and big notification units are written under their own keys
     * in the same DFP_ADS file.
     */
    public static void setCustomDFPAds(Context _context, String value) {
        setDFPValue(_context, DFP_CUSTOM_KEY, value);
    }

    public static void setHomeCardDFPAds(Context _context, String value) {
        setDFPValue(_context, DFP_HOME_CARD_KEY, value);
    }

    public static void setNewsCardDFPAds(Context _context, String value) {
        setDFPValue(_context, DFP_NEWS_CARD_KEY, value);
    }

    public static void setBigNotificationDFPAds(Context _context, String value) {
        setDFPValue(_context, DFP_BIG_NOTIFICATION_KEY, value);
    }

}
