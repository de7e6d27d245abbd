// Stand-in for Pushwoosh: one push as the notification factory sees it (its data bundle).
package com.pushwoosh.notification;

import android.os.Bundle;

import java.io.Serializable;

public class PushData implements Serializable {

    private final transient Bundle mExtras;

    public PushData(Bundle extras) {
        mExtras = extras != null ? new Bundle(extras) : new Bundle();
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
