package com.quavabex.w.widgets;

import android.content.Context;
import android.location.Location;

import com.quavabex.framework.callbacks.AwCallBackErrorCodes;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GoogleElevationEntity;

/**
 * INTERFACE TO USE AS CALL BACK FROM WIDGET HANDLER CLASSES TE HANDE CALL BACK AND NOTIFY 
 * ALL WORKS COMPLETED, HERE YOU CAN GET ALL DATA LIKE FINISH OPTIONS, WEATHER_DATA, GPS, 
 * AND LOCATION INFO
 *
 * @param <T> IT'S A GENERIC TO HULD ANY KIND OF API RESPONSE OF ANY WIDGET
 * [IF WE NEED ANY MORE WIDGETS WE DON'T NEED TO MODIFY THIS INTERFACE]
 */
public interface InterfaceWidgetsCallbacks<T> {
 /**
  * THE FULL FORM USED BY ALL THE HANDLERS SHOWN. ON EXCEPTION OR NO_INTERNET_CONNECTION EVERY DATA
  * ARGUMENT IS NULL, AND ON API_NULL weatherData IS NULL, SO CHECK errorCodeList BEFORE READING
  * ANY DATA.
  */
 void callBackFinish(Context context, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, Location gps, GoogleElevationEntity elevationEnitiy, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity,
		  T weatherData, String lastUpdated, Exception e);
 void callBackFinish(Context context, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList);
 void callBackFinish(Context context, Exception e);
 void callBackFinish(Context context, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, Exception e);

 /**
  * WE USE THIS CLASS TO DECLARE OUR INTERFACE TO BE GENERAL WAY FOR ALL WIDGETS
  * @param <T> THE TYPE OF THE WIDGET'S API RESPONSE
  */
 public class WidgetsCallbacks<T> implements InterfaceWidgetsCallbacks<T> {


  /**
   * EMPTY BODIES LET A CALLER OVERRIDE ONLY THE OVERLOAD IT NEEDS. A CALL TO AN OVERLOAD IT DOES
   * NOT OVERRIDE DOES NOTHING AND REPORTS NOTHING.
   */
  @Override
  public void callBackFinish(Context context, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, Location gps,
                             GoogleElevationEntity elevationEnitiy, GeosGpsAutoCompleteEntity _geosGpsAutoCompleteEntity,
                             T weatherData, String lastUpdated, Exception e) {

  }

  @Override
  public void callBackFinish(Context context, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList) {

  }

  @Override
  public void callBackFinish(Context context, Exception e) {

  }

  @Override
  public void callBackFinish(Context context, AwCallBackErrorCodes.WidgetCallBackErrorCode errorCodeList, Exception e) {

  }
 }


}
