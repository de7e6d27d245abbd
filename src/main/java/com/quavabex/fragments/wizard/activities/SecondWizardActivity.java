/*
 * Hosts the second wizard step, FragmentWizard2, giving it the location picked before, and
 * finishes itself on the ACTION_FINISH broadcast from FragmentWizard3.
 */
package com.quavabex.fragments.wizard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.fragments.wizard.FragmentWizard2;
import com.quavabex.fragments.wizard.FragmentWizard3;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.main_app.R;

public class SecondWizardActivity extends FragmentActivity {

    /**
     * Any ACTION_FINISH broadcast finishes this activity, removing it from the back stack at the
     * end of the wizard.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wizard);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);

        FragmentWizard2 wizard2 = new FragmentWizard2();
        // The starting intent must carry a Serializable "location_item" extra; with no extras at
        // all, getExtras() returns null and this line throws.
        wizard2.mGlobalFavouriteItem = (GeosGpsAutoCompleteEntity) getIntent().getExtras().getSerializable("location_item");
        getSupportFragmentManager().beginTransaction().replace(R.id.start_content_frame, wizard2).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.animator.pop_enter, R.animator.pop_exit);
        AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Wizard Select Location", "Alarm Wizard Back", "Location select W2");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register intent to finish this activity
        IntentFilter filter = new IntentFilter(FragmentWizard3.ACTION_FINISH);
        // Stays registered until onDestroy, so the broadcast still reaches this activity while
        // ThirdWizardActivity is in front.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // e.g. if the activity is destroyed without ever resuming; that case is ignored here.
        try {
            // unregister
            unregisterReceiver(receiver);
        } catch (Exception e) {}
    }
}
