/*
 * On each broadcast, refreshes the widget clock and restarts the time service, then passes the
 * default locale's AM and PM markers, lowercased, to the glossy widget's time update.
 */
package com.quavabex.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavabex.widgets.WidgetsHelper;

import java.text.DateFormatSymbols;

public class TimeBroadcastReceiver  extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetsHelper.updateWidgetClock(context);
        WidgetsHelper.startTimeService(context);


        DateFormatSymbols symbols = new DateFormatSymbols();
        // Entry 0 is the AM marker and entry 1 is the PM marker.
        String[] dfs = symbols.getAmPmStrings();
        String mAM = dfs[0].toLowerCase();
        String mPM = dfs[1].toLowerCase();
        AwGlossyWidgetUpdateWeatherService.updateTime(context, mAM, mPM);

    }

}
