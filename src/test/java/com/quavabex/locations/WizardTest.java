/*
 * Drives the three-step setup wizard from the program's start through real view clicks: the
 * language, a place found by typing or by the device's location, the alarm time and days, and the
 * finishing step. Each test begins with placeScreen, which also stores the language screen in
 * wizard. Place picks go through pick and deviceLocation. Results are read back from the intents
 * each screen starts, from the request log of the harness server, and from the stores the finish
 * step writes. alarmSet needs the place screen that placeScreen returns, so it must be called
 * after placeScreen.
 */
package com.quavabex.locations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.parse.ParseInstallation;
import com.quavabex.alarm.Alarm;
import com.quavabex.alarm.AlarmDatabaseManager;
import com.quavabex.alarmview.AlarmServiceBroadcastReciever;
import com.quavabex.fragments.wizard.activities.FirstWizardActivity;
import com.quavabex.fragments.wizard.activities.SecondWizardActivity;
import com.quavabex.fragments.wizard.activities.ThirdWizardActivity;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.main_app.ActivityAppWizard;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WizardTest extends PlacesHarness {

    /**
     * The first screen the program opens, kept so the finish test can check that it has finished
     * too, not just the three wizard steps.
     */
    private Activity wizard;

    /** From the program's start: the language screen, English picked, the place screen. */
    private FirstWizardActivity placeScreen() {
        // A fresh start must land on the language screen; every later step depends on it.
        wizard = launch();
        assertTrue(wizard instanceof ActivityAppWizard);
        wizard.findViewById(R.id.english_button).performClick();
        // The English button starts the place screen. follow is given the class the click should
        // start, and its result is the screen the tests drive.
        return follow(FirstWizardActivity.class);
    }

    private AutoCompleteTextView box(Activity screen) {
        return (AutoCompleteTextView) screen.findViewById(R.id.txtAutoCompleteWizerd);
    }

    private static int placeId(Intent intent) {
        // The chosen place travels between screens as the serialized entity under "location_item".
        // Tests compare only its id, for example 1101 for the "Amman" suggestion.
        return ((GeosGpsAutoCompleteEntity) intent.getSerializableExtra("location_item")).getId();
    }

    @Test
    public void languagePickStoresItAndOpensThePlaceScreen() {
        FirstWizardActivity first = placeScreen();
        // The pick is stored twice, as language 1 and as locale "en". The resources' configuration
        // is switched as well, so the English label of the location button is what shows on
        // screen.
        assertEquals(1, SettingsManager.getInstance(app).getLanguage());
        assertEquals("en", SettingsManager.getInstance(app).getLocale());
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(texts(first.getWindow().getDecorView()).contains(app.getString(R.string.find_by_gps_en)));
    }

    @Test
    public void suggestionPickedAndDoneOpensTheAlarmScreenWithIt() {
        AutoCompleteTextView box = box(placeScreen());
        pick(box, "Amm", 0);
        // Exactly one autocomplete request is made for the typed text, with the text placed inside
        // the path.
        assertEquals(1, server.count("/geos/autoComplete/Amm/-1"));
        assertEquals("Amman", box.getText().toString());
        // The keyboard's Done key works like Next: it starts the alarm screen, which carries the
        // picked place.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1101, placeId(follow(SecondWizardActivity.class).getIntent()));
    }

    @Test
    public void placeTypedInArabicIsSearchedAndOffered() {
        AutoCompleteTextView box = box(placeScreen());
        box.requestFocus();
        box.setText("مكة");
        assertTrue(waitFor(() -> server.count("/geos/autoComplete/") == 1, 5000));
        // The path is compared with the raw Arabic text, so the search term reaches the server as
        // it was typed.
        assertEquals("/geos/autoComplete/مكة/-1", server.lastRequest("/geos/autoComplete/").path);
        assertTrue(waitFor(() -> box.getAdapter().getCount() > 0, 5000));
        assertEquals(379, ((GeosGpsAutoCompleteEntity) box.getAdapter().getItem(0)).getId());
    }

    @Test
    public void gpsFindsTheNearestPlace() {
        FirstWizardActivity first = placeScreen();
        // The fix is set before the tap, so the app finds location switched on and a last known
        // fix when it asks.
        deviceLocation(true, 32.54, 35.86);
        first.findViewById(R.id.imgBtnFindByGpsWizerd).performClick();
        assertTrue(waitFor(() -> box(first).getText().toString().equals("Irbid"), 5000));
        // The fix's coordinates show up in the elevation request's query, which proves the lookup
        // used the device's fix.
        assertTrue(server.lastRequest("/elevation/json").query.contains("32.54,35.86"));
        first.findViewById(R.id.goToStep2).performClick();
        assertEquals(1125, placeId(follow(SecondWizardActivity.class).getIntent()));
    }

    @Test
    public void locationOffShowsOnlyTheSettingsAlertThenFindsThePlaceWhenSwitchedOn() {
        FirstWizardActivity first = placeScreen();
        // With location off, the same tap must stop at the alert.
        deviceLocation(false, 25.08, 55.31);
        first.findViewById(R.id.imgBtnFindByGpsWizerd).performClick();
        settle(300);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.location_settings_message_en), shadowOf(alert).getMessage().toString());
        // While location is off, no elevation request may be sent.
        assertEquals(0, server.count("/elevation"));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        // The alert's positive button opens the system location settings for a result, so the
        // screen learns when the user comes back.
        Intent settings = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        deviceLocation(true, 25.08, 55.31);
        // Location is switched on before the result arrives. A cancelled result is enough for the
        // screen to run the lookup again and find "Dubai".
        shadowOf(first).receiveResult(settings, Activity.RESULT_CANCELED, null);
        settle(2100);
        assertTrue(waitFor(() -> box(first).getText().toString().equals("Dubai"), 5000));
    }

    @Test
    public void nextWithoutAPickedPlaceGoesNowhere() {
        FirstWizardActivity first = placeScreen();
        first.findViewById(R.id.goToStep2).performClick();
        // Next with an empty box only shows the validation toast.
        assertEquals(app.getString(R.string.favourite_validate_favourite_item_message_en), ShadowToast.getTextOfLatestToast());
        pick(box(first), "Amm", 0);
        // Editing the text after a pick leaves a box that no longer matches a suggestion, so Next
        // must refuse again.
        box(first).setText("Ammanx");
        // The toast is cleared so that the second check reads a new toast, not the first one.
        ShadowToast.reset();
        first.findViewById(R.id.goToStep2).performClick();
        assertEquals(app.getString(R.string.favourite_validate_favourite_item_message_en), ShadowToast.getTextOfLatestToast());
        // Neither tap on Next may have started any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** On the alarm screen: the time set, the repeat days chosen without Friday and Saturday. */
    private SecondWizardActivity alarmSet(FirstWizardActivity first) {
        pick(box(first), "Amm", 0);
        first.findViewById(R.id.goToStep2).performClick();
        SecondWizardActivity second = follow(SecondWizardActivity.class);
        // The alarm screen gets time to lay out before its picker and days dialog are used.
        settle(1200);
        TimePicker time = (TimePicker) second.findViewById(R.id.timePicker1);
        time.setHour(6);
        time.setMinute(45);
        second.findViewById(R.id.txtWizerdStep2SelectAlarmDays).performClick();
        settle(300);
        android.support.v7.app.AlertDialog days = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = days.getListView();
        assertEquals(7, list.getCount());
        // Rows 5 and 6 are the last two days. Tapping them leaves Sunday to Thursday, which shows
        // that every row starts ticked.
        list.performItemClick(list.getChildAt(5), 5, 5);
        list.performItemClick(list.getChildAt(6), 6, 6);
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        return second;
    }

    private static List<Alarm.Day> weekdays() {
        // Order matters: assertEquals compares lists, so getDays must return the days in this
        // Sunday-first order.
        return Arrays.asList(Alarm.Day.SUNDAY, Alarm.Day.MONDAY, Alarm.Day.TUESDAY, Alarm.Day.WEDNESDAY, Alarm.Day.THURSDAY);
    }

    @Test
    public void alarmNextCarriesTheAlarmAndSkipCarriesNone() {
        SecondWizardActivity second = alarmSet(placeScreen());
        second.findViewById(R.id.goToStep3).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdWizardActivity.class.getName(), next.getComponent().getClassName());
        // Next carries the alarm, plus the hour and minute as separate extras, plus the place.
        assertEquals(weekdays(), Arrays.asList(((Alarm) next.getSerializableExtra("alarm_object")).getDays()));
        assertEquals(6, next.getIntExtra("hour", -1));
        assertEquals(45, next.getIntExtra("min", -1));
        assertEquals(1101, placeId(next));
        // getNextStartedActivity has consumed Next's intent, so this one is Skip's. It carries the
        // same place and no alarm.
        second.findViewById(R.id.btnSkipAlarm).performClick();
        Intent skip = shadowOf(app).getNextStartedActivity();
        assertNull(skip.getSerializableExtra("alarm_object"));
        assertEquals(1101, placeId(skip));
    }

    @Test
    public void afterSkipAndBackTheDaysDialogOpensAndNextCarriesTheAlarmWithThePickedTime() {
        SecondWizardActivity second = alarmSet(placeScreen());
        second.findViewById(R.id.btnSkipAlarm).performClick();
        ThirdWizardActivity third = follow(ThirdWizardActivity.class);
        // Going back from the third screen and closing it returns control to the alarm screen,
        // which was never finished.
        third.onBackPressed();
        close(third);
        second.findViewById(R.id.txtWizerdStep2SelectAlarmDays).performClick();
        settle(300);
        android.support.v7.app.AlertDialog days = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(days.isShowing());
        assertEquals(7, days.getListView().getCount());
        // Confirming the dialog without changes must keep the earlier day choice and the 6:45
        // time, so Skip must not have cleared them.
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        second.findViewById(R.id.goToStep3).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(weekdays(), Arrays.asList(((Alarm) next.getSerializableExtra("alarm_object")).getDays()));
        assertEquals(6, next.getIntExtra("hour", -1));
        assertEquals(45, next.getIntExtra("min", -1));
    }

    @Test
    public void finishStoresThePlaceAndAlarmThenOpensHomeAndClosesTheWizard() {
        FirstWizardActivity first = placeScreen();
        SecondWizardActivity second = alarmSet(first);
        second.findViewById(R.id.goToStep3).performClick();
        ThirdWizardActivity third = follow(ThirdWizardActivity.class);
        third.findViewById(R.id.goToApp).performClick();
        // The intent is only peeked, not consumed, so that follow can still open home at the end.
        Intent home = shadowOf(app).peekNextStartedActivity();
        assertEquals("1101", home.getStringExtra("WEATHER_ID"));
        assertEquals("Amman, Jordan", home.getStringExtra("TITLE"));
        // The screens finish after the click returns, so the test settles before checking them.
        settle(300);
        assertTrue(wizard.isFinishing() && first.isFinishing() && second.isFinishing() && third.isFinishing());
        DatabaseManager db = DatabaseManager.getInstance(app);
        assertEquals(1101, db.getFavoriteLocationList().get(0).getId());
        assertEquals(1101, db.getSelectedLocation().getId());
        // The installation's channel list must contain all three channels built for the place.
        assertTrue(ParseInstallation.getCurrentInstallation().getList("channels").containsAll(Arrays.asList("C_11", "W_1101", "L_1101")));
        List<Alarm> alarms = AlarmDatabaseManager.getInstance(app).getAlarmList();
        assertEquals(1, alarms.size());
        assertEquals(1101, alarms.get(0).getLocationID());
        assertEquals(weekdays(), Arrays.asList(alarms.get(0).getDays()));
        assertEquals(6, alarms.get(0).getAlarmTime().get(Calendar.HOUR_OF_DAY));
        // The alarm is handed to the alarm receiver by an explicit broadcast; broadcasts with no
        // component are skipped.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(AlarmServiceBroadcastReciever.class.getName())));
        // The flag is stored as true once the wizard completes.
        assertTrue(AWSharedPrereferance.getWeatherWizerdOnStart(app));
        follow(ActivityHome.class);
        // Home, once opened, asks once for the ticker of the chosen place.
        assertTrue(waitFor(() -> server.count("/weather/home_ticker/1101/") == 1, 5000));
    }
}
