package com.quavabex.framework.utils;

import android.icu.util.IslamicCalendar;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The current moment as the display strings a stored notification keeps: Arabic day name and
 * AM/PM marker, the Gregorian date "yyyy/MM/dd", the time "hh:mm" (12-hour, read with AmPm) and
 * the Hijri date "yyyy/MM/dd" (Umm al-Qura calendar). Numbers use Western digits.
 */
public class AwDateHigri {

    private static final Locale ARABIC = new Locale("ar");

    public static AwDate getDate() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);

        DateFormatSymbols arabicSymbols = new DateFormatSymbols(ARABIC);
        AwDate awDate = new AwDate();
        awDate.DayName = arabicSymbols.getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
        awDate.AmPm = arabicSymbols.getAmPmStrings()[calendar.get(Calendar.AM_PM)];
        awDate.Date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(now);
        awDate.Time = new SimpleDateFormat("hh:mm", Locale.US).format(now);

        IslamicCalendar islamicCalendar = new IslamicCalendar();
        islamicCalendar.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
        islamicCalendar.setTime(now);
        awDate.HDate = String.format(Locale.US, "%04d/%02d/%02d",
                islamicCalendar.get(IslamicCalendar.YEAR),
                islamicCalendar.get(IslamicCalendar.MONTH) + 1,
                islamicCalendar.get(IslamicCalendar.DAY_OF_MONTH));
        return awDate;
    }
}
