// Stand-in for the YouTube Android Player API: a view that starts a player recording the video asked for and shows its id; no video is streamed.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Success comes posted on the main thread, wasRestored false, for any non-empty key and any host
 * activity, where the real view needs a YouTubeBaseActivity; the player only writes its state to a
 * centred label.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView mLabel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            throw new IllegalArgumentException("developerKey must not be empty");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {

        private String mVideoId;
        private boolean mPlaying;
        private boolean mFullscreen;

        @Override
        public void cueVideo(String videoId) {
            mVideoId = videoId;
            mPlaying = false;
            show();
        }

        @Override
        public void loadVideo(String videoId) {
            mVideoId = videoId;
            mPlaying = true;
            show();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            mFullscreen = fullscreen;
            show();
        }

        private void show() {
            mLabel.setText((mPlaying ? "playing " : "cued ") + mVideoId + (mFullscreen ? " (full screen)" : ""));
        }
    }
}
