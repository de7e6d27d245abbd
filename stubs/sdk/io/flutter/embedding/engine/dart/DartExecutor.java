// Stand-in for Flutter's DartExecutor: no Dart code runs; it is the engine's messenger, keeping each channel's handler, and invokeMethod makes a call as the Dart side's MethodChannel.invokeMethod would.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<String, MethodChannel.MethodCallHandler>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Calls method on the channel from the Dart side; the answer reaches result. A channel with no
     * handler answers notImplemented (Dart's MissingPluginException). As in the engine, a call takes
     * one answer: a second one throws IllegalStateException("Reply already submitted").
     */
    public void invokeMethod(String channel, String method, Object arguments, final MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        MethodChannel.Result once = new MethodChannel.Result() {
            private boolean done;

            private void reply() {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
            }

            @Override
            public void success(Object value) {
                reply();
                result.success(value);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply();
                result.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                reply();
                result.notImplemented();
            }
        };
        if (handler == null) {
            once.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), once);
        }
    }

    /** Drops every handler, as a destroyed engine takes no more calls. */
    public void clear() {
        handlers.clear();
    }
}
