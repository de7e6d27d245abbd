// Stand-in for Google Mobile Ads (DFP): app events an ad creative would send; none are sent here.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {

    void onAppEvent(String name, String data);
}
