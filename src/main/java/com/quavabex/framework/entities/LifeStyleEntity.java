package com.quavabex.framework.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for abstracting LifeStyleEntity properties,
 * and Declared in different Entity like <life_style_response,
 * life_style_activity
 * life_style_sport,
 * life_style_health,
 * life_style_item>
 *
 */

public class LifeStyleEntity implements Serializable {

    /**
     * Starts as an empty list, so getResponse never returns null unless setResponse is given null.
     */
    private List<life_style_response> response = new ArrayList<>();


    /**
     * get life style response.
     *
     * @return life style response
     */
    public List<LifeStyleEntity.life_style_response> getResponse() {
        // Returns the live list, not a copy.
        return response;
    }

    /**
     * set life style response.
     *
     * @param response
     */
    public void setResponse(List<LifeStyleEntity.life_style_response> response) {
        // Stores the given reference as is; a null argument makes getResponse return null.
        this.response = response;
    }


    /**
     * life style responce
     */
    public class life_style_response implements Serializable {

        public life_style_response() {
        }

        /**
         * Gson reads the snake_case keys into the camelCase fields; the other fields use their own
         * names as keys.
         */
        @SerializedName("day_index")
        private Integer dayIndex;
        @SerializedName("day_info")
        private String dayInfo;
        @SerializedName("day_info_en")
        private String dayInfoEn;
        private String mdate;
        private String hdate;
        private String type;
        /**
         * The three lists start empty, so a day with no entries in a category still iterates
         * safely, as long as no setter has passed in null.
         */
        private List<life_style_item> sport = new ArrayList<>();
        private List<life_style_item> health = new ArrayList<>();
        private List<life_style_item> activity = new ArrayList<>();
        /**
         * Has no JSON annotation and no initial value, so it is 0 unless setListType is called.
         */
        private int listType;

        /**
         * @return life style types
         */
        public String getType() {
            return type;
        }

        /**
         * Set life style types
         *
         * @param type the type
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * @return life style mdate
         */
        public String getMdate() {
            return mdate;
        }

        /**
         * Set life style mdate
         *
         * @param mdate the mdate
         */
        public void setMdate(String mdate) {
            this.mdate = mdate;
        }

        /**
         * @return life style hdate
         */
        public String getHdate() {
            return hdate;
        }

        /**
         * Set life style hdate
         *
         * @param hdate the hdate
         */
        public void setHdate(String hdate) {
            this.hdate = hdate;
        }

        /**
         * @return life style DayIndex
         */
        public Integer getDayIndex() {
            return dayIndex;
        }

        /**
         * Set life style DayIndex
         *
         * @param dayIndex in DayIndex
         */
        public void setDayIndex(Integer dayIndex) {
            this.dayIndex = dayIndex;
        }

        /**
         * @return life style Sport
         */
        public List<life_style_item> getSport() {
            return sport;
        }

        /**
         * Set life style Sport
         *
         * @param sport in Sport
         */
        public void setSport(List<life_style_item> sport) {
            // Replaces the list reference without copying; later changes through either reference
            // affect both.
            this.sport = sport;
        }

        /**
         * @return life style Health
         */
        public List<life_style_item> getHealth() {
            return health;
        }

        /**
         * Set life style Health
         *
         * @param health in Health
         */
        public void setHealth(List<life_style_item> health) {
            // Replaces the list reference without copying; passing null removes the empty-list
            // guarantee.
            this.health = health;
        }

        /**
         * @return life style Activity
         */
        public List<life_style_item> getActivity() {
            return activity;
        }

        /**
         * Set life style Activity
         *
         * @param activity in Activity
         */
        public void setActivity(List<life_style_item> activity) {
            // Replaces the list reference without copying; passing null removes the empty-list
            // guarantee.
            this.activity = activity;
        }

        /**
         * @return life style ListType
         */
        public int getListType() {
            return listType;
        }

        /**
         * Set life style ListType
         *
         * @param listType in ListType
         */
        public void setListType(int listType) {
            this.listType = listType;
        }

        /**
         * @return life style DayInfo
         */
        public String getDayInfo() {
            return dayInfo;
        }

        /**
         * Set life style DayInfo
         *
         * @param dayInfo the day info
         */
        public void setDayInfo(String dayInfo) {
            this.dayInfo = dayInfo;
        }

        /**
         * @return life style DayInfoEn
         */
        public String getDayInfoEn() {
            return dayInfoEn;
        }

        /**
         * Set life style DayInfoEn
         *
         * @param dayInfoEn the english day info
         */
        public void setDayInfoEn(String dayInfoEn) {
            this.dayInfoEn = dayInfoEn;
        }
    }

    /**
     * Subclass in lifeStyle response
     */

    public class life_style_sport implements Serializable {

        public life_style_sport() {
        }

        public List<life_style_item> sport;
    }

    /**
     * Subclass in lifeStyle response
     */
    public class life_style_health implements Serializable {

        public life_style_health() {
        }

        public List<life_style_item> health;
    }

    /**
     * Subclass in lifeStyle response
     */
    public class life_style_activity implements Serializable {

        public life_style_activity() {
        }

        public List<life_style_item> activity;
    }

    /**
     * life style items
     */
    public static class life_style_item implements Serializable {


        private String category;
        private String color;
        private String dayInfo;
        private String dayInfo_en;
        private String status;
        private String status_en;
        private String text;
        private String text_en;

        private String type;

        //constructor
        public life_style_item(String date) {
            // The constructor argument is stored in type; all other fields stay null.
            type = date;
        }

        /**
         * @return life style text
         */
        public String getText() {
            return text;
        }

        /**
         * @return life style color
         */
        public String getColor() {
            return color;
        }

        /**
         * @return life style type
         */
        public String getType() {
            return type;
        }

        /**
         * @return life style status
         */
        public String getStatus() {
            return status;
        }

        /**
         * @return life style category
         */
        public String getCategory() {
            return category;
        }

        /**
         * @return life style dayInfo
         */
        public String getDayInfo() {
            return dayInfo;
        }

        /**
         * @return life style text_en
         */
        public String getText_en() {
            return text_en;
        }

        /**
         * @return life style status_en
         */
        public String getStatus_en() {
            return status_en;
        }

        /**
         * @return life style dayInfo_en
         */
        public String getDayInfo_en() {
            return dayInfo_en;
        }
    }


}
