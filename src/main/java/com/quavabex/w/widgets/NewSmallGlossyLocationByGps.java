/*
 * Fetches weather for a glossy widget by chaining asynchronous calls inherited from the base
 * handler: an internet check, a GPS check, an elevation lookup, a location lookup from the GPS
 * fix, and then the glossy weather request. Each step starts inside the previous step's callback,
 * so control ends in getWeatherData, which picks the location to query and reports the outcome
 * through the caller's InterfaceWidgetsCallbacks. When GPS or the location lookup fails, the
 * location falls back to the widget's saved settings, then to the database's selected location,
 * then to fixed values.
 */
package com.quavabex.w.widgets;

import android.content.Context;
import android.location.Location;

import com.quavabex.framework.callbacks.AwCallBackErrorCodes;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GlossyWidgetEntity;
import com.quavabex.framework.entities.GoogleElevationEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.utils.AwHandelWidget;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

public class NewSmallGlossyLocationByGps extends AwBaseWidgetHandler<GlossyWidgetEntity> {

	/**
	 * SmallGlossyLocationByGps uses the same three tag strings; findByGPS copies them into the
	 * inherited tag fields on each call.
	 */
	private static String _volleyElevationTag = "widget_elevation_glossy";
	private static String _volleyGeosTag = "widget_geos_glossy";
	private static String _volleyWeatherTag = "widget_api_glossy";


	/**
	 * Entry point. Without internet it reports NO_INTERNET_CONNECTION with every other argument
	 * null and stops. A usable GPS result needs no exception, a non-null location and the enabled
	 * flag. Anything else skips the elevation and location lookups and goes straight to the
	 * fallback in getWeatherData.
	 */
	public void findByGPS(final Context context, final InterfaceWidgetsCallbacks<GlossyWidgetEntity> _callback) {
		try {

			// Assigned before the first inherited call, so the lookups started below run with this
			// widget's tags.
			volleyElevationTag = _volleyElevationTag;
			volleyGeosTag = _volleyGeosTag;
			volleyWeatherTag = _volleyWeatherTag;

			isInternetConnectionAvailable(context, new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
				@Override
				public void callBackInternetConnection(boolean isEnabled, Exception e) {
					if (isEnabled) {
						isGPSEnabled(context, new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
							@Override
							public void callBackIsGPSEnabled(final Location gps, final Context context, final boolean isEnabled, final Exception e) {
								if (e == null && gps != null && isEnabled) {
									volleyGetElevation(gps, context, new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
										@Override
										public void callBackGetElevation(final Location gps, final Context context,
												final GoogleElevationEntity elevationEnitiy, Exception e) {
											// The elevation step's exception is not checked, so
											// the elevation result, which may be null, is carried
											// on and the chain always reaches the location lookup.
											getLocationFromGeos(gps, context, elevationEnitiy,
													new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
														@Override
														public void callBackGetFromGeos(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity2,
																Exception e) {
															// A lookup exception or a null location entity sends
															// getWeatherData into its fallback path.
															getWeatherData(e, _geosGpsAutoCompleteEntity2,
																	context, _callback, gps, elevationEnitiy);
														}
													});
										}
									});
								} else {
									// Forwards the GPS exception, if any, and the location as
									// received, which may be null; elevation is null on this path.
									getWeatherData(e, null,
																		context, _callback, gps, null);
								}
							}

						});
					} else {
						_callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_INTERNET_CONNECTION, null, null, null, null, null,
								null);
					}
				}
			});


		} catch (Exception e) {
			// Reports exceptions thrown while the chain is being started as EXCEPTION, with that
			// exception attached.
			_callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);
		}
	}


	/**
	 * With a location entity and no exception, that entity is queried and the code stays NO_ERROR.
	 * Otherwise the code becomes NO_ERROR_BUT_GPS_NOT_ENABLED, even when GPS worked and only the
	 * location lookup failed.
	 */
	private void getWeatherData(Exception e, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, Context context,
			final InterfaceWidgetsCallbacks<GlossyWidgetEntity> _callback, Location gps,
			GoogleElevationEntity elevationEnitiy) {
		GeosGpsAutoCompleteEntity geosLastSelected = _geosGpsAutoCompleteEntity;
		AwCallBackErrorCodes.WidgetCallBackErrorCode finalWidgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;
		// Loaded on every path, not just the fallback, because its language is passed to the
		// weather request below.
		final WidgetSettingsEntity settings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.WATCH_NEW_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
		
		
		if (e != null || geosLastSelected == null) {
			finalWidgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED;
			// Saved settings win only when the widget option is NONE or GPS and weather_id is not
			// null, "0", "null" or empty. A saved id of "0", or any other option, drops to the
			// database lookup.
			geosLastSelected = new GeosGpsAutoCompleteEntity();
			// SETTINGS ARE EXIST ITS EASY TO GET IT.
			if ((settings.widgetOption == WidgetOptions.NONE.ordinal()
					|| settings.widgetOption == WidgetOptions.GPS.ordinal())
					&& settings.getGeosObject().weather_id!= null
								&& !settings.getGeosObject().weather_id.equals("0")
							   && !settings.getGeosObject().weather_id.equals("null")
							   && !settings.getGeosObject().weather_id.equals("")) {
				geosLastSelected = settings.getGeosObject();
			} else {
				// OTHER OPTION OR NO SAVED WEATHER ID, LETS GET LAST SELECTED LOCATION
				try {
					// Only the two names and weather_id are copied. A null selected location
					// throws on the field read and is caught below, like any other database
					// failure.
					GeosGpsAutoCompleteEntity selectedLocation = DatabaseManager.getInstance(context)
							.getSelectedLocation();
					String lastSelectedLocationWeatherID = selectedLocation.weather_id;
					geosLastSelected.setLname_ar(selectedLocation.lname_ar);
					geosLastSelected.setCname_ar(selectedLocation.cname_ar);
					geosLastSelected.setWeather_id(lastSelectedLocationWeatherID);
				} catch (Exception e2) {
					// LAST RESORT
					geosLastSelected.setLname_ar("مكة المكرمة");
					// Fixed names and weather id, used when neither the settings nor the database
					// give a location.
					geosLastSelected.setCname_ar("المملكة العربية السعودية");
					geosLastSelected.setWeather_id("379");
				}
			}
		}
		// These final copies let the anonymous callback below capture the chosen location and
		// code.
		final GeosGpsAutoCompleteEntity geosLastSelected2 = geosLastSelected;
		final AwCallBackErrorCodes.WidgetCallBackErrorCode finalWidgetCallBackErrorCode2 = finalWidgetCallBackErrorCode;
		// Queries the chosen location in the widget's language.
		getGlossyWeatherData(context, geosLastSelected, settings.getLanguage(),
				new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
					@Override
					public void callBackWeatherData(GlossyWidgetEntity response, String lastUpdate, Exception e) {
						if (e != null) {
							// A request exception drops gps, elevation and location and reports
							// only the code and the exception.
							_callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);
						} else {
							if (response != null) {
								// On success it passes gps and elevation from the chain, which are
								// null or partial after a GPS failure, along with the chosen
								// location, the response and the update time; e is null here.
								_callback.callBackFinish(context, finalWidgetCallBackErrorCode2, gps, elevationEnitiy,
										geosLastSelected2, response, lastUpdate, e);
							} else {
								// No exception but no response gives API_NULL, with every data
								// argument null.
								_callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.API_NULL, null, null,
										null, null, null, e);
							}
						}
					}
				});
	}

	
	
	
}
