/*
 * Shows the qualities in which a video is offered and lets the user stream one or download it.
 * onCreate hides the four quality buttons and the download button, then starts imageTask.
 * imageTask gets page text for MainActivity.video_id through HttpClass.data, loads the preview
 * image, cuts one stream URL per quality out of the text into the url fields, and then reveals a
 * button for each quality found. A quality button passes its URL on through MainActivity.video_id
 * to V1. The download button picks one URL, checks storage permission and any existing file, and
 * runs DownloadFile, which writes the file while mProgressDialog shows progress and offers Cancel.
 */
package elrero.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Q_tune extends Activity {

    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;

    private ImageView dail_image;
	private TextView quality_textView1;
	private ProgressBar ProgressBar0;

    /**
     * Each quality field first holds the whole page text, then the stream URL cut from it, or an
     * empty string when that quality is absent or its cut fails. All four stay null if the page
     * fetch throws.
     */
    String url720p;
    String url480p;
    String url360p;
    String url240p;

    /**
     * name_file, path and url_file are set by the download click just before each DownloadFile
     * run, and are read again by the Cancel button, DownloadFile and the play dialogs, so they
     * must not change while a download runs.
     */
    String name_file ;
    String path ;

    String url_file ;

    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    /**
     * True at the start of every download and set to false only by the Cancel button.
     * DownloadFile.onPostExecute uses it to tell a user cancel, which ends silently, from a real
     * failure, which shows an error toast.
     */
    boolean downloadstatus = true;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tune);

		quality_textView1 = (TextView) findViewById(R.id.quality_textView1);
		quality_textView1.setText(MainActivity.video_name);

        ProgressBar0 = (ProgressBar) findViewById(R.id.ProgressBar0);

		
        button0 = (Button) findViewById(R.id.button0);
        button0.setText("240p");
        // Each quality button starts hidden and is shown only by imageTask.onPostExecute, once a
        // URL for that quality has been found.
        button0.setVisibility(View.GONE);
		 button1 = (Button) findViewById(R.id.button1);
        button1.setText("360p");
        button1.setVisibility(View.GONE);


		 button2 = (Button) findViewById(R.id.button2);
        button2.setText("480p");
        button2.setVisibility(View.GONE);


        button3 = (Button) findViewById(R.id.button3);
        button3.setText("720p");
        button3.setVisibility(View.GONE);


	button0.setOnClickListener(new View.OnClickListener() {
                                 public void onClick(View v) {
								 



									// Passes the chosen stream URL to V1 by overwriting the shared
									// static MainActivity.video_id, which replaces the id this
									// screen used to fetch the page. finish() then removes this
									// screen from the back stack.
									MainActivity.video_id = url240p;
	                        		Intent intent1 = new Intent(Q_tune.this, V1.class);
									startActivity(intent1);
									finish();


		
							   
							   }
						   });

		/*************     button1      ********************/

		button1.setOnClickListener(new View.OnClickListener() {
                                 public void onClick(View v) {
								    MainActivity.video_id = url360p;
	                        		Intent intent1 = new Intent(Q_tune.this, V1.class);
									startActivity(intent1);
									finish();							   
							   }
		});

	/*************     button2      ********************/

		button2.setOnClickListener(new View.OnClickListener() {
                                 public void onClick(View v) {

									MainActivity.video_id = url480p;
	                        		Intent intent1 = new Intent(Q_tune.this, V1.class);
									startActivity(intent1);
									finish();
									
							   }
		});


		/*************    button3      ********************/

		 button3.setOnClickListener(new View.OnClickListener() {
                                 public void onClick(View v) {

									MainActivity.video_id = url720p;
	                        		Intent intent1 = new Intent(Q_tune.this, V1.class);
									startActivity(intent1);
									finish();

		
							   }
		});

		 dail_image = (ImageView) findViewById(R.id.dail_image);

		 // The preview image gets a quarter of the screen height. For example, a screen 1920 px
		 // high gives an image 480 px high, stretched to full width.
		 getWindow().addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
 		int height = displaymetrics.heightPixels;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/4);
		layoutParams.setMargins(15, 10, 15, 10);
		dail_image.setLayoutParams(layoutParams);

        // Runs the page fetch and parse off the UI thread. The buttons stay hidden until it
        // finishes, so no click can read the url fields before they are set.
        new imageTask().execute();
		/**************  button4 *******************/
	button4 = (Button) findViewById(R.id.button4);
        button4.setText("تحميل الفيديو");
        // Hidden until parsing succeeds, so the url fields read in its handler are non-null when
        // it can first be clicked.
        button4.setVisibility(View.GONE);

        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // From API 23 the storage permission is checked at run time. Older versions run
                // the same steps in the else branch with no check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                        try {

                            // Picks the download URL in the order 360p, 720p, 480p, 240p, taking
                            // the first one longer than 5 characters. If none qualifies, url_file
                            // keeps whatever value it held before.
                            if(url360p.length()>5){url_file=url360p;}
                            else if(url720p.length()>5){url_file=url720p;}
                            else if(url480p.length()>5){url_file=url480p;}
                            else if(url240p.length()>5){url_file=url240p;}
                            // Slashes in the video name are replaced, so the name stays a single
                            // file name inside the download folder.
                            name_file = fileNameOf(MainActivity.video_name);

                            path = "/sdcard/مسلسليتو/";
                            File f1 = new File(path + name_file + ".mp4");

                            // A new file is downloaded at once. For an existing file the user is
                            // asked whether to play it or download it again.
                            if (!(f1.exists())) {

                                downloadstatus = true;

                                File Directory = new File(path);
                                // Creates the download folder if needed, because FileOutputStream
                                // does not create missing parent directories.
                                Directory.mkdirs();

                                mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                                mProgressDialog.show();

                                // The "" argument is ignored; DownloadFile reads url_file, path
                                // and name_file from the fields instead.
                                new DownloadFile().execute("");

                            } else {

                                Context context;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    context = new ContextThemeWrapper(Q_tune.this,
                                            android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                                } else {
                                    context = new ContextThemeWrapper(Q_tune.this,
                                            android.R.style.Theme_Light_Panel);
                                }

                                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                                adb.setTitle(name_file);
                                adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                                // Downloading again overwrites the existing file, since
                                // FileOutputStream truncates it when it opens.
                                adb.setNegativeButton("تحميل الحلقة", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {

                                            downloadstatus = true;

                                            File Directory = new File(path);
                                            Directory.mkdirs();

                                            mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                                            mProgressDialog.show();

                                            new DownloadFile().execute("");

                                        } catch (Exception e) {
                                        }

                                    }
                                });
                                // Plays the saved file by handing a file Uri with a generic video
                                // type to whatever app handles ACTION_VIEW.
                                adb.setPositiveButton("تشغيل الحلقة", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/" + name_file + ".mp4";
                                            Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                                            intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)), "video/*");
                                            startActivity(intentToPlayVideo);

                                        } catch (Exception e) {
                                        }

                                    }
                                });
                                adb.setIcon(R.drawable.promo);
                                adb.show();

                            }
                        } catch (Exception e) {
                        }

                    }else {

                        // Request code 0 matches the case in onRequestPermissionsResult, which
                        // repeats this click once the permission is granted.
                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},0);

                    }
                } else {
                    // Below API 23 the permission is granted at install time, so this branch
                    // repeats the steps above without a runtime check.
                    try {

                        if(url360p.length()>5){url_file=url360p;}
                        else if(url720p.length()>5){url_file=url720p;}
                        else if(url480p.length()>5){url_file=url480p;}
                        else if(url240p.length()>5){url_file=url240p;}
                        name_file = fileNameOf(MainActivity.video_name);

                        path = "/sdcard/مسلسليتو/";
                        File f1 = new File(path + name_file + ".mp4");

                        if (!(f1.exists())) {

                            downloadstatus = true;

                            File Directory = new File(path);
                            Directory.mkdirs();

                            mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                            mProgressDialog.show();

                            new DownloadFile().execute("");

                        } else {

                            Context context;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                context = new ContextThemeWrapper(Q_tune.this,
                                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            } else {
                                context = new ContextThemeWrapper(Q_tune.this,
                                        android.R.style.Theme_Light_Panel);
                            }

                            AlertDialog.Builder adb = new AlertDialog.Builder(context);
                            adb.setTitle(name_file);
                            adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                            adb.setNegativeButton("تحميل الحلقة", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {

                                        downloadstatus = true;

                                        File Directory = new File(path);
                                        Directory.mkdirs();

                                        mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                                        mProgressDialog.show();

                                        new DownloadFile().execute("");

                                    } catch (Exception e) {
                                    }

                                }
                            });
                            adb.setPositiveButton("تشغيل الحلقة", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/" + name_file + ".mp4";
                                        Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                                        intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)), "video/*");
                                        startActivity(intentToPlayVideo);

                                    } catch (Exception e) {
                                    }

                                }
                            });
                            adb.setIcon(R.drawable.promo);
                            adb.show();

                        }
                    } catch (Exception e) {
                    }
                }
            }
        });



        // The dialog is built at the end of onCreate, after the listeners that use it. This is
        // still early enough, because no click can run before onCreate returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Context con = new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Light_Dialog);
            mProgressDialog = new ProgressDialog(con);
        }
        else {
            mProgressDialog = new ProgressDialog(this);
        }
        // A determinate 0 to 100 bar. DownloadFile.onPostExecute reads its final value to decide
        // whether the download finished.
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable by back or outside touch, so the Cancel button is the only way to stop a
        // download early.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // The flag is cleared before the dialog is cancelled, so the ending download
                    // is treated as a user cancel. Closing the dialog also stops the copy loop,
                    // which checks isShowing.
                    downloadstatus = false;
                    File f1 = new File(path + name_file + ".mp4");
                    f1.delete();
                    f1.deleteOnExit();
                    mProgressDialog.cancel();

                }catch (Exception e){}

            }
        });
		
	}
    /**
     * Returns null for null, and path + null + ".mp4" would then produce a file named "null.mp4".
     * For example, "Ep 1/2" becomes "Ep 1_2".
     */
    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0, the storage permission, is handled. Other codes are ignored.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Re-runs the download handler now that the permission check in it will pass.
                    button4.performClick();

                } else {
                    Toast.makeText(this, "يحب اعطاء السماحية للوصول لكرت الذاكرة حتى تتكمن من تحميل الحلقات", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Fetches and parses the page in doInBackground. The result is the preview image URL, or the
     * marker string when anything threw. onPostExecute uses it to decide whether to fill in the
     * UI.
     */
    class imageTask extends AsyncTask<String,Void,String> {

        /**
         * Decoded on the background thread and shown in onPostExecute.
         */
        Bitmap realImage;

        @Override
        protected String doInBackground(String... params) {

            String url;

            int index;

            try {

                String page = HttpClass.data("https://tune.pk/video/"+MainActivity.video_id);

                // All four fields start as the full page text, and each branch below cuts its own
                // URL from its own copy.
                url720p = page;
                url480p = page;
                url360p = page;
                url240p = page;


                // Skips the 19 characters of the marker itself, then takes everything up to the
                // next quote as the image URL.
                index = page.indexOf("og:image\" content=\"");
                page = page.substring(index+19);
                index = page.indexOf("\"");
                url = (String) page.subSequence(0,index);

                // A failure here or in the fetch jumps to the outer catch, so no quality is parsed
                // and the marker is returned.
                URL image1_url = new URL(url);
                InputStream in = image1_url.openConnection().getInputStream();
                realImage = BitmapFactory.decodeStream(in);
                in.close();

                // The streams appear as "file":"..." entries from highest to lowest quality. So
                // the highest quality present is the 1st entry and the next one down the 2nd.
                // Lower ones are found by their file name, since a missing quality between them
                // shifts their place, and each is cut from the "file":" entry that holds it.
                if(url720p.contains("720.mp4")){

                    try {

                        // Cuts after the 8-character "file":" marker and up to the next ",
                        // sequence, then removes backslashes. For example,
                        // "file":"a\/b720.mp4","x" gives a\/b720.mp4 and then a/b720.mp4.
                        index = url720p.indexOf("\"file\":\"");
                        url720p = url720p.substring(index+8);
                        index = url720p.indexOf("\",");
                        url720p = (String) url720p.subSequence(0,index);
                        url720p = url720p.replace("\\","");


                    }catch (Exception e){
                        // A failed cut leaves an empty string, which onPostExecute treats as an
                        // absent quality.
                        url720p = "";
                    }


                    try {

                        if(url480p.contains("480.mp4")){

                            // The search starts one character past the first "file":" entry, so it
                            // finds the second entry, the next quality down.
                            index = url480p.indexOf("\"file\":\"",url480p.indexOf("\"file\":\"")+1);
                            url480p = url480p.substring(index+8);
                            index = url480p.indexOf("\",");
                            url480p = (String) url480p.subSequence(0,index);
                            url480p = url480p.replace("\\","");



                        }else url480p = "";



                    }catch (Exception e){
                        url480p = "";
                    }


                    try {

                        if(url360p.contains("360.mp4")){

                            // The last "file":" entry before 360.mp4 is the one that holds it.
                            index = url360p.lastIndexOf("\"file\":\"",url360p.indexOf("360.mp4"));
                            url360p = url360p.substring(index+8);
                            index = url360p.indexOf("\",");
                            url360p = (String) url360p.subSequence(0,index);
                            url360p = url360p.replace("\\","");




                        }else  url360p = "";


                    }catch (Exception e){
                        url360p = "";
                    }

                    try {

                        if(url240p.contains("240.mp4")){

                            // As with 360p, the entry is the last "file":" marker before the
                            // 240.mp4 name.
                            index = url240p.lastIndexOf("\"file\":\"",url240p.indexOf("240.mp4"));
                            url240p = url240p.substring(index+8);
                            index = url240p.indexOf("\",");
                            url240p = (String) url240p.subSequence(0,index);
                            url240p = url240p.replace("\\","");





                        }else  url240p = "";



                    }catch (Exception e){
                        url240p = "";
                    }




                }
                else if(url720p.contains("480.mp4")){

                    // 480p is the highest quality present, so 720p is cleared and 480p is the
                    // first entry.
                    url720p = "";

                    try {

                        index = url480p.indexOf("\"file\":\"");
                        url480p = url480p.substring(index+8);
                        index = url480p.indexOf("\",");
                        url480p = (String) url480p.subSequence(0,index);
                        url480p = url480p.replace("\\","");



                    }catch (Exception e){
                        url480p = "";
                    }


                    try {

                        if(url360p.contains("360.mp4")){

                            // The second entry is the next quality below 480p, here 360p.
                            index = url360p.indexOf("\"file\":\"",url360p.indexOf("\"file\":\"")+1);
                            url360p = url360p.substring(index+8);
                            index = url360p.indexOf("\",");
                            url360p = (String) url360p.subSequence(0,index);
                            url360p = url360p.replace("\\","");



                        }else  url360p = "";

                    }catch (Exception e){
                        url360p = "";
                    }

                    try {

                        if(url240p.contains("240.mp4")){

                            index = url240p.lastIndexOf("\"file\":\"",url240p.indexOf("240.mp4"));
                            url240p = url240p.substring(index+8);
                            index = url240p.indexOf("\",");
                            url240p = (String) url240p.subSequence(0,index);
                            url240p = url240p.replace("\\","");



                        }else  url240p = "";


                    }catch (Exception e){
                        url240p = "";
                    }




                }
                else if(url720p.contains("360.mp4")){

                    // 360p is the highest present, so the two higher qualities are cleared and
                    // 240p is taken as the second entry.
                    url720p = "";
                    url480p = "";

                    try {

                        index = url360p.indexOf("\"file\":\"");
                        url360p = url360p.substring(index+8);
                        index = url360p.indexOf("\",");
                        url360p = (String) url360p.subSequence(0,index);
                        url360p = url360p.replace("\\","");



                    }catch (Exception e){
                        url360p = "";
                    }

                    try {

                        if(url240p.contains("240.mp4")){

                            index = url240p.indexOf("\"file\":\"",url240p.indexOf("\"file\":\"")+1);
                            url240p = url240p.substring(index+8);
                            index = url240p.indexOf("\",");
                            url240p = (String) url240p.subSequence(0,index);
                            url240p = url240p.replace("\\","");



                        }else  url240p = "";


                    }catch (Exception e){
                        url240p = "";
                    }




                }
                else {

                    // No higher quality name was found, so the first entry is taken as 240p even
                    // if the page has no 240.mp4. onPostExecute shows the button only if the
                    // result contains "mp4".
                    url720p = "";
                    url480p = "";
                    url360p = "";


                    try {

                        index = url240p.indexOf("\"file\":\"");
                        url240p = url240p.substring(index+8);
                        index = url240p.indexOf("\",");
                        url240p = (String) url240p.subSequence(0,index);
                        url240p = url240p.replace("\\","");



                    }catch (Exception e){
                        url240p = "";
                    }


                }

            } catch(Exception e) {
                // Marker value that tells onPostExecute the fetch or parse threw.
                url ="kkkkkkkkkk";
            }
            return url;
        }


        @Override
        protected void onPostExecute(String s) {

            try {

                // On the marker the progress bar stays visible and no button is shown.
                if(s!="kkkkkkkkkk")
                {


                    dail_image.setImageBitmap(realImage);

                    ProgressBar0.setVisibility(View.GONE);

                    // A button is shown only for a URL longer than 5 characters that contains
                    // "mp4". Empty strings from failed cuts fail both tests.
                    if(url720p.length()>5 && url720p.contains("mp4")) button3.setVisibility(View.VISIBLE);

                    if(url480p.length()>5 && url480p.contains("mp4")) button2.setVisibility(View.VISIBLE);

                    if(url360p.length()>5 && url360p.contains("mp4")) button1.setVisibility(View.VISIBLE);

                    if(url240p.length()>5 && url240p.contains("mp4")) button0.setVisibility(View.VISIBLE);

                    // The download button appears whenever parsing finished, even if every quality
                    // is empty. In that case the click falls back to the old url_file value.
                    button4.setVisibility(View.VISIBLE);


                }




            } catch(Exception e) {

            }
        }
    }



    /**
     * Streams url_file to path + name_file + ".mp4" in the background, publishing percent progress
     * to mProgressDialog. onPostExecute then shows success, shows an error, or deletes the partial
     * file, depending on the final progress and downloadstatus.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... sUrl) {
            try {

                URL url0 = new URL(url_file);
                URLConnection connection0 = url0.openConnection();
                connection0.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection0.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(connection0.getInputStream());
                // Opens with truncation, so a new download replaces any existing file of that
                // name.
                OutputStream output = new FileOutputStream(path+name_file + ".mp4");

                byte data0[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data0)) != -1) {
                    // The dialog stays showing during the copy. It closes when Cancel is pressed,
                    // and the loop then breaks, leaving count at the last positive read.
                    if (mProgressDialog.isShowing()) {
                        total += count;
                        // Percent of the reported length, for example 512000 of 1024000 bytes
                        // gives 50. When the server reports no length (-1) only the end of the
                        // stream sets the progress, to 100.
                        if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
                        output.write(data0, 0, count);
                    } else {
                        break;
                    }
                }
                // Only a stream read to its end sets count to -1, so a cancelled or broken copy
                // never publishes 100.
                if (count == -1) publishProgress(100);

                output.flush();
                output.close();
                input.close();


            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the bar to 0, so progress of 100 left from an earlier download cannot count
            // as success for this one.
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                mProgressDialog.dismiss();
                // Progress of 100 marks a complete copy. Anything lower means a cancel or an
                // error.
                if (mProgressDialog.getProgress() > 99) {
                    if (downloadstatus) {

                        Toast toast = Toast.makeText(getApplicationContext(),
                                " تم تحميل  \" " + name_file + " \"  بنجاح ", Toast.LENGTH_LONG);
                        // Enlarges and centres the text in the toast's default view, found as the
                        // first child of its layout.
                        TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);
                        toast.show();

                        Context context;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            context = new ContextThemeWrapper(Q_tune.this,
                                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                        }
                        else {
                            context = new ContextThemeWrapper(Q_tune.this,
                                    android.R.style.Theme_Light_Panel);
                        }

                        AlertDialog.Builder adb = new AlertDialog.Builder(context);
                        adb.setTitle(name_file);
                        adb.setMessage("هل تريد تشغيل الحلقة ؟");
                        // "Not now" only closes the dialog and keeps the downloaded file.
                        adb.setNegativeButton("ليس الأن", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        adb.setPositiveButton("تشغيل الحلقة", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/"+name_file+".mp4";
                                    Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                                    intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)), "video/*");
                                    startActivity(intentToPlayVideo);

                                }catch (Exception e){}

                            }
                        });
                        adb.setIcon(R.drawable.promo);
                        adb.show();

                    } else {
                        // A full copy reached 100 but Cancel was pressed, so the file is removed
                        // anyway.
                        File f1 = new File(path + name_file + ".mp4");
                        f1.delete();
                        f1.deleteOnExit();

                    }
                } else {

                    // The error toast is skipped after a user cancel, but the partial file is
                    // deleted in both cases.
                    if(downloadstatus) {

                        Toast toast = Toast.makeText(getApplicationContext(),
                                "حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG);
                        TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);
                        toast.show();
                    }
                    File f1 = new File(path + name_file + ".mp4");
                    f1.delete();
                    f1.deleteOnExit();

                }
            }catch (Exception e){}


        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Runs on the UI thread with each percent that doInBackground publishes.
            mProgressDialog.setProgress(progress[0]);

        }

    }


}
