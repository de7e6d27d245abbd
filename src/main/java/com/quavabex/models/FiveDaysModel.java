/*
 * Holds one day's entry of a forecast feed, filled by Gson. Each field is read from the short JSON
 * key in its SerializedName annotation, so a field can be renamed freely but the annotation string
 * must still match the feed. It is Serializable, so it can travel in a Bundle or Intent extra as
 * part of HomeModel's list.
 */
package com.quavabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FiveDaysModel implements Serializable {

    @SerializedName("d")
    private String date;
    @SerializedName("dh")
    private String dateHigri;
    /**
     * Unlike the String fields, night and day are nested objects: Gson builds a NightModel and a
     * DayModel from the JSON objects under these keys. A missing key leaves the field null.
     */
    @SerializedName("night")
    private NightModel night;
    @SerializedName("day")
    private DayModel day;
    @SerializedName("dn")
    private String dayName;
    @SerializedName("dhmn")
    private String higriMonth;
    @SerializedName("view")
    private String view;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateHigri() {
        return dateHigri;
    }

    public void setDateHigri(String dateHigri) {
        this.dateHigri = dateHigri;
    }

    public NightModel getNight() {
        return night;
    }

    public void setNight(NightModel night) {
        this.night = night;
    }

    public DayModel getDay() {
        return day;
    }

    public void setDay(DayModel day) {
        this.day = day;
    }


    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getHigriMonth() {
        return higriMonth;
    }

    public void setHigriMonth(String higriMonth) {
        this.higriMonth = higriMonth;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }
}
