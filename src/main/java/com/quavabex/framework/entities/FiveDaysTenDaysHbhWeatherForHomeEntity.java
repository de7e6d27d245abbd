/*
 * Holds a list of weather rows for a home screen. Each row carries text readings, optional day and
 * night groups, red, green and blue colour components, and an optional list of ticker items.
 * response is a static nested class, while its day, night and notificationTickers types are inner
 * classes bound to a response instance.
 */
package com.quavabex.framework.entities;

import java.io.Serializable;
import java.util.List;

public class FiveDaysTenDaysHbhWeatherForHomeEntity implements Serializable {

    /**
     * Null until filled, so an absent list and an empty list are different states.
     */
    public List<response> response = null;

    public static class response implements Serializable {

        public String note = null;
        public String d = null;
        public String dn = null;
        public String dh = null;
        public String dhmn = null;

        public day day = null;
        public night night = null;
        public String view = "";
        /**
         * Colour parts default to 0, so a row with no colours gives 0, 0, 0 for day, status and
         * temperature.
         */
        public int day_color_red = 0;
        public int day_color_green = 0;
        public int day_color_blue = 0;
        public int status_color_red = 0;
        public int status_color_green = 0;
        public int status_color_blue = 0;
        public int temp_color_red = 0;
        public int temp_color_green = 0;
        public int temp_color_blue = 0;

        public String tn = null;
        public String tx = null;
        public String wn = null;
        public String sd = null;

        public String tf = null;
        public String rh = null;
        public String ws = null;

        public String ti = null;
        public String t = null;
        public String s = null;
        public String p = null;
        public String position = null;

        /**
         * Starts null, as do day and night; unlike the alarm entity, nothing here builds them in a
         * constructor.
         */
        public List<notificationTickers> items = null;

        public class notificationTickers implements Serializable {
            private static final long serialVersionUID = 1L;
            public String nid = null;
            public String title = null;
            public String alias = null;
            public boolean highlighted = false;
            public String content = null;
        }

        public class day implements Serializable {
            public String sd = null;
            public String t = null;
            public String s = null;
            public String tf = null;
            public String rh = null;
            public String wn = null;
            public String ws = null;
        }

        public class night implements Serializable {
            public String sd = null;
            public String t = null;
            public String s = null;
            public String tf = null;
            public String rh = null;
            public String wn = null;
            public String ws = null;
        }
    }
}
