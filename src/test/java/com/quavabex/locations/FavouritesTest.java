/*
 * Drives the favourite places screens of ActivityHome: the list reached from the places item, the
 * search box behind "add new location", and the add button. Each test launches home first, because
 * every helper reads the home field. Outcomes are read from DatabaseManager for the stored ids and
 * the selected place, from the current fragment tag of AwFragmentChangerNew, and from toasts and
 * dialogs. PlacesHarness supplies deviceLocation, pick and place, which set the device position,
 * choose a search suggestion and build a place entity.
 */
package com.quavabex.locations;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.parse.ParseInstallation;
import com.quavabex.alarm.Alarm;
import com.quavabex.alarm.AlarmDatabaseManager;
import com.quavabex.alarmview.AlarmServiceBroadcastReciever;
import com.quavabex.fragments.AwFragmentChangerNew;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends PlacesHarness {

    private ActivityHome home;

    /** Home's action-bar places item: the favourites list. */
    private ListView favourites() {
        // The places item is the one with the gps id; it opens the favourites list.
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.menu_item_gps));
        settle(300);
        return (ListView) home.findViewById(R.id.favourite_listview);
    }

    /** Favourites, then "add new location": the search box. */
    private AutoCompleteTextView search() {
        favourites();
        home.findViewById(R.id.lnrAddNewLocation).performClick();
        settle(300);
        return (AutoCompleteTextView) home.findViewById(R.id.txtFavouriteCountryFragmetSearch);
    }

    private void add() {
        home.findViewById(R.id.btnAddLocationToFavDbTable).performClick();
        settle(500);
    }

    private String screen() {
        // The current tag names the screen: "main_fragment", "list_favourite_fragment" or
        // "favourite_fragment_search".
        return AwFragmentChangerNew.getInstance().getCurrentTag();
    }

    private List<Integer> stored() {
        List<Integer> ids = new ArrayList<>();
        // Ids keep the database order, so the tests compare whole lists: 379 then 1101 after one
        // add.
        for (GeosGpsAutoCompleteEntity place : DatabaseManager.getInstance(app).getFavoriteLocationList()) ids.add(place.getId());
        return ids;
    }

    @Test
    public void placeFoundByGpsIsAddedAndShownAndBackReturnsToTheList() throws Exception {
        home = launchHome(379);
        search();
        // Back from the search box returns to the list, not to home.
        home.onBackPressed();
        settle(300);
        assertEquals("list_favourite_fragment", screen());
        home.findViewById(R.id.lnrAddNewLocation).performClick();
        settle(300);
        // A device position is set before the GPS button is pressed, so the lookup can fill the
        // box with the place name.
        deviceLocation(true, 31.95, 35.94);
        home.findViewById(R.id.imgBtnGoToFavourite).performClick();
        AutoCompleteTextView box = (AutoCompleteTextView) home.findViewById(R.id.txtFavouriteCountryFragmetSearch);
        assertTrue(waitFor(() -> box.getText().toString().equals("عمّان"), 5000));
        add();
        assertEquals("main_fragment", screen());
        // Adding switches home to the new place, which loads its ticker exactly once.
        assertTrue(waitFor(() -> server.count("/weather/home_ticker/1101/") == 1, 5000));
        assertEquals(Arrays.asList(379, 1101), stored());
        assertEquals(1101, DatabaseManager.getInstance(app).getSelectedLocation().getId());
        // The new place adds an "L_" channel with its id to the push installation.
        assertTrue(ParseInstallation.getCurrentInstallation().getList("channels").contains("L_1101"));
    }

    @Test
    public void choosingAPlaceShowsItAndDeletingItMovesTheSelectionAndDropsItsAlarms() throws Exception {
        home = launchHome(379);
        pick(search(), "Amm", 0);
        add();
        // An alarm tied to place 379 checks that deleting the place removes its alarms too.
        Alarm alarm = new Alarm();
        alarm.setLocationID(379);
        AlarmDatabaseManager.getInstance(app).addAlarm(alarm);
        int shown = server.count("/weather/home_ticker/379/");
        // Tapping the first row selects place 379, which brings home back and reloads its ticker
        // once.
        favourites().getChildAt(0).findViewById(R.id.txtFavCountryLocationSplitter).performClick();
        settle(300);
        assertEquals("main_fragment", screen());
        assertTrue(waitFor(() -> server.count("/weather/home_ticker/379/") == shown + 1, 5000));
        assertEquals(379, DatabaseManager.getInstance(app).getSelectedLocation().getId());

        ListView list = favourites();
        list.getChildAt(0).findViewById(R.id.imgRowMenu).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the place before anything is deleted.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("مكة المكرمة"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(300);
        // Deleting the selected place moves the selection to the remaining one and sends a
        // broadcast to the alarm receiver.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Collections.singletonList(1101), stored());
        assertEquals(1101, DatabaseManager.getInstance(app).getSelectedLocation().getId());
        assertEquals(0, AlarmDatabaseManager.getInstance(app).getAlarmList().size());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(AlarmServiceBroadcastReciever.class.getName())));
    }

    @Test
    public void theLastPlaceCannotBeDeleted() throws Exception {
        // English is set before launch so the refusal uses the English string, filled with
        // "Mecca".
        SettingsManager.getInstance(app).setLanguage(1);
        home = launchHome(379);
        favourites().getChildAt(0).findViewById(R.id.imgRowMenu).performClick();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.favourite_alert_delete_last_fav_location_en, "Mecca"), shadowOf(refusal).getMessage().toString());
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(300);
        assertEquals(Collections.singletonList(379), stored());
    }

    @Test
    public void addRefusesADuplicateAndAnEleventhPlace() throws Exception {
        home = launchHome(379);
        AutoCompleteTextView box = search();
        // Mecca is already stored, so the add is refused with a toast and the search screen stays.
        pick(box, "Mec", 0);
        add();
        assertEquals(app.getString(R.string.favourite_location_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("favourite_fragment_search", screen());
        // Nine copies of place 351 with ids 9001 to 9009 plus the stored 379 make 10 places, the
        // number the next add must not exceed.
        for (int id = 9001; id <= 9009; id++) {
            GeosGpsAutoCompleteEntity other = place(351);
            other.setId(id);
            DatabaseManager.getInstance(app).addFavoriteLocation(other);
        }
        pick(box, "Amm", 0);
        add();
        assertEquals(app.getString(R.string.favourite_exced_limit), ShadowToast.getTextOfLatestToast());
        assertEquals("favourite_fragment_search", screen());
        // The refused add leaves the count at 10.
        assertEquals(10, stored().size());
    }

    @Test
    public void addWithTypedTextNotPickedGoesNowhere() throws Exception {
        home = launchHome(379);
        AutoCompleteTextView box = search();
        // Typed text without a picked suggestion is rejected with a validation toast, and nothing
        // is stored.
        box.setText("Amman");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.favourite_validate_favourite_item_message), ShadowToast.getTextOfLatestToast());
        assertEquals("favourite_fragment_search", screen());
        assertEquals(Collections.singletonList(379), stored());
    }
}
