/*
 * Drives the app's three push paths (GCM, Parse and Pushwoosh) from delivery to display, starting
 * from a home screen that launchHome has set up with a place. Each path is fed as its service
 * would feed a device. gcm broadcasts and then runs the GCMIntentService the receiver started,
 * parse sends the Parse SDK's receive broadcast, and Pushwoosh pushes go through
 * PushManagerImpl.deliverPush. The tests then check what the harness's server was told, the
 * notification posted, the row added to the home drawer, and that tapping the notification reaches
 * ArticleActivity. The tests share the NotificationManager, fetched again before each test, and
 * the server's request log.
 */
package com.quavabex.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.parse.ParseInstallation;
import com.pushwoosh.PushManager;
import com.pushwoosh.internal.PushManagerImpl;
import com.quavabex.AppHarness;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.ArticleActivity;
import com.quavabex.main_app.GCMIntentService;
import com.quavabex.main_app.R;
import com.quavabex.notification.PushwooshHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three push services, each delivering as it does on a device, to a program that has been started. */
public class PushTest extends AppHarness {

    /**
     * Action of the broadcast the GCM service sends with a new registration id, or with an
     * "unregistered" extra to report unregistration; gcm() delivers it.
     */
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    /**
     * Its shadow counts and returns the notifications the app has posted.
     */
    private NotificationManager notifications;

    @Before
    public void device() {
        // a device has an Android id; the GCM registration sends it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        notifications = app.getSystemService(NotificationManager.class);
    }

    @Test
    public void gcmRegistersTheWizardsAndAddedPlacesAndAMessageIsStoredNotifiedAndOpened() throws Exception {
        // 379 is the place the wizard finishes with; the register form's city and the Parse
        // channels below carry this id.
        ActivityHome home = launchHome(379);
        // the wizard's finish asks the GCM service for an id, and its place is posted once, with the id
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> "com.google.android.c2dm.intent.REGISTER".equals(i.getAction())));
        // Plays the GCM service answering that registration request with the id reg-1.
        gcm(new Intent(REGISTRATION).putExtra("registration_id", "reg-1"));
        assertTrue(waitFor(() -> server.pushLocations("reg-1").contains("379"), 5000));
        // The extra wait lets a second, duplicate registration arrive before the count is checked,
        // so a double post would fail the test.
        settle(500);
        assertEquals(1, server.count("/gcm/register/"));
        assertEquals("379", server.lastRequest("/gcm/register/").form.get("city"));
        // Only the first post carries installation=1; the post for the place added below has no
        // such field.
        assertEquals("1", server.lastRequest("/gcm/register/").form.get("installation"));
        addPlace(home, "Jeddah");
        // Jeddah reaches the server as place 375.
        assertTrue(waitFor(() -> server.pushLocations("reg-1").contains("375"), 5000));
        assertNull(server.lastRequest("/gcm/register/").form.get("installation"));
        // After the service reports the app unregistered, the test expects exactly one unregister
        // request, and the server's list for reg-1 must hold only 375, so 379 is gone while the
        // later place stays.
        gcm(new Intent(REGISTRATION).putExtra("unregistered", app.getPackageName()));
        assertTrue(waitFor(() -> server.count("/gcm/unregister/") == 1 && server.pushLocations("reg-1").equals(Arrays.asList("375")), 5000));

        // The awnid in the link, 77 here, is the id the article screen must be opened with.
        gcm(gcmMessage("push-00000042", "http://news.example/story?awnid=77"));
        assertTrue(waitFor(() -> shadowOf(notifications).size() == 1, 5000));
        settle(100);
        // The message is stored as well as notified: the home drawer lists one row.
        assertEquals(1, listed(home));
        assertOpensArticle(shadowOf(notifications).getAllNotifications().get(0), "77");
    }

    @Test
    public void parseInstallationCarriesThePlaceAndAPushIsStoredNotifiedAndOpened() throws Exception {
        ActivityHome home = launchHome(379);
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Channels for place 379, in this order; the Pushwoosh tags carry the same list.
        assertEquals(Arrays.asList("C_21", "W_379", "A_212", "L_379"), installation.getList("channels"));
        assertEquals("ar", installation.getString("lang"));
        assertEquals("356938035643809", installation.getString("imei"));

        parse("ar", "push-00000043", "http://news.example/story?awnid=88");
        // The notification id is the number in the job id: push-00000043 gives 43.
        Notification notification = shadowOf(notifications).getNotification(43);
        // The notification plays the app's raw notification sound, addressed as an
        // android.resource URI.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.notification), notification.sound);
        assertEquals(1, listed(home));
        assertOpensArticle(notification, "88");
    }

    @Test
    public void pushwooshRegistersSendsTagsAndAPushIsStoredNotifiedAndOpened() throws Exception {
        ActivityHome home = launchHome(379);
        // Pushwoosh registers and sends its tags only once start-up sees Google Play services
        // installed.
        startWithGooglePlayServices();
        assertTrue(PushManager.getInstance(app).isRegistered());
        // The tags form one JSON object, with the place's channels under AWLocations and the app
        // language under Lang.
        assertEquals("{\"AWLocations\":[\"C_21\",\"W_379\",\"A_212\",\"L_379\"],\"Lang\":\"ar\"}", tags());

        Bundle push = pushwooshPush("ar", "push-00000044", "http://news.example/story?awnid=99");
        // Hands the bundle to Pushwoosh as if it came from its service; job id push-00000044
        // becomes notification 44.
        PushManagerImpl.deliverPush(app, push);
        settle(100);
        Notification notification = shadowOf(notifications).getNotification(44);
        assertEquals(1, listed(home));
        assertOpensArticle(notification, "99");

        // The app's MESSAGE broadcast carrying the same push opens home with the push's url in the
        // LINK extra.
        app.sendBroadcast(new Intent(app.getPackageName() + ".MESSAGE").putExtra(PushManagerImpl.EXTRA_PUSH_BUNDLE, push));
        settle(100);
        assertEquals("http://news.example/story?awnid=99", follow(ActivityHome.class).getIntent().getStringExtra("LINK"));
    }

    @Test
    public void aPushInTheOtherLanguageOrBeforeTheWizardIsDropped() throws Exception {
        // A push sent before the wizard is finished is dropped. After launchHome(379) the app is
        // in Arabic, so the English push is dropped too.
        launch();
        parse("ar", "push-00000045", "http://news.example/story?awnid=1");
        launchHome(379);
        parse("en", "push-00000046", "http://news.example/story?awnid=2");
        assertEquals(0, shadowOf(notifications).size());
        // Neither push is stored either: a lookup by job id finds nothing.
        assertNull(DatabaseManager.getInstance(app).getNotificationByJobId("push-00000045"));
        assertNull(DatabaseManager.getInstance(app).getNotificationByJobId("push-00000046"));
    }

    @Test
    public void aRepeatedGcmJobIdIsStoredAndNotifiedOnce() throws Exception {
        ActivityHome home = launchHome(379);
        // A second message with the same job id is ignored, leaving one notification and one
        // drawer row.
        gcm(gcmMessage("push-00000047", "http://news.example/story?awnid=3"));
        assertTrue(waitFor(() -> shadowOf(notifications).size() == 1, 5000));
        gcm(gcmMessage("push-00000047", "http://news.example/story?awnid=3"));
        // Long enough for the duplicate to have been handled before counting.
        settle(500);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(1, listed(home));
    }

    @Test
    public void twoGcmMessagesWithoutAJobIdAreBothStoredAndNotified() throws Exception {
        ActivityHome home = launchHome(379);
        Intent first = gcmMessage(null, "http://news.example/story?awnid=4");
        Intent second = gcmMessage(null, "http://news.example/story?awnid=5");
        // gcmMessage put jobid with a null value. Removing it leaves the key absent, the case
        // where no job id was sent, and both messages must then be kept.
        first.removeExtra("jobid");
        second.removeExtra("jobid");
        gcm(first);
        assertTrue(waitFor(() -> shadowOf(notifications).size() == 1, 5000));
        gcm(second);
        assertTrue(waitFor(() -> shadowOf(notifications).size() == 2, 5000));
        settle(100);
        assertEquals(2, listed(home));
    }

    @Test
    public void twoPlacesOfOneCountryShareItsChannelAndTagsWaitForTheConfiguredInterval() throws Exception {
        // Place 351 and Jeddah (375), added below, share the first channel C_21. The list holds it
        // once, followed by the three per-place channels of each place.
        ActivityHome home = launchHome(351);
        startWithGooglePlayServices();
        addPlace(home, "Jeddah");
        assertEquals(Arrays.asList("C_21", "W_351", "A_201", "L_351", "W_375", "A_211", "L_375"),
                ParseInstallation.getCurrentInstallation().getList("channels"));

        // Restarting straight after adding the place leaves only the first place in the tags,
        // because the tag sync waits for its interval.
        startWithGooglePlayServices();
        assertEquals("{\"AWLocations\":[\"C_21\",\"W_351\",\"A_201\",\"L_351\"],\"Lang\":\"ar\"}", tags());
        // Moving the last sync back by 3,600,000 + 1,000 ms, just over an hour, is enough for the
        // next start to send tags with both places.
        SettingsManager.getInstance(app).setParseLocationsLastSync(System.currentTimeMillis() - 3600000 - 1000);
        startWithGooglePlayServices();
        assertEquals("{\"AWLocations\":[\"C_21\",\"W_351\",\"A_201\",\"L_351\",\"W_375\",\"A_211\",\"L_375\"],\"Lang\":\"ar\"}", tags());
    }

    /** What the GCM service does: broadcasts to the app's GCM receiver, which starts the app's GCMIntentService. */
    private void gcm(Intent intent) {
        // The app's package as category, as the GCM service sends it, lets the broadcast reach the
        // app's GCM receiver.
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
        settle(50);
        // Drains the started-service queue up to the first GCMIntentService start; services
        // started before it are taken off the queue and never run.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !new ComponentName(app, GCMIntentService.class).equals(started.getComponent())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the GCM receiver started no GCMIntentService", started);
        // Runs the service on the exact intent the receiver built, as start id 1.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().startCommand(0, 1);
    }

    private static Intent gcmMessage(String jobId, String url) {
        // A null jobId still puts the jobid key, with a null value.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("body", "Rain tonight")
                .putExtra("url", url).putExtra("title", "Weather alert").putExtra("jobid", jobId);
    }

    /** What the Parse SDK does with a push for the app: its RECEIVE broadcast with the push's data. */
    private void parse(String lang, String jobId, String url) {
        // The push data is a JSON string built by concatenation, so url and jobId must not contain
        // quotes or backslashes. The lang field decides whether the app keeps the push.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("com.parse.Data",
                "{\"body\":\"Rain tonight\",\"url\":\"" + url + "\",\"title\":\"Weather alert\",\"jobid\":\"" + jobId
                        + "\",\"hdate\":\"1 رجب\",\"lang\":\"" + lang + "\"}"));
        // Callers assert right after this returns, so the app's receiver must finish storing and
        // notifying within this wait.
        settle(200);
    }

    private static Bundle pushwooshPush(String lang, String jobId, String url) {
        Bundle push = new Bundle();
        push.putString("title", "Weather alert");
        // Pushwoosh carries the app's fields as one JSON string under u, with the url, job id,
        // date text and language under the keys u, j, h and l.
        push.putString("u", "{\"u\":\"" + url + "\",\"j\":\"" + jobId + "\",\"h\":\"1 رجب\",\"l\":\"" + lang + "\"}");
        return push;
    }

    /** A device with Google Play services: the app's start-up runs Pushwoosh's set-up. */
    private void startWithGooglePlayServices() {
        // Installing a package named com.google.android.gms makes the app see Google Play services
        // on the device.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        PushwooshHelper.initializeApp(app);
        // Waits up to 3 s for one more /parseconfig/android request than before, the sign that
        // set-up has run. If none comes, the helper still goes on after the timeout.
        int configs = server.count("/parseconfig/android");
        waitFor(() -> server.count("/parseconfig/android") > configs, 3000);
        settle(300);
    }

    private String tags() {
        // Null until tags have been saved.
        return app.getSharedPreferences("com.pushwoosh.standin", 0).getString("tags", null);
    }

    /** Rows of the home screen's notifications drawer. */
    private static int listed(ActivityHome home) {
        ListView list = (ListView) home.findViewById(R.id.right_drawer);
        // Header views are not notification rows, so they are subtracted.
        return list.getCount() - list.getHeaderViewsCount();
    }

    /** Tapping the notification opens home, which opens the article the push links to. */
    private void assertOpensArticle(Notification notification, String articleId) throws Exception {
        // Sending the content intent plays the tap; home then starts the article screen, whose
        // extra_id must match.
        notification.contentIntent.send();
        settle(100);
        follow(ActivityHome.class);
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, ArticleActivity.class), article.getComponent());
        assertEquals(articleId, article.getStringExtra("extra_id"));
    }

    /** Favourites (from the location bar), add, tap the place the geos service suggests, add it. */
    private void addPlace(ActivityHome home, String name) {
        // The location bar's title opens favourites, and the add view opens the place search.
        home.findViewById(R.id.txtLocationAndCountryTitle).performClick();
        settle(300);
        home.findViewById(R.id.lnrAddNewLocation).performClick();
        settle(300);
        AutoCompleteTextView search = (AutoCompleteTextView) home.findViewById(R.id.txtFavouriteCountryFragmetSearch);
        search.setText(name);
        // Suggestions come from the server, so the adapter fills asynchronously; the helper waits
        // up to 5 s.
        assertTrue(waitFor(() -> search.getAdapter().getCount() > 0, 5000));
        search.showDropDown();
        settle(200);
        // The drop-down list is the content of the latest popup window, and its first row is
        // picked.
        ListView suggestions = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        home.findViewById(R.id.btnAddLocationToFavDbTable).performClick();
        settle(300);
    }
}
