/*
 * Drives MainActivity from a served catalogue into one series and checks what each tap starts:
 * episode rows by id form, parts sublists, market and web links, the report mail, the social and
 * share buttons, the promo banner and the chat room. start serves the catalogue and waits for the
 * grid. openSeries then adds a served episode list and taps the first category and the first
 * series. next pops the activity the screen started, so every tap is followed by one check of what
 * it launched.
 */
package elrero.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainDispatchTest {
    /**
     * Kept so tests can serve more paths after start. The screen in a is rebuilt by every start
     * call.
     */
    private Served served;
    private MainActivity a;

    /** Every episode id form starts its screen with video_id/video_name; parts, market, url, marker, offline. */
    @Test
    public void episodeIdsDispatchByForm() throws Exception {
        // Each row holds the id as served, the screen class expected and the video_id expected.
        // Some prefix forms drop the prefix from the id and others keep it, as the third column
        // shows. The 34-character hex form is cut to its first 32 characters.
        String[][] forms = {{"203.0.113.4=7_3", "Q_vk", "=7_3"}, {"203.0.113.4+d3", "Q_drive", "d3"},
                {"Go:g3", "Q_sha", "g3"}, {"vimeo.com/3", "Q_vim", "vimeo.com/3"},
                {"video_url:http://media.example/v3.mp4", "web_video", "http://media.example/v3.mp4"},
                {"tune-t3", "Q_tune", "t3"}, {"kee-k3", "Q_kee", "k3"}, {"the-h3", "Q_the", "h3"},
                {"hh2-s3", "Q_share", "s3"}, {"openload-o3", "Q_opn", "o3"}, {"drive-r3", "Q_drive", "r3"},
                {"vidto-a-b3", "Q_vto", "vidto-a-b3"}, {"x3daily3456789abcde", "Q_dail", "x3daily3456789abcde"},
                {"http://www.dailymotion.com/embed/video/x3", "Q_dail", "x3"}, {"x3abcde", "Q_dail", "x3abcde"},
                {"x3abcd", "Q_dail", "x3abcd"}, {"y3abcdefghi", "Q_you", "y3abcdefghi"},
                {"http://vidshare.tv/v3.mp4", "Q_vo", "http://vidshare.tv/v3.mp4"},
                {"0123456789abcdef0123456789abcdef33", "Q_sha", "0123456789abcdef0123456789abcdef"}};
        // Every episode list these tests serve has one character before its first id, so x goes in
        // front once. Each name gets a leading newline so the names follow the ----- line.
        StringBuilder ids = new StringBuilder("x"), names = new StringBuilder();
        for (int i = 0; i < forms.length; i++) {
            ids.append(forms[i][0]).append('\n');
            names.append("\nE").append(i);
        }
        // Ids and names pair by position on either side of the ----- line. Rows 0 to n-1 are the
        // table. Gone gets the bare host line, Parts the parts link, M a market id and U a url, at
        // rows n to n+3.
        ListView eps = openSeries(ids + "203.0.113.4\npartslinkprefix3\nmarket:pkg.w3\nurl:http://w3.example/\n-----"
                + names + "\nGone\nParts\nM\nU");
        // The sublist the Parts row loads: one part whose id is in the kee form.
        served.put("series.example/mos1/list1/b3", "xkee-p3\n-----\nPart A");
        for (int i = 0; i < forms.length; i++) {
            click(eps, i);
            assertEquals("elrero.app." + forms[i][1], next().getComponent().getClassName());
            assertEquals(forms[i][2], MainActivity.video_id);
            // video_name joins the catalogue's series name and the row name, so row 2 gives
            // Series3 - E2.
            assertEquals("Series3 - E" + i, MainActivity.video_name);
        }
        int n = forms.length;
        click(eps, n);
        // The bare host has no id after it, so the row only toasts and starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("عذراً الحلقة غير موجودة"));
        assertNull(next());
        click(eps, n + 2);
        Intent market = next();
        assertEquals("market://details?id=pkg.w3", market.getDataString());
        // Market ids open the store page and pin the intent to the store app's package.
        assertEquals("com.android.vending", market.getPackage());
        click(eps, n + 3);
        assertEquals("http://w3.example/", next().getDataString());

        // Parts replaces the rows with the served sublist, so the wait looks for exactly one row.
        click(eps, n + 1);
        Served.waitFor(() -> eps.getVisibility() == View.VISIBLE && eps.getAdapter().getCount() == 1);
        click(eps, 0);
        assertEquals("elrero.app.Q_kee", next().getComponent().getClassName());
        // Inside a sublist the name gains the Parts row's name between the series and the part.
        assertEquals("Series3 - Parts - Part A", MainActivity.video_name);
        // Back leaves the sublist and restores all n + 4 rows, with the series name still in the
        // title.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Served.waitFor(() -> eps.getAdapter().getCount() == n + 4);
        assertEquals("Series3", ((TextView) a.findViewById(R.id.Name_e)).getText().toString());

        // With no active network a tap only toasts, even on a row that started a screen above.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(eps, 0);
        assertEquals("لا يوجد أتصال بالأنترنت", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    /** The mail button sends a report naming the open series. */
    @Test
    public void mailReportNamesTheSeries() throws Exception {
        // One kee row is enough, since only an open series is needed.
        openSeries("xkee-k3\n-----\nE0");
        a.findViewById(R.id.mail).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Both the subject and the start of the body carry the open series' name.
        assertEquals("حلقة لا تعمل من مسلسل Series3", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("اسم المسلسل : Series3"));
    }

    /** Social buttons open the web page or, when installed, the app; share sends name_app[7]. */
    @Test
    public void socialButtonsAndShare() throws Exception {
        start("none");
        // Each row holds the view id name, the expected data string and the expected package. With
        // nothing installed, only the Instagram intent names a package.
        String[][] web = {{"twitter", "https://twitter.com/example_series", null},
                {"facebook", "https://www.facebook.com/000000000000000", null},
                {"instagram", "http://instagram.com/_u/example_series", "com.instagram.android"},
                {"youtube", "https://www.youtube.com/c/example_series/videos", null}};
        String[][] apps = {{"twitter", "twitter://user?screen_name=example_series", "com.twitter.android"},
                {"facebook", "fb://page/000000000000000", "com.facebook.katana"},
                {"youtube", "https://www.youtube.com/c/example_series/videos", "com.google.android.youtube"},
                {"tele", "tg://resolve?domain=example_series", "org.telegram.messenger"}};
        for (String[] t : web) {
            tapSocial(t);
        }
        // Telegram has no web form, so while it is uninstalled its button toasts and starts
        // nothing.
        a.findViewById(R.id.tele).performClick();
        assertEquals("تطبيق التلغرام غير مثبت على الجهاز", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // Installing each package switches its button to the app link and that package. YouTube
        // keeps the web link and only gains the package.
        for (String[] t : apps) {
            PackageInfo app = new PackageInfo();
            app.packageName = t[2];
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = t[2];
            shadowOf(a.getPackageManager()).installPackage(app);
            tapSocial(t);
        }
        a.findViewById(R.id.share).performClick();
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the catalogue line Go w3newlineNow, with the word newline replaced by
        // the platform line separator.
        assertEquals("Go w3" + System.getProperty("line.separator") + "Now", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The promo banner's text, url, market and Download_apk actions. */
    @Test
    public void promoBannerActions() throws Exception {
        start("#text:Hello w3");
        View ad = a.findViewById(R.id.img_ad_jalaloo);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        assertEquals("Hello w3", ShadowToast.getTextOfLatestToast());
        start("#url:http://w3.example/promo");
        a.findViewById(R.id.img_ad_jalaloo).performClick();
        assertEquals("http://w3.example/promo", next().getDataString());
        start("#market:pkg.w3");
        a.findViewById(R.id.img_ad_jalaloo).performClick();
        assertEquals("market://details?id=pkg.w3", next().getDataString());

        start("#Download_apk");
        byte[] apk = new byte[5000];
        // A nonzero last byte makes the byte comparison fail if the saved file is cut short.
        apk[4999] = 3;
        served.put("media.example/w3.apk", apk);
        File file = new File("/sdcard/مسلسليتو/w3promo.apk");
        // Removing a file left by an earlier run means the comparison reads what this tap wrote.
        file.delete();
        a.findViewById(R.id.img_ad_jalaloo).performClick();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog is up when the download starts and is gone when it ends.
        Served.waitFor(() -> !progress.isShowing());
        assertEquals(" تم تحميل  \" w3promo \"  بنجاح ", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /** The chat button opens the series' room. */
    @Test
    public void chatOpensSeriesRoom() throws Exception {
        openSeries("xkee-k3\n-----\nE0");
        a.findViewById(R.id.chat).performClick();
        assertEquals(elrero.app.chat.MainActivity.class.getName(), next().getComponent().getClassName());
        // The room name is tv_new plus 8, the id Series3 is served under (list1/a8).
        assertEquals("tv_new8", elrero.app.chat.MainActivity.room_name);
        assertEquals("Series3", elrero.app.chat.MainActivity.top_name);
    }

    private void start(String promo) throws Exception {
        // Part one holds the promo, version 7, two x lines, the APK link, the promo name, the
        // share text and the only series, Series3. Part two's single category, Cat-8, lists it.
        served = new Served().put("series.example/mos1/api/get_name.php", "[{\"data\":\"" + promo
                + "\\n7\\nx\\nx\\nhttp://media.example/w3.apk\\nw3promo\\nGo w3newlineNow\\nSeries3\"},"
                + "{\"data\":\"Cat-8\"},{\"data\":\"x-8\"}]");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View grid = a.findViewById(R.id.list1);
        Served.waitFor(() -> grid.getVisibility() == View.VISIBLE);
    }

    /**
     * a8 is the episode path for Series3's id. The two clicks then pick the first category and the
     * first series.
     */
    private ListView openSeries(String episodes) throws Exception {
        start("none");
        served.put("series.example/mos1/list1/a8", episodes);
        click(a.findViewById(R.id.list1), 0);
        click(a.findViewById(R.id.list2), 0);
        ListView eps = a.findViewById(R.id.listView_E);
        Served.waitFor(() -> eps.getVisibility() == View.VISIBLE);
        return eps;
    }

    private void tapSocial(String[] t) {
        // The button is looked up by the id name in t[0], so the table rows name views rather than
        // holding R ids.
        a.findViewById(a.getResources().getIdentifier(t[0], "id", a.getPackageName())).performClick();
        Intent i = next();
        assertEquals(t[1], i.getDataString());
        assertEquals(t[2], i.getPackage());
    }

    private Intent next() {
        // Returns null when the tap started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void click(AdapterView<?> list, int position) {
        // The row view is built through the adapter and passed with its position as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
