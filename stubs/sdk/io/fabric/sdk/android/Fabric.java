// Stand-in for Fabric: Fabric.with keeps the kits it is given once; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric sSingleton;

    private final Context mContext;
    private final Kit[] mKits;

    private Fabric(Context context, Kit[] kits) {
        mContext = context;
        mKits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sSingleton == null) {
            sSingleton = new Fabric(context.getApplicationContext(), kits);
        }
        return sSingleton;
    }
}
