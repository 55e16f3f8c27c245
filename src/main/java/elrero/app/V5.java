/*
 * Plays a video whose source address is scraped from a dirpy.com studio page built around
 * MainActivity.video_id, with no ads. DownloadWebPageTask both fetches and slices the page in the
 * background, then passes the result to onPostExecute, which sets the VideoView source on the main
 * thread. Preparation, seek, flag and closing follow the same path as V1.
 */
package elrero.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class V5 extends Activity {
	private VideoView		videoView;
	private LinearLayout	LinearLayout1;
	private LinearLayout	loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v1);

		loading = (LinearLayout) findViewById(R.id.loading);
		videoView = (VideoView) findViewById(R.id.myvideoview);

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
				V5.this.finish();

			}
		});
	}

	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// Any failure in fetching or slicing leaves this empty string as the result.
			String response = "";
			try {
				String s = HttpClass.data("http://www.dirpy.com/studio?url=http://" + MainActivity.video_id);
				// take the src attribute that follows "poster"
				int start = s.indexOf("poster");
				s = s.substring(start);
				int start1 = s.indexOf("src=\"");
				s = s.substring(start1 + 5);
				int end = s.indexOf("\"");
				s = (String) s.subSequence(0, end);
				response = s;
			} catch (Exception e) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Exceptions are swallowed here, so unlike V3 and V6 this player neither shows an
				// error nor closes.
				videoView.setVideoURI(Uri.parse(result));
			} catch (Exception e) {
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
			// Made visible on each resume; onPrepared is the only place that hides it.
			loading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		super.onResume();
	}
}
