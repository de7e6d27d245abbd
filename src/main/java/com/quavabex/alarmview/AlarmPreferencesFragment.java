/*
 * Lets the user edit an existing alarm or build a new one, then saves it and returns to the alarm
 * list. onActivityCreated picks the alarm (the retained one, one passed under the "alarm"
 * argument, or a new one with defaults), shows a progress dialog and builds the preference
 * adapter. showDialog then wires the time picker, location spinner, days and ringtone dialogs and
 * save button to the shared alarm field, and dismisses the progress dialog. The days and ringtone
 * dialogs edit a temporary Alarm and copy their result back only on the positive button.
 * initExternalAlarm followed by createAlarmExternally saves and schedules an alarm without using
 * the views. A broadcast receiver, registered in onResume and unregistered in onPause, keeps the
 * notification menu icon in step with the notification state.
 */
package com.quavabex.alarmview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.quavabex.adapters.FavouriteSpinnerFavHomeDdlAdapter;
import com.quavabex.alarm.Alarm;
import com.quavabex.alarm.AlarmDatabaseManager;
import com.quavabex.alarm.AlarmPreference;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.fragments.AwFragmentChangerNew;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.utils.AwGoogleAnalytics;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Here is where the user can manage an existing alarm or create a new one.
 */
public class AlarmPreferencesFragment extends AlarmFragmentHelper {
    private static final String TAG = AlarmPreferencesFragment.class.getSimpleName();

    /**
     * The alarm under edit; every listener and both save paths read and write this one object, and
     * setRetainInstance keeps it across configuration changes.
     */
    private Alarm alarm;
    /**
     * Supplies the repeat-day labels, tone names and tone paths used by the dialogs; it is rebuilt
     * whenever the alarm is chosen, because it is constructed with the alarm.
     */
    private AlarmPreferenceListAdapter alarmPreferenceListAdapter;
    private ListView listView;
    /**
     * Assigned only through setListAdapter, which also attaches it to the list view.
     */
    private ListAdapter listAdapter;
    // ringtone player
    private MediaPlayer mediaPlayer;
    /**
     * Holder whose options array is overwritten each time the days or tone dialog opens; it is
     * recreated in onActivityCreated.
     */
    private AlarmPreference alarmPreference;
    /**
     * Shown in onActivityCreated and dismissed at the end of showDialog, so it covers the database
     * read that fills the location spinner.
     */
    private ProgressDialog mDialog;
    /**
     * Null until onCreateOptionsMenu runs; the receiver and onResume check it before changing the
     * icon.
     */
    private Menu mMenu;
    // timer to cancel ring tone play
    private CountDownTimer alarmToneTimer;


    /*
     * Updates the notification menu icon when the notification state changes
     */
    BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive before the menu has been created, so there is no item to
            // update yet.
            if (mMenu == null) {
                return;
            }
            if (AwUtils.isNotificationActive(getActivity())) {
                mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.notification_icon_new);
            } else {
                mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_action_notification_icon);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields, above all the alarm, when the activity is recreated, which is what the
        // first branch in onActivityCreated relies on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The default layout is inflated first and replaced by the English layout when English is
        // active; the first view is then discarded.
        View v = inflater.inflate(R.layout.fragment_alarm_preferences, container, false);
        if (AwUtils.isEnglishLanguage(getActivity())) {
            v = inflater.inflate(R.layout.fragment_alarm_preferences_en, container, false);
        }
        // The title lives in the host's custom action bar view, so the host must be an
        // ActionBarActivity whose custom view contains action_bar_custom_title.
        AwTextView textView = (AwTextView) (((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView())
                .findViewById(R.id.action_bar_custom_title);
        textView.setText( AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.weather_alarm_en) : getString(R.string.fragment_title_alarm_list));
        // Without this call onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already added to the menu so that only this fragment's menu resource is
        // shown.
        menu.clear();
        inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.menu.fragment_news_menu_en : R.menu.fragment_news_menu, menu);
        // Only the active icon is set here; when notifications are off, the icon from the menu
        // resource is kept.
        if (AwUtils.isNotificationActive(getActivity())) {
            menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.notification_icon_new);
        }
        // Stored so that the receiver and onResume can switch the icon later.
        mMenu = menu;
        super.onCreateOptionsMenu(mMenu, inflater);
    }

    /**
     * Prepares the field for createAlarmExternally without any view: every day, active, vibrate
     * and EASY difficulty. It must be called first, because createAlarmExternally dereferences the
     * alarm field; the returned object is that same field.
     */
    public Alarm initExternalAlarm(Context mContext){
        alarmPreference = new AlarmPreference (null, null, null);
        alarmPreference.setValue(true);
        setMathAlarm(new Alarm());
        alarmPreferenceListAdapter = new AlarmPreferenceListAdapter (mContext, alarm);
        alarm.setDays(Alarm.Day.values());
        alarm.setAlarmActive(true);
        alarm.setVibrate(true);
        alarm.setDifficulty(Alarm.Difficulty.EASY);
        return alarm;
    }

    /**
     * Copies the location from the item, sets the time, adds or updates the alarm in the database
     * and schedules it. Any exception thrown in the body ends the method without being rethrown.
     */
    public void createAlarmExternally(GeosGpsAutoCompleteEntity item, FragmentActivity fragmentActivity, int hour, int min, int sec){
        try {
            alarm.setPrefix(item.getPrefix());
            String locationTitle;
            // English joins the two names with ", " and Arabic with the Arabic comma; for example
            // cname_en "A" and lname_en "B" give "A, B".
            if (AwUtils.isEnglishLanguage(fragmentActivity)) {
                locationTitle = item.getCname_en() + ", " + item.getLname_en();
            } else {
                locationTitle = item.getCname_ar() + "، " + item.getLname_ar();
            }
            alarm.setLocationTitle(locationTitle);
            alarm.setWeatherPointID(item.getWeather_id());
            alarm.setLocationID(item.getId());
            // Only hour, minute and second are replaced, so the date and milliseconds are the
            // current ones; called at 10:15:42.123 with 6, 30, 0, it gives today at 06:30:00.123.
            Calendar newAlarmTime = Calendar.getInstance();
            newAlarmTime.set(Calendar.HOUR_OF_DAY, hour);
            newAlarmTime.set(Calendar.MINUTE, min);
            newAlarmTime.set(Calendar.SECOND, sec);
            alarm.setAlarmTime(newAlarmTime);
            // An id below 1 means the alarm has no database row yet, so it is added; otherwise the
            // existing row is updated. saveAlarm applies the same rule.
            if (getMathAlarm().getId() < 1) {
                AlarmDatabaseManager.getInstance(fragmentActivity).addAlarm(getMathAlarm());
            } else {
                AlarmDatabaseManager.getInstance(fragmentActivity).updateAlarm(getMathAlarm());
            }
            callMathAlarmScheduleService(fragmentActivity);
        }catch (Exception e){

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // A new holder is made even when the retained alarm is kept.
        alarmPreference = new AlarmPreference (null, null, null);
        if (savedInstanceState != null && alarm != null) {
            // The retained instance keeps the alarm being edited across a configuration change.
        } else if (bundle != null && bundle.containsKey("alarm")) {
            // An alarm passed in the arguments is edited; if its id is 1 or more, saveAlarm
            // updates it instead of adding it.
            setMathAlarm((Alarm) bundle.getSerializable("alarm"));
        } else {
            // Defaults for a new alarm; no time is set on this path, so the alarm gets a time only
            // from the picker's change listener.
            setMathAlarm(new Alarm());
            alarm.setAlarmActive(true);
            alarmPreference.setValue(true);
            alarm.setVibrate(true);
            EditText input = new EditText(getActivity());
            input.setText("Message");
            // The EditText is used only to read back its text, so the preference value ends as the
            // string "Message", replacing the true set two lines above.
            alarmPreference.setValue(input.getText().toString());
            alarm.setDifficulty(Alarm.Difficulty.EASY);
            // Passing every Day value makes the new alarm repeat on all days.
            alarm.setDays(Alarm.Day.values());
        }
        mDialog = new ProgressDialog(getActivity());
        mDialog.setIndeterminate(false);
        // Not cancellable, so it stays up until showDialog dismisses it.
        mDialog.setCancelable(false);
        mDialog.setMessage(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.loader_text_en) : getString(R.string.loader_text));
        mDialog.show();
        // Built after the alarm is chosen, because the adapter is constructed with it.
        alarmPreferenceListAdapter = new AlarmPreferenceListAdapter (getActivity(), alarm);
        // onActivityCreated runs after onCreateView, so getView is non-null inside showDialog.
        showDialog();
    }

    /**
     * Shows no dialog itself: it fills the spinner, binds the picker and the buttons to the alarm,
     * and finally dismisses the progress dialog.
     */
    private void showDialog() {
        fillSpinnerWithFavouriteLocations();
        final TimePicker timePicker = (TimePicker) getView().findViewById(R.id.timePicker1);
        // Keeps the picker's inner fields from taking focus, so the time changes only through the
        // picker's own controls.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Seconds are zeroed and the date is today's; picking 7:05 at 22:00:30 gives today
                // at 07:05:00.
                Calendar newAlarmTime = Calendar.getInstance();
                newAlarmTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                newAlarmTime.set(Calendar.MINUTE, minute);
                newAlarmTime.set(Calendar.SECOND, 0);
                alarm.setAlarmTime(newAlarmTime);
            }
        });
        // The listener is attached before these setters, so when they change the displayed time
        // they call it, and it rewrites the alarm time with today's date and zero seconds.
        if(alarm.getAlarmTime()!= null){
            Calendar newAlarmTime = Calendar.getInstance();
            newAlarmTime.set(Calendar.HOUR_OF_DAY, alarm.getAlarmTime().get(Calendar.HOUR_OF_DAY));
            newAlarmTime.set(Calendar.MINUTE, alarm.getAlarmTime().get(Calendar.MINUTE));
            timePicker.setCurrentHour(newAlarmTime.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(newAlarmTime.get(Calendar.MINUTE));
        }
        LinearLayout saveNewAlarm = (LinearLayout) getView().findViewById(R.id.saveAlarm);
        saveNewAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Alarm", "Save", "Clicked");
            }
        });
        LinearLayout setAlarmRingTone = (LinearLayout) getView().findViewById(R.id.btnSetAlarmRingTone);
        setAlarmRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRingTone(alarmPreference);
            }
        });
        LinearLayout setAlarmDays = (LinearLayout) getView().findViewById(R.id.btnSetAlarmDays);
        setAlarmDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlarmDays(alarmPreference);
            }
        });
        // Dismissed only after the spinner is filled and every listener is attached.
        mDialog.dismiss();
    }


    private void saveAlarm() {
        
        if (getMathAlarm().getId() < 1) {
            AlarmDatabaseManager.getInstance(getActivity()).addAlarm(getMathAlarm());
        } else {
            AlarmDatabaseManager.getInstance(getActivity()).updateAlarm(getMathAlarm());
        }
        callMathAlarmScheduleService();
        // The toast is shown only for an active alarm and, from Android M on, only when the
        // overlay permission is granted.
        if(alarm.getAlarmActive()){
            String alarmMessage = Alarm.getTimeUntilNextAlarmMessage(getActivity(), alarm);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                AwUtils.showToast(getActivity(), alarmMessage);
            }
            else{
                if(Settings.canDrawOverlays(getActivity())){
                    AwUtils.showToast(getActivity(), alarmMessage);
                }
            }

        }
        // From Android M on, a missing overlay permission brings up a dialog that offers to open
        // its settings screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())){
            showAlarmErrorDialog();
        }

        // Returns to the alarm list by its fragment key after saving.
        AwFragmentChangerNew.getInstance().changeFragment("list_alarm_fragment");
    }

    /**
     * "Yes" opens the overlay permission settings; "No" has no listener and only closes the
     * dialog.
     */
    private void showAlarmErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AwUtils.isEnglishLanguage(getActivity()) ? R.string.alarm_permission_title_en : R.string.alarm_permission_title);
        builder.setMessage(AwUtils.isEnglishLanguage(getActivity()) ? R.string.alarm_permission_message_en : R.string.alarm_permission_message);
        builder.setNegativeButton(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.no_en) : getString(R.string.no), null);
        builder.setPositiveButton(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.yes_en) : getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkDrawOverlayPermission();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The "package:" URI points the settings screen at this app.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Multi-choice dialog for the repeat days. Changes go to a temporary alarm and reach the real
     * alarm only when Finish is pressed.
     */
    private void setAlarmDays(AlarmPreference p) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.choose_alarm_days_en) : getString(R.string.choose_alarm_days));
        // Options are refreshed from the adapter each time the dialog opens.
        p.setOptions(alarmPreferenceListAdapter.getRepeatDays());
        // initialize the selected set of repeat days when selecting them
        CharSequence[] multiListItems = new CharSequence[p.getOptions().length];
        System.arraycopy(p.getOptions(), 0, multiListItems, 0, multiListItems.length);
        // Checked flags are indexed by Day ordinal, so label i from getRepeatDays must correspond
        // to Alarm.Day.values()[i].
        boolean[] checkedItems = new boolean[multiListItems.length];
        for (Alarm.Day d : getMathAlarm().getDays()) {
            checkedItems[d.ordinal()] = true;
        }
        // temporarily hold the alarm days to change - they are written back
        // to the alarm when the dialog is finished
        final Alarm tempAlarm = new Alarm();
        tempAlarm.setDays(alarm.getDays());
        alert.setMultiChoiceItems(multiListItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                Alarm.Day thisDay = Alarm.Day.values()[which];
                // Unchecking the last remaining day is refused: the row is checked again, so at
                // least one day stays; with only one day selected, tapping it leaves it checked.
                if (isChecked) {
                    tempAlarm.addDay(thisDay);
                }

                else if (tempAlarm.getDays().length > 1) {
                    tempAlarm.removeDay(thisDay);
                }
                else {
                    ((android.app.AlertDialog) dialog).getListView().setItemChecked(which,
                            true);
                }

                // Logged on every tap with the temporary alarm's current days string.
                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Alarm", "Alarm Days", tempAlarm.getRepeatDaysString(getActivity()));
            }
        });
        alert.setPositiveButton(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.finish_en) : getString(R.string.finish), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only Finish copies the days back; closing the dialog any other way leaves the
                // alarm unchanged.
                alarm.setDays(tempAlarm.getDays());
            }
        });
        alert.show();
    }

    // sets the ring tone when option list item is clicked
    private void setRingTone(AlarmPreference p) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.choose_alarm_tone_en) : getString(R.string.choose_alarm_tone));
        // Tone names and tone paths come from the same adapter; index i of the names must match
        // index i of the paths.
        p.setOptions(alarmPreferenceListAdapter.getAlarmTones());
        // initialize the selected set of ring tone options when selecting them
        final CharSequence[] items = new CharSequence[p.getOptions().length];
        System.arraycopy(p.getOptions(), 0, items, 0, items.length);
        // temporarily hold the ring tone to change - it is written back
        // to the alarm when the dialog is done
        final Alarm tempAlarm = new Alarm();
        tempAlarm.setAlarmTonePath(alarm.getAlarmTonePath());
        // find the current ring tone path so we can set the radio dialog
        // initial choice to the current ringtone
        int i = Arrays.asList(alarmPreferenceListAdapter.getAlarmTonePaths()).indexOf(tempAlarm.getAlarmTonePath());
        alert.setSingleChoiceItems(items, i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Alarm", "Ringtone", String.valueOf(items[which]));
                // The selected tone is kept only in the temporary alarm until Done is pressed.
                tempAlarm.setAlarmTonePath(alarmPreferenceListAdapter.getAlarmTonePaths()[which]);
                // play a sample of the ring tone so user can select by sound if they like
                if (tempAlarm.getAlarmTonePath() != null) {
                    // The player is reused; reset returns it to the idle state so that
                    // setDataSource can be called again.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    } else {
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                        } catch (Exception e) {

                        }
                    }
                    try {
                        // Plays the sample at 20 percent volume on both channels.
                        mediaPlayer.setVolume(0.2f, 0.2f);
                        mediaPlayer.setDataSource(getActivity(), Uri.parse(tempAlarm.getAlarmTonePath()));

                        // The stream type is set before prepare, as MediaPlayer requires, so the
                        // sample plays on the alarm stream.
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        mediaPlayer.setLooping(false);
                        // prepare is synchronous and runs on the thread that handles the click.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // timer to cancel play after 3 seconds, will cancel any prior running timer
                        if (alarmToneTimer != null) {
                            alarmToneTimer.cancel();
                        }
                        // Interval and total are both 3000 ms, so onTick does no work and onFinish
                        // stops playback three seconds after start.
                        alarmToneTimer = new CountDownTimer(3000L, 3000L) {
                            public void onTick(long millisUntilFinished) {
                                // duration ignored
                            }
                            public void onFinish() {
                                try {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        };
                        alarmToneTimer.start();

                    } catch (Exception e) {
                        // on error, just silently stop, we're not playing a song
                        try {
                            // After a failure part-way through setup, playback is stopped if it
                            // started; errors from that check are caught as well.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                        }catch (Exception ee){

                        }
                    }
                }
            }
        });




        alert.setPositiveButton(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.done_en) : getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Done copies the selected path to the alarm; the samples played while choosing do
                // not change the alarm on their own.
                alarm.setAlarmTonePath(tempAlarm.getAlarmTonePath());
            }
        });
        alert.show();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The alarm goes under the same "alarm" key that onActivityCreated reads from its
        // arguments; the adapter is whatever setListAdapter stored, cast to
        // AlarmPreferenceListAdapter.
        outState.putSerializable("alarm", getMathAlarm());
        outState.putSerializable("adapter", (AlarmPreferenceListAdapter) getListAdapter());
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mediaPlayer!=null) {
                // Released and set to null, so the next tone sample creates a fresh player.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }catch (Exception e){

        }
        try {
        // The call is wrapped because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        getActivity().unregisterReceiver(mNotificationReceiver);
         } catch (Exception i) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AwGoogleAnalytics.getInstance(getActivity().getApplication()).trackScreen("Alarm set page");
        AnalyticsEvent.addEffectiveMeasureTracker(getActivity().getApplication(), "Alarm set page");
        FlurryAgent.onPageView();
        // Registered on each resume and paired with the unregister in onPause.
        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("UPDATE_NOTIFICATION"));
        // Refreshes the icon, because broadcasts sent while the fragment was paused were not
        // received.
        if (mMenu != null) {
            if (AwUtils.isNotificationActive(getActivity())) {
                mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.notification_icon_new);
            } else {
                mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_action_notification_icon);
            }
        }
    }

    public Alarm getMathAlarm() {
        return alarm;
    }

    public void setMathAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    public void setListAdapter(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;
        // Needs the view to exist, because getListView looks the list up in it.
        getListView().setAdapter(listAdapter);
    }

    public ListView getListView() {
        // Looked up once and cached; the first call requires getView to be non-null.
        if (listView == null) {
            listView = (ListView) getView().findViewById(android.R.id.list);
        }
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    private void fillSpinnerWithFavouriteLocations() {
        final Spinner spinnerFavouriteLocations = (Spinner) getView().findViewById(R.id.spinnerAlarmFavouriteLocations);

        // The spinner lists the locations returned by the database manager, in that order.
        List<GeosGpsAutoCompleteEntity> list = DatabaseManager.getInstance(getActivity()).getGeosLocationList();

        FavouriteSpinnerFavHomeDdlAdapter spinnerFavouriteAdapter = new FavouriteSpinnerFavHomeDdlAdapter(getActivity(),
                0);
        ImageButton button = (ImageButton) getView().findViewById(R.id.imgBtnOpenSpinnerOnAddingAlarm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerFavouriteLocations.performClick();
            }
        });
        // ArrayAdapter.addAll exists only from Honeycomb on, so older versions add the items one
        // at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            spinnerFavouriteAdapter.addAll(list);
        } else {
            for (GeosGpsAutoCompleteEntity item : list) {
                spinnerFavouriteAdapter.add(item);
            }

        }

        spinnerFavouriteLocations.setAdapter(spinnerFavouriteAdapter);
        int selectedPosition = 0;
        int alarmLoc = alarm.getLocationID();
        // When no entry matches, selectedPosition stays 0, the first entry.
        for (int i = 0, len = list.size(); i < len; i++) {
            int itemLocationId = list.get(i).getId();
            if (alarmLoc == itemLocationId) {
                selectedPosition = i;
                break;
            }
        }
        // A location ID of 0 skips the explicit selection; the spinner still reports its initial
        // position to the listener, which then copies the first entry into the alarm.
        if (alarmLoc != 0) {
            spinnerFavouriteLocations.setSelection(selectedPosition);
        }


        spinnerFavouriteLocations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen location into the alarm the same way createAlarmExternally
                // does, including the language-dependent title format.
                GeosGpsAutoCompleteEntity item = (GeosGpsAutoCompleteEntity) parent.getItemAtPosition(position);
                alarm.setPrefix(item.getPrefix());
                String s;
                if (AwUtils.isEnglishLanguage(getActivity())) {
                    s = item.getCname_en() + ", " + item.getLname_en();
                } else {
                    s = item.getCname_ar() + "، " + item.getLname_ar();
                }
                alarm.setLocationTitle(s);
                alarm.setWeatherPointID(item.getWeather_id());
                alarm.setLocationID(item.getId());
                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Alarm", "Location", s);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

}
