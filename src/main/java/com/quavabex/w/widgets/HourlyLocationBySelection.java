/*
 * Fetches hourly weather for a location the caller has already chosen and reports one outcome
 * through the callback's callBackFinish. It sets the weather request tag, checks connectivity
 * through the inherited helper, then asks getHourlyWidgetData for data about the given geos
 * entity. No position or elevation lookup is made, so every callBackFinish call here passes null
 * for the location and elevation arguments.
 */
package com.quavabex.w.widgets;

import android.content.Context;

import com.quavabex.framework.callbacks.AwCallBackErrorCodes;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.WidgetsOneEntity;
import com.quavabex.framework.utils.AwHandelWidget;

public class HourlyLocationBySelection extends AwBaseWidgetHandler<WidgetsOneEntity> {


    /**
     * Copied into the inherited volleyWeatherTag before any request starts, so the base class can
     * cancel the weather requests by this tag.
     */
    private static final String _volleyWeatherTag = "widget_api_hourly";

    private AwCallBackErrorCodes.WidgetCallBackErrorCode globalErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;



    /**
     * The result arrives later through _callback; the location queried and echoed back on success
     * is geos.
     */
    public void getByWeatherID(final Context context, String weatherID, final GeosGpsAutoCompleteEntity geos, final InterfaceWidgetsCallbacks<WidgetsOneEntity> _callback){

        // An exception raised while starting the connectivity check is reported as an EXCEPTION
        // result instead of propagating to the caller.
        try {

            // ============================ set tag used to cancel the volley requests ===========================
            volleyWeatherTag = _volleyWeatherTag;
            // ============================ set tag used to cancel the volley requests ===========================

            // ============================================ Start checking internet connection
            isInternetConnectionAvailable(context, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                @Override
                public void callBackInternetConnection(boolean _isInternetConnectionAvailable, Exception ex) {

                    // Without connectivity no weather request is made, and NO_INTERNET_CONNECTION
                    // is reported with every data argument null.
                    if (_isInternetConnectionAvailable) {

                        // ============================================ If there is internet connection
                        // ============================================ get weather data for the selected location
                        HourlyLocationBySelection.this.getHourlyWidgetData( context, geos, new AwHandelWidget.AWHandlerWidgetHelper<WidgetsOneEntity>() {
                            @Override
                            public void callBackWeatherData(WidgetsOneEntity response, String date, Exception ex) {

                                // The error check runs first, so a failed request reports
                                // EXCEPTION even if a response object came back.
                                if (ex != null) {
                                    //Display error data
                                    _callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, ex);
                                    // Returning here keeps the callback from being finished a
                                    // second time by the branches below.
                                    return;

                                }

                                // Success reports NO_ERROR with the caller's geos, the response
                                // and its date; a null response with no error reports API_NULL and
                                // carries no data.
                                if (response != null) {

                                    //Display data on the determined layout
                                    _callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR, null, null, geos, response, date, null);


                                } else {
                                    //Display error data
                                    _callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.API_NULL, null, null, null, null, null, ex);
                                }
                            }
                        });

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





}
