/*
 * Runs the second wizard step, where the user picks an alarm time and repeat days and then moves
 * on to ThirdWizardActivity. The intent carries the location entity from step one, the Alarm and
 * the chosen hour, minute and second. The fragment is retained across configuration changes, so
 * alarmObj is created only once and keeps the edited days when the view is rebuilt. A
 * non-cancelable progress dialog is shown when the activity is created and dismissed after one
 * second. Skipping sends a null alarm and a zero time, then restores the fields.
 */
package com.quavabex.fragments.wizard;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.quavabex.alarm.Alarm;
import com.quavabex.alarm.AlarmPreference;
import com.quavabex.alarmview.AlarmPreferenceListAdapter;
import com.quavabex.alarmview.AlarmPreferencesFragment;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.fragments.wizard.activities.ThirdWizardActivity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Calendar;

public class FragmentWizard2 extends Fragment {
	public static final String EXTRA_ALARM_OBJECT = "alarm_object";
	public static final String EXTRA_HOUR = "hour";
	public static final String EXTRA_MIN = "min";
	public static final String EXTRA_SEC = "sec";
	/**
	 * Public so the creating code can set it directly before the fragment is used. It defaults to
	 * a new entity, so the extra put in startNextActivity is not null unless the caller sets it to
	 * null.
	 */
	public GeosGpsAutoCompleteEntity mGlobalFavouriteItem = new GeosGpsAutoCompleteEntity();
	/**
	 * Seeded from the picker in onCreateView, then updated by the time listener. Hours are 0 to
	 * 23.
	 */
	private int selectedHour, selectedMin;
	private int selectedSec = 0;
	private ProgressDialog mProgressDialog;
	private Alarm alarmObj = null;
	private AlarmPreferencesFragment alarmPrefActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields survive recreation, but onCreateView still runs again, which is why alarmObj is
		// created only when null.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The dialog is replaced on each onActivityCreated. The 1000 ms runnable and onDestroyView
        // both dismiss it only if it is still showing.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.loader_text_en) : getString(R.string.loader_text));
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            public void run() {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

            }
        }, 1000);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_2_new, container, false);
        if (AwUtils.isEnglishLanguage(getActivity())) {
            view = inflater.inflate(R.layout.fragment_wizard_2_new_en, container, false);
        }
		AwTextView txtSetSelectedDays = (AwTextView) view.findViewById(R.id.txtWizerdStep2SelectAlarmDays);
		txtSetSelectedDays.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAlarmDaysDialog();
			}
		});
		TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		// Reading the picker's current time means continuing without touching it sends the
		// displayed time.
		selectedHour = timePicker.getCurrentHour();
		selectedMin = timePicker.getCurrentMinute();
		AwTextView btnSkipAlarm = (AwTextView) view.findViewById(R.id.btnSkipAlarm);
		btnSkipAlarm.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnSkipAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
                    // The fields are zeroed and the alarm nulled so the intent built in
                    // startNextActivity carries no alarm and 00:00:00.
                    Alarm keptAlarm = alarmObj;
                    int keptHour = selectedHour, keptMin = selectedMin, keptSec = selectedSec;
                    alarmObj = null;
                    selectedHour = 0;
                    selectedMin = 0;
                    selectedSec = 0;
					startNextActivity();
					// Restored so this step still works when the user comes back to it.
					alarmObj = keptAlarm;
					selectedHour = keptHour;
					selectedMin = keptMin;
					selectedSec = keptSec;
					AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Wizard Alarm", "Skip Alarm Wizard", "Clicked");
				} catch (Exception e) {
				}
			}
		});
		// Stops the picker's inner fields from taking focus, so they do not pull up the keyboard.
		timePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				Calendar newAlarmTime = Calendar.getInstance();
				newAlarmTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
				newAlarmTime.set(Calendar.MINUTE, minute);
				newAlarmTime.set(Calendar.SECOND, 0);
				// Only the hour and minute come from the picker; seconds are always reset to 0.
				selectedHour = hourOfDay;
				selectedMin = minute;
				selectedSec = 0;
			}
		});
		LinearLayout next = (LinearLayout) view.findViewById(R.id.goToStep3);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startNextActivity();
					AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Wizard Alarm", "Continue Alarm Wizard", "Setup completed W4");
				} catch (Exception e) {
				}
			}
		});
		alarmPrefActivity = new AlarmPreferencesFragment();
		// Created only on the first view because the instance is retained, so days chosen earlier
		// survive a rotation.
		if (alarmObj == null) {
			alarmObj = alarmPrefActivity.initExternalAlarm(getActivity());
		}
		return view;
	}

	private void startNextActivity() {
		Intent intent = new Intent(getActivity(), ThirdWizardActivity.class);
		intent.putExtra(FragmentWizard1.LOCATION_ITEM, mGlobalFavouriteItem);
		intent.putExtra(EXTRA_ALARM_OBJECT, alarmObj);
		intent.putExtra(EXTRA_HOUR, selectedHour);
		intent.putExtra(EXTRA_MIN, selectedMin);
		intent.putExtra(EXTRA_SEC, selectedSec);
		startActivity(intent);
	}

	/**
	 * Needs alarmObj to be set, which onCreateView guarantees. Each opening marks the alarm
	 * active, vibrating and EASY. The choices are edited on a separate Alarm and copied back only
	 * on Finish, so closing the dialog another way discards them.
	 */
	public void showAlarmDaysDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle);
		alert.setTitle(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.choose_alarm_days_en) : getString(R.string.choose_alarm_days));
		AlarmPreference alarmPreference = new AlarmPreference(null, null, null);
		alarmPreference.setValue(true);
		AlarmPreferenceListAdapter preferenceAdapter = new AlarmPreferenceListAdapter(getActivity(), alarmObj);
		alarmObj.setAlarmActive(true);
		alarmObj.setVibrate(true);
		alarmObj.setDifficulty(Alarm.Difficulty.EASY);
		alarmPreference.setOptions(preferenceAdapter.getRepeatDays());
		CharSequence[] multiListItems = new CharSequence[alarmPreference.getOptions().length];
		System.arraycopy(alarmPreference.getOptions(), 0, multiListItems, 0, multiListItems.length);
		final boolean[] checkedItems = new boolean[multiListItems.length];
		// Rows are indexed by Alarm.Day ordinal, so the option order from getRepeatDays must match
		// the enum order. For example, row 2 is checked for Day.values()[2].
		for (final Alarm.Day day : alarmObj.getDays()) {
			checkedItems[day.ordinal()] = true;
		}
		final Alarm localAlarm = new Alarm();
		localAlarm.setDays(alarmObj.getDays());
		alert.setMultiChoiceItems(multiListItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				Alarm.Day thisDay = Alarm.Day.values()[which];
				if (isChecked) {
					localAlarm.addDay(thisDay);
				} else if (localAlarm.getDays().length > 1) {
					localAlarm.removeDay(thisDay);
				} else {
					((AlertDialog) dialog).getListView().setItemChecked(which, true);
				}
				String repeatDaysString = localAlarm.getRepeatDaysString(getActivity());
				AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Wizard Alarm", "Alarm Days", repeatDaysString);
			}
		});
		alert.setPositiveButton(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.finish_en) : getString(R.string.finish), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// This is the only point where the edited days are written back to alarmObj.
				alarmObj.setDays(localAlarm.getDays());
			}
		});
		alert.show();
	}

	@Override
	public void onDestroyView() {
		// Dismissed before the view is torn down so the dialog does not outlive the window it
		// belongs to.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to analytics as "Alarm set W3".
		EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME, "Alarm set W3");
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
		FlurryAgent.onPageView();
	}
}
