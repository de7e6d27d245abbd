/*
 * Exercises the settings, About and content web view screens on top of AppHarness, mostly starting
 * from launchHome(379). A settings test opens the options menu's settings item, clicks a row to
 * open its AlertDialog, picks in the dialog's list and presses the positive button. It then reads
 * the result back from SettingsManager, DatabaseManager or the Parse installation's channels. The
 * About and terms tests drive the drawer and check the WebView in main_content, the dialogs and
 * the toasts the update check shows. Helpers flatten lists into "|"-joined text so a whole list
 * compares as one string.
 */
package com.quavabex.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.quavabex.AppHarness;
import com.quavabex.fragments.FragmentContentWebView;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.main_app.ActivityContentWebView;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.R;
import com.quavabex.parse.ParseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppHarness {

    /**
     * The terms page loaded while the app is in Arabic, the language launchHome leaves it in.
     */
    private static final String TERMS_AR = "http://assets.forecast-service.example/terms/ar.html";

    @Test
    public void englishChosenInSettingsRestartsHomeInEnglish() throws Exception {
        ActivityHome home = launchHome(379);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A notification already showing, to check that changing language cancels it.
        notifications.notify(5, new Notification());
        menuItem(home, R.id.menu_item_settings);
        // Row 1 of the language dialog is English, stored as language 1.
        dialog(home.findViewById(R.id.language_view)).getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);

        // The choice reaches both the stored setting and the Parse installation's lang.
        assertEquals(1, SettingsManager.getInstance(app).getLanguage());
        assertEquals("en", ParseInstallation.getCurrentInstallation().getString("lang"));
        assertEquals(0, shadowOf(notifications).size());
        // Home finishes itself and a new ActivityHome starts, whose drawer rows and menu titles
        // must be English.
        assertTrue(home.isFinishing());
        ActivityHome english = follow(ActivityHome.class);
        settle(300);
        assertEquals("Home|Favourites|Hour by hour|Lifestyle|Alarm|About|", rows(english.mDrawerList));
        assertEquals("Settings", shadowOf(english).getOptionsMenu().findItem(R.id.menu_item_settings).getTitle());
    }

    @Test
    public void notificationsDialogStoresThePlaceChoiceAndItsChannels() throws Exception {
        ActivityHome home = launchHome(379);
        menuItem(home, R.id.menu_item_settings);
        ListView places = places(home);
        // One row per stored place, with newlines removed and each row followed by "|".
        assertEquals("مكة المكرمة\u060c المملكة العربية السعودية|", rows(places));
        // A place starts with notifications on.
        assertTrue(places.isItemChecked(0));
        // Unticking and saving turns the place's notifications off in the database and
        // unsubscribes every one of its channels.
        toggleAndSave(places, "مكة");
        assertFalse(DatabaseManager.getInstance(app).getGeosLocationList().get(0).isEnableNotification());
        assertTrue(channels().isEmpty());

        places = places(home);
        assertFalse(places.isItemChecked(0));
        // Ticking it again subscribes the same four channels back.
        toggleAndSave(places, "مكة");
        assertEquals(setOf("C_21", "W_379", "A_212", "L_379"), channels());
    }

    @Test
    public void aPlaceSwitchedOffStaysUnsubscribedWhenTheNextStartSyncsThePlaces() throws Exception {
        ActivityHome home = launchHome(379);
        menuItem(home, R.id.menu_item_settings);
        toggleAndSave(places(home), "مكة");
        close(home);

        int syncs = server.count("/sync/mobile/locations");
        // Resetting the DFP last sync to "0" makes the next start sync the places with the server,
        // which shows as one more /sync/mobile/locations request.
        AWSharedPrereferance.setDFPLastSyncWithServer(app, "0");
        assertTrue(launch() instanceof ActivityHome);
        assertEquals(syncs + 1, server.count("/sync/mobile/locations"));
        // The sync must not subscribe the switched-off place again.
        assertEquals(setOf(), channels());
    }

    @Test
    public void aPlaceSwitchedOffLosesOnlyTheChannelsNoOtherEnabledPlaceShares() throws Exception {
        ActivityHome home = launchHome(379);
        // a second Saudi place, stored and subscribed as the add-location screen does
        GeosGpsAutoCompleteEntity riyadh = place(351);
        DatabaseManager.getInstance(app).addFavoriteLocation(riyadh);
        DatabaseManager.getInstance(app).addGeosLocation(riyadh);
        ParseHelper.subscribeChannelsByLocation(riyadh);
        menuItem(home, R.id.menu_item_settings);

        // Switching Makkah off drops only its own three channels; C_21 stays because Riyadh, still
        // on, uses it too.
        toggleAndSave(places(home), "مكة");
        assertEquals(setOf("C_21", "W_351", "A_201", "L_351"), channels());
        // With no place left on, C_21 goes as well.
        toggleAndSave(places(home), "الرياض");
        assertTrue(channels().isEmpty());
    }

    @Test
    public void aboutShowsTheVersionFindsTheStoreUpdateAndOpensTheTerms() throws Exception {
        ActivityHome home = launchHome(379);
        // Drawer position 6 opens About.
        home.mDrawerList.performItemClick(null, 6, 6);
        settle(300);
        assertEquals("1.0", ((TextView) home.findViewById(R.id.version_name)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.version_number)).getText().toString());

        // The update check looks the package up in the store; with the server's default answer it
        // shows the "Update available" dialog.
        home.findViewById(R.id.update_button).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Update available".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()), 5000));
        // The store lookup sends the app's package name as id.
        assertEquals("com.quavabex.main_app", server.lastRequest("/store/apps/details").params.get("id"));

        home.findViewById(R.id.txtCopyRights).performClick();
        settle(300);
        assertEquals(TERMS_AR, shadowOf(webView(home)).getLastLoadedUrl());
    }

    @Test
    public void updateCheckUpToDateOrStoreDownShowsItsToast() throws Exception {
        ActivityHome home = launchHome(379);
        menuItem(home, R.id.menu_item_refresh);
        // A store version equal to the installed 1.0 means up to date.
        server.setStoreVersion("com.quavabex.main_app", "1.0");
        home.findViewById(R.id.update_button).performClick();
        assertTrue(waitFor(() -> app.getString(R.string.up_to_date).equals(ShadowToast.getTextOfLatestToast()), 5000));

        // With every request failing, the check shows the connection error toast and leaves no
        // animation on the update icon.
        server.setFailing(true);
        home.findViewById(R.id.update_button).performClick();
        assertTrue(waitFor(() -> app.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(null, home.findViewById(R.id.update_icon).getAnimation());
    }

    @Test
    public void drawerCopyrightOpensTheTermsPageOrTheOfflinePage() throws Exception {
        ActivityHome home = launchHome(379);
        home.findViewById(R.id.txtCopyRights).performClick();
        settle(300);
        assertTrue(fragment(home) instanceof FragmentContentWebView);
        assertEquals(TERMS_AR, shadowOf(webView(home)).getLastLoadedUrl());

        menuItem(home, R.id.menu_item_refresh);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        home.findViewById(R.id.txtCopyRights).performClick();
        settle(300);
        assertEquals(app.getString(R.string.dialog_internet_connection_title),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(shadowOf(webView(home)).getLastLoadDataWithBaseURL().data.contains("Please check your internet connection."));
    }

    @Test
    public void contentWebViewLoadsItsLinkAndSharesIt() throws Exception {
        String link = "http://cds.forecast-service.example/content/rain-in-riyadh";
        // A mail activity that accepts text/plain ACTION_SEND, so the share submenu has an app to
        // pick.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, sends);
        Intent open = new Intent(app, ActivityContentWebView.class).putExtra("LINK", link).putExtra("shareTitle", "Rain");

        ActivityContentWebView page = Robolectric.buildActivity(ActivityContentWebView.class, open).setup().get();
        assertEquals(link, shadowOf(webView(page)).getLastLoadedUrl());
        Menu menu = shadowOf(page).getOptionsMenu();
        // Opening share fills its submenu with the apps that accept the send; item 0 is the mail
        // activity.
        menu.performIdentifierAction(R.id.menu_item_share, 0);
        SubMenu apps = menu.findItem(R.id.menu_item_share).getSubMenu();
        apps.performIdentifierAction(apps.getItem(0).getItemId(), 0);
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text must start with a newline, the link and another newline.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n" + link + "\n"));
    }

    private void menuItem(ActivityHome home, int id) {
        // Calls the activity's handler directly with the item from its inflated options menu
        // instead of clicking through the menu.
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(id));
        settle(300);
    }

    private AlertDialog dialog(View row) {
        row.performClick();
        settle(100);
        // The latest dialog is the one this click opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private ListView places(ActivityHome home) {
        return dialog(home.findViewById(R.id.notification_view)).getListView();
    }

    /** Ticks or unticks the place whose row starts with this name in the notifications dialog, then saves. */
    private void toggleAndSave(ListView places, String name) {
        int row = 0;
        while (!rows(places).split("\\|")[row].startsWith(name)) row++;
        // The click toggles the row's check; the positive button then saves the whole list.
        places.performItemClick(places.getChildAt(row), row, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
    }

    /** The push channels the Parse installation holds. */
    private static Set<Object> channels() {
        // A sorted set, so the order and repeats of channels do not affect comparisons.
        return new TreeSet<>(ParseInstallation.getCurrentInstallation().<Object>getList("channels"));
    }

    private static Set<Object> setOf(String... names) {
        // Casting to Object[] makes asList a List<Object>, so the result compares with channels()
        // under the same Set<Object> type.
        return new TreeSet<>(Arrays.asList((Object[]) names));
    }

    /** The rows a list's adapter shows, each row's texts followed by "|". */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds every row fresh, including rows the ListView
            // has not laid out; newlines inside a row are dropped.
            out.append(texts(list.getAdapter().getView(i, null, list)).replace("\n", "")).append('|');
        }
        return out.toString();
    }

    private static Fragment fragment(ActivityHome home) {
        // The fragment currently in the content frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static WebView webView(Activity activity) {
        // The screen's WebView is the first child of main_content.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0);
    }
}
