package com.quavabex.alarm;

/**
 * Holder for one alarm setting shown in a dialog: its current value and the options the dialog
 * lists (day names, tone titles).
 */
public class AlarmPreference {

    private String key;
    private String title;
    private String summary;
    private Object value;
    private CharSequence[] options;

    public AlarmPreference(String key, String title, String summary) {
        this.key = key;
        this.title = title;
        this.summary = summary;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public CharSequence[] getOptions() {
        return options;
    }

    public void setOptions(CharSequence[] options) {
        this.options = options;
    }
}
