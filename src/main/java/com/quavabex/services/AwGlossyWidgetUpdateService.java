/*
 * Keeps the clock on the glossy home-screen widgets current. When an ACTION_UPDATE intent arrives
 * and any of the three glossy providers has a placed instance, it refreshes the cached AM/PM
 * strings, 12/24-hour format and calendar through reinit. It then passes them to the static
 * updateTime methods of the three widget-specific services. onCreate also runs reinit, so the
 * fields are set before any intent is handled.
 */
package com.quavabex.services;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import com.quavabex.widget.view.NewGlossyWidget;
import com.quavabex.widget.view.NewNewSmallGlossyWidget;
import com.quavabex.widget.view.NewSmallGlossyWidget;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class AwGlossyWidgetUpdateService extends IntentService {

  public static final String ACTION_UPDATE = "com.quavabex.w.widgets.action.UPDATE";
  /**
   * reinit chooses between these two patterns from the device's 24-hour setting.
   */
  public static final String FORMAT_24_HOURS = "kk:mm";
  public static final String FORMAT_12_HOURS = "h:mm";

  /**
   * Groups the system clock, time-zone and time-set actions with ACTION_UPDATE.
   */
  private static final IntentFilter sTimeTickFilter = new IntentFilter();
  private static final String TAG = AwGlossyWidgetUpdateService.class.getSimpleName();

  static {
    sTimeTickFilter.addAction(Intent.ACTION_TIME_TICK);
    sTimeTickFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    sTimeTickFilter.addAction(Intent.ACTION_TIME_CHANGED);
    sTimeTickFilter.addAction(ACTION_UPDATE);
  }

  private String mAM;
  private String mPM;
  private String mTimeFormat;
  private Calendar mCalendar;

  public AwGlossyWidgetUpdateService() {
    super("AwGlossyWidgetUpdateService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {

    int[] appWidgetIds =
        AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, NewGlossyWidget.class));
    int[] appWidgetIdsSmall =
        AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, NewSmallGlossyWidget.class));
    int[] appWidgetIdsNewSmall =
        AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, NewNewSmallGlossyWidget.class));

    if (appWidgetIds.length >= 1 || appWidgetIdsSmall.length >= 1 || appWidgetIdsNewSmall.length >= 1) {
      // A null intent or an intent without an action is ignored.
      if (intent != null && intent.getAction() != null) {
        if (intent.getAction().equals(ACTION_UPDATE)) {
          // Rerun on every update, so a change of locale or 12/24-hour setting since onCreate is
          // picked up.
          reinit();
          AwGlossyWidgetUpdateWeatherService.updateTime(this, mAM, mPM);
          AwSmallGlossyWidgetUpdateWeatherService.updateTime(this, mCalendar, mAM, mPM);
          AwNewSmallGlossyWidgetUpdateWeatherService.updateTime(this, mCalendar, mAM, mPM);
        }
      }
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    reinit();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private void reinit() {
    // The AM/PM strings come from the default locale and are indexed by Calendar.AM and
    // Calendar.PM, then lowercased, so "AM" becomes "am".
    final String[] amPm = new DateFormatSymbols().getAmPmStrings();
    mTimeFormat = is24HourMode(this) ? FORMAT_24_HOURS : FORMAT_12_HOURS;
    // The calendar uses an English locale; it is passed to two of the three updateTime calls.
    mCalendar = Calendar.getInstance(new Locale("en"));
    mAM = amPm[Calendar.AM].toLowerCase();
    mPM = amPm[Calendar.PM].toLowerCase();
  }

  public static boolean is24HourMode(final Context context) {
    return DateFormat.is24HourFormat(context);
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
  }
}
