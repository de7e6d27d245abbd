// Stand-in for the YouTube Android Player API: the activity base that hosts YouTubePlayerView (a plain Activity here).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
