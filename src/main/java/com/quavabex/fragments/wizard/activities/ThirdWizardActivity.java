/*
 * Hosts the last wizard step: builds a FragmentWizard3, fills its public fields from the intent
 * extras and shows it in start_content_frame.
 */
package com.quavabex.fragments.wizard.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavabex.alarm.Alarm;
import com.quavabex.alarmview.AlarmPreferencesFragment;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.fragments.wizard.FragmentWizard3;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.main_app.R;

public class ThirdWizardActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wizard);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);

        // The fields are set before commit, so they are in place when the fragment's views and
        // click handler are created; a missing "alarm_object" leaves mAlarmObj null and no alarm
        // is created, and a missing hour, min or sec reads as 0.
        FragmentWizard3 wizard3 = new FragmentWizard3();
        wizard3.mGlobalFavouriteItem = (GeosGpsAutoCompleteEntity) getIntent().getExtras().getSerializable("location_item");
        wizard3.mAlarmObj = (Alarm) getIntent().getExtras().getSerializable("alarm_object");
        wizard3.hour = getIntent().getExtras().getInt("hour");
        wizard3.min = getIntent().getExtras().getInt("min");
        wizard3.sec = getIntent().getExtras().getInt("sec");
        // A fresh AlarmPreferencesFragment is passed in only to create the alarm; it is not added
        // to the fragment manager here.
        wizard3.mAlarmPrefActivity = new AlarmPreferencesFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.start_content_frame, wizard3).commit();
    }

    @Override
    public void onBackPressed() {
        // This activity registers no finish receiver; FragmentWizard3 finishes it directly after
        // starting ActivityHome.
        super.onBackPressed();

        overridePendingTransition(R.animator.pop_enter, R.animator.pop_exit);
        AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Wizard Select Location", "Wizard Back", "Alarm set W3");
    }
}
