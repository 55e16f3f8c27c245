/*
 * Runs the app's home screen for browsing a remote catalogue of series. It fetches catalogue text
 * from the server, shows category and series grids, a search and favourites list, then each
 * series' episode list, and sends a tapped episode to a player activity chosen by the form of its
 * id. The screens are views in one layout whose visibility is toggled, and the back key walks them
 * in reverse using the same visibility checks plus the mode, Search_mode and list2_from_list3
 * flags. AsyncTask subclasses do the network work, and their onPostExecute fills the static arrays
 * (name_app, order_app, order_app2, ids, name) that the click handlers read, so no grid is usable
 * until get_name_app has finished. Favourites and watched marks live in the "new_m" shared
 * preferences, and a download task writes an install file while a progress dialog shows its
 * progress.
 */
package elrero.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class MainActivity extends Activity {
	/**
	 * Compared in get_name_app with the integer at name_app[2]; a larger server value brings up
	 * the update dialog instead of the home screen.
	 */
	int versionCode = 7;

	/**
	 * Image loading listener that fades an image in the first time its address finishes loading
	 * and shows it directly on later loads.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance and the loader threads share it.
		 * Entries are never removed, so each address fades in at most once while the class stays
		 * loaded.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load passes null and is skipped without recording the address, so that
			// address can still fade in on a later successful load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fade lasts 500 milliseconds, and the address is recorded only after the
					// animation starts.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Banner ad shown on the episode screen; adView2 is the native ad shown under the series
	 * grids.
	 */
	AdView adView;
	/**
	 * The progress dialog's Cancel button clears this, and both places that start a download reset
	 * it to true. DownloadFile.onPostExecute reads it to tell a user stop apart from a failed
	 * transfer.
	 */
	boolean downloadstatus = true;
	private EasyTracker easyTracker = null;

	private ImageView E_image, img_ad_jalaloo;
	private TextView Name_e;
	private EditText text_info;
	private ImageLoadingListener animateFirstDisplayListener;

	private ImageView chat, story, mail, favorite, twitter, facebook,
			instagram, youtube, tele, share, new1, favorite1, splash;

	private LinearLayout loading3, LinearLayout_Social_media, LinearLayout_E;

	/**
	 * Screen size in pixels, read once in onCreate; most view sizes and margins below are
	 * fractions of these.
	 */
	private int height, width;
	/**
	 * Held statically, so the values are shared by every instance of the activity. List_Episodes
	 * is the id put into the episode list request, file_number is the selected series index as
	 * text, and name_to_save is a watched-mark key.
	 */
	public static String List_Episodes, video_name, name_to_save, file_number, text_story;
	/**
	 * ids and name are parallel arrays filled by Episodes_Task: row i of the episode list has
	 * label name[i] and target ids[i]. name_app, order_app and order_app2 are the three catalogue
	 * blocks filled by get_name_app.
	 */
	public static String[] ids, name, name_app, order_app, order_app2;
	/**
	 * News lines from get_new_text; each is expected to hold "Go" followed by a series index.
	 */
	String[] new_list_items;

	private NativeExpressAdView adView2;
	/**
	 * pos maps a cell of the series grid list2 to a name_app index; pos_kooriii maps a cell of the
	 * sub-category grid list3 to an order_app2 line.
	 */
	public static int[] pos, pos_kooriii;
	private GridView list2, list3;
	/**
	 * Series index that get_name_app opens directly when go_num is set.
	 */
	int go_series = 0;
	private ListView listView_E, listView1, text_new;
	private GridView list1;
	private SearchView SearchView1;
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * options is for series posters, with placeholders and square corners; options2 rounds corners
	 * by a twelfth of the width; options3 has no displayer and is used for the banner image.
	 */
	DisplayImageOptions options, options2, options3;
	/**
	 * Maps each row of listView1 to a name_app index; both search results and favourites fill it.
	 */
	int[] listed_series;
	String back_name = "";

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The two window flags are separate bits, so adding them gives the same value as a bitwise
		// or.
		getWindow()
				.addFlags(
						android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
								+ android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		animateFirstDisplayListener = new AnimateFirstDisplayListener();
		// None of these option sets caches in memory or on disk, so each display through them
		// fetches the image again, whatever the loader defaults are.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.ic_stub)
				// resource or drawable
				.showImageOnFail(R.drawable.ic_stub)
				// resource or drawable
				.cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(false)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// Corner radius is a twelfth of the screen width, for example 60 pixels on a
		// 720-pixel-wide screen.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.ic_empty)
				// resource or drawable
				.showImageOnFail(R.drawable.ic_empty)
				// resource or drawable
				.cacheInMemory(false).cacheOnDisk(false).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(width / 12)).build();
		options3 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.ic_empty)
				// resource or drawable
				.showImageOnFail(R.drawable.ic_empty)
				// resource or drawable
				.cacheInMemory(false).cacheOnDisk(false).considerExifParams(true)
				.build();
		// Typefaces are loaded from assets into static fields; tf is applied to series titles that
		// contain Arabic letters.
		tf = Typeface.createFromAsset(getAssets(), "bo.ttf");
		tf2 = Typeface.createFromAsset(getAssets(), "Lo.otf");
		tf3 = Typeface.createFromAsset(getAssets(), "BR.TTF");
		tf4 = Typeface.createFromAsset(getAssets(), "wi.otf");

		// The shared loader is initialised once with memory and disk caching as defaults; the
		// option sets above override them wherever they are passed to displayImage.
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions displayimageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(
				displayimageOptions).build();
		ImageLoader.getInstance().init(config);
		// Closing an interstitial immediately requests the next one, so one is usually ready for
		// the next series tap. Taps show it only when isLoaded reports true.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();

		easyTracker = EasyTracker.getInstance(this);
		// Tapping the splash image hides it; the push message handling near the end of onCreate
		// also taps it in code.
		splash = (ImageView) findViewById(R.id.sp1);
		splash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				splash.setVisibility(View.GONE);
			}
		});
		SearchView1 = (SearchView) findViewById(R.id.SearchView1);

		LayoutParams layoutparams1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Top margin of 10% of the screen height, for example 128 pixels at a 1280-pixel height.
		// Name_e uses the same margin, so the title takes the search box's place on the episode
		// screen.
		layoutparams1.setMargins(0, height * 10 / 100, 0, 0);
		SearchView1.setLayoutParams(layoutparams1);
		SearchView1.setQueryHint("  البحث عن مسلسل");
		SearchView1.onActionViewExpanded();
		SearchView1.setVisibility(View.GONE);
		// The query text view is found through its platform resource name so that its text can be
		// turned white.
		int id = SearchView1.getContext()
				.getResources()
				.getIdentifier("android:id/search_src_text", null,
						null);
		TextView textView = (TextView) SearchView1.findViewById(id);
		textView.setTextColor(Color.WHITE);

		// Shared results list for search and favourites, placed between the search box and the
		// native ad.
		listView1 = (ListView) findViewById(R.id.listViewSearch);
		LayoutParams layoutparams44 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutparams44.addRule(RelativeLayout.BELOW, R.id.SearchView1);
		layoutparams44.addRule(RelativeLayout.ABOVE, R.id.adView2);
		listView1.setLayoutParams(layoutparams44);
		listView1.setVisibility(View.GONE);
		// Opens a series from search or favourites. Search_mode is set so the back key returns to
		// the home grid rather than to list2, and the title is the part of the name_app entry
		// before the first "-".
		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				listView1.setVisibility(View.GONE);
				// listed_series was filled by the last search or favourites tap, so position
				// indexes the rows of the adapter now shown.
				file_number = "" + listed_series[position];
				Search_mode = true;
				// "a" selects the whole-series episode list; the parts branch of the episode click
				// sets "b".
				Ajzaa = "a";
				List_Episodes = file_number;
				loading3.setVisibility(View.VISIBLE);
				listView_E.smoothScrollToPosition(0);
				// Star state is per series, stored as the boolean key "M_" plus the series index
				// in the "new_m" preferences.
				SharedPreferences settings = getSharedPreferences("new_m",
						MODE_PRIVATE);
				boolean starred = settings.getBoolean("M_" + file_number, false);
				if (starred) {
					favorite.setImageResource(R.drawable.star2);
				} else {
					favorite.setImageResource(R.drawable.star1);
				}
				Name_e.setText(name_app[listed_series[position]].split("-")[0]);
				if (isProbablyArabic(name_app[listed_series[position]].split("-")[0])) {
					Name_e.setTypeface(tf);
				} else {
					Name_e.setTypeface(null);
				}
				SearchView1.setVisibility(View.GONE);
				favorite1.setVisibility(View.GONE);
				list1.setVisibility(View.GONE);
				img_ad_jalaloo.setVisibility(View.GONE);
				list2.setVisibility(View.GONE);
				list3.setVisibility(View.GONE);
				Name_e.setVisibility(View.VISIBLE);
				E_image.setVisibility(View.VISIBLE);
				adView2.setVisibility(View.GONE);
				// The poster address is a fixed base followed by the series index.
				imageLoader.displayImage(
						"http://series.example/r/e" + file_number, E_image,
						options, animateFirstDisplayListener);
				// Cleared so the previous series' story is not carried over; Episodes_Task also
				// clears the text view.
				text_story = "";
				// Started after Name_e is made visible, because Episodes_Task only fills the list
				// while that view is visible.
				new Episodes_Task().execute();
			}
		});
		SearchView1.setOnQueryTextListener(new OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Searching starts at the third character, so a two-letter query hides the list.
				// Entries from index 8 onward are searched, because indexes 1 to 7 hold the
				// banner, version, update and share values read elsewhere in this class. Matching
				// uses case-sensitive String.contains on the part before the first "-".
				if (newText.length() > 2) {
					ArrayList<Integer> matches = new ArrayList<Integer>();
					for (int i = 8; i < name_app.length; i++) {
						if (name_app[i].split("-")[0].contains(newText)) {
							matches.add(i);
						}
					}
					if (matches.size() > 0) {
						listView1.setVisibility(View.VISIBLE);
						// Copies the matches into listed_series so the row click handler can map a
						// row back to its name_app index.
						listed_series = new int[matches.size()];
						for (int i = 0; i < listed_series.length; i++) {
							listed_series[i] = matches.get(i);
						}
						ListSearch adapter = new ListSearch(listed_series, MainActivity.this);
						listView1.setAdapter(adapter);
					} else {
						listView1.setVisibility(View.GONE);
					}
				} else {
					listView1.setVisibility(View.GONE);
				}
				// Returning false leaves the default query handling to the SearchView.
				return false;
			}
		});
		img_ad_jalaloo = (ImageView) findViewById(R.id.img_ad_jalaloo);
		// The banner is full width and a seventh of the screen height, and sits above the social
		// media bar.
		LayoutParams layoutparams00 = new LayoutParams(width, height / 7);
		layoutparams00.setMargins(20, 10, 20, 0);
		layoutparams00.addRule(RelativeLayout.ABOVE,
				R.id.LinearLayout_Social_media);
		img_ad_jalaloo.setLayoutParams(layoutparams00);
		img_ad_jalaloo.setVisibility(View.GONE);
		img_ad_jalaloo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// name_app[1] holds the banner action with one leading character, which is
				// dropped. The prefix selects what happens: download the file at name_app[5] named
				// name_app[6], show a toast, open a store page, or open an address. For example,
				// "xtext:Hello" gives the action "text:Hello", and the toast shows "Hello".
				String action = name_app[1].substring(1);
				if (action.startsWith("Download_apk")) {
					try {
						url_file = name_app[5];
						name_file = name_app[6];
						// Download directory on external storage, created if missing before
						// DownloadFile writes path + name_file + ".apk".
						path = "/sdcard/مسلسليتو/";
						downloadstatus = true;
						File Directory = new File(path);
						Directory.mkdirs();
						mProgressDialog.setMessage(" جار تحميل  : "
								+ name_file);
						// The dialog must be showing before the task starts, because DownloadFile
						// stops its read loop as soon as the dialog is not showing.
						mProgressDialog.show();
						new DownloadFile().execute("");
					} catch (Exception e) {
					}
				} else if (action.startsWith("text:")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							action.replace("text:", ""),
							Toast.LENGTH_LONG);
					// The toast is styled by taking its default view as a LinearLayout whose first
					// child is the message TextView; every styled toast in this class uses the
					// same pattern.
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(26);
					toastTV.setTextColor(Color.parseColor("#ff46a1"));
					toastTV.setGravity(Gravity.CENTER);
					toast.show();
				} else if (action.startsWith("market:")) {
					try {
						// The intent is pinned to the store package. If no activity handles it,
						// the exception is swallowed and the toast after it is skipped.
						Uri uri = Uri.parse("market://details?id="
								+ action.replace("market:", ""));
						Intent goToMarket = new Intent(Intent.ACTION_VIEW,
								uri);
						goToMarket
								.setPackage("com.android.vending");
						startActivity(goToMarket);
						Toast toast = Toast.makeText(getApplicationContext(),
								"الرجاء تحميل التطبيق وتقيمه بـ 5 نجوم",
								Toast.LENGTH_LONG);
						LinearLayout toastLayout = (LinearLayout) toast
								.getView();
						TextView toastTV = (TextView) toastLayout.getChildAt(0);
						toastTV.setTextSize(26);
						toastTV.setTextColor(Color.parseColor("#ff46a1"));
						toastTV.setGravity(Gravity.CENTER);
						toast.show();
					} catch (ActivityNotFoundException anfe) {
					}
				} else if (action.startsWith("url:")) {
					try {
						Uri uri = Uri.parse(action.replace("url:", ""));
						Intent intent = new Intent(Intent.ACTION_VIEW,
								uri);
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
					}
				}
			}
		});
		// Home grid of categories built from order_app, placed between the search box and the
		// banner.
		list1 = (GridView) findViewById(R.id.list1);
		LayoutParams layoutparams2 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutparams2.addRule(RelativeLayout.BELOW, R.id.SearchView1);
		layoutparams2.addRule(RelativeLayout.ABOVE, R.id.img_ad_jalaloo);
		list1.setLayoutParams(layoutparams2);
		list1.setVisibility(View.GONE);
		list1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each order_app line has the form "label-rest". If rest contains "order", the
				// comma list after that word indexes order_app2 and the sub-category grid list3 is
				// shown; otherwise the comma list holds series indices for list2. For example,
				// "X-order3,5" gives pos_kooriii {3, 5}, and "Y-12,40" gives pos {12, 40}.
				if (order_app[position].split("-")[1].contains("order")) {
					String o = order_app[position].split("-")[1].replace(
							"order", "");
					int[] image_src3 = new int[o.split(",").length];
					for (int i = 0; i < image_src3.length; i++) {
						// Every list item must be a plain integer, because Integer.valueOf throws
						// on anything else.
						image_src3[i] = Integer.valueOf(o.split(",")[i]);
					}
					pos_kooriii = image_src3;
					ListAdapter3 adapter = new ListAdapter3(width, image_src3,
							MainActivity.this);
					list3.setAdapter(adapter);
					list1.setVisibility(View.GONE);
					img_ad_jalaloo.setVisibility(View.GONE);
					LinearLayout_Social_media.setVisibility(View.GONE);
					adView2.setVisibility(View.VISIBLE);
					list3.setVisibility(View.VISIBLE);
					list2_from_list3 = true;
				} else {
					int[] image_src2 = new int[order_app[position].split("-")[1]
							.split(",").length];
					for (int i = 0; i < image_src2.length; i++) {
						image_src2[i] = Integer
								.valueOf(order_app[position].split("-")[1]
										.split(",")[i]);
					}
					pos = image_src2;
					// The adapter gets half the screen width as its cell size.
					ListAdapter2 adapter = new ListAdapter2(width / 2, pos,
							MainActivity.this);
					list2.setAdapter(adapter);
					list2.setVisibility(View.VISIBLE);
					list1.setVisibility(View.GONE);
					LinearLayout_Social_media.setVisibility(View.GONE);
					img_ad_jalaloo.setVisibility(View.GONE);
					adView2.setVisibility(View.VISIBLE);
				}
			}
		});
		// Series grid fed from pos, filling the space between the search box and the native ad.
		list2 = (GridView) findViewById(R.id.list2);
		LayoutParams layoutparams22 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutparams22.addRule(RelativeLayout.BELOW, R.id.SearchView1);
		layoutparams22.addRule(RelativeLayout.ABOVE, R.id.adView2);
		layoutparams22.setMargins(0, 5, 0, 0);
		list2.setLayoutParams(layoutparams22);
		list2.setVisibility(View.GONE);
		list2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				file_number = "" + pos[position];
				// mode 0 is the whole-series episode list. Search_mode keeps its previous value,
				// so back normally returns to this grid.
				mode = 0;
				Ajzaa = "a";
				List_Episodes = file_number;
				loading3.setVisibility(View.VISIBLE);
				listView_E.smoothScrollToPosition(0);
				SharedPreferences settings = getSharedPreferences("new_m",
						MODE_PRIVATE);
				boolean starred = settings.getBoolean("M_" + file_number, false);
				if (starred) {
					favorite.setImageResource(R.drawable.star2);
				} else {
					favorite.setImageResource(R.drawable.star1);
				}
				// Unlike the search handlers, this shows the full name_app entry rather than only
				// the part before "-".
				Name_e.setText(name_app[pos[position]]);
				if (isProbablyArabic(name_app[pos[position]])) {
					Name_e.setTypeface(tf);
				} else {
					Name_e.setTypeface(null);
				}
				SearchView1.setVisibility(View.GONE);
				list2.setVisibility(View.GONE);
				favorite1.setVisibility(View.GONE);
				Name_e.setVisibility(View.VISIBLE);
				text_story = "";
				LinearLayout_Social_media.setVisibility(View.GONE);
				adView2.setVisibility(View.GONE);
				text_story = "";
				new Episodes_Task().execute();
				E_image.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						"http://series.example/r/e" + file_number, E_image,
						options, animateFirstDisplayListener);

			}
		});
		// Sub-category grid fed from pos_kooriii; a tap opens the series listed in one order_app2
		// line in list2.
		list3 = (GridView) findViewById(R.id.list3);
		LayoutParams layoutparams33 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutparams33.addRule(RelativeLayout.BELOW, R.id.SearchView1);
		layoutparams33.addRule(RelativeLayout.ABOVE, R.id.adView2);
		layoutparams33.setMargins(0, 5, 0, 0);
		list3.setLayoutParams(layoutparams33);
		list3.setVisibility(View.GONE);
		list3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, with pos_kooriii {3, 5}, a tap on the second cell reads
				// order_app2[5]; a line "Z-7,9" then gives pos {7, 9}.
				int[] image_src2 = new int[order_app2[pos_kooriii[position]]
						.split("-")[1].split(",").length];
				for (int i = 0; i < image_src2.length; i++) {
					image_src2[i] = Integer
							.valueOf(order_app2[pos_kooriii[position]]
									.split("-")[1].split(",")[i]);
				}
				pos = image_src2;
				ListAdapter2 adapter = new ListAdapter2(width / 2, pos,
						MainActivity.this);
				list2.setAdapter(adapter);
				list2.setVisibility(View.VISIBLE);
				list3.setVisibility(View.GONE);
				// Tells the back key that list2 was reached from list3, so back returns to list3
				// instead of the home grid.
				list2_from_list3 = true;
			}
		});
		LinearLayout_Social_media = (LinearLayout) findViewById(R.id.LinearLayout_Social_media);
		// The social bar is full width and a sixth of the width plus 10 pixels tall, pinned to the
		// bottom.
		LayoutParams layoutparams_Social = new LayoutParams(width,
				width / 6 + 10);
		layoutparams_Social.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout_Social_media.setLayoutParams(layoutparams_Social);
		LinearLayout_E = (LinearLayout) findViewById(R.id.LinearLayout_E);
		// Side column a sixth of the width wide and four times that tall, for example 120 by 480
		// pixels at a 720-pixel width; listView_E keeps side margins of the same size.
		LayoutParams layoutparams_E = new LayoutParams(width / 6, width / 6 * 4);
		layoutparams_E.addRule(RelativeLayout.BELOW, R.id.Name_e);
		LinearLayout_E.setLayoutParams(layoutparams_E);
		LinearLayout_E.setVisibility(View.GONE);
		E_image = (ImageView) findViewById(R.id.E_image);
		// The poster takes a quarter of the screen height at the bottom; the story text and the
		// banner ad are laid out above it.
		LayoutParams layoutparams_E_image = new LayoutParams(
				LayoutParams.MATCH_PARENT, height / 4);
		layoutparams_E_image.setMargins(5, 5, 5, 5);
		layoutparams_E_image.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		E_image.setLayoutParams(layoutparams_E_image);
		E_image.setVisibility(View.GONE);
		Name_e = (TextView) findViewById(R.id.Name_e);
		LayoutParams layoutparams_Name_e = new LayoutParams(width, width / 8);
		layoutparams_Name_e.setMargins(0, height * 10 / 100, 0, 0);
		Name_e.setLayoutParams(layoutparams_Name_e);
		Name_e.setVisibility(View.GONE);
		text_info = (EditText) findViewById(R.id.text_info);
		LayoutParams layoutparams_text_info = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutparams_text_info.addRule(RelativeLayout.ABOVE, R.id.E_image);
		layoutparams_text_info.addRule(RelativeLayout.BELOW, R.id.Name_e);
		layoutparams_text_info.setMargins(15, 0, 15, 0);
		text_info.setLayoutParams(layoutparams_text_info);
		text_info.setVisibility(View.GONE);

		chat = (ImageView) findViewById(R.id.chat);
		chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// The chat activity gets the current title and a room named after the series index
				// through its static fields, which are set before it starts.
				elrero.app.chat.MainActivity.top_name = Name_e.getText().toString();
				elrero.app.chat.MainActivity.room_name = "tv_new" + file_number;
				Intent intent1 = new Intent(MainActivity.this,
						elrero.app.chat.MainActivity.class);
				startActivity(intent1);
			}
		});
		story = (ImageView) findViewById(R.id.story);
		story.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Shows the story box and the loading indicator at once; story_Task fills in the
				// text when the response arrives.
				text_info.setVisibility(View.VISIBLE);
				loading3.setVisibility(View.VISIBLE);
				new story_Task().execute();
			}
		});
		mail = (ImageView) findViewById(R.id.mail);
		mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Builds a mail reporting a broken episode, with the current title in subject and
				// body, a fixed recipient, and one mail app package. Any failure after the toast,
				// including no matching activity, is swallowed.
				try {

					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									"إبلاغ عن حلقة لا تعمل",
									Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(22);
					toastTV.setTextColor(Color.parseColor("#33ccff"));
					toastTV.setGravity(Gravity.CENTER);
					toast.show();
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.setPackage("com.google.android.gm");
					i.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "contact@series.example" });
					i.putExtra(Intent.EXTRA_SUBJECT, "حلقة لا تعمل من مسلسل "
							+ Name_e.getText().toString());
					i.putExtra(
							Intent.EXTRA_TEXT,
							"اسم المسلسل : "
									+ Name_e.getText().toString()
									+ System
											.getProperty("line.separator")
									+ "رقم الحلقة : "
									+ System
											.getProperty("line.separator")
									+ System
											.getProperty("line.separator")
									+ System
											.getProperty("line.separator")
									+ "شكراً لتواصلكم معنا ."
									+ System
											.getProperty("line.separator")
									+ "سنعمل على تلبية طلبكم بأسرع وقت."
									+ System
											.getProperty("line.separator")
									+ "مع خالص الشكر "
									+ System
											.getProperty("line.separator")
									+ "فريق تطبيق مسلسليتو☺");
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (Exception e) {

				}
			}
		});
		favorite = (ImageView) findViewById(R.id.favorite);
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Flips the stored star for the current series and writes it back with commit, so
				// the change is on disk before the handler returns.
				SharedPreferences settings = getSharedPreferences("new_m",
						MODE_PRIVATE);
				boolean starred = settings.getBoolean("M_" + file_number, false);
				if (starred) {
					starred = false;
					favorite.setImageResource(R.drawable.star1);
					Toast toast = Toast.makeText(getApplicationContext(),
							" تم ازالة اشارة المفضلة لـ " + "\""
									+ Name_e.getText().toString() + "\"",
							Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(24);
					toastTV.setTextColor(Color.parseColor("#00BFFF"));
					toastTV.setGravity(Gravity.CENTER);
					toast.show();
				} else {
					starred = true;
					favorite.setImageResource(R.drawable.star2);
					Toast toast = Toast.makeText(getApplicationContext(),
							" تم إضافة اشارة المفضلة لـ " + "\""
									+ Name_e.getText().toString() + "\"",
							Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(24);
					toastTV.setTextColor(Color.parseColor("#00BFFF"));
					toastTV.setGravity(Gravity.CENTER);
					toast.show();
				}
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("M_" + file_number, starred);
				editor.commit();
			}
		});
		// Banner ad above the poster, loaded once here and made visible only on the episode
		// screen.
		adView = (AdView) findViewById(R.id.adView1);
		LayoutParams layoutparams_adView = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutparams_adView.addRule(RelativeLayout.ABOVE, R.id.E_image);
		layoutparams_adView.setMargins(0, 10, 0, 0);
		adView.setLayoutParams(layoutparams_adView);
		adView.setVisibility(View.GONE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Native ad at the bottom, shown under the series grids.
		adView2 = (NativeExpressAdView) findViewById(R.id.adView2);
		LayoutParams layoutparams_adView2 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutparams_adView2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutparams_adView2.setMargins(0, 10, 0, 0);
		adView.setLayoutParams(layoutparams_adView);
		AdRequest request2 = new AdRequest.Builder()
				.build();
		adView2.loadAd(request2);
		adView2.setLayoutParams(layoutparams_adView2);
		adView2.setVisibility(View.GONE);
		// Episode list between the title and the banner ad, with side margins of a sixth of the
		// width each.
		listView_E = (ListView) findViewById(R.id.listView_E);
		LayoutParams layoutparams_listView_E = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutparams_listView_E.addRule(RelativeLayout.ABOVE, R.id.adView1);
		layoutparams_listView_E.addRule(RelativeLayout.BELOW, R.id.Name_e);
		layoutparams_listView_E.setMargins(width / 6, 0, width / 6, 0);
		listView_E.setLayoutParams(layoutparams_listView_E);
		listView_E.setVisibility(View.GONE);
		// Sends a tapped episode on by the form of its id. The tests run in order and the first
		// match wins, so prefixed forms come before the broad contains and length tests; an
		// 11-character id reaches Q_you only if no earlier test matched. Most branches store the
		// id, without its prefix, in the static video_id and start a player activity.
		listView_E.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try {
					if (checkInternetConnection()) {
						// Reset so the next player starts from the beginning.
						video_position = 0;
						// Player label: the server tags are removed, and a label containing "#"
						// also loses its first 7 characters.
						String episode = name[position]
								.replace("سيرفر1", "").replace("سيرفر2", "")
								.replace("سيرفر3", "");
						if (episode.contains("#")) {
							episode = episode.substring(7);
						}
						video_name = Name_e.getText().toString() + " - " + episode;
						// Same key form as the watched flags read in Episodes_Task, "w" + Ajzaa +
						// List_Episodes + "_" + label, so a mark stored under this key shows on
						// the next list load.
						name_to_save = "w" + Ajzaa + List_Episodes + "_"
								+ name[position];
						if (ids[position].startsWith("market:")) {
							try {
								Uri uri = Uri
										.parse("market://details?id="
												+ ids[position]
														.replace("market:",
																""));
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW, uri);
								goToMarket
										.setPackage("com.android.vending");
								startActivity(goToMarket);
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												"الرجاء تحميل التطبيق وتقيمه بـ 5 نجوم",
												Toast.LENGTH_LONG);
								LinearLayout toastLayout = (LinearLayout) toast
										.getView();
								TextView toastTV = (TextView) toastLayout
										.getChildAt(0);
								toastTV.setTextSize(26);
								toastTV.setTextColor(Color
										.parseColor("#ff46a1"));
								toastTV.setGravity(Gravity.CENTER);
								toast.show();
							} catch (ActivityNotFoundException anfe) {
							}
						} else if (ids[position].startsWith("url:")) {
							try {
								Uri uri = Uri
										.parse(ids[position].replace("url:", ""));
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								startActivity(intent);
							} catch (ActivityNotFoundException anfe) {
							}
						} else if (ids[position].contains("203.0.113.4=")) {
							video_id = ids[position].replace("203.0.113.4",
									"");
							Intent intent1 = new Intent(MainActivity.this,
									Q_vk.class);
							startActivity(intent1);
						} else if (ids[position].contains("203.0.113.4+")) {
							video_id = ids[position].replace("203.0.113.4+",
									"");
							Intent intent1 = new Intent(MainActivity.this,
									Q_drive.class);
							startActivity(intent1);
						} else if (ids[position].contains("203.0.113.4")
								|| ids[position].equals("")) {
							Toast toast = Toast
									.makeText(
											getApplicationContext(),
											"عذراً الحلقة غير موجودة , سيتم أضافة الحلقة بالتحديثات القادمة للتطبيق أنتظرونا",
											Toast.LENGTH_LONG);
							LinearLayout toastLayout = (LinearLayout) toast
									.getView();
							TextView toastTV = (TextView) toastLayout
									.getChildAt(0);
							toastTV.setTextSize(22);
							toastTV.setGravity(Gravity.CENTER);
							toast.show();
						} else if (ids[position].startsWith("partslinkprefix")) {
							mode = 1;
							Ajzaa = "b";
							Name_e.setText(Name_e.getText().toString() + " - "
									+ name[position]);
							String num = ids[position].replace(
									"partslinkprefix", "");
							List_Episodes = num;
							listView_E.setVisibility(View.INVISIBLE);
							adView2.setVisibility(View.INVISIBLE);
							loading3.setVisibility(View.VISIBLE);
							new Episodes_Task().execute();
						} else if (ids[position].startsWith("Go:")) {
							video_id = ids[position].replace("Go:", "");
							Intent intent1 = new Intent(MainActivity.this,
									Q_sha.class);
							startActivity(intent1);
						} else if (ids[position].contains("vimeo.com")) {
							video_id = ids[position];
							Intent intent1 = new Intent(MainActivity.this,
									Q_vim.class);
							startActivity(intent1);
						} else if (ids[position].startsWith("video_url:")) {
							video_id = ids[position].replace("video_url:", "");
							Intent intent1 = new Intent(MainActivity.this,
									web_video.class);
							startActivity(intent1);
						} else if (ids[position].startsWith("tune-")) {
							video_id = ids[position].replace("tune-", "");
							Intent intent1 = new Intent(MainActivity.this,
									Q_tune.class);
							startActivity(intent1);
						} else if (ids[position].startsWith("kee-")) {
							video_id = ids[position].replace("kee-", "");
							Intent intent1 = new Intent(MainActivity.this,
									Q_kee.class);
							startActivity(intent1);
						} else if (ids[position].startsWith("the-")) {
							video_id = ids[position].replace("the-", "");
							Intent intent1 = new Intent(MainActivity.this,
									Q_the.class);
							startActivity(intent1);
						} else if (ids[position].startsWith("hh2-")) {
							video_id = ids[position].replace("hh2-", "");
							Intent intent1 = new Intent(MainActivity.this,
									Q_share.class);
							startActivity(intent1);
						} else if (ids[position].startsWith("openload-")) {
							video_id = ids[position].replace("openload-", "");
							Intent intent1 = new Intent(MainActivity.this,
									Q_opn.class);
							startActivity(intent1);
						} else if (ids[position].startsWith("drive-")) {
							video_id = ids[position].replace("drive-", "");
							Intent intent1 = new Intent(MainActivity.this,
									Q_drive.class);
							startActivity(intent1);
						} else if (ids[position].endsWith("flv")) {
							// flv entries are not opened
						} else if (ids[position].startsWith("vidto")) {
							video_id = ids[position];
							Intent intent1 = new Intent(MainActivity.this,
									Q_vto.class);
							startActivity(intent1);
						} else if (ids[position].length() == 19
								|| ids[position]
										.startsWith("http://www.dailymotion.com")
								|| ids[position].length() == 7
								|| ids[position].length() == 6) {
							video_id = ids[position].replace(
									"http://www.dailymotion.com/embed/video/",
									"");
							Intent intent1 = new Intent(MainActivity.this,
									Q_dail.class);
							startActivity(intent1);
						} else if (ids[position].length() == 11) {
							video_id = ids[position];
							Intent intent1 = new Intent(MainActivity.this,
									Q_you.class);
							startActivity(intent1);
						} else if (ids[position].startsWith("http")) {
							video_id = ids[position];
							Intent intent1 = new Intent(MainActivity.this,
									Q_vo.class);
							startActivity(intent1);
						} else {
							// Remaining ids longer than 32 characters are cut to their first 32
							// and sent to Q_sha; shorter ones do nothing.
							if (ids[position].length() > 32) {
								video_id = ids[position].substring(0, 32);
								Intent intent1 = new Intent(MainActivity.this,
										Q_sha.class);
								startActivity(intent1);
							}
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"لا يوجد أتصال بالأنترنت", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
				}
			}
		});
		new1 = (ImageView) findViewById(R.id.new1);
		// News button, a square with sides of 8% of the screen height, for example 102 pixels at a
		// 1280-pixel height.
		LayoutParams layoutparams_new1 = new LayoutParams(height * 8 / 100,
				height * 8 / 100);
		layoutparams_new1.setMargins(height * 1 / 100, height * 1 / 100, 0, 0);
		new1.setLayoutParams(layoutparams_new1);
		new1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the news list before the request, so old lines are not shown while
				// get_new_text runs.
				String[] no_lines = {};
				List_new_Adapter adapter = new List_new_Adapter(no_lines,
						MainActivity.this);
				text_new.setAdapter(adapter);
				text_new.setVisibility(View.VISIBLE);
				loading3.setVisibility(View.VISIBLE);

				new get_new_text().execute();
			}
		});
		new1.setVisibility(View.GONE);
		favorite1 = (ImageView) findViewById(R.id.favorite1);
		LayoutParams layoutparams_favorite = new LayoutParams(height * 8 / 100,
				height * 8 / 100);
		layoutparams_favorite.setMargins(0, height * 1 / 100,
				height * 1 / 100, 0);
		layoutparams_favorite.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		favorite1.setLayoutParams(layoutparams_favorite);
		favorite1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the favourites by testing the star key for every name_app index, then
				// shows the matches through the search results list and listed_series.
				ArrayList<Integer> matches = new ArrayList<Integer>();
				for (int i = 0; i < name_app.length; i++) {
					SharedPreferences settings = getSharedPreferences("new_m",
							MODE_PRIVATE);
					boolean starred = settings.getBoolean("M_" + i, false);
					if (starred == true) {
						matches.add(i);
					}
				}
				if (matches.size() > 0) {
					listView1.setVisibility(View.VISIBLE);
					listed_series = new int[matches.size()];
					for (int i = 0; i < listed_series.length; i++) {
						listed_series[i] = matches.get(i);
					}
					ListSearch adapter = new ListSearch(listed_series, MainActivity.this);
					listView1.setAdapter(adapter);
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"لا يوجد مسلسلات في قائمة المفضلة", Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(22);
					toastTV.setTextColor(Color.parseColor("#ff6600"));
					toastTV.setGravity(Gravity.CENTER);
					toast.show();
					listView1.setVisibility(View.GONE);
				}
			}
		});
		favorite1.setVisibility(View.GONE);
		text_new = (ListView) findViewById(R.id.text_new);
		LayoutParams layoutparams_text_new = new LayoutParams(width - 30, width);
		layoutparams_text_new.addRule(RelativeLayout.CENTER_IN_PARENT);
		text_new.setLayoutParams(layoutparams_text_new);
		text_new.setVisibility(View.GONE);
		text_new.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					if (checkInternetConnection()) {
						text_new.setVisibility(View.GONE);
						// The series index is the text after the first "Go"; for example, "new
						// Go57" gives "57". A line without "Go" gives indexOf -1 and loses only
						// its first character, and file_number must then parse as an integer for
						// the title lookup.
						String number = new_list_items[arg2];
						int x = number.indexOf("Go") + 2;
						number = number.substring(x);
						file_number = number;
						Search_mode = true;
						Ajzaa = "a";
						List_Episodes = file_number;
						loading3.setVisibility(View.VISIBLE);
						listView_E.smoothScrollToPosition(0);
						SharedPreferences settings = getSharedPreferences(
								"new_m", MODE_PRIVATE);
						boolean starred = settings.getBoolean("M_" + file_number,
								false);
						if (starred) {
							favorite.setImageResource(R.drawable.star2);
						} else {
							favorite.setImageResource(R.drawable.star1);
						}
						Name_e.setText(name_app[Integer.valueOf(file_number)]
								.split("-")[0]);
						if (isProbablyArabic(name_app[Integer
								.valueOf(file_number)].split("-")[0])) {
							Name_e.setTypeface(tf);
						} else {
							Name_e.setTypeface(null);
						}
						SearchView1.setVisibility(View.GONE);
						favorite1.setVisibility(View.GONE);
						list1.setVisibility(View.GONE);
						img_ad_jalaloo.setVisibility(View.GONE);
						list2.setVisibility(View.GONE);
						list3.setVisibility(View.GONE);
						Name_e.setVisibility(View.VISIBLE);
						E_image.setVisibility(View.VISIBLE);
						// Unlike the search path, this shows the banner ad at once rather than
						// waiting for Episodes_Task to do it.
						adView.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								"http://series.example/r/e" + file_number,
								E_image, options,
								animateFirstDisplayListener);
						text_story = "";
						new Episodes_Task().execute();
					} else {
						Toast.makeText(getApplicationContext(),
								"لا يوجد أتصال بالأنترنت", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
				}

			}
		});
		twitter = (ImageView) findViewById(R.id.twitter);
		facebook = (ImageView) findViewById(R.id.facebook);
		instagram = (ImageView) findViewById(R.id.instagram);
		youtube = (ImageView) findViewById(R.id.youtube);
		tele = (ImageView) findViewById(R.id.tele);
		share = (ImageView) findViewById(R.id.share);
		// twitter
		twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (checkInternetConnection()) {
						if (isPackageExists("com.twitter.android")) {
							Uri uri = Uri
									.parse("twitter://user?screen_name=example_series");
							Intent intent = new Intent(Intent.ACTION_VIEW,
									uri);
							intent
									.setPackage("com.twitter.android");
							startActivity(intent);
						} else {
							Uri uri = Uri
									.parse("https://twitter.com/example_series");
							Intent intent = new Intent(Intent.ACTION_VIEW,
									uri);
							startActivity(intent);
						}
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								"لا يوجد اتصال بالانترنت", Toast.LENGTH_LONG);
						LinearLayout toastLayout = (LinearLayout) toast
								.getView();
						TextView toastTV = (TextView) toastLayout.getChildAt(0);
						toastTV.setTextSize(22);
						toastTV.setTextColor(Color.parseColor("#ff6600"));
						toastTV.setGravity(Gravity.CENTER);
						toast.show();
					}
				} catch (Exception e) {
				}
			}
		});
		// facebook
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (checkInternetConnection()) {
						if (isPackageExists("com.facebook.katana")) {
							Uri uri = Uri
									.parse("fb://page/000000000000000");
							Intent intent = new Intent(Intent.ACTION_VIEW,
									uri);
							intent
									.setPackage("com.facebook.katana");
							startActivity(intent);
						} else {
							Uri uri = Uri
									.parse("https://www.facebook.com/000000000000000");
							Intent intent = new Intent(Intent.ACTION_VIEW,
									uri);
							startActivity(intent);
						}
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								"لا يوجد اتصال بالانترنت", Toast.LENGTH_LONG);
						LinearLayout toastLayout = (LinearLayout) toast
								.getView();
						TextView toastTV = (TextView) toastLayout.getChildAt(0);
						toastTV.setTextSize(22);
						toastTV.setTextColor(Color.parseColor("#ff6600"));
						toastTV.setGravity(Gravity.CENTER);
						toast.show();
					}
				} catch (Exception e) {
				}
			}
		});
		// instagram
		instagram.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkInternetConnection()) {
					Uri uri = android.net.Uri
							.parse("http://instagram.com/_u/example_series");
					Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
					likeIng.setPackage("com.instagram.android");
					// Tries the app first and falls back to the web profile when no activity takes
					// the intent.
					try {
						startActivity(likeIng);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://instagram.com/example_series")));
					}
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"لا يوجد اتصال بالانترنت", Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(22);
					toastTV.setTextColor(Color.parseColor("#ff6600"));
					toastTV.setGravity(Gravity.CENTER);
					toast.show();
				}
			}
		});
		// youtube
		youtube.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInternetConnection()) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.youtube.com/c/example_series/videos"));
					if (isPackageExists("com.google.android.youtube"))
						intent.setPackage("com.google.android.youtube");
					startActivity(intent);
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"لا يوجد اتصال بالانترنت", Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(22);
					toastTV.setTextColor(Color.parseColor("#ff6600"));
					toastTV.setGravity(Gravity.CENTER);
					toast.show();
				}
			}
		});
		// tele
		tele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (checkInternetConnection()) {
						if (isPackageExists("org.telegram.messenger")) {
							Uri uri = Uri
									.parse("tg://resolve?domain=example_series");
							Intent intent = new Intent(Intent.ACTION_VIEW,
									uri);
							intent
									.setPackage("org.telegram.messenger");
							startActivity(intent);
						} else {
							Toast toast = Toast.makeText(
											getApplicationContext(),
											"تطبيق التلغرام غير مثبت على الجهاز",
											Toast.LENGTH_LONG);
							LinearLayout toastLayout = (LinearLayout) toast
									.getView();
							TextView toastTV = (TextView) toastLayout
									.getChildAt(0);
							toastTV.setTextSize(22);
							toastTV.setTextColor(Color.parseColor("#ff6600"));
							toastTV.setGravity(Gravity.CENTER);
							toast.show();
						}
					} else {
						Toast toast = Toast.makeText(
								getApplicationContext(),
								"لا يوجد اتصال بالانترنت",
								Toast.LENGTH_LONG);
						LinearLayout toastLayout = (LinearLayout) toast
								.getView();
						TextView toastTV = (TextView) toastLayout
								.getChildAt(0);
						toastTV.setTextSize(22);
						toastTV.setTextColor(Color.parseColor("#ff6600"));
						toastTV.setGravity(Gravity.CENTER);
						toast.show();
					}
				} catch (Exception e) {
				}
			}
		});
		// share
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Share text comes from name_app[7], with each "newline" placeholder replaced
					// by a line separator.
					share(name_app[7].replace("newline",
							System.getProperty("line.separator")));
				} catch (Exception e) {
				}
			}
		});
		loading3 = (LinearLayout) findViewById(R.id.loading3);
		// On Honeycomb and later the dialog uses the light Holo dialog theme.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			mProgressDialog = new ProgressDialog(new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light_Dialog));
		} else {
			mProgressDialog = new ProgressDialog(this);
		}
		// Determinate horizontal bar from 0 to 100, fed by DownloadFile.onProgressUpdate. The back
		// key cannot cancel it, so its Cancel button is the only way to stop a download.
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// Clearing downloadstatus lets DownloadFile tell a user stop from a
							// failure. cancel makes isShowing false, which ends the read loop.
							downloadstatus = false;
							File f1 = new File(path + name_file + ".apk");
							f1.delete();
							f1.deleteOnExit();
							mProgressDialog.cancel();
						} catch (Exception e) {
						}
					}
				});
		// Maps each drawable name in emo1 to its resource id in the static emoticons map;
		// getIdentifier gives 0 for a name with no drawable.
		for (int i = 0; i < emo1.length; i++) {
			emoticons.put(emo1[i], getResources().getIdentifier(
					emo1[i], "drawable", getPackageName()));
		}
		try {
			// A push message longer than 5 characters with a link longer than 5 characters opens
			// that link. Without such a link, new_click makes get_name_app open the news list once
			// the catalogue has loaded. If the message is null, the exception is ignored.
			if (MyFirebaseMessagingService.message.length() > 5) {
				if (MyFirebaseMessagingService.link.length() > 5) {
					try {
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(MyFirebaseMessagingService.link));
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
					}
				} else {
					new_click = true;
					splash.performClick();
				}
			}
		} catch (Exception e) {
		}
		// Catalogue load; every grid, the search and the favourites depend on the arrays it fills.
		new get_name_app().execute();
		FirebaseMessaging.getInstance().subscribeToTopic("elrero2");
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which turns
	 * the result false.
	 */
	public boolean isPackageExists(String targetPackage) {
		PackageManager packageManager = getPackageManager();
		boolean found = true;
		try {
			packageManager.getPackageInfo(targetPackage,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}

	/**
	 * True only when there is an active network that is both available and connected; with no
	 * active network the result is false.
	 */
	public boolean checkInternetConnection() {
		boolean isFound = false;
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			isFound = true;
		} else {
			isFound = false;
		}
		return isFound;
	}

	/**
	 * True as soon as one code point lies in U+0600 to U+06E0. The loop steps by
	 * Character.charCount, so a surrogate pair counts once. An empty string gives false, and null
	 * throws.
	 */
	public static boolean isProbablyArabic(String s) {
		for (int i = 0; i < s.length();) {
			int c = s.codePointAt(i);
			if (c >= 0x0600 && c <= 0x06E0) {
				return true;
			}
			i += Character.charCount(c);
		}
		return false;
	}

	/**
	 * Back closes the topmost layer, checking in order the results list, news list, story text,
	 * parts mode, episode screen, list2 and list3, and finishes the activity when none of them is
	 * open. Every key returns false without being passed to the superclass.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (listView1.getVisibility() == View.VISIBLE) {
				listView1.setVisibility(View.GONE);
				SearchView1.setQuery("", false);
			} else if (text_new.getVisibility() == View.VISIBLE) {
				text_new.setVisibility(View.GONE);
				loading3.setVisibility(View.GONE);
			} else if (text_info.getVisibility() == View.VISIBLE) {
				text_info.setVisibility(View.GONE);

			} else if (mode == 1) {
				// Leaving parts mode reloads the whole-series list of file_number, with the title
				// reset to the full name_app entry.
				LinearLayout_E.setVisibility(View.GONE);
				Ajzaa = "a";
				mode = 0;
				List_Episodes = file_number;
				Name_e.setText(name_app[Integer.valueOf(file_number)]);
				loading3.setVisibility(View.VISIBLE);
				new Episodes_Task().execute();
			} else if (Name_e.getVisibility() == View.VISIBLE) {
				adView2.setVisibility(View.VISIBLE);
				LinearLayout_Social_media.setVisibility(View.GONE);
				// Search_mode means the series was opened from search, favourites or news, so back
				// goes to the home grid; otherwise it goes back to list2.
				if (Search_mode) {
					Search_mode = false;
					list2.setVisibility(View.GONE);
					list3.setVisibility(View.GONE);
					E_image.setVisibility(View.GONE);
					LinearLayout_Social_media.setVisibility(View.VISIBLE);
					SearchView1.setVisibility(View.VISIBLE);
					favorite1.setVisibility(View.VISIBLE);
					adView.setVisibility(View.GONE);
					adView2.setVisibility(View.GONE);
					list1.setVisibility(View.VISIBLE);
					// The banner reappears only when its action value in name_app[1] is longer
					// than 5 characters, the same test get_name_app uses.
					if (name_app[1].length() > 5) {
						img_ad_jalaloo.setVisibility(View.VISIBLE);
					}
					adView2.setVisibility(View.GONE);
					LinearLayout_Social_media.setVisibility(View.VISIBLE);
				} else {
					SearchView1.setVisibility(View.VISIBLE);
					favorite1.setVisibility(View.VISIBLE);
					list2.setVisibility(View.VISIBLE);
					E_image.setVisibility(View.GONE);
				}
				Name_e.setVisibility(View.GONE);
				loading3.setVisibility(View.GONE);
				LinearLayout_E.setVisibility(View.GONE);
				listView_E.setVisibility(View.GONE);
				adView.setVisibility(View.GONE);
			} else if (list2.getVisibility() == View.VISIBLE) {
				// list2 reached from list3 returns to list3; otherwise it returns to the home grid
				// with the banner and social bar.
				if (list2_from_list3) {
					list2_from_list3 = false;
					list2.setVisibility(View.GONE);
					list3.setVisibility(View.VISIBLE);
					LinearLayout_Social_media.setVisibility(View.GONE);
				} else {
					list2.setVisibility(View.GONE);
					list1.setVisibility(View.VISIBLE);
					adView.setVisibility(View.GONE);
					adView2.setVisibility(View.GONE);
					if (name_app[1].length() > 5) {
						img_ad_jalaloo.setVisibility(View.VISIBLE);
					}
					LinearLayout_Social_media.setVisibility(View.VISIBLE);
				}
			} else if (list3.getVisibility() == View.VISIBLE) {
				list3.setVisibility(View.GONE);
				list1.setVisibility(View.VISIBLE);
				LinearLayout_Social_media.setVisibility(View.VISIBLE);
				if (name_app[1].length() > 5) {
					img_ad_jalaloo.setVisibility(View.VISIBLE);
				}
				adView.setVisibility(View.GONE);
				adView2.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		}
		return false;
	}

	/**
	 * Opens a chooser sharing the text as plain text with an empty subject.
	 */
	public void share(String text) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "Share via"));
	}

	boolean list2_from_list3 = false;
	private InterstitialAd mInterstitialAd;

	/**
	 * Called once in onCreate and again each time an interstitial closes.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		// Reloads the episode list when returning to it, so watched flags stored while away are
		// read again.
		try {
			if (listView_E.getVisibility() == View.VISIBLE) {
				new Episodes_Task().execute();
			}
		} catch (Exception e) {
		}
		super.onResume();
	}

	/**
	 * Ajzaa prefixes the list id in requests and watched keys: "a" for a whole series, "b" for
	 * parts. video_id carries the chosen id as a static.
	 */
	public static String Ajzaa;
	public static String video_id;
	/**
	 * 0 for a series episode list and 1 for a parts list; the back key reads it to choose between
	 * them.
	 */
	int mode;

	/**
	 * Fetches the episode list for Ajzaa + List_Episodes and fills listView_E with labels and
	 * watched marks.
	 */
	class Episodes_Task extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String data = "";
			try {
				// A random 295-bit number in base 32 is appended as the query string, so each
				// request address differs. If the request throws, the result is an empty string.
				data = HttpClass.data("http://series.example/mos1/list1/"
						+ Ajzaa
						+ List_Episodes
						+ "?"
						+ new BigInteger(295, random).toString(32));
			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Skipped when the user has left the episode screen before the response arrives.
				if (Name_e.getVisibility() == View.VISIBLE) {
					// list view
					Parcelable state = listView_E.onSaveInstanceState();
					// Format: one leading character, then ids one per line, a line of five dashes,
					// then labels one per line. For example, "*a1\nb2\n-----\nEp 1\nEp 2" gives
					// ids {a1, b2} and name {Ep 1, Ep 2}. An empty response throws at substring
					// and ends in the toast.
					String data = result.substring(1);
					ids = data.split("\n-----\n")[0].split("\n");
					name = data.split("\n-----\n")[1].split("\n");
					boolean[] watched = new boolean[name.length];
					for (int x = 0; x < name.length; x++) {
						SharedPreferences settings = getSharedPreferences(
								"new_m", MODE_PRIVATE);
						// Each label's watched flag uses the same key form as name_to_save, so
						// reading stays in step with the episode click handler.
						watched[x] = settings.getBoolean("w" + Ajzaa
								+ List_Episodes + "_" + name[x], false);
					}
					List_E_Adapter adapter = new List_E_Adapter(name, watched,
							MainActivity.this);
					listView_E.setAdapter(adapter);
					listView_E.onRestoreInstanceState(state);
					text_story = "";
					text_info.setText(text_story);
					story.setVisibility(View.VISIBLE);

					text_info.setText(text_story);
					story.setVisibility(View.VISIBLE);
					loading3.setVisibility(View.GONE);
					listView_E.setVisibility(View.VISIBLE);
					adView.setVisibility(View.VISIBLE);
					LinearLayout_E.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Fetches the series story for file_number and shows it in text_info under a fixed heading.
	 */
	class story_Task extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String data = "";
			try {
				// Same random query string as the episode request, 495 bits here.
				data = HttpClass.data("http://series.example/mos1/story/a"
						+ file_number + "?"
						+ new BigInteger(495, random).toString(32));
			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (Name_e.getVisibility() == View.VISIBLE) {
					text_story = "قصة المسلسل" + System.getProperty("line.separator")
							+ result;
					// The heading plus separator is 12 characters, so only a response adding more
					// than 8 characters replaces the text.
					if (text_story.length() > 20) {
						text_info.setText(text_story);
						story.setVisibility(View.VISIBLE);
					}
					loading3.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public static int video_position = 0;
	SecureRandom random = new SecureRandom();
	boolean new_click = false;
	boolean Search_mode = false;
	boolean go_num = false;
	public static Typeface tf;
	public static Typeface tf2;
	public static Typeface tf3;
	public static Typeface tf4;

	/**
	 * Fetches the news lines, shown in text_new, from the "data" field of the first object of a
	 * JSON array.
	 */
	class get_new_text extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String data = "";
			try {
				data = HttpClass.data("http://series.example/mos1/api/get_new.php");
			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONArray JA = new JSONArray(result);
				String data = JA.getJSONObject(0).getString("data");
				new_list_items = data.split("\n");

				List_new_Adapter adapter = new List_new_Adapter(new_list_items,
						MainActivity.this);
				text_new.setAdapter(adapter);
				loading3.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches the catalogue and then either offers an update or builds the home screen.
	 */
	class get_name_app extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String data = "";
			try {
				data = HttpClass.data("http://series.example/mos1/api/get_name.php");
			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONArray JA = new JSONArray(result);
				String data = JA.getJSONObject(0).getString("data");

				// Prepending a separator makes name_app 1-based: server line k lands at index k,
				// and index 0 is empty. For example, "A\nB" becomes "\nA\nB" and splits into {"",
				// "A", "B"}.
				data = (System.getProperty("line.separator") + data).replace("\r",
						"");
				name_app = data.split(System.getProperty("line.separator"));
				// 1
				data = JA.getJSONObject(1).getString("data").replace("\r", "");
				order_app = data.split("\n");
				// 2
				data = JA.getJSONObject(2).getString("data").replace("\r", "");
				order_app2 = data.split("\n");

				try {
					// name_app[2] must parse as an integer; otherwise the inner catch shows the
					// "error" toast.
					if (versionCode < Integer.valueOf(name_app[2])) {
						Context mContext=null;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							 mContext = new ContextThemeWrapper(
									MainActivity.this,
									android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						
						} else {
							 mContext = new ContextThemeWrapper(
									MainActivity.this, android.R.style.Theme_Light_Panel);
						}
						AlertDialog.Builder adb = new AlertDialog.Builder(
								mContext);
						adb.setTitle("تحديث التطبيق");
						adb.setMessage("هنالك نسخة جديدة من التطبيق هل تريد تثبيتها ?");
						adb.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// The update target in name_app[3] is either a
											// "market:" package id, which opens the store page, or
											// a download address saved under the file name in
											// name_app[4].
											if (name_app[3].startsWith("market:")) {
												try {
													Uri uri = Uri
															.parse("market://details?id="
																	+ name_app[3]
																			.replace(
																					"market:",
																					""));
													Intent goToMarket = new Intent(
															Intent.ACTION_VIEW,
															uri);
													goToMarket
															.setPackage("com.android.vending");
													startActivity(goToMarket);
													Toast toast = Toast
															.makeText(
																	getApplicationContext(),
																	"الرجاء تحميل التطبيق وتقيمه بـ 5 نجوم",
																	Toast.LENGTH_LONG);
													LinearLayout toastLayout = (LinearLayout) toast
															.getView();
													TextView toastTV = (TextView) toastLayout
															.getChildAt(0);
													toastTV.setTextSize(26);
													toastTV.setTextColor(Color
															.parseColor("#ff46a1"));
													toastTV.setGravity(Gravity.CENTER);
													toast.show();
												} catch (ActivityNotFoundException anfe) {
												}
											} else {
												url_file = name_app[3];
												name_file = name_app[4];
												path = "/sdcard/مسلسليتو/";
												downloadstatus = true;
												File Directory = new File(path);
												Directory.mkdirs();
												mProgressDialog
														.setMessage(" جار تحميل  : "
																+ name_file);
												mProgressDialog.show();
												new DownloadFile().execute("");
											}
										} catch (Exception e) {
										}
									}
								});
						adb.show();
					} else {
						// The home screen is built only when no newer version is announced.
						loading3.setVisibility(View.GONE);
						SearchView1.setVisibility(View.VISIBLE);
						favorite1.setVisibility(View.VISIBLE);
						list1.setVisibility(View.VISIBLE);
						adView.setVisibility(View.GONE);
						adView2.setVisibility(View.GONE);
						LinearLayout_Social_media.setVisibility(View.VISIBLE);
						new1.setVisibility(View.VISIBLE);
						ListAdapter1 adapter = new ListAdapter1(width / 4,
								order_app, MainActivity.this);
						list1.setAdapter(adapter);
						// When the banner is shown, the grid cells shrink from a quarter of the
						// width to width / 4.5, for example 180 to 160 pixels at a 720-pixel
						// width.
						if (name_app[1].length() > 5) {
							adapter = new ListAdapter1((int) (width / 4.5),
									order_app, MainActivity.this);
							list1.setAdapter(adapter);
							img_ad_jalaloo.setVisibility(View.VISIBLE);
							imageLoader.displayImage(
									"http://series.example/r/e1",
									img_ad_jalaloo, options3,
									animateFirstDisplayListener);
						}
						// new_click, set from a push message, opens the news list now that the
						// catalogue has loaded.
						if (new_click) {
							new1.performClick();
						} else if (go_num) {
							listView1.setVisibility(View.GONE);
							file_number = "" + go_series;
							Search_mode = true;
							Ajzaa = "a";
							List_Episodes = file_number;
							loading3.setVisibility(View.VISIBLE);
							listView_E.smoothScrollToPosition(0);
							SharedPreferences settings = getSharedPreferences(
									"new_m", MODE_PRIVATE);
							boolean starred = settings.getBoolean(
									"M_" + file_number, false);
							if (starred) {
								favorite.setImageResource(R.drawable.star2);
							} else {
								favorite.setImageResource(R.drawable.star1);
							}
							Name_e.setText(name_app[go_series].split("-")[0]);
							if (isProbablyArabic(name_app[go_series].split("-")[0])) {
								Name_e.setTypeface(tf);
							} else {
								Name_e.setTypeface(null);
							}
							SearchView1.setVisibility(View.GONE);
							favorite1.setVisibility(View.GONE);
							list1.setVisibility(View.GONE);
							img_ad_jalaloo.setVisibility(View.GONE);
							list2.setVisibility(View.GONE);
							list3.setVisibility(View.GONE);
							Name_e.setVisibility(View.VISIBLE);
							E_image.setVisibility(View.VISIBLE);
							adView2.setVisibility(View.GONE);
							imageLoader.displayImage(
									"http://series.example/r/e" + file_number,
									E_image, options,
									animateFirstDisplayListener);
							text_story = "";
							new Episodes_Task().execute();
						}
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "error",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "error",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Drawable ids keyed by the names in emo1, filled in onCreate.
	 */
	public static HashMap<String, Integer> emoticons = new HashMap<String, Integer>();

	public static String[] emo1 = { "ic__ma", "ic_am", "ic_ch", "ic_eg",
			"ic_in", "ic_ja", "ic_jo", "ic_ko", "ic_kw", "ic_le", "ic_sa",
			"ic_sy", "ic_ti", "ic_tr", "ic_ty", };

	/**
	 * Streams url_file into path + name_file + ".apk" in 1 KB chunks while the progress dialog
	 * shows the percentage; stopping the dialog ends the loop.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(url_file);
				URLConnection connection1 = url.openConnection();
				connection1.connect();
				// Content length comes from a first connection and is -1 when the server does not
				// send it, in which case no intermediate progress is published. The data itself is
				// read through a second connection opened by openStream.
				int fileLength = connection1.getContentLength();
				// download the file
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(path + name_file+".apk");

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (mProgressDialog.isShowing()) {
						// For example, 512,000 of 1,024,000 bytes gives 50. total is a long, so
						// total * 100 stays exact for files past 21 MB.
						if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
					} else {
						break;
					}
					output.write(data, 0, count);
				}
				// count is -1 only when the loop reached end of stream; a break for a hidden
				// dialog leaves it positive. So only a finished transfer reaches 100, whatever the
				// content length.
				if (count == -1) publishProgress(100);
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
			mProgressDialog.setProgress(0);
		}

		@Override
		protected void onPostExecute(String unused) {
			try {
				mProgressDialog.dismiss();
				// Progress above 99 marks a finished transfer. With downloadstatus still true, a
				// toast is shown and the file is offered for opening; otherwise the file is
				// deleted.
				if (mProgressDialog.getProgress() > 99) {
					if (downloadstatus) {
						Toast toast = Toast.makeText(getApplicationContext(),
								" تم تحميل  \" " + name_file + " \"  بنجاح ",
								Toast.LENGTH_LONG);
						LinearLayout toastLayout = (LinearLayout) toast
								.getView();
						TextView toastTV = (TextView) toastLayout.getChildAt(0);
						toastTV.setTextSize(22);
						toastTV.setGravity(Gravity.CENTER);
						toast.show();
						Context mContext=null;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							 mContext = new ContextThemeWrapper(
									MainActivity.this,
									android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
							} else {
								 mContext = new ContextThemeWrapper(
										MainActivity.this,
										android.R.style.Theme_Light_Panel);
							}
						AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
								adb.setTitle(name_file);
								adb.setMessage("هل تريد تشغيل الملف ؟");
								adb.setPositiveButton("تشغيل الملف",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												try {
													// Opens the saved file by a file Uri with the
													// package archive type.
													File f = new File("/sdcard/مسلسليتو/"
																+ name_file+ ".apk");
													Uri path = Uri
															.fromFile(f);

													Intent intent = new Intent(
															Intent.ACTION_VIEW);
													intent.setDataAndType(
															path,
															"application/vnd.android.package-archive");
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
												} catch (Exception e) {
												}
											}
										});
								adb.show();
					} else {
						File f1 = new File(path + name_file + ".apk");
						f1.delete();
						f1.deleteOnExit();
					}
				} else {
					// An incomplete transfer shows the error toast only if the user did not
					// cancel, and always deletes the partial file.
					if (downloadstatus) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"حدث خطأ أثناء تحميل الملف", Toast.LENGTH_LONG);
						LinearLayout toastLayout = (LinearLayout) toast
								.getView();
						TextView toastTV = (TextView) toastLayout.getChildAt(0);
						toastTV.setTextSize(22);
						toastTV.setGravity(Gravity.CENTER);
						toast.show();
					}
					File f1 = new File(path + name_file + ".apk");
					f1.delete();
					f1.deleteOnExit();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the main thread, so setting the dialog's progress here is allowed.
			super.onProgressUpdate(progress);
			// setting progress percentage
			mProgressDialog.setProgress(progress[0]);
		}
	}

	/**
	 * Shared loader instance; onCreate initialises it before first use.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Download target: the banner and update handlers set these before starting DownloadFile, and
	 * Cancel uses them to delete the file.
	 */
	String path, url_file, name_file;

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
