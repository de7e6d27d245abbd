/*
 * Builds the data for the small 2x1 widget from the device position through a chain of callbacks:
 * an internet check, a GPS check, an elevation request and a location lookup, each starting the
 * next from inside its callback. Every successful path ends in getWeatherData. That method picks
 * the location to query: the looked-up one, or a fallback from widget settings, the selected
 * location in the database or a fixed default. It then fetches hourly data for that location.
 * Results reach the caller through callBackFinish with an error code, the GPS fix, elevation,
 * location, data and last-update text.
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

public class Widget2X1LocationByGps extends AwBaseWidgetHandler<WidgetsOneEntity> {



    /**
     * Request tags for this widget; findByGPS copies them into the tag fields inherited from
     * AwBaseWidgetHandler before the first helper call starts any request.
     */
    private final static String
            _volleyElevationTag = "widget_elevation_hourly",
            _volleyGeosTag = "widget_geos_hourly",
            _volleyWeatherTag = "widget_api_hourly";


    /**
     * With no connection the callback gets NO_INTERNET_CONNECTION; otherwise it gets the outcome
     * of getWeatherData. When the GPS check reports an error, a null fix or disabled, the
     * elevation and lookup steps are skipped and getWeatherData gets a null location, so it falls
     * back to a stored location.
     */
    public void findByGPS(final Context context, final InterfaceWidgetsCallbacks<WidgetsOneEntity> callback) {
        try {

            volleyElevationTag = _volleyElevationTag;
            volleyGeosTag = _volleyGeosTag;
            volleyWeatherTag = _volleyWeatherTag;


            /**
             * check internet connection is open or not
             */
            isInternetConnectionAvailable(context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                @Override
                public void callBackInternetConnection(boolean isEnabled, Exception e) {


                    if (isEnabled) {
                        /**
                         * check if gps is enabled or not
                         */
                        isGPSEnabled(context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                            @Override
                            public void callBackIsGPSEnabled(final Location gps, Context context, boolean isEnabled, Exception e) {


                                if (e == null && gps != null && isEnabled) {
                                    volleyGetElevation(gps, context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                                        @Override
                                        public void callBackGetElevation(final Location gps, final Context context, final GoogleElevationEntity elevationEnitiy, final Exception e) {


                                            // The elevation callback's exception is not checked;
                                            // the location lookup runs with whatever elevation
                                            // entity arrived, which may be null.
                                            getLocationFromGeos(gps, context, elevationEnitiy, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                                                @Override
                                                public void callBackGetFromGeos(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, final Exception e) {
                                                    // The lookup's exception is passed on, not handled
                                                    // here; getWeatherData treats it like a missing
                                                    // location and switches to a fallback.
                                                    getWeatherData(_geosGpsAutoCompleteEntity, e, context, callback, gps, elevationEnitiy);
                                                }
                                            });
                                        }
                                    });
                                } else {

                                    getWeatherData(null, e, context, callback, null, null);
                                }
                            }
                        });
                    } else {
                        callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_INTERNET_CONNECTION, null, null, null, null, null, null);
                    }
                }
            });

        } catch (final Exception e) {

            // Exceptions that escape while this method is still running report EXCEPTION with no
            // data.
            callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);

        }
    }

    /**
     * A non-null lookup with no error is used as is and reported as NO_ERROR. Otherwise the code
     * becomes NO_ERROR_BUT_GPS_NOT_ENABLED, even when GPS was on and only the lookup failed.
     */
    private void getWeatherData(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, Exception e, final Context context, final InterfaceWidgetsCallbacks<WidgetsOneEntity> callback, final Location gps, final GoogleElevationEntity elevationEnitiy) {
        GeosGpsAutoCompleteEntity geosLastSelected = _geosGpsAutoCompleteEntity;
        AwCallBackErrorCodes.WidgetCallBackErrorCode widgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;
        if (e != null || _geosGpsAutoCompleteEntity == null) {
            widgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED;

            geosLastSelected = new GeosGpsAutoCompleteEntity();

            /**
             * load settings because which location is selected
             */
            WidgetSettingsEntity settings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.SMALL_2X1_WIDGET.ordinal());
            // Settings win only when they exist, their option is NONE or GPS and their weather_id
            // is real. Example: option GPS with weather_id "12" uses the settings location. A
            // weather_id of "0", "null" or empty, or any other option, falls to the database
            // selected location.
            if (settings == null
                    || (settings != null && (settings.widgetOption != WidgetOptions.NONE.ordinal() && settings.widgetOption != WidgetOptions.GPS.ordinal()))
                    || settings.getGeosObject().weather_id == null
                    || (settings.getGeosObject().weather_id != null && (settings.getGeosObject().weather_id.equals("0") || settings.getGeosObject().weather_id.equals("null") || settings.getGeosObject().weather_id.equals(""))
                    )
                    ) {
                // Only the two name fields and weather_id are copied from the selected location
                // into a fresh entity. Any failure, including a missing selected location, drops
                // to the fixed default with weather id 379.
                try {
                    GeosGpsAutoCompleteEntity selectedLocation = DatabaseManager.getInstance(context).getSelectedLocation();
                    String lastSelectedLocationWeatherID = selectedLocation.weather_id;
                    geosLastSelected.setLname_ar(selectedLocation.lname_ar);
                    geosLastSelected.setCname_ar(selectedLocation.cname_ar);
                    geosLastSelected.setWeather_id(lastSelectedLocationWeatherID);


                } catch (Exception ee) {
                    geosLastSelected.setLname_ar("مكة المكرمة");
                    geosLastSelected.setCname_ar("المملكة العربية السعودية");
                    geosLastSelected.setWeather_id("379");
                }
            } else {
                geosLastSelected = settings.getGeosObject();
            }


        }

        // Final copies so the anonymous callback below can capture the chosen location and code.
        final GeosGpsAutoCompleteEntity finalGeosLastSelected = geosLastSelected;
        final AwCallBackErrorCodes.WidgetCallBackErrorCode finalWidgetCallBackErrorCode = widgetCallBackErrorCode;
        getHourlyWidgetData(context, geosLastSelected, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
            @Override
            public void callBackWeatherData(WidgetsOneEntity object, String lastUpdate, Exception e) {
                // A fetch error overrides everything: EXCEPTION is reported and the fix, elevation
                // and location are dropped.
                if (e != null) {

                    callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);

                } else {


                    if (object != null) {

                        callback.callBackFinish(context, finalWidgetCallBackErrorCode, gps, elevationEnitiy, finalGeosLastSelected, object, lastUpdate, e);
                    } else {

                        // No data and no error gives API_NULL, still carrying the fix, elevation,
                        // location and last-update text.
                        callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.API_NULL, gps, elevationEnitiy, finalGeosLastSelected, null, lastUpdate, e);
                    }
                }
            }
        });
    }
}
