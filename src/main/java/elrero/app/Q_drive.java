/*
 * Shows one episode's details and lets the user stream or download it. imageTask runs from
 * onCreate; it fetches the Google Drive page for MainActivity.video_id in the background and pulls
 * a thumbnail and a direct mp4 link out of it. The play and download buttons become visible only
 * when a link is found, so streamUrl is set before either can be clicked. Play hands the link to
 * V1 through MainActivity.video_id. Download checks storage permission, then either starts
 * DownloadFile or asks whether to play or re-download a file that already exists. The Cancel
 * button, DownloadFile and downloadstatus share state: Cancel clears the flag and closes the
 * dialog, which stops the copy loop and makes the finish step delete the partial file without an
 * error toast.
 */
package elrero.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.ViewGroup;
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

public class Q_drive extends Activity {
  //------------------------------------------------------------------------
  //------------------------------------------------------------------------
  //----------------------- global variables -------------------------------
  //------------------------------------------------------------------------
  //------------------------------------------------------------------------
  
  public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
  
  // Progress Dialog
  private ProgressDialog mProgressDialog;
  /**
   * Spinner shown while imageTask runs; hidden only once a link is extracted.
   */
  private ProgressBar ProgressBar0;
  
  private TextView quality1_textView1;
  /**
   * url_file, name_file and path are assigned on each download click and read later by
   * DownloadFile, the Cancel button and the finish step, so they must be set before any download
   * starts.
   */
  String url_file;
  String name_file;
  String path;
  
  private Button button2d;
    
  private ImageView quality3_image;
  
  // Stores the state of the download
  boolean downloadstatus = true;
  
  
  /**
   * Direct mp4 link found by imageTask; stays null until that task succeeds.
   */
  String streamUrl;
  private Button button_w1;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

	  // requestWindowFeature has to run before setContentView, or the framework throws.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.vto);
	  
	  //*********************
     //     لتسمية الحلقة في صفحة بيانات المشغل
	  //*********************
	  quality1_textView1 = (TextView) findViewById(R.id.quality3_textView1);
	  quality1_textView1.setText(MainActivity.video_name);
   
	  //*********************
	     //   لتنفيذ تشغيل الحلقة في  صفحة بيانات المشغل
     //*********************
     button_w1 = (Button)findViewById(R.id.button1w);
     // Kept hidden until imageTask succeeds, so a click never sends a null streamUrl.
     button_w1.setVisibility(View.GONE);
     button_w1.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
         // The link reaches V1 through the static MainActivity.video_id, replacing the Drive id
         // held there; finish() takes this screen off the back stack.
         MainActivity.video_id = streamUrl;
         Intent intent1 = new Intent(Q_drive.this, V1.class);
         Q_drive.this.startActivity(intent1);
         finish();
       }
     });
	  
		  
	  //*********************
     //   للحصول على صورة الحلقة في  صفحة بيانات المشغل
	  //*********************
     quality3_image = (ImageView)findViewById(R.id.quality3_image);
		  
     getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
     getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
     DisplayMetrics displaymetrics = new DisplayMetrics();
     getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
     int height = displaymetrics.heightPixels;
		
     // The thumbnail takes a quarter of the screen height, e.g. 1920 px tall gives 480 px.
     LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height/4);
     layoutparams.setMargins(15, 10, 15, 10);
     quality3_image.setLayoutParams(layoutparams);
     
     
     new imageTask().execute();
	               
     //*********************
     //   لمعالجة حدث شريط التقدم عند الضغط على زر التحميل في  صفحة بيانات المشغل 
     //*********************
     ProgressBar0=(ProgressBar)findViewById(R.id.ProgressBar0);
     
     //*********************
	     //   لتحميل الحلقة في اصفحة بيانات المشغل
     //*********************
     button2d=(Button)findViewById(R.id.button2d);
     // Hidden for the same reason as the play button, since a download needs streamUrl.
     button2d.setVisibility(View.GONE);
     
     button2d.setOnClickListener(new View.OnClickListener() {
       
       @Override
       public void onClick(View v) {
         // From API 23 on, the storage permission is checked at run time; if it is missing it is
         // requested with code 0, and onRequestPermissionsResult repeats this click once it is
         // granted. Older versions take the else branch, which runs the same steps with no check.
         if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
           if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
             try { 
               url_file = streamUrl;
               name_file =  MainActivity.video_name;
               path = "/sdcard/مسلسليتو/";
              
               File f1 = new File(path +name_file+".mp4");
               // Canonical paths resolve "..", so a name such as "../x" becomes a file outside the
               // folder and the click ends here without downloading.
               if (!isInsideFolder(new File(path), f1)) {
                 return;
               }
               // A new file starts downloading at once; an existing one leads to a dialog that
               // offers to play it or fetch it again.
               if (!f1.exists()) {
            	  downloadstatus=true;
                 File Directory = new File(path);
                 Directory.mkdirs();
                 mProgressDialog.setMessage(" جار تحميل  : " +name_file);
                 mProgressDialog.show();
                
                 new DownloadFile().execute("");
               } else {
               
            	 ContextThemeWrapper themedContext;
            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            			themedContext = new ContextThemeWrapper(
            					Q_drive.this,
            					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            		} else {
            			themedContext = new ContextThemeWrapper(
            					Q_drive.this,
            					android.R.style.Theme_Light_Panel);
            		}
            	  AlertDialog.Builder adb   = new AlertDialog.Builder(themedContext);
                  adb.setTitle(name_file);
                  adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                  // Re-downloading writes over the existing file, because FileOutputStream
                  // truncates it when opened.
                  adb.setNegativeButton("تحميل الحلقة" ,new Dialog.OnClickListener(){
                      public void onClick(DialogInterface dialog, int which) {
                        try {
                        	downloadstatus=true;
                          File Directory = new File(path);
                          Directory.mkdirs();
                          mProgressDialog.setMessage(" جار تحميل  : " +name_file);
                          mProgressDialog.show();
                          new DownloadFile().execute("");
                        }
                        catch (Exception e) {
                        }
                        }
                       });
                  adb.setPositiveButton("تشغيل الحلقة", new Dialog.OnClickListener()
                  {        public void onClick(DialogInterface dialog, int which) {
                            try {
                              String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/"+name_file+".mp4";
                              Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                              intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)), "video/*");
                              startActivity(intentToPlayVideo);
                            } catch (Exception e) {
                            }
                    }});
                  adb.setIcon(R.drawable.promo);
                  adb.show();
               }
               
             } catch (Exception e) {
             }
             
             
             }else{
             // Request code 0 is the value onRequestPermissionsResult checks.
             requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
             }
         }else{
           
           // Same steps as the API 23+ branch, without a run-time permission check.
           try { 
             url_file = streamUrl;
             name_file =  MainActivity.video_name;
             path = "/sdcard/مسلسليتو/";
            
             File f1 = new File(path +name_file+".mp4");
             if (!isInsideFolder(new File(path), f1)) {
               return;
             }
             if (!f1.exists()) {
          	  downloadstatus=true;
               File Directory = new File(path);
               Directory.mkdirs();
               mProgressDialog.setMessage(" جار تحميل  : " +name_file);
               mProgressDialog.show();
              
               new DownloadFile().execute("");
             } else {
             
          	 ContextThemeWrapper themedContext;
          		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          			themedContext = new ContextThemeWrapper(
          					Q_drive.this,
          					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
          		} else {
          			themedContext = new ContextThemeWrapper(
          					Q_drive.this,
          					android.R.style.Theme_Light_Panel);
          		}
          	  AlertDialog.Builder adb   = new AlertDialog.Builder(themedContext);
                adb.setTitle(name_file);
                adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
                adb.setNegativeButton("تحميل الحلقة" ,new Dialog.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                      try {
                      	downloadstatus=true;
                        File Directory = new File(path);
                        Directory.mkdirs();
                        mProgressDialog.setMessage(" جار تحميل  : " +name_file);
                        mProgressDialog.show();
                        new DownloadFile().execute("");
                      }
                      catch (Exception e) {
                      }
                      }
                     });
                adb.setPositiveButton("تشغيل الحلقة", new Dialog.OnClickListener()
                {        public void onClick(DialogInterface dialog, int which) {
                          try {
                            String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/"+name_file+".mp4";
                            Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                            intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)), "video/*");
                            startActivity(intentToPlayVideo);
                          } catch (Exception e) {
                          }
                  }});
                adb.setIcon(R.drawable.promo);
                adb.show();
             }
             
           } catch (Exception e) {
           }
         }
         
        
       }
     });
     
     
     
     //*********************
     //   لنافذة تحميل الحلقة في  صفحة بيانات المشغل
     //*********************
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	     // The dialog is built after the listeners are set up, but they can fire only after
	     // onCreate returns, so they never see it null.
	     mProgressDialog = new ProgressDialog(
	    		 new ContextThemeWrapper(
		    	          this, android.R.style.Theme_Holo_Light_Dialog
		    	        ));
       }else{
    	   mProgressDialog = new ProgressDialog(
    	    	          this);
       }
     mProgressDialog.setIndeterminate(false);
     // A maximum of 100 matches the percentages that DownloadFile publishes.
     mProgressDialog.setMax(100);
     mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
     // Not cancelable, so the back key cannot close it; only the Cancel button ends a download
     // early.
     mProgressDialog.setCancelable(false);
     mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener(){
       public void onClick(DialogInterface dialog, int whichButton)
       {
         try {
          // Clearing the flag makes the finish step delete quietly, and cancelling the dialog
          // makes isShowing false, which breaks the copy loop.
          downloadstatus=false;
          File f1 = new File(path+name_file+".mp4");
          f1.delete();
          f1.deleteOnExit();
          mProgressDialog.cancel();
         } 
      
         catch (Exception e) {
         
         }
       }
     });
  }
    
 
  //------------------------------------------------------------------------
  // لمعرفة متى ستتم الإجابة على طلب التحميل
  //------------------------------------------------------------------------
@Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	  // Only code 0, used by the download button, is handled; other codes are ignored.
	  if (requestCode==0) {
	  if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
		  // Repeats the download click now that the permission has been granted.
		  button2d.performClick();
	}else {
		Toast.makeText(this,"يحب اعطاء السماحية للوصول لكرت الذاكرة حتى تتكمن من تحميل الحلقات",Toast.LENGTH_SHORT).show();
	}
}
	        
  }
  
  
  
  /**
   * Adding the separator stops a sibling folder with a longer name from passing the prefix test.
   * For example, "/sdcard/ab/x" starts with "/sdcard/a" but not with "/sdcard/a/". An IOException
   * from canonicalization falls into the caller's catch-all, which ends the click silently.
   */
  private static boolean isInsideFolder(File base, File file) throws IOException {
	  String basePath = base.getCanonicalPath();
	  String filePath = file.getCanonicalPath();
	  return filePath.startsWith(basePath + File.separator);
  }
  
	//-----------------------------------------------------------------------------
	// for image url
	class imageTask extends AsyncTask<String, Void, String> {
	  
	  /**
	   * Decoded in the background and set on the view in onPostExecute; it stays null if the
	   * thumbnail fetch fails.
	   */
	  Bitmap realImage;
	  
	  @Override
	  protected String doInBackground(String... urls) {
	  	String page="";
	  	try {
	  	  // Any failure to load the page returns the sentinel string, so no buttons are shown.
	  	  page =  HttpClass.data("https://drive.google.com/file/d/"+MainActivity.video_id+"/view?export=download");  
	  	
	  		//---------------------------- thumbnail image---------------------------------------------------
	  		
	  		try {
	  			  // The marker searched for is 29 characters long, so start1 + 29 is the first
	  			  // character of the content value. The text up to the first "=" is kept, and
	  			  // "=w300" is appended.
	  			  int start1 = page.indexOf("property=\"og:image\" content=\"");
	  		    String thumbnail_url = page.substring(start1 + 29);
	  		    int end1 = thumbnail_url.indexOf("=");
	  		    thumbnail_url = (String) thumbnail_url.subSequence(0, end1);
	  			 URL image1_url = new URL(thumbnail_url+"=w300");
	  			    InputStream is = image1_url.openConnection().getInputStream();  
	  			    // Errors here are caught inside, so a missing thumbnail does not stop the link
	  			    // extraction below.
	  			    realImage = BitmapFactory.decodeStream(is);
	  			    is.close();
	  		  }
	  	      catch (Exception e) {
	  	      }
	  		//---------------------------- end thumbnail image---------------------------------------------------
	  		
	   
	  		//---------------------------- Link mp4 itag=18---------------------------------------------------
	  		try {
	  			
	  		int start = page.indexOf(",itag\\u003d18");
	  		// No match jumps to the catch below, which returns the sentinel instead of cutting at
	  		// -1.
	  		if (start < 0) throw new Exception();
	  		String tab_mp4 = page.substring(start + 1);
	  		int end = tab_mp4.indexOf(",");
	  		tab_mp4 = (String) tab_mp4.subSequence(0, end);
	  		tab_mp4 = tab_mp4.replace("\\u003d", "=");
	  		tab_mp4 = tab_mp4.replace("\\u0026", "&");
	  		tab_mp4 = tab_mp4.replace("%2F", "/");
	  		tab_mp4 = tab_mp4.replace("%3A", ":");
	  		tab_mp4 = tab_mp4.replace("%3F", "?");
	  		tab_mp4 = tab_mp4.replace("%3D", "=");
	  		tab_mp4 = tab_mp4.replace("%26", "&");
	  		tab_mp4 = tab_mp4.replace("%2C", ",");
	  		int http_start = tab_mp4.indexOf("http");
	  		streamUrl = tab_mp4.substring(http_start);
	  		
	  		
	  		return streamUrl;
	  		
	   
	  		}
	  		
	  		catch (Exception e) {
	  			// This sentinel tells onPostExecute that no link was found.
	  			return "kkkkkkkkkk";
	  		}
	  		//---------------------------- end link mp4 itag=18---------------------------------------------------
	  		
	  	} 
	  	catch (Exception e) {
	  		return "kkkkkkkkkk";
	  	}
	  
	  }
	  
	  

	  @Override
	  protected void onPostExecute(String result) {
	  
	  		try {

	  			// The sentinel literal is compared by reference with the same literal returned
	  			// above. On failure the spinner keeps showing and the buttons stay hidden.
	  			if (result != "kkkkkkkkkk") {

	  				ProgressBar0.setVisibility(View.GONE);
	  				button_w1.setVisibility(View.VISIBLE);
	  				button2d.setVisibility(View.VISIBLE);
	  				quality3_image.setImageBitmap(realImage);

	  			}
	  			

	  		} catch (Exception e) {
	  	
	  		}

	  	    }
	  	
	  	   }
	  
	  
	//------------------------------------------------------------------
	//لتحميل الحلقة
	//------------------
		 private class DownloadFile extends AsyncTask<String, Integer, String>{
			  @Override
			  protected String doInBackground(String... sUrl) {
			    try {
			         // url_file holds the streamUrl copied when the download button was clicked.
			         URL url = new URL(url_file);
			        
			         URLConnection connection = url.openConnection();
			         connection.connect();
			         // lengthOfFile is used for calculating download progress
			         int lengthOfFile = connection.getContentLength();

			         //  input stream to read file - with 8k buffer
			         InputStream input = new BufferedInputStream(url.openStream(), 8192);

			         // Output stream for writing in file
			       
			         OutputStream output = new FileOutputStream(path+name_file+".mp4");
			      
			         // The file is copied 1 KB at a time through the 8 KB buffered stream.
			         byte data[] = new byte[1024];

			         long total = 0;
			         int count;
			         while ((count = input.read(data)) != -1) {
			           // Stops copying once Cancel has dismissed the dialog.
			           if (!mProgressDialog.isShowing()) {
			                break;
			            }

			           // total is a long, so total * 100 cannot overflow for large files. For
			           // example, 512000 of 1024000 bytes gives 50. When the length is unknown,
			           // getContentLength returns -1 and no percentage is published during the
			           // copy.
			           total += count;

			           // publishing progress update on UI thread
			           if (lengthOfFile > 0) publishProgress((int) ((total * 100) / lengthOfFile));

			           // writing data to file
			           output.write(data, 0, count);
			         }
			         // count is -1 only when the loop reached the end of the stream, not after a
			         // cancel break, so this marks the download complete even when the length was
			         // unknown.
			         if (count == -1) publishProgress(100);

			         //  flushing output
			         output.flush();

			         // closing streams
			         output.close();
			         input.close();

			  } 
			  catch (Exception e) {

			}
			    
			    // Errors are swallowed; a progress value below 100 is how onPostExecute learns
			    // that the download failed.
			    return null;
			  }
			  
			  @Override
			  protected void onPreExecute() {
			    super.onPreExecute();
			    	mProgressDialog.show();
			    	// Resets the bar so that a previous run's 100 is not read as success for this
			    	// one.
			    	mProgressDialog.setProgress(0);
			  }
			  
			  
			  @Override
			  protected void onPostExecute(String unused) {
				  
				  
				  try {
					  	// The dialog keeps its progress value after dismiss, so the check below
					  	// still works.
					  	mProgressDialog.dismiss();
					    
					    //------------------------
					    //-- لإظهار رسالة تم التحميل
					    //------------------------
					  	if (mProgressDialog.getProgress() >99) {
					  		
					  		// A true flag means Cancel was not pressed.
					  		if(downloadstatus){
					  		 Toast toast5=Toast.makeText(getApplicationContext()," تم تحميل  \" "+name_file+" \"  بنجاح ", Toast.LENGTH_LONG);
								 // Relies on the toast's default view being a LinearLayout with a
								 // TextView as its first child; any exception lands in the outer
								 // catch.
								 TextView toastTV5 = (TextView) ((LinearLayout) toast5.getView()).getChildAt(0);
								 toastTV5.setTextSize(22.0f);
								 toastTV5.setGravity(Gravity.CENTER);
								 toast5.show();
								 
								  	 //----------------------------------------
								  	       //------لإعطاء المستخدم خيار تشغيل الحلقة
								  	 //----------------------------------------

								  	 ContextThemeWrapper themedContext;
								  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								  			themedContext = new ContextThemeWrapper(
								  					Q_drive.this,
								  					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
								  		} else {
								  			themedContext = new ContextThemeWrapper(
								  					Q_drive.this,
								  					android.R.style.Theme_Light_Panel);
								  		}
								  	 AlertDialog.Builder adb    = new AlertDialog.Builder(themedContext);
										 adb.setTitle(name_file);
										 adb.setMessage("هل تريد تشغيل الحلقة ؟");
									        // "Not now" only closes the dialog.
									        adb.setNegativeButton("ليس الأن" ,new Dialog.OnClickListener(){
									            public void onClick(DialogInterface dialog, int which) {
									            }
									           });
									        adb.setPositiveButton("تشغيل الحلقة", new Dialog.OnClickListener(){        
									        	        public void onClick(DialogInterface dialog, int which) {
									        	        	try {
															    String movieurl = Environment.getExternalStorageDirectory() + "/مسلسليتو/"+name_file+".mp4";
															    Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
															    intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)), "video/*");
															    startActivity(intentToPlayVideo);
															  } catch (Exception e) {
														  }	
									        	        }});
									        	        adb.setIcon(R.drawable.promo);
									        	        adb.show();
								  	 
								
					  	}
					  	else {
							// Reached when Cancel was pressed after the last bytes arrived; the
							// file is removed even though it is complete.
							File f1 = new File(path+name_file+".mp4");
							f1.delete();
							f1.deleteOnExit();
					  	}
					  	}
					  	else {
					  	
								 //------------------------
								 //-- لإظهار رسالة حدوث خطأ أثناء التنزيل
								 //------------------------
					  		if(downloadstatus){
								 Toast toast5=Toast.makeText(getApplicationContext(),"حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG);
								 TextView toastTV5 = (TextView) ((LinearLayout) toast5.getView()).getChildAt(0);
								 toastTV5.setTextSize(22.0f);
								 toastTV5.setGravity(Gravity.CENTER);
								 toast5.show();}
							  		         		
							File f1 = new File(path+name_file+".mp4");
							f1.delete();
							f1.deleteOnExit();
						}
						
					    
				} 
					  
		 catch (Exception e) {
					  } 
			  }
			  
			  @Override
			    protected void onProgressUpdate(Integer... progress) {
			     // Runs on the UI thread with each value passed to publishProgress.
			     super.onProgressUpdate(progress);
			     // setting progress percentage
			  mProgressDialog.setProgress(progress[0]);
			   }
			  
			 }
}
