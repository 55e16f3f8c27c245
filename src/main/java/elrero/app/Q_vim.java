/*
 * Shows the current video's name and a poster image, and downloads the video into a fixed folder
 * on external storage. Pressing the download button sets name_file and path. If the target file is
 * missing, it starts DownloadWebPageTask; otherwise a dialog offers to download it again or play
 * it. DownloadWebPageTask fetches the studio page, extracts the video source into url_file,
 * creates the folder and starts DownloadFile. DownloadFile streams the file while updating
 * mProgressDialog, and its onPostExecute uses the final progress and downloadstatus to choose
 * between a success dialog and deleting the file. The dialog's Cancel button clears downloadstatus
 * and hides the dialog, which ends the copy loop.
 */
package elrero.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Suppresses the lint warning for the hard-coded "/sdcard/" path used below.
 */
@SuppressLint("SdCardPath")
public class Q_vim extends Activity {

	/**
	 * name_file and path stay null until the download button is pressed; videoFile needs both.
	 */
	String name_file;
	String path;
	private Button button_w1;
	private TextView quality1_textView1;
	private ImageView quality3_image;
	/**
	 * Set in DownloadWebPageTask.onPostExecute just before DownloadFile starts, and read by its
	 * background thread.
	 */
	String url_file;
	private Button button4;
	/**
	 * Besides showing progress, its visibility is the stop signal checked by DownloadFile's copy
	 * loop.
	 */
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Set true at each start and false by Cancel; it decides whether the end of a download shows a
	 * toast and the play dialog.
	 */
	boolean downloadstatus=true;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vto);


		quality1_textView1 = (TextView) findViewById(R.id.quality3_textView1);
		quality1_textView1.setText(MainActivity.video_name);
		button_w1 = (Button) findViewById(R.id.button1w);
		// Leaves for V5 and finishes this screen.
		button_w1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent1 = new Intent(Q_vim.this, V5.class);
				Q_vim.this.startActivity(intent1);
				finish();
			}
		});

        quality3_image = (ImageView) findViewById(R.id.quality3_image);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        
        // Poster height is a quarter of the screen (1920 px gives 480 px).
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.FILL_PARENT, height/4
	    );
	    
	    layoutParams.setMargins(15, 10, 15, 10);
	    
	    quality3_image.setLayoutParams(layoutParams);
        
	    new imageTask().execute();


		button4 = (Button) findViewById(R.id.button4);
		button4.setText("تحميل الفيديو");


		button4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					name_file = MainActivity.video_name;
					// Ends with a separator so path + name_file + ".mp4" names a file inside the
					// folder.
					path = "/sdcard/"+"مسلسليتو"+"/";


					// If videoFile rejects the name, the outer catch swallows the exception and
					// the press does nothing.
					File f1 = videoFile();
					if (!f1.exists()) {
						downloadstatus=true;
						new DownloadWebPageTask().execute("");
						
					} else {

						ContextThemeWrapper themedContext;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						themedContext = new ContextThemeWrapper(Q_vim.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						else
						themedContext = new ContextThemeWrapper(Q_vim.this, android.R.style.Theme_Light_Panel);

						Builder adb = new AlertDialog.Builder(themedContext);
						
						adb.setTitle(name_file);
						adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد " +
								"تشغيل الحلقة" + "" + " أم تريد إعادة تحميلها مرة أخرى");

						// Downloading again overwrites the existing file, because FileOutputStream
						// truncates it.
						adb.setNegativeButton("تحميل الحلقة", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									downloadstatus=true;
									new DownloadWebPageTask().execute("");
									
								} catch (Exception ex) {
								} 
							}
						});

						adb.setPositiveButton("تشغيل الحلقة",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {


										try {
											String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/" + name_file + ".mp4";
											Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
											intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)), "video/*");
											startActivity(intentToPlayVideo);


										} catch (Exception ex) {}
									}
								});

						adb.setIcon(R.drawable.promo);
						adb.show();

					}// end else

				} catch (Exception ex) {}
			}
		});

		
		
		
		


		//show Dialog while download video

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mProgressDialog = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		    else
		    mProgressDialog = new ProgressDialog(this);

		// The bar is determinate from 0 to 100, and with back-cancel off only the Cancel button
		// below can stop a download.
		mProgressDialog.setIndeterminate(false);

		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);

		// downloadstatus is cleared first so DownloadFile.onPostExecute shows no messages;
		// cancel() hides the dialog, so the copy loop stops at its next read.
		mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
				downloadstatus=false;
				File f1 = videoFile();
				f1.delete();f1.deleteOnExit();
				mProgressDialog.cancel();

				} catch (Exception ex) {} 
			}
		});



	}//end On Create


	/**
	 * Builds the target file and throws IOException unless its canonical path lies under the
	 * canonical folder. For example, path "/sdcard/X/" with name "../a" resolves to
	 * "/sdcard/a.mp4", which is outside "/sdcard/X/" and is rejected.
	 */
	private File videoFile() throws IOException {
		File base = new File(path).getCanonicalFile();
		File f = new File(path + name_file + ".mp4");
		if (!f.getCanonicalPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid file name");
		}
		return f;
	}






	/**
	 * Loads the single poster image from the same studio page that DownloadWebPageTask reads.
	 */
	class imageTask extends AsyncTask<String, Void, String> {
		
		Bitmap realImage;

		@Override
		protected String doInBackground(String... urls) {

			String pro;
			try {
				pro = HttpClass.data("http://www.dirpy.com/studio?url=http://"+MainActivity.video_id);

			int start1= pro.indexOf("poster=\"");
			// Skips past the 8 characters of poster=" so the value starts at the URL.
			pro=pro.substring(start1 + 8);
			int end = pro.indexOf("\"");
			// Cuts the URL at its closing quote.
			pro = (String) pro.subSequence(0, end);
				


				URL image1_url = new URL(pro);

				InputStream in = image1_url.openConnection().getInputStream();
				realImage = BitmapFactory.decodeStream(in);
				in.close();



			} catch (Exception e)
			{
				// On any failure the sentinel replaces the result, and realImage stays null.
				pro = "kkkkkkkkkk";
			}
			return pro;
		}


		protected void onPostExecute(String result) {

			try {
				// String literals are interned, so this identity check matches the sentinel
				// assigned in the catch above.
				if(result != "kkkkkkkkkk") {
				quality3_image.setImageBitmap(realImage);
				}
			} catch (Exception e) {
			}

		}
	}

	
	
	
	
	
	
	
	
	/**
	 * Fetches the studio page again, this time to find the video source rather than the poster.
	 */
	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			// Stays "ttt" if the fetch throws, and parsing then fails inside onPostExecute's first
			// try block.
			String response = "ttt";

			try {
				String source = HttpClass.data("http://www.dirpy.com/studio?url=http://"+MainActivity.video_id);
			
				response=source;
			} catch (Exception e) {
			}
			return response;

		}

		@Override
		protected void onPostExecute(String result) {

			
			String source=result;
			
			try {

				// Takes the first src=" after "poster"; 5 is the length of src=". For example,
				// poster="p.jpg"><source src="v.mp4" gives v.mp4.
				int start1= source.indexOf("poster");
				source=source.substring(start1);
				int start2 = source.indexOf("src=\"");
				source=source.substring(start2 + 5);
				int end = source.indexOf("\"");
				source = (String) source.subSequence(0, end);
				
			} catch (Exception e) {
			}

			try {
				// If parsing failed, source keeps whatever was cut so far, and DownloadFile's URL
				// constructor or connection throws.
				url_file = source;
				downloadstatus=true;
				File Directory = new File(path);
				// Creates the folder and any missing parents; it does nothing if the folder
				// already exists.
				Directory.mkdirs();
				mProgressDialog.setMessage(" جار تحميل  : "+ name_file );
				mProgressDialog.show();
				new DownloadFile().execute("");
				
			} catch (Exception ex) {}

		}// end onPost
	}//end downloadWeb	


	//progress Download thread

	private class DownloadFile extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... sUrl) {
			
			try {
				URL url = new URL(url_file);
				URLConnection connection = url.openConnection();
				connection.connect();

				// The same connection supplies the length and the data.
				int fileLength = connection.getContentLength();
				InputStream input = new BufferedInputStream(connection.getInputStream());

				
				OutputStream output = new FileOutputStream(videoFile());
				byte data[] = new byte[1024];
				// A long, so total * 100 cannot overflow for large files, e.g. 512 KB of 2048 KB
				// gives 25.
				long total = 0;
				int count;
				// stops early when the progress dialog is cancelled
				while ((count = input.read(data)) != -1
						&& mProgressDialog.isShowing()) {
					total += count;
					if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);

				}
				// count is -1 only when the stream ended, not when Cancel stopped the loop, so
				// only a complete read reports 100.
				if (count == -1) publishProgress(100);
				output.flush();
				output.close();
				input.close();

			} catch (Exception ex) {}

			// The outcome is read from the dialog's progress in onPostExecute, not from this
			// value.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog.show();
		    // Resets the bar so an earlier run's 100 cannot be read as success.
		    publishProgress(0);
            mProgressDialog.setProgress(0);
		}

		@Override
		protected void onPostExecute(String unused) {
			try {
				mProgressDialog.dismiss();
				try {
					// Above 99 means the stream was read to its end.
					if(mProgressDialog.getProgress() > 99){
						
						if(downloadstatus){
						Toast toast = (Toast.makeText(Q_vim.this
								.getApplicationContext(), " تم تحميل  \" "+ name_file+" \"  بنجاح ",
								Toast.LENGTH_LONG));

						// Enlarges and centres the toast's text through its first child view.
						TextView toastTV = (TextView) ((LinearLayout) toast
								.getView()).getChildAt(0);
						toastTV.setTextSize(22);
						toastTV.setGravity(Gravity.CENTER);
						toast.show();

					
						ContextThemeWrapper themedContext;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						themedContext = new ContextThemeWrapper(Q_vim.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						else
						themedContext = new ContextThemeWrapper(Q_vim.this, android.R.style.Theme_Light_Panel);

						Builder adb = new AlertDialog.Builder(themedContext);
						adb.setTitle(name_file);
						adb.setMessage("هل تريد تشغيل الحلقة ؟");

						adb.setNegativeButton("ليس الأن",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});

						adb.setPositiveButton("تشغيل الحلقة",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										try {
											String movieurl = Environment
													.getExternalStorageDirectory()
													+ "/"+"مسلسليتو"+"/"
													+ name_file+ ".mp4";
											Intent intentToPlayVideo = new Intent(
													Intent.ACTION_VIEW);
											intentToPlayVideo
													.setDataAndType(Uri
															.fromFile(new File(movieurl)),
															"video/*");
											startActivity(intentToPlayVideo);

										} catch (Exception ex) {

										}
									}
								});

						adb.setIcon(R.drawable.promo);
						adb.show();
						}//end downloadStatus
						else{
							// A download that completed after Cancel is still deleted.
							File f1 = videoFile();
							f1.delete();f1.deleteOnExit();
						}
						
					}else{
						
						// The error toast is shown only when the user did not cancel; the partial
						// file is deleted either way.
						if(downloadstatus){
						Toast toast = (Toast.makeText(Q_vim.this
								.getApplicationContext(), "حدث خطأ أثناء تحميل الملف",
								Toast.LENGTH_LONG));

						TextView toastTV = (TextView) ((LinearLayout) toast
								.getView()).getChildAt(0);
						toastTV.setTextSize(22);
						toastTV.setGravity(Gravity.CENTER);
						toast.show();
						}
						File f1 = videoFile();
						f1.delete();f1.deleteOnExit();
						
					}
				} catch (Exception ex) {}

			} catch (Exception ex) {}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Runs on the UI thread with the percentage passed to publishProgress.
			mProgressDialog.setProgress(progress[0]);
		}

	}


}
