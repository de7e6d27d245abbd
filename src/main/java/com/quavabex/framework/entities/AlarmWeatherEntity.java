/*
 * Shapes a weather response into nested objects: a Response holds two clsFiveDayAlarmWeather
 * entries, and each entry has text fields plus a day group and a night group of string readings.
 * The nested types are inner classes, so each instance is tied to an instance of its enclosing
 * class.
 */
package com.quavabex.framework.entities;

public class AlarmWeatherEntity {

    /**
     * Created with the object, so response is never null on a new instance, though its ar and en
     * fields start null.
     */
    public Response response = new Response();

    public class Response {
        public clsFiveDayAlarmWeather ar;
        public clsFiveDayAlarmWeather en;
    }

    public class clsFiveDayAlarmWeather {

        public String d;
        public String dh;
        public String dhmn;
        public String dn;
        public String locationName;

        public day day;
        public night night;

        /**
         * Fills day and night during construction, so code reading a new instance can reach their
         * fields without a null check.
         */
        public clsFiveDayAlarmWeather() {
            if (day == null) {
                day = new day();
            }
            if (night == null) {
                night = new night();
            }
        }

        public class day {
            public String rh;
            public String rh_en;
            public String s;
            public String s_en;
            public String sd;
            public String sd_en;
            public String t;
            public String t_en;
            public String tf;
            public String tf_en;
            public String wn;
            public String wn_en;
            public String ws;
            public String ws_en;

        }

        public class night {
            public String rh;
            public String rh_en;
            public String s;
            public String s_en;
            public String sd;
            public String sd_en;
            public String t;
            public String t_en;
            public String tf;
            public String tf_en;
            public String wn;
            public String wn_en;
            public String ws;
            public String ws_en;

        }
    }
}
