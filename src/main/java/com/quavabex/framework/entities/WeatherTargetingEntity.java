package com.quavabex.framework.entities;

import java.io.Serializable;

/**
 * WeatherTargeting response entity, holding the user's ip, hostname, port
 * and the accepted day and night values.
 */

public class WeatherTargetingEntity implements Serializable {


    /**
     * A plain String, unlike accept, which is an object.
     */
    private String reject;

    private Accept accept;
    /**
     * The JSON key is the uppercase IP, matching the field name.
     */
    private String IP;
    private String hostname;
    /**
     * Port is a String, so it must be parsed before any numeric use.
     */
    private String port;

    public String getReject() {
        return reject;
    }

    public void setReject(String reject) {
        this.reject = reject;
    }

    public Accept getAccept() {
        return accept;
    }

    public void setAccept(Accept accept) {
        this.accept = accept;
    }

    /**
     * @return the IP
     */
    public String getIP() {
        return IP;
    }

    /**
     * Set the IP
     *
     * @param IP the IP
     */
    public void setIP(String IP) {
        this.IP = IP;
    }

    /**
     * @return the hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Set the hostname
     *
     * @param hostname the hostname
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * @return the port
     */
    public String getPort() {
        return port;
    }

    /**
     * Set the port
     *
     * @param port the port
     */
    public void setPort(String port) {
        this.port = port;
    }


    /**
     * Accept list Json Entity
     */
    public class Accept implements Serializable {
        /**
         * Each name comes with its own ID for day and for night; the two pairs are independent.
         */
        private String day;
        private String dayID;
        private String night;
        private String nightID;

        /**
         * @return the day
         */
        public String getDay() {
            return day;
        }

        /**
         * Set the day
         *
         * @param day the day
         */
        public void setDay(String day) {
            this.day = day;
        }

        /**
         * @return the day ID
         */
        public String getDayID() {
            return dayID;
        }

        /**
         * Set the day ID
         *
         * @param dayID the day ID
         */
        public void setDayID(String dayID) {
            this.dayID = dayID;
        }

        /**
         * @return the night
         */
        public String getNight() {
            return night;
        }

        /**
         * Set the night
         *
         * @param night the night
         */
        public void setNight(String night) {
            this.night = night;
        }

        /**
         * @return the night ID
         */
        public String getNightID() {
            return nightID;
        }

        /**
         * Set the night ID
         *
         * @param nightID the night ID
         */
        public void setNightID(String nightID) {
            this.nightID = nightID;
        }
    }
}
