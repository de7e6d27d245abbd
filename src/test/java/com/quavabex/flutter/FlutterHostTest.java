/*
 * Tests MainActivity as a Flutter host together with the periodic widget-update work it schedules
 * through WorkManager. startProcess resets WorkManager's and AppInitializer's static singletons by
 * reflection and runs the androidx.startup provider, so each test gets a freshly initialised
 * WorkManager. A Dart call is made by invoking a method on the channel through the activity's
 * engine's DartExecutor, and an Answers collector records every reply. Widget checks decode the
 * stub server's last weather reply for a city and compare its current temperature with the text
 * each placed widget shows. Widgets are placed before a city is stored, so their first load asks
 * for city 1.
 */
package com.quavabex.flutter;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavabex.AppHarness;
import com.quavabex.main_app.MainActivity;
import com.quavabex.main_app.R;
import com.quavabex.weatherwidget.ui.WeatherWidget;
import com.quavabex.weatherwidget.ui.WeatherWidgetFull;
import com.quavabex.weatherwidget.ui.WeatherWidgetPrayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import io.flutter.plugin.common.MethodChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The later version's Flutter host (MainActivity) and its periodic widget work (UpdateWidgetWorker). The Dart side's
 * calls are made on the engine stand-in's channel as the engine makes them; WorkManager runs as the app starts it
 * (androidx.work is instrumented so that its clock is the host's).
 */
@Config(instrumentedPackages = "androidx.work")
public class FlutterHostTest extends AppHarness {

    /**
     * The channel name that every call in these tests is sent on.
     */
    private static final String CHANNEL = "quavabex.mainapp/aws";

    /** The answers one channel call gets, as the Dart side reads them. */
    private static final class Answers implements MethodChannel.Result {
        /**
         * Every reply, in order: errors as "code: message" and notImplemented as that word, so a
         * test can compare the whole list and check that a call was answered only once.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public void success(Object result) {
            got.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            got.add(errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            got.add("notImplemented");
        }
    }

    /**
     * The process start: the manifest's androidx.startup provider starts WorkManager (none left from an earlier
     * test's process), in the app's default process as on a device.
     */
    @Before
    public void startProcess() throws Exception {
        // Clears static instances left over from an earlier test so that this test's WorkManager
        // is created anew; a static field is set with null as its receiver.
        for (String[] f : new String[][]{{"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"}, {"androidx.startup.AppInitializer", "sInstance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // With processName equal to the package name, the app counts as running in its default
        // process.
        app.getApplicationInfo().processName = app.getPackageName();
        // Runs InitializationProvider under the package name plus ".androidx-startup", the
        // authority androidx.startup uses, which initialises WorkManager.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    }

    private MainActivity open(boolean fromWidget) {
        // The from_widget extra is read back by the is_comming_from_widget call, and setup takes
        // the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from_widget", fromWidget)).setup().get();
    }

    private Answers call(MainActivity host, String method, Object arguments) {
        Answers answers = new Answers();
        // The host's handler receives the call as if it came from Dart; a reply may arrive later,
        // so asynchronous calls are waited on by the caller.
        host.getFlutterEngine().getDartExecutor().invokeMethod(CHANNEL, method, arguments, answers);
        return answers;
    }

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Places the three widgets before any city is stored: each loads city "1", which the service does not know. */
    private int[] placeWidgets() {
        int[] ids = {widgets().createWidget(WeatherWidgetPrayer.class, R.layout.weather_widget_prayer),
                widgets().createWidget(WeatherWidget.class, R.layout.weather_widget_small),
                widgets().createWidget(WeatherWidgetFull.class, R.layout.weather_widget_full)};
        // Each widget asks for city 1 when it is placed, so three requests to that path show that
        // all three have loaded.
        assertTrue(waitFor(() -> server.count("/weather/home/1/") == 3, 10000));
        return ids;
    }

    private String temp(int widgetId) {
        // Reads the temperature text from the widget's current views.
        return ((TextView) widgets().getViewFor(widgetId).findViewById(R.id.weather_widget_temp)).getText().toString();
    }

    /** Whether every widget shows the temperature now of the weather service's last answer for the city. */
    private boolean showCity(String city, int[] widgetIds) {
        StubServer.Request request = server.lastRequest("/weather/home/" + city + "/");
        // No request yet, or one without a reply body, counts as not shown, so waitFor keeps
        // trying.
        if (request == null || request.reply == null) return false;
        byte[] body = request.reply;
        // The reply body is base64-encoded twice (the MIME decoder is used each time), and only
        // the inner bytes are UTF-8 JSON.
        String json = new String(Base64.getMimeDecoder().decode(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
        // The first element of the "response" array holds the current conditions, and its "t"
        // followed by a degree sign is the expected widget text, for example 31 shown as 31°.
        JsonObject now = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("response").get(0).getAsJsonObject();
        for (int id : widgetIds) if (!temp(id).equals(now.get("t").getAsString() + "°")) return false;
        return true;
    }

    /** The city the Dart side stores through its shared_preferences plugin. */
    private void storeCity(String id) {
        // The shared_preferences plugin keeps Dart's keys in this file with a "flutter." prefix,
        // and commit writes synchronously so the next read sees the value.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putString("flutter.city_id", id).commit();
    }

    /** A JPEG of this size carrying this EXIF orientation, as a camera writes it. */
    private File jpeg(int width, int height, int orientation) throws Exception {
        // Always the same cache file, overwritten by each call.
        File file = new File(app.getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation is written as a text attribute, and saveAttributes rewrites the file
        // with it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
        exif.saveAttributes();
        return file;
    }

    /** uploadMedia's arguments as the Dart side sends them: a list holding one map. */
    private ArrayList<HashMap<String, Object>> upload(File file) {
        // The endpoint is the stub server, so an uploaded object can be read back from
        // server.object under bucket and key.
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("accessKey", "AKIDEXAMPLE");
        fields.put("accessSecret", "secret");
        fields.put("sessionKey", "session-token");
        fields.put("bucket", "media");
        fields.put("key", "uploads/photo.jpg");
        fields.put("endPoint", server.baseUrl());
        fields.put("contentType", "image/jpeg");
        fields.put("path", file.getPath());
        // A mutable list, so a test can change the map's entries before sending.
        return new ArrayList<>(Collections.singletonList(fields));
    }

    @Test
    public void theHostMakesTheChannelsSchedulesTheWorkAndAnswersTheDartSide() throws Exception {
        int[] placed = placeWidgets();
        // Opened as if from a widget, which the is_comming_from_widget call later reports as true.
        MainActivity host = open(true);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Each of the four notification channel ids must exist.
        for (String id : new String[]{"quavabex", "awthunder", "silent", "prayer"}) assertTrue(id, notifications.getNotificationChannel(id) != null);
        // The prayer channel's sound URI ends with the raw resource id.
        assertTrue(notifications.getNotificationChannel("prayer").getSound().toString().endsWith("/" + R.raw.awprayernotification));
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("silent").getImportance());

        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("update_widget").get();
        assertEquals(1, work.size());
        // Room rejects queries on the main thread by default, so the WorkSpec is read on another
        // thread and the FutureTask returns the result.
        FutureTask<WorkSpec> read = new FutureTask<>(() -> WorkManagerImpl.getInstance(app).getWorkDatabase()
                .workSpecDao().getWorkSpec(work.get(0).getId().toString()));
        new Thread(read).start();
        WorkSpec spec = read.get();
        // The work is periodic every 30 minutes with a 15-minute flex window.
        assertEquals(TimeUnit.MINUTES.toMillis(30), spec.intervalDuration);
        assertEquals(TimeUnit.MINUTES.toMillis(15), spec.flexDuration);
        open(false);
        // Opening the host again must keep the existing unique work, so its id stays the same.
        assertEquals(work.get(0).getId(), WorkManager.getInstance(app).getWorkInfosForUniqueWork("update_widget").get().get(0).getId());

        assertEquals(Collections.singletonList(true), call(host, "is_comming_from_widget", null).got);

        storeCity("351");
        // update_widgets answers at once with null; the widgets are refreshed afterwards.
        assertEquals(Collections.singletonList(null), call(host, "update_widgets", null).got);
        settle(2500);
        // The refresh is delayed: nothing has been asked for the city by 2500 ms, and after 600 ms
        // more the widgets must come to show city 351, with one request per widget.
        assertEquals(0, server.count("/weather/home/351/"));
        settle(600);
        assertTrue(waitFor(() -> showCity("351", placed), 10000));
        assertEquals(3, server.count("/weather/home/351/"));
    }

    @Test
    public void theWorkRedrawsThePlacedWidgetsWithTheStoredCitysWeather() throws Exception {
        int[] placed = placeWidgets();
        storeCity("1101");
        // The city is stored before the host opens, so the work reads it on its first run.
        open(false);
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("update_widget").get().size());
        // Idling the main looper for 14 minutes triggers no run; the next minute brings the first
        // run, which refreshes all three widgets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals(0, server.count("/weather/home/1101/"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(waitFor(() -> showCity("1101", placed), 10000));
        assertEquals(3, server.count("/weather/home/1101/"));
    }

    @Test
    public void anUploadedJpegIsTurnedByItsExifOrientation() throws Exception {
        MainActivity host = open(false);
        // A 40 by 20 image tagged to be turned a quarter turn.
        Answers answers = call(host, "uploadMedia", upload(jpeg(40, 20, ExifInterface.ORIENTATION_ROTATE_90)));
        assertTrue(waitFor(() -> !answers.got.isEmpty(), 20000));
        // A successful upload answers exactly once, with true.
        assertEquals(Collections.singletonList(true), answers.got);
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(server.object("/media/uploads/photo.jpg")));
        // Turned a quarter turn, 40 wide by 20 high becomes 20 wide by 40 high.
        assertEquals(20, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());
    }

    @Test
    public void uploadErrorsAreAnsweredOnceWithTheError() throws Exception {
        MainActivity host = open(false);
        Answers unreadable = call(host, "uploadMedia", upload(new File(app.getCacheDir(), "missing.jpg")));
        // A file that cannot be read is answered at once with the rotation error, with no wait
        // needed.
        assertEquals(Collections.singletonList("Image Rotation: Cant rotate image"), unreadable.got);
        ArrayList<HashMap<String, Object>> noEndPoint = upload(jpeg(40, 20, ExifInterface.ORIENTATION_NORMAL));
        noEndPoint.get(0).put("endPoint", "not a url");
        // An endpoint that is not a URL fails before any upload, answered at once with code 404.
        assertEquals(Collections.singletonList("404: Upload: Cant create transfer utility"), call(host, "uploadMedia", noEndPoint).got);

        server.setFailing(true);
        // With the server failing, the transfer's onError answer arrives asynchronously.
        Answers failed = call(host, "uploadMedia", upload(jpeg(40, 20, ExifInterface.ORIENTATION_NORMAL)));
        assertTrue(waitFor(() -> !failed.got.isEmpty(), 30000));
        // An extra settle after the first answer gives any second reply time to arrive; only one
        // may be recorded.
        settle(500);
        assertEquals(1, failed.got.size());
        assertTrue(failed.got.toString(), failed.got.get(0).toString().startsWith("404: onError code : "));
        // Nothing may be stored under the key.
        assertNull(server.object("/media/uploads/photo.jpg"));
        // The call on the missing file still holds a single answer after all the later calls.
        assertEquals(1, unreadable.got.size());
    }
}
