package com.quavabex.framework.entities;

import java.io.Serializable;

/**
 * Entity created to store locations together with their json, type,
 * last update time and language.
 */
public class LocationEntity implements Serializable {

    /**
     * Stays 0 when the no-arg or six-argument constructor is used.
     */
    private int ID;
    private String LocationID;
    private String WeatherPointID;
    private String Json;
    private String LastUpdate;
    private String Type;
    private int dayIndex;
    /**
     * Language is stored as an int code, kept separate from the JSON so entries in different
     * languages can sit side by side.
     */
    private int language;

    /**
     * Leaves every String field null and every int field 0, for setter-based filling.
     */
    public LocationEntity() {
    }

    /**
     * Leaves ID and dayIndex at 0.
     */
    public LocationEntity(String location_id, String weather_point_id, String json, String type, String last_update, int language) {
        LocationID = location_id;
        WeatherPointID = weather_point_id;
        Json = json;
        LastUpdate = last_update;
        Type = type;
        this.language = language;
    }

    /**
     * Same as the six-argument form, plus a day index.
     */
    public LocationEntity(String location_id, String weather_point_id, String json, String type, String last_update, int language, int _dayIndex) {
        LocationID = location_id;
        WeatherPointID = weather_point_id;
        Json = json;
        LastUpdate = last_update;
        Type = type;
        this.language = language;
        // The day index lets several entries share one location and type while holding different
        // days.
        dayIndex = _dayIndex;
    }

    /**
     * @return location DayIndex
     */
    public int getDayIndex() {
        return dayIndex;
    }

    /**
     * Set  location DayIndex
     *
     * @param dayIndex in dayIndex
     */
    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    /**
     * @return location ID
     */
    public int getID() {
        return ID;
    }

    /**
     * Set location ID
     *
     * @param iD in ID
     */
    public void setID(int iD) {
        // Overwrites the ID with no check, so two entities can end up with the same ID.
        ID = iD;
    }

    /**
     * @return location LocationID
     */
    public String getLocationID() {
        return LocationID;
    }

    /**
     * Set location LocationID
     *
     * @param locationID in LocationID
     */
    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    /**
     * @return location WeatherPointID
     */
    public String getWeatherPointID() {
        return WeatherPointID;
    }

    /**
     * Set location WeatherPointID
     *
     * @param weatherPointID in WeatherPointID
     */
    public void setWeatherPointID(String weatherPointID) {
        WeatherPointID = weatherPointID;
    }

    /**
     * @return location Json
     */
    public String getJson() {
        // Raw JSON text, stored unparsed; callers decode it themselves.
        return Json;
    }

    /**
     * Set location Json
     *
     * @param json in Json
     */
    public void setJson(String json) {
        Json = json;
    }

    /**
     * @return location Type
     */
    public String getType() {
        return Type;
    }

    /**
     * Set location Type
     *
     * @param type in Type
     */
    public void setType(String type) {
        Type = type;
    }

    /**
     * @return location LastUpdate
     */
    public String getLastUpdate() {
        // Kept as a String with no format enforced; comparing these values needs a consistent
        // format from whoever writes them.
        return LastUpdate;
    }

    /**
     * Set location LastUpdate
     *
     * @param lastUpdate in LastUpdate
     */
    public void setLastUpdate(String lastUpdate) {
        LastUpdate = lastUpdate;
    }

    /**
     * @return location Language
     */
    public int getLanguage() {
        return language;
    }

    /**
     * Set location Language
     *
     * @param language in Language
     */
    public void setLanguage(int language) {
        this.language = language;
    }


}
