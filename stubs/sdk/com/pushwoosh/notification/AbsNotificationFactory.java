// Stand-in for Pushwoosh: the app's hook that turns a delivered push into a notification (null = the factory showed nothing itself).
package com.pushwoosh.notification;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;

public abstract class AbsNotificationFactory {

    private Context mContext;

    /** Set by PushManager.setNotificationFactory. */
    public final void setContext(Context context) {
        mContext = context;
    }

    protected final Context getContext() {
        return mContext;
    }

    public abstract void onPushReceived(PushData pushData);

    public abstract Notification onGenerateNotification(PushData pushData);

    public abstract void onPushHandle(Activity activity);
}
