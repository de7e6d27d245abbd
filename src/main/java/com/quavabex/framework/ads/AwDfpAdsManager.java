/*
 * Builds key/value targeting bundles for Google Mobile Ads requests, and loads and shows an
 * interstitial ad. Each bundle combines the selected location from DatabaseManager, locale, app
 * version, carrier data and a cached day/night weather status. All state is static and shared by
 * every caller: the context, the current interstitial, the debug and change-location flags, the
 * weather status strings and the current fragment tag. The weather status is set either by callers
 * or by getWeatherTargetingStatus. That method fetches it over Volley and, on success, calls
 * loadInterstitialAd. The loaded interstitial shows itself at once only when the current fragment
 * tag is "main_fragment"; otherwise it waits for showInterstitialAd.
 */
package com.quavabex.framework.ads;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.FiveDaysTenDaysHbhWeatherForHomeEntity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.WeatherTargetingEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwGoogleAnalytics;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class AwDfpAdsManager {

    /**
     * Ad unit paths for ad requests; loadInterstitialAd sets UNIT_ID_INTERSTITIAL on the
     * interstitial it creates.
     */
    public static final String UNIT_ID_HOME_NATIVE = "ca-app-pub-0000000000000000/0000000000";
    public static final String UNIT_ID_CONTENT_NATIVE = "/00000000/app_ar_content_native1";
    public static final String UNIT_ID_INTERSTITIAL = "/00000000/app_ar_main_interstitial";

    public static final String UNIT_ID_HOMEPAGE_MPU = "/00000000/app_ar_homepage_mpu";
    public static final String UNIT_ID_HOMEPAGE_MPU_2 = "/00000000/app_ar_homepage_mpu2";
    public static final String UNIT_ID_HOMEPAGE_MPU_3 = "/00000000/app_ar_homepage_mpu3";

    public static final String UNIT_ID_HOMEPAGE_MPU_EN = "/00000000/app_en_homepage_mpu";
    public static final String UNIT_ID_HOMEPAGE_MPU_2_EN = "/00000000/app_en_homepage_mpu2";

    public static final String UNIT_ID_CONTENT_MPU = "/00000000/app_ar_content_mpu";
    public static final String UNIT_ID_LISTING_MPU = "/00000000/app_ar_listing_mpu";
    public static final String UNIT_ID_LISTING_MPU_2 = "/00000000/app_ar_listing_mpu2";

    public static final String UNIT_ID_NOTIFICATION_MPU = "/00000000/app_ar_notification_mpu";
    public static final String UNIT_ID_NOTIFICATION_MPU_EN = "/00000000/app_en_notification_mpu";
    public static final String UNIT_ID_HOUR_BY_HOUR_MPU = "/00000000/app_ar_hourbyhour_mpu";
    public static final String UNIT_ID_LIFESTYLE_MPU = "/00000000/app_ar_lifestyle_mpu";

    /**
     * Values written under the Screen_name targeting key; SCREEN_NAME_HOME is also the analytics
     * screen name when an interstitial shows itself on load.
     */
    public static final String SCREEN_NAME_CONTENT = "Content";
    public static final String SCREEN_NAME_HOME = "Home";
    public static final String SCREEN_NAME_LISTING = "Listing";

    public static final String TARGET_NOTIFICATION_TARGET_CAMPAIGN = "campaignId";
    /**
     * Targeting keys used in the bundles; every value is stored as a String, so booleans and ids
     * are converted with String.valueOf first.
     */
    private static final String TARGET_IS_LANGUAGE = "App_language";
    private static final String TARGET_SECTION = "Section";
    private static final String TARGET_NODE_ID = "Node_id";
    private static final String TARGET_URL = "Url";
    private static final String TARGET_TAG = "Tag";
    private static final String TARGET_NODE_TYPE = "Node_type";
    private static final String TARGET_APP_VERSION = "App_version";
    private static final String TARGET_DOMAIN_ID = "Domain";
    private static final String TARGET_LAST_SELECTED_LOCATION_NAME_ENGLISH = "Lname_en";
    private static final String TARGET_LAST_SELECTED_LOCATION_NAME_ARABIC = "Lname_ar";
    private static final String TARGET_LAST_SELECTED_LOCATION_ID = "L_id";
    private static final String TARGET_WEATHER_STATUS_DAY = "Ws_txt_d";
    private static final String TARGET_WEATHER_STATUS_NIGHT = "Ws_txt_n";
    private static final String TARGET_SCREEN_NAME = "Screen_name";
    private static final String TARGET_IS_DEBUG = "Is_debug";
    private static final String TARGET_WIZARD = "Wizard";
    private static final String TARGET_CARRIER_NAME = "Carrier_name";
    private static final String TARGET_CARRIER_MCC = "Carrier_mcc";
    private static final String TARGET_CARRIER_MNC = "Carrier_mnc";

    private static final String TAG = AwDfpAdsManager.class.getSimpleName();
    /**
     * The location's weather id is appended as is after "args=", with no URL encoding.
     */
    private static final String WEATHER_TARGET_URL = "https://ads.service.example/rpcExec?path=weathertargeting/weathertargeting_RPC/weatherTargeting&args=";
    /**
     * Passed to AwUtils.addVolleyRequestTimeOut together with 0; that helper decides how the
     * number is interpreted.
     */
    private static final int VOLLEY_REQUEST_TIMEOUT = 30;

    private static AwDfpAdsManager mAwDfpAdsManager;
    /**
     * Static, so it holds the context from the first getInstance call for as long as the class
     * stays loaded.
     */
    private static Context mContext;
    /**
     * Only the most recently created interstitial is kept; showInterstitialAd works only on this
     * one.
     */
    private static PublisherInterstitialAd mPublisherInterstitialAd;
    private static boolean mIsDebug = false;
    private static boolean mIsChangeLocation = false;
    /**
     * Starts as an empty entity and is replaced with the database's selected location in the
     * constructor and before each bundle is built.
     */
    private static GeosGpsAutoCompleteEntity mSelectedLocation = new GeosGpsAutoCompleteEntity();
    /**
     * Null until a setter or getWeatherTargetingStatus assigns it; a null is put into the bundles
     * as is.
     */
    private static String mTargetWeatherStatusDay;
    private static String mTargetWeatherStatusNight;
    /**
     * Read by the interstitial's onAdLoaded to decide whether to show the ad at once; null means
     * it is never auto-shown.
     */
    private static String mCurrentFragmentTag;


    /**
     * Get the single instance, creating it on first use.
     *
     * @param context Context.
     */
    public static AwDfpAdsManager getInstance(Context context) {
        // Lazy creation: only the first call's context is used, and later calls return the
        // existing instance whatever context they pass.
        if (mAwDfpAdsManager == null) {
            mAwDfpAdsManager = new AwDfpAdsManager(context);
        }
        return mAwDfpAdsManager;
    }

    /**
     * Constructor.
     *
     * @param context Context.
     */
    private AwDfpAdsManager(Context context) {
        mContext = context;
        // Loads the selected location once here, although each bundle builder reloads it anyway.
        mSelectedLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
    }

    /**
     * Set Weather Target status for ads.
     *
     * @param weatherStatusDay   The day id to be used in ads targeting.
     * @param weatherStatusNight The night id to be used in ads targeting.
     */
    public void setWeatherTargetStatus(String weatherStatusDay, String weatherStatusNight) {
        // Stored statically, so every bundle built afterwards carries these values until they are
        // replaced.
        mTargetWeatherStatusDay = weatherStatusDay;
        mTargetWeatherStatusNight = weatherStatusNight;
    }

    /**
     * Set Weather Target status for ads from a home forecast item: its day and night status
     * codes, the night one with the "n" prefix as getWeatherTargetingStatus sends it. An item
     * without day or night leaves the status unchanged.
     *
     * @param weatherItem The forecast item ("fd" view) of the selected location.
     */
    public void setWeatherItem(FiveDaysTenDaysHbhWeatherForHomeEntity.response weatherItem) {
        // Both day and night parts are needed; if either is missing, the previous status stays in
        // place.
        if (weatherItem != null && weatherItem.day != null && weatherItem.night != null) {
            // For example, day.s "12" and night.s "33" give a day status of "12" and a night
            // status of "n33".
            setWeatherTargetStatus(weatherItem.day.s, "n" + weatherItem.night.s);
        }
    }

    /**
     * Set Current fragment tag.
     *
     * @param currentFragmentTag The current fragment tag.
     */
    public void setCurrentFragmentTag(String currentFragmentTag) {
        mCurrentFragmentTag = currentFragmentTag;
    }

    public void setIsDebug(boolean isDebug) {
        // Sent as the Is_debug targeting value ("true" or "false") and also gates the error logs
        // in the interstitial listener.
        mIsDebug = isDebug;
    }

    public void setIsChangeLocation(boolean isChangeLocation) {
        // Only stored and read back here; nothing in this class acts on it.
        mIsChangeLocation = isChangeLocation;
    }

    public boolean isChangeLocation() {
        return mIsChangeLocation;
    }

    /**
     * Builds the targeting bundle for listing screens, with Screen_name fixed to "Listing" and the
     * caller's section and tag.
     */
    public Bundle getListTarget(String section, String tag) {
        // Reloaded on every call, so the bundle reflects the location selected at call time.
        mSelectedLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
        Bundle listTarget = new Bundle();
        // Any exception in a step below, such as a null selected location, is swallowed; the
        // bundle is returned with only the keys put before it.
        try {
            listTarget.putString(TARGET_SECTION, section);
            listTarget.putString(TARGET_TAG, tag);
            listTarget.putString(TARGET_DOMAIN_ID, AwUtils.getCountryDomain(mSelectedLocation.prefix));
            listTarget.putString(TARGET_APP_VERSION, AwUtils.getAppVersionCode(mContext));
            listTarget.putString(TARGET_LAST_SELECTED_LOCATION_NAME_ARABIC, mSelectedLocation.getLname_ar());
            listTarget.putString(TARGET_LAST_SELECTED_LOCATION_NAME_ENGLISH, mSelectedLocation.getLname_en());
            // String.valueOf turns the numeric id into text, since every targeting value is a
            // String.
            listTarget.putString(TARGET_LAST_SELECTED_LOCATION_ID, String.valueOf(mSelectedLocation.getId()));
            listTarget.putString(TARGET_SCREEN_NAME, SCREEN_NAME_LISTING);
            listTarget.putString(TARGET_WEATHER_STATUS_DAY, mTargetWeatherStatusDay);
            listTarget.putString(TARGET_WEATHER_STATUS_NIGHT, mTargetWeatherStatusNight);
            listTarget.putString(TARGET_IS_DEBUG, String.valueOf(mIsDebug));
            // The app language comes from the settings locale, not from the device.
            listTarget.putString(TARGET_IS_LANGUAGE, SettingsManager.getInstance(mContext).getLocale());
            listTarget.putString(TARGET_CARRIER_NAME, AwUtils.getNetworkName(mContext));
            listTarget.putString(TARGET_CARRIER_MCC, AwUtils.getNetworkOperatorMCC(mContext));
            listTarget.putString(TARGET_CARRIER_MNC, AwUtils.getNetworkOperatorMNC(mContext));

        } catch (Exception e) {
        }
        return listTarget;
    }

    /**
     * Get targeting bundle.
     *
     * @param section_name The section name.
     * @param tag_name     The tag name.
     * @param node_id      The node id.
     * @param newsUrl      The node url.
     * @param node_type    The node type.
     * @return The bundle to pass it to doubleclick.
     */
    public Bundle getInnerViewTarget(String section_name, String tag_name, String node_id, String newsUrl, String node_type) {
        // Content screens get the listing keys plus node id, URL and node type, with Screen_name
        // fixed to "Content".
        mSelectedLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
        Bundle contentBundle = new Bundle();
        try {
            contentBundle.putString(TARGET_SECTION, section_name);
            contentBundle.putString(TARGET_TAG, tag_name);
            contentBundle.putString(TARGET_APP_VERSION, AwUtils.getAppVersionCode(mContext));
            contentBundle.putString(TARGET_DOMAIN_ID, AwUtils.getCountryDomain(mSelectedLocation.prefix));
            contentBundle.putString(TARGET_NODE_ID, node_id);
            contentBundle.putString(TARGET_URL, newsUrl);
            contentBundle.putString(TARGET_NODE_TYPE, node_type);
            contentBundle.putString(TARGET_LAST_SELECTED_LOCATION_NAME_ARABIC, mSelectedLocation.getLname_ar());
            contentBundle.putString(TARGET_LAST_SELECTED_LOCATION_NAME_ENGLISH, mSelectedLocation.getLname_en());
            contentBundle.putString(TARGET_LAST_SELECTED_LOCATION_ID, String.valueOf(mSelectedLocation.getId()));
            contentBundle.putString(TARGET_SCREEN_NAME, SCREEN_NAME_CONTENT);
            contentBundle.putString(TARGET_WEATHER_STATUS_DAY, mTargetWeatherStatusDay);
            contentBundle.putString(TARGET_WEATHER_STATUS_NIGHT, mTargetWeatherStatusNight);
            contentBundle.putString(TARGET_IS_DEBUG, String.valueOf(mIsDebug));
            contentBundle.putString(TARGET_IS_LANGUAGE, SettingsManager.getInstance(mContext).getLocale());
            contentBundle.putString(TARGET_CARRIER_NAME, AwUtils.getNetworkName(mContext));
            contentBundle.putString(TARGET_CARRIER_MCC, AwUtils.getNetworkOperatorMCC(mContext));
            contentBundle.putString(TARGET_CARRIER_MNC, AwUtils.getNetworkOperatorMNC(mContext));
        } catch (Exception e) {
        }

        return contentBundle;
    }

    /**
     * Builds the bundle for weather screens: no section or tag, and the caller chooses the screen
     * name, for example SCREEN_NAME_HOME.
     */
    public Bundle getWeatherViewTarget(String screenName) {
        mSelectedLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
        Bundle homeBundle = new Bundle();
        try {

            homeBundle.putString(TARGET_DOMAIN_ID, AwUtils.getCountryDomain(mSelectedLocation.prefix));
            homeBundle.putString(TARGET_APP_VERSION, AwUtils.getAppVersionCode(mContext));
            homeBundle.putString(TARGET_LAST_SELECTED_LOCATION_NAME_ARABIC, mSelectedLocation.getLname_ar());
            homeBundle.putString(TARGET_LAST_SELECTED_LOCATION_NAME_ENGLISH, mSelectedLocation.getLname_en());
            homeBundle.putString(TARGET_LAST_SELECTED_LOCATION_ID, String.valueOf(mSelectedLocation.getId()));
            homeBundle.putString(TARGET_SCREEN_NAME, screenName);
            homeBundle.putString(TARGET_WEATHER_STATUS_DAY, mTargetWeatherStatusDay);
            homeBundle.putString(TARGET_WEATHER_STATUS_NIGHT, mTargetWeatherStatusNight);
            homeBundle.putString(TARGET_IS_DEBUG, String.valueOf(mIsDebug));
            homeBundle.putString(TARGET_IS_LANGUAGE, SettingsManager.getInstance(mContext).getLocale());
            homeBundle.putString(TARGET_CARRIER_NAME, AwUtils.getNetworkName(mContext));
            homeBundle.putString(TARGET_CARRIER_MCC, AwUtils.getNetworkOperatorMCC(mContext));
            homeBundle.putString(TARGET_CARRIER_MNC, AwUtils.getNetworkOperatorMNC(mContext));
        } catch (Exception e) {
        }
        return homeBundle;
    }

    /**
     * The interstitial bundle has no screen name, section or tag, but it adds the Wizard key.
     */
    private Bundle getInterstitialTarget() {
        mSelectedLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
        Bundle interstitialBundle = new Bundle();
        try {
            interstitialBundle.putString(TARGET_DOMAIN_ID, AwUtils.getCountryDomain(mSelectedLocation.prefix));
            interstitialBundle.putString(TARGET_APP_VERSION, AwUtils.getAppVersionCode(mContext));
            interstitialBundle.putString(TARGET_LAST_SELECTED_LOCATION_NAME_ARABIC, mSelectedLocation.getLname_ar());
            interstitialBundle.putString(TARGET_LAST_SELECTED_LOCATION_NAME_ENGLISH, mSelectedLocation.getLname_en());
            interstitialBundle.putString(TARGET_LAST_SELECTED_LOCATION_ID, String.valueOf(mSelectedLocation.getId()));
            interstitialBundle.putString(TARGET_WEATHER_STATUS_DAY, mTargetWeatherStatusDay);
            interstitialBundle.putString(TARGET_WEATHER_STATUS_NIGHT, mTargetWeatherStatusNight);
            interstitialBundle.putString(TARGET_IS_DEBUG, String.valueOf(mIsDebug));
            interstitialBundle.putString(TARGET_IS_LANGUAGE, SettingsManager.getInstance(mContext).getLocale());

            // Wizard is the negation of getWeatherWizerdOnStart, so a stored true is sent as
            // "false".
            interstitialBundle.putString(TARGET_WIZARD, String.valueOf(!AWSharedPrereferance.getWeatherWizerdOnStart(mContext)));
            interstitialBundle.putString(TARGET_CARRIER_NAME, AwUtils.getNetworkName(mContext));
            interstitialBundle.putString(TARGET_CARRIER_MCC, AwUtils.getNetworkOperatorMCC(mContext));
            interstitialBundle.putString(TARGET_CARRIER_MNC, AwUtils.getNetworkOperatorMNC(mContext));
        } catch (Exception e) {
        }
        return interstitialBundle;

    }

    /**
     * Each call creates a new interstitial and overwrites the static reference, so an earlier ad
     * that loaded but was never shown can no longer be shown.
     */
    public void loadInterstitialAd() {
        mPublisherInterstitialAd = new PublisherInterstitialAd(mContext);
        mPublisherInterstitialAd.setAdUnitId(UNIT_ID_INTERSTITIAL);
        // Targeting reaches the ad request as AdMobExtras network extras built from
        // getInterstitialTarget.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addNetworkExtras(new AdMobExtras(getInterstitialTarget()))
                .build();
        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A load failure is only logged, and only in debug mode; no retry is made.
                if (mIsDebug) {
                    Log.e(TAG, "loadInterstitialAd failed : " + errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // With no fragment tag set, the loaded ad stays pending until showInterstitialAd
                // is called.
                if (mCurrentFragmentTag != null) {
                    if (mIsDebug) {
                        Log.e(TAG, "loadInterstitialAd loaded");
                    }
                    // Only show the interstitial right away while the main screen is visible
                    if (mCurrentFragmentTag.equals("main_fragment")) {
                        // Shown at once, with Home recorded as the analytics screen name.
                        showInterstitialAd(AwDfpAdsManager.SCREEN_NAME_HOME);
                    }

                }

            }
        });
        // Events sent by the ad creative are always logged, whatever the debug flag, and forwarded
        // to analytics with the category "Creative id".
        mPublisherInterstitialAd.setAppEventListener(new AppEventListener() {
            @Override
            public void onAppEvent(String name, String info) {
                Log.e(TAG, "onAppEvent: name : " + name + " Data : " + info);
                // Uses the application context cast to Application, because the analytics
                // singleton is keyed on it.
                AwGoogleAnalytics.getInstance((Application) mContext.getApplicationContext()).addEvent("Creative id", name, info);
            }
        });
        // An exception thrown by loadAd is swallowed, so the caller never learns that the request
        // did not start.
        try {
            mPublisherInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }

    }

    /**
     * Does nothing when no interstitial has been created or the current one has not finished
     * loading, so calling it early is harmless.
     */
    public void showInterstitialAd(String screenName) {
        if (mPublisherInterstitialAd != null) {
            if (mPublisherInterstitialAd.isLoaded()) {
                mPublisherInterstitialAd.show();
                try {
                    // The analytics event is sent only after show(), and a failure while sending
                    // it does not affect the ad already shown.
                    AwGoogleAnalytics.getInstance((Application) mContext.getApplicationContext()).addEvent("Interstitial Ads", "Screen name", screenName);
                } catch (Exception e) {

                }


            }
        }

    }

    /**
     * Get current weather targeting status from server.
     */
    public void getWeatherTargetingStatus() {
        // Runs only when the stored wizard flag is true; otherwise the weather status stays as it
        // is and no interstitial is requested from here.
        if (AWSharedPrereferance.getWeatherWizerdOnStart(mContext)) {
            // Clears the status first, so bundles built while the request is pending carry empty
            // strings instead of the previous location's weather.
            setWeatherTargetStatus("", "");
            GeosGpsAutoCompleteEntity mSelectedLocationEntity = DatabaseManager.getInstance(mContext).getSelectedLocation();
            // Uses the selected location's weather id, falling back to the last id saved in shared
            // preferences when the database has no selected location.
            String weatherTargetingUrl = WEATHER_TARGET_URL + (mSelectedLocationEntity != null ? mSelectedLocationEntity.getWeather_id() : AWSharedPrereferance.getLastSelectedLocationWeathetID(mContext));
            GsonRequest<WeatherTargetingEntity> weatherTargetingRequest = new GsonRequest<WeatherTargetingEntity>(Request.Method.GET,
                    weatherTargetingUrl, WeatherTargetingEntity.class, new Response.Listener<WeatherTargetingEntity>() {
                @Override
                public void onResponse(WeatherTargetingEntity response) {
                    // A response without an Accept part is ignored, leaving the status as empty
                    // strings.
                    if (response != null && response.getAccept() != null) {
                        WeatherTargetingEntity.Accept weatherTargetingStatus = response.getAccept();
                        // The night id gets the same "n" prefix as in setWeatherItem, for example
                        // night id "33" becomes "n33", before the interstitial is requested with
                        // the fresh status.
                        setWeatherTargetStatus(weatherTargetingStatus.getDayID(), "n" + weatherTargetingStatus.getNightID());
                        loadInterstitialAd();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, mContext, false);
            RequestQueue volleyRequestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
            // Builds the request's retry policy from the 30 timeout value and 0, and applies it
            // before the request is queued.
            RetryPolicy policy = AwUtils.addVolleyRequestTimeOut(VOLLEY_REQUEST_TIMEOUT, 0);
            weatherTargetingRequest.setRetryPolicy(policy);
            volleyRequestQueue.add(weatherTargetingRequest);
            // The shared queue is started explicitly after the request is added.
            volleyRequestQueue.start();
        }
    }
}
