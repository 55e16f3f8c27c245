/*
 * Lets the user download the currently selected video, whose name and URL come from static fields
 * of MainActivity, into a fixed folder under /sdcard as name.mp4, and then play it. On Android M
 * and later the download button checks the storage permission; when it is missing, the button asks
 * for it, and onRequestPermissionsResult replays the click once access is granted. If the file
 * already exists, a dialog offers to play it or download it again; otherwise the DownloadFile task
 * streams the URL to disk while a shared progress dialog shows the percentage. The Cancel button,
 * the read loop and onPostExecute coordinate through that dialog's visibility, its progress value
 * and the downloadstatus flag, and all of them locate the file through downloadTarget.
 */
package elrero.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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

public class Q_vo extends Activity {

    private Button button2d, button_w1;
    private TextView quality1_textView1;
    private ImageView quality3_image1;
    /**
     * name_file, path and url_file are assigned on each download click and then read by the
     * background task, the Cancel button and onPostExecute, so they must be set before
     * DownloadFile runs.
     */
    String name_file, path, url_file;
    String videoUrl;
    ProgressBar progressBar;
    /**
     * True while a download is wanted; the Cancel button clears it, so onPostExecute skips its
     * toasts and deletes the file instead of offering to play it.
     */
    boolean downloadstatus = true;
    /**
     * Shared by the click handlers, the task and the Cancel button: whether it is showing tells
     * the read loop to continue, and its progress value tells onPostExecute whether the file
     * finished.
     */
    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vto);

        progressBar = (ProgressBar) findViewById(R.id.ProgressBar0);
        progressBar.setVisibility(View.GONE);


        quality1_textView1 = (TextView) findViewById(R.id.quality3_textView1);
        quality1_textView1.setText(MainActivity.video_name);


        button_w1 = (Button) findViewById(R.id.button1w);
        button_w1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Launch second Activity
                Intent intent1 = new Intent(Q_vo.this,
                        V1.class);
                startActivity(intent1);

                // finish() removes this screen from the back stack, so pressing Back in V1 does
                // not return here.
                finish();
            }
        });


        quality3_image1 = (ImageView) findViewById(R.id.quality3_image);
        quality3_image1.setVisibility(View.GONE);

        button2d = (Button) findViewById(R.id.button2d);
        button2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From M on, WRITE_EXTERNAL_STORAGE is a runtime permission and is checked on
                // every click; older versions skip to the same download logic in the else branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//checking permissions of storage
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        try {

                            url_file = MainActivity.video_id;//video url
                            name_file = MainActivity.video_name;//video name
                            // The trailing separator lets path + name_file + ".mp4" name a file
                            // directly inside the folder, so a name of ep1 becomes ep1.mp4 there.
                            path = "/sdcard/مسلسليتو/";

                            final File outputFile = new File(path + name_file + ".mp4");

                            // An existing file is not overwritten without asking; the else branch
                            // lets the user play it or download it again.
                            if (!outputFile.exists()) {
                                downloadstatus = true;
                                File folder = new File(path);
                                // mkdirs returns false when the folder already exists, and its
                                // result is ignored, so repeated downloads go on normally.
                                folder.mkdirs();

                                mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                                mProgressDialog.show();

                                // The string argument is not read; doInBackground takes the URL
                                // and name from the fields set just above.
                                new DownloadFile().execute("");

                            } else {

                                // Holo themes exist only from Honeycomb on, so older versions fall
                                // back to a light panel theme for this dialog.
                                ContextThemeWrapper ctw = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    ctw = new ContextThemeWrapper(Q_vo.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                                } else {
                                    ctw = new ContextThemeWrapper(Q_vo.this, android.R.style.Theme_Light_Panel);
                                }

                                AlertDialog.Builder adb = new AlertDialog.Builder(ctw);

                                adb.setTitle(name_file);
                                adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                                // Downloading again writes over the existing file, because the
                                // task opens it with FileOutputStream, which truncates it.
                                adb.setNegativeButton("تحميل الحلقة", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            downloadstatus = true;
                                            File folder = new File(path);
                                            folder.mkdirs();
                                            mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                                            mProgressDialog.show();
                                            new DownloadFile().execute("");
                                        } catch (final Exception e) {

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

                                        } catch (final Exception e) {

                                        }
                                    }
                                });

                                adb.setIcon(R.drawable.promo);
                                adb.show();


                            }
                        } catch (final Exception e) {

                        }
                    } else {//permission not granted yet
                        // Request code 0 must match the check in onRequestPermissionsResult, which
                        // replays this click when the user grants access.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);// dialog will be shown to ask the user for the permission
                    }
                } else {//less than M version android

                    // Same flow as the permission-granted branch above, without the runtime check.
                    try {
                        name_file = MainActivity.video_name;//video name
                        url_file = MainActivity.video_id;//video url
                        path = "/sdcard/مسلسليتو/";

                        final File outputFile = new File(path + name_file + ".mp4");

                        if (!outputFile.exists()) {
                            downloadstatus = true;

                            File folder = new File(path);
                            folder.mkdirs();

                            mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                            mProgressDialog.show();
                            new DownloadFile().execute("");

                        } else {

                            ContextThemeWrapper ctw = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ctw = new ContextThemeWrapper(Q_vo.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            } else {
                                ctw = new ContextThemeWrapper(Q_vo.this, android.R.style.Theme_Light_Panel);
                            }

                            AlertDialog.Builder adb = new AlertDialog.Builder(ctw);

                            adb.setTitle(name_file);
                            adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                            adb.setNegativeButton("تحميل الحلقة", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        downloadstatus = true;
                                        File folder = new File(path);
                                        folder.mkdirs();
                                        mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                                        mProgressDialog.show();
                                        new DownloadFile().execute("");
                                    } catch (final Exception e) {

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

                                    } catch (final Exception e) {

                                    }
                                }
                            });

                            adb.setIcon(R.drawable.promo);
                            adb.show();

                        }
                    } catch (final Exception e) {

                    }

                }
            }
        });

        // The dialog is built after the listeners are attached, which is enough because clicks are
        // only delivered after onCreate returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
            mProgressDialog = new ProgressDialog(cw);
        } else {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside touches do not close it, so the Cancel button is the only way to stop a
        // download from the UI.
        mProgressDialog.setCancelable(false);
        // Clearing downloadstatus and then cancelling the dialog makes the read loop see the
        // dialog hidden and stop at its next pass; deleteOnExit also schedules removal when the VM
        // exits.
        mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                try {
                    downloadstatus = false;

                    File outputFile = downloadTarget();
                    outputFile.delete();
                    outputFile.deleteOnExit();
                    mProgressDialog.cancel();

                } catch (final Exception e) {

                }
            }
        });


    }

    /**
     * Resolves the folder and the target with getCanonicalFile, which collapses .. segments and
     * symbolic links, and throws IOException unless the target lies inside the folder. For
     * example, a name of ../x resolves beside the folder, so its path does not start with the
     * folder path plus a separator and is rejected. The separator is appended because canonical
     * paths drop the trailing slash, and it keeps a sibling folder whose name merely starts with
     * the same text from matching.
     */
    private File downloadTarget() throws IOException {
        File base = new File(path).getCanonicalFile();
        File target = new File(path + name_file + ".mp4").getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("File name outside download folder: " + name_file);
        }
        return target;
    }

    /**
     * Runs the download off the main thread; percentages go back through publishProgress to
     * onProgressUpdate, and the result string is always null.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... sUrl) {

            try {
                File outputFile = downloadTarget();
                URL url = new URL(url_file);

                // This connection gives the content length and, below, the data.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(connection.getInputStream());
                // Creates the file or truncates an existing one.
                OutputStream output = new FileOutputStream(outputFile);

                // Reads at most 1024 bytes per pass, so the dialog check below runs at least that
                // often.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // A hidden dialog is how a cancel reaches this thread; breaking leaves count
                    // at or above zero, so the final 100 below is not published.
                    if (!mProgressDialog.isShowing()) {
                        break;
                    } else {
                        // total is a long, so total * 100 cannot overflow for large files; with
                        // lengthOfFile 2,048,000 and total 1,024,000 the value is 50.
                        // getContentLength gives -1 when the size is unknown, and then no
                        // intermediate progress is sent.
                        total += count;
                        // publishing the progress....
                        if (lengthOfFile > 0) publishProgress((int) (total * 100 / lengthOfFile));
                        output.write(data, 0, count);
                    }
                }
                // Only a loop that reached end of stream leaves count at -1, so 100 marks a
                // complete download even when the length was unknown; onPostExecute tests for it.
                if (count == -1) publishProgress(100);
                output.flush();
                output.close();
                input.close();
            } catch (final Exception e) {

            }
            // Any failure, such as a rejected file name or a network error, ends here with
            // progress below 100, which onPostExecute treats as an error.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The reset matters because the dialog is reused: after a finished download it would
            // still hold 100, and a later failure would look like success.
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        @Override
        protected void onPostExecute(String unused) {

            try {
                mProgressDialog.dismiss();

                // Progress updates are queued on the main thread ahead of this callback, so a loop
                // that read to the end shows 100 here; any lower value means an error or a cancel.
                if (mProgressDialog.getProgress() > 99) {
                    // A download that finished just as Cancel was pressed still has downloadstatus
                    // false and is deleted in the else branch.
                    if (downloadstatus == true) {

                        Toast toast = Toast.makeText(Q_vo.this.getApplicationContext(),
                                " تم تحميل  "+"\" "+name_file+" \""+"  بنجاح ", Toast.LENGTH_LONG);
                        // Treats the toast's default view as a LinearLayout whose first child is
                        // the message text, then enlarges and centres that text.
                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);
                        toast.show();

                        //play or cancel
                        ContextThemeWrapper ctw = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ctw = new ContextThemeWrapper(Q_vo.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                        } else {
                            ctw = new ContextThemeWrapper(Q_vo.this, android.R.style.Theme_Light_Panel);
                        }

                        AlertDialog.Builder adb = new AlertDialog.Builder(ctw);

                        adb.setTitle(name_file);
                        adb.setMessage("هل تريد تشغيل الحلقة ؟");
                        // The negative button only closes the dialog.
                        adb.setNegativeButton("ليس الأن", new DialogInterface.OnClickListener() {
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

                                } catch (final Exception e) {

                                }
                            }
                        });

                        adb.setIcon(R.drawable.promo);
                        adb.show();
                    } else {

                        File outputFile = downloadTarget();
                        outputFile.delete();
                        outputFile.deleteOnExit();

                    }

                } else {
                    // A user cancel shows no error toast, but the partial file is deleted in
                    // either case.
                    if (downloadstatus == true) {

                        Toast toast = Toast.makeText(Q_vo.this.getApplicationContext(),
                                "حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG);
                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);
                        toast.show();

                    }

                    File outputFile = downloadTarget();
                    outputFile.delete();
                    outputFile.deleteOnExit();
                }

            } catch (final Exception e) {


            }


        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Each publishProgress call sends a single percentage, so only the first value is
            // read.
            mProgressDialog.setProgress(progress[0]);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        // 0 is the request code passed to requestPermissions in the download click handler.
        if (requestCode == 0) {//WRITE_EXTERNAL_STORAGE_REQ_CODE
            // this request code must be same that was used in permission request
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//permission granted
                //performe same function that does the button click
                button2d.performClick();//call the button click perform method
            } else {//permission denied

                // On denial only this message is shown, and no download starts.
                Toast.makeText(this, "يحب اعطاء السماحية للوصول لكرت الذاكرة حتى تتكمن من تحميل الحلقات", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
