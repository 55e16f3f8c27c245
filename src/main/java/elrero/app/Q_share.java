/*
 * Runs a screen for one video: it shows the video's name, fetches the host's embed page for
 * MainActivity.video_id in the background, takes a thumbnail and per-quality file links from it,
 * and then shows a button for each quality it found plus a download button. A quality button puts
 * that quality's stream link into MainActivity.video_id, starts V1 and closes this screen. The
 * download button picks one link, checks for storage permission on newer Android versions, and
 * streams the file to external storage under the progress dialog. The URL, path, name and status
 * fields are shared: the UI thread sets them and both background tasks read them. The buttons stay
 * hidden until imageTask has filled the links.
 */
package elrero.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Q_share extends Activity {

    private ImageView dail_image;
    private TextView quality_textView1;
    private Button button4;
    private Button button0,button1,button2,button3;

    /**
     * Only the progress dialog's Cancel handler sets this to false, and each new download sets it
     * back to true. DownloadFile.onPostExecute reads it to decide whether to show a message or
     * just delete the partial file.
     */
    boolean downloadstatus = true;
    private ProgressBar ProgressBar0;

    /**
     * The four quality fields first hold the whole embed page, then just the extracted link, or ""
     * if none was found. After onPostExecute they hold the rewritten stream link.
     */
    String path, name_file,url_file, url720, url480, url360, url240;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Built at the end of onCreate, before any click can reach it, and reused for every download.
     * While it is showing, the download loop keeps going.
     */
    private ProgressDialog mProgressDialog ;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features to be requested before setContentView, so this call must
        // stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tune);

        quality_textView1 = (TextView) findViewById(R.id.quality_textView1)  ;
        quality_textView1.setText(MainActivity.video_name);
        ProgressBar0 = (ProgressBar) findViewById(R.id.ProgressBar0);



        button0 = (Button) findViewById(R.id.button0);
        button0.setText("240p");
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
                // The same four-step pattern is used by all quality buttons: store the chosen link
                // in the shared static, open the player and finish this screen. The link set here
                // replaces the video id that imageTask read.
                MainActivity.video_id=url240;
                       Intent intent1 = new Intent(Q_share.this,V1.class);
                                        startActivity(intent1);
                                        Q_share.this.finish();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.video_id=url360;
                       Intent intent1 = new Intent(Q_share.this,V1.class);
                                        startActivity(intent1);
                                        Q_share.this.finish();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.video_id=url480;
                       Intent intent1 = new Intent(Q_share.this,V1.class);
                                        startActivity(intent1);
                                        Q_share.this.finish();
            }
        });

       
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                       MainActivity.video_id=url720;
                       Intent intent1 = new Intent(Q_share.this,V1.class);
                                        startActivity(intent1);
                                        Q_share.this.finish();
            }
        });
        dail_image = (ImageView) findViewById(R.id.dail_image);
        // Fullscreen hides the status bar, and keep-screen-on stops the display from sleeping
        // while the user waits.
        Q_share.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // The thumbnail takes a quarter of the screen height: a 1920-pixel-tall display gives a
        // 480-pixel image row.
        LinearLayout.LayoutParams layoutParams_image = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/4);
        layoutParams_image.setMargins(15, 10, 15, 10);
        dail_image.setLayoutParams(layoutParams_image);
        // Starts the page fetch. The quality and download buttons stay GONE until this task's
        // onPostExecute succeeds.
        new imageTask().execute();


        button4 = (Button) findViewById(R.id.button4);
        button4.setText("تحميل الفيديو");
        // Hidden until imageTask succeeds, so the url fields are filled before they can be read.
        button4.setVisibility(View.GONE);
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // API 23 and up grant storage permission at run time, so it is checked here. Older
               // versions take the else branch, which has the same flow without the check.
               if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
                   if (Q_share.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                       try {

                           // Picks a single download source in a fixed preference order: 360, then
                           // 240, 480, 720. A length above 5 means imageTask found and rewrote
                           // that link, since a missing one is "".
                           if (url360.length() > 5) {
                               url_file = url360;
                           } else if (url240.length() > 5) {
                               url_file = url240;
                           } else if (url480.length() > 5) {
                               url_file = url480;
                           } else if (url720.length() > 5) {
                               url_file = url720;
                           }

                           name_file = MainActivity.video_name;
                           path = "/sdcard/مسلسليتو/";
                           // videoFile throws when the name would resolve outside the folder. That
                           // exception lands in the empty catch below, so nothing is downloaded.
                           File f1 = videoFile(path, name_file);
                           // A new file downloads right away. An existing one makes the user
                           // choose between playing it and downloading it again.
                           if (!(f1.exists())) {
                               downloadstatus = true;

                               File Directory = new File(path);
                               // Creates the folder and any missing parents before the
                               // FileOutputStream in DownloadFile opens the file inside it.
                               Directory.mkdirs();

                               // The message is set before show so the dialog names the file from
                               // its first frame. DownloadFile.onPreExecute shows it again and
                               // resets progress to 0.
                               mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                               mProgressDialog.show();
                               new DownloadFile().execute("");
                           }


                           else
                           {
                               // Holo dialog themes exist from Honeycomb on, so older devices fall
                               // back to a light panel theme.
                               ContextThemeWrapper themedContext=null;
                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                                   themedContext = new ContextThemeWrapper( Q_share.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                               }
                               else
                               {
                                   themedContext = new ContextThemeWrapper( Q_share.this, android.R.style.Theme_Light_Panel);

                               }

                               AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
                               adb.setTitle(name_file);
                               adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                               // Downloads again over the existing file. It resets downloadstatus
                               // in case an earlier download was cancelled.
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
                                           // Builds the playback path from the external storage
                                           // root rather than from the path field, and hands it to
                                           // any app that can view video.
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


                   } else {
                       // Request code 0 is matched in onRequestPermissionsResult, which replays
                       // this click when permission is granted.
                       requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                   }
               }
                else
               {
                   // Same selection, existence check and dialog as the API 23+ branch above. On
                   // these versions storage permission is granted at install.
                   try {

                       if (url360.length() > 5) {
                           url_file = url360;
                       } else if (url240.length() > 5) {
                           url_file = url240;
                       } else if (url480.length() > 5) {
                           url_file = url480;
                       } else if (url720.length() > 5) {
                           url_file = url720;
                       }

                       name_file = MainActivity.video_name;
                       path = "/sdcard/مسلسليتو/";
                       File f1 = videoFile(path, name_file);
                       if (!(f1.exists())) {
                           downloadstatus = true;

                           File Directory = new File(path);
                           Directory.mkdirs();

                           mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                           mProgressDialog.show();
                           new DownloadFile().execute("");
                       }


                       else
                       {
                           ContextThemeWrapper themedContext=null;
                           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                               themedContext = new ContextThemeWrapper( Q_share.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                           }
                           else
                           {
                               themedContext = new ContextThemeWrapper( Q_share.this, android.R.style.Theme_Light_Panel);

                           }

                           AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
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



        // Same theme choice as the other dialogs: the Holo wrapper from Honeycomb on, the plain
        // activity context before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            mProgressDialog = new ProgressDialog(new ContextThemeWrapper( Q_share.this, android.R.style.Theme_Holo_Light_Dialog));
        }
        else
        {
            mProgressDialog = new ProgressDialog( Q_share.this);
        }


        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so back and outside taps leave it up. The Cancel button is then the only
        // way for the user to stop a download.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try{
                    // Clearing downloadstatus and cancelling the dialog stops the download loop at
                    // its next read, because it checks isShowing. The partial file is deleted here
                    // and again in onPostExecute.
                    downloadstatus = false;

                    File f1 = new File(path + name_file + ".mp4");
                    f1.delete();
                    f1.deleteOnExit();
                    mProgressDialog.cancel();
                }
                catch(Exception e){}

            }
        });



    }





    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request from the download button uses code 0. The first result is the
        // only one checked, because only one permission is requested.
        if(requestCode==0)
        {
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
            {
                // Replays the download click now that permission is held, so the user does not
                // have to tap again.
                button4.performClick();
            }
            else
            {
                Toast.makeText(this, "يحب اعطاء السماحية للوصول لكرت الذاكرة حتى تتكمن من تحميل الحلقات", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the target file as dir + name + ".mp4" and rejects names that resolve outside dir.
     * For example, dir "/a/b/" with name "../x" canonicalizes to "/a/x.mp4", which does not start
     * with "/a/b/", so it throws IOException.
     */
    private File videoFile(String dir, String name) throws IOException {
        File base = new File(dir).getCanonicalFile();
        File file = new File(dir + name + ".mp4");
        // The separator is appended so that a sibling folder whose name starts the same way, such
        // as "/a/bc", does not pass the prefix test.
        if (!file.getCanonicalPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }





    //********************************** Load Image Query **************************************************************************
    //********************************** get Image URL Query **************************************************************************

    class imageTask extends AsyncTask<String, Void, String> {

        /**
         * Written by doInBackground and read by onPostExecute on the UI thread. It is only set on
         * the image fetch path.
         */
        Bitmap realImage;

        @Override
        protected String doInBackground(String... params) {
            // The marker string is the return value on any failure. onPostExecute compares against
            // it to skip all UI changes.
            String image1,image1_url="kkkkkkkkkk";
            try{

                // A failed fetch or parse anywhere in this try jumps to the outer catch. The
                // qualities are parsed only after the thumbnail has loaded.
                final String page= HttpClass.data("http://vidshare.tv/embed-" +MainActivity.video_id+".html");
                // Each quality field starts as a full copy of the page and is cut down on its own
                // below.
                url720=page;  
                url480=page;  
                url360=page;  
                url240=page;
                // Takes the text between `image: "` and the next `",`. The +8 skips the
                // 8-character opener, so for `image: "U",` the result is U.
                int j=page.indexOf("image: \"");
                image1=page.substring(j + 8);
                int y = image1.indexOf("\",");
                image1_url = (String) image1.subSequence(0, y);
                URL image1_url1 = new URL(image1_url);
                InputStream input = image1_url1.openConnection().getInputStream();
                realImage = BitmapFactory.decodeStream(input);
                input.close();
               
                //******************************** video_url720 Analysis  *****************************************************************************************************************
                try{
                        // Cuts the page before the 720 label, jumps past the last `file:"` before
                        // it (+6 skips those 6 characters), then stops at `",`. For
                        // `file:"A",label:"720"` this gives `file:"A",`, then `A",`, then `A`. Any
                        // missing marker or bad index falls back to "".
                        if (url720.contains("label:\"720\"")) {

                            int y_720 = url720.indexOf("label:\"720\"");
                            url720 = url720.substring(0,y_720 );
                            int j_720 = url720.lastIndexOf("file:\"");
                            url720 = url720.substring(j_720 + 6);
                            int y1_720 = url720.indexOf("\",");
                            url720 = (String) url720.subSequence(0,y1_720);

                        } else {
                            url720 = "";
                        }

                    }catch (Exception e){url720="";}
                  
                //******************************** video_url480 Analysis  ************************************************************************************************
                try{
                        // Same three-cut extraction as the 720 block, keyed on the 480 label.
                        if (url480.contains("label:\"480\"")) {
                            int y_480 = url480.indexOf("label:\"480\"");
                        url480 = url480.substring(0,y_480 );
                            int j_480 = url480.lastIndexOf("file:\"");
                        url480 = url480.substring(j_480 + 6);

                            int y1_480 = url480.indexOf("\",");
                        url480 = (String) url480.subSequence(0,y1_480);
                            } else {
                        url480 = "";
                        }
                    }catch (Exception e){url480="";}

              //******************************** video_url360 Analysis  ************************************************************************************************
              try{
                      // Same extraction keyed on the 360 label.
                      if (url360.contains("label:\"360\"")) {
                          int y_360 = url360.indexOf("label:\"360\"");
                      url360 = url360.substring(0,y_360 );
                          int j_360 = url360.lastIndexOf("file:\"");
                      url360 = url360.substring(j_360 + 6);

                          int y1_360 = url360.indexOf("\",");
                      url360 = (String) url360.subSequence(0,y1_360);
                          } else {
                      url360 = "";
                      }
                  }catch (Exception e){url360="";}


              //******************************** video_url240 Analysis  ************************************************************************************************
              try{
                      // Same extraction keyed on the 240 label.
                      if (url240.contains("label:\"240\"")) {
                          int y_240 = url240.indexOf("label:\"240\"");
                      url240 = url240.substring(0,y_240 );
                          int j_240 = url240.lastIndexOf("file:\"");
                      url240 = url240.substring(j_240 + 6);

                          int y1_240 = url240.indexOf("\",");
                      url240 = (String) url240.subSequence(0,y1_240);
                          } else {
                      url240 = "";
                      }
                  }catch (Exception e){url240="";}

            }    
            catch(Exception e)
            {
            	// Returns the failure marker even when the image loaded but a later step threw.
            	// This skips the UI update in onPostExecute.
            	image1_url="kkkkkkkkkk";
            }
            return image1_url;
        }

        @Override
        protected void onPostExecute(String result) {
        try{      
              // On success the result is a substring of the page, never the marker literal itself,
              // so this branch runs only when the page and thumbnail were read.
              if(result!="kkkkkkkkkk")
              {

                  dail_image.setImageBitmap(realImage);
                  ProgressBar0.setVisibility(View.GONE);

                //******************************************* m3u8 stream ********************************************************************************
                    	if (url720.length() > 5  && url720.contains("mp4"))
			            {
			               url720 = url720.replace("/v.mp4", "/index-v1-a1.m3u8");
			               url720 =url720.replace("vidshare.tv/", "vidshare.tv/hls/");
                           button3.setVisibility(View.VISIBLE);
			            }

                    	// Same rewrite and reveal for 480p.
                    	if (url480.length() > 5  && url480.contains("mp4"))
			            {
			               url480 = url480.replace("/v.mp4", "/index-v1-a1.m3u8");
			               url480 =url480.replace("vidshare.tv/", "vidshare.tv/hls/");
                           button2.setVisibility(View.VISIBLE);
			            }

                    	// Same rewrite and reveal for 360p.
                    	if (url360.length() > 5  && url360.contains("mp4"))
			            {
			               url360 = url360.replace("/v.mp4", "/index-v1-a1.m3u8");
			               url360 =url360.replace("vidshare.tv/", "vidshare.tv/hls/");
                           button1.setVisibility(View.VISIBLE);

			            }

                        // Same rewrite and reveal for 240p.
                        if (url240.length() > 5  && url240.contains("mp4"))
                        {
			            	url240 = url240.replace("/v.mp4", "/index-v1-a1.m3u8");
			            	url240 =url240.replace("vidshare.tv/", "vidshare.tv/hls/");
			            	button0.setVisibility(View.VISIBLE);			            				                   
			            }

                 // The download button is shown whenever the page and thumbnail loaded, even if no
                 // quality link passed the checks above.
                 button4.setVisibility(View.VISIBLE);
                 
             
					
            }
         }
        catch(Exception e){}
        }
    }

//********************************************* Download Video From URL Query **********************************************************

    private class DownloadFile extends AsyncTask<String, Integer, String> {

        //******************************* doInBackground function ***************************************

        @Override
        protected String doInBackground(String... sUrl) {
            try {


                // The length comes from this connection, while url.openStream() below opens a
                // second one for the data. The play buttons hold the HLS playlist links; the
                // download fetches the file link that the page gives.
                URL url = new URL(url_file.replace("vidshare.tv/hls/", "vidshare.tv/").replace("/index-v1-a1.m3u8", "/v.mp4"));
                // Opening a connection here only provides the content length. The data itself is
                // read through the stream opened below.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100%
                // progress bar
                int fileLength = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                // Opens or overwrites the file in the folder that the click handler created, using
                // the same path + name + ".mp4" that the Cancel handler and onPostExecute delete.
                OutputStream output = new FileOutputStream(path + name_file + ".mp4");


                // Copies the file 1024 bytes at a time. The total is kept as a long so that
                // total*100 does not overflow an int on large files.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // Stops on end of stream or as soon as the dialog is no longer showing, which is
                // how Cancel ends a running download.
                while ((count = input.read(data)) != -1 &&  mProgressDialog.isShowing()) {
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) publishProgress((int)(total*100/fileLength));
                    output.write(data, 0, count);
                }
                // Reaching end of stream forces 100, so a download with an unknown length still
                // counts as complete. A loop stopped by Cancel leaves count above -1 and skips
                // this.
                if (count == -1) publishProgress(100);

                // Errors from the connection, the stream or the file go to the empty catch, which
                // leaves progress below 100.
                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {

            }
            return null;
        }

        //********************************** onPreExecute function ************************************

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing it again does no harm when the click handler already showed it. The reset
            // clears the progress left from any earlier download.
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        //********************************** onPostExecute function ************************************

        @Override
        protected void onPostExecute(String unused)
        {
            try
            {
                mProgressDialog.dismiss();

                // Progress above 99 is the only sign that the whole stream was read, since
                // doInBackground always returns null.
                if (mProgressDialog.getProgress() > 99)
                {
                    // A full read after Cancel still counts as cancelled, so the file is deleted
                    // instead of announced.
                    if(downloadstatus)
                    {
                        Toast toast = Toast.makeText(getApplicationContext(), " تم تحميل  \" " + name_file + " \"  بنجاح ", Toast.LENGTH_LONG);
                        TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);
                        toast.show();

                        ContextThemeWrapper themedContext=null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                            themedContext = new ContextThemeWrapper( Q_share.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                        }
                        else
                        {
                            themedContext = new ContextThemeWrapper( Q_share.this, android.R.style.Theme_Light_Panel);

                        }

                        AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
                        adb.setTitle(name_file);
                        adb.setMessage("هل تريد تشغيل الحلقة ؟");
                        // The negative button has an empty handler, so it only closes the dialog
                        // and keeps the file.
                        adb.setNegativeButton("ليس الأن", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        adb.setPositiveButton("تشغيل الحلقة", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try{
                                    String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/" + name_file + ".mp4";
                                    Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                                    intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)), "video/*");
                                    startActivity(intentToPlayVideo);

                                }
                                catch(Exception ex)
                                {

                                }

                            }
                        });
                        adb.setIcon(R.drawable.promo);
                        adb.show();
                    }
                    else
                    {

                        // Deletes a file that was fully read but cancelled. deleteOnExit also asks
                        // for deletion when the virtual machine exits normally.
                        File f1 = new File(path + name_file + ".mp4");
                        f1.delete();
                        f1.deleteOnExit();
                    }
                }
                else
                {
                    // The error message appears only when the user did not cancel. The partial
                    // file is deleted in both cases.
                    if(downloadstatus)
                    {
                        Toast toast = Toast.makeText(getApplicationContext(), "حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG);
                        TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);
                        toast.show();
                    }
                    File f1 = new File(path + name_file + ".mp4");
                    f1.delete();
                    f1.deleteOnExit();

                }
            }
            catch(Exception e){}

        }

        //********************************** onProgressUpdate function ************************************

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Runs on the UI thread with the latest percentage from publishProgress in
            // doInBackground.
            mProgressDialog.setProgress(progress[0]);
        }

    }



}
