/*
 * Wraps the steps a weather widget needs for a refresh as callback-driven calls: a connectivity
 * check, a location fix, a Volley request for the point's elevation, a geos lookup that turns
 * coordinates plus altitude into a location record, and a weather request keyed by that record's
 * weather id. Each step reports through one AWHandlerWidgetHelper method rather than throwing,
 * with failures arriving as a null result plus the exception. Callers chain the steps by starting
 * the next one inside the previous callback. Requests share the VolleySingleton queue and carry
 * the static tags below, which subclasses reassign before starting a chain.
 */
package com.quavabex.w.widgets;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavabex.base.CrashlyticsHelper;
import com.quavabex.framework.entities.GeosAutoCompleteHelperEntity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GlossyWidgetEntity;
import com.quavabex.framework.entities.GoogleElevationEntity;
import com.quavabex.framework.entities.WidgetsOneEntity;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AwHandelWidget;
import com.quavabex.framework.utils.AwLocationTrackerHelper;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;

import java.util.Calendar;

/**
 * T types the callbacks of the connectivity, location, elevation and geos steps; the two weather
 * methods fix their own entity types instead.
 */
public class AwBaseWidgetHandler<T> {
    /**
     * Static, non-final request tags: each Volley request made here carries one of them, so the
     * queue's cancelAll(tag) can drop a group, and a reassignment by any subclass changes the tag
     * for later requests from every instance.
     */
    public static String volleyGeosTag = "widget_geos_glossy", volleyElevationTag = "widget_elevation_glossy", volleyWeatherTag = "widget_api_glossy";

    /**
     * If ConnectionDetector throws, the callback still runs with false and the exception, so the
     * caller gets an answer instead of an exception.
     */
    public void isInternetConnectionAvailable(Context context, final AwHandelWidget.AWHandlerWidgetHelper<T> callback) {
        try {
            boolean ifInternetConnectionAvailabe = ConnectionDetector.ifInternetConnectionAvailabe(context);
            callback.callBackInternetConnection(ifInternetConnectionAvailabe, null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.callBackInternetConnection(false, e);
        }
    }

    /**
     * "Enabled" here means a fix arrived: the listener passes true only for a non-null Location,
     * so a disabled provider and a failed lookup look the same to the caller. Only an exception
     * while constructing the tracker is reported directly, with that exception.
     */
    public void isGPSEnabled(final Context context, final AwHandelWidget.AWHandlerWidgetHelper<T> callback) {
        try {
            new AwLocationTrackerHelper(context, new AwLocationTrackerHelper.AwLocationTrackerListener() {
                @Override
                public void onLocationFound(Location _location) {
                    callback.callBackIsGPSEnabled(_location, context, _location != null, null);
                }
            });
        } catch (Exception e) {
            callback.callBackIsGPSEnabled(null, context, false, e);
        }
    }

    public void volleyGetElevation(final Location location, final Context context, final AwHandelWidget.AWHandlerWidgetHelper<T> callback) {
        try {
            // Coordinates are passed as decimal strings built by concatenation, e.g. latitude
            // 21.42 becomes "21.42".
            String elevationUri = AWServiceUrls.getElevationFromGoogleMapAPI(context, location.getLatitude() + "", location.getLongitude() + "");

            // Hands the URL and session details to CrashlyticsHelper before the request is queued;
            // each request method below repeats this block.
            CrashlyticsHelper.logLastURL(elevationUri);
            CrashlyticsHelper.logDate();
            CrashlyticsHelper.logDeviceInfo();
            CrashlyticsHelper.logSelectedLanguage();
            CrashlyticsHelper.logSelectedLocation();
            CrashlyticsHelper.logSelectedWeatherId();

            GsonRequest<GoogleElevationEntity> googleMapElevation = new GsonRequest<GoogleElevationEntity>(Request.Method.GET, elevationUri, GoogleElevationEntity.class, new Response.Listener<GoogleElevationEntity>() {
                @Override
                public void onResponse(GoogleElevationEntity response) {
                    // A null parsed body and a network error both give a null elevation, told
                    // apart only by the error argument, so the caller can carry on without
                    // elevation.
                    if (response != null)
                        callback.callBackGetElevation(location, context, response, null);
                    else
                        callback.callBackGetElevation(location, context, null, null);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.callBackGetElevation(location, context, null, error);
                }
            }, context, false);

            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            googleMapElevation.setTag(volleyElevationTag);
            googleMapElevation.setRetryPolicy(AwUtils.addVolleyRequestTimeOut(3, 0));
            queue.add(googleMapElevation);
        } catch (Exception e) {
            e.printStackTrace();
            // When building the request fails, the location passed back is null, unlike the
            // response paths, which echo the input location.
            callback.callBackGetElevation(null, context, null, e);
        }
    }

    /**
     * When the elevation is missing or has no results, the literal text "null" is sent as the
     * altitude.
     */
    public void getLocationFromGeos(final Location location, final Context context, GoogleElevationEntity elevationEnitiy, final AwHandelWidget.AWHandlerWidgetHelper<T> callback) {
        try {
            // Only the first entry of results is used as the altitude.
            String geosUrl = AWServiceUrls.getWeatherServiceRouteForGeosGPSWithAlt(context, "" + location.getLatitude(), "" + location.getLongitude(), (elevationEnitiy == null || elevationEnitiy.results == null
                    || elevationEnitiy.results.isEmpty()) ? "null" : elevationEnitiy.results.get(0).elevation);

            CrashlyticsHelper.logLastURL(geosUrl);
            CrashlyticsHelper.logDate();
            CrashlyticsHelper.logDeviceInfo();
            CrashlyticsHelper.logSelectedLanguage();
            CrashlyticsHelper.logSelectedLocation();
            CrashlyticsHelper.logSelectedWeatherId();

            GsonRequest<GeosAutoCompleteHelperEntity> suggestGetSet = new GsonRequest<GeosAutoCompleteHelperEntity>(Request.Method.GET, geosUrl, GeosAutoCompleteHelperEntity.class, new Response.Listener<GeosAutoCompleteHelperEntity>() {
                @Override
                public void onResponse(GeosAutoCompleteHelperEntity response) {
                    // The first doc is taken as the place; an empty or partial response is
                    // reported as null with no error, so callers must treat null as "not found" as
                    // well as failure.
                    if (response != null && response.response != null && response.response.docs != null && response.response.docs.size() > 0) {
                        GeosGpsAutoCompleteEntity geos = response.response.docs.get(0);
                        callback.callBackGetFromGeos(geos, null);
                    } else {
                        callback.callBackGetFromGeos(null, null);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.callBackGetFromGeos(null, error);
                }
            }, context, false);

            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            suggestGetSet.setTag(volleyGeosTag);
            suggestGetSet.setRetryPolicy(AwUtils.addVolleyRequestTimeOut(3, 0));
            queue.add(suggestGetSet);
        } catch (Exception e) {
            e.printStackTrace();
            callback.callBackGetFromGeos(null, e);
        }
    }

    public void getHourlyWidgetData(Context context, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, final AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity> callback) {
        try {
            // The weather id is the only location input sent; coordinates are not part of this
            // route.
            String url = AWServiceUrls.getWidgetFiveHoursServiceRoute(context, _geosGpsAutoCompleteEntity.getWeather_id() + "");

            CrashlyticsHelper.logLastURL(url);
            CrashlyticsHelper.logDate();
            CrashlyticsHelper.logDeviceInfo();
            CrashlyticsHelper.logSelectedLanguage();
            CrashlyticsHelper.logSelectedLocation();
            CrashlyticsHelper.logSelectedWeatherId();

            GsonRequest<WidgetsOneEntity> widgetVolleyCard = new GsonRequest<WidgetsOneEntity>(Request.Method.GET, url, WidgetsOneEntity.class, new Response.Listener<WidgetsOneEntity>() {
                @Override
                public void onResponse(WidgetsOneEntity response) {
                    // Stamps the arrival time as HH:MM:SS through checkLeadZeroForDateAndTime,
                    // e.g. hour 9, minute 5, second 3 gives "09:05:03".
                    Calendar c = Calendar.getInstance();
                    String last_up = checkLeadZeroForDateAndTime(c.get(Calendar.HOUR_OF_DAY) + "") + ":" + checkLeadZeroForDateAndTime(c.get(Calendar.MINUTE) + "") + ":" + checkLeadZeroForDateAndTime(c.get(Calendar.SECOND) + "");

                    if (response != null)
                        callback.callBackWeatherData(response, last_up, null);
                    else
                        callback.callBackWeatherData(null, last_up, null);
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failure paths pass the placeholder "last up" instead of a time, so the
                    // string alone doesn't show failure; check the error argument.
                    callback.callBackWeatherData(null, "last up", error);
                }
            }, context);

            // Turning off Volley's cache makes each refresh fetch the service instead of replaying
            // a stored response.
            widgetVolleyCard.setShouldCache(false);
            widgetVolleyCard.setTag(volleyWeatherTag);
            widgetVolleyCard.setRetryPolicy(AwUtils.addVolleyRequestTimeOut(3, 0));
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            queue.add(widgetVolleyCard);
        } catch (Exception e) {
            e.printStackTrace();
            callback.callBackWeatherData(null, "last up", e);
        }
    }

    public void getGlossyWeatherData(Context context, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, int widgetLanguage, final AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity> callback) {
        try {
            // The current hour of day (0 to 23, unpadded) goes into the route, so the same weather
            // id yields a different URL each hour.
            String url = AWServiceUrls.getWidgetGlossyServiceRoute(context, geosGpsAutoCompleteEntity.getWeather_id() + "", Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "");
            // Only language 1 adds the English parameter; any other value leaves the service's
            // default language.
            if (widgetLanguage == 1)
                url = url + "?lang=en";

            CrashlyticsHelper.logLastURL(url);
            CrashlyticsHelper.logDate();
            CrashlyticsHelper.logDeviceInfo();
            CrashlyticsHelper.logSelectedLanguage();
            CrashlyticsHelper.logSelectedLocation();
            CrashlyticsHelper.logSelectedWeatherId();

            GsonRequest<GlossyWidgetEntity> widgetVolleyCard = new GsonRequest<GlossyWidgetEntity>(Request.Method.GET, url, GlossyWidgetEntity.class, new Response.Listener<GlossyWidgetEntity>() {
                @Override
                public void onResponse(GlossyWidgetEntity response) {
                    Calendar c = Calendar.getInstance();
                    String last_up = checkLeadZeroForDateAndTime(c.get(Calendar.HOUR_OF_DAY) + "") + ":" + checkLeadZeroForDateAndTime(c.get(Calendar.MINUTE) + "") + ":" + checkLeadZeroForDateAndTime(c.get(Calendar.SECOND) + "");

                    if (response != null)
                        callback.callBackWeatherData(response, last_up, null);
                    else
                        callback.callBackWeatherData(null, last_up, null);
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The failure placeholder here is "..." for a network error and null for a
                    // setup failure, unlike the hourly method's "last up".
                    callback.callBackWeatherData(null, "...", error);
                }
            }, context);
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            widgetVolleyCard.setShouldCache(false);
            widgetVolleyCard.setTag(volleyWeatherTag);
            widgetVolleyCard.setRetryPolicy(AwUtils.addVolleyRequestTimeOut(3, 0));
            queue.add(widgetVolleyCard);
        } catch (Exception e) {
            e.printStackTrace();
            callback.callBackWeatherData(null, null, e);
        }
    }

    /**
     * Pads a one-character string by prefixing "0", e.g. "7" becomes "07", while "12" and "" pass
     * unchanged; a null input throws inside the try and comes back as null.
     */
    public String checkLeadZeroForDateAndTime(String _value) {
        try {
            if (_value.length() == 1)
                _value = "0" + _value;
            return _value;
        } catch (Exception e) {
            return _value;
        }
    }


    /**
     * Fallback place name, country name and weather id that GlossyLocationByGps applies when
     * neither widget settings nor the database supply a location.
     */
    public static final String defaultLocationName = "مكة المكرمة";
    public static final String defaultLocationCountryName = "المملكة العربية السعودية";
    public static final String defaultLocationWeatherID = "379";
}
