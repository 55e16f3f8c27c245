/*
 * Shows the current video's name and four preview frames, and lets the user pick one of three
 * quality tokens before moving on to V9. onCreate sizes the four image views from the screen
 * height and starts imageTask. imageTask fetches a thumbnail JSON document for
 * MainActivity.video_id off the main thread, builds four frame URLs from the first thumbnail URL
 * and decodes them into bitmaps. Its onPostExecute then puts the bitmaps into the views on the UI
 * thread. The quality buttons work whether or not the previews have loaded.
 */
package elrero.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user pick one of three video qualities and shows four preview frames of the chosen
 * video. The choice goes to V9 through the static url_marker.
 */
public class Q_sha extends Activity {


	/**
	 * Static so it outlives this activity after finish(); it is null until a button is pressed and
	 * then holds the last token chosen, each ending in a comma.
	 */
	public static String url_marker;
	private Button button1;
	private Button button2;
	private Button button3;
	private TextView quality1_textView1;
	private ImageView quality3_image1;
	private ImageView quality3_image2;
	private ImageView quality3_image3;
	private ImageView quality3_image4;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sha1);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics displaymetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	        // Screen height in pixels, used only to size the previews.
	        int height = displaymetrics.heightPixels;
	        
		quality1_textView1 = (TextView) findViewById(R.id.quality_textView1);
		quality1_textView1.setText(MainActivity.video_name);
		
		
		quality3_image1 = (ImageView) findViewById(R.id.quality3_image1);
		quality3_image2 = (ImageView) findViewById(R.id.quality3_image2);
		quality3_image3 = (ImageView) findViewById(R.id.quality3_image3);
		quality3_image4 = (ImageView) findViewById(R.id.quality3_image4);
		
		
        // Each preview is as wide as its parent, one eighth of the screen high (for a 1280 px
        // display, 160 px) and has weight 1.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.FILL_PARENT, height/8, 1f
	    );
        // Margins are left, top, right, bottom; image 1 gets 10 on left and top and 5 on right and
        // bottom, and the other three mirror this pattern.
        layoutParams.setMargins(10, 10, 5, 5);
        quality3_image1.setLayoutParams(layoutParams);
		
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.FILL_PARENT, height/8, 1f
	    );
        layoutParams2.setMargins(5, 10, 10, 5);
        quality3_image2.setLayoutParams(layoutParams2);
        
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.FILL_PARENT, height/8, 1f
	    );
        layoutParams3.setMargins(10, 5, 5, 10);
        quality3_image3.setLayoutParams(layoutParams3);
        
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.FILL_PARENT, height/8, 1f
	    );
        layoutParams4.setMargins(5, 5, 10, 10);
        quality3_image4.setLayoutParams(layoutParams4);

		// The fetch runs in the background, so the buttons below are wired up at once and stay
		// usable while it loads.
		new imageTask().execute();




		button1 = (Button) findViewById(R.id.button1);
		button1.setText("منخفضة");
		button2 = (Button) findViewById(R.id.button2);
		button2.setText("متوسطة");
		button3 = (Button) findViewById(R.id.button3);
		button3.setText("عالية");



		// Each button writes its token before starting V9, then finishes so Back does not return
		// to this screen.
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				url_marker = "x144,";
				Intent intent1 = new Intent(Q_sha.this, V9.class);
				Q_sha.this.startActivity(intent1);
				finish();
			}
		});



		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				url_marker = "x360,";
				Intent intent1 = new Intent(Q_sha.this, V9.class);
				Q_sha.this.startActivity(intent1);
				finish();
			}
		});


		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				url_marker = "x720,";
				Intent intent1 = new Intent(Q_sha.this, V9.class);
				Q_sha.this.startActivity(intent1);
				finish();
			}
		});
		

	}






	/**
	 * Inner (non-static) task, so it can reach the activity's image views directly.
	 */
	class imageTask extends  AsyncTask <String, Void, String> {

		/**
		 * Written on the background thread and read in onPostExecute on the UI thread; any bitmap
		 * not reached before a failure stays null.
		 */
		Bitmap realImage1;
		Bitmap realImage2;
		Bitmap realImage3;
		Bitmap realImage4;

		@Override
		protected String  doInBackground(String... urls) {
			String response;
			try {
				response = HttpClass.data(
						"http://api.video.limelight.com/rest/organizations/LIMELIGHT_ORGANIZATION_ID/media/"
								+ MainActivity.video_id + "/properties/thumbnails.json"
				);
				JSONObject jSonOb = new JSONObject(response);
				JSONArray jSonArray = jSonOb.getJSONArray("thumbnails");
				// Uses only the first thumbnail; an empty array throws here and the catch leaves
				// all four bitmaps null.
				String pro = jSonArray.getJSONObject(0).getString("url");

				// Keeps the first 75 characters as the base for the frame URLs, e.g. base +
				// "skim/120.jpeg". A URL shorter than 75 characters throws and is caught.
				pro = pro.substring(0, 75);

				String pro1 = pro + "skim/120.jpeg";
				String pro2 = pro + "skim/280.jpeg";
				String pro3 = pro + "skim/380.jpeg";
				String pro4 = pro + "skim/480.jpeg";

				URL image_url1 = new URL(pro1);
				URL image_url2 = new URL(pro2);
				URL image_url3 = new URL(pro3);
				URL image_url4 = new URL(pro4);

				// Decoded one after another, so a failure on the third leaves images 1 and 2 set
				// and 3 and 4 null.
				realImage1 = BitmapFactory.decodeStream(image_url1.openConnection().getInputStream());
				realImage2 = BitmapFactory.decodeStream(image_url2.openConnection().getInputStream());
				realImage3 = BitmapFactory.decodeStream(image_url3.openConnection().getInputStream());
				realImage4 = BitmapFactory.decodeStream(image_url4.openConnection().getInputStream());


			} catch (Exception e)
			{ response = "kkkkkkkkkk";}
			// The result is not used by onPostExecute; only the bitmap fields matter.
			return response;
		}


		/**
		 * Runs on the UI thread; a null bitmap simply clears its view.
		 */
		protected void onPostExecute(String result){

			try{
				quality3_image1.setImageBitmap(realImage1);
				quality3_image2.setImageBitmap(realImage2);
				quality3_image3.setImageBitmap(realImage3);
				quality3_image4.setImageBitmap(realImage4);

			}catch(Exception e){}
		}
	}








}
