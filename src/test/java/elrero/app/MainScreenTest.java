/*
 * Exercises the main screen's browsing against served replies: the update prompt, plain and order
 * categories with Back, episode lists with watched marks and the favourite star, search, story and
 * the new list. open serves a catalogue of three series, Alpha2, Beta2 and Gamma2, whose ids are
 * 8, 9 and 10, as the a8 and a9 paths the tests serve show. It adds extra path and body pairs and
 * waits for the catalogue to load. The helpers read lists row by row through their adapters and
 * tap rows by position.
 */
package elrero.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity a;

    /** Serves a catalogue (version, update link) plus path/body pairs and opens the main screen. */
    private Served open(String version, String link, String... files) throws Exception {
        // Part two has a plain category listing ids 8 and 9, and an order category listing entries
        // 0 and 1 of part three. Those entries are Toons and Docs, which list ids 10 and 8.
        Served s = new Served().put("series.example/mos1/api/get_name.php", "[{\"data\":\"none\\n" + version
                + "\\n" + link + "\\nw2app\\nx\\nx\\nMetaseries app\\nAlpha2\\nBeta2\\nGamma2\"},"
                + "{\"data\":\"Drama-8,9\\nKids-order0,1\"},{\"data\":\"Toons-10\\nDocs-8\"}]");
        // files is read two at a time: files[i] is a path and files[i + 1] its body.
        for (int i = 0; i < files.length; i += 2) {
            s.put(files[i], files[i + 1]);
        }
        // name_app is static and keeps its value from earlier opens. Clearing it first makes the
        // wait below end only on this load's catalogue.
        MainActivity.name_app = null;
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Served.waitFor(() -> MainActivity.name_app != null);
        return s;
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps by position without building a row view.
     */
    private void click(int id, int position) {
        ((AdapterView<?>) v(id)).performItemClick(null, position, position);
    }

    private ViewGroup row(int id, int position) {
        AdapterView<?> list = v(id);
        return (ViewGroup) list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** The texts of a list's rows (child at index child of each row), joined by commas. */
    private String texts(int id, int child) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((AdapterView<?>) v(id)).getAdapter().getCount(); i++) {
            out.add(((TextView) row(id, i).getChildAt(child)).getText().toString());
        }
        return String.join(",", out);
    }

    private void back() {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void waitEpisodes(String series) throws Exception {
        Served.waitFor(() -> shown(R.id.listView_E));
        assertEquals(series, ((TextView) v(R.id.Name_e)).getText().toString());
    }

    private void openSeries(int position, String series) throws Exception {
        click(R.id.list1, 0);
        click(R.id.list2, position);
        waitEpisodes(series);
    }

    /**
     * The resource the star's current drawable was made from: star1 when off, star2 when on, as
     * starTogglesFavourites shows.
     */
    private int star() {
        return shadowOf(((ImageView) v(R.id.favorite)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Confirms the latest alert dialog, such as the update prompt.
     */
    private void ok() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Served.waitFor(() -> true);
    }

    private SharedPreferences prefs() {
        // The preferences file where the screen keeps watched marks and favourites.
        return RuntimeEnvironment.getApplication().getSharedPreferences("new_m", Context.MODE_PRIVATE);
    }

    /** Version 8 prompts; OK downloads the APK link with progress, or opens a market link. */
    @Test
    public void updatePromptDownloadsOrOpensStore() throws Exception {
        byte[] apk = new byte[5000];
        // A nonzero last byte makes a truncated save fail the comparison.
        apk[4999] = 7;
        File file = new File("/sdcard/مسلسليتو/w2app.apk");
        // Deleting first means the comparison reads this run's download.
        file.delete();
        open("8", "http://media.example/w2app.apk").put("media.example/w2app.apk", apk);
        ok();
        Served.waitFor(() -> "w2app".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Dialog 0 is the update prompt, so the progress dialog is the second one shown.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());

        // A market: link opens the store page in the store app instead of downloading.
        open("8", "market:elrero.w2");
        ok();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=elrero.w2", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    /** A category opens its series; an order category opens banners, then series; Back steps back, after every banner. */
    @Test
    public void browseCategoriesAndBack() throws Exception {
        open("7", "x");
        click(R.id.list1, 0);
        // Child 1 of a row holds the series name. Category 0, Drama-8,9, lists ids 8 and 9.
        assertEquals("Alpha2,Beta2", texts(R.id.list2, 1));
        back();
        assertTrue(shown(R.id.list1) && !shown(R.id.list2));
        click(R.id.list1, 1);
        // Kids-order0,1 shows list3 with part three's entries 0 and 1 instead of a series list.
        assertEquals("Toons,Docs", texts(R.id.list3, 1));
        click(R.id.list3, 0);
        assertTrue(shown(R.id.list2) && !shown(R.id.list3));
        // Toons-10 lists only the series with id 10.
        assertEquals("Gamma2", texts(R.id.list2, 1));
        back();
        // Back from a series list reached through list3 returns to list3, not to list1.
        assertTrue(shown(R.id.list3) && !shown(R.id.list2));
        click(R.id.list3, 1);
        assertEquals("Alpha2", texts(R.id.list2, 1));
        back();
        assertTrue(shown(R.id.list3) && !shown(R.id.list2));
        back();
        // A second Back leaves list3 for the categories.
        assertTrue(shown(R.id.list1) && !shown(R.id.list3));
    }

    /** A series lists its served episodes with the watched mark and its stored star. */
    @Test
    public void seriesShowsEpisodesWatchedMarkAndStar() throws Exception {
        open("7", "x", "series.example/mos1/list1/a8", "xe1w2\ne2w2\n-----\nEp1\nEp2");
        // A watched key is wa, the series id, an underscore and the episode name. M_ plus the id
        // marks a favourite. Both are stored before the series opens.
        prefs().edit().putBoolean("wa8_Ep2", true).putBoolean("M_8", true).commit();
        openSeries(0, "Alpha2");
        assertEquals("Ep1,Ep2", texts(R.id.listView_E, 0));
        // A watched row has one extra child, the mark.
        assertEquals(1, row(R.id.listView_E, 0).getChildCount());
        assertEquals(2, row(R.id.listView_E, 1).getChildCount());
        assertEquals(R.drawable.star2, star());
    }

    /** Three letters list the matching series and a result opens it; two letters list nothing. */
    @Test
    public void searchListsAndOpensSeries() throws Exception {
        open("7", "x", "series.example/mos1/list1/a9", "xe1\n-----\nEp1");
        SearchView search = v(R.id.SearchView1);
        // The list shows from three letters up, and eta matches only Beta2.
        search.setQuery("eta", false);
        assertEquals("Beta2", texts(R.id.listViewSearch, 0));
        // Dropping to two letters hides the list again.
        search.setQuery("et", false);
        assertFalse(shown(R.id.listViewSearch));
        search.setQuery("eta", false);
        click(R.id.listViewSearch, 0);
        waitEpisodes("Beta2");
    }

    /** The star adds and removes the series; the favourites button lists it, or says none. */
    @Test
    public void starTogglesFavourites() throws Exception {
        open("7", "x", "series.example/mos1/list1/a9", "xe1\n-----\nEp1");
        openSeries(1, "Beta2");
        assertEquals(R.drawable.star1, star());
        // The first tap on the star stores M_9 and toasts the add message with the series name.
        v(R.id.favorite).performClick();
        assertEquals(R.drawable.star2, star());
        assertTrue(prefs().getBoolean("M_9", false));
        assertEquals(" تم إضافة اشارة المفضلة لـ \"Beta2\"", ShadowToast.getTextOfLatestToast());
        back();
        // favourite1 shows the favourites in the search list.
        v(R.id.favorite1).performClick();
        assertEquals("Beta2", texts(R.id.listViewSearch, 0));
        click(R.id.listViewSearch, 0);
        waitEpisodes("Beta2");
        v(R.id.favorite).performClick();
        assertEquals(R.drawable.star1, star());
        // Because the lookup's default is true, this passes only if the key holds false, not if it
        // is missing.
        assertFalse(prefs().getBoolean("M_9", true));
        assertEquals(" تم ازالة اشارة المفضلة لـ \"Beta2\"", ShadowToast.getTextOfLatestToast());
        back();
        v(R.id.favorite1).performClick();
        // With no favourites the button toasts instead of showing the list.
        assertEquals("لا يوجد مسلسلات في قائمة المفضلة", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.listViewSearch));
    }

    /** The story button shows the served story in the text box. */
    @Test
    public void storyButtonShowsServedStory() throws Exception {
        open("7", "x", "series.example/mos1/list1/a8", "xe1\n-----\nEp1",
                "series.example/mos1/story/a8", "Alpha2, a long story w2");
        openSeries(0, "Alpha2");
        v(R.id.story).performClick();
        EditText box = v(R.id.text_info);
        // The story is appended after a newline, so the check looks at the end of the box.
        Served.waitFor(() -> box.getText().toString().endsWith("\nAlpha2, a long story w2"));
        assertTrue(shown(R.id.text_info));
    }

    /** The new button lists the served lines; a line with Go<id> opens that series. */
    @Test
    public void newEpisodesListOpensSeries() throws Exception {
        // Each line is shown without a trailing Go plus series id, and tapping a line that has one
        // opens that series.
        open("7", "x", "series.example/mos1/api/get_new.php", "[{\"data\":\"News w2\\nBeta2 ep1Go9\"}]",
                "series.example/mos1/list1/a9", "xe1\n-----\nEp1");
        v(R.id.new1).performClick();
        // Row 0 is plain text, and row 1 carries Go9.
        Served.waitFor(() -> texts(R.id.text_new, 0).equals("News w2,Beta2 ep1"));
        click(R.id.text_new, 1);
        waitEpisodes("Beta2");
        // Opening a series from the list hides the list.
        assertFalse(shown(R.id.text_new));
    }
}
