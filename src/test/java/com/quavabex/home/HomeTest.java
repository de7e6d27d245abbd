/*
 * Drives ActivityHome through Robolectric on top of AppHarness: each test launches home for a
 * place id, taps views, options items, drawers and back, then checks the fragment shown in
 * content_frame, texts on the cards, and the requests the harness's server counts. Navigation is
 * judged through screen, and a placement rule through assertBelowTheBar. Robolectric runs no
 * frames, so drawerOpen and scrollTo push a drawer slide and scroll callbacks forward by hand.
 * Notifications are written straight into DatabaseManager with store before the drawer or a launch
 * intent reads them. The database outlives a finished activity, so a relaunch within one test
 * still finds earlier data.
 */
package com.quavabex.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quavabex.AppHarness;
import com.quavabex.alarmview.AlarmFragment;
import com.quavabex.alarmview.AlarmPreferencesFragment;
import com.quavabex.fragments.FragmentContentWebView;
import com.quavabex.fragments.FragmentFavourite;
import com.quavabex.fragments.FragmentHourByHourInt;
import com.quavabex.fragments.FragmentLifestyle;
import com.quavabex.fragments.FragmentSearch;
import com.quavabex.fragments.NewHomeFragment;
import com.quavabex.fragments.SettingsFragment;
import com.quavabex.fragments.UpdateFragment;
import com.quavabex.fragments.news.NewsFragmentList;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.utils.AwDate;
import com.quavabex.framework.utils.AwDateHigri;
import com.quavabex.main_app.ActivityAppWizard;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.ArticleActivity;
import com.quavabex.main_app.R;
import com.quavabex.parse.ParseCustomReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, its cards, the two drawers, the action bar, back, deep links and notification taps. */
public class HomeTest extends AppHarness {

    /**
     * Expected header title for place 379 with the default Arabic language; the English test
     * expects the Latin form instead.
     */
    private static final String MECCA_AR = "مكة المكرمة، المملكة العربية السعودية";
    /**
     * Its awnid query value, 9001, is what the tests expect as the article's extra_id, while a
     * link without it opens in the browser.
     */
    private static final String LINK_9001 = "http://m.forecast-portal.example/ar/notification?awnid=9001";

    @Test
    public void homeShowsTheCardsTurnsTheTickerRefreshesAndHidesTheHeaderOnScroll() throws Exception {
        ActivityHome home = launchHome(379);
        assertEquals(MECCA_AR, text(home, R.id.lnrToFavouriteHeader, R.id.txtLocationAndCountryTitle));
        // The ticker route carries the UI language as its only query parameter.
        assertEquals("lang=ar", server.lastRequest("/weather/home_ticker/379/").query);
        assertTrue(text(home, R.id.now_card, R.id.txtHomeCardFdDayTempValue).endsWith("°"));
        // The pattern allows only characters of the Arabic Unicode block, so a digit, space or
        // Latin letter in the day name fails it.
        assertTrue(text(home, R.id.fd_5, R.id.txtHcFdDayName).matches("\\p{InArabic}+"));
        // every ten-day slot shows a day: no empty card
        ViewGroup cards = (ViewGroup) home.findViewById(R.id.lvContainer);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            // Children without an id are skipped before the lookup, since getResourceEntryName
            // throws for an id that names no resource; the td_ prefix then picks out the ten-day
            // cards.
            if (card.getId() != View.NO_ID && app.getResources().getResourceEntryName(card.getId()).startsWith("td_")) {
                assertTrue(text(home, card.getId(), R.id.txtHomeCardTdDayName).matches("\\p{InArabic}+"));
            }
        }
        assertFalse(text(home, R.id.note_card, R.id.txtNoteBetweenCardHome).isEmpty());
        TextView ticker = (TextView) home.findViewById(R.id.txtNotificationTicker);
        String title = "تنبيه: أمطار غزيرة على الرياض";
        assertEquals(title, ticker.getText().toString());
        // every 5 s the ticker writes its next title (Mecca has one, so the same comes back)
        ticker.setText("");
        assertTrue(waitFor(() -> ticker.getText().toString().equals(title), 8000));

        // The current count is taken first so the pull can be shown to add exactly one ticker
        // request.
        int loads = server.count("/weather/home_ticker/");
        pull(home.findViewById(R.id.ptr_layout));
        assertTrue(waitFor(() -> server.count("/weather/home_ticker/") == loads + 1, 5000));

        // The scrolling view is the parent of the card container, not the container itself.
        View scroll = (View) home.findViewById(R.id.lvContainer).getParent();
        // Two downward steps hide both the header and the action bar; scrolling back to 0 must
        // bring both back.
        scrollTo(scroll, 1500);
        scrollTo(scroll, 2500);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.lnrToFavouriteHeader).getVisibility());
        assertFalse(home.getSupportActionBar().isShowing());
        scrollTo(scroll, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lnrToFavouriteHeader).getVisibility());
        assertTrue(home.getSupportActionBar().isShowing());
    }

    @Test
    public void serverDownShowsTheCardsFromTheSqliteCache() throws Exception {
        ActivityHome home = launchHome(379);
        // Temperature and status are joined into one string so the cached screen can be compared
        // with it in one assert.
        String now = text(home, R.id.now_card, R.id.txtHomeCardFdDayTempValue) + text(home, R.id.now_card, R.id.txtHomeCardStatus);
        // Home is finished before the server fails, so the second launch gets no live answer at
        // all.
        home.finish();
        server.setFailing(true);
        // the user clears the app's cache in the system settings: Volley's copy goes, the database stays
        deleteAll(new File(app.getCacheDir(), "volley"));
        home = (ActivityHome) launch();
        settle(1500);
        // The toast is the only visible sign that the cards came from the database.
        assertEquals(app.getString(R.string.get_data_from_cache), ShadowToast.getTextOfLatestToast());
        assertEquals(now, text(home, R.id.now_card, R.id.txtHomeCardFdDayTempValue) + text(home, R.id.now_card, R.id.txtHomeCardStatus));
        assertTrue(text(home, R.id.td_5, R.id.txtHomeCardTdDayName).matches("\\p{InArabic}+"));
    }

    @Test
    public void shareIconsOfTheNowFiveAndTenDayCardsShareAPng() throws Exception {
        ActivityHome home = launchHome(379);
        // Each pair is a card id and its share icon id; the ten-day card uses imgShareTd, the
        // others imgShareHbh.
        int[][] icons = {{R.id.now_card, R.id.imgShareHbh}, {R.id.fd_1, R.id.imgShareHbh}, {R.id.td_1, R.id.imgShareTd}};
        for (int[] icon : icons) {
            home.findViewById(icon[0]).findViewById(icon[1]).performClick();
            settle(300);
            // getNextStartedActivity removes the intent from the queue, so each pass reads the
            // chooser its own click started.
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/png", send.getType());
            byte[] head = new byte[4];
            // The shared Uri is a file path, read directly to inspect the image bytes.
            try (InputStream in = new FileInputStream(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
                // read must return 4, so the file holds at least the four header bytes.
                assertEquals(4, in.read(head));
            }
            // These are the first four bytes of the PNG file signature, so the share sends a real
            // PNG and not just a PNG type.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }
    }

    @Test
    public void cardLinksOpenHourByHourLifestyleTheTickerArticleAndFavourites() throws Exception {
        // Place 1101 is used because its ticker holds the article checked below.
        ActivityHome home = launchHome(1101);
        home.findViewById(R.id.fd_2).findViewById(R.id.imgHourByHour).performClick();
        settle(500);
        // The five-day cards count from 1 and INDEX from 0: fd_2 gives "1", fd_3 gives "2".
        assertEquals("1", ((FragmentHourByHourInt) screen(home)).getArguments().getString("INDEX"));
        logo(home);
        home.findViewById(R.id.fd_3).findViewById(R.id.imgLifeStyle).performClick();
        settle(500);
        assertEquals("2", ((FragmentLifestyle) screen(home)).getArguments().getString("INDEX"));
        logo(home);
        // The first logo tap returns to home; the second, made while home is already shown, must
        // still reload the ticker once.
        assertTrue(screen(home) instanceof NewHomeFragment);
        int loads = server.count("/weather/home_ticker/");
        logo(home);
        assertEquals(loads + 1, server.count("/weather/home_ticker/"));

        home.findViewById(R.id.txtNotificationTicker).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        // peek leaves the intent queued so follow can start the article activity from it.
        Intent article = shadowOf(app).peekNextStartedActivity();
        assertEquals("تحذير من الصقيع في إربد", article.getStringExtra("extra_title"));
        assertEquals("9002", article.getStringExtra("extra_id"));
        follow(ArticleActivity.class);
        // Opening the article fetches node 9002 from the server.
        assertTrue(waitFor(() -> server.count("/cds/node/9002") > 0, 5000));

        home.findViewById(R.id.txtLocationAndCountryTitle).performClick();
        settle(500);
        assertTrue(screen(home) instanceof FragmentFavourite);
        home.findViewById(R.id.lnrAddNewLocation).performClick();
        settle(500);
        assertTrue(screen(home) instanceof FragmentSearch);
        assertBelowTheBar(home);
    }

    @Test
    public void drawerRowsAndActionBarItemsOpenTheirScreensAndBackReturns() throws Exception {
        ActivityHome home = launchHome(379);
        ListView rows = (ListView) home.findViewById(R.id.drawer_list);
        // Expected screen for each Arabic drawer row, in row order; the row count must match
        // exactly.
        Class<?>[] screens = {NewHomeFragment.class, FragmentFavourite.class, NewsFragmentList.class,
                FragmentHourByHourInt.class, FragmentLifestyle.class, AlarmFragment.class, UpdateFragment.class};
        assertEquals(screens.length, rows.getCount());
        for (int i = 0; i < screens.length; i++) {
            // The home button opens the left drawer before each row is tapped.
            home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(drawerOpen(home, home.leftMenuLayoutHolder));
            // Position and id are both i, so the row is selected as a real tap at that position
            // would select it.
            rows.performItemClick(rows.getChildAt(i), i, i);
            settle(500);
            assertTrue(screens[i].isInstance(screen(home)));
            // The tapped row stays checked, and the drawer closes after the tap.
            assertEquals(i, rows.getCheckedItemPosition());
            assertFalse(drawerOpen(home, home.leftMenuLayoutHolder));
            assertBelowTheBar(home);
        }
        // Parallel to opened: the places item opens the favourites list, refresh opens
        // UpdateFragment.
        int[] items = {R.id.menu_item_settings, R.id.menu_item_refresh, R.id.menu_item_alarm, R.id.menu_item_gps, R.id.menu_item_news};
        Class<?>[] opened = {SettingsFragment.class, UpdateFragment.class, AlarmFragment.class, FragmentFavourite.class, NewsFragmentList.class};
        for (int i = 0; i < items.length; i++) {
            menu(home, items[i]);
            assertTrue(opened[i].isInstance(screen(home)));
            assertBelowTheBar(home);
        }

        // The notification item opens the right drawer rather than changing the screen.
        menu(home, R.id.menu_item_notification);
        assertTrue(drawerOpen(home, home.rightMenuLayoutHolder));
        // The first back only closes that drawer; the news screen stays, and the next back returns
        // to home.
        home.onBackPressed();
        assertFalse(drawerOpen(home, home.rightMenuLayoutHolder));
        assertTrue(screen(home) instanceof NewsFragmentList);
        home.onBackPressed();
        settle(500);
        assertTrue(screen(home) instanceof NewHomeFragment);

        // The menu poster is loaded from the server; iconOf gives the resource the drawable came
        // from, so a loaded image no longer matches the placeholder.
        NetworkImageView poster = (NetworkImageView) home.findViewById(R.id.imgMenuPoster);
        assertTrue(server.count("/poster/menu_poster.png") > 0);
        assertNotEquals(R.drawable.poster, iconOf(poster.getDrawable()));
        home.findViewById(R.id.txtCopyRights).performClick();
        settle(500);
        assertTrue(((FragmentContentWebView) screen(home)).getArguments().getString("LINK").endsWith("/terms/ar.html"));
        home.onBackPressed();
        settle(500);
        assertTrue(screen(home) instanceof NewHomeFragment);
        // Back on home finishes the activity and starts an intent with the home category, which
        // sends the user to the launcher.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void englishRowsMapToTheirScreensWithoutNews() throws Exception {
        ((ActivityAppWizard) launch()).findViewById(R.id.english_button).performClick();
        shadowOf(app).getNextStartedActivity();
        ActivityHome home = wizardDone(379);
        assertEquals("Mecca, Saudi Arabia", text(home, R.id.lnrToFavouriteHeader, R.id.txtLocationAndCountryTitle));
        assertEquals("lang=en", server.lastRequest("/weather/home_ticker/379/").query);
        ListView rows = (ListView) home.findViewById(R.id.drawer_list);
        // The English drawer has six rows, with no news row, so the indexes of later screens shift
        // by one.
        Class<?>[] screens = {NewHomeFragment.class, FragmentFavourite.class, FragmentHourByHourInt.class,
                FragmentLifestyle.class, AlarmFragment.class, UpdateFragment.class};
        assertEquals(screens.length, rows.getCount());
        for (int i = 0; i < screens.length; i++) {
            rows.performItemClick(rows.getChildAt(i), i, i);
            settle(500);
            assertTrue(screens[i].isInstance(screen(home)));
            assertEquals(i, rows.getCheckedItemPosition());
            assertBelowTheBar(home);
        }
        menu(home, R.id.menu_item_alarm);
        // Opening alarms from the action bar also checks its drawer row, index 4 in the English
        // list.
        assertEquals(4, rows.getCheckedItemPosition());
    }

    @Test
    public void backFromTheAddAlarmScreenReturnsToTheAlarmList() throws Exception {
        ActivityHome home = launchHome(379);
        menu(home, R.id.menu_item_alarm);
        home.findViewById(R.id.btnAddNewAlarm).performClick();
        settle(500);
        // The add-alarm screen replaces the alarm list; back returns to the list first and only
        // then to home.
        assertTrue(screen(home) instanceof AlarmPreferencesFragment);
        assertBelowTheBar(home);
        home.onBackPressed();
        settle(500);
        assertTrue(screen(home) instanceof AlarmFragment);
        home.onBackPressed();
        settle(500);
        assertTrue(screen(home) instanceof NewHomeFragment);
    }

    @Test
    public void notificationsDrawerListsOpensMarksReadAndDeletesAll() throws Exception {
        ActivityHome home = launchHome(379);
        // Two notifications are stored with language 0 and one with language 1. The clear button
        // later removes only the language 0 rows from the database.
        store("رياح على جدة", LINK_9001, "job-0000000001", 0);
        store("صفحة الطقس", "http://m.forecast-portal.example/ar/page", "job-0000000002", 0);
        store("Wind in Jeddah", LINK_9001, "job-0000000003", 1);
        // The broadcast makes home redraw its menu, turning the notification icon full.
        app.sendBroadcast(new Intent(ParseCustomReceiver.ACTION_NOTIFICATION_RECEIVED));
        settle(300);
        assertEquals(R.drawable.ic_notification_full, iconOf(shadowOf(home).getOptionsMenu().findItem(R.id.menu_item_notification).getIcon()));
        menu(home, R.id.menu_item_notification);
        ListView list = (ListView) home.findViewById(R.id.right_drawer);
        assertEquals(3, list.getCount());
        // store used getDate too, so the row must show the same day name, time and date the
        // notification was saved with.
        AwDate today = AwDateHigri.getDate();
        String row = texts(list.getAdapter().getView(2, null, list));
        assertTrue(row, row.startsWith("رياح على جدة\n") && row.contains(today.DayName) && row.contains(today.Time) && row.contains(today.Date));

        // The article id 9001 comes from the awnid in the stored link, and extra_type marks the
        // launch as coming from a notification.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("9001", article.getStringExtra("extra_id"));
        assertEquals("notification", article.getStringExtra("extra_type"));
        // After the tap row 2 shows the grey arrow of a read item, while untouched row 1 keeps the
        // orange one.
        assertEquals(R.drawable.arrows_grey, iconOf(((ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.arrow_image)).getDrawable()));
        assertEquals(R.drawable.arrows_orange, iconOf(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.arrow_image)).getDrawable()));
        // A link that is not an article is handed to the browser with ACTION_VIEW and its URL
        // unchanged.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.forecast-portal.example/ar/page", browser.getDataString());

        home.findViewById(R.id.txtAlertRightMenuHeaderClear).performClick();
        settle(500);
        // After clearing, the database holds no Arabic notifications and keeps the English one.
        assertEquals(1, list.getCount());
        assertEquals(0, DatabaseManager.getInstance(app).getArabicNotifications().size());
        assertEquals(1, DatabaseManager.getInstance(app).getEnglishNotifications().size());
    }

    @Test
    public void deepLinksAndNotificationTapsOpenTheirScreens() throws Exception {
        // The wizard runs once; each link then builds its own fresh activity.
        wizardDone(379).finish();
        // Parallel to screens: the custom hbh scheme and both hour-by-hour paths open
        // FragmentHourByHourInt, while the news link and an unknown path stay on home.
        String[] links = {"quavabex://hbh", "http://m.forecast-portal.example/ar/الطقس-ساعة-بساعة",
                "http://m.forecast-portal.example/ar/توقعات-الطقس-ساعة-بساعة/مكة", "quavabex://news", "http://m.forecast-portal.example/ar/x"};
        Class<?>[] screens = {FragmentHourByHourInt.class, FragmentHourByHourInt.class, FragmentHourByHourInt.class,
                NewHomeFragment.class, NewHomeFragment.class};
        for (int i = 0; i < links.length; i++) {
            // setup runs create, start and resume, so the link in the intent is handled as at a
            // real launch.
            ActivityHome home = Robolectric.buildActivity(ActivityHome.class, new Intent(Intent.ACTION_VIEW, Uri.parse(links[i]))).setup().get();
            settle(300);
            // The link itself is the failure message, naming which one went to the wrong screen.
            assertTrue(links[i], screens[i].isInstance(screen(home)));
            home.finish();
        }
        store("رياح على جدة", LINK_9001, "job-0000000004", 0);
        // A notification tap arrives as ACTION_MAIN with the link, job id and title as extras.
        Intent tap = new Intent(app, ActivityHome.class).setAction(Intent.ACTION_MAIN)
                .putExtra("LINK", LINK_9001).putExtra("extraJobId", "job-0000000004").putExtra("title", "رياح على جدة");
        Robolectric.buildActivity(ActivityHome.class, tap).setup();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("9001", article.getStringExtra("extra_id"));
        assertEquals("رياح على جدة", article.getStringExtra("extra_title"));
        // Opening it from the tap marks the stored notification read, found by its job id.
        assertEquals(1, DatabaseManager.getInstance(app).getNotificationByJobId("job-0000000004").getIsRead());
    }

    // ---- helpers ----

    /** Stores a push as the push handlers do (ParseCustomReceiver.saveNotification). */
    private void store(String title, String link, String jobId, int language) {
        AwDate d = AwDateHigri.getDate();
        // All date fields come from one getDate call at the moment of storing, which the drawer
        // row check relies on.
        NotificationEntity n = new NotificationEntity(title, title, d.DayName, d.AmPm, d.Date, d.Time, d.HDate, link, 0, jobId);
        // Language 0 puts the row in the Arabic list, 1 in the English list.
        n.setLanguage(language);
        DatabaseManager.getInstance(app).addNotification(n);
    }

    private static String text(ActivityHome home, int card, int view) {
        return ((TextView) home.findViewById(card).findViewById(view)).getText().toString();
    }

    private static Fragment screen(ActivityHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The screen's first row lies below the action bar, where a finger can reach it. */
    private static void assertBelowTheBar(ActivityHome home) {
        // The action bar container is looked up by the appcompat id, since the bar is the support
        // one.
        View bar = home.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        int[] barTop = new int[2], rowTop = new int[2];
        bar.getLocationOnScreen(barTop);
        View row = screen(home).getView();
        while (row instanceof ViewGroup && firstShown((ViewGroup) row) != null) row = firstShown((ViewGroup) row);
        row.getLocationOnScreen(rowTop);
        // The row's top must be at or below the bar's bottom edge; the message names the screen,
        // the view and its y position.
        assertTrue(screen(home) + ": " + row + " at " + rowTop[1], rowTop[1] >= barTop[1] + bar.getHeight());
    }

    private static View firstShown(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A child with zero height is skipped, since it is laid out but occupies no space.
            if (child.getVisibility() == View.VISIBLE && child.getHeight() > 0) return child;
        }
        return null;
    }

    private void menu(ActivityHome home, int id) {
        // The item comes from the shadow's options menu, so the activity receives the real item
        // with its id.
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(id));
        settle(500);
    }

    private void logo(ActivityHome home) {
        // The action bar's custom view is the logo; a tap on it returns to home.
        home.getSupportActionBar().getCustomView().performClick();
        settle(1500);
    }

    private static int iconOf(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** Robolectric draws no frames: the drawer's slide is finished as the next frame would. */
    private boolean drawerOpen(ActivityHome home, View drawer) {
        settle(400);
        // computeScroll lets the drag helper move the drawer to its final place, so isDrawerOpen
        // sees the end state.
        home.mDrawerLayout.computeScroll();
        settle(50);
        return home.mDrawerLayout.isDrawerOpen(drawer);
    }


    /** Scrolls, then tells the scroll listeners as a drawn frame would (Robolectric draws none). */
    private void scrollTo(View view, int y) throws Exception {
        view.scrollTo(0, y);
        // dispatchOnScrollChanged is not public, so it is reached by reflection and run on the
        // view's observer to notify its scroll listeners.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(view.getViewTreeObserver());
        settle(400);
    }

    private static void deleteAll(File f) {
        // listFiles returns null for a plain file or a missing path; children are deleted first
        // because File.delete does not remove a non-empty directory.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }
}
