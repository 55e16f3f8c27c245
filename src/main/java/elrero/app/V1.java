/*
 * Plays MainActivity.video_id as a full-screen VideoView source, with a banner ad requested on
 * every fourth opening. onCreate first reads and updates an opening counter in the "new_m"
 * preferences, then wires the ad listener, and last hands the URI to the VideoView and starts it.
 * When the player is prepared, onPrepared hides the loading overlay, seeks and records a flag. The
 * static MainActivity.video_position carries the position: onPause writes it and onPrepared seeks
 * to it.
 */
package elrero.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Plays MainActivity.video_id as a URI in a VideoView, resumes at MainActivity.video_position, and
 * closes itself when playback ends.
 */
public class V1 extends Activity {
	private VideoView		videoView;
	private LinearLayout	LinearLayout1;
	/**
	 * Overlay made visible in onResume; onPrepared is the only place that hides it.
	 */
	private LinearLayout	loading;
	public AdView			adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.v1);
		
		adView = (AdView) findViewById(R.id.adView_video);
		SharedPreferences settings = getSharedPreferences("new_m", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.commit();
		// The stored count is read before the branch changes it. Starting with no stored value,
		// openings one to three store 1, 2 and 3. The fourth opening sees 3, requests an ad and
		// stores 0, and the cycle repeats.
		int x = settings.getInt("HHH", 0);

		// load an ad only on every fourth opening
		if (x == 3) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			x = 0;
		} else {
			x++;
		}

		// Written back on every opening, whichever branch ran, so the count carries over to the
		// next launch.
		editor.putInt("HHH", x);
		editor.commit();

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Toast toast = Toast.makeText(getApplicationContext(), "يمكنك الضغط على الإعلان لإخفاءه", Toast.LENGTH_LONG);
				// Reaches into the toast's default view, taking it as a LinearLayout whose first
				// child is the message TextView, to enlarge, recolour and centre the text.
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				TextView toastTV = (TextView) toastLayout.getChildAt(0);
				toastTV.setTextSize(22.0f);
				toastTV.setTextColor(Color.parseColor("#33e5ff"));
				toastTV.setGravity(Gravity.CENTER);
				toast.show();
			}

			// Click ad

			@Override
			public void onAdClosed() {
				// GONE rather than INVISIBLE, so the banner no longer takes space in the layout.
				adView.setVisibility(View.GONE);
			}
		});

		loading = (LinearLayout) findViewById(R.id.loading);
		videoView = (VideoView) findViewById(R.id.myvideoview);
		// MainActivity.video_id is used here as a complete address. V3, V5 and V6 splice it into a
		// page address instead.
		videoView.setVideoURI(Uri.parse(MainActivity.video_id));
		MediaController mc = new MediaController(this);
		videoView.setMediaController(mc);
		videoView.setKeepScreenOn(true);
		mc.show();
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {

				loading.setVisibility(View.INVISIBLE);

				// seekTo takes the milliseconds that onPause last stored, so reopening resumes
				// where playback stopped.
				videoView.seekTo(MainActivity.video_position);
				videoView.requestFocus();

				// save
				SharedPreferences settings = getSharedPreferences("new_m", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// The flag is set only once preparation succeeds, under whatever key
				// MainActivity.name_to_save holds at that moment.
				editor.putBoolean(MainActivity.name_to_save, true);
				editor.commit();

			}
		});

		videoView.requestFocus();
		// VideoView holds this start request until the source is prepared, and then plays.
		videoView.start();
		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {

				// Finishing also runs onPause, which stores the final position into
				// video_position.
				V1.this.finish();

			}
		});

	}

	@Override
	protected void onPause() {

		try {
			// The position in milliseconds is kept only if it can be read. Otherwise the previous
			// video_position stays.
			MainActivity.video_position = videoView.getCurrentPosition();
		} catch (Exception e) {
		}

		super.onPause();

	}

	@Override
	protected void onResume() {
		try {
			loading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		super.onResume();

	}
}
