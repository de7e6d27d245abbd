/*
 * Checks each widget kind by adding it through the harness, reading its text with shown(id), and
 * comparing whole lines with what the test server answers at the widget endpoints. Expected values
 * are fetched from the server through answer() rather than written into the test, so the
 * assertions follow the server's data. Most tests turn GPS on, expect the Amman name, then open
 * the kind's pop-up through buttons(), switch to English or pick a place, call update(), and check
 * the new text or the last request the server saw. Further tests cover a pop-up pick that reaches
 * only its own kind, clock redraws on time ticks, the place order without GPS, and the offline
 * view.
 */
package com.quavabex.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavabex.main_app.R;
import com.quavabex.widget.view.NewGlossyWidget;
import com.quavabex.widget.view.NewHourlyWidget;
import com.quavabex.widget.view.NewHourlyWidget2x2;
import com.quavabex.widget.view.NewNewSmallGlossyWidget;
import com.quavabex.widget.view.NewSmallGlossyWidget;
import com.quavabex.widget.view.NewSmallHourlyWidget;
import com.quavabex.widget.view.NewWidget2x1;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seven home-screen widgets, placed as a launcher places them, with GPS at Amman or off. */
public class WidgetsTest extends WidgetHarness {

    /**
     * The "response" object of the glossy endpoint's answer. Tests read t, sd, s, fd_d_t and
     * fd_n_t from it, and call this again at each use instead of keeping one copy.
     */
    private JsonObject now() {
        return answer("/widgets/glossy_new/").getAsJsonObject("response");
    }

    /**
     * The i-th entry of the home endpoint's response array, with a degree sign appended; the tests
     * look at entries 0, 2 and 4.
     */
    private String hour(int i) {
        return answer("/widgets/home/").getAsJsonArray("response").get(i).getAsJsonObject().get("t").getAsString() + "°";
    }

    /** The temperature hour by hour gives at the place for the next time it is this hour of the day. */
    private String hourByHour(int place, int hourOfDay) throws Exception {
        // The body is Base64 twice over: the bytes are MIME-decoded, that result is MIME-decoded
        // again, and only then is the UTF-8 text parsed by Gson.
        try (InputStream in = new URL(server.baseUrl() + "/weather/hbh/" + place + "/all").openStream()) {
            JsonObject hbh = new Gson().fromJson(new String(Base64.getMimeDecoder().decode(Base64.getMimeDecoder().decode(in.readAllBytes())),
                    StandardCharsets.UTF_8), JsonObject.class);
            // past becomes true at the first item whose stype is "c" and then stays true. The hour
            // is tested before past is updated, so neither that item nor any item before it can
            // match. For example, if the "c" item is 08:00 and hourOfDay is 8, today's 08:00 is
            // skipped and the next day's 08:00 is returned.
            boolean past = false;
            for (JsonElement day : hbh.getAsJsonArray("hbh")) {
                for (JsonElement e : day.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    if (past && item.get("ti").getAsString().equals(String.format(Locale.ROOT, "%02d:00", hourOfDay))) return item.get("t").getAsString() + "°";
                    past |= item.get("stype").getAsString().equals("c");
                }
            }
            // Reached when no item after the "c" item carries that hour.
            throw new AssertionError("no " + hourOfDay + " h after now");
        }
    }

    /**
     * Each item must equal one whole line of the shown text; a substring of a line does not count.
     * The failure message prints the full text.
     */
    private static void assertShows(String shown, String... items) {
        for (String item : items) assertTrue(item + " in\n" + shown, Arrays.asList(shown.split("\n")).contains(item));
    }

    @Test
    public void glossyShowsGpsPlaceAndButtonsWork() throws Exception {
        gps(true);
        int id = addWidget(NewGlossyWidget.class);
        JsonObject now = now();
        // In the Arabic day/night line the degree sign comes before each number; the English line
        // checked later puts it after.
        assertShows(shown(id), "عمّان", now.get("t").getAsString() + "°", now.get("sd").getAsString(), "wthr_icon_" + now.get("s").getAsString(),
                "نهاراً °" + now.get("fd_d_t").getAsString() + "، ليلاً °" + now.get("fd_n_t").getAsString());
        Activity popUp = buttons(id, "/widgets/glossy_new/1101/", R.id.w_mid_layout, R.id.settings, PopUpGlossyActivity.class);
        popUp.findViewById(R.id.english_view).performClick();
        update();
        assertTrue(popUp.isFinishing());
        // The English pick must reach the server as the query lang=en on the same place path that
        // buttons() was given.
        assertEquals("lang=en", server.lastRequest("/widgets/glossy_new/1101/").query);
        // now() is read again so the English text is compared with the answer the server gives
        // after the switch.
        assertShows(shown(id), "Amman", now().get("sd").getAsString(), "Day " + now().get("fd_d_t").getAsString() + "°, Night "
                + now().get("fd_n_t").getAsString() + "°");
    }

    @Test
    public void smallGlossyShowsGpsPlaceAndButtonsWork() throws Exception {
        gps(true);
        int id = addWidget(NewSmallGlossyWidget.class);
        assertShows(shown(id), "عمّان", now().get("t").getAsString() + "°", "wthr_gray_" + now().get("s").getAsString());
        pickSuggestion(buttons(id, "/widgets/glossy_new/1101/", R.id.med_layout, R.id.settings, PopUpSmallGlossyActivity.class), "Dub");
        update();
        assertShows(shown(id), "دبي", now().get("t").getAsString() + "°");
        // The first 24 characters are the endpoint plus the place id, and anything after them is
        // cut off. After the "Dub" suggestion is picked, the place id must be 2201.
        assertEquals("/widgets/glossy_new/2201", server.lastRequest("/widgets/").path.substring(0, 24));
    }

    @Test
    public void newSmallGlossyShowsGpsPlaceAndButtonsWork() throws Exception {
        gps(true);
        int id = addWidget(NewNewSmallGlossyWidget.class);
        assertShows(shown(id), "عمّان", "الآن", now().get("t").getAsString() + "°", "wthr_icon_" + now().get("s").getAsString());
        // On this kind the GPS icon must stay hidden even with GPS on.
        assertFalse(visible(id, R.id.gps_icon));
        buttons(id, "/widgets/glossy_new/1101/", R.id.w_mid_layout, R.id.settings, PopUpNewSmallGlossyActivity.class)
                .findViewById(R.id.english_view).performClick();
        update();
        assertShows(shown(id), "Amman", "Now", now().get("t").getAsString() + "°");
    }

    @Test
    public void hourlyShowsGpsPlaceAndButtonsWork() throws Exception {
        gps(true);
        int id = addWidget(NewHourlyWidget.class);
        assertShows(shown(id), "عمّان", "الآن", hour(0), hour(2), hour(4));
        // the later slots, labelled 7, 12, 17 and 21 h, show those hours as hour by hour gives them
        int[] slots = {R.id.txtWidgetFirstItemTemp, R.id.txtWidgetSecondItemTemp, R.id.txtWidgetThiredItemTemp, R.id.txtWidgetFourthItemTemp};
        int[] labelled = {7, 12, 17, 21};
        // Each later slot must show exactly what hourByHour gives at place 1101 for that slot's
        // labelled hour, including the degree sign.
        for (int i = 0; i < slots.length; i++) {
            assertEquals(hourByHour(1101, labelled[i]), ((TextView) widgets().getViewFor(id).findViewById(slots[i])).getText().toString());
        }
        buttons(id, "/widgets/home/1101", R.id.imgWidgetQuavaBexLogo, R.id.settings, PopUpActivity.class)
                .findViewById(R.id.english_view).performClick();
        update();
        assertShows(shown(id), "Amman", "Now", hour(0), hour(4));
    }

    @Test
    public void smallHourlyShowsGpsPlaceAndButtonsWork() throws Exception {
        gps(true);
        int id = addWidget(NewSmallHourlyWidget.class);
        assertShows(shown(id), "عمّان", hour(0), hour(4));
        buttons(id, "/widgets/home/1101", R.id.open_app_view, R.id.settings, PopUpSmallHourlyActivity.class)
                .findViewById(R.id.english_view).performClick();
        update();
        assertShows(shown(id), "Amman", hour(0), hour(4));
    }

    @Test
    public void hourly2x2ShowsGpsPlaceAndButtonsWork() throws Exception {
        finishWizard(375);
        gps(true);
        int id = addWidget(NewHourlyWidget2x2.class);
        assertShows(shown(id), "عمّان", hour(0), hour(4));
        // This pop-up is opened from the location text, not from settings. Picking the favourite
        // set by finishWizard(375) must move the widget to that place, which the request path
        // below checks.
        pickFavourite(buttons(id, "/widgets/home/1101", R.id.open_app_view, R.id.location_text, PopUpHourly2X2Activity.class));
        update();
        assertShows(shown(id), "جدة", hour(0), hour(4));
        assertEquals("/widgets/home/375", server.lastRequest("/widgets/home/").path);
    }

    @Test
    public void widget2x1ShowsGpsPlaceAndButtonsWork() throws Exception {
        gps(true);
        int id = addWidget(NewWidget2x1.class);
        assertShows(shown(id), "عمّان", hour(0));
        buttons(id, "/widgets/home/1101", R.id.open_app_view, R.id.settings, PopUp2X1Activity.class)
                .findViewById(R.id.english_view).performClick();
        update();
        assertShows(shown(id), "Amman", "Now", hour(0));
    }

    @Test
    public void widget2x1RebuiltAfterARefreshStillShowsItsWeather() throws Exception {
        gps(true);
        int id = addWidget(NewWidget2x1.class);
        // The widget is refreshed before the rebuild, so the views that the refresh produced must
        // still carry the place and the first hour after reconstruction.
        refresh(id);
        widgets().reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertShows(shown(id), "عمّان", hour(0));
    }

    /** A pick in a kind's pop-up is stored for that kind, sent to that kind's placed widgets, and the pop-up closes. */
    @Test
    public void popUpPickIsStoredForItsKindAndUpdatesIt() throws Exception {
        finishWizard(351);
        gps(true);
        int hourly = addWidget(NewHourlyWidget.class), small = addWidget(NewWidget2x1.class);
        tap(hourly, R.id.settings);
        PopUpActivity popUp = follow(PopUpActivity.class);
        pickFavourite(popUp);
        // The last broadcast after the pick must name the hourly kind's provider, with the hourly
        // widget's id first. The 2x1 widget placed beside it must stay on Amman.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(NewHourlyWidget.class.getName(), sent.getComponent().getClassName());
        assertEquals(hourly, sent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        update();
        assertTrue(popUp.isFinishing());
        assertShows(shown(hourly), "الرياض");
        assertShows(shown(small), "عمّان");
        // The stored settings in the FIVE_HOURS_WIDGET slot must hold FAVOURITE's ordinal.
        assertEquals(WidgetOptions.FAVOURITE.ordinal(), WidgetsHelper.loadWidgetSettings(app, WidgetsTypes.FIVE_HOURS_WIDGET.ordinal()).widgetOption);
    }

    /** TimeService, started with the glossy widgets, redraws their clocks on each time tick, AM/PM included; a rebuilt glossy widget keeps its weather. */
    @Test
    public void timeTickRedrawsClocks() throws Exception {
        gps(false);
        int glossy = addWidget(NewGlossyWidget.class), small = addWidget(NewSmallGlossyWidget.class);
        // Runs 24-hour mode first and 12-hour mode second. In 24-hour mode AM_PM must be empty. In
        // 12-hour mode it must match now or one minute earlier, which covers a tick and a read
        // that fall on either side of noon or midnight.
        for (String hours : new String[]{"24", "12"}) {
            Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, hours);
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            settle(100);
            String amPm = ((TextView) widgets().getViewFor(glossy).findViewById(R.id.AM_PM)).getText().toString();
            long now = System.currentTimeMillis();
            assertTrue(amPm, hours.equals("24") ? amPm.isEmpty() : amPm.equals(amPm(now)) || amPm.equals(amPm(now - 60000)));
            // The first line of the small glossy widget is the clock, HH:MM, followed by two
            // spaces and the same am/pm text when there is one, as in "09:41  am".
            assertTrue(shown(small), shown(small).split("\n")[0].matches("\\d\\d:\\d\\d" + (amPm.isEmpty() ? "" : "  " + amPm)));
        }
        widgets().reconstructWidgetViewAsIfPhoneWasRotated(glossy);
        // With GPS off and no wizard finished, the rebuilt widget must show the place مكة المكرمة
        // with the current weather.
        assertShows(shown(glossy), "مكة المكرمة", now().get("t").getAsString() + "°", "wthr_icon_" + now().get("s").getAsString());
    }

    /**
     * The US marker lower-cased ("AM" becomes "am"), because the widget text is compared with it
     * by equality.
     */
    private static String amPm(long at) {
        return new SimpleDateFormat("a", Locale.US).format(new Date(at)).toLowerCase();
    }

    /** Without a GPS fix the widget shows its saved GPS place, else the selected place, else the default place. */
    @Test
    public void withoutGpsSavedPlaceThenSelectedThenDefault() throws Exception {
        gps(false);
        int id = addWidget(NewGlossyWidget.class);
        assertShows(shown(id), "مكة المكرمة");
        // With no fix and no selection, the request goes to place 379; the 24-character cut keeps
        // its trailing slash.
        assertEquals("/widgets/glossy_new/379/", server.lastRequest("/widgets/").path.substring(0, 24));
        finishWizard(351);
        gps(true);
        refresh(id);
        assertShows(shown(id), "عمّان");
        // After a fix at Amman, turning GPS off must keep Amman: the saved GPS place wins over
        // place 351, which finishWizard selected.
        gps(false);
        refresh(id);
        assertShows(shown(id), "عمّان");
        tap(id, R.id.settings);
        Activity popUp = follow(PopUpGlossyActivity.class);
        // With GPS still off, clicking favourite and then GPS in the pop-up must leave the widget
        // on الرياض.
        popUp.findViewById(R.id.fav_view).performClick();
        popUp.findViewById(R.id.gps_view).performClick();
        update();
        assertShows(shown(id), "الرياض");
    }

    /** With no connection the widget shows the no-internet view with placeholders, and asks the server nothing. */
    @Test
    public void noConnectionShowsNoInternetView() throws Exception {
        gps(true);
        int id = addWidget(NewGlossyWidget.class);
        assertFalse(visible(id, R.id.imgWidgetErrorLoadWeather));
        offline();
        // The request count is taken before the refresh, so the equality afterwards shows that the
        // refresh sent nothing.
        int requests = server.requests().size();
        refresh(id);
        assertTrue(visible(id, R.id.imgWidgetErrorLoadWeather));
        // "--" stands in for each value, and the icon name is built from null.
        assertShows(shown(id), "--", "wthr_icon_null");
        assertEquals(requests, server.requests().size());
    }
}
