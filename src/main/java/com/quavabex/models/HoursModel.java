package com.quavabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One hour of the nowcast. Values are display Strings as the server sends them. maxTemp and
 * minTemp are not in the hour's JSON: the caller copies the day's values from NowcastModel.
 */
public class HoursModel implements Serializable {

    @SerializedName("ti")
    private String time;

    @SerializedName("t")
    private String temp;

    @SerializedName("tf")
    private String tempFeel;

    @SerializedName("rh")
    private String humidity;

    @SerializedName("wn")
    private String windDirection;

    /**
     * Read through getWindSped, the spelling its callers use.
     */
    @SerializedName("ws")
    private String windSpeed;

    @SerializedName("sd")
    private String status;

    /**
     * The weather status code, e.g. "5", used in icon names such as wthr_icon_5.
     */
    @SerializedName("s")
    private String imageIcon;

    private String maxTemp;

    private String minTemp;

    public String getTime() {
        return time;
    }

    public String getTemp() {
        return temp;
    }

    public String getTempFeel() {
        return tempFeel;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindSped() {
        return windSpeed;
    }

    public String getStatus() {
        return status;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }
}
