/*
 * Finds a direct video URL for the item chosen in MainActivity and lets the user play or download
 * it. A background task fetches an embed page and cuts out the first source tag's src attribute;
 * the play and download buttons appear once that URL is longer than five characters. A download
 * writes to a fixed folder on external storage, named after MainActivity.video_name, behind a
 * progress dialog. The dialog's visibility is also the stop signal for the copy loop, and its
 * final progress value is how the result is judged. State is shared through fields: videoUrl is
 * set by imageTask, url_file/name_file/path are captured at click time and read by DownloadFile
 * and the Cancel button, and downloadstatus records whether the user cancelled.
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

public class Q_kee extends Activity {

    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private ImageView dail_image;
    private ProgressBar ProgressBar0;
    /**
     * Built at the end of onCreate. DownloadFile polls isShowing() to know when to stop, and
     * onPostExecute reads getProgress() to decide between success and failure.
     */
    private ProgressDialog mProgressDialog;
    private TextView quality_textView1;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * videoUrl first holds the whole fetched page text, then the extracted URL, or "" when parsing
     * fails; the other three are copied from it and MainActivity when the download button is
     * clicked.
     */
    String videoUrl, path, name_file, url_file;
    /**
     * Set true each time a download starts and false by the Cancel button, so onPostExecute can
     * tell a user cancel apart from a failed transfer and stay silent on a cancel.
     */
    boolean downloadstatus = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tune);
        quality_textView1 = (TextView) findViewById(R.id.quality_textView1);
        quality_textView1.setText(MainActivity.video_name);
        ProgressBar0 = (ProgressBar) findViewById(R.id.ProgressBar0);
        button0 = (Button) findViewById(R.id.button0);
        button0.setText("مشاهدة الفيديو");
        // Both action buttons stay hidden until imageTask has found a usable URL.
        button0.setVisibility(View.GONE);
        button1 = (Button) findViewById(R.id.button1);
        button1.setText("تحميل الفيديو");
        button1.setVisibility(View.GONE);
        button2 = (Button) findViewById(R.id.button2);
        button2.setVisibility(View.GONE);
        button3 = (Button) findViewById(R.id.button3);
        button3.setVisibility(View.GONE);
        button0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hands the extracted direct URL to V1 through the shared static field,
                // overwriting the embed id it held; finish() removes this screen from the back
                // stack.
                MainActivity.video_id = videoUrl;
                Intent intent1 = new Intent(Q_kee.this, V1.class);
                startActivity(intent1);
                Q_kee.this.finish();
            }
        });
        dail_image = (ImageView) findViewById(R.id.dail_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dail_image.setVisibility(View.GONE);
        // The fetch starts before mProgressDialog is created further down, but the download button
        // only becomes visible in onPostExecute, which runs on the main thread after onCreate
        // returns, so the dialog exists by the time it can be clicked.
        new imageTask().execute();
        button4 = (Button) findViewById(R.id.button4);
        button4.setVisibility(View.GONE);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 writing to external storage needs a runtime grant; without it the
                // permission is requested and onRequestPermissionsResult clicks this button again
                // on a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            url_file = videoUrl;
                            name_file = MainActivity.video_name;
                            // The target is path + name + ".mp4", for example name "Ep 3" gives
                            // "Ep 3.mp4" inside this folder.
                            path = "/sdcard/مسلسليتو/";
                            File f1 = new File(path + name_file + ".mp4");
                            // Rejects names that resolve outside the folder, such as one
                            // containing "../"; in that case the click does nothing.
                            if (!isInsideFolder(new File(path), f1)) {
                                return;
                            }
                            // A missing file starts a download straight away; an existing one
                            // opens a dialog to either download it again or play the local copy.
                            if (!f1.exists()) {
                                downloadstatus = true;
                                File Directory = new File(path);
                                // Creates the folder and any missing parents; an existing folder
                                // is left as it is.
                                Directory.mkdirs();
                                mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                                // Shown here and again in onPreExecute, which also resets the bar
                                // to 0.
                                mProgressDialog.show();
                                new DownloadFile().execute("");
                            } else {
                                AlertDialog.Builder adb;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    adb = new AlertDialog.Builder(new ContextThemeWrapper(Q_kee.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
                                } else {
                                    adb = new AlertDialog.Builder(new ContextThemeWrapper(Q_kee.this, android.R.style.Theme_Light_Panel));
                                }
                                adb.setTitle(name_file);
                                adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                                // Downloading again overwrites the existing file, because
                                // FileOutputStream truncates it when opened.
                                adb.setNegativeButton("تحميل الحلقة", new AlertDialog.OnClickListener() {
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
                                adb.setPositiveButton("تشغيل الحلقة", new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The playback path is built from
                                            // Environment.getExternalStorageDirectory() and the
                                            // same folder name used for path.
                                            String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/" + name_file + ".mp4";
                                            Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                                            Uri data = Uri.fromFile(new File(movieurl));
                                            intentToPlayVideo.setDataAndType(data, "video/*");
                                            startActivity(intentToPlayVideo);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                adb.setIcon(R.drawable.promo);
                                adb.show();
                            }
                        } catch (Exception E) {
                        }
                    } else {
                        // Request code 0 is the one onRequestPermissionsResult matches.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                } else {
                    // Below API 23 no runtime grant exists, so the same steps as above run
                    // unconditionally; changes to one branch need copying to the other.
                    try {
                        url_file = videoUrl;
                        name_file = MainActivity.video_name;
                        path = "/sdcard/مسلسليتو/";
                        File f1 = new File(path + name_file + ".mp4");
                        if (!isInsideFolder(new File(path), f1)) {
                            return;
                        }
                        if (!f1.exists()) {
                            downloadstatus = true;
                            File Directory = new File(path);
                            Directory.mkdirs();
                            mProgressDialog.setMessage(" جار تحميل  : " + name_file);
                            mProgressDialog.show();
                            new DownloadFile().execute("");
                        } else {
                            AlertDialog.Builder adb;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                adb = new AlertDialog.Builder(new ContextThemeWrapper(Q_kee.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
                            } else {
                                adb = new AlertDialog.Builder(new ContextThemeWrapper(Q_kee.this, android.R.style.Theme_Light_Panel));
                            }
                            adb.setTitle(name_file);
                            adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");

                            adb.setNegativeButton("تحميل الحلقة", new AlertDialog.OnClickListener() {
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
                            adb.setPositiveButton("تشغيل الحلقة", new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/" + name_file + ".mp4";
                                        Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                                        Uri data = Uri.fromFile(new File(movieurl));
                                        intentToPlayVideo.setDataAndType(data, "video/*");
                                        startActivity(intentToPlayVideo);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            adb.setIcon(R.drawable.promo);
                            adb.show();
                        }
                    } catch (Exception E) {
                    }
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mProgressDialog = new ProgressDialog(new ContextThemeWrapper(Q_kee.this, android.R.style.Theme_Holo_Light_Dialog));
        } else {
            mProgressDialog = new ProgressDialog(Q_kee.this);
        }
        mProgressDialog.setIndeterminate(false);
        // A maximum of 100 matches the percentage DownloadFile publishes.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back presses and outside touches don't close the dialog, so Cancel is the user's way to
        // stop a running download.
        mProgressDialog.setCancelable(false);
        // Cancel sets downloadstatus false, deletes the target file and closes the dialog. The
        // copy loop sees isShowing() turn false and stops after its current chunk, and
        // onPostExecute then deletes the file again without showing a message.
        mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    downloadstatus = false;
                    File f1 = new File(path + name_file + ".mp4");
                    f1.delete();
                    // Also registers the path for deletion when the VM exits.
                    f1.deleteOnExit();
                    mProgressDialog.cancel();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links on both sides before
     * comparing. Appending the separator stops a sibling like "/sdcard/FolderX/a.mp4" from
     * matching base "/sdcard/Folder". Example: base "/sdcard/F" with name "../x" gives
     * "/sdcard/x.mp4", which doesn't start with "/sdcard/F/", so the result is false. The
     * IOException is caught by every caller.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath + File.separator);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Matches the request made by the download button; on a grant, performClick re-runs that
        // handler, which now passes the permission check.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                button1.performClick();
            } else {
                Toast.makeText(Q_kee.this, "يحب اعطاء السماحية للوصول لكرت الذاكرة حتى تتكمن من تحميل الحلقات", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class imageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // Sentinel returned when the fetch throws; onPostExecute compares the result against
            // it.
            String s = "kkkkkkkkkk";
            try {
                videoUrl = HttpClass.data("http://www.keeload.com/embed-" + MainActivity.video_id + ".html");
                try {
                    // Skips the 13 characters of the matched prefix and cuts at the next quote, so
                    // `<source src="abc.mp4" type="video/mp4">` yields "abc.mp4". A missing tag
                    // throws on purpose, and a missing closing quote makes subSequence throw; both
                    // end with videoUrl "".
                    int start1 = videoUrl.indexOf("<source src=\"");
                    if (start1 < 0) throw new Exception();
                    videoUrl = videoUrl.substring(start1 + 13);
                    int end1 = videoUrl.indexOf("\"");
                    videoUrl = (String) videoUrl.subSequence(0, end1);
                } catch (Exception e) {
                    videoUrl = "";
                }
                // After a successful fetch s is the URL or "", never the sentinel.
                s = videoUrl;
            } catch (Exception E) {

            }
            return s;
        }

        protected void onPostExecute(String result) {
            try {
                // After a successful fetch the spinner is hidden; the buttons appear only for a
                // URL longer than five characters, so an empty parse result leaves both hidden.
                // When the fetch threw, the spinner keeps showing.
                if (result != "kkkkkkkkkk") {
                    ProgressBar0.setVisibility(View.GONE);
                    if (videoUrl.length() > 5) {
                        button0.setVisibility(View.VISIBLE);
                        button1.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception E) {
            }
        }
    }

    /**
     * Copies url_file into path/name_file.mp4 in 1 KB chunks, publishing a percentage the dialog
     * shows.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... sUrl) {
            try {
                File outFile = new File(path + name_file + ".mp4");
                // Re-checks containment, because path and name_file are fields read again at run
                // time.
                if (!isInsideFolder(new File(path), outFile)) {
                    return null;
                }
                URL url = new URL(url_file);
                // This connection is only used to read the content length; the bytes come from
                // url.openStream(), which opens a second connection.
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length is -1 when the server doesn't send it, and then no percentage is
                // published inside the loop.
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(outFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // Stops at end of stream, or as soon as the dialog is no longer showing after
                // Cancel.
                while ((count = input.read(data)) != -1 && mProgressDialog.isShowing()) {
                    total += count;
                    // Multiplying the long total before dividing avoids int overflow; for example
                    // 512000 of 1024000 bytes gives 50.
                    if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // count is -1 only when the loop ended at end of stream, so a cancelled copy never
                // reaches 100 here. With an unknown length this is the only update, and
                // onPostExecute needs it to count the download as successful.
                if (count == -1) publishProgress(100);
                // An exception anywhere above skips these closes and leaves progress below 100,
                // which onPostExecute treats as a failure.
                output.flush();
                output.close();
                input.close();
            } catch (Exception E) {
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting to 0 stops a previous run's 100 from being read as success.
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        @Override
        protected void onPostExecute(String unused) {
            try {
                mProgressDialog.dismiss();

                // A progress above 99 means 100 was published, which happens once the whole length
                // has been read or the stream has ended.
                if (mProgressDialog.getProgress() > 99) {
                    if (downloadstatus) {
                        // The cast relies on the default toast view being a LinearLayout with the
                        // text as its first child. Any exception here falls to the outer catch and
                        // skips the dialog below.
                        Toast toast = Toast.makeText(getApplicationContext(), " تم تحميل  \" " + name_file + " \"  بنجاح ", Toast.LENGTH_LONG);
                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);
                        toast.show();
                        AlertDialog.Builder adb;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            adb = new AlertDialog.Builder(new ContextThemeWrapper(Q_kee.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
                        } else {
                            adb = new AlertDialog.Builder(new ContextThemeWrapper(Q_kee.this, android.R.style.Theme_Light_Panel));
                        }
                        adb.setTitle(name_file);
                        adb.setMessage("هل تريد تشغيل الحلقة ؟");
                        // "Not now" just closes the dialog.
                        adb.setNegativeButton("ليس الأن", new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        adb.setPositiveButton("تشغيل الحلقة", new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/" + name_file + ".mp4";
                                    Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                                    Uri data = Uri.fromFile(new File(movieurl));
                                    intentToPlayVideo.setDataAndType(data, "video/*");
                                    startActivity(intentToPlayVideo);
                                } catch (Exception e) {
                                }
                            }
                        });
                        adb.setIcon(R.drawable.promo);
                        adb.show();
                    } else {
                        // The file was completed, but the user had cancelled, so it is removed.
                        File f1 = new File(path + name_file + ".mp4");
                        f1.delete();
                        f1.deleteOnExit();

                    }
                } else {
                    // On failure the error toast shows only if the user didn't cancel; the partial
                    // file is deleted either way.
                    if (downloadstatus) {
                        Toast toast = Toast.makeText(getApplicationContext(), "حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG);
                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(22);
                        toastTV.setGravity(Gravity.CENTER);
                        toast.show();
                    }
                    File f1 = new File(path + name_file + ".mp4");
                    f1.delete();
                    f1.deleteOnExit();
                }
            } catch (Exception E) {

            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is a percentage from 0 to 100.
            mProgressDialog.setProgress(progress[0]);
        }
    }

}
