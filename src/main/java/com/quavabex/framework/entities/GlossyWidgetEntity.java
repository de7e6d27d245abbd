/*
 * Read-only view of widget data. response is private and has only a getter, and glossyResponse
 * exposes its private fields through getters whose names differ from the field names. Nothing in
 * the class writes these fields beyond their initializers.
 */
package com.quavabex.framework.entities;

import java.io.Serializable;

public class GlossyWidgetEntity implements Serializable {

    private glossyResponse response = null;

    /**
     * Returns null when response was never set.
     */
    public glossyResponse getResponse() {
        return response;
    }

    public class glossyResponse implements Serializable {

        private String sd = null;
        private String ti = null;
        private String t = null;
        private String s = null;
        private int day_color_red = 0, day_color_green = 0, day_color_blue = 0;
        private int status_color_red = 0, status_color_green = 0, status_color_blue = 0;
        private int temp_color_red = 0, temp_color_green = 0, temp_color_blue = 0;

        private String d = null;
        private String dh = null;

        private String fd_d_t = null;
        private String fd_n_t = null;


        /**
         * Getter names differ from the fields: getTextStatus returns sd, getTime returns ti,
         * getCurrentTemp returns t, getImageIcon returns s, getMaxTemp returns fd_d_t and
         * getLowTemp returns fd_n_t.
         */
        public String getTextStatus() {
            return sd;
        }

        public String getTime() {
            return ti;
        }

        public String getCurrentTemp() {
            return t;
        }

        public String getImageIcon() {
            return s;
        }

        /**
         * The colour getters return 0 when no value was given, since each component starts at 0.
         */
        public int getDayColorRed() {
            return day_color_red;
        }

        public int getDayColorGreen() {
            return day_color_green;
        }

        public int getDayColorBlue() {
            return day_color_blue;
        }

        public int getStatusColorRed() {
            return status_color_red;
        }

        public int getStatusColorGreen() {
            return status_color_green;
        }

        public int getStatusColorBlue() {
            return status_color_blue;
        }

        public int getTempColorRed() {
            return temp_color_red;
        }

        public int getTempColorGreen() {
            return temp_color_green;
        }

        public int getTempColorBlue() {
            return temp_color_blue;
        }

        public String getDate() {
            return d;
        }

        public String getHijriDate() {
            return dh;
        }

        public String getMaxTemp() {
            return fd_d_t;
        }

        public String getLowTemp() {
            return fd_n_t;
        }

    }
}
