/*
 * Drives the alarm feature end to end through the home activity under Robolectric, checking both
 * the alarms stored by AlarmDatabaseManager and the AlarmManager entries that NewAlarmService sets
 * from them. The store helpers write alarms the way the add screen saves them, so a test can start
 * from a known list. Scheduling takes two routes: runAlarmService runs only the NewAlarmService
 * start that the app itself requested, while schedule runs the service directly with no screen
 * involved. A firing is simulated by sending a scheduled PendingIntent, after which the test waits
 * for a wake lock and then reads the dialog and the stub server's requests. Each lookup helper
 * calls settle before it reads a view or dialog.
 */
package com.quavabex.alarm;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.quavabex.AppHarness;
import com.quavabex.alarmview.AlarmAlertBroadcastReceiver;
import com.quavabex.alarmview.AlarmPreferencesFragment;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather alarm: list, add/edit, scheduling and the alarm firing, from the home screen. */
public class AlarmTest extends AppHarness {

    @Test
    public void listShowsSwitchesAndDeletesAlarms() throws Exception {
        // Stored inactive, so the first service run must set nothing; the test then switches it on
        // from the list and expects exactly one entry.
        Alarm stored = store(place(379), 6, 30, false, Alarm.Day.values());
        ActivityHome home = launchHome(379);
        // Opens the alarm list through the options menu item, not the drawer row used by
        // openFromDrawer.
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.menu_item_alarm));
        View list = shown(home, "list_alarm_fragment");
        String row = texts(list);
        // The row text is passed as the failure message, so a failing run shows what the row
        // actually drew.
        assertTrue(row, row.contains("06:30") && row.contains("مكة المكرمة") && row.contains("كل يوم"));
        // Opening the list starts the alarm service even with no active alarm, because
        // runAlarmService fails when it finds no such start.
        runAlarmService();
        assertTrue(alarms().isEmpty());

        // The row's seek_bar view acts as the on/off switch; the change must reach the database,
        // which is read back by id.
        list.findViewById(com.aw.framework.R.id.seek_bar).performClick();
        settle(400);
        assertTrue(AlarmDatabaseManager.getInstance(app).getAlarmById(stored.getId()).getAlarmActive());
        runAlarmService();
        assertEquals(1, alarms().size());

        // The row menu opens a confirmation AlertDialog, and its positive button deletes the
        // alarm.
        list.findViewById(R.id.imgMenuRow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(200);
        assertTrue(AlarmDatabaseManager.getInstance(app).getAlarmList().isEmpty());
        // With the last alarm gone the list shows its empty view, and a further service run must
        // leave no AlarmManager entry.
        assertEquals(View.VISIBLE, list.findViewById(R.id.alarm_empty_view).getVisibility());
        runAlarmService();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void addScreenStoresTheAlarmAndReturnsToTheList() throws Exception {
        ActivityHome home = launchHome(379);
        // Reaches the list through drawer row 5 instead of the options menu.
        openFromDrawer(home);
        shown(home, "list_alarm_fragment").findViewById(R.id.btnAddNewAlarm).performClick();
        View edit = shown(home, "add_alarm_fragment");
        // The edit screen starts on the home place, so that place's name must be among its texts.
        assertTrue(texts(edit).contains("مكة المكرمة"));
        TimePicker picker = (TimePicker) edit.findViewById(R.id.timePicker1);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(45);
        edit.findViewById(R.id.btnSetAlarmDays).performClick();
        AlertDialog days = (AlertDialog) dialog();
        // Clicking items 1 to 6 toggles them off, which leaves item 0 checked; the save below must
        // store that as SUNDAY alone.
        for (int d = 1; d < 7; d++) shadowOf(days).clickOnItem(d);   // all but Sunday off
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.btnSetAlarmRingTone).performClick();
        AlertDialog tones = (AlertDialog) dialog();
        // The first entry in the ringtone list is the default-tone label.
        assertEquals("النغمة الافتراضية", tones.getListView().getAdapter().getItem(0));
        shadowOf(tones).clickOnItem(0);
        tones.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowSettings.setCanDrawOverlays(true);
        AlarmPreferencesFragment screen = (AlarmPreferencesFragment) home.getSupportFragmentManager().findFragmentByTag("add_alarm_fragment");
        // The expected toast counts down from now, so it is computed before the click; if the
        // minute turns during the save, the toast may instead match a message computed afterwards,
        // hence the either-or check below.
        String before = Alarm.getTimeUntilNextAlarmMessage(app, screen.getMathAlarm());
        edit.findViewById(R.id.saveAlarm).performClick();
        List<Alarm> stored = AlarmDatabaseManager.getInstance(app).getAlarmList();
        assertEquals(1, stored.size());
        Alarm alarm = stored.get(0);
        assertEquals("07:45", alarm.getAlarmTimeString());
        assertEquals(Alarm.Day.SUNDAY, alarm.getDays()[0]);
        assertEquals(1, alarm.getDays().length);
        // The saved alarm keeps the id of the place the screen opened with.
        assertEquals(379, alarm.getLocationID());
        String toast = ShadowToast.getTextOfLatestToast();   // the time until the alarm, as it was at the click
        assertTrue(toast, toast.equals(before) || toast.equals(Alarm.getTimeUntilNextAlarmMessage(app, alarm)));
        // Saving returns to the list fragment, which must now show the new time.
        assertTrue(texts(shown(home, "list_alarm_fragment")).contains("07:45"));
        runAlarmService();
        // The new alarm is saved active, so the service sets exactly one entry.
        assertEquals(1, alarms().size());
    }

    @Test
    public void editOfAnAlarmWhosePlaceIsGoneSavesTheFirstPlace() throws Exception {
        ActivityHome home = launchHome(379);
        DatabaseManager places = DatabaseManager.getInstance(app);
        // Place 351 becomes both a geos location and a favourite, while 375 is added only as a
        // favourite.
        places.addGeosLocation(place(351));
        places.addFavoriteLocation(place(351));
        places.addFavoriteLocation(place(375));
        Alarm jeddah = store(place(375), 6, 30, true, Alarm.Day.values());   // a favourite, no longer a place
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.menu_item_alarm));
        // Tapping the row's right_view opens the edit screen for that row's alarm.
        shown(home, "list_alarm_fragment").findViewById(R.id.right_view).performClick();
        View edit = shown(home, "add_alarm_fragment");
        Spinner spinner = (Spinner) edit.findViewById(R.id.spinnerAlarmFavouriteLocations);
        // The favourites spinner holds exactly two entries.
        assertEquals(2, spinner.getCount());
        edit.findViewById(R.id.saveAlarm).performClick();
        List<Alarm> stored = AlarmDatabaseManager.getInstance(app).getAlarmList();
        assertEquals(1, stored.size());
        // The save updates the same row (same id) rather than adding one, and its location becomes
        // the spinner's first item.
        assertEquals(jeddah.getId(), stored.get(0).getId());
        assertEquals(((GeosGpsAutoCompleteEntity) spinner.getItemAtPosition(0)).getId(), stored.get(0).getLocationID());
    }

    @Test
    public void rescheduleSetsOneAlarmPerActiveAlarm() throws Exception {
        // One active and one inactive alarm: only the active one may get an entry.
        Alarm on = store(place(379), 6, 30, true, Alarm.Day.values());
        store(place(379), 8, 0, false, Alarm.Day.values());
        ActivityHome home = launchHome(379);
        openFromDrawer(home);
        NewAlarmService service = runAlarmService();
        // The service stops itself once it has scheduled.
        assertTrue(shadowOf(service).isStoppedBySelf());
        List<ScheduledAlarm> set = alarms();
        assertEquals(1, set.size());
        // The saved intent is the broadcast the entry will deliver; its component, action and
        // alarm-id extra tie the entry to the active alarm.
        Intent alert = shadowOf(set.get(0).operation).getSavedIntent();
        assertEquals(AlarmAlertBroadcastReceiver.class.getName(), alert.getComponent().getClassName());
        assertEquals(AlarmAlertBroadcastReceiver.ACTION_ALARM_ALERT, alert.getAction());
        assertEquals(on.getId(), alert.getIntExtra(AlarmAlertBroadcastReceiver.EXTRA_ALARM_ID, 0));
        // The trigger time must equal the alarm's own computed next time, to the millisecond.
        assertEquals(on.getNextAlarmTime().getTimeInMillis(), set.get(0).triggerAtTime);
    }

    @Test
    public void firedAlarmShowsTheWeatherUntilDismissed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        store(place(379), 6, 30, true, Alarm.Day.values());
        ActivityHome home = launchHome(379);
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.menu_item_alarm));
        runAlarmService();
        // The hour is read before firing, because the request path ends in the hour; if the hour
        // turns before the request, the path carries the next hour, taken modulo 24 so that 23
        // wraps to 0.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Sending the PendingIntent delivers the broadcast as AlarmManager would when the entry is
        // due.
        alarms().get(0).operation.send();
        // The alert's wake lock appearing, within 5000 ms, marks that the alert has started.
        assertTrue(waitFor(() -> ShadowPowerManager.getLatestWakeLock() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        // Besides the alarm time and the place name, the dialog must contain a word that the
        // server-failure test below expects to be absent, so it comes from the weather answer.
        assertTrue(shown, shown.contains("06:30") && shown.contains("مكة المكرمة") && shown.contains("النهار"));
        StubServer.Request request = server.lastRequest("/weather/notification");
        // The path is the place's weather id followed by the hour.
        String asked = "/weather/notification/" + place(379).getWeather_id() + "/";
        assertTrue(request.path, request.path.equals(asked + hour) || request.path.equals(asked + (hour + 1) % 24));
        assertEquals("ar", request.params.get("lang"));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void nextAlarmTimeFollowsTheRepeatDays() throws Exception {
        // Two times relative to now: two minutes ahead and two minutes back.
        Calendar later = Calendar.getInstance(), passed = Calendar.getInstance();
        later.add(Calendar.MINUTE, 2);
        passed.add(Calendar.MINUTE, -2);
        Alarm todayLater = store(place(379), later, dayOf(later));
        Alarm todayPassed = store(place(379), passed, dayOf(passed));
        // Active, no repeat days, and its time already passed today.
        Alarm noDays = store(place(379), passed);
        schedule();
        Map<Integer, Long> at = new HashMap<>();
        // Maps each entry's alarm-id extra to its trigger time, so the order of entries does not
        // matter.
        for (ScheduledAlarm a : alarms()) {
            at.put(shadowOf(a.operation).getSavedIntent().getIntExtra(AlarmAlertBroadcastReceiver.EXTRA_ALARM_ID, 0), a.triggerAtTime);
        }
        // A later time today on a repeat day fires today, at the start of that minute.
        assertEquals(minute(later, 0), (long) at.get(todayLater.getId()));
        // Passed today with only that weekday repeating, so the next firing is the same minute a
        // week on; for example, at 10:00:30 the passed time is 09:58, due at 09:58:00 seven days
        // later.
        assertEquals(minute(passed, 7), (long) at.get(todayPassed.getId()));
        // With no repeat days and the time passed, the alarm fires at that minute tomorrow.
        assertEquals(minute(passed, 1), (long) at.get(noDays.getId()));
    }

    @Test
    public void alarmSwitchedOffLosesItsEntryAndShowsNothing() throws Exception {
        Alarm alarm = store(place(379), 6, 30, true, Alarm.Day.values());
        schedule();
        // The entry's PendingIntent is kept so it can still be sent after the switch-off, like an
        // entry that was already due.
        PendingIntent entry = alarms().get(0).operation;
        alarm.setAlarmActive(false);
        AlarmDatabaseManager.getInstance(app).updateAlarm(alarm);
        schedule();
        assertTrue(alarms().isEmpty());
        // Delivering the stale broadcast must lead to no weather request at all, since the alarm
        // is now inactive.
        entry.send();
        settle(500);
        assertEquals(0, server.count("/weather/notification"));
    }

    @Test
    public void firedAlarmRingsWithoutTheWeatherWhenTheServerFails() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        store(place(379), 6, 30, true, Alarm.Day.values());
        schedule();
        // The server fails only after scheduling, so only the weather fetch at firing time fails.
        server.setFailing(true);
        alarms().get(0).operation.send();
        // The alert must still appear, though the wait allowed here is three times that of the
        // success case.
        assertTrue(waitFor(() -> ShadowPowerManager.getLatestWakeLock() != null, 15000));
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Time and place still show, but the word that comes from the weather answer must be
        // absent.
        assertTrue(shown, shown.contains("06:30") && shown.contains("مكة المكرمة") && !shown.contains("النهار"));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /** A stored alarm for that place, as the add screen stores it. */
    private Alarm store(GeosGpsAutoCompleteEntity place, int hour, int minute, boolean active, Alarm.Day... days) {
        // The time is zero-padded HH:mm, so 6 and 30 give 06:30, and the title joins the place's
        // two Arabic name parts with an Arabic comma.
        Alarm alarm = new Alarm();
        alarm.setAlarmTime(String.format("%02d:%02d", hour, minute));
        alarm.setAlarmActive(active);
        alarm.setDays(days);
        alarm.setPrefix(place.getPrefix());
        alarm.setLocationTitle(place.getCname_ar() + "، " + place.getLname_ar());
        alarm.setWeatherPointID(place.getWeather_id());
        alarm.setLocationID(place.getId());
        // addAlarm returns the new row id as a long; it is cast to int and set on the object so
        // tests can match it against intent extras.
        alarm.setId((int) AlarmDatabaseManager.getInstance(app).addAlarm(alarm));
        return alarm;
    }

    private Alarm store(GeosGpsAutoCompleteEntity place, Calendar time, Alarm.Day... days) {
        // Alarms stored through this overload are always active.
        return store(place, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true, days);
    }

    private static Alarm.Day dayOf(Calendar time) {
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives an index
        // from 0, which relies on Alarm.Day being ordered from Sunday; a Tuesday (3) gives index
        // 2.
        return Alarm.Day.values()[time.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    /** That time's minute, days later. */
    private static long minute(Calendar time, int days) {
        // A clone, so the caller's calendar is left unchanged.
        Calendar c = (Calendar) time.clone();
        // Seconds and milliseconds are zeroed because alarms are compared at the start of the
        // minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Adding to DAY_OF_MONTH rolls over month and year ends, so 31 January plus 1 gives 1
        // February.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    private void openFromDrawer(ActivityHome home) {
        ListView drawer = home.mDrawerList;
        // Row 5 is the alarm row, and it must already be laid out, since getChildAt returns null
        // for a position that has no child view.
        drawer.performItemClick(drawer.getChildAt(5), 5, drawer.getItemIdAtPosition(5));   // the alarm row
    }

    private void schedule() {
        // Creates and starts NewAlarmService with start id 1 directly, without needing the app to
        // have requested it.
        Robolectric.buildService(NewAlarmService.class).create().startCommand(0, 1);
    }

    private View shown(ActivityHome home, String tag) {
        settle(300);
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing or hidden fragment fails with its tag as the message.
        assertTrue(tag, fragment != null && fragment.isVisible());
        return fragment.getView();
    }

    private Dialog dialog() {
        settle(100);
        return ShadowDialog.getLatestDialog();
    }

    /** Runs, as the system does, the alarm service the app started; fails if it started none. */
    private NewAlarmService runAlarmService() {
        settle(300);
        NewAlarmService service = null;
        // Drains every pending start intent and runs only those aimed at NewAlarmService, each
        // with its own intent; the last one run is returned, and other started services are
        // discarded.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(NewAlarmService.class.getName())) {
                service = Robolectric.buildService(NewAlarmService.class, i).create().startCommand(0, 1).get();
            }
        }
        assertTrue("the alarm service was not started", service != null);
        return service;
    }

    private List<ScheduledAlarm> alarms() {
        // The entries currently set on the shadow AlarmManager, which tests use as the app's
        // scheduled alarms.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }
}
