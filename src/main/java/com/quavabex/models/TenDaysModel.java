/*
 * One entry of HomeModel's "td" array, filled by Gson from the short JSON keys in each
 * SerializedName annotation. Every value, including the temperature and UV fields, is a String, so
 * any numeric use needs parsing by the reader. It shares the d, dh, dn, dhmn and view keys with
 * FiveDaysModel. It holds flat day and night values instead of nested objects.
 */
package com.quavabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TenDaysModel implements Serializable {

    @SerializedName("uid")
    private String uid;

    /**
     * Bound to "tx"; tempNight below comes from "tn". Both are text, so comparing two of them as
     * Strings puts "9" after "31". Parse them before sorting or doing arithmetic.
     */
    @SerializedName("tx")
    private String tempDay;

    @SerializedName("tn")
    private String tempNight;

    @SerializedName("d")
    private String date;

    @SerializedName("s")
    private String imageIcon;

    @SerializedName("dh")
    private String dateHigri;

    @SerializedName("uv")
    private String uv;

    @SerializedName("sd")
    private String staus;

    /**
     * These accessors sit above the view field they use. Java resolves field references anywhere
     * in the class body, so the order has no effect.
     */
    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    @SerializedName("view")
    private String view;

    @SerializedName("dn")
    private String dayName;


    @SerializedName("dhmn")
    private String higriMonth;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTempDay() {
        return tempDay;
    }

    public void setTempDay(String tempDay) {
        this.tempDay = tempDay;
    }

    public String getTempNight() {
        return tempNight;
    }

    public void setTempNight(String tempNight) {
        this.tempNight = tempNight;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getDateHigri() {
        return dateHigri;
    }

    public void setDateHigri(String dateHigri) {
        this.dateHigri = dateHigri;
    }

    public String getUv() {
        return uv;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public String getStaus() {
        return staus;
    }

    public void setStaus(String staus) {
        this.staus = staus;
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
}
