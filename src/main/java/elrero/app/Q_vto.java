/*
 * Loads a vidto embed page in the background, pulls a thumbnail URL and a direct video file link
 * out of its text, and then lets the user stream or download that file. imageTask is started from
 * onCreate, and only when it finds the file link does its onPostExecute reveal the watch and
 * download buttons, both of which read file_link. The download button checks the storage
 * permission and fills url_file, name_file and path. It then either starts DownloadFile or, if the
 * target file already exists, offers to play it or download it again. DownloadFile, the progress
 * dialog's Cancel button and downloadTarget share downloadstatus and mProgressDialog to decide
 * whether a finished transfer counts as a success.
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

/**
 * Shows one vidto episode: its thumbnail and title, a watch button and a download button. Both
 * buttons stay hidden until the page scrape finds a direct file link in file_link.
 */
public class Q_vto extends Activity {
    private ImageView quality3_image;
    private TextView quality1_textView1;
    private Button button_w1 , button2d;
    private Button button4;
    /**
     * Written by imageTask.doInBackground on a worker thread and read by both button handlers; it
     * stays null until the scrape finds a link, which is why both buttons start hidden.
     */
    String file_link ;

    /**
     * These three are filled on each download click and then read by DownloadFile and
     * downloadTarget, so they must be set before either of those runs.
     */
    String name_file;
    String url_file;
    String path;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Created at the end of onCreate; the download loop uses isShowing() as its keep-going flag,
     * and onPostExecute uses the dialog's progress value as its success signal.
     */
    private ProgressDialog mProgressDialog;
    private ProgressBar ProgressBar0;
    /**
     * Set to true before each download and cleared by the dialog's Cancel button; onPostExecute
     * uses it to tell a user cancel apart from a real success or failure.
     */
    boolean  downloadstatus = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vto);
        quality1_textView1 = (TextView)findViewById(R.id.quality3_textView1);
        quality1_textView1.setText(MainActivity.video_name);
        button_w1 = (Button)findViewById(R.id.button1w);
        button_w1.setVisibility(View.GONE);
        button_w1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The watch path hands the scraped link to V1 through MainActivity.video_id,
                // replacing the id this screen was opened with, and then finishes this screen.
                MainActivity.video_id=file_link;
                Intent intent1 = new Intent(Q_vto.this, V1.class);
                startActivity(intent1);
                finish();
            }
        });

        quality3_image = (ImageView)findViewById(R.id.quality3_image);
        // full screen and keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // The image is full width and a quarter of the screen tall, e.g. 1920 px tall gives
        // 480 px.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 4);
        layoutparams.setMargins(15, 10, 15, 10);
        quality3_image.setLayoutParams(layoutparams);
        // Starts the scrape only after the image size is set; everything that needs file_link
        // waits for the task's onPostExecute.
        new imageTask().execute();

        ProgressBar0 = (ProgressBar)findViewById(R.id.ProgressBar0);

        button2d = (Button)findViewById(R.id.button2d);
        button2d .setVisibility(View.GONE);
        button2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the storage permission is checked at run time; without it, a request
                // is made with code 0, and onRequestPermissionsResult clicks this button again
                // once it is granted. Below API 23 the else branch runs the same steps with no
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                        try {
                            url_file = file_link;
                            name_file = MainActivity.video_name;
                            // path ends with a separator because downloadTarget builds the file as
                            // path + name + .mp4.
                            path = "/sdcard/مسلسليتو/";

                            // downloadTarget throws for a name that would resolve outside path,
                            // and that exception lands in the outer catch, so nothing is
                            // downloaded.
                            File f1 = downloadTarget();
                            if (!f1.exists()) {
                                // Each new download starts with downloadstatus true, so an earlier
                                // cancel does not mark this one as cancelled.
                                downloadstatus = true;
                                File Directory = new File(path);
                                Directory.mkdirs();
                                // mProgressDialog is already built here because the click handler
                                // can only run after onCreate has finished.
                                mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                                mProgressDialog.show();
                                new DownloadFile().execute("");
                            } else {
                                ContextThemeWrapper themedContext;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    themedContext = new ContextThemeWrapper(Q_vto.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                                } else {
                                    themedContext = new ContextThemeWrapper(Q_vto.this, android.R.style.Theme_Light_Panel);
                                }

                                AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
                                adb.setTitle(name_file);
                                adb.setMessage("الحلقة المراد تحميلها موجودة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                                // The negative button repeats the fresh-download steps, and
                                // DownloadFile then writes over the existing file at the same
                                // target.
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
                    else{
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
                    }

                }
                else{
                    // Same flow as the API 23 branch above, but without the permission check.
                    try {
                        url_file = file_link;
                        name_file = MainActivity.video_name;
                        path = "/sdcard/مسلسليتو/";

                        File f1 = downloadTarget();
                        if (!f1.exists()) {
                            downloadstatus = true;
                            File Directory = new File(path);
                            Directory.mkdirs();
                            mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                            mProgressDialog.show();
                            new DownloadFile().execute("");
                        } else {
                            ContextThemeWrapper themedContext;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                themedContext = new ContextThemeWrapper(Q_vto.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            } else {
                                themedContext = new ContextThemeWrapper(Q_vto.this, android.R.style.Theme_Light_Panel);
                            }

                            AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
                            adb.setTitle(name_file);
                            adb.setMessage("الحلقة المراد تحميلها موجودة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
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
        // The dialog is built last in onCreate, but the click handlers above only run after
        // onCreate returns, so it exists whenever they use it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mProgressDialog = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        }
        else{
            mProgressDialog = new ProgressDialog(this);
        }
        // A determinate 0 to 100 scale, matching the percentages that DownloadFile publishes.
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back presses and outside taps cannot close it, so the Cancel button is the only way to
        // stop a download.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // Clearing downloadstatus and then cancelling the dialog makes the download
                    // loop stop at its next isShowing check and tells onPostExecute not to show
                    // the error toast; the partial file is deleted here and again in
                    // onPostExecute.
                    downloadstatus = false;
                    File f1 = downloadTarget();
                    f1.delete();
                    f1.deleteOnExit();
                    mProgressDialog.cancel();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Resolves the download file as path + name_file + .mp4, makes both it and path canonical, and
     * rejects any name whose resolved file is not strictly inside path. For example, path
     * /sdcard/d/ with name ep1 gives /sdcard/d/ep1.mp4, which passes, while name ../ep1 resolves
     * to /sdcard/ep1.mp4 and throws IOException. The separator added to base also rejects a
     * sibling folder such as /sdcard/d2/.
     */
    private File downloadTarget() throws IOException {
        File base = new File(path).getCanonicalFile();
        File target = new File(path + name_file + ".mp4").getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name_file);
        }
        return target;
    }

    /**
     * Fetches the embed page once, then runs the thumbnail search and the file-link search as two
     * separate tries over the same text, so a failed thumbnail does not stop the link search.
     */
    class imageTask extends AsyncTask<String,Void,String>{
        Bitmap realImage;
        /**
         * Returned when no file link is found; onPostExecute compares against it to decide whether
         * to reveal the buttons.
         */
        String result = "kkkkkkkkkk";
        @Override
        protected String doInBackground(String... urls) {

            try {
                // The embed id is the third dash-separated part of video_id, so a-b-xyz gives
                // embed-xyz-640x360.html; an id with fewer than three parts throws, the outer
                // catch takes it, and the sentinel is returned.
                String page = HttpClass.data("http://vidto.me/embed-" + MainActivity.video_id.split("-")[2] + "-640x360.html");
                String s = page;
                try {
                    int start1 = s.indexOf("image: \"");
                    // The offset 8 is the length of the marker image: " so s starts at the URL,
                    // which then runs to the next quote.
                    s = s.substring(start1 + 8);
                    int end = s.indexOf("\"");
                    s = s.substring(0, end);
                    URL image1_url = new URL(s);
                    InputStream in = image1_url.openConnection().getInputStream();
                    // decodeStream gives null for data it cannot decode, so realImage can be null
                    // even when the link is found.
                    realImage = BitmapFactory.decodeStream(in);
                    in.close();
                }
                catch (Exception e){}
                // search the whole page again for the video file
                s = page;
                try {
                    int start1 = s.indexOf("{file:\"");
                    // A missing marker throws here, so file_link is left unset and result keeps
                    // the sentinel.
                    if (start1 < 0) throw new Exception();
                    // The offset 7 is the length of the marker {file:" so s starts at the link.
                    s = s.substring(start1 + 7);
                    int end = s.indexOf("\"");
                    s = s.substring(0, end);
                    file_link=s;
                    result=file_link;
                }
                catch (Exception e){}
            }
            catch (Exception e){}

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // When no link was found, doInBackground returns the sentinel field itself, so
                // this check fails; the progress bar stays and both buttons stay hidden.
                if(result!="kkkkkkkkkk"){

                    ProgressBar0.setVisibility(View.GONE);
                    button_w1.setVisibility(View.VISIBLE);
                    button2d.setVisibility(View.VISIBLE);
                    quality3_image.setImageBitmap(realImage);
                }

            }
            catch (Exception e){}
        }
    }

    /**
     * Streams url_file into downloadTarget in 1024-byte chunks and reports percent progress to
     * mProgressDialog. doInBackground returns null on every path, so success is judged afterwards
     * from whether the progress reached 100.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... sUrl) {
            try {
                URL url = new URL(url_file);
                // This connection gives both the Content-Length and the bytes.
                URLConnection connection2 = url.openConnection();
                connection2.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection2.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(connection2.getInputStream());
                OutputStream output = new FileOutputStream(downloadTarget());

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // stops early once the progress dialog is cancelled
                while ((count = input.read(data)) != -1 && mProgressDialog.isShowing()) {
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // count is -1 only when the stream ran out rather than the dialog closing, so a
                // complete read publishes 100 even when the length was unknown.
                if (count == -1) publishProgress(100);
                output.flush();
                output.close();
                input.close();
                return null;
            } catch (Exception e) {
            }
            // An exception anywhere above lands here, and progress then stays at its last
            // published value, which onPostExecute judges.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog again and resets progress to 0, so the 100 left by a previous run
            // cannot make this run look finished.
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // The progress value is still readable after dismiss, so the success check below
                // works on the hidden dialog.
                mProgressDialog.dismiss();
                // Progress above 99 means the stream was read to its end; downloadstatus then
                // separates a real success from one the user cancelled.
                if (mProgressDialog.getProgress() > 99) {
                    if (downloadstatus) {
                        Toast toast = Toast.makeText(getApplicationContext(), " تم تحميل  \" " + name_file + " \"  بنجاح ", Toast.LENGTH_LONG);
                        // Enlarges and centres the toast text by taking the first child of the
                        // default toast view as its TextView; a different view layout throws, and
                        // the outer catch skips the rest.
                        TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);
                        toast.show();


                        ContextThemeWrapper themedContext;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            themedContext = new ContextThemeWrapper(Q_vto.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                        } else {
                            themedContext = new ContextThemeWrapper(Q_vto.this, android.R.style.Theme_Light_Panel);
                        }

                        AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
                        adb.setTitle(name_file);
                        adb.setMessage("هل تريد تشغيل الحلقة ؟");
                        adb.setNegativeButton("ليس الأن", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
                    } else {
                        // The read finished, but the user had cancelled, so the file is removed.
                        File f1 = downloadTarget();
                        f1.delete();
                        f1.deleteOnExit();
                    }
                } else {
                    if (downloadstatus) {
                        Toast toast = Toast.makeText(getApplicationContext(), "حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG);
                        TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);
                        toast.show();
                    }
                    // Failed or cancelled downloads remove the partial file, and the error toast
                    // appears only when the user did not cancel.
                    File f1 = downloadTarget();
                    f1.delete();
                    f1.deleteOnExit();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is the percentage from doInBackground, applied here on the UI thread.
            mProgressDialog.setProgress(progress[0]);

        }
    }

@Override
public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 is the one used by the download button's permission request.
        if(requestCode==0){
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                // Runs the download click again now that the permission is granted, so the user
                // does not have to tap a second time.
                button2d.performClick();
            }
            else{
                Toast.makeText(this, "يحب اعطاء السماحية للوصول لكرت الذاكرة حتى تتكمن من تحميل الحلقات", Toast.LENGTH_SHORT).show();
            }
        }
    }
    }
