/*
 * Shows quality choices and a download option for the video whose id and name come from
 * MainActivity's static fields. onCreate hides every button and starts imageTask, which fetches
 * the embed page in the background and cuts out a preview image URL, a key, and one file URL per
 * quality label. Its onPostExecute shows the image and starts get_token, which fetches a second
 * page, cuts out a token, appends it to each found URL and reveals the matching buttons and the
 * download button. Quality buttons pass a URL to V1 through MainActivity.video_id. The download
 * button picks one URL and runs DownloadFile, which writes under /sdcard and feeds the shared
 * mProgressDialog; the steps pass data only through the activity's fields, so they must run in
 * this order.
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

public class Q_the extends Activity {
	/**
	 * Each of these four first holds the whole embed page, then the file URL cut from it for its
	 * label, or an empty string when that label is absent; get_token later appends the token
	 * query. A length above 5 counts as found.
	 */
	String url240p;
	String url360p;
	String url480p;
	String url720p;

	/**
	 * Holds three values in turn: the embed page, then the key cut from it for the second request,
	 * then the token cut from the second page.
	 */
	String verifyToken;

	private Button button0;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;

	private ProgressDialog mProgressDialog;
	private TextView quality_textView1;
	private ProgressBar ProgressBar0;
	private ImageView dail_image;

	/**
	 * Set by the download button before targetFile or DownloadFile runs; targetFile needs both
	 * path and name_file to be set first.
	 */
	String url_file;
	String name_file;
	String path;

	/**
	 * Cleared by the dialog's Cancel button so that DownloadFile.onPostExecute deletes the file
	 * instead of reporting success.
	 */
	boolean downloadstatus = true;

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

	public void onCreate(final Bundle SavedInstanceState) {
		super.onCreate(SavedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tune);
		quality_textView1 = (TextView) findViewById(R.id.quality_textView1);
		quality_textView1.setText(MainActivity.video_name);
		ProgressBar0 = (ProgressBar) findViewById(R.id.ProgressBar0);

		// All quality buttons start hidden; get_token reveals only those whose URL was found.
		button0 = (Button) findViewById(R.id.button0);
		button0.setText("240p");
		button0.setVisibility(Button.GONE);
		button1 = (Button) findViewById(R.id.button1);
		button1.setText("360p");
		button1.setVisibility(Button.GONE);
		button2 = (Button) findViewById(R.id.button2);
		button2.setText("480p");
		button2.setVisibility(Button.GONE);
		button3 = (Button) findViewById(R.id.button3);
		button3.setText("720p");
		button3.setVisibility(Button.GONE);

		// Each quality button overwrites MainActivity.video_id, which imageTask read as the page
		// id, with the chosen stream URL, then starts V1 and closes this activity.
		button0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.video_id = url240p;
				Intent intent = new Intent(Q_the.this,
						V1.class);
				startActivity(intent);
				finish();
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.video_id = url360p;
				Intent intent = new Intent(Q_the.this,
						V1.class);
				startActivity(intent);
				finish();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.video_id = url480p;
				Intent intent = new Intent(Q_the.this,
						V1.class);
				startActivity(intent);
				finish();
			}
		});
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.video_id = url720p;
				Intent intent = new Intent(Q_the.this,
						V1.class);
				startActivity(intent);
				finish();
			}
		});
		dail_image = (ImageView) findViewById(R.id.dail_image);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The preview image is sized to a quarter of the screen height; on a 1920 px tall display
		// it gets 480 px, with 15 px side and 10 px top and bottom margins.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		LinearLayout.LayoutParams myOwnLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height / 4);
		myOwnLayout.setMargins(15, 10, 15, 10);
		dail_image.setLayoutParams(myOwnLayout);
		// Starts the chain imageTask then get_token, which fills the URL fields and reveals the
		// buttons.
		new imageTask().execute(new String[] {});

		button4 = (Button) findViewById(R.id.button4);
		button4.setText("تحميل الفيديو");
		button4.setVisibility(Button.GONE);
		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From Android M the storage permission is checked at run time. If it is missing,
				// the request's result handler clicks this button again once it is granted. Older
				// versions run the same steps without the check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						try {
							// Order of preference is 360p, 240p, 480p, 720p; the first URL longer
							// than 5 characters wins. If none qualifies, url_file keeps whatever
							// it held before.
							if (url360p.length() > 5)
								url_file = url360p;
							else if (url240p.length() > 5)
								url_file = url240p;
							else if (url480p.length() > 5)
								url_file = url480p;
							else if (url720p.length() > 5)
								url_file = url720p;
							name_file = MainActivity.video_name;
							// path ends with a separator because targetFile appends the name
							// directly to it.
							path = "/sdcard/" + "مسلسليتو" + "/";
							// targetFile throws when the name resolves outside the folder; the
							// surrounding catch then ends the click with no visible effect.
							File file = targetFile();
							// A missing file downloads at once; an existing one opens a dialog
							// offering to download again or play the saved copy.
							if (file.exists() == false) {
								downloadstatus = true;
								File dir = new File(path);
								// The folder must exist before FileOutputStream opens the target
								// inside it.
								dir.mkdirs();
								mProgressDialog.setMessage(" جار تحميل  : "
										+ name_file);
								// The dialog must be showing before the task starts, since the
								// copy loop only continues while isShowing is true; onPreExecute
								// shows it again and resets progress to 0.
								mProgressDialog.show();
								new DownloadFile().execute(new String[] { "" });
							} else {

								ContextThemeWrapper rtl;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
									rtl = new ContextThemeWrapper(
											Q_the.this,
											android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
								else

									rtl = new ContextThemeWrapper(
											Q_the.this,
											android.R.style.Theme_Light_Panel);
								AlertDialog.Builder adb = new AlertDialog.Builder(
										rtl);

								adb.setTitle(name_file);
								adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
								// Downloading again opens the same target with FileOutputStream,
								// which replaces the saved copy.
								adb.setNegativeButton("تحميل الحلقة",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int arg1) {
												try {
													downloadstatus = true;
													File dir = new File(path);
													dir.mkdirs();
													mProgressDialog
															.setMessage(" جار تحميل  : "
																	+ name_file);
													mProgressDialog.show();
													new DownloadFile().execute(new String[] { "" });

												} catch (Exception e) {
												}

											}
										});
								adb.setPositiveButton("تشغيل الحلقة",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int arg1) {
												try {
													String movieurl = Environment
															.getExternalStorageDirectory()
															+ "/"
															+ "مسلسليتو"
															+ "/"
															+ name_file
															+ ".mp4";
													Intent intentToPlayVideo = new Intent(
															Intent.ACTION_VIEW);
													Uri mUri = Uri
															.fromFile(new File(movieurl));
													intentToPlayVideo
															.setDataAndType(
																	mUri,
																	"video/*");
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
						// Request code 0 is the one onRequestPermissionsResult checks.
						requestPermissions(
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								0);
					}
				} else {
					// Same selection, existence check and dialog as the branch above, minus the
					// permission check; a change to one branch must be repeated in the other.
					try {
						if (url360p.length() > 5)
							url_file = url360p;
						else if (url240p.length() > 5)
							url_file = url240p;
						else if (url480p.length() > 5)
							url_file = url480p;
						else if (url720p.length() > 5)
							url_file = url720p;
						name_file = MainActivity.video_name;
						path = "/sdcard/" + "مسلسليتو" + "/";
						File file = targetFile();
						if (file.exists() == false) {
							downloadstatus = true;
							File dir = new File(path);
							dir.mkdirs();
							mProgressDialog.setMessage(" جار تحميل  : "
									+ name_file);
							mProgressDialog.show();
							new DownloadFile().execute(new String[] { "" });
						} else {

							ContextThemeWrapper rtl;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								rtl = new ContextThemeWrapper(
										Q_the.this,
										android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
							else

								rtl = new ContextThemeWrapper(
										Q_the.this,
										android.R.style.Theme_Light_Panel);
							AlertDialog.Builder adb = new AlertDialog.Builder(
									rtl);

							adb.setTitle(name_file);
							adb.setMessage("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى");
							adb.setNegativeButton("تحميل الحلقة",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int arg1) {
											try {
												downloadstatus = true;
												File dir = new File(path);
												dir.mkdirs();
												mProgressDialog
														.setMessage(" جار تحميل  : "
																+ name_file);
												mProgressDialog.show();
												new DownloadFile().execute(new String[] { "" });

											} catch (Exception e) {
											}

										}
									});
							adb.setPositiveButton("تشغيل الحلقة",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int arg1) {
											try {
												String movieurl = Environment
														.getExternalStorageDirectory()
														+ "/"
														+ "مسلسليتو"
														+ "/"
														+ name_file + ".mp4";
												Intent intentToPlayVideo = new Intent(
														Intent.ACTION_VIEW);
												Uri mUri = Uri.fromFile(new File(movieurl));
												intentToPlayVideo.setDataAndType(
														mUri, "video/*");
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
		// Created here, before any click can reach the download handler. Button4 is hidden until
		// get_token finishes, and performClick only follows a permission result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mProgressDialog = new ProgressDialog(new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light_Dialog));
		else
			mProgressDialog = new ProgressDialog(this);
		// A determinate 0–100 bar that can't be dismissed by back or outside taps, so only the
		// Cancel button closes it early.
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		// Cancel clears downloadstatus and deletes the partial file. Hiding the dialog makes the
		// copy loop stop after its current chunk, and onPostExecute then sees the cleared flag.
		mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					downloadstatus = false;
					File file = targetFile();
					file.delete();
					file.deleteOnExit();
					mProgressDialog.cancel();
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Joins path, name_file and ".mp4" and compares canonical paths. With path "/sdcard/d/" and
	 * name "ep1" the result is "/sdcard/d/ep1.mp4", which passes; a name such as "../ep1" resolves
	 * into the parent folder and is rejected with IOException.
	 */
	private File targetFile() throws IOException {
		File dir = new File(path);
		File file = new File(path + name_file + ".mp4");
		String base = dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base))
			throw new IOException("Invalid file name: " + name_file);
		return file;
	}

	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 0) {
			// an interrupted request delivers empty results
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// With the permission now held, clicking again runs the download choice that was
				// interrupted.
				button4.performClick();
			} else {
				Toast.makeText(
						this,
						"يحب اعطاء السماحية للوصول لكرت الذاكرة حتى تتكمن من تحميل الحلقات",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches the embed page, loads the preview bitmap and parses the quality URLs and key off the
	 * UI thread. It returns the image URL, or a sentinel string when any step outside the inner
	 * catches fails.
	 */
	class imageTask extends AsyncTask<String, Void, String> {
		Bitmap realImage;

		protected String doInBackground(String... urls) {
			String returnData;
			try {
				String page = HttpClass.data("http://thevideo.me/embed-"
						+ MainActivity.video_id + ".html");
				// All five fields are seeded with the full page so each parser below cuts its own
				// copy.
				url720p = page;
				url480p = page;
				url360p = page;
				url240p = page;
				verifyToken = page;
				// 9 is the length of "image : '"; the URL runs up to the next "',". If that end
				// marker is missing, subSequence gets -1 and throws, which leads to the sentinel.
				int Start0 = page.indexOf("image : '");
				page = page.substring(Start0 + 9);
				int end0 = page.indexOf("',");
				String image_url = (String) page.subSequence(0, end0);
				URL url = new URL(image_url);
				URLConnection connection = url.openConnection();
				InputStream input = connection.getInputStream();
				realImage = BitmapFactory.decodeStream(input);
				input.close();

				try {
					// 14 is the length of "var mpri_Key='". This key is only used to build the
					// second request in get_token.
					int Start = verifyToken.indexOf("var mpri_Key='");
					verifyToken = verifyToken.substring(Start + 14);
					int end1 = verifyToken.indexOf("';");
					verifyToken = (String) verifyToken.subSequence(0, end1);
				} catch (Exception e) {
					// On failure the key is empty, and the second request is sent with nothing
					// appended.
					verifyToken = "";
				}

				if (url720p.contains("\"label\":\"720p\"")) {
					try {
						end0 = url720p.indexOf("\"label\":\"720p\"");
						url720p = url720p.substring(0, end0);
						Start0 = url720p.lastIndexOf("\"file\":\"");
						url720p = url720p.substring(Start0 + 8);
						end0 = url720p.indexOf("\",");
						url720p = (String) url720p.subSequence(0, end0);
					} catch (Exception e) {
						url720p = "";
					}
				} else
					url720p = "";

				// The other three labels are parsed the same way; any failure leaves that field
				// empty.
				try {
					if (url480p.contains("\"label\":\"480p\"")) {
						end0 = url480p.indexOf("\"label\":\"480p\"");
						url480p = url480p.substring(0, end0);
						Start0 = url480p.lastIndexOf("\"file\":\"");
						url480p = url480p.substring(Start0 + 8);
						end0 = url480p.indexOf("\",");
						url480p = (String) url480p.subSequence(0, end0);

					} else
						url480p = "";
				} catch (Exception e) {
					url480p = "";
				}
				try {
					if (url360p.contains("\"label\":\"360p\"")) {
						end0 = url360p.indexOf("\"label\":\"360p\"");
						url360p = url360p.substring(0, end0);
						Start0 = url360p.lastIndexOf("\"file\":\"");
						url360p = url360p.substring(Start0 + 8);
						end0 = url360p.indexOf("\",");
						url360p = (String) url360p.subSequence(0, end0);
					} else
						url360p = "";
				} catch (Exception e) {
					url360p = "";
				}
				try {
					if (url240p.contains("\"label\":\"240p\"")) {
						end0 = url240p.indexOf("\"label\":\"240p\"");
						url240p = url240p.substring(0, end0);
						Start0 = url240p.lastIndexOf("\"file\":\"");
						url240p = url240p.substring(Start0 + 8);
						end0 = url240p.indexOf("\",");
						url240p = (String) url240p.subSequence(0, end0);
					} else
						url240p = "";
				} catch (Exception e) {
					url240p = "";
				}

				// Success is signalled by returning the image URL; onPostExecute only compares it
				// against the sentinel.
				returnData = image_url;
			} catch (Exception e) {
				returnData = "kkkkkkkkkk";
			}
			return returnData;
		}

		protected void onPostExecute(String result) {
			try {
				// Identity comparison matches here because both sides are the same interned string
				// literal. On the sentinel, get_token never runs, so the quality and download buttons
				// stay hidden.
				if (result != "kkkkkkkkkk") {
					// Runs on the UI thread, so the bitmap decoded in the background can be shown
					// here before the token request starts.
					dail_image.setImageBitmap(realImage);
					new get_token().execute(new String[] {});
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Sends the second request, built from the key, and returns its text, or an empty string when
	 * the request throws.
	 */
	class get_token extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			String returnData = "";

			try {
				returnData = HttpClass.data("http://thevideo.me/jwv/"
						+ Q_the.this.verifyToken);
			} catch (Exception e) {
			}
			return returnData;
		}

		/**
		 * The token sits between "|jwConfig|" (10 characters) and the next "|". For
		 * "a|jwConfig|abc|b", cutting after the marker leaves "abc|b", and the next "|" ends the
		 * token, giving "abc".
		 */
		protected void onPostExecute(String result) {
			try {
				verifyToken = result;
				int Start = verifyToken.indexOf("|jwConfig|");
				verifyToken = verifyToken.substring(Start + 10);
				int end1 = verifyToken.indexOf("|");
				verifyToken = (String) verifyToken.subSequence(0, end1);
			} catch (Exception e) {
				verifyToken = "";
			}
			// With an empty token nothing is revealed; the progress bar keeps spinning and every
			// button stays hidden.
			if (verifyToken.length() > 0) {
				ProgressBar0.setVisibility(View.GONE);
				// The length check treats an empty field as absent. Only found URLs get the token
				// query and a visible button.
				if (url720p.length() > 5) {
					url720p += "?direct=false&ua=1&vt=" + verifyToken;
					button3.setVisibility(View.VISIBLE);
				}
				if (url480p.length() > 5) {
					url480p += "?direct=false&ua=1&vt=" + verifyToken;
					button2.setVisibility(View.VISIBLE);
				}
				if (url360p.length() > 5) {
					url360p += "?direct=false&ua=1&vt=" + verifyToken;
					button1.setVisibility(View.VISIBLE);
				}
				if (url240p.length() > 5) {
					url240p += "?direct=false&ua=1&vt=" + verifyToken;
					button0.setVisibility(View.VISIBLE);
				}
				// The download button appears whenever a token was found, even if no quality URL
				// was.
				button4.setVisibility(View.VISIBLE);
			}
		}
	}

	// وظيفة التحميل
	private class DownloadFile extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... sUrl) {
			try {
				URL url = new URL(url_file);
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int fileLength = connection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(targetFile());
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				// The loop ends at end of stream or once the dialog stops showing, which is what
				// Cancel does.
				while ((count = input.read(data)) != -1
						&& mProgressDialog.isShowing()) {
					total += count;
					// publishing the progress....
					if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
				// Reaching the end of the stream publishes 100 even when the length was unknown. A
				// loop ended by Cancel leaves count above -1, so 100 is not sent here.
				if (count == -1) publishProgress(100);
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Showing the dialog again and resetting progress to 0 clears the value left by a
			// previous download, which onPostExecute would otherwise read.
			mProgressDialog.show();
			mProgressDialog.setProgress(0);
		}

		@Override
		protected void onPostExecute(String unused) {
			try {
				mProgressDialog.dismiss();
				// Progress above 99 counts as a complete download. Anything less, including a
				// thrown exception or a cancel, goes to the failure branch.
				if (mProgressDialog.getProgress() > 99) {
					Toast toast;
					TextView toastTV;
					// A cleared flag here means Cancel came after the last chunk, so the finished
					// file is deleted without a message.
					if (downloadstatus) {
						toast = Toast
								.makeText(
										getApplicationContext(),
										" تم تحميل  \" " + name_file
												+ " \"  بنجاح ",
										Toast.LENGTH_LONG);
						// The toast's view is cast to a LinearLayout so its first child TextView
						// can be enlarged to 22 and centred.
						toastTV = (TextView) ((LinearLayout) toast.getView())
								.getChildAt(0);
						toastTV.setTextSize(22);
						toastTV.setGravity(Gravity.CENTER);
						toast.show();
						ContextThemeWrapper rtl;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							rtl = new ContextThemeWrapper(Q_the.this,
									android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						else

							rtl = new ContextThemeWrapper(Q_the.this,
									android.R.style.Theme_Light_Panel);

						AlertDialog.Builder adb = new AlertDialog.Builder(rtl);

						adb.setTitle(name_file);
						adb.setMessage("هل تريد تشغيل الحلقة ؟");
						// The negative button has an empty handler, so choosing it only closes the
						// dialog.
						adb.setNegativeButton("ليس الأن",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int arg1) {

									}
								});
						adb.setPositiveButton("تشغيل الحلقة",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int arg1) {
										try {
											String movieurl = Environment
													.getExternalStorageDirectory()
													+ "/"
													+ "مسلسليتو"
													+ "/"
													+ name_file + ".mp4";
											Intent intentToPlayVideo = new Intent(
													Intent.ACTION_VIEW);
											Uri mUri = Uri.fromFile(new File(movieurl));
											intentToPlayVideo.setDataAndType(
													mUri, "video/*");
											startActivity(intentToPlayVideo);
										} catch (Exception e) {
										}
									}
								});
						adb.setIcon(R.drawable.promo);
						adb.show();
					} else {
						File file = targetFile();
						file.delete();
						file.deleteOnExit();
					}
				} else {
					// The error toast is shown only if the user did not cancel. The partial file
					// is deleted either way.
					if (downloadstatus) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG);

						TextView toastTV = (TextView) ((LinearLayout) toast
								.getView()).getChildAt(0);
						toastTV.setTextSize(22);
						toastTV.setGravity(Gravity.CENTER);
						toast.show();
					}
					File file = targetFile();
					file.delete();
					file.deleteOnExit();
				}

			} catch (Exception e) {
			}
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Runs on the UI thread, so the dialog can be updated from values published by the
			// background loop.
			mProgressDialog.setProgress(progress[0]);
		}

	}

}
