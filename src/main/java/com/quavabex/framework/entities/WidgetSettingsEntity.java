/*
 * Stores one widget's settings: a location object, an option code, a widget type and a language.
 * All of these default to null or 0. The fixed serialVersionUID keeps stored copies readable after
 * compatible field changes.
 */
package com.quavabex.framework.entities;

import java.io.Serializable;

/**
 * Entity      : widget menu options entity
 */
public class WidgetSettingsEntity implements Serializable{
    /**
     * Changing this value makes settings serialized earlier fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Public as well as settable, so callers may bypass the setter.
     */
    public GeosGpsAutoCompleteEntity geosObject=null;
    public int widgetOption=0;
    public int widgetType=0;
    private int language=0;

    public int getWidgetOption() {
        return widgetOption;
    }

    public void setWidgetOption(int widgetOption) {
        this.widgetOption = widgetOption;
    }

    public GeosGpsAutoCompleteEntity getGeosObject() {
        return geosObject;
    }

    public void setGeosObject(GeosGpsAutoCompleteEntity geosObject) {
        this.geosObject = geosObject;
    }


    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    /**
     * @return widget Language
     */
    public int getLanguage() {
        return language;
    }

    /**
     * Set widget Language
     *
     * @param language in Language
     */
    public void setLanguage(int language) {
        this.language = language;
    }

}
