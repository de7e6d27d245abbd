// Stand-in for Google Analytics v3: builds the parameter map of one hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mParams = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set(Fields.HIT_TYPE, "appview");
    }

    public MapBuilder set(String paramName, String paramValue) {
        mParams.put(paramName, paramValue);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mParams);
    }
}
