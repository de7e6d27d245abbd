/*
 * Refreshes the glossy hour-by-hour widget for the device's current position by chaining the base
 * handler's steps: connectivity check, location fix, elevation, geos lookup, then the glossy
 * weather request. An elevation failure does not stop the chain, because the geos step then sends
 * "null" as altitude. A missing fix or an empty or failed geos lookup instead routes to
 * getWeatherData with no place, which picks one from widget settings, the last selected location
 * or built-in defaults. Results end in callBackFinish with an error code, and the GPS fix,
 * elevation and place are filled in only on success.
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

public class GlossyLocationByGps extends AwBaseWidgetHandler<GlossyWidgetEntity> {
    private static final String
            _volleyWeatherTag = "widget_api_glossy",
            _volleyGeosTag = "widget_geos_glossy",
            _volleyElevationTag = "widget_elevation_glossy";


    public GlossyLocationByGps() {
    }

    public void findByGPS(final Context context, final InterfaceWidgetsCallbacks<GlossyWidgetEntity> callback) {
        try {
            // Reassigns the base class's static tags; being static, the change applies to every
            // handler instance, not only this one.
            volleyElevationTag = _volleyElevationTag;
            volleyGeosTag = _volleyGeosTag;
            volleyWeatherTag = _volleyWeatherTag;

            isInternetConnectionAvailable(context, new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
                @Override
                public void callBackInternetConnection(boolean _isInternetConnectionAvailable, Exception e) {
                    if (_isInternetConnectionAvailable) {
                        isGPSEnabled(context, new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
                            @Override
                            public void callBackIsGPSEnabled(final Location location, final Context context, boolean _isGPSEnabled, Exception e) {
                                if (e == null && location != null && _isGPSEnabled) {
                                    volleyGetElevation(location, context, new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
                                        @Override
                                        public void callBackGetElevation(Location location, final Context context, GoogleElevationEntity elevationEnitiy, Exception e) {
                                            getLocationFromGeos(location, context, elevationEnitiy, new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
                                                @Override
                                                public void callBackGetFromGeos(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, Exception e) {
                                                    // A null place or a geos error sends getWeatherData
                                                    // into its fallback branch.
                                                    getWeatherData(e, _geosGpsAutoCompleteEntity, context, callback, location, elevationEnitiy);
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // Reached when no fix came back or the tracker failed; the
                                    // null place forces the fallback in getWeatherData, and
                                    // elevation is skipped.
                                    getWeatherData(e, null, context, callback, location, null);
                                }
                            }
                        });
                    } else
                        callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_INTERNET_CONNECTION, null, null, null, null, null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);
        }
    }

    /**
     * Chooses the place to request weather for and reports the final result. A geos result is used
     * as is with NO_ERROR. Otherwise the code becomes NO_ERROR_BUT_GPS_NOT_ENABLED and the place
     * comes from the widget's saved settings, then the database's selected location, then the base
     * class's default constants.
     */
    private void getWeatherData(Exception e, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, final Context context, final InterfaceWidgetsCallbacks<GlossyWidgetEntity> callback, final Location gps, final GoogleElevationEntity elevationEnitiy) {
        GeosGpsAutoCompleteEntity geos = geosGpsAutoCompleteEntity;
        //No Errors (over all)
        AwCallBackErrorCodes.WidgetCallBackErrorCode _widgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;
        WidgetSettingsEntity _widgetSettingsEntity = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.WATCH_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());

        if (e != null || geos == null) {
            //NO Error (but the gps system is not enabled or slow)
            _widgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED;
            geos = new GeosGpsAutoCompleteEntity();

            // Saved settings win only for the NONE or GPS widget options with a stored weather id
            // that is not null, "0", "null" or empty.
            if (_widgetSettingsEntity != null
                    && (_widgetSettingsEntity.widgetOption == WidgetOptions.NONE.ordinal()
                    || _widgetSettingsEntity.widgetOption == WidgetOptions.GPS.ordinal())
                    && _widgetSettingsEntity.getGeosObject().weather_id != null
                    && !_widgetSettingsEntity.getGeosObject().weather_id.equals("0")
                    && !_widgetSettingsEntity.getGeosObject().weather_id.equals("null")
                    && !_widgetSettingsEntity.getGeosObject().weather_id.equals("")) {
                geos = _widgetSettingsEntity.getGeosObject();
            } else {
                try {
                    // If the database has no selected location, reading weather_id throws and the
                    // catch below applies the defaults; only the two names and the weather id are
                    // copied.
                    GeosGpsAutoCompleteEntity lastSelectedLocation = DatabaseManager.getInstance(context).getSelectedLocation();
                    String lastSelectedLocationWeatherID = lastSelectedLocation.weather_id;
                    geos.setLname_ar(lastSelectedLocation.lname_ar);
                    geos.setCname_ar(lastSelectedLocation.cname_ar);
                    geos.setWeather_id(lastSelectedLocationWeatherID);
                } catch (Exception err) {
                    err.printStackTrace();
                    geos.setLname_ar(defaultLocationName);
                    geos.setCname_ar(defaultLocationCountryName);
                    geos.setWeather_id(defaultLocationWeatherID);
                }
            }
        }

        // Final copies let the anonymous callback below capture values that were reassigned above.
        final GeosGpsAutoCompleteEntity geosLastSelected = geos;
        final AwCallBackErrorCodes.WidgetCallBackErrorCode finalWidgetCallBackErrorCode = _widgetCallBackErrorCode;

        // Without saved settings the default (Arabic) language is used
        int widgetLanguage = _widgetSettingsEntity != null ? _widgetSettingsEntity.getLanguage() : 0;
        getGlossyWeatherData(context, geos, widgetLanguage, new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
            @Override
            public void callBackWeatherData(GlossyWidgetEntity response, String last_up, Exception e) {
                // An exception takes precedence over any response; only a non-null response with
                // no error carries the fix, elevation, chosen place and update time, together with
                // the code picked above.
                if (e != null)
                    callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);
                else if (response != null) {
                    callback.callBackFinish(context, finalWidgetCallBackErrorCode, gps, elevationEnitiy, geosLastSelected, response, last_up, e);
                } else
                    callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.API_NULL, null, null, null, null, null, e);
            }
        });
    }
}
