// Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain view whose initialize
// succeeds at once with a player that plays nothing and only keeps what it was told.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** The player handed to the listener; tests read its fields. */
    public final Player player = new Player();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reports success at once, as a fresh (not restored) player. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    /** Plays nothing; records the last thing it was told. */
    public static class Player implements YouTubePlayer {
        public String videoId;
        public boolean fullscreen;
        public boolean showFullscreenButton = true;
        public boolean playing;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            this.playing = false;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            this.showFullscreenButton = show;
        }

        @Override
        public void play() {
            this.playing = true;
        }
    }
}
