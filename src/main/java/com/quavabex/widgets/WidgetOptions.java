/*
 * Location sources a widget can use; loadWidgetSettings stores GPS's ordinal as its default.
 */
package com.quavabex.widgets;

public enum WidgetOptions {

    GPS,
    AUTO_COMPLETE,
    FAVOURITE,
    NONE

}
