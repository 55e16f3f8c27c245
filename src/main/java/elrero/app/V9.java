package elrero.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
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

public class V9 extends Activity {
	private LinearLayout LinearLayout1;
	private VideoView videoView;
	private LinearLayout loading;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullscreen and keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.v1);

		// ad banner
		adView = (AdView) findViewById(R.id.adView_video);

		// get SharedPreferences

		final SharedPreferences settings = getSharedPreferences(
				"new_m", MODE_PRIVATE);

		final SharedPreferences.Editor editor = settings.edit();

		editor.commit();

		// get repeat load Ad interval

		int x = settings.getInt("HHH", 0);

		if (x == 3) {
			// create ad request
			AdRequest adRequest = new AdRequest.Builder().build();

			// Load ad into Banner View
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

				Toast t = Toast.makeText(getApplicationContext(),
						"يمكنك الضغط على الإعلان لإخفاءه", Toast.LENGTH_LONG);

				LinearLayout toastLayout = (LinearLayout) t.getView();
				TextView toastTV = (TextView) toastLayout.getChildAt(0);
				toastTV.setTextSize(22.0f);
				toastTV.setTextColor(Color.parseColor("#33e5ff"));
				toastTV.setGravity(Gravity.CENTER);

				t.show();
			}

			@Override
			public void onAdClosed() {
				adView.setVisibility(android.view.View.GONE);
			}
		});

		loading = (LinearLayout) findViewById(R.id.loading);

		videoView = (VideoView) findViewById(R.id.myvideoview);

		new DownloadWebPageTask().execute("");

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

				// to make it saved

				final SharedPreferences settings = getSharedPreferences(
						"new_m", MODE_PRIVATE);

				final SharedPreferences.Editor editor = settings.edit();

				editor.putBoolean(MainActivity.name_to_save, true);

				editor.commit();

			}
		});

		videoView.requestFocus();
		videoView.start();
		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();

			}
		});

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
			loading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

		super.onResume();
	}

	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			String response = "ttt";

			try {

				response = HttpClass.data("http://fdmd.shahid.net/mediaDelivery/media/" + MainActivity.video_id + ".m3u8");
				
			} catch (Exception e) {

			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				int start = result.indexOf(Q_sha.url_marker);
				result = result.substring(start);

				start = result.indexOf("http");
				result = result.substring(start);

				result = (String) result.subSequence(0, result.indexOf("m3u8") + 4);

				videoView.setVideoURI(Uri.parse(result));
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
}
