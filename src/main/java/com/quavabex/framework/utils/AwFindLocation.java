/*
 * Finds the user's location record by chaining the inherited steps: network check, location fix,
 * elevation request, then location lookup with that elevation. Each step starts only inside the
 * previous step's callback, so the order is fixed, and a failure at any stage ends the chain with
 * its own AwLocationsError code passed to onResult. onStart is called before any check, and each
 * path through the chain ends in one onResult call.
 */
package com.quavabex.framework.utils;

import android.content.Context;
import android.location.Location;

import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GoogleElevationEntity;

/**
 * Fixes the inherited callback type to GeosGpsAutoCompleteEntity, the type every step of the chain
 * reports.
 */
public class AwFindLocation extends AwBaseWidgetHandler<GeosGpsAutoCompleteEntity> {
	
	public AwFindLocation(){
	}
	
	/**
	 * Find Location Customizable 
	 * 
	 */
	public void findLocation(final Context context, final AwFindLocationListener awFindLocationListener){
		
		awFindLocationListener.onStart();
		
		isInternetConnectionAvailable(context, new AwHandelWidget.AWHandlerWidgetHelper<GeosGpsAutoCompleteEntity>() {

			@Override
			public void callBackInternetConnection(boolean isConnected, Exception e) {
				if(isConnected){
					isGPSEnabled(context,  new AwHandelWidget.AWHandlerWidgetHelper<GeosGpsAutoCompleteEntity>() {

						@Override
						public void callBackIsGPSEnabled(Location loc, Context context, boolean isGPSEnabled, Exception e) {
							if(isGPSEnabled){
								volleyGetElevation(loc, context, new AwHandelWidget.AWHandlerWidgetHelper<GeosGpsAutoCompleteEntity>() {

									@Override
									public void callBackGetElevation(Location getLocation, Context context,
											GoogleElevationEntity elevationEnitiy, Exception e) {
										// A null elevation, from either a Volley error or a null
										// response, stops here as ELEVATION_NOT_FOUND, so the
										// lookup is never tried without an elevation even though
										// getLocationFromGeos would accept one.
										if(elevationEnitiy != null && getLocation != null){
											getLocationFromGeos(getLocation, context, elevationEnitiy, new AwHandelWidget.AWHandlerWidgetHelper<GeosGpsAutoCompleteEntity>() {

												@Override
												public void callBackGetFromGeos(GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity,
														Exception _e) {
													// A null entity with no error, meaning no matching
													// documents, is also reported as EXCEPTION, with a
													// null entity.
													if(_geosGpsAutoCompleteEntity != null && _e == null){
														awFindLocationListener.onResult(AwLocationsError.NO_ERROR, _geosGpsAutoCompleteEntity);
													}else{
														awFindLocationListener.onResult(AwLocationsError.EXCEPTION, _geosGpsAutoCompleteEntity);
													}
												}
											});
										}else{
											awFindLocationListener.onResult(AwLocationsError.ELEVATION_NOT_FOUND, null);
										}
									}
								});
							}else{
								// Reached whenever the tracker returned no location or threw,
								// since isGPSEnabled derives the flag from the location.
								awFindLocationListener.onResult(AwLocationsError.GPS_NOT_ENABLED, null);
							}
						}
						
					});
				}else{
					awFindLocationListener.onResult(AwLocationsError.NO_INTERNET_CONNECTION, null);
				}	
			}
			
		});
	}
	
	/**
	 * Find Location return listener
	 * 
	 */
	public interface AwFindLocationListener{
		
		void onStart();
		void onResult(AwLocationsError _error, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity);
	}
	
	public enum AwLocationsError{
		/**
		 * One code per stage that can end the chain; NO_ERROR is the code that comes with the
		 * found entity.
		 */
		NO_ERROR, GPS_NOT_ENABLED, NO_INTERNET_CONNECTION, EXCEPTION, ELEVATION_NOT_FOUND
	}
	
}
