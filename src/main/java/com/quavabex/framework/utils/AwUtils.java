/*
 * Static helpers used across the app. They build comma-separated favourite-location data from the
 * database, wrap article HTML with a font, text direction and a zoom script, and reformat
 * timestamp strings. They also convert units and screen sizes, render text into a bitmap, read
 * package and telephony details, and map country prefixes to ids. No mutable state is kept;
 * language-dependent helpers read the current language from the settings singleton. checkETag ties
 * several together: it fills a news URL template with the favourite prefixes and density bucket,
 * queues a GET with no retries, and records in settings whether the returned ETag differs from the
 * stored one.
 */
package com.quavabex.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.entities.WeatherNewsEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.volley.GsonRequestForContent;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.framework.settings.AwLanguage;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class AwUtils {

    /**
     * Fallback returned by getFavouritePrefixes when reading the favourites throws.
     */
    public static final String DEFAULT_PREFIX = "sa";

    /**
     * Joins favourite-location prefixes with commas in list order, e.g. favourites with prefixes
     * sa, jo, sa give "sa,jo"; no favourites give "".
     */
    public static String getFavouritePrefixes(Context context) {

        String strings = "";
        try {

            List<GeosGpsAutoCompleteEntity> myFavorite = DatabaseManager.getInstance(context).getFavoriteLocationList();

            for (int i = 0; i < myFavorite.size(); i++) {
                // Only appends a prefix not already found in the text built so far, and each
                // appended prefix is followed by a comma.
                if (!strings.contains(myFavorite.get(i).getPrefix()))
                    strings += myFavorite.get(i).getPrefix() + ",";
            }

            // Drops the trailing comma left by the loop; the length check keeps an empty result
            // from indexing at -1.
            if (strings.length() > 0 && strings.charAt(strings.length() - 1) == ',') {
                strings = strings.substring(0, strings.length() - 1);
            }
        } catch (Exception e) {
            // Any failure, e.g. from the database, yields the single default prefix rather than an
            // empty string.
            strings = DEFAULT_PREFIX;
        }
        return strings;
    }

    /**
     * Converts dp to pixels with the current display metrics and truncates toward zero, e.g. 10 dp
     * at density 2.0 gives 20 px; a null context gives 0.
     */
    public static int convertDpToPixels(Context context, float dp) {
        if (context != null) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
            return px;
        } else
            return 0;
    }

    /**
     * Comma-joined ids of all favourite locations in list order, duplicates kept; an empty list
     * gives "". Unlike getFavouritePrefixes, database exceptions are not caught here.
     */
    public static String getFavouriteLocationIds(Context context) {
        String strings = "";
        List<GeosGpsAutoCompleteEntity> myFavorite = DatabaseManager.getInstance(context).getFavoriteLocationList();
        List<String> gpsIdList = new ArrayList<>();
        for (int i = 0; i < myFavorite.size(); i++) {
            gpsIdList.add(String.valueOf(myFavorite.get(i).getId()));
        }
        strings = TextUtils.join(",", gpsIdList);
        return strings;
    }

    /**
     * Parses the HTML with Jsoup and adds to the head an asset font with left-to-right direction
     * plus viewport tags. The body gets id "container", which the appended zoom(size) script
     * targets to change the font size.
     */
    public static String getArticleHtmlContentEn(String htmlText) {
        Document document = Jsoup.parse(htmlText);
        document.head().append("<style>@font-face {font-family: myFirstFont; " +
                "src: url(file:///android_asset/QuavaBex-Reg.ttf);} body{font-family: myFirstFont; " +
                "direction : ltr;} body>div{direction: ltr !important;}" +
                "</style>");
        document.head().append("<meta name='viewport' content='width=device-width, initial-scale=1'>");
        document.head().append("<meta name='viewport' content='initial-scale=1, maximum-scale=1'>");
        document.body().attr("id", "container");
        document.body().attr("dir", "ltr");
        // The script is concatenated after the serialized document rather than inserted into its
        // body.
        return document.toString() + "<script type='text/javascript'>function zoom(size){document.getElementById('container').style.fontSize=size; };</script>";
    }

    /**
     * Same as getArticleHtmlContentEn but sets right-to-left direction in both the style and the
     * body attribute.
     */
    public static String getArticleHtmlContent(String htmlText) {
        Document document = Jsoup.parse(htmlText);
        document.head().append("<style>@font-face {font-family: myFirstFont; " +
                "src: url(file:///android_asset/QuavaBex-Reg.ttf);} body{font-family: myFirstFont; " +
                "direction : rtl;} body>div{direction: rtl !important;}" +
                "</style>");
        document.head().append("<meta name='viewport' content='width=device-width, initial-scale=1'>");
        document.head().append("<meta name='viewport' content='initial-scale=1, maximum-scale=1'>");
        document.body().attr("id", "container");
        document.body().attr("dir", "rtl");
        return document.toString() + "<script type='text/javascript'>function zoom(size){document.getElementById('container').style.fontSize=size; };</script>";
    }

    /**
     * Right-to-left variant that also sets the starting font size of #container to newsDensity,
     * inserted into the CSS as-is, so it must be a valid CSS size such as "16px".
     */
    public static String getArticleHtmlContent(String htmlText, String newsDensity) {
        Document document = Jsoup.parse(htmlText);
        document.head().append("<style>" +
                "@font-face {font-family: myFirstFont; " +
                "src: url(file:///android_asset/QuavaBex-Reg.ttf);} " +
                "body{font-family: myFirstFont; " +
                "direction : rtl;} " +
                "body>div{direction: rtl !important;} " +
                "#container{font-size:" + newsDensity + ";}" +
                "</style>");
        document.head().append("<meta name='viewport' content='width=device-width, initial-scale=1'>");
        document.head().append("<meta name='viewport' content='initial-scale=1, maximum-scale=1'>");
        document.body().attr("id", "container");
        document.body().attr("dir", "rtl");
        return document.toString() + "<script type='text/javascript'>function zoom(size){document.getElementById('container').style.fontSize=size; };</script>";
    }

    /**
     * Reformats an ISO-style "yyyy-MM-ddTHH:mm:ssZ" string to "yyyy/MM/dd" plus a fixed suffix.
     * With a usable hejriDate, it also appends " - ", that date and a second fixed suffix.
     */
    public static String convertStringToDate(String dateInString, String hejriDate) {

        // The z pattern letter parses a general zone such as "GMT+00:00" but not a bare "Z", hence
        // the replacement on the next line.
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
        String formated = "";
        try {
            // Unparsable input leaves the result as "" because the ParseException is swallowed; a
            // null dateInString throws NullPointerException from replace.
            Date date = formatter1.parse(dateInString.replace("Z", "GMT+00:00"));
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            // A null, empty or literal "null" Hijri value means only the Gregorian part is
            // returned.
            if (hejriDate == null || hejriDate.equals("") || hejriDate.equals("null"))
                formated = formatter2.format(date) + "\u0645\u0640";
            else
                formated = formatter2.format(date) + "\u0645\u0640" + " - " + hejriDate + "\u0647\u0640";
        } catch (ParseException e) {
        }
        return formated;
    }


    /**
     * Same parsing as the two-argument overload, returning just "yyyy/MM/dd", or "" when parsing
     * fails.
     */
    public static String convertStringToDate(String dateInString) {

        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
        String formated = "";
        try {
            Date date = formatter1.parse(dateInString.replace("Z", "GMT+00:00"));
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            formated = formatter2.format(date);
        } catch (ParseException e) {
        }
        return formated;
    }


    /**
     * Derives orientation by comparing the default display's current width and height instead of
     * reading the configuration; equal sides give ORIENTATION_SQUARE.
     */
    public static int getScreenOrientation(Activity activity) {
        Display getOrient = activity.getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else
                orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }

    /**
     * Converts the timeout from seconds to milliseconds, e.g. 3 gives 3000 ms. A backoff
     * multiplier of 0 keeps the timeout the same on every retry.
     */
    public static RetryPolicy addVolleyRequestTimeOut(int requestTimeOutInSeconds, int volleyRetryCount) {
        int updatedTimeOutInSeconds = requestTimeOutInSeconds * 1000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(updatedTimeOutInSeconds,
                volleyRetryCount,
                0.0f);
        return retryPolicy;
    }

    /**
     * Renders text into a new ARGB_4444 bitmap, wrapped to the bitmap width. textSize, canvasWidth
     * and canvasHeight are in dp; canvasWidth -1 means the display width in pixels minus 20, and a
     * null font falls back to Typeface.DEFAULT.
     */
    public static Bitmap getTextBitmap(
            Context context, String text, int textColor, float textSize, Typeface textFont,
            int canvasWidth, int canvasHeight) {

        int calculatedTextSize = convertDpToPixels(context, textSize);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth() - 20;
        if (canvasWidth != -1)
            width = convertDpToPixels(context, canvasWidth);
        int height = convertDpToPixels(context, canvasHeight);

        Bitmap.Config conf = Bitmap.Config.ARGB_4444;
        // createBitmap throws if either size works out to 0 px or less, e.g. canvasHeight 0.
        Bitmap textBitmap = Bitmap.createBitmap(width, height, conf);
        Canvas canvas = new Canvas(textBitmap);
        if (textFont == null)
            textFont = Typeface.DEFAULT;
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(textFont);
        textPaint.setColor(textColor);
        textPaint.setTextSize(calculatedTextSize);
        // The layout width equals the bitmap width so lines wrap inside it; spacing multiplier 1
        // and extra 0 keep the font's default line height.
        StaticLayout mTextLayout = new StaticLayout(fixWidgetTextForApi10(text),
                textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, false);
        canvas.save();
        canvas.translate(0.0f, 0.0f);
        mTextLayout.draw(canvas);
        canvas.restore();
        return textBitmap;
    }

    /**
     * On API 10 and below, copies the text into a SpannableStringBuilder and spans an
     * ALIGN_OPPOSITE alignment over it; newer versions return the text unchanged.
     */
    private static CharSequence fixWidgetTextForApi10(CharSequence text) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            final SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(text);
            if (text instanceof Spanned) {
                TextUtils.copySpansFrom((Spanned) text, 0, text.length() - 1, null, sb, 0);
            }
            // The guard keeps an empty builder from receiving a span ending at index -1.
            if (sb.length() > 0) {
                sb.setSpan(new AlignmentSpan() {
                    public Layout.Alignment getAlignment() {
                        return Layout.Alignment.ALIGN_OPPOSITE;
                    }
                }, 0, sb.length() - 1, 18);
            }
            return sb;
        } else {
            return text;
        }
    }

    /**
     * From KitKat, reads LOCATION_MODE, where 0 means off and a missing setting counts as off.
     * Older versions treat any non-empty allowed-providers list as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                locationMode = 0;
            }

            return locationMode != 0;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Buckets display density: up to 1.0 is "low", below 2.0 "medium", below 3.0 "large",
     * otherwise "xlarge", e.g. 2.625 gives "large". "medium" is kept if reading the metrics
     * throws.
     */
    public static String getDensity(Context context) {
        String densityBucket = "medium";
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (metrics.density <= 1.0)
                densityBucket = "low";
            else if (metrics.density > 1.0 && metrics.density < 2.0)
                densityBucket = "medium";
            else if (metrics.density >= 2.0 && metrics.density < 3.0)
                densityBucket = "large";
            else if (metrics.density >= 3.0)
                densityBucket = "xlarge";
        } catch (Exception e) {

        }
        return densityBucket;
    }

    /**
     * True when any notification in the current language's list has isRead 0; an empty list gives
     * false. The Arabic list is always read first and then replaced in English mode.
     */
    public static boolean isNotificationActive(Context context) {
        List<NotificationEntity> mArabicNotifications = DatabaseManager.getInstance(context).getArabicNotifications();
        if (isEnglishLanguage(context))
            mArabicNotifications = DatabaseManager.getInstance(context).getEnglishNotifications();
        if (mArabicNotifications.size() != 0) {
            for (int i = 0; i < mArabicNotifications.size(); i++) {
                if (mArabicNotifications.get(i).getIsRead() == 0)
                    return true;
            }
        } else {
            return false;
        }
        return false;
    }

    public static boolean isEnglishLanguage(Context context) {
        return SettingsManager.getInstance(context).getLanguage() == AwLanguage.LANGUAGE_ENGLISH;
    }

    /**
     * True only in English mode for a status containing "wthr" and any of the listed numbers.
     * Matching is by substring, so any status containing one of them qualifies. ResourcesHelper
     * then picks the "_en" drawable.
     */
    public static boolean needWeatherStatusEnglishIcon(Context context, String weatherStatus) {
        return (isEnglishLanguage(context) && weatherStatus.contains("wthr") && (
                weatherStatus.contains("15") || weatherStatus.contains("16") || weatherStatus.contains("35") ||
                        weatherStatus.contains("36") || weatherStatus.contains("37") || weatherStatus.contains("38")
                        || weatherStatus.contains("39") || weatherStatus.contains("40")));

    }

    /**
     * Sets the JVM default locale, applies it to this context's resources, then saves lang in
     * settings. Any exception is swallowed, so a failure before the last call leaves the setting
     * unsaved.
     */
    public static void changeAppLocale(final Context context, String lang) {
        try {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;

            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());
            SettingsManager.getInstance(context).setLocale(lang);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the package versionCode as text, or "" if the package lookup fails.
     */
    public static String getAppVersionCode(Context context) {

        String versionCode = "";

        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(pInfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {

        }

        return versionCode;
    }

    /**
     * String.valueOf turns a null versionName into "null"; a failed lookup returns "".
     */
    public static String getAppVersionName(Context context) {

        String versionCode = "";

        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(pInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {

        }

        return versionCode;
    }

    /**
     * Returns the telephony device id; any exception, such as a missing permission, is printed and
     * "" is returned.
     */
    public static String getDeviceIMEI(Context mContext) {
        String deviceId = "";

        try {
            TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
            deviceId = telephonyManager.getDeviceId();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return deviceId;
    }

    /**
     * Returns the network operator name, or "" when the lookup throws.
     */
    public static String getNetworkName(Context mContext) {
        String networkName = "";

        try {
            TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
            networkName = telephonyManager.getNetworkOperatorName();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return networkName;
    }

    /**
     * The operator string is MCC followed by MNC. This returns the first three characters, e.g. a
     * five-digit value gives its first three digits, or "" when it is null or empty.
     */
    public static String getNetworkOperatorMCC(Context mContext) {
        String MCC = "";

        try {
            TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
            String networkOperator = telephonyManager.getNetworkOperator();
            if (networkOperator != null && networkOperator.length() != 0) {
                MCC = networkOperator.substring(0, 3);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        return MCC;
    }

    public static String getNetworkOperatorMNC(Context mContext) {
        String MNC = "";

        try {
            TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
            String networkOperator = telephonyManager.getNetworkOperator();
            if (networkOperator != null && networkOperator.length() != 0) {
                // Everything after the three-character MCC is the MNC, two or three digits long.
                MNC = networkOperator.substring(3);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        return MNC;
    }

    /**
     * Looks up the prefix in domains and returns the id at the same index, e.g. "sa" gives "2" and
     * "ae" gives "23". An unknown or null prefix gives "-3", so both arrays must keep the same
     * length and order.
     */
    public static String getCountryDomain(String prefix) {
        String[] domains = {
                "sa", "jo", "lb", "sy", "ps", "eg", "sd", "so", "jb", "kw", "qa",
                "bh", "om", "mr", "ag", "ma", "tn", "ly", "iq", "km", "ye", "ae"
        };
        String[] domainsIds = {
                "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
                "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"
        };

        int i = Arrays.asList(domains).indexOf(prefix);
        if (i > -1)
            return domainsIds[i];
        else
            return "-3";

    }

    /**
     * Deletes children depth-first before their directory, because File.delete only removes empty
     * directories; the delete results are ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
            fileOrDirectory.delete();
        } else {
            fileOrDirectory.delete();
        }
    }

    /**
     * Shows a long-duration toast with the given message.
     */
    public static void showToast(Context context, String message) {

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

        // Assumes the toast's default view contains a TextView with android.R.id.message, and
        // makes its text white.
        // Text toasts have no view on newer hosts (targetSdk 30+, Robolectric): then only the colour is skipped.
        if (toast.getView() != null) {
            TextView messageTV = (TextView) toast.getView().findViewById(android.R.id.message);

            messageTV.setTextColor(Color.WHITE);
        }
        toast.show();
    }

    /**
     * Screen width in dp, truncated to an int, e.g. 1080 px at density 3.0 gives 360.
     */
    public static int getScreenWidthInDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * Screen height in dp, returned as a float without truncation.
     */
    public static float getScreenHeightInDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (dm.heightPixels / dm.density);
    }


    /**
     * Now, in seconds since 1970.
     */
    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A number of days in seconds, e.g. 2 -> 172800.
     */
    public static long convertDaysToTimeStamp(int days) {
        // The 24L makes the multiplication long, so large day counts do not overflow int.
        return days * 24L * 60 * 60;
    }

    /**
     * True when time stamp t1 is later than t2 (both in seconds).
     */
    public static boolean isT1GreaterThanT2(long t1, long t2) {
        return t1 > t2;
    }

    /**
     * Fills the placeholders in the nodes route: "tax" becomes 23, "page_no" and "rows" become 0,
     * and "prefix" and "density" take the favourite prefixes and density bucket. String.replace
     * swaps every occurrence of each placeholder word. The result is only compared; the new ETag
     * is not stored here.
     */
    public static void checkETag(final Context context) {

        String NewsUrlPrefix = AWServiceUrls.getCdsNodesServiceRoute(context);
        NewsUrlPrefix = NewsUrlPrefix.replace("tax", "23")
                .replace("prefix", getFavouritePrefixes(context))
                .replace("page_no", "0")
                .replace("density", AwUtils.getDensity(context))
                .replace("rows", "0");

        GsonRequestForContent<WeatherNewsEntity> mGetNewsRequest = new GsonRequestForContent<>(Request.Method.GET, NewsUrlPrefix,
                WeatherNewsEntity.class, new Response.Listener<WeatherNewsEntity>() {
            @Override
            public void onResponse(WeatherNewsEntity response) {

                // With no stored ETag, the flag is set to changed. Otherwise it is set only when
                // the response carries an ETag, to whether that ETag differs. A response without
                // an ETag leaves the flag as it was.
                if (context != null && response != null) {
                    SettingsManager settingsManager = SettingsManager.getInstance(context);
                    if (settingsManager.getNewsEtag() == null)
                        settingsManager.setNewsEtagFlagChanged(true);
                    else if (response.getEtag() != null) {
                        settingsManager.setNewsEtagFlagChanged((!settingsManager.getNewsEtag().equals(response.getEtag())));
                    }

                }

            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the changed flag keeps its previous value.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context, false);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // A 3-second timeout with 0 retries means a single attempt.
        RetryPolicy policy = AwUtils.addVolleyRequestTimeOut(3, 0);
        mGetNewsRequest.setRetryPolicy(policy);
        mGetNewsRequest.setShouldCache(true);
        // The "news" tag lets callers cancel these requests through the queue's cancelAll.
        mGetNewsRequest.setTag("news");

        requestQueue.add(mGetNewsRequest);

    }
}
