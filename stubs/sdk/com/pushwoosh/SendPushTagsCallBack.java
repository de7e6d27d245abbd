// Stand-in for Pushwoosh: the outcome of PushManager.sendTags.
package com.pushwoosh;

import java.util.Map;

public interface SendPushTagsCallBack {

    void taskStarted();

    void onSentTagsSuccess(Map<String, String> sentTags);

    void onSentTagsError(Exception e);
}
