/*
 * Settings screen for the 2x1 widget that binds the base settings activity to NewWidget2x1 and
 * SMALL_2X1_WIDGET; confirming simply uses the base behaviour.
 */
package com.quavabex.widgets;

import android.os.Bundle;

import com.quavabex.widget.view.NewWidget2x1;

public class PopUp2X1Activity extends AwWidgetBaseSettings<NewWidget2x1> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class holds the widget class and type before its
        // creation step runs.
        setWidgetParameters(NewWidget2x1.class, WidgetsTypes.SMALL_2X1_WIDGET);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void mainOk() {
        super.mainOk();
    }

}
