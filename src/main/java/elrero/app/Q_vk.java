/*
 * Shows a video's title and thumbnail, lets the user pick a stream quality or download the video
 * to external storage. The three quality buttons store a JSON key prefix in the static url_marker,
 * start V6 and finish. The download button sets name_file and path, then DownloadWebPageTask
 * fetches the embed page on a worker thread and cuts the 360 stream URL out of it. DownloadFile
 * then writes that URL into path + name_file + ".mp4" while driving the shared progress dialog.
 * The tasks and the dialog's Cancel button share downloadstatus, url_file and mProgressDialog.
 */
package elrero.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class Q_vk extends Activity {
	/**
	 * Set only when the download button is clicked; the Cancel handler and both download tasks
	 * build the target file from name_file and path, so they must run after that click.
	 */
	String name_file;
	String path;
	/**
	 * Static, so it outlives this activity, which finishes right after a quality button sets it;
	 * each value is a quoted JSON key followed by the opening quote of its value, for example
	 * "url240":".
	 */
	public static String url_marker;
	 
	private TextView quality_textView1;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	String url_file;
	/**
	 * Cleared only by the progress dialog's Cancel button; DownloadFile.onPostExecute reads it to
	 * choose between reporting the outcome and silently deleting the file.
	 */
	boolean downloadstatus=true;
	private ProgressDialog mProgressDialog;
	private ImageView dail_image;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dail);
		
		quality_textView1=(TextView) findViewById(R.id.quality_textView1);
		quality_textView1.setText(MainActivity.video_name);
		
		button1 = (Button) findViewById(R.id.button1);
		button1.setText("منخفضة");
		
		button2 = (Button) findViewById(R.id.button2);
		button2.setText("متوسطة");
		
		
		button3 = (Button) findViewById(R.id.button3);
		
		button3.setText("عالية");
		
		button1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				 // Each quality button only differs in the stored key, then starts V6 and finishes
				 // this screen so going back does not return here.
				 url_marker="\"url240\":\"";
				 
				 
				 Intent intent = new Intent(Q_vk.this,V6.class);
		            startActivity(intent);
		            finish();
				
				   
			}
		});
		button2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				 url_marker="\"url360\":\"";
				 
				 
				 Intent intent = new Intent(Q_vk.this,V6.class);
		            startActivity(intent);
		            finish();
				 
			}
		});
		button3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				url_marker="\"url480\":\"";
				 
				 
				 Intent intent = new Intent(Q_vk.this,V6.class);
		            startActivity(intent);
		            finish();
			}
		});
		
		dail_image = (ImageView) findViewById(R.id.dail_image);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		android.util.DisplayMetrics m = new android.util.DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		// The thumbnail gets a quarter of the screen height and the full parent width; on a
		// 1920-pixel-high screen that is 480 pixels.
		int screenHeight = m.heightPixels;
		LinearLayout.LayoutParams paramsss = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screenHeight / 4);
		paramsss.setMargins(15, 10, 15, 10);// (left, top, right, bottom)
		dail_image.setLayoutParams(paramsss);
		// dail_image is assigned just above, which matters because imageTask.onPostExecute writes
		// the bitmap into it.
		new imageTask().execute();
		
		button4 = (Button) findViewById(R.id.button4);
		button4.setText("تحميل الفيديو");
		button4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				try {
					name_file=MainActivity.video_name;
					// path must be assigned before any download task starts, since
					// DownloadWebPageTask creates this directory and DownloadFile writes into it.
					path ="/sdcard/مسلسليتو/";
					File file = new File(path +name_file+".mp4");
					// A missing file downloads at once; an existing one opens a dialog to play it
					// or download again, and downloading again truncates it because
					// FileOutputStream opens without append.
					if (file.exists() == false) {

						downloadstatus=true;

						new DownloadWebPageTask().execute("");
					}else{
						ContextThemeWrapper themedContext;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							themedContext = new ContextThemeWrapper( Q_vk.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
						} else {
							themedContext = new ContextThemeWrapper( Q_vk.this, android.R.style.Theme_Light_Panel );
						}
						AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
						adb.setTitle(name_file);
						adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");

						adb.setNegativeButton("تحميل الحلقة", new AlertDialog.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								try {
									downloadstatus=true;
									new DownloadWebPageTask().execute("");
								} catch (Exception e) {}
							}
						});
						adb.setPositiveButton("تشغيل الحلقة", new AlertDialog.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								try {
									String movieurl = Environment.getExternalStorageDirectory()+"/مسلسليتو/"
											+ name_file
											+ ".mp4";
									Intent intentToPlayVideo = new Intent(
											Intent.ACTION_VIEW);
									intentToPlayVideo.setDataAndType(Uri
											.fromFile(new File(movieurl)),
											"video/*");
									startActivity(intentToPlayVideo);
								} catch (Exception e) {}
							}
						});
						adb.setIcon(R.drawable.promo);
						adb.show();
					}

				} catch (Exception e) {}

			}

		});

		 // One dialog serves every download of this activity; it cannot be dismissed with Back, so
		 // its Cancel button is the only early stop.
		 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			 mProgressDialog = new ProgressDialog(new ContextThemeWrapper(
					 Q_vk.this,
						android.R.style.Theme_Holo_Light_Dialog));
			} else {
				 mProgressDialog = new ProgressDialog(Q_vk.this);
			}
		  mProgressDialog.setIndeterminate(false);
          mProgressDialog.setMax(100);
          mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
          mProgressDialog.setCancelable(false);
          // Cancel clears downloadstatus, deletes the partial file and cancels the dialog; once it
          // is no longer showing, DownloadFile's read loop ends on its next check.
          mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() 
          {
              public void onClick(DialogInterface dialog, int whichButton) 
              {
                  try{
                	  downloadstatus=false;
                  File file = new File(path +name_file+".mp4");
					file.delete();
					file.deleteOnExit();
                  mProgressDialog.cancel();
                  }catch(Exception ben){}
              }
          });
	}

	/**
	 * Fetches the embed page, extracts the "jpg" URL and decodes that image in the background,
	 * returning the initial string unchanged if any step throws.
	 */
	class imageTask extends AsyncTask<String, Void, String> {

		Bitmap realImage;

		@Override
		protected String doInBackground(String... urls) {

			String data = "kkkkkkkkkk";
			try {

				String page = HttpClass.data("https://vk.com/video_ext.php?oid"+MainActivity.video_id);	

				String marker = "\"jpg\":\"";
				page = page.substring(page.indexOf(marker));
				int indexStart = 0;
				int indexEnd = page.indexOf("\",");
				String image1_url = (String) page.subSequence(
						indexStart + marker.length(), indexEnd);
				image1_url = image1_url.replace("\\", "");
				
				URL image1 = new URL(image1_url);
				InputStream in = image1.openConnection().getInputStream();
				realImage = BitmapFactory.decodeStream(in);
				in.close();
				// data changes only after the stream was decoded and closed, so onPostExecute sets
				// the bitmap only when this point was reached.
				data = "nadim";

			} catch (Exception e2) {

			}
			return data;

		}

		@Override
		protected void onPostExecute(String data) {
			try {
				if (data != "kkkkkkkkkk") {
					dail_image.setImageBitmap(realImage);

				}

			} catch (Exception e) {

			}

		}

	}

	/**
	 * The page is fetched in the background, but the URL is extracted on the UI thread in
	 * onPostExecute, which then shows the dialog and starts DownloadFile.
	 */
	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			
			String data = "ttt";
			try {
				// This download always uses the 360 stream, whatever quality button was pressed,
				// and it leaves url_marker holding that marker.
				url_marker="\"url360\":\"";
              data = HttpClass.data("https://vk.com/video_ext.php?oid"+MainActivity.video_id);	
			
			
			} catch (Exception e2) {
				
			}
			// If the fetch throws, data stays "ttt", the extraction in onPostExecute throws and is
			// swallowed, and url_file receives "ttt"; new URL then fails in DownloadFile, progress
			// stays 0 and the error branch runs.
			return data;
			
		}

		@Override
		protected void onPostExecute(String data) {
			try {
				
				String marker =url_marker ;
					// Same cut as in imageTask: from the marker to the first quote-comma, with
					// backslash escapes removed.
					data = data.substring(data
							.indexOf(marker));
					int indexStart = 0;
					int indexEnd = data.indexOf("\",");
					data = (String) data.subSequence(indexStart
							+ marker.length(), indexEnd);
					data = data.replace("\\", "");
				
			} catch (Exception e3) {
			}

				String file_link=data;
				try {
					url_file=file_link;

					downloadstatus=true;

					 // create the directory if it doesn't already exist
					File Directory = new File(path);
					// mkdirs also creates missing parent folders and does nothing when the folder
					// already exists.
					Directory.mkdirs();
					
					 mProgressDialog.setMessage(" جار تحميل  : "+name_file);
		             mProgressDialog.show();
		          new DownloadFile().execute("");
				} catch (Exception e2) {
					
				}
			
		}
	}

	/**
	 * Copies url_file to path + name_file + ".mp4" in 1024-byte chunks, reporting whole
	 * percentages to the shared dialog.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String>{
		@Override
	      protected String doInBackground(String... sUrl) {
	          try {
	              URL url = new URL(url_file);
	              URLConnection connection = url.openConnection();
	              connection.connect();
	              // this will be useful so that you can show a typical 0-100% progress bar
	              int fileLength = connection.getContentLength();

	              // download the file
	              InputStream input = new BufferedInputStream(connection.getInputStream());
	              OutputStream output = new FileOutputStream(path +name_file+".mp4");

	              byte data[] = new byte[1024];
	              long total = 0;
	              int count;
	              // The read runs before the isShowing check, so after a cancel one more chunk is
	              // read but not written.
	              while ((count = input.read(data)) != -1  && mProgressDialog.isShowing() == true ) {
	                  total += count;
	                  // publishing the progress....
	                  if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
	                  output.write(data, 0, count);
	              }
	              // count is -1 only if the loop ended at end of stream, so 100 is published only
	              // for a full read, even when the length was unknown; after a cancel the last
	              // percentage stays.
	              if (count == -1) publishProgress(100);

	              output.flush();
	              output.close();
	              input.close();
	          } catch (Exception e) {
	          }
	          // Any exception is swallowed and the outcome is judged afterwards solely from the
	          // dialog's progress value.
	          return null;
	      }

	      @Override
	      protected void onPreExecute() {
	          super.onPreExecute();
	          mProgressDialog.show();
	          publishProgress(0);
	          // Resetting to 0 keeps a previous download's 100 from counting as success for this
	          // one.
	          mProgressDialog.setProgress(0);
	      }

	      @Override
	      protected void onPostExecute(String result) {
	    	  
	    	  try {
	    		  mProgressDialog.dismiss();
	    		  // Progress reaches 100 only through a full read; completed and not cancelled
	    		  // shows a toast and a play prompt, completed but cancelled deletes the file, and
	    		  // anything below 100 shows an error unless cancelled and then deletes the file.
	    		  if(mProgressDialog.getProgress() > 99){
		    		  if(downloadstatus){
		    			  Toast toast = Toast.makeText(getApplicationContext(),
		 				 " تم تحميل  \" "+name_file+" \"  بنجاح ", Toast.LENGTH_LONG);
		 		         // Assumes the default toast view is a LinearLayout holding its text
		 		         // first; if not, the cast throws and the outer catch skips the rest.
		 		         TextView toastTV = (TextView)((LinearLayout)toast.getView()).getChildAt(0);
		 		         toastTV.setTextSize(22);
		 		         toastTV.setGravity(Gravity.CENTER);
		 		         toast.show();
		 		         
		 		      ContextThemeWrapper themedContext;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							themedContext = new ContextThemeWrapper( Q_vk.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
						} else {
							themedContext = new ContextThemeWrapper( Q_vk.this, android.R.style.Theme_Light_Panel );
						}
						AlertDialog.Builder adb = new AlertDialog.Builder(themedContext);
						adb.setTitle(name_file);
						adb.setMessage("هل تريد تشغيل الحلقة ؟");

						adb.setNegativeButton("ليس الأن", new AlertDialog.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// nothing
								
							}
						});
						adb.setPositiveButton("تشغيل الحلقة", new AlertDialog.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								try {
									String movieurl = Environment.getExternalStorageDirectory()+"/مسلسليتو/"
											+ name_file
											+ ".mp4";
									Intent intentToPlayVideo = new Intent(
											Intent.ACTION_VIEW);
									intentToPlayVideo.setDataAndType(Uri
											.fromFile(new File(movieurl)),
											"video/*");
									startActivity(intentToPlayVideo);
								} catch (Exception e) {}
							}
						});
						adb.setIcon(R.drawable.promo);
						adb.show();
		 		         
		    		  }else {
						try{
			    		File file = new File(path +  name_file+".mp4");
			    	     file.delete() ;
			    		file.deleteOnExit();
						}catch(Exception g){}
		    		}
	    		  }else{
	    			  if(downloadstatus){
		         Toast toast = Toast.makeText(getApplicationContext(),
		 				 "حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG);
		         TextView toastTV = (TextView)((LinearLayout)toast.getView()).getChildAt(0);
		         toastTV.setTextSize(22);
		         toastTV.setGravity(Gravity.CENTER);
		         toast.show();
	    			  }
	    		try{
	    		File file = new File(path +  name_file+".mp4");
	    	     file.delete() ;
	    		file.deleteOnExit();
				}catch(Exception g){}
	    		  
	    	  }
	    	  }catch(Exception ssssssssssssss){}
	      }
	      
	      @Override
	      protected void onProgressUpdate(Integer... progress) {
	          super.onProgressUpdate(progress);
	          // progress[0] is a percentage from 0 to 100, matching the dialog's maximum set in
	          // onCreate.
	          mProgressDialog.setProgress(progress[0]);
	      }

	}
	
}
