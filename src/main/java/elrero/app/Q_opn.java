/*
 * Shows the selected video's title and a thumbnail sized to a quarter of the screen height. A
 * background task scrapes the thumbnail from the og:image meta tag of the embed page. The button
 * rewrites MainActivity.video_id into the full embed URL and opens web_video.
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

public class Q_opn extends Activity {
    private TextView quality1_textView1;
    private ImageView quality3_image;
    private Button button_w1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.you);
        quality1_textView1 = (TextView) findViewById(R.id.quality3_textView1);
        quality1_textView1.setText(MainActivity.video_name);
        button_w1 = (Button) findViewById(R.id.button1w);
        button_w1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Replaces the shared id with the full embed URL. This screen finishes right
                // after, so the prefix is applied once per visit.
                MainActivity.video_id = "https://openload.co/embed/" + MainActivity.video_id;
                Intent intent1 = new Intent(Q_opn.this, web_video.class);
                startActivity(intent1);
                Q_opn.this.finish();
            }
        });
        quality3_image = (ImageView) findViewById(R.id.quality3_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // For example, a 1920-pixel-high screen gives an image 480 pixels high at full width; the
        // margins are in raw pixels.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (height/4));
        layoutparams.setMargins(15, 10, 15, 10);
        quality3_image.setLayoutParams(layoutparams);
        new imageTask().execute();
    }

    class imageTask extends AsyncTask<String, Void, String> {
        Bitmap realImage;

        @Override
        protected String doInBackground(String... arg0) {
            String s = "kkkkkkkkkk";
            try {
                String s1 = HttpClass.data("https://openload.co/embed/" + MainActivity.video_id);
                int start = s1.indexOf("<meta name=\"og:image\" content=\"");
                // Skips the 31 characters of the matched meta prefix; the text up to the next
                // quote is used as the image URL.
                s1 = s1.substring(start + 31);
                int end = s1.indexOf("\"");
                s1 = (String) s1.subSequence(0, end);
                URL image1_url = new URL(s1);
                realImage = BitmapFactory.decodeStream(image1_url.openConnection().getInputStream());
                // Any non-sentinel value marks success; onPostExecute then sets the decoded
                // bitmap.
                s = "dd";
            } catch (Exception E) {

            }
            return s;
        }

        protected void onPostExecute(String result) {
            try {
                if (result != "kkkkkkkkkk") {
                    quality3_image.setImageBitmap(realImage);
                }
            } catch (Exception E) {
            }
        }
    }
}
