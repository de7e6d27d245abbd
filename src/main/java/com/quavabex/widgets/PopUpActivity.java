/*
 * Settings screen for the hourly widget, tying the base settings activity to NewHourlyWidget and
 * FIVE_HOURS_WIDGET, with confirmation left to the base.
 */
package com.quavabex.widgets;

import android.os.Bundle;

import com.quavabex.widget.view.NewHourlyWidget;

public class PopUpActivity extends AwWidgetBaseSettings<NewHourlyWidget> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parameters must be in place before super.onCreate, which is why this line comes first.
        setWidgetParameters(NewHourlyWidget.class, WidgetsTypes.FIVE_HOURS_WIDGET);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void mainOk() {
        super.mainOk();
    }

}
