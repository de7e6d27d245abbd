/*
 * Receives broadcasts for the 2x2 hourly widget and turns them into work for
 * AwHourly2X2WidgetUpdateHourlyWeatherService or into activity launches. onUpdate starts that
 * service with its update action and no extras. onReceive first works out the widget settings,
 * using stored ones or else a favorite location or a fixed fallback, and then dispatches on the
 * intent action. Only the system update and button actions pass those settings to the service, in
 * the "settings" extra.
 */
package com.quavabex.widget.view;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.main_app.ActivitySplash;
import com.quavabex.services.AwHourly2X2WidgetUpdateHourlyWeatherService;
import com.quavabex.widgets.PopUpHourly2X2Activity;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

import java.util.List;

public class NewHourlyWidget2x2 extends AppWidgetProvider {
	/**
	 * Action strings that onReceive matches with equals, so each must equal the action of the
	 * incoming broadcast character for character.
	 */
	private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.SMALL_2X2_WIDGET_BUTTON";
	private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.SMALL_2X2_SETTINGS";
	private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.APP_SMALL_2X2";
	private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.SMALL_2X2_NO_INTERNET_CONNECTION";
	private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.SMALL_2X2_GPS_NOT_ENABLED";

	/**
	 * onReceive is overridden without calling super, so AppWidgetProvider never routes update
	 * broadcasts here; the ACTION_APPWIDGET_UPDATE branch in onReceive does that work instead.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context, AwHourly2X2WidgetUpdateHourlyWeatherService.class);
		intent.setAction("com.quavabex.hourly.widgets.action.SMALL_2X2_UPDATE");
		context.startService(intent);
	}

	@Override
	public void onReceive(@NonNull Context context, @NonNull Intent intent) {

		WidgetSettingsEntity settings = null;
		// Settings are looked up by the ordinal of SMALL_2X2_FIVE_HOURS_WIDGET; a null result
		// makes the code build default settings below.
		settings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.SMALL_2X2_FIVE_HOURS_WIDGET.ordinal());
		if (settings == null) {
			settings = new WidgetSettingsEntity();
			// Defaults always use the GPS option, with a location object filled in from the first
			// favorite or from a fixed fallback.
			settings.widgetOption = WidgetOptions.GPS.ordinal();
			settings.geosObject = new GeosGpsAutoCompleteEntity();
			// The first favorite is used only when the wizard flag is set and the favorites list
			// is non-empty. Every other path, including an exception while reading that first
			// entry, ends with the same fixed weather_id and Arabic names.
			if(AWSharedPrereferance.getWeatherWizerdOnStart(context)) {
				List<GeosGpsAutoCompleteEntity> entities = DatabaseManager.getInstance(context).getFavoriteLocationList();
				if (entities.size() > 0) {
					try {
						settings.geosObject.weather_id = entities.get(0).getWeather_id();
						settings.geosObject.lname_ar = entities.get(0).getLname_ar();
						settings.geosObject.cname_ar = entities.get(0).getCname_ar();
					} catch (Exception e) {
						settings.geosObject.weather_id = "379";
						settings.geosObject.lname_ar = "مكة المكرمة";
						settings.geosObject.cname_ar = "المملكة العربية السعودية";
					}
				} else {
					settings.geosObject.weather_id = "379";
					settings.geosObject.lname_ar = "مكة المكرمة";
					settings.geosObject.cname_ar = "المملكة العربية السعودية";
				}
			} else{
				settings.geosObject.weather_id = "379";
				settings.geosObject.lname_ar = "مكة المكرمة";
				settings.geosObject.cname_ar = "المملكة العربية السعودية";
			}
		}
		// Both the system update and the widget's button show the loading state first and then
		// start the service with the resolved settings attached.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) || WIDGET_BUTTON.equals(intent.getAction())) {
			AwHourly2X2WidgetUpdateHourlyWeatherService.showHideLoading(context, true);
			Intent in = new Intent(context, AwHourly2X2WidgetUpdateHourlyWeatherService.class);
			in.setAction("com.quavabex.hourly.widgets.action.SMALL_2X2_UPDATE");
			in.putExtra("settings", settings);
			context.startService(in);
		} else if ((SHOW_POPUP_DIALOG_ACTION).equals(intent.getAction())) {
			Intent i = new Intent(context, PopUpHourly2X2Activity.class);
			// A broadcast receiver's context is not an activity, so startActivity needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (SHOW_APP_ACTION.equals(intent.getAction())) {
			Intent i = new Intent(context, ActivitySplash.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (NO_INTERNET_EXCEPTION.equals(intent.getAction()) || NO_GPS_EXCEPTION.equals(intent.getAction())) {
			//do nothing
		} else {
			// Every remaining action, with no exclusions, restarts the service without the
			// settings extra and without showing the loading state.
			Intent weatherIntent = new Intent(context, AwHourly2X2WidgetUpdateHourlyWeatherService.class);
			weatherIntent.setAction("com.quavabex.hourly.widgets.action.SMALL_2X2_UPDATE");
			context.startService(weatherIntent);
		}
	}
}
