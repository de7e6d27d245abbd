package com.quavabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "nowcast" object of the home response: the coming hours, the day's highest and lowest
 * temperatures and a short note. Gson leaves hours and notification null when their keys are
 * missing.
 */
public class NowcastModel implements Serializable {

    @SerializedName("hours")
    private ArrayList<HoursModel> hours;

    @SerializedName("tx")
    private String maxtemp;

    @SerializedName("tn")
    private String mintemp;

    @SerializedName("notification")
    private Notification notification;

    public ArrayList<HoursModel> getHours() {
        return hours;
    }

    public String getMaxtemp() {
        return maxtemp;
    }

    public String getMintemp() {
        return mintemp;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * The note shown under the nowcast card.
     */
    public static class Notification implements Serializable {

        @SerializedName("note")
        private String note;

        public String getNote() {
            return note;
        }
    }
}
