// Stand-in for Flutter's FlutterEngine: runs no Dart code; holds the DartExecutor whose messenger carries the app's method channels.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** After this the channels take no more calls. */
    public void destroy() {
        dartExecutor.clear();
    }
}
