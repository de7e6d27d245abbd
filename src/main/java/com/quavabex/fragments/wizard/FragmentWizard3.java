/*
 * Final wizard screen: a click on the goToApp view saves the chosen location as favourite and
 * selected, registers for push messages with that location, subscribes Parse channels, creates an
 * alarm if one was given, then opens ActivityHome and closes the wizard. ThirdWizardActivity sets
 * the location, alarm and time in the public fields before it commits the fragment, and the
 * retained instance keeps them. Before finishing its own host activity, the click broadcasts
 * ACTION_FINISH, which the earlier wizard activities listen for.
 */
package com.quavabex.fragments.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavabex.alarm.Alarm;
import com.quavabex.alarmview.AlarmPreferencesFragment;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.framework.callbacks.GCMInterface;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GoogleGCMEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwGcmHelper;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.GCMIntentService;
import com.quavabex.main_app.R;
import com.quavabex.parse.ParseHelper;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class FragmentWizard3 extends Fragment {

    /**
     * Location picked earlier in the wizard; ThirdWizardActivity replaces this default with its
     * "location_item" extra before the fragment is attached.
     */
    public GeosGpsAutoCompleteEntity mGlobalFavouriteItem = new GeosGpsAutoCompleteEntity();
    /**
     * Alarm to create on finish; null means the click creates none.
     */
    public Alarm mAlarmObj = null;
    /**
     * Broadcast action that FirstWizardActivity and SecondWizardActivity receive to finish
     * themselves.
     */
    public static final String ACTION_FINISH = "com.quavabex.fragments.wizard.FINISH_WIZARD_ACTIVITIES";

    /**
     * Takes the alarm and creates it through createAlarmExternally; createAlarm does nothing while
     * this is null.
     */
    public AlarmPreferencesFragment mAlarmPrefActivity = null;
    /**
     * Alarm time passed to createAlarm; each is 0 when ThirdWizardActivity found no matching
     * extra.
     */
    public int hour, min, sec;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields above are set directly rather than through arguments, so a recreated fragment
        // would lose them; retaining the instance keeps them across a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView has already returned the layout; both
        // layouts must contain goToApp or setOnClickListener throws.
        LinearLayout goToApp = (LinearLayout) getView().findViewById(R.id.goToApp);
        goToApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the try block, so the click is recorded even if a later step
                // throws.
                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Wizard Finish", "Go to app", "Clicked");
                try {
                    String titleText;
                    Bundle bundle = new Bundle();
                    // The title joins getLname_* and getCname_* in the app language, e.g. "A" and
                    // "B" give "A, B" in English; Arabic uses the Arabic comma U+060C.
                    if (AwUtils.isEnglishLanguage(getActivity())) {
                        titleText = mGlobalFavouriteItem.getLname_en() + ", " + mGlobalFavouriteItem.getCname_en();
                    } else {
                        titleText = mGlobalFavouriteItem.getLname_ar() + "\u060c " + mGlobalFavouriteItem.getCname_ar();
                    }

                    bundle.putString("TITLE", titleText);

                    bundle.putString("WEATHER_ID", mGlobalFavouriteItem.getWeather_id());


                    // Stores the title, weather id and the location id turned into text (id + "")
                    // as the last selected location.
                    AWSharedPrereferance.setLastSelectedLocationTitleAndWeatherID(getActivity(), titleText, mGlobalFavouriteItem.getWeather_id(), mGlobalFavouriteItem.getId() + "");

                    mGlobalFavouriteItem.setIsSelected(true);
                    // Points the entity's item field at itself; saveNewLocation below writes
                    // getItem() to the database.
                    mGlobalFavouriteItem.item = mGlobalFavouriteItem;

                    GoogleGCMEntity gcmEntity = new GoogleGCMEntity();
                    gcmEntity.setOnInstallation(true);
                    gcmEntity.setGcmUid(null);
                    gcmEntity.setGeosItem(mGlobalFavouriteItem);
                    // Copies the location and install flag into GCMIntentService's static fields
                    // before registration starts; the GCM uid stays null.
                    GCMIntentService.item = gcmEntity.getGeosItem();
                    GCMIntentService.onInstallation = gcmEntity.isOnInstallation();
                    AwGcmHelper.register(getActivity(), gcmEntity, new GCMInterface() {
                        @Override
                        public void onGCMFinish(int statusCode, Exception e) {
                            // as GCMIntentService: only no connection (404) or a local failure (502) is told
                            if (statusCode == 404 || statusCode == 502) ConnectionDetector.showAlertDialog(getActivity());
                        }
                    }, gcmEntity.isOnInstallation());

                    // Saved before the Parse subscription and the selected-location update, which
                    // both use the same entity and its id.
                    saveNewLocation(mGlobalFavouriteItem);


                    ParseHelper.subscribeChannelsByLocation(mGlobalFavouriteItem);

                    DatabaseManager.getInstance(getActivity()).updateSelectedLocation(mGlobalFavouriteItem.getId(), mGlobalFavouriteItem.weather_id);

                    // Create alarm if exists
                    if (mAlarmObj != null) createAlarm(hour, min, sec);

                    AWSharedPrereferance.setSkipWeather(getActivity(), true);

                    ParseHelper.setLanguage(SettingsManager.getInstance(getActivity()).getLocale());
                    ParseHelper.registerUserData(getActivity());

                    // ActivityHome receives the TITLE and WEATHER_ID extras built above.
                    Intent intent = new Intent(getActivity(), ActivityHome.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // finish
                    getActivity().sendBroadcast(new Intent(ACTION_FINISH));
                    // The earlier wizard activities close through their receivers; the host
                    // ThirdWizardActivity has no receiver, so it is finished here.
                    getActivity().finish();


                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default layout is used unless the app language is English, in which case the English
        // layout replaces it.
        View view = inflater.inflate(R.layout.fragment_wizard_3_new, container, false);

        if (AwUtils.isEnglishLanguage(getActivity())) {
            view = inflater.inflate(R.layout.fragment_wizard_3_new_en, container, false);
        }

        return view;
    }

    /**
     * Writes itemTemp.getItem() both as a favourite location and as a geos location.
     */
    private void saveNewLocation(GeosGpsAutoCompleteEntity itemTemp) {
        DatabaseManager databaseInstance = DatabaseManager.getInstance(getActivity());
        databaseInstance.addFavoriteLocation(itemTemp.getItem());
        databaseInstance.addGeosLocation(itemTemp.getItem());
    }

    /**
     * Called only when mAlarmObj is non-null; hands the alarm to the preferences fragment, then
     * creates it for the chosen location at the given time.
     */
    private void createAlarm(int hour, int min, int sec) {
        try {
            if (null != mAlarmPrefActivity) {
                mAlarmPrefActivity.setMathAlarm(mAlarmObj);
                mAlarmPrefActivity.createAlarmExternally(mGlobalFavouriteItem, getActivity(), hour, min, sec);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports this screen to Google Analytics as "Setup completed W4" and counts a Flurry page
        // view each time the fragment resumes.
        EasyTracker.getInstance(getActivity()).set("&cd", "Setup completed W4");
        EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());

        FlurryAgent.onPageView();
    }
}
