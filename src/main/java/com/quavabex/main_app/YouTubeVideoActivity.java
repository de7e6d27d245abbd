/*
 * Plays one YouTube video full screen, taken from the videoUrl intent extra. onCreate sets the
 * player layout and initializes the player view with the key, with this activity as the
 * initialization listener. getYouTubePlayerProvider hands the same view to the base class. When
 * initialization succeeds, the video is loaded unless the player was restored from saved state. A
 * missing or empty URL, or any error while loading, shows a localized error toast and closes the
 * activity.
 */
package com.quavabex.main_app;

import android.os.Bundle;

import com.quavabex.framework.utils.AwUtils;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubeVideoActivity extends YouTubeFailureRecoveryActivity {

    public static final String EXTRA_VIDEO_URL = "videoUrl";


    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    public static final String TAG = YouTubeVideoActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playerview);

        try {
            YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
            youTubeView.initialize(DEVELOPER_KEY, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        YouTubePlayerView youTubeView = null;
        try {
            youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        } catch (Exception ex) {
            finish();
            ex.printStackTrace();
        }
        return youTubeView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        try {
            // When the player was restored from saved state, the video is not loaded again.
            if (!wasRestored) {
                String videoUrl = getIntent().getExtras().getString(EXTRA_VIDEO_URL);

                if (videoUrl == null || videoUrl.equals("")) {
                    AwUtils.showToast(this, getString(AwUtils.isEnglishLanguage(this) ? R.string.error_en : R.string.error));
                    finish();
                    return;
                }


                youTubePlayer.loadVideo(videoUrl);
                youTubePlayer.setFullscreen(true);
            }
        } catch (Exception ex) {
            // This also covers an intent with no extras, where getExtras returns null and the
            // lookup throws.
            int resId = AwUtils.isEnglishLanguage(this) ? R.string.error_en : R.string.error;
            AwUtils.showToast(this, getString(resId));
            finish();
        }

    }


}
