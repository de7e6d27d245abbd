/*
 * Hosts the first location step, FragmentWizard1, in start_content_frame with the wizard
 * transition, and finishes itself when FragmentWizard3 broadcasts ACTION_FINISH.
 */
package com.quavabex.fragments.wizard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.fragments.wizard.FragmentWizard1;
import com.quavabex.fragments.wizard.FragmentWizard3;
import com.quavabex.main_app.R;

public class FirstWizardActivity extends FragmentActivity {

    /**
     * Any matching broadcast closes this activity, so it leaves the back stack once the wizard
     * completes.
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
        getSupportFragmentManager().beginTransaction().replace(R.id.start_content_frame, new FragmentWizard1()).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first; the pop transition and the back event are applied as
        // this screen leaves.
        super.onBackPressed();

        overridePendingTransition(R.animator.pop_enter, R.animator.pop_exit);
        AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Wizard Select Location", "Wizard Back", "Language select W1");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register intent to finish this activity
        IntentFilter filter = new IntentFilter(FragmentWizard3.ACTION_FINISH);
        // Registered in onResume but removed only in onDestroy, so the receiver stays active while
        // later wizard activities cover this one, which is when the finish broadcast is sent.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregister finish-this activity intent
        unregisterReceiver(receiver);
    }
}
