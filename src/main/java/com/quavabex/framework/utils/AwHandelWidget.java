/*
 * Declares five callbacks: a GPS-enabled flag with its Location and Context, a
 * GoogleElevationEntity, a GeosGpsAutoCompleteEntity, a connectivity status, and a weather
 * response of caller-chosen type T with an update time. Each callback also takes an Exception, so
 * one method can carry either an outcome or a failure. The nested helper implements every callback
 * as a no-op, letting a caller extend it and override only the callbacks it needs.
 */
package com.quavabex.framework.utils;

import android.content.Context;
import android.location.Location;

import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GoogleElevationEntity;

public interface AwHandelWidget<T> {

    public void callBackIsGPSEnabled(Location location, Context _context, boolean isGPsEnabled, Exception exception);

    public void callBackGetElevation(Location location, Context _context, GoogleElevationEntity elevationEnitiy, Exception e);

    public void callBackGetFromGeos(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, Exception e);

    public void callBackInternetConnection(boolean status, Exception e);

    public void callBackWeatherData(T response, String updatedTime, Exception e);

    /**
     * Every body is empty, so any callback left unoverridden silently drops its arguments,
     * including the exception.
     */
    public class AWHandlerWidgetHelper<T> implements AwHandelWidget<T> {

        @Override
        public void callBackIsGPSEnabled(Location location, Context _context, boolean isGPsEnabled, Exception exception) {

        }

        @Override
        public void callBackGetElevation(Location location, Context _context, GoogleElevationEntity elevationEnitiy, Exception e) {

        }

        @Override
        public void callBackGetFromGeos(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity, Exception e) {

        }

        @Override
        public void callBackInternetConnection(boolean status, Exception e) {

        }

        @Override
        public void callBackWeatherData(T response, String updatedTime, Exception e) {

        }
    }
}
