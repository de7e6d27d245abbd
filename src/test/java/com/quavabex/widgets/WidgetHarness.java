package com.quavabex.widgets;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavabex.AppHarness;
import com.quavabex.fragments.wizard.activities.ThirdWizardActivity;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.ActivitySplash;
import com.quavabex.main_app.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher and the system for the widget tests: places a widget as its manifest declares it, runs the services
 * the app starts, passes taps to the widget's views, and reads back what a widget shows.
 */
@Config(shadows = {TextBitmaps.class, ProviderUpdates.class})
public abstract class WidgetHarness extends AppHarness {

    protected ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Places a widget of this provider with the initial layout of its appwidget-provider file, then updates. */
    protected int addWidget(Class<? extends AppWidgetProvider> provider) throws Exception {
        Bundle meta = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA).metaData;
        XmlResourceParser xml = app.getResources().getXml(meta.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != XmlPullParser.START_TAG) ;
        int id = widgets().createWidget(provider, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
        update();
        return id;
    }

    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    /** Runs, as the system would, the widget services the app started, until it starts no more and its requests are answered. */
    protected void update() throws Exception {
        settle(100);
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent() == null || !next.getComponent().getClassName().startsWith("com.quavabex.services.")) continue;
            Class<?> type = Class.forName(next.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), next).create().handleIntent();
            } else if (running.containsKey(type)) {
                running.get(type).withIntent(next).startCommand(0, 1);
            } else {
                running.put(type, Robolectric.buildService(type.asSubclass(Service.class), next).create().startCommand(0, 1));
            }
            waitFor(this::volleyIdle, 10000);
        }
    }

    private boolean volleyIdle() {
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            return ((Collection<?>) current.get(VolleySingleton.getInstance(app).getRequestQueue())).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps refresh (fetches the path again), open-app (the splash screen) and settings (the kind's pop-up, returned). */
    protected <T extends Activity> T buttons(int widgetId, String path, int openApp, int settings, Class<T> popUp) throws Exception {
        int before = server.count(path);
        refresh(widgetId);
        assertTrue("refresh fetches again", server.count(path) > before);
        tap(widgetId, openApp);
        assertEquals(ActivitySplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(widgetId, settings);
        return follow(popUp);
    }

    /** Types into the pop-up's place box and picks the first suggestion. */
    protected void pickSuggestion(Activity popUp, String typed) {
        popUp.findViewById(R.id.location_view).performClick();
        AutoCompleteTextView box = (AutoCompleteTextView) popUp.findViewById(R.id.txtAutoCompleteWizerd);
        box.setText(typed);
        waitFor(() -> box.getAdapter().getCount() > 0, 5000);
        box.showDropDown();
        settle(100);
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle(100);
    }

    /** Picks the pop-up's first favourite. */
    protected void pickFavourite(Activity popUp) {
        popUp.findViewById(R.id.fav_view).performClick();
        ListView favourites = (ListView) popUp.findViewById(R.id.favourite_listview);
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
    }

    /** Finishes the first-run wizard with this place (stored as favourite and selected); the user goes back to the launcher. */
    protected void finishWizard(int placeId) throws Exception {
        Intent intent = new Intent(app, ThirdWizardActivity.class).putExtra("location_item", place(placeId));
        Robolectric.buildActivity(ThirdWizardActivity.class, intent).setup().get().findViewById(R.id.goToApp).performClick();
        assertEquals(ActivityHome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a view of the placed widget: the launcher sends the view's PendingIntent. */
    protected void tap(int widgetId, int viewId) {
        widgets().getViewFor(widgetId).findViewById(viewId).performClick();
        settle(100);
    }

    /** Taps the widget's refresh view and lets the update run. */
    protected void refresh(int widgetId) throws Exception {
        tap(widgetId, R.id.imgWidgetRefresh);
        update();
    }

    /** What the widget shows, one item a line: texts, the texts drawn into its bitmaps, the names of its drawables. */
    protected String shown(int widgetId) {
        StringBuilder out = new StringBuilder();
        collect(widgets().getViewFor(widgetId), out);
        return out.toString();
    }

    private void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        if (image instanceof BitmapDrawable && TextBitmaps.TEXTS.containsKey(((BitmapDrawable) image).getBitmap())) {
            out.append(TextBitmaps.TEXTS.get(((BitmapDrawable) image).getBitmap())).append('\n');
        } else if (image != null && shadowOf(image).getCreatedFromResId() > 0) {
            out.append(app.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId())).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Whether a view of the widget is shown. */
    protected boolean visible(int widgetId, int viewId) {
        return widgets().getViewFor(widgetId).findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** GPS on with a fix in Amman, or off. */
    protected void gps(boolean on) {
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.95522);
        fix.setLongitude(35.94503);
        fix.setTime(System.currentTimeMillis());
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Every network disconnected. */
    protected void offline() {
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** The stub server's answer to the app's latest request under this path prefix, decoded as the app decodes it. */
    protected JsonObject answer(String prefix) {
        byte[] body = server.lastRequest(prefix).reply;
        return new Gson().fromJson(new String(Base64.getMimeDecoder().decode(Base64.getMimeDecoder().decode(body)),
                StandardCharsets.UTF_8), JsonObject.class);
    }
}
