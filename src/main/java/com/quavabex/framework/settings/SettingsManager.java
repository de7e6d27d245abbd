package com.quavabex.framework.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings manager responsible for saving application settings and preferences
 */

public class SettingsManager {
    /**
     * Values are read from preferences once, in the constructor; getters return the cached fields
     * and never re-read the file.
     */
    private static SettingsManager mSettingsManager;
    private static final String TAG = SettingsManager.class.getSimpleName();
    private static final String SETTING_SHARED_PREFERENCES_KEY = "SETTINGS";
    private static final String IS_UPDATE = "is_update";
    private static final String IS_PARSE_UPDATE = "is_parse_update";
    private static final String LANGUAGE = "language";
    private static final String PARSE_SYNC_WITH_GCM = "sync_gcm";
    private static final String LOCALE = "locale";
    private static final String LATEST_NEWS_ETAG = "latest_news_etag";
    private static final String NEWS_ETAG_FLAG_CHANGED = "news_etag_flag_changed";
    private static final String PARSE_LOCATIONS_LAST_SYNC = "parse_location_sync";
    private static final String PARSE_LOCATIONS_LAST_SYNC_TIME = "parse_location_sync_time";
    /**
     * Three hours in millis: 3 * 60 * 60 * 1000 = 10,800,000. This is int arithmetic that fits; a
     * much larger product would overflow before widening to long.
     */
    private static final long MIN_TIME_UNTIL_SYNC_IN_MILLIS = 3 * 60 * 60 * 1000;
    private SharedPreferences mSharedPreferences;
    private int mLanguage;
    private String mLocale = AwLanguage.LOCALE_ARABIC;
    private String mNewsEtag;
    private boolean mIsUpdate = false;
    private boolean mIsParseUpdate = false;
    private boolean mIsSyncWithGCM = false;
    private boolean mNewsTagFlagChanged = true;
    private long mParseLocationSync = 0;
    private long mParseSyncTime = MIN_TIME_UNTIL_SYNC_IN_MILLIS;

    private SettingsManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(SETTING_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        // With no stored value this flag reads true, so a fresh install reports an update, while
        // the parse flag starts false.
        mIsUpdate = mSharedPreferences.getBoolean(IS_UPDATE, true);
        mIsParseUpdate = mSharedPreferences.getBoolean(IS_PARSE_UPDATE, false);
        mLanguage = mSharedPreferences.getInt(LANGUAGE, AwLanguage.LANGUAGE_ARABIC);
        mLocale = mSharedPreferences.getString(LOCALE, AwLanguage.LOCALE_ARABIC);
        // Stays null until setNewsEtag is first called.
        mNewsEtag = mSharedPreferences.getString(LATEST_NEWS_ETAG, null);
        // A last sync of 0 makes canSendSyncWithParse true on first run, since now minus 0 far
        // exceeds the threshold.
        mParseLocationSync = mSharedPreferences.getLong(PARSE_LOCATIONS_LAST_SYNC, 0);
        mParseSyncTime = mSharedPreferences.getLong(PARSE_LOCATIONS_LAST_SYNC_TIME, MIN_TIME_UNTIL_SYNC_IN_MILLIS);
        mIsSyncWithGCM = mSharedPreferences.getBoolean(PARSE_SYNC_WITH_GCM, false);
        mNewsTagFlagChanged = mSharedPreferences.getBoolean(NEWS_ETAG_FLAG_CHANGED, true);
    }


    /**
     * The context is only used on the first call; later calls return the existing instance
     * whatever context is passed.
     */
    public static SettingsManager getInstance(Context context) {
        if (mSettingsManager == null)
            mSettingsManager = new SettingsManager(context);
        return mSettingsManager;
    }

    /**
     * persist the language id
     *
     * @param language the language id
     */
    public void setLanguage(int language) {
        mLanguage = language;
        // The field is set before the asynchronous apply(), so getLanguage sees the new value at
        // once, even before the write reaches disk.
        mSharedPreferences.edit().putInt(LANGUAGE, language).apply();
    }

    /**
     * get last selected language
     *
     * @return last selected language id
     */
    public int getLanguage() {
        return mLanguage;
    }

    /**
     * get the app locale
     *
     * @return the app locale
     */
    public String getLocale() {
        return mLocale;
    }

    /**
     * set the app locale
     *
     * @param locale the app locale value
     */
    public void setLocale(String locale) {
        mLocale = locale;
        mSharedPreferences.edit().putString(LOCALE, locale).apply();
    }

    /**
     * get news etag
     *
     * @return news etag
     */
    public String getNewsEtag() {
        return mNewsEtag;
    }

    /**
     * set news etag
     *
     * @param etag news etag
     */
    public void setNewsEtag(String etag) {
        mNewsEtag = etag;
        mSharedPreferences.edit().putString(LATEST_NEWS_ETAG, etag).apply();
    }

    /**
     * set first run
     *
     * @param update true: if first run, false: otherwise
     */
    public void setIsUpdate(boolean update) {
        mIsUpdate = update;
        mSharedPreferences.edit().putBoolean(IS_UPDATE, update).apply();
    }

    /**
     * get first run flag
     *
     * @return true: if first run, false: otherwise
     */
    public boolean getUpdate() {
        return mIsUpdate;
    }

    /**
     * set parse app first start
     *
     * @param update true : if app start for first time after update, false otherwise
     */
    public void setParseUpdate(boolean update) {
        mIsParseUpdate = update;
        mSharedPreferences.edit().putBoolean(IS_PARSE_UPDATE, update).apply();
    }

    /**
     * get parse first app startup
     *
     * @return true if app start for first time after update, false otherwise
     */
    public boolean getParseUpdate() {
        return mIsParseUpdate;
    }

    /**
     * set parse sync with gcm flag
     *
     * @param syncWithGCM true if gcm sync already been done , false otherwise
     */
    public void setSyncWithGCM(boolean syncWithGCM) {
        mIsSyncWithGCM = syncWithGCM;
        mSharedPreferences.edit().putBoolean(PARSE_SYNC_WITH_GCM, syncWithGCM).apply();
    }

    /**
     * check if etag flag changed
     *
     * @return true if etag flag changed , false else if
     */
    public boolean getNewETagFlagChanged() {
        return mNewsTagFlagChanged;
    }

    /**
     * set etag flag changed flag
     *
     * @param eTagFlag true if etag flag changed , false else if
     */
    public void setNewsEtagFlagChanged(boolean eTagFlag) {
        mNewsTagFlagChanged = eTagFlag;
        mSharedPreferences.edit().putBoolean(NEWS_ETAG_FLAG_CHANGED, eTagFlag).apply();
    }

    /**
     * check if the user has subscribed to gcm already
     *
     * @return true if subscribed already , false otherwise
     */
    public boolean isSyncWithGCM() {
        return mIsSyncWithGCM;
    }

    /**
     * check if last sync time with parse is more than {@link #mParseSyncTime}
     *
     * @return true if can sync with parse , false otherwise
     */
    public boolean canSendSyncWithParse() {
        // Strictly greater: with last sync at 1,000,000 and a threshold of 10,800,000, sync is
        // allowed only once now exceeds 11,800,000. If the clock moves back before the last sync,
        // dif is negative and this returns false.
        long now = System.currentTimeMillis();
        long dif = now - mParseLocationSync;
        return dif > mParseSyncTime;
    }

    /**
     * update last parse sync time
     *
     * @param timeInMillis last parse sync locations time
     */
    public void setParseLocationsLastSync(long timeInMillis) {
        // Compared against System.currentTimeMillis() later, so this must be epoch millis.
        mParseLocationSync = timeInMillis;
        mSharedPreferences.edit().putLong(PARSE_LOCATIONS_LAST_SYNC, mParseLocationSync).apply();
    }

    /**
     * get time required to sync with parse again
     *
     * @return time wait to sync with parse
     */
    public long getParseSyncTime() {
        return mParseSyncTime;
    }

    /**
     * update time threshold to sync with parse
     *
     * @param parseSyncTime sync threshold
     */
    public void setParseSyncTime(long parseSyncTime) {
        // The threshold is persisted and survives restarts. A value of zero or below lets every
        // check pass while dif is positive.
        mParseSyncTime = parseSyncTime;
        mSharedPreferences.edit().putLong(PARSE_LOCATIONS_LAST_SYNC_TIME, parseSyncTime).apply();
    }
}
