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
 * Loads hourly weather for the five-hours widget: internet check, then GPS fix, elevation, geos
 * lookup and weather data. Each branch finishes with a callBackFinish call on _callback.
 */
public class HourlyLocationByGps extends AwBaseWidgetHandler<WidgetsOneEntity> {


    /**
     * These tag strings match the ones in Hourly2X2LocationByGps, so both handlers share the same
     * tags.
     */
    private static final String _volleyGeosTag = "widget_geos_hourly";
    private static final String _volleyElevationTag = "widget_elevation_hourly";
    private static final String _volleyWeatherTag = "widget_api_hourly";

    private AwCallBackErrorCodes.WidgetCallBackErrorCode globalErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;



    public void findByGPS(final Context context, final InterfaceWidgetsCallbacks<WidgetsOneEntity> _callback){

        // The catch below handles only exceptions thrown during this call. Code running in a later
        // callback is not covered.
        try {

            // ============================ set tags used to cancel the volley requests ===========================
            volleyElevationTag = _volleyElevationTag;
            // Tags are set before the first request, so everything started from here can be
            // cancelled by tag.
            volleyGeosTag = _volleyGeosTag;
            volleyWeatherTag = _volleyWeatherTag;
            // ============================ set tags used to cancel the volley requests ===========================

            // ============================================ Start checking internet connection
            isInternetConnectionAvailable(context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                @Override
                public void callBackInternetConnection(boolean _isInternetConnectionAvailable, Exception ex) {

                    // No location work is done offline. The caller gets NO_INTERNET_CONNECTION
                    // straight away.
                    if (_isInternetConnectionAvailable) {

                        // ============================================ If there is internet connection
                        // ============================================ Step 1 get the user GPS
                        HourlyLocationByGps.this.isGPSEnabled(context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                            @Override
                            public void callBackIsGPSEnabled(final Location _gps, final Context _context, boolean _isGPSEnabled, Exception ex) {

                                // A fix is used only with no error, a non-null Location and GPS
                                // enabled. Anything else falls back to the stored location.
                                if (ex == null && _gps != null && _isGPSEnabled) {

                                    // ============================================ GPS enabled
                                    // ============================================ Step 2 get the user GPS elevation
                                    HourlyLocationByGps.this.volleyGetElevation(_gps, _context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                                        // The elevation ex is ignored, so the geos lookup still
                                        // runs with whatever elevation entity arrives.
                                        @Override
                                        public void callBackGetElevation(final Location _gps, final Context _context, final GoogleElevationEntity elevationEnitiy, Exception ex) {

                                            // ============================================ Step 3 get weather id using his GPS and elevation
                                            HourlyLocationByGps.this.getLocationFromGeos(_gps, _context, elevationEnitiy, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                                                // Lookup errors and null entities are forwarded as
                                                // they are. getWeatherData decides whether to fall
                                                // back.
                                                @Override
                                                public void callBackGetFromGeos(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, Exception ex) {

                                                    // ============================================ Step 4 get weather data using weather id OR predefined weather id
                                                    HourlyLocationByGps.this.getWeatherData(_geosGpsAutoCompleteEntity, ex, _context, _callback, _gps, elevationEnitiy);

                                                }
                                            });
                                        }
                                    });

                                } else {

                                    // ============================================ GPS disabled
                                    // ============================================ Step 4 get weather data using the last selected weather id
                                    HourlyLocationByGps.this.getWeatherData(null, ex, _context, _callback, null, null);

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

        // GPS data counts only if the lookup succeeded and returned an entity. A failed lookup
        // with GPS on is also reported as NO_ERROR_BUT_GPS_NOT_ENABLED.
        if ( ex == null && _geosGpsAutoCompleteEntity != null ){
            widgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;
            tmpgeosLastSelected = _geosGpsAutoCompleteEntity;
        } else {
            widgetCallBackErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED;

            // The DB or fixed fallback values are written onto this new entity. Qualifying
            // settings replace it entirely.
            tmpgeosLastSelected = new GeosGpsAutoCompleteEntity();
            //=================================================Get weather id in this case any error or user disabled GPS service we will take last weather id user selected

            WidgetSettingsEntity widgetSettingsEntity = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.FIVE_HOURS_WIDGET.ordinal());

            //Check if this ID is not default or error
            //If this ID exists and this ID is not default or error
            //Take it as selected location so user can be able to see his last selected location

            if (widgetSettingsEntity != null &&
                    ((widgetSettingsEntity.widgetOption == WidgetOptions.NONE.ordinal() || widgetSettingsEntity.widgetOption == WidgetOptions.GPS.ordinal())) &&
                    widgetSettingsEntity.getGeosObject().weather_id != null && !widgetSettingsEntity.getGeosObject().weather_id.equals("0") && !widgetSettingsEntity.getGeosObject().weather_id.equals("null") && !widgetSettingsEntity.getGeosObject().weather_id.equals("")) {
                // Settings are read under the FIVE_HOURS_WIDGET ordinal. They are reused only when
                // the option is NONE or GPS and weather_id is not null, "0", the text "null" or
                // empty. Every other option always reads the DB.
                tmpgeosLastSelected = widgetSettingsEntity.getGeosObject();

            } else {

                //Otherwise take the last selected location from the DB
                try {
                    // A null result here makes the weather_id read throw before any setter runs.
                    // The catch then fills in the fixed values, so no partly copied entity
                    // remains.
                    GeosGpsAutoCompleteEntity geosLastSelected = DatabaseManager.getInstance(context).getSelectedLocation();

                    //Copy the weather id and names of the selected location
                    String _lastSelectedLocationWeatherID = geosLastSelected.weather_id;
                    // Only the Arabic names and weather_id are copied from the DB entity. All
                    // other fields stay at their defaults.
                    tmpgeosLastSelected.setLname_ar(geosLastSelected.lname_ar);
                    tmpgeosLastSelected.setCname_ar(geosLastSelected.cname_ar);
                    tmpgeosLastSelected.setWeather_id(_lastSelectedLocationWeatherID);
                } catch (Exception dbException) {

                    //If the DB lookup fails fall back to Makkah
                    tmpgeosLastSelected.setLname_ar("مكة المكرمة");
                    tmpgeosLastSelected.setCname_ar("المملكة العربية السعودية");
                    // The fixed names and id keep the widget requesting data when no stored
                    // location can be read.
                    tmpgeosLastSelected.setWeather_id("379");

                }

            }


        }

        // tmpgeosLastSelected may be reassigned, so it is not effectively final and the callback
        // cannot capture it. This final copy can be captured. widgetCallBackErrorCode is assigned
        // once per branch and is captured directly.
        final GeosGpsAutoCompleteEntity geosToDisplay = tmpgeosLastSelected;

        //================================================Get weather data either for the location found by GPS or for the last selected location
        //getHourlyWidgetData
        getHourlyWidgetData(context, tmpgeosLastSelected, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
            @Override
            public void callBackWeatherData(WidgetsOneEntity response, String date, Exception ex) {

                // A request error reports EXCEPTION with gps, elevation and location all null.
                if (ex != null) {
                    //Display error data
                    _callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, ex);
                    return;

                }

                // A null response with no error still carries the location that was used, under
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
