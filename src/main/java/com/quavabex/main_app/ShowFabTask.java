/*
 * Runnable that calls showFab on the held activity, so the call can be posted.
 */
package com.quavabex.main_app;

class ShowFabTask implements Runnable {
    final ActivityCrowed activity;

    ShowFabTask(ActivityCrowed activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.showFab();
    }
}
