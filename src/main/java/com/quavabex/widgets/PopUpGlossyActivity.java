/*
 * Configures the base settings activity for the glossy hour-by-hour widget, pairing
 * NewGlossyWidget with its type; mainOk adds nothing to the base.
 */
package com.quavabex.widgets;

import android.os.Bundle;

import com.quavabex.widget.view.NewGlossyWidget;

public class PopUpGlossyActivity extends AwWidgetBaseSettings<NewGlossyWidget> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate so the base creation sees this widget's class and type.
        setWidgetParameters(NewGlossyWidget.class, WidgetsTypes.WATCH_GLOSSY_HOUR_BY_HOUR_WIDGET);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void mainOk() {
        super.mainOk();
    }

}
