package elrero.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import elrero.app.R;
import elrero.app.Served;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String API = "http://chat-server.example/chat/api/";
    private ActivityController<MainActivity> room;

    /** The room's messages, newest at the bottom, and a new one from another sender arrives by the timer, also after the room was left and shown again. */
    @Test
    public void roomShowsMessagesAndRefreshes() throws Exception {
        String id = "room6-" + System.nanoTime();
        post(id, "#ff0000Ann : first");
        post(id, "#0000ffBob : second");
        MainActivity a = open(id);
        ListView list = a.findViewById(R.id.listView1);
        Served.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Top6", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
        assertEquals("ff0000 Ann:first", bubble(list, 0));
        assertEquals("0000ff Bob:second", bubble(list, 1));
        post(id, "#00ff00Cy : third");
        Served.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("00ff00 Cy:third", bubble(list, 2));
        room.pause().stop().restart().resume();
        post(id, "#00ff00Cy : fourth");
        Served.waitFor(() -> list.getAdapter().getCount() == 4);
    }

    /** No name gives the toast and the settings panel; six lines send nothing; a line is posted and shown. */
    @Test
    public void sendNeedsNameAndAtMostFiveLines() throws Exception {
        String id = "room6-" + System.nanoTime();
        MainActivity a = open(id);
        View panel = a.findViewById(R.id.LinearLayout4);
        EditText text = a.findViewById(R.id.EditText1);
        back(a);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        send(a, "hello");
        assertEquals("يجب وضع اسمك قبل البدء بالمحادثة - من النافذة بالأعلى", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) a.findViewById(R.id.your_name)).setText("Ann");
        send(a, "1\n2\n3\n4\n5\n6");
        assertEquals("لا يمكنك أرسال نص يحتوي على أكثر من 5 سطور", ShadowToast.getTextOfLatestToast());
        send(a, "hello");
        assertEquals("", text.getText().toString());
        ListView list = a.findViewById(R.id.listView1);
        Served.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("cc3399 Ann:hello", bubble(list, 0));
        assertEquals("{\"Messages\":[\"#cc3399Ann : hello\"]}", get(API + "get_messages/Room/" + id + "/Count/50"));
    }

    /** A send that the server drops, with no answer, ends its task without a crash. */
    @Test
    public void droppedSendDoesNotCrash() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("new_m", 0).edit().putString("chat_name", "Ann").commit();
        Served.countTasks();
        MainActivity a = open("room6-" + System.nanoTime());
        Served.settle();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        try {
            StubServer.down = true;
            send(a, "hello");
            Served.settle();
        } finally {
            StubServer.down = false;
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash.get());
    }

    /** Name, colour swatch and background are kept in new_m and come back on the next open. */
    @Test
    public void settingsComeBackNextOpen() throws Exception {
        String id = "room6-" + System.nanoTime();
        MainActivity a = open(id);
        ((EditText) a.findViewById(R.id.your_name)).setText("Bob6");
        ((ViewGroup) a.findViewById(R.id.cate)).getChildAt(2).performClick();
        ((ViewGroup) a.findViewById(R.id.cate1)).getChildAt(4).performClick();
        SharedPreferences p = a.getSharedPreferences("new_m", 0);
        assertEquals("Bob6 #3333ff 4", p.getString("chat_name", "") + " "
                + p.getString("chat_name_color", "") + " " + p.getInt("chat_back", -1));
        room.pause().stop().destroy();
        a = open(id);
        EditText name = a.findViewById(R.id.your_name);
        assertEquals("Bob6", name.getText().toString());
        assertEquals(0xff3333ff, name.getCurrentTextColor());
        assertEquals(R.drawable.chat5, shadowOf(a.findViewById(R.id.RelativeLayout_main).getBackground()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.LinearLayout4).getVisibility());
    }

    /** A tab's grid, a tapped emoticon as an image in the text and in the list; Back closes panels, then the room. */
    @Test
    public void emojiTabsCodesAndBack() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("new_m", 0).edit().putString("chat_name", "Cy").commit();
        MainActivity a = open("room6-" + System.nanoTime());
        View emoji = a.findViewById(R.id.LinearLayout2);
        View panel = a.findViewById(R.id.LinearLayout4);
        a.findViewById(R.id.icon).performClick();
        a.findViewById(R.id.emojis_tab2).performClick();
        GridView grid = a.findViewById(R.id.GridView1);
        emo_Adapter tab = (emo_Adapter) grid.getAdapter();
        assertEquals("40 b", tab.count + " " + tab.prefix);
        grid.performItemClick(tab.getView(3, null, grid), 3, 3);
        EditText text = a.findViewById(R.id.EditText1);
        assertEquals(emoticons.emo2[3], text.getText().toString());
        assertEquals(R.drawable.b4, imageOf(text.getText()));
        a.findViewById(R.id.setting).performClick();
        settle();
        back(a);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, emoji.getVisibility());
        back(a);
        assertEquals(View.GONE, emoji.getVisibility());
        assertFalse(a.isFinishing());
        send(a, null);
        ListView list = a.findViewById(R.id.listView1);
        Served.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.b4, imageOf((Spanned) ((TextView) row.getChildAt(1)).getText()));
        back(a);
        assertTrue(a.isFinishing());
    }

    @After
    public void closeRoom() {
        room.pause().stop().destroy();
    }

    private MainActivity open(String id) throws Exception {
        new Served();
        MainActivity.room_name = id;
        MainActivity.top_name = "Top6";
        room = Robolectric.buildActivity(MainActivity.class).setup();
        return room.get();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Types text (null keeps what is there), lets it lay out, taps send. */
    private static void send(Activity a, String text) {
        if (text != null) ((EditText) a.findViewById(R.id.EditText1)).setText(text);
        settle();
        a.findViewById(R.id.send).performClick();
        settle();
    }

    private static int imageOf(Spanned s) {
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        return shadowOf(spans[0].getDrawable()).getCreatedFromResId();
    }

    /** The sender's colour, name and text as one bubble of the list shows them. */
    private static String bubble(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ViewGroup bubble = (ViewGroup) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        TextView name = (TextView) bubble.getChildAt(0);
        return String.format("%06x %s:%s", name.getCurrentTextColor() & 0xffffff,
                name.getText().toString().trim(), ((TextView) bubble.getChildAt(1)).getText().toString().trim());
    }

    /** Posts a message as another sender would. */
    private static void post(String id, String content) throws Exception {
        new Served();
        HttpURLConnection c = (HttpURLConnection) new URL(API + "send_message").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("RoomID=" + id + "&Content=" + URLEncoder.encode(content, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
