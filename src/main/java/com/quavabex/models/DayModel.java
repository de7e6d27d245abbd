package com.quavabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "day" half of a FiveDaysModel: display Strings as the server sends them.
 */
public class DayModel implements Serializable {

    @SerializedName("t")
    private String temp;

    @SerializedName("tf")
    private String tempFeel;

    @SerializedName("rh")
    private String humidity;

    @SerializedName("wn")
    private String windDirection;

    @SerializedName("ws")
    private String windSpeed;

    @SerializedName("sd")
    private String status;

    /**
     * The weather status code, e.g. "5", used in icon names such as wthr_gray_5.
     */
    @SerializedName("s")
    private String imageIcon;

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

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getStatus() {
        return status;
    }

    public String getImageIcon() {
        return imageIcon;
    }
}
