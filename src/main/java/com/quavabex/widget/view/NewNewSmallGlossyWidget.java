/*
 * Receives broadcasts for the new small glossy widget, which shows the time alongside weather.
 * Updates fan out to three services: AwGlossyWidgetUpdateService,
 * AwNewSmallGlossyWidgetUpdateWeatherService and TimeService. onReceive redraws the time on every
 * broadcast before anything else. It then resolves settings by the favorite-or-fallback rule and
 * dispatches on the action: refresh sends the settings to the weather service, the settings and
 * app actions open activities, and the error actions are ignored.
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
import com.quavabex.services.AwGlossyWidgetUpdateService;
import com.quavabex.services.AwNewSmallGlossyWidgetUpdateWeatherService;
import com.quavabex.services.TimeService;
import com.quavabex.widgets.PopUpNewSmallGlossyActivity;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NewNewSmallGlossyWidget extends AppWidgetProvider {
	/**
	 * Action strings compared with equals in onReceive; they must exactly match the actions of the
	 * broadcasts this widget receives.
	 */
	private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.WIDGET_BUTTON";
	private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.SETTINGS";
	private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.APP";
	private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.NO_INTERNET_CONNECTION";
	private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.NEW_SMALL_GLOSSY.GPS_NOT_ENABLED";

	/**
	 * The three services are started in this order, and the weather service gets no settings extra
	 * here. Because onReceive does not call super, the base class does not dispatch broadcasts to
	 * this method.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent gloss = new Intent(context, AwGlossyWidgetUpdateService.class);
		gloss.setAction("com.quavabex.w.widgets.action.UPDATE");
		context.startService(gloss);

		Intent intent = new Intent(context, AwNewSmallGlossyWidgetUpdateWeatherService.class);
		intent.setAction("com.quavabex.wr.widgets.action.UPDATE");
		context.startService(intent);

		Intent in = new Intent(context, TimeService.class);
		context.startService(in);
	}

	@Override
	public void onReceive(@NonNull Context context, @NonNull Intent intent) {
		// Time is redrawn for every broadcast, including the ignored error actions and delete or
		// disable, before any settings are loaded.
		updateTime(context);
		WidgetSettingsEntity settings = null;
		// Settings are looked up by the ordinal of WATCH_NEW_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET;
		// null leads to the defaults built below.
		settings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.WATCH_NEW_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
		if (settings == null) {
			settings = new WidgetSettingsEntity();
			settings.widgetOption = WidgetOptions.GPS.ordinal();
			settings.geosObject = new GeosGpsAutoCompleteEntity();
			// The first favorite is used only if the wizard flag is set and the list is non-empty.
			// A failure reading it, an empty list or an unset flag all fall back to the same fixed
			// weather_id and Arabic names.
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
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) || WIDGET_BUTTON.equals(intent.getAction())) {
			// The loading progress is shown before the service starts, so the widget reflects the
			// refresh while the service handles the settings extra.
			AwNewSmallGlossyWidgetUpdateWeatherService.showHideLoadingProgress(context, true);
			Intent in = new Intent(context, AwNewSmallGlossyWidgetUpdateWeatherService.class);
			in.setAction("com.quavabex.wr.widgets.action.UPDATE");
			in.putExtra("settings", settings);
			context.startService(in);
		} else if ((SHOW_POPUP_DIALOG_ACTION).equals(intent.getAction())) {
			Intent i = new Intent(context, PopUpNewSmallGlossyActivity.class);
			// The receiver context is not an activity, so launching one requires
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (SHOW_APP_ACTION.equals(intent.getAction())) {
			Intent i = new Intent(context, ActivitySplash.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (NO_INTERNET_EXCEPTION.equals(intent.getAction()) || NO_GPS_EXCEPTION.equals(intent.getAction())) {
			//do nothing
		} else if (!AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())
				&& !AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {
			// Any other action but deleted and disabled restarts all three services. The no-internet
			// and no-GPS actions are kept out of here by the empty branch above.
			Intent gloss = new Intent(context, AwGlossyWidgetUpdateService.class);
			gloss.setAction("com.quavabex.w.widgets.action.UPDATE");
			context.startService(gloss);

			Intent weatherIntent = new Intent(context, AwNewSmallGlossyWidgetUpdateWeatherService.class);
			weatherIntent.setAction("com.quavabex.wr.widgets.action.UPDATE");
			context.startService(weatherIntent);

			Intent in = new Intent(context, TimeService.class);
			context.startService(in);
		}
	}

	/**
	 * Passes the current Calendar and lowercase AM/PM markers to the weather service's static
	 * updateTime. The Calendar is created with an English locale, but DateFormatSymbols uses the
	 * default locale, so the markers follow the device language. For example, the entries "AM" and
	 * "PM" at indexes 0 and 1 become "am" and "pm".
	 */
	private void updateTime(Context context) {
		Calendar c1 = Calendar.getInstance(new Locale("en"));
		DateFormatSymbols symbols = new DateFormatSymbols();
		String[] ampm = symbols.getAmPmStrings();
		String mAM = ampm[0].toLowerCase();
		String mPM = ampm[1].toLowerCase();
		AwNewSmallGlossyWidgetUpdateWeatherService.updateTime(context, c1, mAM, mPM);
	}
}
