// Stand-in for Google Analytics v3: the hit parameter names used here.
package com.google.analytics.tracking.android;

public final class Fields {

    public static final String HIT_TYPE = "&t";
    public static final String SCREEN_NAME = "&cd";

    private Fields() {
    }
}
