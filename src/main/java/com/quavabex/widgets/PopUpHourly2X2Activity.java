/*
 * Settings screen for the 2x2 hourly widget that pairs NewHourlyWidget2x2 with
 * SMALL_2X2_FIVE_HOURS_WIDGET and otherwise relies on the base.
 */
package com.quavabex.widgets;

import android.os.Bundle;

import com.quavabex.widget.view.NewHourlyWidget2x2;

public class PopUpHourly2X2Activity extends AwWidgetBaseSettings<NewHourlyWidget2x2> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept before super.onCreate so the base starts with this widget's class and type.
        setWidgetParameters(NewHourlyWidget2x2.class, WidgetsTypes.SMALL_2X2_FIVE_HOURS_WIDGET);
         super.onCreate(savedInstanceState);
    }

    @Override
    public void mainOk() {
        super.mainOk();
    }

}
