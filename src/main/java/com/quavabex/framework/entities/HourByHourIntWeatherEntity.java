/*
 * Models an hour-by-hour weather payload as a list of Hbh day entries, each holding day details
 * and a list of hbhi_item rows. Every class is Serializable so the whole tree can be written out
 * as one object graph. Gson's SerializedName maps the snake_case day_* keys onto camelCase fields.
 * Only the outer list is created up front; a day's items list starts null.
 */
package com.quavabex.framework.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hour by hour international weather response.
 * Holds a list of {@link Hbh} days, each with its {@link hbhi_item} entries.
 */
public class HourByHourIntWeatherEntity implements Serializable {

    /**
     * Starts as an empty list, so a newly constructed entity reports zero days rather than null.
     */
    private List<Hbh> hbh = new ArrayList<>();

    /**
     * get hourByHour international response.
     *
     * @return List response list
     */
    public List<Hbh> getHbh() {
        // Returns the live list, not a copy, so a caller's changes alter this entity.
        return hbh;
    }

    /**
     * As a non-static inner class, each instance holds a hidden reference to its enclosing entity,
     * and Java serialization writes that outer object too.
     */
    public class Hbh implements Serializable {

        @SerializedName("day_index")
        private Integer dayIndex;
        @SerializedName("day_info")
        private String dayInfo;
        @SerializedName("day_info_en")
        private String dayInfoEn;
        @SerializedName("day_name")
        private String dayName;

        private String type;
        private String mdate;
        private String hdate;
        /**
         * Unlike the outer list this starts null and has no accessor, so readers must use the
         * field directly and check for null.
         */
        public List<hbhi_item> items = null;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMdate() {
            return mdate;
        }

        public void setMdate(String mdate) {
            this.mdate = mdate;
        }

        public String getHdate() {
            return hdate;
        }

        public void setHdate(String hdate) {
            this.hdate = hdate;
        }

        public String getDayName() {
            return dayName;
        }

        public void setDayName(String dayName) {
            this.dayName = dayName;
        }

        public Integer getDayIndex() {
            return dayIndex;
        }

        public void setDayIndex(Integer dayIndex) {
            this.dayIndex = dayIndex;
        }

        public String getDayInfo() {
            return dayInfo;
        }

        public void setDayInfo(String dayInfo) {
            this.dayInfo = dayInfo;
        }

        public String getDayInfoEn() {
            return dayInfoEn;
        }

        public void setDayInfoEn(String dayInfoEn) {
            this.dayInfoEn = dayInfoEn;
        }

    }


    /**
     * static class to hold the sub items of a day.
     */
    public static class hbhi_item implements Serializable {

        public String is_day;
        public String p;
        public String s;
        public String sd;
        public String tf;
        public String ti;
        public String wn;

        public String t;
        public int listStyle;
        public String rh;
        public String ws;
        public String stype;

        //constructor
        public hbhi_item(String date) {
            // The only constructor stores its argument in stype, so each new item carries that
            // value while every other field stays null or 0.
            stype = date;
        }

    }

}
