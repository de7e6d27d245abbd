package com.quavabex.main_app;

import android.content.Intent;

import com.quavabex.framework.utils.AwUtils;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the player screens: when the player cannot start, a failure the user can fix (for
 * example an outdated YouTube app) gets the library's recovery dialog, and the player is started
 * again when the user comes back from it; any other failure shows the error and closes the screen.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            AwUtils.showToast(this, getString(AwUtils.isEnglishLanguage(this) ? R.string.error_en : R.string.error));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Back from the recovery action: start the player again.
            YouTubePlayer.Provider provider = getYouTubePlayerProvider();
            if (provider != null) {
                provider.initialize(YouTubeVideoActivity.DEVELOPER_KEY, this);
            }
        }
    }

    /**
     * The player view (or fragment) to start again after a recovery.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
