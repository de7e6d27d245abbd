/*
 * Keeps this device's Parse installation in step with the app: its language, device IMEI and the
 * channels it is subscribed to. initializeApp must run first, since it stores the DatabaseManager
 * that addChannelsOnUpdate and unSubscribeChannelsByItem read. Each saved location maps to four
 * channels named by prefix and id: C_ for cid, W_ for weather_id, A_ for aid and L_ for id. Adding
 * channels only merges into the installation's list, while removal keeps the shared C_, W_ and A_
 * channels when another location with the same id still has notifications enabled. Every change is
 * written with saveEventually.
 */
package com.quavabex.parse;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AwUtils;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class ParseHelper {

    private static final String TAG = ParseHelper.class.getSimpleName();

    private static final String PARSE_APP_ID = "YOUR_PARSE_APP_ID";
    private static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";

    private static final String PARSE_IMEI_KEY = "imei";
    private static final String PARSE_LANGUAGE_KEY = "lang";
    private static final String PARSE_CHANNELS_KEY = "channels";

    /**
     * Null until initializeApp runs; the location lookups below throw before then.
     */
    private static DatabaseManager mDatabaseManager;

    public static void initializeApp(final Application application) {
        mDatabaseManager = DatabaseManager.getInstance(application);

        Parse.initialize(application, PARSE_APP_ID, PARSE_CLIENT_KEY);
        Parse.setLogLevel(4);

        // The follow-up runs whether or not the save reported an error, since e is never checked.
        ParseInstallation.getCurrentInstallation().saveEventually(new SaveCallback() {
            @Override
            public void done(final ParseException e) {
                // new Handler() binds to the looper of the thread running this callback and waits
                // 3000 ms before pushing language, IMEI and channels.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLanguage(SettingsManager.getInstance(application).getLocale());
                        registerUserData(application);
                        addChannelsOnUpdate();
                    }
                }, 3000);

            }
        });

    }

    public static void registerUserData(final Context context) {
        final String imei = AwUtils.getDeviceIMEI(context);

        // A null IMEI is stored as an empty string.
        ParseInstallation.getCurrentInstallation().put(PARSE_IMEI_KEY, imei == null ? "" : imei);
        ParseInstallation.getCurrentInstallation().saveEventually();

    }

    public static void setLanguage(String locale) {
        ParseInstallation.getCurrentInstallation().put(PARSE_LANGUAGE_KEY, locale);
        ParseInstallation.getCurrentInstallation().saveEventually();
    }


    public static void addChannelsOnUpdate() {
        final List<GeosGpsAutoCompleteEntity> geosGpsAutoCompleteEntities = mDatabaseManager.getGeosLocationList();

        List<String> dataList = new ArrayList<>();

        // Each saved location with notifications enabled adds four channels with the prefixes C_, W_, A_ and L_; the log
        // prints the list accumulated so far.
        for (int i = 0; i < geosGpsAutoCompleteEntities.size(); i++) {
            final GeosGpsAutoCompleteEntity entity = geosGpsAutoCompleteEntities.get(i);
            if (!entity.isEnableNotification()) {
                continue;
            }
            dataList.add("C_" + entity.cid);
            dataList.add("W_" + entity.weather_id);
            dataList.add("A_" + entity.aid);
            dataList.add("L_" + entity.id);

            Log.e("AwUpdate", "channel (" + i + ") : " + TextUtils.join(", ", dataList));

        }

        // addAllUnique skips channels already present and removes none, so channels of locations
        // later disabled stay until unsubscribed.
        ParseHelper.subscribeChannels(dataList);
    }

    public static void subscribeChannel(String channel) {
        // The callback ignores its error, so a failed subscription is not reported.
        ParsePush.subscribeInBackground(channel, new SaveCallback() {
            @Override
            public void done(ParseException e) {

            }
        });
    }

    public static void unSubscribeChannel(String channel) {
        ParsePush.unsubscribeInBackground(channel, new SaveCallback() {
            @Override
            public void done(ParseException e) {

            }
        });
    }


    public static void subscribeChannels(List<String> channels) {
        // Example: adding [C_1, L_5] to an installation that has [C_1] leaves [C_1, L_5].
        ParseInstallation.getCurrentInstallation().addAllUnique(PARSE_CHANNELS_KEY, channels);
        ParseInstallation.getCurrentInstallation().saveEventually();
    }

    public static void subscribeChannelsByLocation(GeosGpsAutoCompleteEntity item) {
        List<String> channels = new ArrayList<>();
        channels.add("C_" + item.cid);
        channels.add("W_" + item.weather_id);
        channels.add("A_" + item.aid);
        channels.add("L_" + item.id);


        ParseHelper.subscribeChannels(channels);
    }

    public static void unSubscribeChannels(List<String> channels) {
        // removeAll drops only the listed channels; all others stay.
        ParseInstallation.getCurrentInstallation().removeAll(PARSE_CHANNELS_KEY, channels);
        ParseInstallation.getCurrentInstallation().saveEventually();
    }

    public static void unSubscribeChannelsByItem(GeosGpsAutoCompleteEntity item) {
        List<String> channels = new ArrayList<>();
        // The L_ channel belongs to this location alone, so it is always removed.
        channels.add("L_" + item.id);

        // Each lookup asks the database for a location sharing the id, and the shared channel is
        // removed only when none is found or the found one has notifications off. E.g. with two
        // cities in one country, removing one keeps C_ while the lookup returns the other with
        // notifications on. If the item itself is still stored and enabled, the lookup can return
        // it and keep the channel.
        if (mDatabaseManager.getLocationByWeatherId(item.weather_id) == null || !mDatabaseManager.getLocationByWeatherId(item.weather_id).isEnableNotification()) {
            channels.add("W_" + item.weather_id);
        }

        if (mDatabaseManager.getLocationByAdministrativeId(item.aid) == null || !mDatabaseManager.getLocationByAdministrativeId(item.aid).isEnableNotification()) {
            channels.add("A_" + item.aid);
        }

        if (mDatabaseManager.getLocationByCountryId(item.cid) == null || !mDatabaseManager.getLocationByCountryId(item.cid).isEnableNotification()) {
            channels.add("C_" + item.cid);
        }


        ParseHelper.unSubscribeChannels(channels);
    }
}
