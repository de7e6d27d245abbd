// Stand-in for the GCM client library: the IntentService that turns the GCM intents (REGISTRATION, RECEIVE) into onRegistered/onUnregistered/onMessage/onError calls.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_MESSAGE_TYPE = "message_type";
    static final String EXTRA_TOTAL_DELETED = "total_deleted";
    static final String VALUE_DELETED_MESSAGES = "deleted_messages";
    static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private final String[] mSenderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + TextUtils.join(",", senderIds));
        mSenderIds = senderIds;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /** Returning true asks for the registration again. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    /**
     * No wake lock is released here. In the GCM library, the receiver takes a wake lock before
     * starting the service, and the service's intent handling releases it when done.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            handleRegistration(context, intent);
        } else if (ACTION_RECEIVE.equals(action)) {
            if (VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
                int total = 0;
                try {
                    total = Integer.parseInt(intent.getStringExtra(EXTRA_TOTAL_DELETED));
                } catch (NumberFormatException e) {
                    // no count given
                }
                onDeletedMessages(context, total);
            } else {
                onMessage(context, intent);
            }
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(EXTRA_ERROR);
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
            String oldRegistrationId = GCMRegistrar.getRegistrationId(context);
            GCMRegistrar.setRegistrationId(context, "");
            onUnregistered(context, oldRegistrationId);
        } else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
            if (onRecoverableError(context, error)) {
                // Registers again at once. The GCM library instead schedules this retry through
                // AlarmManager with an exponential backoff.
                GCMRegistrar.register(context, mSenderIds);
            }
        } else if (error != null) {
            onError(context, error);
        }
    }
}
