/*
 * Binds the base settings activity to NewNewSmallGlossyWidget and the new small glossy
 * hour-by-hour type; confirming defers entirely to the base class.
 */
package com.quavabex.widgets;

import android.os.Bundle;

import com.quavabex.widget.view.NewNewSmallGlossyWidget;

public class PopUpNewSmallGlossyActivity extends AwWidgetBaseSettings<NewNewSmallGlossyWidget> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This setup call has to precede super.onCreate so the base already knows the widget it
        // configures.
        setWidgetParameters(NewNewSmallGlossyWidget.class, WidgetsTypes.WATCH_NEW_SMALL_GLOSSY_HOUR_BY_HOUR_WIDGET);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void mainOk() {
        super.mainOk();
    }

}
