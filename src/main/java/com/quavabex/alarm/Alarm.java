package com.quavabex.alarm;

import android.content.Context;
import android.media.RingtoneManager;

import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One weather alarm: when it rings (time of day and repeat days), how (tone, vibration), and the
 * location whose weather it shows. Stored in the awa_alarm table by AlarmDatabaseManager and
 * passed between screens as a Serializable. An id below 1 means the alarm is not stored yet.
 * A new Alarm is ready to store: active, vibrating, every day, EASY, the default alarm tone, at
 * the current time, with an empty location.
 */
public class Alarm implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Format of getAlarmTimeString and setAlarmTime(String), e.g. "07:05".
     */
    private static final String TIME_FORMAT = "%02d:%02d";

    /**
     * Days of the week, Sunday first (ordinal 0). Stored as a serialized array, so the order
     * must not change.
     */
    public enum Day {
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

        /**
         * The matching Calendar.DAY_OF_WEEK value (SUNDAY is 1).
         */
        private int getCalendarDay() {
            return ordinal() + Calendar.SUNDAY;
        }
    }

    /**
     * Stored as its ordinal, so the order must not change.
     */
    public enum Difficulty {
        EASY, MEDIUM, HARD
    }

    private int id = 0;
    private boolean alarmActive = true;
    private Calendar alarmTime = Calendar.getInstance();
    private Day[] days = Day.values();
    private Difficulty difficulty = Difficulty.EASY;
    private String alarmTonePath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
    private boolean vibrate = true;
    private String alarmName = "Alarm";
    private String locationTitle = "";
    private String weatherPointID = "";
    private String prefix = "";
    private int locationID = 0;

    public Alarm() {
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getAlarmActive() {
        return alarmActive;
    }

    public void setAlarmActive(boolean alarmActive) {
        this.alarmActive = alarmActive;
    }

    public Calendar getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(Calendar alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * Reads the time of day written by getAlarmTimeString, e.g. "07:05", onto today's date. Text
     * in another form leaves the time unchanged.
     */
    public void setAlarmTime(String alarmTime) {
        try {
            String[] parts = alarmTime.trim().split(":");
            Calendar newAlarmTime = Calendar.getInstance();
            newAlarmTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            newAlarmTime.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            newAlarmTime.set(Calendar.SECOND, 0);
            newAlarmTime.set(Calendar.MILLISECOND, 0);
            this.alarmTime = newAlarmTime;
        } catch (Exception e) {
        }
    }

    /**
     * The time of day on a 24-hour clock, e.g. "07:05" or "19:30".
     */
    public String getAlarmTimeString() {
        return String.format(Locale.US, TIME_FORMAT, alarmTime.get(Calendar.HOUR_OF_DAY), alarmTime.get(Calendar.MINUTE));
    }

    public Day[] getDays() {
        return days;
    }

    public void setDays(Day[] days) {
        this.days = days;
    }

    /**
     * Adds the day (once), keeping the days in week order. A new array is made, so an array
     * shared with another alarm is not changed.
     */
    public void addDay(Day day) {
        List<Day> dayList = new ArrayList<>(Arrays.asList(days));
        if (!dayList.contains(day)) {
            dayList.add(day);
        }
        Day[] newDays = dayList.toArray(new Day[dayList.size()]);
        Arrays.sort(newDays);
        days = newDays;
    }

    public void removeDay(Day day) {
        List<Day> dayList = new ArrayList<>(Arrays.asList(days));
        dayList.remove(day);
        days = dayList.toArray(new Day[dayList.size()]);
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public String getAlarmTonePath() {
        return alarmTonePath;
    }

    public void setAlarmTonePath(String alarmTonePath) {
        this.alarmTonePath = alarmTonePath;
    }

    public boolean getVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public String getWeatherPointID() {
        return weatherPointID;
    }

    public void setWeatherPointID(String weatherPointID) {
        this.weatherPointID = weatherPointID;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getLocationID() {
        return locationID;
    }

    public void setLocationID(int locationID) {
        this.locationID = locationID;
    }

    /**
     * The repeat days in the app language: "Every day" for all seven, else the day names in week
     * order joined with commas, e.g. "Mon, Wed, Fri" (Arabic uses the full names).
     */
    public String getRepeatDaysString(Context context) {
        boolean english = AwUtils.isEnglishLanguage(context);
        if (days != null && days.length == Day.values().length) {
            return context.getString(english ? R.string.alarm_every_day_en : R.string.alarm_every_day);
        }
        String[] names = english ? new DateFormatSymbols(Locale.ENGLISH).getShortWeekdays()
                : new DateFormatSymbols(new Locale("ar")).getWeekdays();
        StringBuilder daysText = new StringBuilder();
        if (days != null) {
            Day[] sortedDays = days.clone();
            Arrays.sort(sortedDays);
            for (Day day : sortedDays) {
                if (daysText.length() > 0) {
                    daysText.append(english ? ", " : "، ");
                }
                daysText.append(names[day.getCalendarDay()]);
            }
        }
        return daysText.toString();
    }

    /**
     * The next moment this alarm rings after now: its time of day on the nearest repeat day
     * (today if that time is still ahead). With no repeat days, the next time of day.
     */
    Calendar getNextAlarmTime() {
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i <= 7; i++) {
            if (next.after(now) && (days == null || days.length == 0 || hasDay(next.get(Calendar.DAY_OF_WEEK)))) {
                return next;
            }
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next;
    }

    private boolean hasDay(int calendarDay) {
        for (Day day : days) {
            if (day.getCalendarDay() == calendarDay) {
                return true;
            }
        }
        return false;
    }

    /**
     * "Alarm set for 0 days, 7 hours and 30 minutes from now", in the app language. Minutes are
     * rounded up, so an alarm 30 seconds away reads as 1 minute.
     */
    public static String getTimeUntilNextAlarmMessage(Context context, Alarm alarm) {
        long millis = alarm.getNextAlarmTime().getTimeInMillis() - System.currentTimeMillis();
        long totalMinutes = (millis + 60 * 1000 - 1) / (60 * 1000);
        long days = totalMinutes / (24 * 60);
        long hours = (totalMinutes % (24 * 60)) / 60;
        long minutes = totalMinutes % 60;
        return context.getString(AwUtils.isEnglishLanguage(context) ? R.string.alarm_time_until_next_en : R.string.alarm_time_until_next,
                days, hours, minutes);
    }
}
