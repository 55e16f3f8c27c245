/*
 * Plays a Dailymotion video whose stream address is cut out of its embed page, with the same
 * every-fourth-opening banner ad as V1. onCreate sets up the ad counter and player callbacks and
 * starts DownloadWebPageTask, which fetches the page off the main thread. onPostExecute then
 * slices a URL out of the text and only then gives the VideoView its source. A parse failure shows
 * an error toast and finishes the activity.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class V3 extends Activity {
	private VideoView		videoView;
	private LinearLayout	LinearLayout1;
	private AdView			adView;
	private LinearLayout	loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v1);

		adView = (AdView) findViewById(R.id.adView_video);
		SharedPreferences settings = getSharedPreferences("new_m", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.commit();
		// "HHH" lives in the same "new_m" file in V1 and V6, so openings of any of these players
		// advance one shared count.
		int x = settings.getInt("HHH", 0);

		// load an ad only on every fourth opening
		if (x == 3) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			x = 0;
		} else {
			x++;
		}

		editor.putInt("HHH", x);
		editor.commit();

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Toast toast = Toast.makeText(getApplicationContext(), "يمكنك الضغط على الإعلان لإخفاءه", Toast.LENGTH_LONG);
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
				adView.setVisibility(View.GONE);
			}
		});

		loading = (LinearLayout) findViewById(R.id.loading);
		videoView = (VideoView) findViewById(R.id.myvideoview);

		// Started before the listeners below are set. onPostExecute runs on the main thread only
		// after onCreate returns, so the listeners are in place before any source arrives.
		new DownloadWebPageTask().execute(new String[] { "" });

		MediaController mc = new MediaController(this);
		videoView.setMediaController(mc);
		videoView.setKeepScreenOn(true);
		mc.show();
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				loading.setVisibility(View.INVISIBLE);
				videoView.seekTo(MainActivity.video_position);
				videoView.requestFocus();

				// save
				SharedPreferences settings = getSharedPreferences("new_m", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(MainActivity.name_to_save, true);
				editor.commit();

			}
		});

		videoView.requestFocus();
		// No source is set yet. Playback can begin only after onPostExecute supplies one and the
		// player prepares.
		videoView.start();

		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				V3.this.finish();
			}
		});
	}

	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// A failed fetch returns this text instead of null, so onPostExecute still gets a
			// string to search.
			String response = "ttt";
			try {
				// MainActivity.video_id goes into the embed page path. Any exception here leaves
				// the fallback in place.
				response = HttpClass.data("https://www.dailymotion.com/embed/video/" + MainActivity.video_id + "?html/video/385/602/261206583_mp4_h264_aac");
			} catch (Exception e) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String s = result;
				// Only a match after index 0 takes this branch, because a marker at index 0 falls
				// through to the hls_url_marker form. The first form ends at a quote followed by a comma,
				// the second at a quote followed by a closing brace.
				if (s.indexOf(Q_dail.url_marker) > 0) {
					int start = s.indexOf(Q_dail.url_marker);
					s = s.substring(start);
					int end = s.indexOf("\",");
					s = (String) s.subSequence(Q_dail.url_marker.length(), end);
					// strip escaping backslashes
					s = s.replace("\\", "");
				} else {
					int start = s.indexOf(Q_dail.hls_url_marker);
					s = s.substring(start);
					int end = s.indexOf("\"}");
					// Same slicing for the second form, cut at the first quote-brace after
					// hls_url_marker.
					s = (String) s.subSequence(Q_dail.hls_url_marker.length(), end);
					// strip escaping backslashes
					s = s.replace("\\", "");
				}

				// Any missing marker or terminator throws before this line. The player then says
				// so and closes, with no source set.
				videoView.setVideoURI(Uri.parse(s));
			} catch (Exception e) {
				// onPostExecute runs on the main thread, so the toast and finish are called
				// directly.
				Toast.makeText(getApplicationContext(), "حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		try {
			MainActivity.video_position = videoView.getCurrentPosition();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// Made visible on each resume, including the first after onCreate, and hidden again by
			// onPrepared.
			loading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		super.onResume();
	}
}
