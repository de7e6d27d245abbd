/*
 * Handles two broadcast actions: a Parse push and the click on the notification it creates. For a
 * push it reads the JSON in the com.parse.Data extra and drops it unless its lang matches the app
 * locale and the start preference is on. It then stores it through saveNotification, posts a
 * notification and broadcasts ACTION_NOTIFICATION_RECEIVED. The notification's content intent is a
 * broadcast back to this receiver with ACTION_NOTIFICATION_CLICKED, carrying the link, jobid and
 * the whole original push intent. On that click the receiver starts ActivityHome in a fresh task
 * with those extras and records two analytics events.
 */
package com.quavabex.parse;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.util.Log;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwDate;
import com.quavabex.framework.utils.AwDateHigri;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.ActivityHome;
import com.aw.framework.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * Notification receiver to react to Parse notification broadcasts
 * <p/>
 */
public class ParseCustomReceiver extends BroadcastReceiver {


    /**
     * Same string GCMIntentService broadcasts, so one listener covers both push sources.
     */
    public static final String ACTION_NOTIFICATION_RECEIVED = "com.quavabex.NOTIFICATION_RECEIVED";
    public static final String NOTIFICATION_INFO = "NOTIFICATION_INFO";
    public static final String ACTION_PARSE_PUSH_INTENT_RECEIVE = "com.parse.push.intent.RECEIVE";
    /**
     * Key under which the complete push intent is nested inside the click intent and again inside
     * the ActivityHome intent.
     */
    public static final String EXTRA_PARSE_INTENT = "extraParseIntent";
    public static final String EXTRA_JOB_ID = "extraJobId";
    /**
     * Private, so only the PendingIntent built here sends this action back to the receiver.
     */
    private static final String ACTION_NOTIFICATION_CLICKED = "com.quavabex.parse.ACTION_NOTIFICATION_CLICKED";

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceive(Context context, Intent intent) {
        /*
            Push received from Parse
         */
        if (intent.getAction().equals(ACTION_PARSE_PUSH_INTENT_RECEIVE)) {
            JSONObject data = null;
            try {
                // If the extra is missing or not valid JSON, data stays null and the error is only
                // logged.
                data = new JSONObject(intent.getStringExtra("com.parse.Data"));
            } catch (Exception e) {
                Log.e("data", "data : " + e);

            }
            Log.i("data", "data : " + data);

            String body = null;
            String url = null;
            String title = null;
            String hdate = null;
            String jobid = null;
            String lang = "ar";

            // Each field is read on its own; a missing key leaves only that field at its default
            // (null, or "ar" for lang).
            try {
                // When data is null this first call throws, so every field keeps its default and
                // lang stays "ar".
                body = data.optString("body", null);
                url = data.optString("url", null);
                title = data.optString("title", null);
                jobid = data.optString("jobid", null);
                hdate = data.optString("hdate", null);
                lang = data.optString("lang", "ar");
            } catch (Exception e) {
            }

            String appLang = SettingsManager.getInstance(context).getLocale();
            // A push without lang counts as "ar", so it is shown only when the app locale is "ar";
            // a mismatch drops it before anything is stored.
            if (!appLang.equals(lang)) {
                return;
            }

            if (!AWSharedPrereferance.getWeatherWizerdOnStart(context)) {
                return;
            }

            // Saved before the notification is built, so the stored entry exists even if posting
            // fails later.
            saveNotification(context, body, url, title, hdate, jobid, lang);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            Intent notificationIntent = new Intent(context, ParseCustomReceiver.class);
            notificationIntent.setAction(ACTION_NOTIFICATION_CLICKED);

            notificationIntent.putExtra("LINK", url);
            notificationIntent.putExtra("NOTIFICATION_INFO", title);
            notificationIntent.putExtra(EXTRA_PARSE_INTENT, intent);
            notificationIntent.putExtra(EXTRA_JOB_ID, jobid);

            // A random request code makes each PendingIntent distinct, so each click delivers its
            // own extras; FLAG_CANCEL_CURRENT would cancel only an equal one with the same code.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                    new Random().nextInt(Integer.MAX_VALUE),
                    notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // The app name is the title and the push title is the text; the body is stored but not
            // shown.
            builder.setContentIntent(contentIntent)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setSmallIcon(com.quavabex.main_app.R.drawable.ic_app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            com.quavabex.main_app.R.drawable.ic_app_icon))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setContentText(title);

            Notification n = builder.build();

            // Sound is left out of defaults because a custom sound URI is set below.
            n.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
            // Assignment leaves auto-cancel as the only flag.
            n.flags = Notification.FLAG_AUTO_CANCEL;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                n.priority = Notification.PRIORITY_MAX;
            }
            n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The characters after the eleventh of a jobid become the notification id, so a later
            // push with the same tail replaces the earlier notification; e.g. "ABCDEFGHIJK42"
            // gives id 42. A non-numeric or out-of-range tail throws NumberFormatException and a
            // random id is used, as for short or missing jobids.
            if (jobid != null && jobid.length() > 11) {
                try {
                    manager.notify(Integer.valueOf(jobid.substring(11)), n);
                } catch (Exception e) {
                    manager.notify(new Random().nextInt(Integer.MAX_VALUE), n);
                }

            } else {
                manager.notify(new Random().nextInt(Integer.MAX_VALUE), n);
            }

            Intent broadCast = new Intent(ACTION_NOTIFICATION_RECEIVED);
            context.sendBroadcast(broadCast);

        }

        /*
            Notify clicked
         */
        if (intent.getAction().equals(ACTION_NOTIFICATION_CLICKED)) {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context;
            // CLEAR_TASK removes the app's existing task so ActivityHome opens as its root.
            final Intent notificationIntent = new Intent(context, ActivityHome.class);

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setAction(Intent.ACTION_MAIN);

            // Throws if the click intent has no extras; the intent built above always carries
            // them.
            Intent parseIntent = (Intent) intent.getExtras().get(EXTRA_PARSE_INTENT);

            notificationIntent.putExtra(EXTRA_JOB_ID,
                    intent.getExtras().getString(EXTRA_JOB_ID));

            notificationIntent.putExtra(EXTRA_PARSE_INTENT,
                    parseIntent);

            notificationIntent.putExtra("LINK",
                    intent.getExtras().getString("LINK"));

            context.startActivity(notificationIntent);

            AnalyticsEvent.addSingleValueAnalyticsEvent(context, "Notification Dialog", "Source", "Push Notification");
            AnalyticsEvent.addSingleValueAnalyticsEvent(context, "Notification Dialog", "Load", "Clicked");

        }

    }


    /**
     * Builds and stores one entry from the push fields, using the local date unless hdate is sent.
     */
    private NotificationEntity saveNotification(Context context, String body, String url, String title, String hdate, String jobid, String lang) {

        AwDate awDate = AwDateHigri.getDate();
        if (hdate != null) {
            awDate.HDate = hdate;
        }


        // Computed on every call but used only for English, where it replaces the AmPm text from
        // AwDate.
        String ampm = DateUtils.getAMPMString(Calendar.getInstance().get(Calendar.AM_PM));

        NotificationEntity notInfoItem = new NotificationEntity(title, body, awDate.DayName, awDate.AmPm, awDate.Date, awDate.Time, awDate.HDate, url, 0, jobid);

        // For English the entity is rebuilt with the short day code from getDayName and the AM/PM
        // text from the platform.
        if (AwUtils.isEnglishLanguage(context)) {
            notInfoItem = new NotificationEntity(title, body, getDayName(), ampm, awDate.Date, awDate.Time, awDate.HDate, url, 0, jobid);
        }

        // The stored language is 0 for "ar" and 1 for any other code.
        int language = lang.equals("ar") ? 0 : 1;
        notInfoItem.setLanguage(language);


        DatabaseManager.getInstance(context).addNotification(notInfoItem);

        return notInfoItem;
    }


    private String getDayName() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String[] days = new String[]{"SUN", "MON", "TUE", "WED", "THU",
                "FRI", "SAT"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday)
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Example: on a Wednesday DAY_OF_WEEK is 4, so index 3 gives "WED".
        return days[index];
    }
}
