/*
 * Fetches glossy widget weather for a place already chosen, skipping the location, elevation and
 * geos steps. After the connectivity check it requests weather by the given record's weather id
 * and language. Results end in callBackFinish with NO_ERROR and the same record on success,
 * EXCEPTION on a request or setup error, API_NULL for a null body, or NO_INTERNET_CONNECTION. The
 * GPS fix and elevation slots are always null here.
 */
package com.quavabex.w.widgets;

import android.content.Context;

import com.quavabex.framework.callbacks.AwCallBackErrorCodes;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GlossyWidgetEntity;
import com.quavabex.framework.utils.AwHandelWidget;

public class GlossyLocationBySelection extends AwBaseWidgetHandler<GlossyWidgetEntity> {
    private static String _volleyWeatherTag = "widget_api_glossy";

    private AwCallBackErrorCodes.WidgetCallBackErrorCode globalErrorCode = AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR;

    public GlossyLocationBySelection() {
    }

    /**
     * widgetLanguage follows getGlossyWeatherData: 1 requests English, and any other value keeps
     * the service default.
     */
    public void getByWeatherID(final Context context, final GeosGpsAutoCompleteEntity geos, final int widgetLanguage, final InterfaceWidgetsCallbacks<GlossyWidgetEntity> callback) {
        try {
            // Sets the shared static weather tag, which changes it for every other handler
            // instance as well.
            volleyWeatherTag = _volleyWeatherTag;
            isInternetConnectionAvailable(context, new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
                @Override
                public void callBackInternetConnection(boolean _isInternetConnectionAvailable, Exception e) {
                    if (_isInternetConnectionAvailable) {
                        getGlossyWeatherData(context, geos, widgetLanguage, new AwHandelWidget.AWHandlerWidgetHelper<GlossyWidgetEntity>() {
                            @Override
                            public void callBackWeatherData(GlossyWidgetEntity response, String last_up, Exception e) {
                                if (e != null)
                                    callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);
                                else if (response != null) {
                                    // The caller's record is returned unchanged as the place,
                                    // since nothing here looks it up.
                                    callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_ERROR, null, null, geos, response, last_up, null);
                                } else
                                    callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.API_NULL, null, null, null, null, null, e);
                            }
                        });
                    } else
                        callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.NO_INTERNET_CONNECTION, null, null, null, null, null, null);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown synchronously while the check and request above are being
            // started, reported as EXCEPTION.
            callback.callBackFinish(context, AwCallBackErrorCodes.WidgetCallBackErrorCode.EXCEPTION, null, null, null, null, null, e);
        }
    }
}
