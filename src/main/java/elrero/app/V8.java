package elrero.app;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

public class V8 extends Activity {
	private LinearLayout LinearLayout1;
	private VideoView videoView;
	private LinearLayout loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullscreen and keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.v1);
		
		loading=(LinearLayout)findViewById(R.id.loading);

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

	String convert(String K) {

		// rem the _u01c3_
		K = K.replace("_u01c3_(", "");
		K = K.replace(")", "");

		// get the values
		int first = Integer.valueOf((K.split(",")[1]).replace(",", ""));
		int second = Integer.valueOf((K.split(",")[0]).replace(",", "")) + 27;

		// write the first value in the radix given by the second
		String new_value = Integer.toString(first, second);
		return (new_value);
	}

	@Override
	protected void onPause() {

		try {
			MainActivity.video_position= videoView.getCurrentPosition();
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

			String response = "";

			try {

				String id = MainActivity.video_id;
				URL url = new URL("https://openload.co/embed/" + id);

				InputStreamReader inn = null;
				StringBuilder sb = new StringBuilder();

				URLConnection connection = url.openConnection();
				connection.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Macintosh; Intel Mac OS X 10.8; rv:18.0)"
								+ " Gecko/20100101 Firefox/18.0");

				if (connection != null) {
					connection.setReadTimeout(60 * 1000);
				}

				if (connection != null && connection.getInputStream() != null) {
					inn = new InputStreamReader(connection.getInputStream(),
							Charset.defaultCharset());
					BufferedReader bufferedReader = new BufferedReader(inn);

					if (bufferedReader != null) {
						int cp;
						while ((cp = bufferedReader.read()) != -1) {
							sb.append((char) cp);
						}
						bufferedReader.close();
					}
				}

				inn.close();

				String content = sb.toString();

				content = content.split("videooverlay")[1]
						.split("<script type=\"text/javascript\">")[1]
						.split("</script>")[0];

				String ret = "";

				content = content.replace("(ﾟДﾟ)[ﾟεﾟ]+", "A_____A");

				String aachar[] = content.split("A_____A");

				for (int i = 0; i < aachar.length; i++) {

					aachar[i] = aachar[i].replace("(ﾟДﾟ) [ﾟΘﾟ]'", "_");
					aachar[i] = aachar[i].replace("(ﾟДﾟ) [ﾟωﾟﾉ]", "a");
					aachar[i] = aachar[i].replace("(ﾟДﾟ) [ﾟΘﾟﾉ]", "b");
					aachar[i] = aachar[i].replace("(ﾟДﾟ) ['c']", "c");
					aachar[i] = aachar[i].replace("(ﾟДﾟ) [ﾟｰﾟﾉ]", "d");
					aachar[i] = aachar[i].replace("(ﾟДﾟ) [ﾟДﾟﾉ]", "e");
					aachar[i] = aachar[i].replace("(ﾟДﾟ) [1]", "f");
					aachar[i] = aachar[i].replace("(ﾟДﾟ) ['o']", "o");
					aachar[i] = aachar[i].replace("(oﾟｰﾟo)", "u");
					aachar[i] = aachar[i].replace("(ﾟДﾟ) ['c']", "c");
					aachar[i] = aachar[i].replace("((ﾟｰﾟ) + (o^_^o))", "7");
					aachar[i] = aachar[i].replace("((o^_^o) +(o^_^o) +(c^_^o))",
							"6");
					aachar[i] = aachar[i].replace("((ﾟｰﾟ) + (ﾟΘﾟ))", "5");
					aachar[i] = aachar[i].replace("(-~3)", "4");
					aachar[i] = aachar[i].replace("(-~-~1)", "3");
					aachar[i] = aachar[i].replace("(-~1)", "2");
					aachar[i] = aachar[i].replace("(-~0)", "1");
					aachar[i] = aachar[i].replace("((c^_^o)-(c^_^o))", "0");
					aachar[i] = aachar[i].replace("+ ", "");

					String c = "";
					try {

						c = "_" + aachar[i] + "_";

						c = c.replace("_40_", " ");
						c = c.replace("_41_", "!");
						c = c.replace("_42_", "\"");
						c = c.replace("_43_", "#");
						c = c.replace("_44_", "$");
						c = c.replace("_45_", "%");
						c = c.replace("_46_", "&");
						c = c.replace("_47_", "'");
						c = c.replace("_50_", "(");
						c = c.replace("_51_", ")");
						c = c.replace("_52_", "*");
						c = c.replace("_53_", "+");
						c = c.replace("_54_", ",");
						c = c.replace("_55_", "-");
						c = c.replace("_56_", ".");
						c = c.replace("_57_", "/");
						c = c.replace("_60_", "0");
						c = c.replace("_61_", "1");
						c = c.replace("_62_", "2");
						c = c.replace("_63_", "3");
						c = c.replace("_64_", "4");
						c = c.replace("_65_", "5");
						c = c.replace("_66_", "6");
						c = c.replace("_67_", "7");
						c = c.replace("_70_", "8");
						c = c.replace("_71_", "9");
						c = c.replace("_72_", ":");
						c = c.replace("_73_", ";");
						c = c.replace("_74_", "<");
						c = c.replace("_75_", "=");
						c = c.replace("_76_", ">");
						c = c.replace("_77_", "?");
						c = c.replace("_101_", "A");
						c = c.replace("_102_", "B");
						c = c.replace("_103_", "C");
						c = c.replace("_104_", "D");
						c = c.replace("_105_", "E");
						c = c.replace("_106_", "F");
						c = c.replace("_107_", "G");
						c = c.replace("_110_", "H");
						c = c.replace("_111_", "I");
						c = c.replace("_112_", "J");
						c = c.replace("_113_", "K");
						c = c.replace("_114_", "L");
						c = c.replace("_115_", "M");
						c = c.replace("_116_", "N");
						c = c.replace("_117_", "O");
						c = c.replace("_120_", "P");
						c = c.replace("_121_", "Q");
						c = c.replace("_122_", "R");
						c = c.replace("_123_", "S");
						c = c.replace("_124_", "T");
						c = c.replace("_125_", "U");
						c = c.replace("_126_", "V");
						c = c.replace("_127_", "W");
						c = c.replace("_130_", "X");
						c = c.replace("_131_", "Y");
						c = c.replace("_132_", "Z");
						c = c.replace("_133_", "[");
						c = c.replace("_134_", "\\");
						c = c.replace("_135_", "]");
						c = c.replace("_136_", "^");
						c = c.replace("_137_", "_");
						c = c.replace("_140_", "`");
						c = c.replace("_141_", "a");
						c = c.replace("_142_", "b");
						c = c.replace("_143_", "c");
						c = c.replace("_144_", "d");
						c = c.replace("_145_", "e");
						c = c.replace("_146_", "f");
						c = c.replace("_147_", "g");
						c = c.replace("_150_", "h");
						c = c.replace("_151_", "i");
						c = c.replace("_152_", "j");
						c = c.replace("_153_", "k");
						c = c.replace("_154_", "l");
						c = c.replace("_155_", "m");
						c = c.replace("_156_", "n");
						c = c.replace("_157_", "o");
						c = c.replace("_160_", "p");
						c = c.replace("_161_", "q");
						c = c.replace("_162_", "r");
						c = c.replace("_163_", "s");
						c = c.replace("_164_", "t");
						c = c.replace("_165_", "u");
						c = c.replace("_166_", "v");
						c = c.replace("_167_", "w");
						c = c.replace("_170_", "x");
						c = c.replace("_171_", "y");
						c = c.replace("_172_", "z");
						c = c.replace("_173_", "{");
						c = c.replace("_174_", "|");
						c = c.replace("_175_", "}");
						c = c.replace("_176_", "~");

					} catch (Exception e) {
					}

					ret += c;

				}

				int start = ret.indexOf("//\"+");
				int end = ret.indexOf("}())");
				ret = ret.substring(start, end);

				ret = ret.replace("\"", "");
				ret = ret.replace("+", "");

				while (true) {
					int index = ret.indexOf("_u01c3_");
					if (index == -1)
						break;
					String K = ret.substring(index, ret.indexOf(")", index) + 1);

					String new_K = convert(K);
					ret = ret.replace(K, new_K);

				}

				response = ret;

			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				videoView.setVideoURI(Uri.parse("https:" + result));
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "",
						Toast.LENGTH_LONG).show();
			}
		}

	}

}
