/*
 * Fetches home-screen weather data and looks up locations by id over Volley, handing results back
 * through Android Handlers instead of return values. Both home loaders build a request URL from
 * the weather id and language, pass it to VolleyHelper, and turn each of its callbacks into a
 * Message whose what is HOME_ID. Fresh data goes to the success handler, stored data with its
 * last-update text goes to the cache handler, and a failure goes as an empty message to the error
 * handler. The location lookup reports success through a Volley listener and, on failure, sends a
 * LOCATION_FROM_ID message built from the last selected location.
 */
package com.quavabex.buisness;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavabex.base.CrashlyticsHelper;
import com.quavabex.framework.callbacks.EnumVolleyErrors;
import com.quavabex.framework.callbacks.VolleyCallbacks;
import com.quavabex.framework.callbacks.VolleyHelper;
import com.quavabex.framework.callbacks.VolleyHelperEntity;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.FiveDaysTenDaysHbhWeatherForHomeEntity;
import com.quavabex.framework.entities.GeosAutoCompleteHelperEntity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.helpers.LoggerHelper;
import com.quavabex.models.HomeModel;

import java.util.Calendar;

public class BusinessManager {

    /**
     * Message.what code set on every home-data message, so a Handler shared by several requests
     * can tell these replies apart.
     */
    public static final int HOME_ID = 100;
    /**
     * Message.what code for the fallback message sent when the location-by-id request fails.
     */
    public static final int LOCATION_FROM_ID = 101;

    /**
     * Home loader that builds its URL from the service route, the weather id, the current hour of
     * day and the location's domain prefix, then appends the locale as lang; it delivers a
     * FiveDaysTenDaysHbhWeatherForHomeEntity. All three handlers are used without null checks, so
     * the caller must supply each one.
     */
    public static void getHomeCards_(final Context ctx, final int id, final String weatherId, final Handler successHandler, final Handler errorHandler, final Handler cacheCallbacks) {

        final String SQL_CACHE_TYPE = "home";
        final String REQUEST_TAG = "home_weather_data";
        // Clears every entry in the shared request queue's Volley cache, which also affects other
        // requests that use the same queue.
        VolleySingleton.getInstance(ctx).getRequestQueue().getCache().clear();
        final Calendar cal = Calendar.getInstance();
        String domain = getDomainForLocation(ctx, String.valueOf(id));
        // Only the hour is sent, as a plain number string: a call at 14:30 local time passes "14".
        String requestUrl = AWServiceUrls.getWeatherServiceRouteForHomeWithTicker(ctx, weatherId, "" + cal.get(Calendar.HOUR_OF_DAY), domain) + "?lang=" + SettingsManager.getInstance(ctx).getLocale();
        Log.e("url", ">>> " + requestUrl);
        // The location id, weather id and cache type "home" go to the helper with the request;
        // getHomeCards passes the same cache type and flags.
        VolleyHelperEntity<FiveDaysTenDaysHbhWeatherForHomeEntity> volleyHelperEntity = new VolleyHelperEntity<>(com.android.volley.Request.Method.GET, ctx, FiveDaysTenDaysHbhWeatherForHomeEntity.class, requestUrl, REQUEST_TAG, true, true, true, true, true, String.valueOf(id), weatherId, SQL_CACHE_TYPE, true);
        VolleyHelper<FiveDaysTenDaysHbhWeatherForHomeEntity> volleyHelperFiveDaysTenDaysHbhWeatherForHomeEntity = new VolleyHelper<>(volleyHelperEntity);
        volleyHelperFiveDaysTenDaysHbhWeatherForHomeEntity.execute(new VolleyCallbacks<FiveDaysTenDaysHbhWeatherForHomeEntity>() {
            @Override
            public void Done(FiveDaysTenDaysHbhWeatherForHomeEntity serverResponse, EnumVolleyErrors.VOLLEY_STATUS error) {

                Message msg = new Message();
                msg.what = HOME_ID;
                Bundle bundle = new Bundle();
                // serverResponse may be null here; the Bundle still stores the key, so receivers
                // must check the value.
                bundle.putSerializable("FiveDaysTenDaysHbhWeatherForHomeEntity", serverResponse);
                msg.setData(bundle);
                successHandler.sendMessage(msg);
            }

            @Override
            public void Error(EnumVolleyErrors.VOLLEY_STATUS error) {
                // Errors carry no payload, so the receiver learns only the what code.
                errorHandler.sendEmptyMessage(HOME_ID);
            }

            @Override
            public void Cache(FiveDaysTenDaysHbhWeatherForHomeEntity cacheData, EnumVolleyErrors.VOLLEY_STATUS error, String lastUpdateCache) {

                Message msg = new Message();
                msg.what = HOME_ID;
                Bundle bundle = new Bundle();
                bundle.putSerializable("FiveDaysTenDaysHbhWeatherForHomeEntity", cacheData);
                // The key is spelled "LasUpdateCache", and receivers must read exactly this key.
                bundle.putString("LasUpdateCache", lastUpdateCache);
                msg.setData(bundle);
                cacheCallbacks.sendMessage(msg);
            }

            @Override
            public void Complete(EnumVolleyErrors.VOLLEY_STATUS error) {

            }
        });

    }

    /**
     * Current home loader: requests a HomeModel for weatherId in English or Arabic, records
     * diagnostic context, then forwards network and cached results the same way as getHomeCards_,
     * but under the bundle key "HomeModel".
     */
    public static void getHomeCards(final Context ctx, final int id, final String weatherId, final Handler successHandler, final Handler errorHandler, final Handler cacheCallbacks) {

        final String SQL_CACHE_TYPE = "home";
        final String REQUEST_TAG = "home_weather_data";
        VolleySingleton.getInstance(ctx).getRequestQueue().getCache().clear();
        final Calendar cal = Calendar.getInstance();
        String domain = getDomainForLocation(ctx, String.valueOf(id));

        String requestUrl = "https://ms.wthr.ws/mobile/1.9/home/" + weatherId + "/ar";

        // The language segment is "en" only when isEnglishLanguage is true; every other setting
        // gets "ar".
        if (AwUtils.isEnglishLanguage(ctx)) {
            requestUrl = "https://ms.wthr.ws/mobile/1.9/home/" + weatherId + "/en";
        } else {
            requestUrl = "https://ms.wthr.ws/mobile/1.9/home/" + weatherId + "/ar";
        }


        LoggerHelper.error("url:" + requestUrl);
        // Records the URL, date, device, language, location and weather id with the crash reporter
        // before the request, so a later crash report carries this context.
        CrashlyticsHelper.logLastURL(requestUrl);
        CrashlyticsHelper.logDate();
        CrashlyticsHelper.logDeviceInfo();
        CrashlyticsHelper.logSelectedLanguage();
        CrashlyticsHelper.logSelectedLocation();
        CrashlyticsHelper.logSelectedWeatherId();

        VolleyHelperEntity<HomeModel> volleyHelperEntity = new VolleyHelperEntity<>(com.android.volley.Request.Method.GET, ctx, HomeModel.class, requestUrl, REQUEST_TAG, true, true, true, true, true, String.valueOf(id), weatherId, SQL_CACHE_TYPE, true);
        VolleyHelper<HomeModel> volleyHelperHomeModel = new VolleyHelper<>(volleyHelperEntity);
        volleyHelperHomeModel.execute(new VolleyCallbacks<HomeModel>() {
            @Override
            public void Done(HomeModel serverResponse, EnumVolleyErrors.VOLLEY_STATUS error) {

                // Each test re-checks the outer levels for null before calling a getter, so no
                // check can throw; they only log, and the message below is sent even when
                // serverResponse is null.
                if (serverResponse == null) {
                    CrashlyticsHelper.logExtraInfo("Home Model", "NULL Object");

                }
                if (serverResponse != null && serverResponse.getNowcast() == null) {
                    CrashlyticsHelper.logExtraInfo("Nowcast Model", "NULL Object");

                }
                if (serverResponse != null && serverResponse.getNowcast() != null && serverResponse.getNowcast().getHours() == null) {
                    CrashlyticsHelper.logExtraInfo("Hours List", "NULL Object");

                }

                // An empty hours list is logged apart from a null one: with a nowcast whose hours
                // are [] only the "Hours List Size" entry is written.
                if (serverResponse != null && serverResponse.getNowcast() != null && serverResponse.getNowcast().getHours() != null && serverResponse.getNowcast().getHours().isEmpty()) {
                    CrashlyticsHelper.logExtraInfo("Hours List Size", "EMPTY LIST");
                }

                if (serverResponse != null && serverResponse.getFiveDaysList() == null) {
                    CrashlyticsHelper.logExtraInfo("Five Days List", "NULL Object");
                }

                if (serverResponse != null && serverResponse.getTenDaysList() == null) {
                    CrashlyticsHelper.logExtraInfo("Ten Days List", "NULL Object");
                }

                if (serverResponse != null && serverResponse.getNewsList() == null) {
                    CrashlyticsHelper.logExtraInfo("News List", "NULL Object");
                }

                Message msg = new Message();
                msg.what = HOME_ID;
                Bundle bundle = new Bundle();
                bundle.putSerializable("HomeModel", serverResponse);
                msg.setData(bundle);
                successHandler.sendMessage(msg);
            }

            @Override
            public void Error(EnumVolleyErrors.VOLLEY_STATUS error) {
                errorHandler.sendEmptyMessage(HOME_ID);
            }

            @Override
            public void Cache(HomeModel cacheData, EnumVolleyErrors.VOLLEY_STATUS error, String lastUpdateCache) {

                // Same checks as in Done with identical keys, so these crash extras do not show
                // whether the broken model came from the cache or from the network.
                if (cacheData == null) {
                    CrashlyticsHelper.logExtraInfo("Home Model", "NULL Object");

                }

                if (cacheData != null && cacheData.getNowcast() == null) {
                    CrashlyticsHelper.logExtraInfo("Nowcast Model", "NULL Object");

                }

                if (cacheData != null && cacheData.getNowcast() != null && cacheData.getNowcast().getHours() == null) {
                    CrashlyticsHelper.logExtraInfo("Hours List", "NULL Object");

                }

                if (cacheData != null && cacheData.getNowcast() != null && cacheData.getNowcast().getHours() != null && cacheData.getNowcast().getHours().isEmpty()) {
                    CrashlyticsHelper.logExtraInfo("Hours List Size", "EMPTY LIST");

                }

                if (cacheData != null && cacheData.getFiveDaysList() == null) {
                    CrashlyticsHelper.logExtraInfo("Five Days List", "NULL Object");

                }

                if (cacheData != null && cacheData.getTenDaysList() == null) {
                    CrashlyticsHelper.logExtraInfo("Ten Days List", "NULL Object");

                }

                if (cacheData != null && cacheData.getNewsList() == null) {
                    CrashlyticsHelper.logExtraInfo("News List", "NULL Object");

                }

                Message msg = new Message();
                msg.what = HOME_ID;
                Bundle bundle = new Bundle();
                bundle.putSerializable("HomeModel", cacheData);
                // Only cached replies carry "LasUpdateCache"; network replies never include it, so
                // its absence marks a fresh result.
                bundle.putString("LasUpdateCache", lastUpdateCache);
                msg.setData(bundle);
                cacheCallbacks.sendMessage(msg);

            }

            @Override
            public void Complete(EnumVolleyErrors.VOLLEY_STATUS error) {

            }

        });
    }

    /**
     * Returns the prefix stored on the favourite location with this id, or "sa" when there is no
     * such favourite, its prefix is null, or the lookup throws. Example: an id with no saved
     * favourite gives "sa".
     */
    public static String getDomainForLocation(Context ctx, String id) {
        //domain prefix of the favorite location, default is sa
        String domainType = "sa";

        try {
            GeosGpsAutoCompleteEntity fav = DatabaseManager.getInstance(ctx).getFavoriteLocationByLocationId(id);
            domainType = (fav != null && fav.prefix != null ? fav.prefix : "sa");
        } catch (Exception e) {
            domainType = "sa";
        }
        return domainType;
    }


    /**
     * Looks up a location by id: success goes straight to the caller's listener, and failure sends
     * a LOCATION_FROM_ID message built from the last selected location. locationId is appended to
     * the path unencoded.
     */
    public static void getLocationFromId(final Context ctx, final String locationId, final Response.Listener<GeosAutoCompleteHelperEntity> completeHelperEntityListener, final Handler errorHandler) {

        String query = "https://geos.quavabex.com/getById/" + locationId;
        CrashlyticsHelper.logLastURL(query);
        CrashlyticsHelper.logDate();
        CrashlyticsHelper.logDeviceInfo();
        CrashlyticsHelper.logSelectedLanguage();
        CrashlyticsHelper.logSelectedLocation();
        CrashlyticsHelper.logSelectedWeatherId();

        GsonRequest<GeosAutoCompleteHelperEntity> suggestGetSet = new GsonRequest<>(com.android.volley.Request.Method.GET, query, GeosAutoCompleteHelperEntity.class, completeHelperEntityListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The fallback prefers the selected location stored in the database; the shared
                // preferences are read only when there is none.
                GeosGpsAutoCompleteEntity fav = DatabaseManager.getInstance(ctx).getSelectedLocation();
                Bundle bundle = new Bundle();
                if (fav != null) {
                    // The title is "name, country", using the English names when English is set
                    // and the Arabic names joined by the Arabic comma otherwise.
                    bundle.putString("LastSelectedLocationTitle", AwUtils.isEnglishLanguage(ctx) ? fav.getLname_en() + ", " + fav.getCname_en() : fav.getLname_ar() + "، " + fav.getCname_ar());
                    bundle.putString("LastSelectedLocationWeatherID", fav.weather_id);
                    bundle.putInt("LastSelectedLocationID", fav.getId());
                } else {
                    bundle.putString("LastSelectedLocationTitle", AWSharedPrereferance.getLastSelectedLocationTitle(ctx));
                    bundle.putString("LastSelectedLocationWeatherID", AWSharedPrereferance.getLastSelectedLocationWeathetID(ctx));
                    String lastLocationId = AWSharedPrereferance.getLastSelectedLocationID(ctx);
                    // The stored id is a string: null becomes 0, and a non-numeric value throws
                    // NumberFormatException inside this listener, so no message is sent.
                    bundle.putInt("LastSelectedLocationID", lastLocationId != null ? Integer.parseInt(lastLocationId) : 0);
                }
                Message msg = new Message();
                msg.what = LOCATION_FROM_ID;
                msg.setData(bundle);
                errorHandler.sendMessage(msg);
            }
        }, ctx, false);

        RequestQueue queue = VolleySingleton.getInstance(ctx).getRequestQueue();
        // The tag lets callers cancel this request with RequestQueue.cancelAll using the same tag.
        suggestGetSet.setTag("load_data4");
        queue.add(suggestGetSet);

    }


}
