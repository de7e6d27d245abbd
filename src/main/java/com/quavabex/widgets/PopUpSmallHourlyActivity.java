/*
 * Configures the base settings activity for the small hourly widget with NewSmallHourlyWidget and
 * SMALL_FIVE_HOURS_WIDGET, with confirmation handled by the base.
 */
package com.quavabex.widgets;

import android.os.Bundle;

import com.quavabex.widget.view.NewSmallHourlyWidget;

public class PopUpSmallHourlyActivity extends AwWidgetBaseSettings<NewSmallHourlyWidget> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which depends on this widget's class and type already
        // being set.
        setWidgetParameters(NewSmallHourlyWidget.class, WidgetsTypes.SMALL_FIVE_HOURS_WIDGET);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void mainOk() {
        super.mainOk();
    }

}
