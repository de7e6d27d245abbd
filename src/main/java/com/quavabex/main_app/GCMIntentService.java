/*
 * Receives Google Cloud Messaging callbacks and turns them into server registration calls and
 * local notifications. Registration and unregistration put the GCM id, the static location item
 * and the onInstallation flag into a GoogleGCMEntity and pass it to AwGcmHelper, whose callback
 * shows a connection alert on status 404 or 502. An incoming message is read from the intent
 * extras and skipped when its jobid is already stored. Otherwise it is saved through
 * DatabaseManager, announced with a broadcast and shown by generateNotification. The static item
 * must be set before GCM calls onRegistered or onUnregistered, and the id and the latest stored
 * message reach ActivityHome through its static fields.
 */
package com.quavabex.main_app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.quavabex.base.AwApp;
import com.quavabex.framework.callbacks.GCMInterface;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GoogleGCMEntity;
import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwDate;
import com.quavabex.framework.utils.AwDateHigri;
import com.quavabex.framework.utils.AwGcmHelper;
import com.quavabex.framework.utils.ConnectionDetector;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

/**
 * <tt>Service</tt> implementation for
 * <tt>Google Cloud Messaging</tt>
 */
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Sent both inside the entity and as the last argument of AwGcmHelper.register; being static,
     * one value is shared by every instance of this service.
     */
    public static boolean onInstallation = false;
    /**
     * Location sent with registration and unregistration, and its id is also sent as the location
     * to unregister. A null value makes both callbacks throw into their catch, so nothing is sent.
     */
    public static GeosGpsAutoCompleteEntity item;
    public static FragmentManager fragmentManager;
    /**
     * Log TAG.
     */
    protected static final String TAG = "GCMIntentService";
    /**
     * Set lazily from getApplicationContext in each callback; the cast throws into that callback's
     * catch if the application is not an AwApp.
     */
    private AwApp aController = null;

    /**
     * Constructor.
     */
    public GCMIntentService() {
        // The string passed here is the sender id the base class registers this app with.
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Called after a registration intent is received, passes the registration ID assigned by GCM to that device/application pair as parameter.
     *
     * @param context service's context.
     * @param registrationId registration id.
     */
    @Override
    protected void onRegistered(final Context context, final String registrationId) {
        // Any exception here, including a null item or a failed cast, ends silently in the empty
        // catch and no registration is sent.
        try {
            if (aController == null) {
                aController = (AwApp) getApplicationContext();
            }

            // Stored before the server call, so ActivityHome sees the new id even if registration
            // with the server then fails.
            ActivityHome.registerIDWizard = registrationId;

            if (item.getItem() == null) {
                item.setItem(item);
            }

            GoogleGCMEntity googleGCMEntity = new GoogleGCMEntity();
            googleGCMEntity.setOnInstallation(onInstallation);
            googleGCMEntity.setGcmUid(registrationId);
            googleGCMEntity.setGeosItem(item);

            // The callback reacts only to 404 and 502 by showing a connection alert; every other
            // status is ignored, and the exception argument is never read.
            AwGcmHelper.register(context, googleGCMEntity, new GCMInterface() {
                @Override
                public void onGCMFinish(final int status, final Exception e) {
                    switch (status) {
                        case 404:
                        case 502:
                            ConnectionDetector.showAlertDialog(context);
                            break;

                        default:
                            break;
                    }
                }
            }, onInstallation);
        } catch (Exception e) {
        }
    }

    /**
     * Called after the device has been unregistered from GCM, passes the registration ID as parameter.
     *
     * @param context service's context.
     * @param registrationId registration id.
     */
    @Override
    protected void onUnregistered(final Context context,
                                  final String registrationId) {
        try {
            GoogleGCMEntity googleGCMEntity = new GoogleGCMEntity();
            googleGCMEntity.setGcmUid(registrationId);
            googleGCMEntity.setGeosItem(item);
            // Concatenating with "" turns the id into a String whatever its type, so an id of 12
            // is sent as "12".
            googleGCMEntity.setLocationIdForUnregister("" + item.getId());

            // Same status handling as in onRegistered: only 404 and 502 raise the alert.
            AwGcmHelper.unregister(context, googleGCMEntity, new GCMInterface() {
                @Override
                public void onGCMFinish(final int status, final Exception e) {

                    switch (status) {
                        case 404:
                        case 502:
                            ConnectionDetector.showAlertDialog(context);
                            break;

                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Called when a cloud message has been received.
     *
     * @param context service's context.
     * @param intent received by the service.
     */
    @Override
    protected void onMessage(final Context context, final Intent intent) {
        // When this preference is false the message is dropped without being stored or shown.
        if (AWSharedPrereferance.getWeatherWizerdOnStart(context)) {
            try {
                if (aController == null) {
                    aController = (AwApp) getApplicationContext();
                }

                // If the intent has no extras, this throws, the catch below logs it, and the
                // message is lost.
                String message = intent.getExtras().getString("body");
                String link = intent.getExtras().getString("url");
                final String title = intent.getExtras().getString("title");

                String hdate = null;
                if (intent.getExtras().containsKey("hdate")) {
                    hdate = intent.getExtras().getString("hdate");
                }

                // Messages without a jobid all share "none" and are not checked for duplicates.
                String jobId = "none";
                if (intent.getExtras().containsKey("jobid")) {
                    jobId = intent.getExtras().getString("jobid");
                }


                // Only a message that carries a jobid is looked up; a hit means it was already
                // stored, and the whole message is then ignored with no new notification.
                NotificationEntity notificationEntity = intent.getExtras().containsKey("jobid")
                        ? DatabaseManager.getInstance(this).getNotificationByJobId(jobId) : null;
                if (notificationEntity == null) {

                    // A missing title falls back to the app name, and this value is both stored
                    // and shown.
                    final String notTitle = title == null ? getString(R.string.app_name) : title;

                    // Date parts come from AwDateHigri; a sent hdate replaces only the HDate
                    // field, and the other fields stay as computed.
                    AwDate awDate = AwDateHigri.getDate();
                    if (hdate != null) {
                        awDate.HDate = hdate;
                    }

                    final NotificationEntity notInfoItem = new NotificationEntity(notTitle, message, awDate.DayName, awDate.AmPm, awDate.Date, awDate.Time, awDate.HDate, link, 0, jobId);

                    DatabaseManager.getInstance(this).addNotification(notInfoItem);

                    // Sent after the database write, so receivers of this action can reload the
                    // stored list and find the new entry. ParseCustomReceiver broadcasts the same
                    // action string.
                    sendBroadcast(new Intent("com.quavabex.NOTIFICATION_RECEIVED"));


                    // The route of the new entity, not the raw url extra, is what decides what the
                    // notification opens.
                    generateNotification(context, message, notTitle, notInfoItem.getRoute(), notInfoItem);

                }

            } catch (Exception e) {
                Log.e(TAG, "Failed to handle push message", e);
            }
        }
    }

    /**
     * Called when the GCM server tells pending messages have been deleted because the device was idle.
     *
     * @param context      service's context.
     * @param total number of messages which were deleted, if available.
     */
    @Override
    protected void onDeletedMessages(final Context context, final int total) {
        // Only makes sure aController is set; deleted messages are not otherwise handled.
        try {
            if (aController == null) {
                aController = (AwApp) getApplicationContext();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called when an error has occurred on GCM.
     *
     * @param context service's context.
     * @param errorId submitted errorID.
     */
    @Override
    public void onError(final Context context, final String errorId) {
        // The error is not reported or acted on here beyond setting aController.
        try {
            if (aController == null) {
                aController = (AwApp) getApplicationContext();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called on registration error. This is called in the worker thread.
     *
     * @param context service's context.
     * @param errorId an error identificator.
     */
    @Override
    protected boolean onRecoverableError(final Context context, final String errorId) {
        boolean status = false;
        try {
            if (aController == null) {
                aController = (AwApp) getApplicationContext();
            }

            // The base class's answer is returned unchanged; if anything throws before it, false
            // is returned.
            status = super.onRecoverableError(context, errorId);
        } catch (Exception e) {
        }

        return status;
    }

    /**
     * Builds and posts one system notification for a stored message; the entity is passed so its
     * jobid can travel with the click intent.
     */
    private void generateNotification(final Context context, final String message, final String title,
                                      String link, NotificationEntity notInfoItem) {

        // nextInt(99) gives 0 to 98, so the request code lies between 10 and 108. Two
        // notifications that draw the same code with equal intents share one PendingIntent, and
        // FLAG_UPDATE_CURRENT gives it the newer extras.
        int requestCode = new Random().nextInt(99) + 10;

        // Static handoff: each new notification overwrites the entity ActivityHome reads, so only
        // the latest one is kept there.
        ActivityHome.notificationInfoItem = notInfoItem;

        int icon = R.drawable.h_main_icon;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;

        Bundle bundle = new Bundle();

        Intent intent;
        // Links containing "youtube." or "play.google." go to whatever handles ACTION_VIEW. Other
        // links open ActivityHome with the extras while the preference is on, and use ACTION_VIEW
        // otherwise.
        if (link.contains("youtube.") || link.contains("play.google.")) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
        } else {
            if (AWSharedPrereferance.getWeatherWizerdOnStart(context)) {
                intent = new Intent(context, ActivityHome.class);
                bundle.putString("LINK", link);
                bundle.putString("extraJobId", notInfoItem.getJobID());
                bundle.putString("NOTIFICATION_INFO", title);
                bundle.putBoolean("IS_NOTIFICATION", true);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
            }
        }

        // In the ACTION_VIEW branches the bundle is still empty, so nothing is added.
        intent.putExtras(bundle);

        // addParentStack adds the parents declared for ActivityHome in the manifest, so Back from
        // the opened screen walks through them.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(ActivityHome.class);
        stackBuilder.addNextIntent(intent);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        PendingIntent pIntent = stackBuilder.getPendingIntent(requestCode, flag);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setWhen(when).setAutoCancel(true).setContentTitle(title)
                .setSmallIcon(icon).setContentText(message).
                setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131165187"))
                .setContentIntent(pIntent);

        notification = builder.build();

        // Plain assignment replaces every flag the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // The cast keeps the low 32 bits of the time, which may be negative. Posts made in
        // different milliseconds get different ids and so do not replace each other.
        int idxNumber = (int) System.currentTimeMillis();
        notificationManager.notify(idxNumber, notification);
    }
}
