/*
 * Plays a VK video whose direct address is cut out of its embed page, with the same banner-ad
 * counter as V1 and V3. onCreate sets up the ad, the player callbacks and DownloadWebPageTask. The
 * task fetches the page in the background, and onPostExecute slices one URL out of it on the main
 * thread before handing it to the VideoView. A page without the expected marker or terminator
 * brings an error toast and closes the activity.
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

public class V6 extends Activity {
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
		// Same "HHH" key in "new_m" as V1 and V3, so this opening counts toward the shared
		// every-fourth-opening ad cycle.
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

			@Override
			public void onAdClosed() {
				// GONE, so the layout no longer reserves the banner's space.
				adView.setVisibility(View.GONE);
			}
		});

		loading = (LinearLayout) findViewById(R.id.loading);
		videoView = (VideoView) findViewById(R.id.myvideoview);

		// onPostExecute cannot run until onCreate returns, since both run on the main thread, so
		// the listeners below are set before any source arrives.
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
		videoView.start();

		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				V6.this.finish();
			}
		});
	}

	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// This fallback holds no Q_vk.url_marker marker, so a failed fetch ends in the exception
			// path below with no source set.
			String response = "ttt";
			try {
				// The id text is appended straight after "oid" with no separator, so whatever
				// follows oid in the query comes from MainActivity.video_id.
				response = HttpClass.data("https://vk.com/video_ext.php?oid" + MainActivity.video_id);
			} catch (Exception e) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				String s = result;
				// If the marker is absent, indexOf returns -1 and substring throws. The player then
				// says so and closes, with no source set.
				int start = s.indexOf(Q_vk.url_marker);
				s = s.substring(start);
				// A missing quote-comma also fails: end is -1, subSequence throws, and the same
				// toast and finish follow.
				int end = s.indexOf("\",");
				s = (String) s.subSequence(Q_vk.url_marker.length(), end);
				// strip escaping backslashes
				s = s.replace("\\", "");
				videoView.setVideoURI(Uri.parse(s));
			} catch (Exception e) {
				// Reported and finished here on the main thread, so no source is ever set and
				// onPrepared never runs.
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
			// Made visible on each resume, including the first after onCreate; onPrepared is the
			// only place that hides it.
			loading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		super.onResume();
	}
}
