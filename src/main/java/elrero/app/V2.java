/*
 * Plays MainActivity.video_id in the YouTube player view, initialised with API_KEY, with results
 * delivered to this activity's OnInitializedListener callbacks.
 */
package elrero.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;

public class V2 extends YouTubeBaseActivity implements OnInitializedListener {

	public static final String	API_KEY	= "YOUR_YOUTUBE_API_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2);

		YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
		youTubePlayerView.initialize(API_KEY, this);

	}

	@Override
	public void onInitializationFailure(Provider provider, YouTubeInitializationResult result) {
	}

	@Override
	public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {
		// When the player restores earlier state, the video is neither cued again nor is the flag
		// rewritten.
		if (!wasRestored) {
			// cue the video in the player
			player.cueVideo(MainActivity.video_id);
			player.setFullscreen(true);
			player.setShowFullscreenButton(false);
			// cueVideo only loads the video; this call starts playback.
			player.play();

			// save
			SharedPreferences settings = getSharedPreferences("new_m", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// This is the same flag the VideoView players set when prepared. Here it is written as
			// soon as initialisation succeeds, before any playback event.
			editor.putBoolean(MainActivity.name_to_save, true);
			editor.commit();
		}
	}

}
