/*
 * Runs the steps behind a weather widget or a location lookup as asynchronous calls: a network
 * check, a location fix, an elevation request, a location lookup and two weather requests. Each
 * method reports through one method of the AwHandelWidget.AWHandlerWidgetHelper callback it is
 * given, passing either a result or a null result with the error. Exceptions thrown while building
 * or queuing a request are caught and sent to that callback instead of reaching the caller. All
 * four network requests go through the shared Volley queue from VolleySingleton and are tagged by
 * kind. Callers chain the steps themselves, feeding each result into the next call, as
 * AwFindLocation does.
 */
package com.quavabex.framework.utils;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavabex.framework.entities.GeosAutoCompleteHelperEntity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GlossyWidgetEntity;
import com.quavabex.framework.entities.GoogleElevationEntity;
import com.quavabex.framework.entities.WidgetsOneEntity;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;

import java.util.Calendar;

/**
 * T is the result type of the callbacks taken by the first four methods; the two weather methods
 * fix their callback types to WidgetsOneEntity and GlossyWidgetEntity, so they work whatever T a
 * subclass picks.
 */
public class AwBaseWidgetHandler<T> {

	public static final String defaultLocationWeatherID = "379";
	public static final String defaultLocationName = "مكة المكرمة";
	public static final String defaultLocationCountryName = "المملكة العربية السعودية";

	
	/**
	 * One Volley tag per kind of request; both weather methods share volleyWeatherTag, so
	 * cancelling that tag on the queue covers either kind.
	 */
	public static String volleyElevationTag = "widget_elevation_glossy";
	public static String volleyGeosTag = "widget_geos_glossy";
	public static String volleyWeatherTag = "widget_api_glossy";

	// ***************************************************************
	// ************************** get connection
	// ***************
	// ***************************************************************
	public void isInternetConnectionAvailable(final Context context,
			final AwHandelWidget.AWHandlerWidgetHelper<T> callback) {
		// Answers synchronously on the calling thread; any exception from the connectivity check
		// is reported as not connected, with the exception passed along.
		try {
			boolean status = ConnectionDetector.ifInternetConnectionAvailabe(context);
			callback.callBackInternetConnection(status, null);
		} catch (Exception e) {
			e.printStackTrace();
			callback.callBackInternetConnection(false, e);
		}
	}

	// ***************************************************************
	// ************************** is GPS Enabled
	// ******************
	// ***************************************************************
	public void isGPSEnabled(final Context context, final AwHandelWidget.AWHandlerWidgetHelper<T> callback) {
		try {
			// The answer arrives whenever AwLocationTrackerHelper calls back, and "enabled" is
			// worked out only from whether a non-null Location came back, so a failed fix is
			// reported the same way as disabled GPS.
			new AwLocationTrackerHelper(context, new AwLocationTrackerHelper.AwLocationTrackerListener() {

				@Override
				public void onLocationFound(Location location) {
					callback.callBackIsGPSEnabled(location, context, (location == null) ? false : true, null);
				}
			});
		} catch (Exception e) {
			// Reached only if building the tracker throws, so no Location is available to pass on.
			callback.callBackIsGPSEnabled(null, context, false, e);
		}

	}

	// ********************************************************************************
	// ************************** volleyGetElevation *****************
	// ********************************************************************************

	public void volleyGetElevation(final Location location, final Context context,
			final AwHandelWidget.AWHandlerWidgetHelper<T> callback) {
		try {
			// Coordinates enter the URL as the default Java string form of each double, e.g.
			// 21.4225 becomes "21.4225"; a null location throws here and the catch reports it.
			String elevationUri = AWServiceUrls.getElevationFromGoogleMapAPI(context, location.getLatitude() + "",
					location.getLongitude() + "");
			GsonRequest googleMapElevation = new GsonRequest<GoogleElevationEntity>(Request.Method.GET, elevationUri,
					GoogleElevationEntity.class, new Response.Listener<GoogleElevationEntity>() {
						@Override
						public void onResponse(GoogleElevationEntity response) {
							if (response != null) {
								callback.callBackGetElevation(location, context, response, null);
							} else {
								callback.callBackGetElevation(location, context, null, null);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError err) {
							callback.callBackGetElevation(location, context, null, err);
						}
					}, context, false);

			RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
			// Tag and retry policy are set before add, because the queue may start the request as
			// soon as it holds it.
			googleMapElevation.setTag(volleyElevationTag);
			googleMapElevation.setRetryPolicy(AwUtils.addVolleyRequestTimeOut(3, 0));
			queue.add(googleMapElevation);
		} catch (Exception e) {
			e.printStackTrace();
			// The location is passed as null here, unlike the Volley error path, which keeps the
			// original location.
			callback.callBackGetElevation(null, context, null, e);
		}
	}

	// ********************************************************************************
	// ************************** volleyGetLocationFromGeos ***************
	// ********************************************************************************

	public void getLocationFromGeos(final Location location, final Context context,
			GoogleElevationEntity _elevationEntity, final AwHandelWidget.AWHandlerWidgetHelper<T> callback) {
		try {
			// Sends the first elevation result's value, or the literal text "null" when the
			// entity, its result list, or that list is empty, so the lookup can still run without
			// an elevation.
			String geosUrl = AWServiceUrls.getWeatherServiceRouteForGeosGPSWithAlt(context,
					location.getLatitude() + "", location.getLongitude() + "",
					(_elevationEntity == null || _elevationEntity.results == null
							|| _elevationEntity.results.isEmpty()) ? "null" : _elevationEntity.results.get(0).elevation);
			GsonRequest suggestGetSet = new GsonRequest<GeosAutoCompleteHelperEntity>(Request.Method.GET, geosUrl,
					GeosAutoCompleteHelperEntity.class, new Response.Listener<GeosAutoCompleteHelperEntity>() {
						@Override
						public void onResponse(GeosAutoCompleteHelperEntity response) {
							// Only the first matching document is used; a response with no
							// documents is reported as a null entity with no error.
							if (response != null && response.response != null && response.response.docs != null
									&& response.response.docs.size() > 0) {
								GeosGpsAutoCompleteEntity entityResponse = response.response.docs.get(0);
								callback.callBackGetFromGeos(entityResponse, null);
							} else {
								callback.callBackGetFromGeos(null, null);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError err) {
							callback.callBackGetFromGeos(null, err);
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

	// ********************************************************************************
	// ************************** getHourlyWidgetData *********************
	// ********************************************************************************

	public void getHourlyWidgetData(final Context context, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity,
			final AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity> callback) {
		try {
			// A null geos entity throws here and reaches the catch, which reports the "last up"
			// label.
			String url = AWServiceUrls.getWidgetFiveHoursServiceRoute(context,
					_geosGpsAutoCompleteEntity.getWeather_id() + "");

			GsonRequest<WidgetsOneEntity> widgetVolleyCard = new GsonRequest<WidgetsOneEntity>(Request.Method.GET, url,
					WidgetsOneEntity.class, new Response.Listener<WidgetsOneEntity>() {
						@Override
						public void onResponse(WidgetsOneEntity response) {
							// The timestamp is taken when the response arrives and zero-padded to
							// HH:mm:ss; e.g. 9 h, 5 min, 7 s gives "09:05:07".
							Calendar c = Calendar.getInstance();
							String lastUpdateDate = checkLeadZeroForDateAndTime(c.get(Calendar.HOUR_OF_DAY) + "") + ":"
									+ checkLeadZeroForDateAndTime(c.get(Calendar.MINUTE) + "") + ":"
									+ checkLeadZeroForDateAndTime(c.get(Calendar.SECOND) + "");
							if (response != null) {

								callback.callBackWeatherData(response, lastUpdateDate, null);
							} else {

								callback.callBackWeatherData(null, lastUpdateDate, null);
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError err) {
							// On failure the time label is the fixed text "last up" rather than a
							// timestamp.
							callback.callBackWeatherData(null, "last up", err);
						}
					}, context);
			// With caching off, each refresh asks the server again instead of reusing a stored
			// Volley response.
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
	
	// ********************************************************************************
	// ************************** volleyGetGlossyWeather *********************
	// ********************************************************************************

	public void getGlossyWeatherData(final Context context, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, int _widgetLanguage,
			final AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity> callback) {
		try {
			String url = "";
			
			// The current hour goes in unpadded, from 0 to 23, e.g. 9 rather than 09, unlike the
			// padded timestamp built on response.
			url = AWServiceUrls.getWidgetGlossyServiceRoute(context, _geosGpsAutoCompleteEntity.getWeather_id() + "", ""+Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		
			// Only language code 1 appends the English parameter; every other value leaves the URL
			// without a lang parameter.
			if(_widgetLanguage == 1)
			url += "?lang=en";
			

			GsonRequest<GlossyWidgetEntity> widgetVolleyCard = new GsonRequest<GlossyWidgetEntity>(Request.Method.GET, url,
					GlossyWidgetEntity.class, new Response.Listener<GlossyWidgetEntity>() {
						@Override
						public void onResponse(GlossyWidgetEntity response) {
							Calendar c = Calendar.getInstance();
							String lastUpdateDate = checkLeadZeroForDateAndTime(c.get(Calendar.HOUR_OF_DAY) + "") + ":"
									+ checkLeadZeroForDateAndTime(c.get(Calendar.MINUTE) + "") + ":"
									+ checkLeadZeroForDateAndTime(c.get(Calendar.SECOND) + "");
							if (response != null) {

								callback.callBackWeatherData(response, lastUpdateDate, null);
							} else {

								callback.callBackWeatherData(null, lastUpdateDate, null);
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError err) {
							// The label is "..." on a Volley error, while an exception thrown
							// before queuing passes a null label, so callers must handle both.
							callback.callBackWeatherData(null, "...", err);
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
	 * Pads only strings exactly one character long: "7" becomes "07", while "12" and "" come back
	 * unchanged; a null argument throws inside the try and is returned as null.
	 */
	public String checkLeadZeroForDateAndTime(String _val) {
		try {
			if (_val.length() == 1)
				_val = "0" + _val;
		} catch (Exception ex) {
		}
		return _val;
	}
}
