// Stand-in for audio_service's AudioServiceFragmentActivity: the Flutter host activity whose engine the audio service shares; no audio service runs here, so it is the plain host activity.
package com.ryanheise.audioservice;

import io.flutter.embedding.android.FlutterFragmentActivity;

public class AudioServiceFragmentActivity extends FlutterFragmentActivity {
}
