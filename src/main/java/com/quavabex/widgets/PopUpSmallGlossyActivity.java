/*
 * Settings screen for the small glossy hour-by-hour widget, pairing NewSmallGlossyWidget with its
 * type and leaving the rest to the base.
 */
package com.quavabex.widgets;

import android.os.Bundle;

import com.quavabex.widget.view.NewSmallGlossyWidget;

public class PopUpSmallGlossyActivity extends AwWidgetBaseSettings<NewSmallGlossyWidget> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the base class receives the widget class and type first.
        setWidgetParameters(NewSmallGlossyWidget.class, WidgetsTypes.WATCH_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void mainOk() {
        super.mainOk();
    }

}
