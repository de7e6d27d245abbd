/*
 * Static helpers for home-screen widgets. Settings are kept per widget type through
 * DatabaseManager: saving inserts or updates by type, and loading either returns the stored row or
 * builds unsaved defaults (current language, GPS option, the selected location or a fixed
 * fallback). The class also pushes am/pm clock text to three glossy widget update services and
 * starts TimeService.
 */
package com.quavabex.widgets;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.services.AwGlossyWidgetUpdateWeatherService;
import com.quavabex.services.AwNewSmallGlossyWidgetUpdateWeatherService;
import com.quavabex.services.AwSmallGlossyWidgetUpdateWeatherService;
import com.quavabex.services.TimeService;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class WidgetsHelper {


    /**
     * Acts as an upsert keyed on widgetType: if a row for that type already exists it is updated,
     * otherwise a new one is added.
     */
    public static void saveWidgetSettings(Context context, WidgetSettingsEntity widgetSettingsEntity) {
        DatabaseManager db = DatabaseManager.getInstance(context);
        if (db.getWidgetSettings(widgetSettingsEntity.widgetType) != null) {
            db.updateWidgetSettings(widgetSettingsEntity);
        } else {
            db.addWidgetSettings(widgetSettingsEntity);
        }
    }

    /**
     * Never returns null; defaults built here are not written back, so they persist only once the
     * caller passes them to saveWidgetSettings.
     */
    public static WidgetSettingsEntity loadWidgetSettings(Context context, int widgetType) {
        DatabaseManager db = DatabaseManager.getInstance(context);
        WidgetSettingsEntity widgetSettingsEntity = db.getWidgetSettings(widgetType);
        if (widgetSettingsEntity == null) {
            widgetSettingsEntity = new WidgetSettingsEntity();
            widgetSettingsEntity.setLanguage(SettingsManager.getInstance(context).getLanguage());
            widgetSettingsEntity.setWidgetType(widgetType);
            // The option is stored as an int ordinal (GPS is 0), so reordering WidgetOptions
            // changes what existing values mean.
            widgetSettingsEntity.setWidgetOption(WidgetOptions.GPS.ordinal());
            GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity = DatabaseManager.getInstance(context).getSelectedLocation();
            if(geosGpsAutoCompleteEntity==null) {
                // Used only when the database has no selected location.
                geosGpsAutoCompleteEntity = getDefaultLocation();
            }
            widgetSettingsEntity.setGeosObject(geosGpsAutoCompleteEntity);
        }
        return widgetSettingsEntity;
    }

    /**
     * Builds a new entity on every call, so callers can modify it without affecting later
     * defaults.
     */
    public static GeosGpsAutoCompleteEntity getDefaultLocation() {
        GeosGpsAutoCompleteEntity defaultEntity = new GeosGpsAutoCompleteEntity();
        defaultEntity.setAid(212);
        defaultEntity.setCid("21");
        defaultEntity.setCname_ar("المملكة العربية السعودية");
        defaultEntity.setCname_en("Saudi Arabia");
        // This is the four-character text null, not a null reference.
        defaultEntity.setCname_fr("null");
        defaultEntity.setPrefix("sa");
        defaultEntity.setAname_ar("المشاعر المقدسة ");
        defaultEntity.setAname_en("Al Mashaaer Al Muqaddasah");
        defaultEntity.setAname_fr("Al Mashaaer Al Muqaddasah");
        defaultEntity.setId(379);
        defaultEntity.setLname_ar("مكة المكرمة");
        defaultEntity.setLname_en("Mecca");
        defaultEntity.setLname_fr("Mecca");
        defaultEntity.setLonglat("21.42667007,39.82611084");
        defaultEntity.setLalt("332.2774963");
        defaultEntity.setUtc("180");
        defaultEntity.setWeather_id("379");
        defaultEntity.setCountry_id("0");
        defaultEntity.setIs_weather_point("1");

        return defaultEntity;
    }


    /**
     * The am/pm strings come from the default locale's DateFormatSymbols and are lowercased.
     * Calendar.getInstance with a Locale still uses the default time zone, and the glossy service
     * receives no calendar at all. An exception in any update skips the services after it and is
     * only printed.
     */
    public static void updateWidgetClock(Context context) {
        try {
            Calendar currentMakkahTimeCal = Calendar.getInstance(new Locale("en"));
            DateFormatSymbols symbols = new DateFormatSymbols();
            // For DateFormatSymbols, index 0 holds the AM marker and index 1 holds the PM marker.
            String[] amPmStrings = symbols.getAmPmStrings();
            String am = amPmStrings[0].toLowerCase();
            String pm = amPmStrings[1].toLowerCase();
            AwGlossyWidgetUpdateWeatherService.updateTime(context, am, pm);
            AwSmallGlossyWidgetUpdateWeatherService.updateTime(context, currentMakkahTimeCal, am, pm);
            AwNewSmallGlossyWidgetUpdateWeatherService.updateTime(context, currentMakkahTimeCal, am, pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when context is null; otherwise it requests a start each time, and a service
     * that is already running simply receives the new start.
     */
    public static void startTimeService(Context context) {
        if (context != null) {
                Intent intent = new Intent(context, TimeService.class);
                context.startService(intent);
        }
    }

    /**
     * Returns true when any running service's class name matches TimeService. Integer.MAX_VALUE
     * removes the result limit, and any exception ends the check with false.
     */
    private static boolean isServiceRunning(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (TimeService.class.getName().equals(
                        service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
