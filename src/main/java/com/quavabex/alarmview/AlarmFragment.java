/*
 * Shows the saved alarms in a list backed by AlarmListAdapter. The list is reloaded from
 * AlarmDatabaseManager on every resume and after the adapter reports a delete, and an empty view
 * is toggled with it. The add controls open "add_alarm_fragment" with a blank Alarm. The action
 * bar's notification icon follows AwUtils.isNotificationActive on resume and whenever an
 * "UPDATE_NOTIFICATION" broadcast arrives while the fragment is resumed. onActivityCreated must
 * create the adapter before onResume calls updateAlarmList, which uses it.
 */
package com.quavabex.alarmview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavabex.alarm.Alarm;
import com.quavabex.alarm.AlarmDatabaseManager;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.fragments.AwFragmentChangerNew;
import com.quavabex.framework.utils.AwGoogleAnalytics;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class AlarmFragment extends AlarmFragmentHelper {

    private AlarmListAdapter mAlarmAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;

        // The default layout is inflated first and replaced by the English one when English is
        // selected, so only one of the two is returned.
        view = inflater.inflate(R.layout.alarm_activity, container, false);

        if (AwUtils.isEnglishLanguage(getActivity())) {
            view = inflater.inflate(R.layout.alarm_activity_en, container, false);
        }

        // Requires the host to be an ActionBarActivity whose action bar has a custom view
        // containing action_bar_custom_title.
        AwTextView title = (AwTextView) ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_custom_title);

        title.setText(
                AwUtils.isEnglishLanguage(getActivity()) ?
                        getString(R.string.weather_alarm_en) :
                        getString(R.string.fragment_title_alarm_list));

        // Show the options menu
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Set in onCreateOptionsMenu and null before it, which is why onResume and the receiver check
     * it.
     */
    private Menu mMenu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clear the current app bar menu before inflating this fragment's menu
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.menu.fragment_news_menu_en : R.menu.fragment_news_menu, menu);
        // The icon is only changed when notifications are active; otherwise the inflated default
        // stays.
        if (AwUtils.isNotificationActive(getActivity())) {
            menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.notification_icon_new);
        }
        mMenu = menu;
        super.onCreateOptionsMenu(mMenu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView mathAlarmListView = (ListView) getView().findViewById(
                android.R.id.list);

        // Triggers a rescheduling broadcast every time the fragment's activity is created.
        callMathAlarmScheduleService();

        mAlarmAdapter = new AlarmListAdapter(getActivity(), new AlarmListAdapter.AlarmCallback() {
            @Override
            public void onDeleteAlarm() {
                // Reschedules first so a deleted alarm is no longer pending, then reloads the list
                // from the database.
                callMathAlarmScheduleService();
                updateAlarmList();
            }
        });

        mathAlarmListView.setAdapter(mAlarmAdapter);
        mathAlarmListView.setFocusable(false);

        LinearLayout linearAddNewAlarmBtn = (LinearLayout) getView().findViewById(R.id.btnAddNewAlarm);
        linearAddNewAlarmBtn.setOnClickListener(new AddNewLocationEventListener());
        // Both the add button and the cloud icon open the same add-alarm screen.
        getView().findViewById(R.id.add_cloud_icon).setOnClickListener(new AddNewLocationEventListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws when the receiver is not registered; that exception is
        // swallowed.
        try {
            getActivity().unregisterReceiver(mNotificationReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateAlarmList();

        AwGoogleAnalytics.getInstance(getActivity().getApplication()).trackScreen("Alarm Listing page");

        AnalyticsEvent.addEffectiveMeasureTracker(getActivity().getApplication(), "Alarm Listing page");

        // Send Value to Flurry analytics
        FlurryAgent.onPageView();

        // Registered here and unregistered in onPause, so the icon only reacts to broadcasts while
        // the fragment is resumed.
        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("UPDATE_NOTIFICATION"));

        // Update the notification icon to reflect the notification state
        if (mMenu != null) {
            if (AwUtils.isNotificationActive(getActivity())) {

                mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.notification_icon_new);
            } else {
                mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_action_notification_icon);
            }
        }
    }

    /**
     * Refreshes the notification icon from the current setting whenever an "UPDATE_NOTIFICATION"
     * broadcast arrives.
     */
    BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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

    /**
     * Reloads the alarms from the database and refreshes the list and its empty view
     */
    public void updateAlarmList() {
        // The database read runs on the calling thread. The data is handed to the adapter before
        // the refresh is posted to the UI thread.
        final List<Alarm> alarmList = AlarmDatabaseManager.getInstance(getActivity()).getAlarmList();
        mAlarmAdapter.setMathAlarms(alarmList);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAlarmAdapter.notifyDataSetChanged();
                // getView is null once the view has been destroyed, so the empty-view toggle is
                // skipped.
                if (getView() != null) {
                    if (alarmList.size() > 0) {
                        getView().findViewById(R.id.alarm_empty_view).setVisibility(View.INVISIBLE);
                    } else {
                        getView().findViewById(R.id.alarm_empty_view).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    class AddNewLocationEventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                Bundle arguments = new Bundle();
                // The add screen receives a fresh Alarm under the key "alarm" instead of an
                // existing one. Any failure in this handler is silently ignored.
                arguments.putSerializable("alarm", new Alarm());

                AwFragmentChangerNew.getInstance().changeFragment("add_alarm_fragment", arguments);

                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Alarm", "Add", "Clicked");

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reloads the whole list only to report its size as a string analytics value.
        String values = String.valueOf(AlarmDatabaseManager.getInstance(getActivity()).getAlarmList().size());
        AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Alarm", "List", values);
    }
}
