package com.quavabex.alarmview;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavabex.alarm.Alarm;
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
 * Supplies the choices of the alarm settings: the repeat-day names, in Alarm.Day order and in the
 * app's language, and the device's alarm tones, as titles and as Uri strings at the same index.
 * As a list it shows the alarm's repeat days and its tone.
 */
public class AlarmPreferenceListAdapter extends BaseAdapter implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient Context mContext;
    private Alarm alarm;
    // Filled on first use, both at once, so a title and its Uri share an index.
    private String[] alarmTones;
    private String[] alarmTonePaths;

    public AlarmPreferenceListAdapter(Context context, Alarm alarm) {
        this.mContext = context;
        this.alarm = alarm;
    }

    /**
     * Day names in the app's language, one per Alarm.Day in declaration order (SUNDAY first), so a
     * dialog row index is the Day ordinal.
     */
    public String[] getRepeatDays() {
        Locale locale = AwUtils.isEnglishLanguage(mContext) ? Locale.ENGLISH : new Locale("ar");
        String[] weekdays = new DateFormatSymbols(locale).getWeekdays();
        Alarm.Day[] days = Alarm.Day.values();
        String[] repeatDays = new String[days.length];
        for (int i = 0; i < days.length; i++) {
            // Calendar numbers the week from SUNDAY = 1, which is Day ordinal 0.
            repeatDays[i] = weekdays[Calendar.SUNDAY + days[i].ordinal()];
        }
        return repeatDays;
    }

    /**
     * Titles of the alarm tones: the default alarm tone first, then each tone RingtoneManager lists
     * for TYPE_ALARM.
     */
    public String[] getAlarmTones() {
        loadAlarmTones();
        return alarmTones;
    }

    /**
     * Uri strings of the tones in getAlarmTones, at the same index.
     */
    public String[] getAlarmTonePaths() {
        loadAlarmTones();
        return alarmTonePaths;
    }

    private void loadAlarmTones() {
        if (alarmTones != null) {
            return;
        }
        List<String> tones = new ArrayList<String>();
        List<String> paths = new ArrayList<String>();
        tones.add(mContext.getString(AwUtils.isEnglishLanguage(mContext) ? R.string.alarm_tone_default_en : R.string.alarm_tone_default));
        paths.add(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(mContext);
            ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
            Cursor cursor = ringtoneManager.getCursor();
            while (cursor.moveToNext()) {
                tones.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                paths.add(ringtoneManager.getRingtoneUri(cursor.getPosition()).toString());
            }
            cursor.close();
        } catch (Exception e) {
            // No media store to read: only the default tone is offered.
        }
        alarmTones = tones.toArray(new String[tones.size()]);
        alarmTonePaths = paths.toArray(new String[paths.size()]);
    }

    @Override
    public int getCount() {
        // One row for the repeat days, one for the tone.
        return 2;
    }

    @Override
    public String getItem(int position) {
        if (position == 0) {
            return alarm.getRepeatDaysString(mContext);
        }
        int toneIndex = Arrays.asList(getAlarmTonePaths()).indexOf(alarm.getAlarmTonePath());
        return toneIndex < 0 ? "" : getAlarmTones()[toneIndex];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        boolean english = AwUtils.isEnglishLanguage(mContext);
        int titleId;
        if (position == 0) {
            titleId = english ? R.string.choose_alarm_days_en : R.string.choose_alarm_days;
        } else {
            titleId = english ? R.string.choose_alarm_tone_en : R.string.choose_alarm_tone;
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(mContext.getString(titleId));
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position));
        return view;
    }
}
