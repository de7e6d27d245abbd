/*
 * Holds one shared constant: an Arabic comma followed by a space.
 */
package com.quavabex.w.widgets;

public class AwSharedWidgetsParameters {
    public static final String locationInfoSplitterArabic = "، ";
}
