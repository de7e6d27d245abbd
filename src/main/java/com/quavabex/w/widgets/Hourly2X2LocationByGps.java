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

/**
 * Loads hourly weather for the 2x2 widget in a fixed order: internet check, GPS fix, elevation,
 * geos lookup, then weather data. Each branch ends by calling callBackFinish on _callback.
 */
public class Hourly2X2LocationByGps extends AwBaseWidgetHandler<WidgetsOneEntity> {


    /**
     * These tag strings are the same as the ones in HourlyLocationByGps, so requests from both
     * handlers carry the same tags.
     */
    private static final String _volleyGeosTag = "widget_geos_hourly";
    private static final String _volleyElevationTag = "widget_elevation_hourly";
    private static final String _volleyWeatherTag = "widget_api_hourly";

    private AwCallBackErrorCodes.WidgetCallBackErrorCode globalErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;



    public void findByGPS(final Context context, final InterfaceWidgetsCallbacks<WidgetsOneEntity> _callback){

        // Only exceptions thrown while this method is still running reach the catch below. A
        // callback that runs later is outside it.
        try {

            // ============================ set tags used to cancel the volley requests ===========================
            volleyElevationTag = _volleyElevationTag;
            // The tags are assigned before any request starts, so every request in this run can be
            // cancelled by tag.
            volleyGeosTag = _volleyGeosTag;
            volleyWeatherTag = _volleyWeatherTag;
            // ============================ set tags used to cancel the volley requests ===========================

            // ============================================ Start checking internet connection
            isInternetConnectionAvailable(context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                @Override
                public void callBackInternetConnection(boolean _isInternetConnectionAvailable, Exception ex) {

                    // Connectivity is checked first, so an offline device reports
                    // NO_INTERNET_CONNECTION without asking for a location.
                    if (_isInternetConnectionAvailable) {

                        // ============================================ If there is internet connection
                        // ============================================ Step 1 get the user GPS
                        Hourly2X2LocationByGps.this.isGPSEnabled(context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                            @Override
                            public void callBackIsGPSEnabled(final Location _gps, final Context _context, boolean _isGPSEnabled, Exception ex) {

                                // All three must hold: no error, a non-null fix, and GPS enabled.
                                // Any failure goes to the stored-location path instead of failing
                                // the widget.
                                if (ex == null && _gps != null && _isGPSEnabled) {

                                    // ============================================ GPS enabled
                                    // ============================================ Step 2 get the user GPS elevation
                                    Hourly2X2LocationByGps.this.volleyGetElevation(_gps, _context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                                        // The elevation ex is not checked here. The geos lookup
                                        // runs with whatever elevation entity is delivered.
                                        @Override
                                        public void callBackGetElevation(final Location _gps, final Context _context, final GoogleElevationEntity elevationEnitiy, Exception ex) {

                                            // ============================================ Step 3 get weather id using his GPS and elevation
                                            Hourly2X2LocationByGps.this.getLocationFromGeos(_gps, _context, elevationEnitiy, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                                                // A lookup error or a null entity is passed on
                                                // unchanged, and getWeatherData then switches to the
                                                // stored location.
                                                @Override
                                                public void callBackGetFromGeos(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, Exception ex) {

                                                    // ============================================ Step 4 get weather data using weather id OR predefined weather id
                                                    Hourly2X2LocationByGps.this.getWeatherData(_geosGpsAutoCompleteEntity, ex, _context, _callback, _gps, elevationEnitiy);

                                                }
                                            });
                                        }
                                    });

                                } else {

                                    // ============================================ GPS disabled
                                    // ============================================ Step 4 get weather data using the last selected weather id
                                    Hourly2X2LocationByGps.this.getWeatherData(null, ex, _context, _callback, null, null);

                                }
                            }
                        });
                        // ============================================ Step 1 get user GPS

                    } else {
                        // ============================================ No internet connection
                        _callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_INTERNET_CONNECTION, null, null, null, null, null, null);

                    }

                }
            });
            // ============================================ End checking internet connection

        }catch (Exception ex){

            // ============================================ Exception
            _callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null , null, ex);

        }
    }



    // ================================================================= getWeatherData
    private void getWeatherData(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, Exception ex, final Context context,
                                final InterfaceWidgetsCallbacks<WidgetsOneEntity> _callback, final Location gps,
                                final GoogleElevationEntity elevationEnitiy){
        GeosGpsAutoCompleteEntity tmpgeosLastSelected;
        final AwCallBackErrorCodes.WidgetCallBackErrorCode widgetCallBackErrorCode;

        // The GPS result is used only when the lookup had no error and returned an entity.
        // Otherwise NO_ERROR_BUT_GPS_NOT_ENABLED is reported, even when GPS was on and only the
        // geos lookup failed.
        if ( ex == null && _geosGpsAutoCompleteEntity != null ){
            widgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;
            tmpgeosLastSelected = _geosGpsAutoCompleteEntity;
        } else {
            widgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED;

            // This new entity receives the DB or fixed fallback values. It is replaced outright
            // when the saved widget settings qualify.
            tmpgeosLastSelected = new GeosGpsAutoCompleteEntity();
            //=================================================Get weather id in this case any error or user disabled GPS service we will take last weather id user selected

            WidgetSettingsEntity widgetSettingsEntity = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.SMALL_2X2_FIVE_HOURS_WIDGET.ordinal());

            //Check if this ID is not default or error
            //If this ID exists and this ID is not default or error
            //Take it as selected location so user can be able to see his last selected location

            if (widgetSettingsEntity != null &&
                    ((widgetSettingsEntity.widgetOption == WidgetOptions.NONE.ordinal() || widgetSettingsEntity.widgetOption == WidgetOptions.GPS.ordinal())) &&
                    widgetSettingsEntity.getGeosObject().weather_id != null && !widgetSettingsEntity.getGeosObject().weather_id.equals("0") && !widgetSettingsEntity.getGeosObject().weather_id.equals("null") && !widgetSettingsEntity.getGeosObject().weather_id.equals("")) {
                // Settings are read under the SMALL_2X2_FIVE_HOURS_WIDGET ordinal, so only this
                // widget's own saved location is considered. They are reused only for the NONE or
                // GPS options with a weather_id that is not null, "0", the text "null" or empty.
                // Any other option always goes to the DB.
                tmpgeosLastSelected = widgetSettingsEntity.getGeosObject();

            } else {

                //Otherwise take the last selected location from the DB
                try {
                    // If getSelectedLocation returns null, reading weather_id throws and the catch
                    // applies the fixed values. No setter has run at that point, so the entity is
                    // never left half copied.
                    GeosGpsAutoCompleteEntity geosLastSelected = DatabaseManager.getInstance(context).getSelectedLocation();

                    //Copy the weather id and names of the selected location
                    String _lastSelectedLocationWeatherID = geosLastSelected.weather_id;
                    // Only the Arabic names and weather_id are copied. Other fields of the new
                    // entity keep their defaults.
                    tmpgeosLastSelected.setLname_ar(geosLastSelected.lname_ar);
                    tmpgeosLastSelected.setCname_ar(geosLastSelected.cname_ar);
                    tmpgeosLastSelected.setWeather_id(_lastSelectedLocationWeatherID);
                } catch (Exception dbException) {

                    //If the DB lookup fails fall back to Makkah
                    tmpgeosLastSelected.setLname_ar("مكة المكرمة");
                    tmpgeosLastSelected.setCname_ar("المملكة العربية السعودية");
                    // These fixed names and id let the widget still request data when neither the
                    // settings nor the DB supply a location.
                    tmpgeosLastSelected.setWeather_id("379");

                }

            }


        }

        // tmpgeosLastSelected can be assigned twice on one path, so it is not effectively final
        // and cannot be captured by the callback. This final copy can be captured.
        final GeosGpsAutoCompleteEntity geosToDisplay = tmpgeosLastSelected;

        //================================================Get weather data either for the location found by GPS or for the last selected location
        //getHourlyWidgetData
        getHourlyWidgetData(context, tmpgeosLastSelected, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
            @Override
            public void callBackWeatherData(WidgetsOneEntity response, String date, Exception ex) {

                // On a request error, gps, elevation and location are all dropped and only the
                // exception is passed.
                if (ex != null) {
                    //Display error data
                    _callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, ex);
                    return;

                }

                // A null response without an error still reports the location that was used, with
                // API_NULL.
                if (response != null) {

                    //Display data on the determined layout
                    _callback.callBackFinish(context, widgetCallBackErrorCode, gps, elevationEnitiy, geosToDisplay, response, date, ex);


                } else {
                    //Display error data
                    _callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.API_NULL, gps, elevationEnitiy, geosToDisplay, null, date, ex);
                }
            }
        });

    }
    // ================================================================= getWeatherData



}
