/*
 * Shows a long toast whenever the attached view is clicked; the activity serves only as the
 * toast's context.
 */
package com.quavabex.main_app;

import android.view.View;
import android.widget.Toast;

class FabClickListener implements View.OnClickListener {
    final ActivityCrowed activity;

    FabClickListener(ActivityCrowed activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, "Fab clicked", Toast.LENGTH_LONG).show();
    }
}
