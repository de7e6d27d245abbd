// Stand-in for the Flutter tool's GeneratedPluginRegistrant: registers the app's Dart plugins with the engine; none of them is part of this host, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
