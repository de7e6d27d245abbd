// Stand-in for Flutter's BinaryMessenger: the link between the Dart side and the platform; here a call made from the Dart side reaches the handler set on its channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sets the handler for the calls the Dart side makes on this channel; null clears it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
