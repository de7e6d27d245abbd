/*
 * Top-level object that Gson fills from one JSON document. It holds a nowcast object and four
 * arrays: items under "fd" become FiveDaysModel and items under "td" become TenDaysModel, while
 * the others become ticker and local news entries. The getters return the stored lists themselves,
 * so a caller that modifies one changes this model.
 */
package com.quavabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeModel implements Serializable {


    @SerializedName("nowcast")
    private NowcastModel nowcast;

    /**
     * A key absent from the JSON leaves its list null rather than empty, so callers must check for
     * null before iterating.
     */
    @SerializedName("fd")
    private ArrayList<FiveDaysModel> fiveDaysList;

    @SerializedName("td")
    private ArrayList<TenDaysModel> tenDaysList;

    @SerializedName("ticker")
    private ArrayList<TickerModel> ticker;

    @SerializedName("localWeathernews")
    private ArrayList<LocalNewsModel> newsList;

    public NowcastModel getNowcast() {
        return nowcast;
    }

    public void setNowcast(NowcastModel nowcast) {
        this.nowcast = nowcast;
    }

    public ArrayList<FiveDaysModel> getFiveDaysList() {
        return fiveDaysList;
    }

    public void setFiveDaysList(ArrayList<FiveDaysModel> fiveDaysList) {
        this.fiveDaysList = fiveDaysList;
    }

    public ArrayList<TenDaysModel> getTenDaysList() {
        return tenDaysList;
    }

    public void setTenDaysList(ArrayList<TenDaysModel> tenDaysList) {
        this.tenDaysList = tenDaysList;
    }

    public ArrayList<LocalNewsModel> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<LocalNewsModel> newsList) {
        this.newsList = newsList;
    }

    public ArrayList<TickerModel> getTicker() {
        return ticker;
    }

    public void setTicker(ArrayList<TickerModel> ticker) {
        this.ticker = ticker;
    }
}
