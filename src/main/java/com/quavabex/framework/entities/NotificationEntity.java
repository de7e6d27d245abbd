package com.quavabex.framework.entities;

import java.io.Serializable;

/**
 * This entity is for alarm notification. It holds the title, description,
 * day name, am/pm, date, time, hijri date and route of a notification.
 */
public class NotificationEntity implements Serializable {
    /**
     * Stays 0 when the constructor without an id is used.
     */
    private int ID;
    private String Title;
    private String Description;
    private String DayName;
    private String AmPm;
    private String Date;
    private String Time;
    private String HDate;
    /**
     * Stored as an int flag rather than a boolean; its value is 0 until setIsRead is called.
     */
    private int isRead;
    private String Route;
    private int language;
    /**
     * Links the notification to an alarm by its id.
     */
    private int FkAlarmID;
    private String JobID;
    /**
     * No constructor sets campaignId, isRead or language; they are filled only through setters.
     */
    private String campaignId;

    public String getJobID() {
        return JobID;
    }

    public void setJobID(String jobID) {
        this.JobID = jobID;
    }

    /**
     * Leaves every String field null and every int field 0.
     */
    public NotificationEntity() {
    }

    /**
     * Constructor for a notification that has no ID yet; ID, isRead, language and campaignId stay
     * at their defaults.
     */
    public NotificationEntity(String title, String desc, String dayName, String amPm, String date, String time, String hDate, String route, int alarmIdFk, String jobId) {
        Route = route;
        Title = title;
        Description = desc;
        DayName = dayName;
        AmPm = amPm;
        Date = date;
        Time = time;
        HDate = hDate;
        FkAlarmID = alarmIdFk;
        JobID = jobId;
    }

    /**
     * Same as the other constructor, but also takes an existing ID.
     */
    public NotificationEntity(int id, String title, String desc, String dayName, String amPm, String date, String time, String hDate, String route, int alarmIdFk, String jobId) {
        Route = route;
        ID = id;
        Title = title;
        Description = desc;
        DayName = dayName;
        AmPm = amPm;
        Date = date;
        Time = time;
        HDate = hDate;
        FkAlarmID = alarmIdFk;
        JobID = jobId;
    }

    /**
     * @return notification ID
     */
    public int getID() {
        return ID;
    }

    /**
     * Set notification ID
     *
     * @param id in ID
     */
    public void setID(int id) {
        ID = id;
    }

    /**
     * @return notification Title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * Set notification Title
     *
     * @param title in Title
     */
    public void setTitle(String title) {
        Title = title;
    }

    /**
     * @return notification Description
     */
    public String getDescription() {
        return Description;
    }

    /**
     * Set notification Description
     *
     * @param description in Description
     */
    public void setDescription(String description) {
        Description = description;
    }

    /**
     * @return notification DayName
     */
    public String getDayName() {
        return DayName;
    }

    /**
     * Set notification DayName
     *
     * @param dayName in DayName
     */
    public void setDayName(String dayName) {
        DayName = dayName;
    }

    /**
     * @return notification AmPm
     */
    public String getAmPm() {
        return AmPm;
    }

    /**
     * Set notification AmPm
     *
     * @param amPm in AmPm
     */
    public void setAmPm(String amPm) {
        AmPm = amPm;
    }

    /**
     * @return notification Date
     */
    public String getDate() {
        return Date;
    }

    /**
     * Set notification date
     *
     * @param date in Date
     */
    public void setDate(String date) {
        Date = date;
    }

    /**
     * @return notification time
     */
    public String getTime() {
        return Time;
    }

    /**
     * Set notification Time
     *
     * @param time in Time
     */
    public void setTime(String time) {
        Time = time;
    }

    /**
     * @return notification HijriDate
     */
    public String getHijriDate() {
        // The getter is named HijriDate while the field is HDate; both refer to the same value.
        return HDate;
    }

    /**
     * Set notification HijriDate
     *
     * @param hDate in HijriDate
     */
    public void setHijriDate(String hDate) {
        HDate = hDate;
    }

    /**
     * @return notification Route
     */
    public String getRoute() {
        return Route;
    }

    /**
     * Set notification Route
     *
     * @param route in Route
     */
    public void setRoute(String route) {
        this.Route = route;
    }

    /**
     * @return notification alarmIdFK
     */
    public int getAlarmIdFK() {
        // Returns FkAlarmID, the id of the linked alarm.
        return FkAlarmID;
    }

    /**
     * Set alarmID
     *
     * @param alarmId in alarmId
     */
    public void setAlarmIdFK(int alarmId) {
        FkAlarmID = alarmId;
    }

    /**
     * @return notification isRead flag
     */
    public int getIsRead() {
        // Any int value is accepted; the class does not restrict it to 0 or 1.
        return isRead;
    }

    /**
     * Set  notification IsRead flag
     *
     * @param isRead in IsRead
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * @return notification Language
     */
    public int getLanguage() {
        return language;
    }

    /**
     * Set notification Language
     *
     * @param language in Language
     */
    public void setLanguage(int language) {
        this.language = language;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }
}
