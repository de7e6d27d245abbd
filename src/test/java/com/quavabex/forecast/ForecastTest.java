/*
 * Tests the hour-by-hour and lifestyle screens of ActivityHome, opened from left-drawer rows 3 and
 * 4 or from the home five-day cards. start launches home for place 379 and records the day names
 * on the five cards, which dayName later supplies as expected header text, so start must run
 * before any header check. Screens are found by fragment tag after a settle, and the last one
 * found is kept in screen for later view lookups. The tests check row counts, the requests sent to
 * the stub server, the pinned day header after scrolling or picking a day, retry after a failed
 * request, sharing a card as a PNG, and showing cached cards offline.
 */
package com.quavabex.forecast;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavabex.AppHarness;
import com.quavabex.fragments.wizard.activities.FirstWizardActivity;
import com.quavabex.framework.views.pullListView.PinnedSectionListView;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hour by hour and lifestyle, reached from the drawer and the home five-day cards. */
public class ForecastTest extends AppHarness {

    /**
     * Set by start; every helper and test reads it afterwards.
     */
    private ActivityHome home;
    /** The view of the screen opened last. */
    private View screen;
    /**
     * The five cards' day names in card order, today first.
     */
    private final String[] days = new String[5];

    @Test
    public void hourByHourFromTheDrawer() throws Exception {
        start();
        PinnedSectionListView list = open(3, "hbhi_fragment", R.id.lvHbhiCards);
        // Five days, each a header row plus 24 hourly rows: 5 + 5 * 24 = 125 rows.
        assertEquals(5 + 5 * 24, list.getCount());
        // The request's string form carries method, path and query; without a language choice the
        // app asks in Arabic.
        assertEquals("GET /weather/hbh/379/all?lang=ar", server.lastRequest("/weather/hbh/").toString());
        // It opens at the current hour, under today's pinned header (in Arabic).
        assertTrue(texts(list).contains(app.getString(R.string.card_now)));
        // The pinned header starts with today's name.
        assertTrue(header(list).startsWith(dayName(1)));
        // Pull to refresh asks again; the location bar opens the favourites.
        list.setSelection(0);
        settle(300);
        // The pull is made on the list's parent view, not on the list itself.
        pull((View) list.getParent());
        assertTrue(waitFor(() -> server.count("/weather/hbh/") == 2, 5000));
        screen.findViewById(R.id.txtLocationAndCountryTitle).performClick();
        settle(500);
        // The favourites screen must be visible after the location bar is tapped.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("list_favourite_fragment").isVisible());
    }

    @Test
    public void drawerRowOfTheShownScreenKeepsOneCopyOfIt() throws Exception {
        start();
        open(3, "hbhi_fragment", R.id.lvHbhiCards);
        // Opening the screen already shown must not add a second copy of it.
        open(3, "hbhi_fragment", R.id.lvHbhiCards);
        ViewGroup frame = (ViewGroup) home.findViewById(R.id.content_frame);
        int shown = 0;
        // Counts the content frame's children that contain an hour-by-hour list; exactly one may
        // exist.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).findViewById(R.id.lvHbhiCards) != null) {
                shown++;
            }
        }
        assertEquals(1, shown);
        assertEquals(5 + 5 * 24, ((PinnedSectionListView) screen.findViewById(R.id.lvHbhiCards)).getCount());
    }

    @Test
    public void lifestyleFromTheDrawerSharesACard() throws Exception {
        start();
        PinnedSectionListView list = open(4, "lifestyle_fragment", R.id.lvLifeStyleCards);
        // Per day: its header, health, the ad slot, activity and sport; every row draws.
        assertEquals(5 * 5, list.getCount());
        // Steps from the last row up two at a time (24, 22, ..., 0), so every part of the list
        // gets drawn and the list ends at the top, with child 0 a day header and child 1 its
        // health row.
        for (int p = list.getCount() - 1; p >= 0; p -= 2) {
            list.setSelection(p);
            settle(100);
        }
        assertTrue(texts(list.getChildAt(0)).startsWith(dayName(1)));
        assertTrue(texts(list.getChildAt(1)).contains(app.getString(R.string.lifestyle_health)));
        // Storage permissions are granted before sharing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        list.getChildAt(1).findViewById(R.id.imgLifeStyleShareIcon).performClick();
        settle(300);
        // The share is started through a chooser that wraps the real send intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        // The shared stream must begin with the PNG signature, whose first two bytes are 0x89 and
        // 'P'.
        try (InputStream png = app.getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(0x89, png.read());
            assertEquals('P', png.read());
        }
    }

    @Test
    public void fiveDayCardOpensAtItsDay() throws Exception {
        // English is chosen on the first launch, before start opens home.
        english();
        start();
        // fd_3 is the third card, so the screen opens at day 3.
        home.findViewById(R.id.fd_3).findViewById(R.id.imgHourByHour).performClick();
        PinnedSectionListView hours = shown("hbhi_fragment", R.id.lvHbhiCards);
        // After the English choice, the request is made with lang=en.
        assertEquals("en", server.lastRequest("/weather/hbh/").params.get("lang"));
        assertTrue(header(hours).startsWith(dayName(3)));
        // Back returns to home before the same card's lifestyle button is tried.
        home.onBackPressed();
        settle(500);
        home.findViewById(R.id.fd_3).findViewById(R.id.imgLifeStyle).performClick();
        PinnedSectionListView lifestyle = shown("lifestyle_fragment", R.id.lvLifeStyleCards);
        assertTrue(header(lifestyle).startsWith(dayName(3)));
    }

    @Test
    public void dayPickerJumpsToTheChosenDay() throws Exception {
        start();
        PinnedSectionListView hours = open(3, "hbhi_fragment", R.id.lvHbhiCards);
        String third = pick(hours, 3);
        assertTrue(third.startsWith(dayName(3)));
        // After the pick, the pinned header shows the chosen day.
        assertEquals(third, header(hours));
        PinnedSectionListView lifestyle = open(4, "lifestyle_fragment", R.id.lvLifeStyleCards);
        third = pick(lifestyle, 3);
        assertTrue(third.startsWith(dayName(3)));
        assertEquals(third, header(lifestyle));
    }

    @Test
    public void failedRequestShowsRetryThenCards() throws Exception {
        start();
        server.setFailing(true);
        PinnedSectionListView list = open(3, "hbhi_fragment", R.id.lvHbhiCards);
        View error = screen.findViewById(R.id.connection_error_view);
        // While the request fails, the error view shows and the list stays empty.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, list.getCount());
        server.setFailing(false);
        screen.findViewById(R.id.retry_view).performClick();
        settle(1000);
        assertEquals(View.GONE, error.getVisibility());
        // After retry, with the server working again, the error view goes and all 125 rows load.
        assertEquals(5 + 5 * 24, list.getCount());
    }

    @Test
    public void offlineShowsTheCachedCards() throws Exception {
        start();
        open(3, "hbhi_fragment", R.id.lvHbhiCards);
        open(4, "lifestyle_fragment", R.id.lvLifeStyleCards);
        // The user clears the app's cache (Volley's copies go; the database stays), then goes offline.
        try (Stream<Path> files = Files.walk(app.getCacheDir().toPath())) {
            files.filter(Files::isRegularFile).forEach(f -> f.toFile().delete());
        }
        // Marks every network disconnected.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // The count is taken here, and it must not grow while both screens are reopened.
        int asked = server.count("/weather/");
        assertEquals(5 + 5 * 24, open(3, "hbhi_fragment", R.id.lvHbhiCards).getCount());
        assertEquals(5 * 5, open(4, "lifestyle_fragment", R.id.lvLifeStyleCards).getCount());
        assertEquals(asked, server.count("/weather/"));
    }

    /** Opens the app on home (the wizard done with Mecca) and reads the five-day cards' day names. */
    private void start() throws Exception {
        home = launchHome(379);
        // The five-day card ids in display order.
        int[] cards = {R.id.fd_1, R.id.fd_2, R.id.fd_3, R.id.fd_4, R.id.fd_5};
        for (int i = 0; i < 5; i++) {
            days[i] = ((TextView) home.findViewById(cards[i]).findViewById(R.id.txtHcFdDayName)).getText().toString();
        }
    }

    private void english() {
        launch().findViewById(R.id.english_button).performClick();
        follow(FirstWizardActivity.class);
    }

    /** Taps a left-drawer row and gives the list of the screen it opened. */
    private PinnedSectionListView open(int row, String tag, int listId) {
        ListView drawer = home.mDrawerList;
        // The same drawer tap as in the alarm tests, for any row.
        drawer.performItemClick(drawer.getChildAt(row), row, drawer.getItemIdAtPosition(row));
        return shown(tag, listId);
    }

    private PinnedSectionListView shown(String tag, int listId) {
        // A longer settle than the other lookups, giving the screen time to load its list.
        settle(1000);
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(fragment.isVisible());
        screen = fragment.getView();
        return (PinnedSectionListView) screen.findViewById(listId);
    }

    /** Taps the first day header, picks the day-th day from the picker and gives its name. */
    private String pick(PinnedSectionListView list, int day) {
        // Scrolls to the top so that child 0 is the first day header.
        list.setSelection(0);
        settle(300);
        // Tapping a day header opens the day picker dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView days = picker.getListView();
        // The picker offers five days.
        assertEquals(5, days.getCount());
        String name = days.getAdapter().getItem(day - 1).toString();
        // Positions count from 0, so day 3 is position 2.
        days.performItemClick(days.getChildAt(day - 1), day - 1, day - 1);
        // A long settle gives the list time to scroll to the chosen day.
        settle(1500);
        return name;
    }

    private static String header(PinnedSectionListView list) {
        // The title text of the header currently pinned at the top of the list.
        return ((TextView) list.getPinnedSectionView().findViewById(R.id.sticky_header_title)).getText().toString();
    }

    /** The name of the day-th day (today is 1) on the home screen's five-day cards. */
    private String dayName(int day) {
        // Day 1 is index 0.
        return days[day - 1];
    }
}
