/*
 * Shows a YouTube video's title and medium thumbnail, loaded in the background from
 * img.youtube.com with MainActivity.video_id, plus a button that opens V2. The button is visible
 * from the start because it needs nothing from the background task.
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

import java.io.InputStream;
import java.net.URL;

public class Q_you extends Activity{
    private ImageView quality3_image;
    private TextView quality1_textView1;
    private Button button_d;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.you);
        quality1_textView1 =(TextView) findViewById(R.id.quality3_textView1);
        quality1_textView1.setText(MainActivity.video_name);
        button_d = (Button) findViewById(R.id.button1w);
        // Starts V2 without finishing this screen.
        button_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent1 = new Intent(Q_you.this, V2.class);
                startActivity(intent1);
            }
        });
        quality3_image = (ImageView) findViewById(R.id.quality3_image);
        // full screen and keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // The image is full width and a quarter of the screen tall.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 4);
        layoutparams.setMargins(15, 10, 15, 10);
        quality3_image.setLayoutParams(layoutparams);
        // Runs after the image size is set, so the thumbnail fills the quarter-height box.
        new imageTask().execute();
    }
    /**
     * Downloads the thumbnail off the UI thread and returns done or the sentinel, which
     * onPostExecute checks before setting the image.
     */
    class imageTask extends AsyncTask<String,Void,String>{
        Bitmap realImage;

        @Override
        protected String doInBackground(String... urls) {
           String s;
            s = "kkkkkkkkkk";
            try {
                URL image1_url=new URL("http://img.youtube.com/vi/"+MainActivity.video_id+"/mqdefault.jpg");
                InputStream in = image1_url.openConnection().getInputStream();
                realImage = BitmapFactory.decodeStream(in);
                in.close();
                // Reached only when the fetch and close did not throw; realImage may still be null
                // if the bytes were not a decodable image.
                s = "done";
            }
            catch (Exception e){}
            return s;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // A failed fetch returns the sentinel object itself, and the image is left empty.
                if(result!="kkkkkkkkkk"){
                    quality3_image.setImageBitmap(realImage);
                }
            }
            catch (Exception e){}
        }
    }
}
