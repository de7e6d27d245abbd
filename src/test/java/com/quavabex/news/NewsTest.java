/*
 * Drives the news feature from the program's start, opened from home's drawer or action bar. It
 * covers the sectioned list with paging, refresh and share; the article, album and video screens;
 * notification articles; and content links resolved by an intercept request. The helpers at the
 * end wrap the repeated steps. news and loaded open the list and wait for its first page or its
 * error view. open and link reach an article screen and wait for its related request. shared, web,
 * tapOnScreen and swipe read views or drive them as a user would. Checks compare what is shown
 * with what the harness server answered and with the paths it logged.
 */
package com.quavabex.news;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.quavabex.AppHarness;
import com.quavabex.fragments.news.AlbumFragment;
import com.quavabex.fragments.news.ArticleFragment;
import com.quavabex.fragments.news.VideoFragment;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.ArticleEntity;
import com.quavabex.framework.entities.NewsSectionsEntity;
import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.entities.WeatherNewsEntity;
import com.quavabex.framework.utils.AwDate;
import com.quavabex.framework.utils.AwDateHigri;
import com.quavabex.main_app.ActivityAppWizard;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.ArticleActivity;
import com.quavabex.main_app.R;
import com.quavabex.main_app.YouTubeVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News list, article, album, video, notification article and content link, from the program's start. */
public class NewsTest extends AppHarness {

    /**
     * Every shared text and content link in these tests starts with this base.
     */
    private static final String PORTAL = "http://m.forecast-portal.example/ar/";

    @Test
    public void newsListShowsSectionsAndCardsRefreshesSharesAndOpensACard() throws Exception {
        ActivityHome home = launchHome(379);
        ListView list = news(home);
        Spinner sections = (Spinner) home.findViewById(R.id.spinner_sections);
        // Five sections, each title followed by "|", in the order the spinner offers them.
        assertEquals("آخر الأخبار|أخبار الطقس|ألبومات الصور|فيديو|السعودية|", titles(sections));
        assertEquals(30, list.getCount());
        sections.setSelection(4);
        // The third card becoming "15101" shows that the picked section's own cards have arrived.
        assertTrue(waitFor(() -> id(list, 2).equals("15101"), 5000));
        // The section's listing starts at the segment 0; after paging it becomes 1.
        assertTrue(server.lastRequest("/cds/nodes/").path.startsWith("/cds/nodes/31/sa/0/30/"));
        assertTrue(texts(list.getChildAt(1)).contains("موجة حارة تصل إلى جدة ومكة المكرمة"));

        // The request log is cleared so the counts below cover only the pull to refresh.
        server.clearRequests();
        // A 400 px pull down on the refresh layout must reload both the section list and the
        // current listing.
        swipe(home.findViewById(R.id.ptr_layout), 0, 400);
        assertTrue(waitFor(() -> server.count("/sections/sa") == 1 && server.count("/cds/nodes/31/sa/0/") > 0, 3000));

        list.getChildAt(0).findViewById(R.id.share_button).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(PORTAL + "content/heavy-rain-expected-riyadh", shared());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        // The article screen gets the card's id, type, title and section as four string extras.
        assertEquals("5102|article|موجة حارة تصل إلى جدة ومكة المكرمة|السعودية", open.getStringExtra("extra_id") + "|"
                + open.getStringExtra("extra_type") + "|" + open.getStringExtra("extra_title") + "|" + open.getStringExtra("extra_section"));
    }

    @Test
    public void albumFromTheEnglishActionBarShowsPagerFullScreenRelatedZoomAndShare() throws Exception {
        ((ActivityAppWizard) launch()).findViewById(R.id.english_button).performClick();
        // The place-screen start is consumed so that later reads of started activities see only
        // new ones.
        shadowOf(app).getNextStartedActivity();
        ActivityHome home = wizardDone(1101);
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.menu_item_news));
        ArticleActivity album = open(loaded(home), "album");
        assertTrue(texts(album.getWindow().getDecorView()).contains("بالصور: ثلوج على المرتفعات الشمالية في الأردن"));
        assertTrue(shadowOf(web(album)).getLastLoadDataWithBaseURL().data.contains("كست الثلوج المرتفعات الشمالية"));
        // The indicator row holds one child per picture in the album.
        assertEquals(5, ((LinearLayout) album.findViewById(R.id.indicator_view)).getChildCount());

        ViewPager pager = (ViewPager) album.findViewById(R.id.viewPager);
        int page = pager.getCurrentItem();
        shown(pager).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        ViewPager fullPager = (ViewPager) full.findViewById(R.id.full_album_viewPager);
        // The full-screen dialog opens at the page shown inline.
        assertEquals(page, fullPager.getCurrentItem());
        swipe(fullPager, -200, 0);
        // Swiping the full-screen pager one page left moves the inline pager too, so the two stay
        // in step.
        assertEquals(page + 1, pager.getCurrentItem());
        full.findViewById(R.id.back_button).performClick();
        assertFalse(full.isShowing());

        LinearLayout related = (LinearLayout) album.findViewById(R.id.related_container);
        // Three related rows are shown; tapping the first opens its node id.
        assertEquals(3, related.getChildCount());
        related.getChildAt(0).performClick();
        assertEquals("5105", shadowOf(app).getNextStartedActivity().getStringExtra("extra_id"));
        // the tools row stands at the header image's bottom, where a finger reaches it
        tapOnScreen(album, album.findViewById(R.id.item_zoom_in));
        // Zoom is applied by loading a script call into the article's web view.
        assertEquals("javascript:zoom('large');", shadowOf(web(album)).getLastLoadedUrl());
        tapOnScreen(album, album.findViewById(R.id.item_share));
        assertEquals(PORTAL + "content/snow-northern-heights-jordan", shared());
    }

    @Test
    public void albumTurnedToLandscapeOpensFullScreen() throws Exception {
        ListView list = news(launchHome(1101));
        list.performItemClick(null, row(list, "album"), 0);
        // The activity is built by Robolectric rather than followed, so that its controller can
        // apply the configuration change.
        ActivityController<ArticleActivity> album = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(waitFor(() -> server.count("/cds/nodes/related/") > 0, 5000));
        settle(300);
        // Turning the qualifiers to landscape and passing the new configuration to the screen must
        // open the full-screen album by itself.
        RuntimeEnvironment.setQualifiers("+land");
        album.configurationChange(app.getResources().getConfiguration());
        settle(500);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertTrue(full.findViewById(R.id.full_album_viewPager) != null);
    }

    @Test
    public void videoShowsItsThumbnailAndPlaysInTheYouTubePlayer() throws Exception {
        // For this place the video card carries a YouTube link, so the in-app player is used.
        ArticleActivity video = open(news(launchHome(2201)), "video");
        assertTrue(fragment(video) instanceof VideoFragment);
        assertTrue(texts(video.getWindow().getDecorView()).contains("الغبار فوق أبراج دبي"));
        assertTrue(((NetworkImageView) video.findViewById(R.id.video_image)).getImageURL().endsWith("/news/5104_0_low.jpg"));
        video.findViewById(R.id.video_button).performClick();
        YouTubeVideoActivity player = follow(YouTubeVideoActivity.class);
        settle(100);
        // The player screen shows the video id taken from the card's link.
        assertTrue(texts(player.getWindow().getDecorView()).contains("playing Xk3mP9qLr2A"));
    }

    @Test
    public void videoLinkNotOnYouTubeOpensTheBrowser() throws Exception {
        ArticleActivity video = open(news(launchHome(1101)), "video");
        video.findViewById(R.id.video_button).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A link that is not on YouTube goes to the system's view intent with the plain video
        // address.
        assertEquals("http://media.forecast-service.example/videos/clouds-amman.mp4", view.getDataString());
    }

    @Test
    public void tickerOpensTheNotificationArticleWithPlacesZoomAndShare() throws Exception {
        ActivityHome home = launchHome(379);
        home.findViewById(R.id.txtNotificationTicker).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        ArticleActivity note = follow(ArticleActivity.class);
        // The id comes from the started intent, and served fetches the same node, so the checks do
        // not depend on which notification the ticker shows.
        String id = note.getIntent().getStringExtra("extra_id");
        TextView places = (TextView) note.findViewById(R.id.affected_text);
        assertTrue(waitFor(() -> places.getVisibility() == View.VISIBLE, 5000));
        assertEquals("/cds/node/" + id + "/low", server.lastRequest("/cds/node/").path);
        ArticleEntity.Data served = served(id);
        assertEquals(served.getNodeTitle(), text(note, R.id.article_title));
        assertEquals(served.getLocationNames(), places.getText().toString());
        assertTrue(shadowOf(web(note)).getLastLoadDataWithBaseURL().data.contains(served.getBody()));
        // An Arabic article shows the Gregorian date with its suffix, then a dash, then the Hijri
        // date with its suffix.
        assertTrue(text(note, R.id.article_date).matches("\\d{4}/\\d\\d/\\d\\dمـ - .+هـ"));
        note.findViewById(R.id.item_zoom_in).performClick();
        assertEquals("javascript:zoom('large');", shadowOf(web(note)).getLastLoadedUrl());
        note.findViewById(R.id.item_share).performClick();
        // A notification shares its own notification link, built from the node id, not a content
        // path.
        assertEquals(PORTAL + "notification?awnid=" + id, shared());
    }

    @Test
    public void englishNotificationArticleHasEnglishLabelsAndTheGregorianDate() throws Exception {
        ((ActivityAppWizard) launch()).findViewById(R.id.english_button).performClick();
        shadowOf(app).getNextStartedActivity();
        ActivityHome home = wizardDone(379);
        AwDate d = AwDateHigri.getDate();
        // A notification dated now is stored directly with language 1. The broadcast then makes
        // home refresh its inbox drawer.
        NotificationEntity push = new NotificationEntity("Heavy rain", "Heavy rain", d.DayName, d.AmPm, d.Date, d.Time, d.HDate,
                PORTAL + "notification?awnid=9001", 0, "job-0000000001");
        push.setLanguage(1);
        DatabaseManager.getInstance(app).addNotification(push);
        app.sendBroadcast(new Intent("com.quavabex.NOTIFICATION_RECEIVED"));
        settle(300);
        ListView inbox = (ListView) home.findViewById(R.id.right_drawer);
        // The position just past the header views is the newest notification.
        inbox.performItemClick(null, inbox.getHeaderViewsCount(), 0);
        ArticleActivity note = follow(ArticleActivity.class);
        assertTrue(waitFor(() -> note.findViewById(R.id.affected_text).getVisibility() == View.VISIBLE, 5000));
        assertEquals("Affected locations:", text(note, R.id.affected_label));
        // An English article shows only the Gregorian date.
        assertTrue(text(note, R.id.article_date).matches("\\d{4}/\\d\\d/\\d\\d"));
    }

    @Test
    public void contentLinkAsksTheInterceptServiceAndOpensTheArticle() throws Exception {
        launchHome(379);
        ArticleActivity article = link("heavy-rain-expected-riyadh");
        // The intercept request is given the link's path after the portal base as "where".
        assertEquals("content/heavy-rain-expected-riyadh", server.lastRequest("/intercept/").params.get("where"));
        assertTrue(fragment(article) instanceof ArticleFragment);
        assertEquals("توقعات بأمطار غزيرة على الرياض", text(article, R.id.article_title));
    }

    @Test
    public void interceptTypeChoosesTheScreenAndAnUnknownLinkCloses() throws Exception {
        launchHome(379);
        assertTrue(fragment(link("snow-northern-heights-jordan")) instanceof AlbumFragment);
        // The intercept's answer picks the fragment, and for a video the node is then fetched as
        // the "low" form.
        assertTrue(fragment(link("dust-storm-dubai-3")) instanceof VideoFragment);
        assertEquals("/cds/node/35104/low", server.lastRequest("/cds/node/").path);
        // A link the intercept does not know finishes the screen with the error toast.
        assertTrue(link("no-such-story").isFinishing());
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheEndAppendsThePageAfterAndNothingPastTheLast() throws Exception {
        ActivityHome home = launchHome(379);
        ListView list = news(home);
        // the sections' arrival and the spinner's first pick each load the first section: both answered first
        assertTrue(waitFor(() -> server.count("/cds/nodes/") == 2, 5000));
        // Both first-section loads must land before the picked section loads, or a late answer
        // could replace its cards.
        settle(500);
        ((Spinner) home.findViewById(R.id.spinner_sections)).setSelection(4);
        assertTrue(waitFor(() -> id(list, 2).equals("15101"), 5000));
        server.clearRequests();
        // Reaching the last of the 30 rows asks for the next page, which adds 20 rows for a total
        // of 50.
        list.setSelection(29);
        assertTrue(waitFor(() -> list.getCount() == 50, 5000));
        assertTrue(server.lastRequest("/cds/nodes/").path.startsWith("/cds/nodes/31/sa/1/30/"));
        list.setSelection(49);
        settle(1500);
        // The single request since clearing is the append. Reaching row 49 asks for nothing more,
        // because that page was the last.
        assertEquals(1, server.count("/cds/nodes/"));
        assertEquals(50, list.getCount());
    }

    @Test
    public void failedListingShowsTheRetryViewAndRetryLoadsIt() throws Exception {
        ActivityHome home = launchHome(379);
        // Failure is switched on after home has loaded, so only the news listing fails.
        server.setFailing(true);
        ListView list = news(home);
        View error = home.findViewById(R.id.connection_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, list.getCount());
        server.setFailing(false);
        // Retry reloads the listing and hides the error view once 30 rows are back.
        home.findViewById(R.id.retry_view).performClick();
        assertTrue(waitFor(() -> list.getCount() == 30, 5000));
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Opens the news list from the left drawer's News row. */
    private ListView news(ActivityHome home) {
        ListView rows = (ListView) home.findViewById(R.id.drawer_list);
        // Drawer row 2 is News.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        return loaded(home);
    }

    /** The news list once its first listing (or its error view) is shown. */
    private ListView loaded(ActivityHome home) {
        // The list view exists only once the news screen is attached, so it is looked up again on
        // every poll and checked for null.
        assertTrue(waitFor(() -> home.findViewById(R.id.news_list_view) != null && (((ListView) home.findViewById(R.id.news_list_view)).getCount() > 0
                || home.findViewById(R.id.connection_error_view).getVisibility() == View.VISIBLE), 8000));
        settle(300);
        return (ListView) home.findViewById(R.id.news_list_view);
    }

    private static String id(ListView list, int row) {
        // Returns an empty string until the row exists, so a wait can poll before the page has
        // arrived without going out of range.
        return list.getCount() > row ? ((WeatherNewsEntity.items) list.getItemAtPosition(row)).getNode_id() : "";
    }

    private static int row(ListView list, String type) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((WeatherNewsEntity.items) list.getItemAtPosition(i)).getContent_type().equals(type)) return i;
        }
        throw new AssertionError("no " + type + " card");
    }

    /** Taps the first card of that type and opens the article screen it asks for, with its related rows loaded. */
    private ArticleActivity open(ListView list, String type) {
        int row = row(list, type);
        // A click with a null view and the row's position is enough for the list's click listener.
        list.performItemClick(null, row, row);
        ArticleActivity article = follow(ArticleActivity.class);
        // The related request marks the article as loaded.
        assertTrue(waitFor(() -> server.count("/cds/nodes/related/") > 0, 5000));
        settle(300);
        return article;
    }

    /** The notification article as the content service serves it. */
    private ArticleEntity.Data served(String id) throws Exception {
        // Reads the same response the app got, straight from the server, so the expected title,
        // places and body come from it.
        try (InputStreamReader in = new InputStreamReader(
                new URL(server.baseUrl() + "/cds/node/" + id + "/low").openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, ArticleEntity.class).getData();
        }
    }

    /** Opens a content link as the system would deliver it. */
    private ArticleActivity link(String slug) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(PORTAL + "content/" + slug)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route a browsable view of a content link to the article screen.
        assertEquals(ArticleActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The related count taken beforehand lets the wait see a new request.
        int related = server.count("/cds/nodes/related/");
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, view).setup().get();
        // The wait ends either when an unknown link finishes the screen or when a known one loads
        // its related rows. Its result is not asserted, so each caller checks which of the two
        // happened.
        waitFor(() -> article.isFinishing() || server.count("/cds/nodes/related/") > related, 5000);
        settle(300);
        return article;
    }

    private static Fragment fragment(ArticleActivity article) {
        return article.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(ArticleActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String titles(Spinner sections) {
        StringBuilder out = new StringBuilder();
        // Each title is followed by "|", including the last one.
        for (int i = 0; i < sections.getCount(); i++) out.append(((NewsSectionsEntity) sections.getItemAtPosition(i)).getTitle()).append('|');
        return out.toString();
    }

    /** The text sent by the share chooser the app opened last. */
    private String shared() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, and its text is the shared address.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static View shown(ViewPager pager) {
        // The page on screen is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }

    private static WebView web(ArticleActivity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * A depth-first search from the decor view; it returns the first WebView found, or null.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = find(((ViewGroup) view).getChildAt(i));
            if (web != null) return web;
        }
        return null;
    }

    /** A finger tap at the middle of the view as drawn, delivered to the screen's window as a touch screen does. */
    private void tapOnScreen(ArticleActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates, where the window's hit testing will find
        // it.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Down and up go to the decor view, 50 ms apart. The tap is routed as real touches are, so
        // a view lying on top would take it, which performClick would not show.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
    }

    /** A finger drag across the view by dx, dy pixels in 100 ms. */
    private void swipe(View view, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        // The drag starts at the view's horizontal middle, a quarter of the way down.
        float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart give the 100 ms drag. Step i is at i/10 of the distance, so dx =
        // -200 gives -20 px per step.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Settling lets the pager's fling or the refresh that the drag started complete.
        settle(1000);
    }
}
