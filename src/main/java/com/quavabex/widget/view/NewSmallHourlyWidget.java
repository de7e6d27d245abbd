/*
 * Handles broadcasts for the small hourly home-screen widget by turning each one into either a
 * refresh request to AwSmallHourlyWidgetUpdateHourlyWeatherService or an activity launch. Every
 * broadcast first loads the stored settings for the SMALL_FIVE_HOURS_WIDGET type and builds
 * defaults when none exist. Only the update and button branches attach those settings to the
 * service intent. The action constants are compared with the incoming intent's action, and the two
 * error actions are the only ones that are ignored.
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
import com.quavabex.services.AwSmallHourlyWidgetUpdateHourlyWeatherService;
import com.quavabex.widgets.PopUpSmallHourlyActivity;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;

import java.util.List;

public class NewSmallHourlyWidget extends AppWidgetProvider {

    /**
     * These two actions are excluded by the last branch of onReceive, so a broadcast carrying
     * either one produces no refresh.
     */
    private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.SMALL_GPS_NOT_ENABLED";
    private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.SMALL_NO_INTERNET_CONNECTION";
    /**
     * Each of these three actions selects its own branch in onReceive.
     */
    private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.SMALL_WIDGET_BUTTON";
    private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.APP_SMALL";
    private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.SMALL_SETTINGS";

    /**
     * Starts the update service with no settings extra and ignores appWidgetIds. Because onReceive
     * is overridden without calling super.onReceive, the framework's update broadcast is handled
     * in onReceive and never reaches this method.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Intent intent = new Intent(context,
                AwSmallHourlyWidgetUpdateHourlyWeatherService.class);
        intent.setAction("com.quavabex.hourly.widgets.action.SMALL_UPDATE");
        context.startService(intent);
    }

    /**
     * Settings are resolved before the action is checked, so the popup and app-launch actions also
     * pay for a settings lookup and possibly a favorites query.
     */
    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        WidgetSettingsEntity mSettingsEntityBroadcast = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.SMALL_FIVE_HOURS_WIDGET.ordinal());

        // When nothing is stored, the defaults use the GPS option. The location comes from the
        // first favorite if the start-up wizard flag is set; otherwise it is a fixed location with
        // weather id 379.
        if (mSettingsEntityBroadcast == null) {// In case no settings stored yet

            mSettingsEntityBroadcast = new WidgetSettingsEntity();
            mSettingsEntityBroadcast.widgetOption = WidgetOptions.GPS.ordinal();
            mSettingsEntityBroadcast.geosObject = new GeosGpsAutoCompleteEntity();

            if (AWSharedPrereferance.getWeatherWizerdOnStart(context)) {
                List<GeosGpsAutoCompleteEntity> fav = DatabaseManager
                        .getInstance(context).getFavoriteLocationList();
                if (fav.size() > 0) {
                    // Any exception while reading the first favorite falls back to the same fixed
                    // location, so the default settings always end up with all three fields
                    // filled.
                    try {
                        mSettingsEntityBroadcast.geosObject.weather_id = fav
                                .get(0).getWeather_id();
                        mSettingsEntityBroadcast.geosObject.lname_ar = fav.get(0)
                                .getLname_ar();
                        mSettingsEntityBroadcast.geosObject.cname_ar = fav.get(0)
                                .getCname_ar();
                    } catch (Exception ee) {
                        mSettingsEntityBroadcast.geosObject.weather_id = "379";
                        mSettingsEntityBroadcast.geosObject.lname_ar = "مكة المكرمة";
                        mSettingsEntityBroadcast.geosObject.cname_ar = "المملكة العربية السعودية";
                    }

                } else {
                    mSettingsEntityBroadcast.geosObject.weather_id = "379";
                    mSettingsEntityBroadcast.geosObject.lname_ar = "مكة المكرمة";
                    mSettingsEntityBroadcast.geosObject.cname_ar = "المملكة العربية السعودية";

                }
            } else {
                mSettingsEntityBroadcast.geosObject.weather_id = "379";
                mSettingsEntityBroadcast.geosObject.lname_ar = "مكة المكرمة";
                mSettingsEntityBroadcast.geosObject.cname_ar = "المملكة العربية السعودية";

            }
        }


        // The standard update broadcast and this widget's button both switch the loading state on
        // first. They then send the resolved settings, including any defaults built above, as the
        // "settings" extra.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent
                .getAction()) || WIDGET_BUTTON.equals(intent
                .getAction())) {

            AwSmallHourlyWidgetUpdateHourlyWeatherService.showHideLoading(context, true);

            Intent in = new Intent(context, AwSmallHourlyWidgetUpdateHourlyWeatherService.class);
            in.setAction("com.quavabex.hourly.widgets.action.SMALL_UPDATE");

            in.putExtra("settings", mSettingsEntityBroadcast);

            context.startService(in);

        } else if (SHOW_POPUP_DIALOG_ACTION.equals(intent.getAction())) {

            Intent myIntent = new Intent(context, PopUpSmallHourlyActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
            // context rather than from an activity.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);

        } else if (SHOW_APP_ACTION.equals(intent.getAction())) {

            Intent myIntent = new Intent(context, ActivitySplash.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);

        } else if (!NO_INTERNET_EXCEPTION.equals(intent.getAction())
                && !NO_GPS_EXCEPTION.equals(intent.getAction())) {

            Intent in = new Intent(context,
                    AwSmallHourlyWidgetUpdateHourlyWeatherService.class);
            in.setAction("com.quavabex.hourly.widgets.action.SMALL_UPDATE");
            context.startService(in);

        }

    }
}
