/*
 * Builds and posts the app's own notification for a Pushwoosh push, then returns null from
 * onGenerateNotification. The "u" extra is parsed for the link, job id, Hijri date, language and
 * campaign. The rest only runs when that language equals the app locale and
 * getWeatherWizerdOnStart returns true. It then saves a NotificationEntity, posts a notification
 * that opens ActivityHome, broadcasts ACTION_NOTIFICATION_RECEIVED and logs an analytics event.
 * Pushes in another language produce nothing.
 */
package com.quavabex.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.pushwoosh.notification.AbsNotificationFactory;
import com.pushwoosh.notification.PushData;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PushwooshNotificationFactory extends AbsNotificationFactory {

	private static final String TAG = "NotificationFactory";
	/**
	 * These extra keys have the same values as PushwooshReceiver's constants, so ActivityHome
	 * reads the same fields from either path. Changing one side alone breaks that.
	 */
	public static final String EXTRA_PARSE_INTENT = "extraParseIntent";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_JOB_ID = "extraJobId";
	public static final String ACTION_NOTIFICATION_RECEIVED = "com.quavabex.NOTIFICATION_RECEIVED";

	@Override
	public void onPushReceived(PushData pushData) {

	}

	@Override
	public Notification onGenerateNotification(PushData message) {
		// Each getString below throws when its key is missing, which skips every later read.
		// Example: a payload without "u" leaves link, jobid, hDate and title null and lang "ar".
		JSONObject jsonObject = null;
		String link = null;
		String lang = "ar";
		String title = null;
		String hDate = null;
		String jobid = null;
		String campRef = null;
		Context context = getContext();

		try {
			// The "u" extra is itself a JSON string that holds u and l, with optional j, h and c.
			String payload = message.getExtras().getString("u");
			// Bundle.getString returns null for a missing key, so a push without "u" yields no
			// notification and nothing is saved.
			if (payload == null) {
				return null;
			}
			jsonObject = new JSONObject(payload);

			link = jsonObject.getString("u");

			// optString with a null fallback lets "j" and "h" be absent without aborting the reads
			// that follow, unlike getString.
			jobid = jsonObject.optString("j", null);

			hDate = jsonObject.optString("h", null);

			title = message.getExtras().getString("title");

			lang = jsonObject.getString("l");
			if (jsonObject.has("c")) {
				campRef = jsonObject.getString("c");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Because lang defaults to "ar", a payload that fails to parse is still shown to users
		// whose locale is "ar", with a null link and title.
		if (SettingsManager.getInstance(context).getLocale().equals(lang)
				&& AWSharedPrereferance.getWeatherWizerdOnStart(context)) {

			// Saved before the notification is built, so the stored record exists even if a later
			// step throws. The link goes into saveNotification's s_long slot and an empty string
			// into s_lat.
			saveNotification(context, "", link, title, hDate, jobid, lang, campRef);
			Notification.Builder builder = new Notification.Builder(context);
			Intent intent = new Intent(context, ActivityHome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);
			intent.putExtra(EXTRA_JOB_ID, jobid);
			intent.putExtra(EXTRA_TITLE, title);
			Intent parseIntent = new Intent();
			intent.putExtra(EXTRA_PARSE_INTENT, parseIntent);
			intent.putExtra("LINK", link);

			// API 16 and up get BigTextStyle, so long titles can expand; older versions show only
			// the single content line.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				// A random request code gives each PendingIntent its own identity.
				// FLAG_CANCEL_CURRENT therefore does not replace the extras of earlier
				// notifications still shown.
				builder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(Integer.MAX_VALUE),
						intent, PendingIntent.FLAG_CANCEL_CURRENT));
				builder.setContentTitle(context.getString(R.string.app_name))
						.setSmallIcon(com.quavabex.main_app.R.drawable.ic_aw_logo)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
								com.quavabex.main_app.R.drawable.ic_app_icon))
						.setStyle(new Notification.BigTextStyle().bigText(title)).setContentText(title);
			} else {
				builder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(Integer.MAX_VALUE),
						intent, PendingIntent.FLAG_CANCEL_CURRENT));
				builder.setContentTitle(context.getString(R.string.app_name))
						.setSmallIcon(com.quavabex.main_app.R.drawable.ic_aw_logo)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
								com.quavabex.main_app.R.drawable.ic_app_icon))
						.setContentText(title);
			}

			Notification notification = null;
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				notification = builder.build();
			} else {
				notification = builder.getNotification();
			}
			// Assigned after building, so these overwrite the defaults and flags the builder set.
			// FLAG_AUTO_CANCEL removes the notification when it is tapped.
			notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				notification.priority = Notification.PRIORITY_MAX;

			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The part of jobid after its first 11 characters becomes the notification id, so a
			// repeated job replaces its earlier notification. Example: a jobid ending in "42"
			// after those 11 characters gets id 42. A tail that is non-numeric or too large for an
			// int throws, and a random id is used instead.
			if (jobid != null && jobid.length() > 11) {
				try {
					notificationManager.notify(Integer.valueOf(jobid.substring(11)), notification);

				} catch (Exception e) {
					notificationManager.notify(new Random().nextInt(Integer.MAX_VALUE), notification);
				}
			} else {
				notificationManager.notify(new Random().nextInt(Integer.MAX_VALUE), notification);
			}
			Intent ConnectIntent = new Intent(ACTION_NOTIFICATION_RECEIVED);

			context.sendBroadcast(ConnectIntent);
			AnalyticsEvent.addSingleValueAnalyticsEvent(context, "Pushwoosh Notification", "received", title);
		}

		return null;
	}

	@Override
	public void onPushHandle(Activity activity) {
		Log.e(TAG, "onPushHandle: " + activity.getComponentName().toString());
	}

	private NotificationEntity saveNotification(Context context, String s_lat, String s_long, String title,
			String withDate, String jobid, String language, String campaignId) {
		AwDate awDate = AwDateHigri.getDate();
		if (withDate != null) {
			awDate.HDate = withDate;
		}

		Calendar c = Calendar.getInstance();
		int ampm = c.get(Calendar.AM_PM);
		String am = DateUtils.getAMPMString(ampm);
		// First built with AwDate's day name and AM/PM marker. For English it is rebuilt with
		// getDayName and the system DateUtils marker, keeping the same date, time and Hijri date.
		NotificationEntity entity = new NotificationEntity(title, s_lat, awDate.DayName, awDate.AmPm, awDate.Date,
				awDate.Time, awDate.HDate, s_long, 0, jobid);

		if (AwUtils.isEnglishLanguage(context)) {
			entity = new NotificationEntity(title, s_lat, getDayName(), am, awDate.Date, awDate.Time, awDate.HDate,
					s_long, 0, jobid);
		}
		// 0 = Arabic, 1 = English
		entity.setLanguage(language.equals("ar") ? 0 : 1);

		entity.setCampaignId(campaignId);
		DatabaseManager.getInstance(context).addNotification(entity);
		return entity;
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array;
	 * Wednesday, 4, maps to "WED".
	 */
	private String getDayName() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		String[] dayNames = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

		return dayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];

	}

}
