/*
 * Serializable holder for a category, event and label, set once in the constructor and read only
 * through getters.
 */
package com.quavabex.framework.entities;

import java.io.Serializable;

public class AwGoogleAnalyticsEntity implements Serializable {

    private String category = "", event = "", label = "";

    /**
     * Assigns the arguments as given, so a null argument replaces the empty-string default.
     */
    public AwGoogleAnalyticsEntity(String _category, String _event, String _label) {
        this.category = _category;
        this.event = _event;
        this.label = _label;
    }

    public String getCategory() {
        return category;
    }

    public String getEvent() {
        return event;
    }

    public String getLabel() {
        return label;
    }
}
