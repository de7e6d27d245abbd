/*
 * Fetches hourly weather for the small five-hour widget by chaining inherited asynchronous calls:
 * an internet check, a GPS check, an elevation lookup, a location lookup from the fix, then the
 * hourly data request. Each step runs in the previous step's callback, and getWeatherData ends the
 * chain by choosing the location and reporting to the caller's InterfaceWidgetsCallbacks. Unlike
 * the glossy handlers, it reads widget settings only when falling back, and it still reports gps,
 * elevation and location when the response is null.
 */
package com.quavabex.w.widgets;

import android.content.Context;
import android.location.Location;

import com.quavabex.framework.callbacks.AwCallBackErrorCodes;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GoogleElevationEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.entities.WidgetsOneEntity;
import com.quavabex.framework.utils.AwHandelWidget;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

public class SmallHourlyLocationByGps extends AwBaseWidgetHandler<WidgetsOneEntity> {

	/**
	 * Hourly tag strings, copied into the inherited tag fields at the start of findByGPS.
	 */
	private static final String _volleyElevationTag = "widget_elevation_hourly";
	private static final String _volleyGeosTag = "widget_geos_hourly";
	private static final String _volleyWeatherTag = "widget_api_hourly";
	private AwCallBackErrorCodes.WidgetCallBackErrorCode globalErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;

	/**
	 * Entry point. Without internet it reports NO_INTERNET_CONNECTION with all data null. A GPS
	 * result counts only with no exception, a non-null location and the enabled flag. Any other
	 * result goes straight to getWeatherData with gps and elevation both null.
	 */
	public void findByGPS(final Context context, final InterfaceWidgetsCallbacks<WidgetsOneEntity> _callback) {
		try {

			// Assigned before any inherited call, so this chain's lookups use the hourly tags.
			volleyElevationTag = _volleyElevationTag;
			volleyGeosTag = _volleyGeosTag;
			volleyWeatherTag = _volleyWeatherTag;

			isInternetConnectionAvailable(context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
				@Override
				public void callBackInternetConnection(boolean isEnabled, Exception e) {
					if (isEnabled) {
						isGPSEnabled(context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
							@Override
							public void callBackIsGPSEnabled(final Location gps, final Context context, final boolean isEnabled, final Exception e) {
								if (e == null && gps != null && isEnabled) {
									volleyGetElevation(gps, context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
										@Override
										public void callBackGetElevation(final Location gps, final Context context,
																		 final GoogleElevationEntity elevationEnitiy, Exception e) {
											// The elevation step's exception is not checked; the
											// result, possibly null, goes on to the location
											// lookup.
											getLocationFromGeos(gps, context, elevationEnitiy,
													new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
														@Override
														public void callBackGetFromGeos(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity,
																						Exception e) {
															// Location entity first and exception second, which
															// is the reverse of the glossy handlers'
															// getWeatherData.
															getWeatherData(_geosGpsAutoCompleteEntity, e,
																	context, _callback, gps, elevationEnitiy);
														}
													});
										}
									});
								} else {
									// Passes null for gps even if a location was received, so a
									// GPS failure never reports coordinates.
									getWeatherData(null, e, context, _callback, null, null);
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
			// Exceptions thrown while the chain is being started are reported as EXCEPTION.
			_callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);
		}
	}


	/**
	 * With a location entity and no exception, the code stays NO_ERROR. Otherwise it becomes
	 * NO_ERROR_BUT_GPS_NOT_ENABLED and a fallback location is chosen, even if only the location
	 * lookup failed.
	 */
	private void getWeatherData(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, Exception e, Context context,
			final InterfaceWidgetsCallbacks<WidgetsOneEntity> _callback, Location gps,
			GoogleElevationEntity elevationEnitiy) {
		GeosGpsAutoCompleteEntity geosLastSelected = _geosGpsAutoCompleteEntity;
		AwCallBackErrorCodes.WidgetCallBackErrorCode finalWidgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;
		if (e != null ||  geosLastSelected == null) {
			finalWidgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED;
			geosLastSelected = new GeosGpsAutoCompleteEntity();
			// LOAD THIS WIDGET'S SAVED SETTINGS
			WidgetSettingsEntity settings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.SMALL_FIVE_HOURS_WIDGET.ordinal());
			// Null settings are guarded here. Saved settings are used only with option NONE or GPS
			// and a weather_id that is not null, "0", "null" or empty. For example, an empty id
			// goes to the database lookup.
			if (settings != null &&
					(settings.widgetOption == WidgetOptions.NONE.ordinal()
							|| settings.widgetOption == WidgetOptions.GPS.ordinal())
					   && settings.getGeosObject().weather_id!= null
					   &&  !settings.getGeosObject().weather_id.equals("0")
					   && !settings.getGeosObject().weather_id.equals("null")
					   && !settings.getGeosObject().weather_id.equals("")) {
				geosLastSelected = settings.getGeosObject();
			} else {
				// NO USABLE SETTINGS, LETS GET LAST SELECTED LOCATION
				try {
					// Only names and weather_id are copied. A null selected location throws on the
					// field read and is caught below.
					GeosGpsAutoCompleteEntity selectedLocation = DatabaseManager.getInstance(context)
							.getSelectedLocation();
					String lastSelectedLocationWeatherID = selectedLocation.weather_id;
					geosLastSelected.setLname_ar(selectedLocation.lname_ar);
					geosLastSelected.setCname_ar(selectedLocation.cname_ar);
					geosLastSelected.setWeather_id(lastSelectedLocationWeatherID);
				} catch (Exception e2) {
					// LAST RESORT
					geosLastSelected.setLname_ar("مكة المكرمة");
					// Fixed names and weather id, used when the database lookup fails.
					geosLastSelected.setCname_ar("المملكة العربية السعودية");
					geosLastSelected.setWeather_id("379");
				}
			}
		} 
		// Final copies so the anonymous callback below can capture them.
		final GeosGpsAutoCompleteEntity geosLastSelected2 = geosLastSelected;
		final AwCallBackErrorCodes.WidgetCallBackErrorCode finalWidgetCallBackErrorCode2 = finalWidgetCallBackErrorCode;
		// Unlike the glossy request, this call takes no language.
		getHourlyWidgetData(context, geosLastSelected, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
			@Override
			public void callBackWeatherData(WidgetsOneEntity response, String lastUpdate, Exception e) {
				if(e != null){
					// A request exception reports EXCEPTION with all data null.
					_callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null,
							e);
				} else {
					if(response != null) {
						// Success passes the chain's gps and elevation, which are null after a GPS
						// failure, with the chosen location, the response and the update time.
						_callback.callBackFinish(context, finalWidgetCallBackErrorCode2, gps, elevationEnitiy,
								geosLastSelected2, response, lastUpdate, e);
					} else {
						// API_NULL still passes gps, elevation, the chosen location and
						// lastUpdate; only the response is null.
						_callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.API_NULL, gps, elevationEnitiy,
								geosLastSelected2, null, lastUpdate, e);
					}
				}
			}
		});
	}




}
