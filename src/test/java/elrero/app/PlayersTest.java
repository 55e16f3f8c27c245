/*
 * Opens each episode screen and player with the statics MainActivity's episode list would set,
 * against served replies. It checks thumbnails, the stream each quality button plays, when an
 * episode is marked watched, and downloads into DIR. Tests set the statics through open, follow
 * screens with next, and read results through the VideoView and WebView shadows, dialogs, toasts
 * and the new_m preferences file that holds watched marks. Every download check goes through
 * saved, which clears the target, and downloads, which taps button4 and waits for the dialog that
 * follows success.
 */
package elrero.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * Image bytes served for every thumbnail, so a screen has a drawable for shows to wait on.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
    /**
     * The series part of video_name. open adds the episode name after a dash.
     */
    static final String SERIES = "Dev4 Series";
    /**
     * Folder downloads are written to. Each file is named video_name plus .mp4.
     */
    static final String DIR = "/sdcard/مسلسليتو/";
    /**
     * Message of the dialog that appears once a download has finished.
     */
    static final String DONE = "هل تريد تشغيل الحلقة ؟";
    /**
     * Served key for the page the VK screens fetch. The episode id is not part of it.
     */
    static final String VK = "vk.com/video_ext.php";
    Served served;

    @Before
    public void serve() throws Exception {
        // Each test starts from a fresh Served with the thumbnail image already served.
        served = new Served().put("media.example/t4.png", PNG);
        Served.countTasks();
    }

    /** Sets the statics as MainActivity's episode list does, then opens the screen. */
    static <T extends Activity> T open(Class<T> screen, String id, String episode) {
        // Every screen and player reads these statics, so they must be set before building.
        MainActivity.video_id = id;
        MainActivity.video_name = SERIES + " - " + episode;
        // The watched key is wa4_ plus the episode name, so each test checks its own key.
        MainActivity.name_to_save = "wa4_" + episode;
        MainActivity.video_position = 0;
        // setup runs create, start and resume, so the screen begins loading at once.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> player) {
        // The player is built from the intent the screen actually started, so its extras reach the
        // player.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(player.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(player, intent).setup().get();
    }

    static void shows(Activity screen, int title, int image) throws Exception {
        // The title shows video_name, and the wait ends once the thumbnail has loaded into the
        // image view.
        assertEquals(MainActivity.video_name, ((TextView) screen.findViewById(title)).getText().toString());
        ImageView view = screen.findViewById(image);
        Served.waitFor(() -> view.getDrawable() != null);
    }

    static String stream(Activity player) throws Exception {
        VideoView view = player.findViewById(R.id.myvideoview);
        // The URI is set only after the page has been read, hence the wait.
        Served.waitFor(() -> shadowOf(view).getVideoURIString() != null);
        return shadowOf(view).getVideoURIString();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("new_m", 0);
    }

    static boolean watchedWhenPrepared(Activity player) {
        // The mark must be absent before the prepared callback and present after it, so it comes
        // with playback, not with opening.
        assertFalse(prefs().getBoolean(MainActivity.name_to_save, false));
        VideoView view = player.findViewById(R.id.myvideoview);
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        return prefs().getBoolean(MainActivity.name_to_save, false);
    }

    static File saved() throws Exception {
        // Deleting first keeps an old file from sending the tap down the play-or-download-again
        // path.
        File file = new File(DIR + MainActivity.video_name + ".mp4");
        Files.deleteIfExists(file.toPath());
        return file;
    }

    static ProgressDialog progress() {
        // Returns the first ProgressDialog among all dialogs shown, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) return (ProgressDialog) d;
        }
        return null;
    }

    static void waitForDialog(String message) throws Exception {
        // String.valueOf turns the CharSequence message into a String, and a missing message into
        // the text null, so the equals call cannot throw.
        Served.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** Downloads with the screen's button4 and checks the file, the progress and the success dialog. */
    static void downloads(Activity screen, byte[] body) throws Exception {
        // With the target cleared, the button starts a fresh download.
        File file = saved();
        screen.findViewById(R.id.button4).performClick();
        waitForDialog(DONE);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // Progress must reach 100 on a finished download, with or without a length from the
        // server.
        assertEquals(100, progress().getProgress());
        assertEquals(" تم تحميل  \" " + MainActivity.video_name + " \"  بنجاح ", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.video_name, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Confirming plays the saved file. Idling the main looper lets the click's work run before
        // the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file", shadowOf(screen).getNextStartedActivity().getData().getScheme());
        file.delete();
    }


    static byte[] video(int size) {
        byte[] b = new byte[size];
        // Each byte is its index cast to byte, so values wrap every 256: b[300] is 44. A shifted
        // or truncated copy then fails assertArrayEquals.
        for (int i = 0; i < size; i++) b[i] = (byte) i;
        return b;
    }

    /** The YouTube screen shows its thumbnail, and V2 cues the id full screen and marks it watched. */
    @Test
    public void youtubeEpisodeCuesInPlayer() throws Exception {
        // Thumbnail served at the video's mqdefault image path.
        served.put("img.youtube.com/vi/dQw4w9WgXc4/mqdefault.jpg", PNG);
        Q_you screen = open(Q_you.class, "dQw4w9WgXc4", "1");
        shows(screen, R.id.quality3_textView1, R.id.quality3_image);
        screen.findViewById(R.id.button1w).performClick();
        YouTubePlayerView.Player player = ((YouTubePlayerView) next(screen, V2.class)
                .findViewById(R.id.youtubeplayerview)).player;
        assertEquals("dQw4w9WgXc4", player.videoId);
        assertTrue(player.fullscreen && player.playing && !player.showFullscreenButton);
        // V2 marks the episode watched as it starts, with no prepared callback.
        assertTrue(prefs().getBoolean("wa4_1", false));
    }

    /** The openload screen takes its thumbnail from the embed page's og:image and plays the embed page. */
    @Test
    public void openloadEpisodeOpensEmbedPage() throws Exception {
        // Embed page whose og:image meta content is the thumbnail link.
        served.put("openload.co/embed/ol4", "<meta name=\"og:image\" content=\"http://media.example/t4.png\">");
        Q_opn screen = open(Q_opn.class, "ol4", "2");
        shows(screen, R.id.quality3_textView1, R.id.quality3_image);
        screen.findViewById(R.id.button1w).performClick();
        WebView web = next(screen, web_video.class).findViewById(R.id.mywebView);
        assertEquals("https://openload.co/embed/ol4", shadowOf(web).getLastLoadedUrl());
        // The screen closes itself after handing over to web_video.
        assertTrue(screen.isFinishing());
    }

    /** Four preview frames from the thumbnails JSON; each quality makes V9 play its own playlist. */
    @Test
    public void shahidQualitiesPickTheirPlaylist() throws Exception {
        String base = "http://media.example/" + "s".repeat(53) + "/";
        // The thumbnails JSON names one large image under base.
        served.put("api.video.limelight.com/rest/organizations/LIMELIGHT_ORGANIZATION_ID/media/sh4/properties/thumbnails.json",
                "{\"thumbnails\":[{\"url\":\"" + base + "big.jpeg\"}]}");
        for (String frame : new String[] {"120", "280", "380", "480"}) {
            // The four preview frames the screen loads from base plus skim/.
            served.put(base.substring(7) + "skim/" + frame + ".jpeg", PNG);
        }
        // Master playlist with three variants: button 1 plays 144, button 2 plays 360 and button 3
        // plays 720.
        served.put("fdmd.shahid.net/mediaDelivery/media/sh4.m3u8", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:RESOLUTION=256x144,\nhttp://media.example/144.m3u8\n"
                + "#EXT-X-STREAM-INF:RESOLUTION=640x360,\nhttp://media.example/360.m3u8\n"
                + "#EXT-X-STREAM-INF:RESOLUTION=1280x720,\nhttp://media.example/720.m3u8\n");
        Q_sha screen = open(Q_sha.class, "sh4", "3");
        shows(screen, R.id.quality_textView1, R.id.quality3_image1);
        for (int image : new int[] {R.id.quality3_image2, R.id.quality3_image3, R.id.quality3_image4}) {
            assertTrue(((ImageView) screen.findViewById(image)).getDrawable() != null);
        }
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        String[] streams = {"144", "360", "720"};
        for (int i = 0; i < 3; i++) {
            screen.findViewById(buttons[i]).performClick();
            V9 player = next(screen, V9.class);
            assertEquals("http://media.example/" + streams[i] + ".m3u8", stream(player));
            // Only the first opening checks the mark, since watchedWhenPrepared first asserts the
            // key is unset and later openings would fail that.
            if (i == 0) assertTrue(watchedWhenPrepared(player));
        }
    }

    /** The Vimeo screen shows the page's poster, V5 plays its video and the download saves it,
     *  also when the server sends no length; a saved episode plays as a file. */
    @Test
    public void vimeoEpisodePlaysAndDownloads() throws Exception {
        byte[] body = video(3000);
        // The studio page supplies both the poster and the video src.
        served.put("media.example/vim4.mp4", body).put("www.dirpy.com/studio",
                "<video poster=\"http://media.example/t4.png\" src=\"http://media.example/vim4.mp4\">");
        Q_vim screen = open(Q_vim.class, "vimeo.com/44", "4");
        shows(screen, R.id.quality3_textView1, R.id.quality3_image);
        // First download, with a length from the server.
        downloads(screen, body);
        File file = saved();
        // A file already at the target makes button4 offer to play it, and the positive button
        // plays the file.
        Files.write(file.toPath(), body);
        screen.findViewById(R.id.button4).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file", shadowOf(screen).getNextStartedActivity().getData().getScheme());
        // From here on replies carry no length, and downloads still requires the full body and
        // progress 100.
        StubServer.chunked = true;
        downloads(screen, body);
        screen.findViewById(R.id.button1w).performClick();
        V5 player = next(screen, V5.class);
        // V5 plays the src taken from the studio page.
        assertEquals("http://media.example/vim4.mp4", stream(player));
        assertTrue(watchedWhenPrepared(player));
    }

    /**
     * VK page body: a jpg thumbnail and url240, url360 and url480 streams. Downloads take url360.
     */
    static final String VK_PAGE = "{\"jpg\":\"http:\\/\\/media.example\\/t4.png\",\"url240\":\"http:\\/\\/media.example\\/vk240.mp4\","
            + "\"url360\":\"http:\\/\\/media.example\\/vk360.mp4\",\"url480\":\"http:\\/\\/media.example\\/vk480.mp4\",}";

    /** The VK screen shows the page's jpg; each quality makes V6 play its url; the download saves url360,
     *  also when the server sends no length. */
    @Test
    public void vkQualitiesPlayAndDownload() throws Exception {
        byte[] body = video(5000);
        served.put(VK, VK_PAGE).put("media.example/vk360.mp4", body);
        // =-44_4 uses the = form that MainActivity dispatches to Q_vk.
        Q_vk screen = open(Q_vk.class, "=-44_4", "5");
        shows(screen, R.id.quality_textView1, R.id.dail_image);
        // Only the no-length case is downloaded here.
        StubServer.chunked = true;
        downloads(screen, body);
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        String[] streams = {"240", "360", "480"};
        for (int i = 0; i < 3; i++) {
            screen.findViewById(buttons[i]).performClick();
            V6 player = next(screen, V6.class);
            assertEquals("http://media.example/vk" + streams[i] + ".mp4", stream(player));
            if (i == 0) assertTrue(watchedWhenPrepared(player));
        }
    }

    /** Each Dailymotion quality makes V3 play its stream_h264 url, or its HLS url when the page has only those;
     *  every fourth opening of V3 asks for an ad and restarts the count. */
    @Test
    public void dailymotionQualitiesInBothForms() throws Exception {
        // The API reply supplies the thumbnail. The embed page holding the streams is served per
        // loop pass below.
        served.put("api.dailymotion.com/video/x4dm44", "{\"thumbnail_large_url\":\"http://media.example/t4.png\"}");
        Q_dail screen = open(Q_dail.class, "x4dm44", "6");
        shows(screen, R.id.quality_textView1, R.id.dail_image);
        String[] h264 = {"stream_h264_ld_url", "stream_h264_url", "stream_h264_hq_url"};
        String[] hls = {"240", "380", "480"};
        // flat holds the ld, plain and hq stream_h264 urls. lists holds HLS entries for 240, 380
        // and 480 under qualities. Buttons 1 to 3 take them in that order.
        StringBuilder flat = new StringBuilder("{");
        StringBuilder lists = new StringBuilder("{\"qualities\":{");
        for (int i = 0; i < 3; i++) {
            flat.append("\"").append(h264[i]).append("\":\"http:\\/\\/media.example\\/").append(h264[i]).append(".mp4\",");
            lists.append("\"").append(hls[i]).append("\":[{\"type\":\"application\\/x-mpegURL\",\"url\":\"http:\\/\\/media.example\\/")
                    .append(hls[i]).append(".m3u8\"}],");
        }
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        int openings = 0;
        for (String page : new String[] {flat.toString(), lists.toString()}) {
            // Replaces the embed page between passes, so each V3 opened afterwards reads the new
            // page.
            served.put("www.dailymotion.com/embed/video/x4dm44", page);
            for (int i = 0; i < 3; i++) {
                screen.findViewById(buttons[i]).performClick();
                V3 player = next(screen, V3.class);
                // HHH counts V3 openings modulo 4. Openings 1, 2 and 3 store 1, 2 and 3; the
                // fourth asks for an ad and stores 0; the fifth and sixth store 1 and 2.
                assertEquals(++openings % 4, prefs().getInt("HHH", -1));
                // The lists page starts with {"q and plays its HLS urls, while the flat page plays
                // its mp4 urls.
                assertEquals("http://media.example/" + (page.startsWith("{\"q") ? hls[i] + ".m3u8" : h264[i] + ".mp4"),
                        stream(player));
                if (openings == 1) assertTrue(watchedWhenPrepared(player));
            }
        }
    }

    /** A video_url: episode loads its page in web_video, is marked watched when the page has loaded; Back closes. */
    @Test
    public void webVideoLoadsPageAndMarksWatched() throws Exception {
        web_video player = open(web_video.class, "http://media.example/page4.html", "14");
        WebView web = player.findViewById(R.id.mywebView);
        assertEquals("http://media.example/page4.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(prefs().getBoolean("wa4_14", false));
        // The watched mark is written when the client reports the page finished, not when the URL
        // is loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://media.example/page4.html");
        assertTrue(prefs().getBoolean("wa4_14", false));
        // Back with a null event is enough to close the player.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(player.isFinishing());
    }

    /** V8 decodes the served openload embed page's encoded script to the stream URL, also where a ")" comes
     *  before a coded part; a page it can't read shows the screen's toast. */
    @Test
    public void openloadEmbedPageDecodesToStream() throws Exception {
        // digit[d] is the expression written for octal digit d, as the loop below indexes it.
        String[] digit = {"((c^_^o)-(c^_^o))", "(-~0)", "(-~1)", "(-~-~1)", "(-~3)", "((ﾟｰﾟ) + (ﾟΘﾟ))",
                "((o^_^o) +(o^_^o) +(c^_^o))", "((ﾟｰﾟ) + (o^_^o))"};
        // Header the script begins with, before the coded characters.
        StringBuilder script = new StringBuilder("ﾟωﾟﾉ= /｀ｍ´）ﾉ ~┻━┻;");
        // Each character becomes the marker (ﾟДﾟ)[ﾟεﾟ]+ followed by its octal digits. For example,
        // x is 120, octal 170, so it is written as digit[1], digit[7] and digit[0] joined by "+ ".
        for (char c : "x=\"//\"+\"media.example/v8_u01c3_(9,1234)/(8)_u01c3_(9,99).mp4\"}())".toCharArray()) {
            script.append("(ﾟДﾟ)[ﾟεﾟ]+");
            String octal = Integer.toOctalString(c);
            for (int i = 0; i < octal.length(); i++) script.append(i > 0 ? "+ " : "").append(digit[octal.charAt(i) - '0']);
        }
        served.put("openload.co/embed/ol84", "<div id=\"videooverlay\"></div><script type=\"text/javascript\">"
                + script + "</script>");
        MainActivity.video_id = "ol84";
        // V8 gets a plain intent, and video_id is the only input set for it.
        V8 player = Robolectric.buildActivity(V8.class, new Intent(RuntimeEnvironment.getApplication(), V8.class))
                .setup().get();
        // The stream V8 must produce from the decoded text of the served script.
        assertEquals("https://media.example/v8ya/(8)2r.mp4", stream(player));
        // No page is served for ol85.
        MainActivity.video_id = "ol85";
        Robolectric.buildActivity(V8.class, new Intent(RuntimeEnvironment.getApplication(), V8.class)).setup();
        Served.settle();
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    /** Download rules (VK screen): a missing file shows the error toast; Cancel stops; neither leaves a file. */
    @Test
    public void failedOrCancelledDownloadLeavesNoFile() throws Exception {
        served.put(VK, VK_PAGE);
        // Episode 404 runs before vk360 is served, so the download has nothing to fetch.
        Q_vk screen = open(Q_vk.class, "=-44_4", "404");
        File file = saved();
        screen.findViewById(R.id.button4).performClick();
        Served.waitFor(() -> "حدث خطأ أثناء تحميل الملف".equals(ShadowToast.getTextOfLatestToast()));
        // A failed fetch leaves no partial file.
        assertFalse(file.exists());

        served.put("media.example/vk360.mp4", video(4000));
        // Toast count before the cancelled attempt, since cancelling must add none.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.button4).performClick();
        // A one-count latch, set after the tap and counted down only once Cancel has been pressed
        // and the looper idled.
        Served.gate = new CountDownLatch(1);
        Served.waitFor(() -> progress().isShowing());
        // Cancel is the progress dialog's positive button here.
        progress().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Served.gate.countDown();
        while (Served.running.get() > 0) Thread.sleep(10);
        // File.length is 0 both for an empty file and for no file.
        assertEquals(0, file.length());
        Served.settle();
        // Once settled, the cancelled download must have left no file.
        assertFalse(file.exists());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Download rules (VK screen): a file already there offers to play it or to download it again. */
    @Test
    public void existingDownloadOffersPlayOrDownloadAgain() throws Exception {
        byte[] body = video(2000);
        served.put(VK, VK_PAGE).put("media.example/vk360.mp4", body);
        // The episode is named again, so the target is DIR plus Dev4 Series - again.mp4.
        Q_vk screen = open(Q_vk.class, "=-44_4", "again");
        File file = saved();
        file.getParentFile().mkdirs();
        // A one-byte file already at the target makes button4 offer to play it or download it
        // again.
        Files.write(file.toPath(), new byte[] {1});
        screen.findViewById(R.id.button4).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MainActivity.video_name, shadowOf(offer).getTitle());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("file", play.getData().getScheme());
        assertTrue(play.getData().getPath().endsWith("/مسلسليتو/" + MainActivity.video_name + ".mp4"));

        screen.findViewById(R.id.button4).performClick();
        // Negative downloads again and replaces the one-byte file with the served body.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForDialog(DONE);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        file.delete();
    }

    /** Each player opens and marks the episode watched where the platform refuses world-readable preferences (target 24). */
    @Test
    public void playersOpenOnNewerPlatforms() throws Exception {
        // The raised target applies to the whole application, so every player below runs under the
        // platform's preference mode check.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        for (Class<? extends Activity> player : java.util.Arrays.asList(V2.class, V1.class, V3.class, V5.class, V6.class)) {
            // the platform checks the mode only where "new_m" is not open yet, so each player opens it first
            ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
            Activity screen = open(player, "x7", player.getSimpleName());
            // V2 marks the episode on opening; the others mark it only once prepared.
            if (player != V2.class) shadowOf((VideoView) screen.findViewById(R.id.myvideoview)).getOnPreparedListener().onPrepared(null);
            assertTrue(prefs().getBoolean("wa4_" + player.getSimpleName(), false));
        }
    }

    /** Players whose quality is missing from the page get no stream (not another quality's): they say so and close. */
    @Test
    public void pagesWithoutTheQualityGiveNoStream() throws Exception {
        // Each page holds only a quality that none of the markers below asks for.
        served.put(VK, "{\"url720\":\"http:\\/\\/media.example\\/vk720.mp4\",}")
                .put("www.dailymotion.com/embed/video/x4dm44", "{\"stream_h264_hd_url\":\"http:\\/\\/media.example\\/hd.mp4\",}")
                .put("fdmd.shahid.net/mediaDelivery/media/sh4.m3u8", "#EXTM3U\nRESOLUTION=1920x1080,\nhttp://media.example/1080.m3u8\n");
        // Static markers pick the quality each player looks for: url240 for V6, the plain h264
        // stream and the 380 HLS entry for V3, and x360, for V9.
        Q_vk.url_marker = "\"url240\":\"";
        Q_dail.url_marker = "\"stream_h264_url\":\"";
        Q_dail.hls_url_marker = "\"380\":[{\"type\":\"application\\/x-mpegURL\",\"url\":\"";
        Q_sha.url_marker = "x360,";
        Activity[] players = {open(V6.class, "=-44_4", "n"), open(V3.class, "x4dm44", "n"), open(V9.class, "sh4", "n")};
        // Settling lets every player's page load finish before the checks.
        Served.settle();
        for (Activity player : players) {
            // No URI at all, so a player does not fall back to the quality the page does have.
            assertNull(shadowOf((VideoView) player.findViewById(R.id.myvideoview)).getVideoURIString());
            assertTrue(player.isFinishing());
        }
        // The error toast is the last one shown.
        assertEquals("حدث خطأ أثناء تحميل الملف", ShadowToast.getTextOfLatestToast());
    }
}
