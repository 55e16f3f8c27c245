/*
 * Shows a quality and download screen for the video that MainActivity last selected. onCreate puts
 * the video name in the title and wires the three quality buttons to set url_marker and
 * hls_url_marker and hand off to V3. It also sizes the thumbnail to a quarter of the screen height
 * and starts imageTask to load it. The download button checks the storage permission, offers to
 * play a file already saved, and otherwise runs DownloadWebPageTask. That task pulls the stream
 * URL out of the embed page and passes it to DownloadFile through url_file. DownloadFile, the
 * progress dialog's Cancel button and the final result handler share downloadstatus and whether
 * mProgressDialog is showing. Together these decide whether the copy stops and whether the .mp4 is
 * kept.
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Quality picker for the current video. Each quality button stores two search keys in url_marker
 * and hls_url_marker, then opens V3. The download button fetches and saves the file here.
 */
public class Q_dail extends Activity{
    /**
     * Static, so a value set here outlives this activity after finish(). Whichever button was
     * pressed last decides the value.
     */
    public static String url_marker;
    public static String hls_url_marker;
    private TextView quality_textView1;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private ImageView dail_image;
    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * name_file and path are set by the download button before any task runs. url_file is filled
     * by DownloadWebPageTask. DownloadFile, Cancel and the result handler all build the file name
     * from path+name_file+".mp4".
     */
    String url_file,name_file,path;
    /**
     * Reset to true whenever a download starts. Cancel sets it false so that the result handler
     * deletes the file instead of offering to play it.
     */
    boolean downloadstatus=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dail);

quality_textView1  = (TextView) findViewById(R.id.quality_textView1);
        quality_textView1.setText(MainActivity.video_name);
        button1 = (Button) findViewById(R.id.button1);
        button1.setText("منخفضة");
        button2 = (Button) findViewById(R.id.button2);
        button2.setText("متوسطة");
        button3 = (Button) findViewById(R.id.button3);
        button3.setText("عالية");

        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // url_marker is the key in front of the stream URL in one page format.
                // hls_url_marker is the key for the same quality in the HLS list. The download
                // parser tries url_marker first and falls back to hls_url_marker.
                url_marker = "\"stream_h264_ld_url\":\"";
                // The "\\/" in the literal gives a backslash followed by a slash. This matches the
                // escaped slashes in the page's JSON text, which the parser later strips.
                hls_url_marker = "\"240\":[{\"type\":\"application\\/x-mpegURL\",\"url\":\"";
                Intent intent1 = new Intent(Q_dail.this,V3.class);
                startActivity(intent1);
                finish();

            }

        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                url_marker = "\"stream_h264_url\":\"";
                hls_url_marker = "\"380\":[{\"type\":\"application\\/x-mpegURL\",\"url\":\"";
                Intent intent1 = new Intent(Q_dail.this,V3.class);
                startActivity(intent1);
finish();

            }

        });
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                url_marker = "\"stream_h264_hq_url\":\"";
                hls_url_marker = "\"480\":[{\"type\":\"application\\/x-mpegURL\",\"url\":\"";
                Intent intent1 = new Intent(Q_dail.this,V3.class);
                startActivity(intent1);
finish();

            }

        });
dail_image  = (ImageView) findViewById(R.id.dail_image);



            // The window runs full screen and keeps the display on while this screen is open.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



DisplayMetrics displaymetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
          int height = displaymetrics.heightPixels;
          // The thumbnail is a quarter of the screen height at full width. For example, a
          // 1920-pixel-tall display gives a 480-pixel image.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height/4);
            layoutParams.setMargins(15, 10, 15, 10);
            dail_image.setLayoutParams(layoutParams);
 // Loads the thumbnail off the UI thread. The ImageView stays empty if the request fails.
 new imageTask().execute();





           button4  = (Button) findViewById(R.id.button4);
        button4.setText("تحميل الفيديو");
            // The button starts hidden. Its listener is still attached below and also runs through
            // performClick after a permission grant.
            button4.setVisibility(View.GONE);



        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From Android M on, the storage permission is checked at run time. When it is
                // missing, it is requested and the flow resumes in onRequestPermissionsResult.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                        try {
                           // On this branch the download always uses the middle-quality keys,
                           // replacing any keys an earlier button press left.
                           url_marker = "\"stream_h264_url\":\"";
                            hls_url_marker = "\"380\":[{\"type\":\"application\\/x-mpegURL\",\"url\":\"";
                            name_file=MainActivity.video_name;
                            path="/sdcard/مسلسليتو/";
                            // An existing file leads to a play-or-download-again dialog. Otherwise
                            // the download starts at once.
                            File f = new File(path+name_file+".mp4");
                            if (f.exists() ) {
                                ContextThemeWrapper wrapper;
                                // Dialogs get the Holo light theme on Honeycomb and later, and a
                                // plain light panel theme on older systems.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    wrapper= new ContextThemeWrapper(Q_dail.this,
                                            android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                                } else{
                                    wrapper= new ContextThemeWrapper(Q_dail.this, android.R.style.Theme_Light_Panel);
                                }
                                AlertDialog.Builder adb = new AlertDialog.Builder(wrapper);

                                adb.setTitle(name_file );
                                adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                                adb.setNegativeButton("تحميل الحلقة", new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            downloadstatus=true;
                                            // Downloading again writes to the same file name.
                                            // FileOutputStream truncates the old file when it
                                            // opens.
                                            new DownloadWebPageTask().execute("");

                                        } catch (Exception e) {
                                        }
                                    }});
                                adb.setPositiveButton("تشغيل الحلقة", new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {

                                            String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/"+name_file+".mp4";
                                            Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                                            intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)),"video/*");
                                            startActivity(intentToPlayVideo);


                                        } catch (Exception e) {
                                        }
                                    }});
                                adb.setIcon(R.drawable.promo);
                                adb.show();
                            } else {
                                downloadstatus=true;
                                new DownloadWebPageTask().execute("");
                            }

                        } catch (Exception e) {
                        }

                    }else{
                        // Request code 0 is the one onRequestPermissionsResult checks for before
                        // retrying.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
                    }



                } else {

                    // Before Android M the permission is granted at install time, so this branch
                    // goes straight to the file check and leaves the quality keys as last set.
                    try {
                       name_file=MainActivity.video_name;
                        path="/sdcard/مسلسليتو/";
                        File f = new File(path+name_file+".mp4");
                        if (f.exists() ) {
                            ContextThemeWrapper wrapper;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                wrapper= new ContextThemeWrapper(Q_dail.this,
                                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            } else{
                                wrapper= new ContextThemeWrapper(Q_dail.this, android.R.style.Theme_Light_Panel);
                            }
                            AlertDialog.Builder adb = new AlertDialog.Builder(wrapper);

                            adb.setTitle(name_file );
                            adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                            adb.setNegativeButton("تحميل الحلقة", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        downloadstatus=true;
                                        new DownloadWebPageTask().execute("");

                                    } catch (Exception e) {
                                    }
                                }});
                            adb.setPositiveButton("تشغيل الحلقة", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {

                                        String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/"+name_file+".mp4";
                                        Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                                        intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)),"video/*");
                                        startActivity(intentToPlayVideo);


                                    } catch (Exception e) {
                                    }
                                }});
                            adb.setIcon(R.drawable.promo);
                            adb.show();
                        } else {
                            downloadstatus=true;
                            new DownloadWebPageTask().execute("");
                        }


                    } catch (Exception e) {
                    }

                }

            }});


        // A single dialog is built here and reused by every download. DownloadFile's loop treats
        // the dialog being hidden as the signal to stop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mProgressDialog = new ProgressDialog(new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Light_Dialog));
        } else{
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setIndeterminate(false);
        // The maximum of 100 matches the percentages DownloadFile publishes.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        // Cancel marks the download as abandoned, deletes the partial file and hides the dialog.
        // The copy loop then sees !isShowing() on its next chunk and stops.
        mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
downloadstatus=false;
                    File f = new File(path+name_file+".mp4");
                    f.delete();
                    f.deleteOnExit();
                    mProgressDialog.cancel();

                } catch (Exception e) {
                }
            }
        });
    }
/**
 * Asks the video API for the thumbnail URL as JSON, then downloads and decodes that image in the
 * background. It returns "jalal" on success and otherwise the initial value, and onPostExecute
 * shows the bitmap only for a result other than the initial value.
 */
class imageTask extends AsyncTask<String , Void , String > {
    Bitmap realImage;
    @Override
    protected String doInBackground(String... arg0) {
        // Any exception in the steps below leaves this initial value as the result.
        String loadlinks="kkkkkkkkkk";
        try {

            String response = HttpClass.data("https://api.dailymotion.com/video/"+MainActivity.video_id+"?fields=thumbnail_large_url");

            // The response is parsed as a JSON object. A missing thumbnail_large_url field throws
            // here and ends the attempt.
            JSONObject resp = new JSONObject(response);
            String thumbnail_url=resp.getString("thumbnail_large_url");

             URL image1_url = new URL(thumbnail_url);

            InputStream input = image1_url.openConnection().getInputStream();
            realImage = BitmapFactory.decodeStream(input);
            input.close();






            loadlinks="jalal";

        }  catch (Exception e) {}
        return loadlinks;
    }
    @Override
    protected void onPostExecute(String result) {
        try {
            if (result != "kkkkkkkkkk") {

                dail_image.setImageBitmap(realImage);
            }
        } catch (Exception e) {}
    }
}
    /**
     * A grant repeats the download button's click, so the user does not have to tap again. A
     * refusal only shows a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode==0){
            if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                button4.performClick();
            }else {
                Toast.makeText(Q_dail.this,"يحب اعطاء السماحية للوصول لكرت الذاكرة حتى تتكمن من تحميل الحلقات",Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Fetches the embed page for MainActivity.video_id and pulls out the stream URL that
     * url_marker or hls_url_marker points to. If the request throws, the result stays "ttt".
     * Neither marker is found in it, substring(-1) throws, and s stays "ttt". DownloadFile then
     * fails on new URL("ttt"), progress stays at 0, and the error message is shown.
     */
    private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response="ttt";
            try {
                response = HttpClass.data("https://www.dailymotion.com/embed/video/"+MainActivity.video_id+"?html/video/385/602/261206583_mp4_h264_aac");

            } catch (Exception e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
String s = result;
            try {
String ss;
int idx;
                if (s.indexOf(url_marker)>0) {
                    idx = s.indexOf(url_marker);
                    s = s.substring(idx);
                    idx = s.indexOf("\",");
                    ss = (String) s.subSequence(url_marker.length(), idx);
                    ss= ss.replace("\\", "");
                    s=ss;

                } else {
                    // The HLS entry ends at "} instead of ",. A missing marker makes idx -1, and
                    // substring(-1) throws into the catch.
                    idx = s.indexOf(hls_url_marker);
                    s = s.substring(idx);
                    idx = s.indexOf("\"}");
                    ss = (String) s.subSequence(hls_url_marker.length(), idx);
                    ss= ss.replace("\\", "");
                    s=ss;
                }

            } catch (Exception e) {
            }
            try {
                url_file=s;
                downloadstatus=true;

                // mkdirs creates the save folder and any missing parents. It does nothing when the
                // folder already exists.
                File Directory = new File(path);
                Directory.mkdirs();
                mProgressDialog.setMessage(" جار تحميل  : "+name_file );
                mProgressDialog.show();
                new DownloadFile().execute("");

            } catch (Exception e) {
            }

        }}

    /**
     * Copies url_file to path+name_file+".mp4" in 1024-byte chunks and reports percentages to
     * mProgressDialog. Success is signalled only by the progress reaching 100, which onPostExecute
     * checks.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... sUrl) {
            try {


            URL url = new URL(url_file);
            URLConnection connection = url.openConnection();
            connection.connect();
            // Content length is -1 when the server does not send it. In that case no per-chunk
            // progress is published.
            int fileLength = connection.getContentLength();
            // A second request reads the body. The first connection is used only for the length.
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(path+name_file+".mp4");
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Cancel hides the dialog. Breaking here leaves count above -1, so 100 is never
                // published and the result counts as a failure.
                if (!mProgressDialog.isShowing()) {
                    break;
                }
                total += count;
                // total is a long, so total*100 does not overflow on large files. For example,
                // 512000 bytes of 1024000 gives 50.
                if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            // Only a loop that reached end of stream marks completion, including downloads whose
            // length was unknown.
            if (count == -1) publishProgress(100);

            output.flush();
            output.close();
            input.close();
            }catch (Exception e) {}
            return null;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
            // Resets to 0 so that the 100 from an earlier download on the same dialog cannot count
            // as success.
            mProgressDialog.setProgress(0);
        }

        @Override
        protected void onPostExecute(String unused) {
            try {


            mProgressDialog.dismiss();
                // A progress above 99 means the copy reached end of stream. Anything lower, such
                // as an exception before or during the loop, leads to the failure branch.
                if (mProgressDialog.getProgress()>99) {
            if(downloadstatus) {
                Toast toast = Toast.makeText(getApplicationContext(), " تم تحميل  \" " + name_file + " \"  بنجاح "
                        , Toast.LENGTH_LONG);

                // Enlarges and centres the text of the toast's first child view.
                TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                toastTV.setTextSize(22);
                toastTV.setGravity(Gravity.CENTER);

                toast.show();
                ContextThemeWrapper wrapper;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    wrapper = new ContextThemeWrapper(Q_dail.this,
                            android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                } else {
                    wrapper = new ContextThemeWrapper(Q_dail.this, android.R.style.Theme_Light_Panel);
                }
                AlertDialog.Builder adb = new AlertDialog.Builder(wrapper);

                adb.setTitle(name_file);
                adb.setMessage("هل تريد تشغيل الحلقة ؟");
                adb.setNegativeButton("ليس الأن", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                adb.setPositiveButton("تشغيل الحلقة", new AlertDialog.OnClickListener() {
                    @Override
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

            } else {
                // A completed but cancelled download is deleted rather than kept.
                File f = new File(path+name_file+".mp4");
                f.delete();
                f.deleteOnExit();

            }
                } else {
                    // The error message is skipped after a Cancel, but the file is deleted in
                    // either case.
                    if(downloadstatus) {
                        Toast toast = Toast.makeText(getApplicationContext(), "حدث خطأ أثناء تحميل الملف"
                                , Toast.LENGTH_LONG);

                        TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);

                        toast.show();
                    }
                    File f = new File(path+name_file+".mp4");
                    f.delete();
                    f.deleteOnExit();

                }
            } catch (Exception e) {
            }

        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Runs on the UI thread with each percentage from doInBackground.
            mProgressDialog.setProgress(progress[0]);
        }   }
}
