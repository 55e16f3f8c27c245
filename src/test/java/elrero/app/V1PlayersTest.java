/*
 * Exercises the seven host-specific player screens and the V1 video player against pages and files
 * put on the local test server. open() sets the MainActivity static fields that the screens read,
 * builds the screen and waits through settle() for its background page fetch. playAndDownload then
 * checks the title, thumbnail and buttons, runs a download into the episode folder on external
 * storage, and finally follows the play button into V1 to compare the stream URI. setUp makes
 * Served count tasks before every test so settle() can wait for downloads, and the gate latch lets
 * a test hold a task back to cancel it.
 */
package elrero.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class V1PlayersTest {
    /**
     * Any fixed content works here: each download is compared byte for byte against this array.
     */
    static final byte[] VIDEO = new byte[3000];
    /**
     * Served as every screen's thumbnail; the tests only check that an ImageView ends up holding a
     * drawable.
     */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==");
    /**
     * Every button id a screen may carry. Pages without a video marker must leave each of these
     * hidden where the layout has it.
     */
    static final int[] BUTTONS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button1w, R.id.button2d};
    Served served;

    @Before
    public void setUp() throws Exception {
        // The pages below all point at this thumbnail path, so it is served before each test.
        served = new Served().put("media.example/q5/t.png", PNG);
        // Must run before any activity is built, so that every AsyncTask is counted and settle()
        // can wait for it.
        Served.countTasks();
    }


    /**
     * Downloads need this permission; without it Q_kee asks with request code 0, as the rules test
     * checks.
     */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A download lands here under the video name plus .mp4. Tests delete the file before and
     * after, so one screen's file never satisfies another's check.
     */
    static File episodeFile(String name) {
        return new File("/sdcard/مسلسليتو/" + name + ".mp4");
    }

    /** Opens a player screen as MainActivity's episode list does and waits for its page. */
    static Activity open(Class<? extends Activity> screen, String id, String name) throws Exception {
        // The screens read these static fields rather than intent extras, so they must be set
        // before the activity is built; the w-prefixed name is the key V1 marks as watched.
        MainActivity.video_id = id;
        MainActivity.video_name = name;
        MainActivity.name_to_save = "w" + name;
        MainActivity.video_position = 0;
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Waits for the page fetch and parse, so buttons and thumbnail are final before the caller
        // inspects them.
        Served.settle();
        return activity;
    }

    /** Checks title, thumbnail and buttons, downloads, then plays: V1 gets stream. */
    void playAndDownload(Activity a, int play, int download, String stream, boolean thumb) throws Exception {
        playAndDownload(a, play, download, stream, stream, thumb);
    }

    /** As above, where the download fetches fileLink rather than the stream that V1 plays. */
    void playAndDownload(Activity a, int play, int download, String stream, String fileLink, boolean thumb) throws Exception {
        String name = MainActivity.video_name;
        // Screens use one of two layouts, so whichever title and image ids exist are taken.
        TextView title = a.findViewById(R.id.quality3_textView1) != null
                ? a.findViewById(R.id.quality3_textView1) : a.findViewById(R.id.quality_textView1);
        ImageView image = a.findViewById(R.id.quality3_image) != null
                ? a.findViewById(R.id.quality3_image) : a.findViewById(R.id.dail_image);
        assertEquals(name, title.getText().toString());
        // thumb is true only for screens whose page gave an image link that loaded into the view.
        assertEquals(thumb, image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        assertEquals(View.VISIBLE, a.findViewById(play).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(download).getVisibility());

        File file = episodeFile(name);
        file.delete();
        served.put(fileLink.replaceFirst("^https?://", "").replaceFirst("\\?.*", ""), VIDEO);
        a.findViewById(download).performClick();
        // Taken right after the click and before settle(), so it is the download's progress dialog
        // and not the later alert.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Served.settle();
        assertEquals(100, progress.getProgress());
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));
        // After a successful download a toast names the episode, and a dialog then asks whether to
        // play it.
        assertEquals(" تم تحميل  \" " + name + " \"  بنجاح ", ShadowToast.getTextOfLatestToast());
        assertEquals("هل تريد تشغيل الحلقة ؟", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        file.delete();

        // Play starts V1 through an intent and finishes the screen; building V1 from that same
        // intent shows which URI it loads.
        a.findViewById(play).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        V1 player = Robolectric.buildActivity(V1.class, intent).setup().get();
        assertEquals(stream, shadowOf((VideoView) player.findViewById(R.id.myvideoview)).getVideoURIString());
    }

    /** Q_drive, Q_vto, Q_kee, Q_vo: one stream link read from the host page (Q_vo: the id itself); the files come
     *  with no length from the server. */
    @Test
    public void singleLinkScreensPlayAndDownloadTheirStream() throws Exception {
        grant();
        // The page gives an =s220 thumbnail link and the test also serves the =w300 variant the
        // screen fetches. The stream is the URL-encoded url after itag 18.
        served.put("drive.google.com/file/d/drv5/view", "<meta property=\"og:image\" content=\"http://media.example/q5/t.png=s220\">"
                        + ",itag\\u003d18\\u0026url\\u003dhttp%3A%2F%2Fmedia.example%2Fq5%2Fdrive.mp4,")
                .put("media.example/q5/t.png=w300", PNG)
                .put("vidto.me/embed-vto5-640x360.html", "image: \"http://media.example/q5/t.png\", sources: [{file:\"http://media.example/q5/vto.mp4\"}]")
                .put("www.keeload.com/embed-kee5.html", "<video><source src=\"http://media.example/q5/kee.mp4\" type=\"video/mp4\">");

        // Chunked replies carry no length, so progress must still reach 100 without a known total.
        StubServer.chunked = true;
        playAndDownload(open(Q_drive.class, "drv5", "S5 - drive"), R.id.button1w, R.id.button2d, "http://media.example/q5/drive.mp4", true);
        playAndDownload(open(Q_vto.class, "vidto-me-vto5", "S5 - vidto"), R.id.button1w, R.id.button2d, "http://media.example/q5/vto.mp4", true);
        // Q_kee's layout uses button0 and button1 and its page has no image, so thumb is false;
        // Q_vo takes the stream URL as its id and parses no page.
        playAndDownload(open(Q_kee.class, "kee5", "S5 - kee"), R.id.button0, R.id.button1, "http://media.example/q5/kee.mp4", false);
        playAndDownload(open(Q_vo.class, "http://media.example/q5/vo.mp4", "S5 - vo"), R.id.button1w, R.id.button2d, "http://media.example/q5/vo.mp4", false);
    }

    /** Q_share, Q_the (with its jwv token request), Q_tune: a button per quality found; 360p chosen.
     *  Q_share plays the HLS playlist but downloads the page's v.mp4 file. The files come with no length. */
    @Test
    public void qualityScreensPlayTheChosenStreamAndDownload() throws Exception {
        grant();
        // Each page offers only a 360 entry, so only button1 shows for playing, and button4
        // downloads.
        served.put("vidshare.tv/embed-sh5.html", "image: \"http://media.example/q5/t.png\", sources: [{file:\"http://vidshare.tv/q5/v.mp4\",label:\"360\"}]")
                .put("thevideo.me/embed-th5.html", "image : 'http://media.example/q5/t.png', var mpri_Key='key5'; "
                        + "[{\"file\":\"http://media.example/q5/the.mp4\",\"label\":\"360p\"}]")
                .put("thevideo.me/jwv/key5", "eval('a|jwConfig|vt5|b')")
                .put("tune.pk/video/tu5", "<meta property=\"og:image\" content=\"http://media.example/q5/t.png\">"
                        + "[{\"file\":\"http:\\/\\/media.example\\/q5\\/tune360.mp4\",\"label\":\"360p\"}]")
                .put("vidshare.tv/hls/q5/index-v1-a1.m3u8", "#EXTM3U\n");
        // Each row holds the id, the URL V1 must play and the URL the download fetches. For sh5
        // the played HLS path index-v1-a1.m3u8 under hls/q5 pairs with the page's q5/v.mp4 file.
        String[][] screens = {{"sh5", "http://vidshare.tv/hls/q5/index-v1-a1.m3u8", "http://vidshare.tv/q5/v.mp4"},
                {"th5", "http://media.example/q5/the.mp4?direct=false&ua=1&vt=vt5", "http://media.example/q5/the.mp4"},
                {"tu5", "http://media.example/q5/tune360.mp4", "http://media.example/q5/tune360.mp4"}};
        Class<?>[] classes = {Q_share.class, Q_the.class, Q_tune.class};
        StubServer.chunked = true;
        for (int i = 0; i < 3; i++) {
            Activity a = open(classes[i].asSubclass(Activity.class), screens[i][0], "S5 - " + screens[i][0]);
            // Only the 360 button, button1, may be visible; the id labels a failure.
            for (int other : new int[] {R.id.button0, R.id.button2, R.id.button3}) {
                assertEquals(screens[i][0], View.GONE, a.findViewById(other).getVisibility());
            }
            playAndDownload(a, R.id.button1, R.id.button4, screens[i][1], screens[i][2], true);
        }
    }

    /** Q_tune: each button plays its own quality when the page lacks one between others. */
    @Test
    public void tuneQualitiesFollowTheEntriesOnThePage() throws Exception {
        // Each label maps to a fixed button: 240 to button0, up to 720 to button3, whatever order
        // or gaps the page has.
        List<String> labels = Arrays.asList("240", "360", "480", "720");
        int[] buttons = {R.id.button0, R.id.button1, R.id.button2, R.id.button3};
        // The first page lists qualities out of order and skips 480; the second skips 360 and 720.
        // So a button must follow its label, not the entry's position on the page.
        for (String[] qualities : new String[][] {{"720", "360", "240"}, {"480", "240"}}) {
            StringBuilder page = new StringBuilder("<meta property=\"og:image\" content=\"http://media.example/q5/t.png\">[");
            for (String q : qualities) {
                page.append("{\"file\":\"http:\\/\\/media.example\\/q5\\/tune" + q + ".mp4\",\"label\":\"" + q + "p\"},");
            }
            served.put("tune.pk/video/tu6", page + "]");
            for (String q : qualities) {
                // A quality click stores its chosen URL in MainActivity.video_id, which is what
                // the assertion reads.
                open(Q_tune.class, "tu6", "S6 - tune").findViewById(buttons[labels.indexOf(q)]).performClick();
                assertEquals("http://media.example/q5/tune" + q + ".mp4", MainActivity.video_id);
            }
        }
    }

    /** The seven V1 screens: a saved episode, already there or just downloaded again, plays as a file. */
    @Test
    public void savedEpisodePlaysAsFile() throws Exception {
        grant();
        served.put("drive.google.com/file/d/drv6/view", "<meta property=\"og:image\" content=\"http://media.example/q5/t.png=s220\">"
                        + ",itag\\u003d18\\u0026url\\u003dhttp%3A%2F%2Fmedia.example%2Fq6%2Fdrive.mp4,")
                .put("media.example/q5/t.png=w300", PNG)
                .put("www.keeload.com/embed-kee6.html", "<source src=\"http://media.example/q6/kee.mp4\">")
                .put("vidshare.tv/embed-sh6.html", "image: \"http://media.example/q5/t.png\", sources: [{file:\"http://vidshare.tv/q6/v.mp4\",label:\"360\"}]")
                .put("thevideo.me/embed-th6.html", "image : 'http://media.example/q5/t.png', var mpri_Key='key6'; "
                        + "[{\"file\":\"http://media.example/q6/the.mp4\",\"label\":\"360p\"}]")
                .put("thevideo.me/jwv/key6", "eval('a|jwConfig|vt6|b')")
                .put("vidto.me/embed-vto6-640x360.html", "sources: [{file:\"http://media.example/q6/vto.mp4\"}]")
                .put("tune.pk/video/tu6", "<meta property=\"og:image\" content=\"http://media.example/q5/t.png\">"
                        + "[{\"file\":\"http:\\/\\/media.example\\/q6\\/tune.mp4\",\"label\":\"360p\"}]")
                .put("vidshare.tv/q6/v.mp4", VIDEO);
        for (String f : new String[] {"drive", "kee", "the", "vto", "vo", "tune"}) {
            served.put("media.example/q6/" + f + ".mp4", VIDEO);
        }
        // Each row holds the screen, its id and the download button of that screen's layout.
        Object[][] screens = {{Q_drive.class, "drv6", R.id.button2d}, {Q_kee.class, "kee6", R.id.button1},
                {Q_share.class, "sh6", R.id.button4}, {Q_the.class, "th6", R.id.button4}, {Q_vto.class, "vidto-me-vto6", R.id.button2d},
                {Q_vo.class, "http://media.example/q6/vo.mp4", R.id.button2d}, {Q_tune.class, "tu6", R.id.button4}};
        File file = episodeFile("S6 - saved");
        for (Object[] s : screens) {
            Activity a = open(((Class<?>) s[0]).asSubclass(Activity.class), (String) s[1], "S6 - saved");
            // The file is written after open(), so every screen finds an existing episode when
            // download is clicked.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), VIDEO);
            // First pass: with the file present, the positive button plays it at once. Second
            // pass: the negative button downloads again, then the play question returns. Both
            // passes must end in a file: URI.
            for (int again = 0; again < 2; again++) {
                a.findViewById((int) s[2]).performClick();
                if (again == 1) {
                    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                    Served.settle();
                    assertEquals("هل تريد تشغيل الحلقة ؟", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
                }
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                Served.settle();
                // The screen's id labels the assertion, so a failure names the screen.
                assertEquals((String) s[1], "file", shadowOf(a).getNextStartedActivity().getData().getScheme());
            }
            file.delete();
        }
    }

    /** One page without any marker, for each parser family: single link, labelled list, ordered list;
     *  a Drive page that lists another itag but not 18, and a vidto page with no file link. */
    @Test
    public void pagesWithoutTheirMarkerLeaveButtonsHidden() throws Exception {
        String page = "<html>no video here</html>";
        // The drive page here lists itag 22 but not 18, so that screen finds no stream.
        served.put("www.keeload.com/embed-none5.html", page).put("vidshare.tv/embed-none5.html", page)
                .put("tune.pk/video/none5", page).put("drive.google.com/file/d/none5/view",
                        "<meta property=\"og:image\" content=\"http://media.example/q5/t.png=s220\">"
                        + ",itag\\u003d22\\u0026url\\u003dhttp%3A%2F%2Fmedia.example%2Fq5%2Fhd.mp4,");
        for (Class<?> screen : new Class<?>[] {Q_kee.class, Q_share.class, Q_tune.class}) {
            Activity a = open(screen.asSubclass(Activity.class), "none5", "S5 - none");
            // findViewById gives null for ids a layout lacks, and those are skipped.
            for (int b : BUTTONS) {
                View button = a.findViewById(b);
                if (button != null) {
                    assertEquals(screen.getSimpleName(), View.GONE, button.getVisibility());
                }
            }
        }
        Activity drive = open(Q_drive.class, "none5", "S5 - none");
        assertEquals(View.GONE, drive.findViewById(R.id.button1w).getVisibility());
        assertEquals(View.GONE, drive.findViewById(R.id.button2d).getVisibility());
        // An image but empty sources: nothing becomes playable, so both buttons stay hidden.
        served.put("vidto.me/embed-none5-640x360.html", "image: \"http://media.example/q5/t.png\", sources: []");
        Activity vto = open(Q_vto.class, "vidto-me-none5", "S5 - none");
        assertEquals(View.GONE, vto.findViewById(R.id.button1w).getVisibility());
        assertEquals(View.GONE, vto.findViewById(R.id.button2d).getVisibility());
    }

    /** Download rules shared by the copies (on Q_kee): permission, existing file, Cancel. */
    @Test
    public void downloadAsksPermissionOffersPlayOrAgainAndCancelDeletes() throws Exception {
        served.put("www.keeload.com/embed-rule5.html", "<source src=\"http://media.example/q5/rule.mp4\">")
                .put("media.example/q5/rule.mp4", VIDEO);
        Activity a = open(Q_kee.class, "rule5", "S5 - rules");
        File file = episodeFile("S5 - rules");
        file.delete();
        // Without the permission the click only requests it with code 0, and the settle that
        // follows shows no file was written.
        a.findViewById(R.id.button1).performClick();
        assertEquals(0, shadowOf(a).getLastRequestedPermission().requestCode);
        Served.settle();
        assertFalse(file.exists());

        grant();
        // Simulates the user granting; the pending download then runs from this callback and
        // writes the file.
        a.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Served.settle();
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));

        // With the file on disk, the click asks whether to play or download again; the positive
        // button opens the file with ACTION_VIEW.
        a.findViewById(R.id.button1).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("الحلقة المراد تحميلها موجوة هل تريد تشغيل الحلقة أم تريد إعادة تحميلها مرة أخرى",
                shadowOf(choice).getMessage());
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Served.settle();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("/مسلسليتو/S5 - rules.mp4"));

        a.findViewById(R.id.button1).performClick();
        // The gate is set after the click but before the re-download task is started by the
        // negative button, so that task waits on the latch and can be cancelled while unfinished.
        Served.gate = new CountDownLatch(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog click, so the progress dialog is shown while the task is still
        // held.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        int toasts = ShadowToast.shownToastCount();
        // Cancel is the progress dialog's positive button. Afterwards the file must be gone and no
        // toast shown, even once the held task runs.
        progress.getButton(ProgressDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the latch lets the cancelled task finish, so settle() can return.
        Served.gate.countDown();
        Served.settle();
        assertFalse(file.exists());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * The page links a file that was never served, so the fetch fails: an error toast appears and
     * no partial file remains.
     */
    @Test
    public void failedFetchShowsErrorAndLeavesNoFile() throws Exception {
        served.put("www.keeload.com/embed-miss5.html", "<source src=\"http://media.example/q5/missing.mp4\">");
        Activity a = open(Q_kee.class, "miss5", "S5 - missing");
        grant();
        a.findViewById(R.id.button1).performClick();
        Served.settle();
        assertEquals("حدث خطأ أثناء تحميل الملف", ShadowToast.getTextOfLatestToast());
        assertFalse(episodeFile("S5 - missing").exists());
    }

    /** V1: plays video_id, resumes at video_position and marks watched when prepared, saves on pause, closes at the end. */
    @Test
    public void v1ResumesMarksWatchedSavesPositionClosesAndAsksAdEveryFourth() throws Exception {
        // HHH in new_m counts V1 openings: it starts at 2, this setup makes it 3, and the next
        // opening resets it to 0.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("new_m", 0);
        prefs.edit().putInt("HHH", 2).commit();
        MainActivity.video_id = "http://media.example/q5/v1.mp4";
        MainActivity.name_to_save = "wS5 - v1";
        MainActivity.video_position = 4200;
        ActivityController<V1> controller = Robolectric.buildActivity(V1.class).setup();
        VideoView video = controller.get().findViewById(R.id.myvideoview);
        assertEquals("http://media.example/q5/v1.mp4", shadowOf(video).getVideoURIString());
        assertEquals(3, prefs.getInt("HHH", -1));
        assertFalse(prefs.getBoolean("wS5 - v1", false));

        // The test calls the prepared listener itself. V1 then seeks to video_position, hides the
        // loading view and marks name_to_save as watched.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(prefs.getBoolean("wS5 - v1", false));
        assertEquals(4200, video.getCurrentPosition());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.loading).getVisibility());

        // Pausing copies the current position back into MainActivity.video_position, so a later V1
        // resumes there.
        video.seekTo(9000);
        controller.pause();
        assertEquals(9000, MainActivity.video_position);
        // Completion finishes V1.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(controller.get().isFinishing());

        // A fresh V1 opened after the counter reached 3 resets it to 0.
        Robolectric.buildActivity(V1.class).setup();
        assertEquals(0, prefs.getInt("HHH", -1));
    }
}
