/*
 * Fetches weather for a small glossy widget through the same chain of inherited asynchronous
 * calls: internet, GPS, elevation, a location lookup, then the glossy weather request. Each step
 * continues in the callback of the one before, ending in getWeatherData, which picks the location
 * and reports to the caller's InterfaceWidgetsCallbacks. A failed GPS fix or location lookup falls
 * back to this widget type's saved settings, then to the database's selected location, then to
 * fixed values.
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

public class SmallGlossyLocationByGps extends AwBaseWidgetHandler<GlossyWidgetEntity> {

	/**
	 * These are the same strings NewSmallGlossyLocationByGps uses; they are copied into inherited
	 * fields on each findByGPS call.
	 */
	private static String _volleyElevationTag = "widget_elevation_glossy";
	private static String _volleyGeosTag = "widget_geos_glossy";
	private static String _volleyWeatherTag = "widget_api_glossy";


	/**
	 * Entry point. If there is no connection it reports NO_INTERNET_CONNECTION with all data null.
	 * GPS counts as usable only with no exception, a non-null location and the enabled flag;
	 * otherwise the lookups are skipped and the fallback location is used.
	 */
	public void findByGPS(final Context context, final InterfaceWidgetsCallbacks<GlossyWidgetEntity> _callback) {
		try {

			// Set before the chain starts, so the inherited lookups below use these tag values.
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
											// The elevation callback's exception is ignored; a
											// null elevation still moves on to the location
											// lookup.
											getLocationFromGeos(gps, context, elevationEnitiy,
													new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
														@Override
														public void callBackGetFromGeos(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity2,
																						Exception e) {
															// A non-null exception or a missing entity makes
															// getWeatherData use the fallback location.
															getWeatherData(e, _geosGpsAutoCompleteEntity2,
																	context, _callback, gps, elevationEnitiy);
														}
													});
										}
									});
								} else {
									// The location is forwarded as received, possibly null, with
									// no elevation.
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
			// Exceptions thrown while the chain is being started are reported as EXCEPTION.
			_callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);
		}
	}

	/**
	 * Keeps NO_ERROR only when the lookup produced an entity without an exception. Any other case
	 * reports NO_ERROR_BUT_GPS_NOT_ENABLED, including a failed location lookup after a good GPS
	 * fix.
	 */
	private void getWeatherData(Exception e, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, Context context,
			final InterfaceWidgetsCallbacks<GlossyWidgetEntity> callback, Location gps,
								GoogleElevationEntity elevationEnitiy) {
		GeosGpsAutoCompleteEntity geosLastSelected = _geosGpsAutoCompleteEntity;
		AwCallBackErrorCodes.WidgetCallBackErrorCode finalWidgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;
		// Read up front because the weather request below needs its language even when no fallback
		// is used.
		final WidgetSettingsEntity settings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.WATCH_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
		
		
		if (e != null || geosLastSelected == null) {
			finalWidgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED;
			// The saved location applies only if the option is NONE or GPS and weather_id is none
			// of null, "0", "null" or "". For example, a stored "null" falls through to the
			// database.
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
					// Copies names and weather_id from the selected location. A null result throws
					// on the field read and lands in the catch, as other failures do.
					GeosGpsAutoCompleteEntity selectedLocation = DatabaseManager.getInstance(context)
							.getSelectedLocation();
					String lastSelectedLocationWeatherID = selectedLocation.weather_id;
					geosLastSelected.setLname_ar(selectedLocation.lname_ar);
					geosLastSelected.setCname_ar(selectedLocation.cname_ar);
					geosLastSelected.setWeather_id(lastSelectedLocationWeatherID);
				} catch (Exception e2) {
					// LAST RESORT
					geosLastSelected.setLname_ar("مكة المكرمة");
					// Fixed values, used when both the settings and the database lookup give
					// nothing.
					geosLastSelected.setCname_ar("المملكة العربية السعودية");
					geosLastSelected.setWeather_id("379");
				}
			}
		}
		// Final copies so the anonymous callback can read them.
		final GeosGpsAutoCompleteEntity geosLastSelected2 = geosLastSelected;
		final AwCallBackErrorCodes.WidgetCallBackErrorCode finalWidgetCallBackErrorCode2 = finalWidgetCallBackErrorCode;
		// Uses the chosen location and the settings' language.
		getGlossyWeatherData(context, geosLastSelected, settings.getLanguage(),
				new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
					@Override
					public void callBackWeatherData(GlossyWidgetEntity response, String lastUpdate, Exception e) {
						if (e != null) {
							// On a request exception only the code and the exception are passed.
							callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);
						} else {
							if (response != null) {
								// gps and elevation come from the chain and may be null on the
								// fallback path.
								callback.callBackFinish(context, finalWidgetCallBackErrorCode2, gps, elevationEnitiy,
										geosLastSelected2, response, lastUpdate, e);
							} else {
								// A missing response with no exception reports API_NULL and drops
								// all data.
								callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.API_NULL, null, null,
										null, null, null, e);
							}
						}
					}
				});
	}

	
	
	
}
