/*
 * Base fragment that supplies a no-op New Relic trace hook and reports start and stop to
 * ApplicationStateMonitor. It also offers two ways to broadcast to AlarmServiceBroadcastReciever
 * so that alarms are re-evaluated.
 */
package com.quavabex.alarmview;

import android.support.v4.app.Fragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

/**
 * Fragment helper functions for rescheduling alarms
 */
@Instrumented
public class AlarmFragmentHelper extends Fragment implements TraceFieldInterface {

    // Required by TraceFieldInterface
    @Override
    public void _nr_setTrace(Trace trace) {
    }

    /**
     * Uses getActivity(). When the fragment is detached, the resulting exception is swallowed and
     * nothing is sent.
     */
    public void callMathAlarmScheduleService() {
        // Have the Alarm Service re-evaluate the set alarms.
        try {
            Intent mathAlarmServiceIntent = new Intent(
                    getActivity(),
                    AlarmServiceBroadcastReciever.class);
            getActivity().sendBroadcast(mathAlarmServiceIntent, null);
        } catch (Exception e) {
        }
    }

    /**
     * Same broadcast, but through an activity given by the caller, for use when the fragment's own
     * activity may be unavailable.
     */
    public void callMathAlarmScheduleService(FragmentActivity context) {
        // Have the Alarm Service re-evaluate the set alarms.
        try {
            Intent mathAlarmServiceIntent = new Intent(
                    context,
                    AlarmServiceBroadcastReciever.class);
            context.sendBroadcast(mathAlarmServiceIntent, null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reporting each start and stop lets the monitor follow whether the app is visible.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
