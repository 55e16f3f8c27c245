/*
 * Drives the push path end to end in Robolectric. receive() feeds a data map to
 * MyFirebaseMessagingService.onMessageReceived and reads back the first posted notification,
 * checking its title and that tapping it opens MainActivity. The service keeps the last message
 * and link in static fields. The second test sets those fields directly before building
 * MainActivity, to see whether it opens the link or waits for the served catalogue and shows the
 * new-episodes list. forgetPush clears the statics after each test, so one test's push cannot
 * steer the next test's MainActivity.
 */
package elrero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** Bundled picture, downloaded picture, text only; each opens MainActivity and keeps message and link. */
    @Test
    public void messagesBecomeNotifications() throws Exception {
        // A 7x3 PNG is served so that the downloaded picture can be told apart from the bundled
        // drawable by its size alone.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        new Served().put("media.example/push6.png", png.toByteArray());
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // An image value of new_episodes names a bundled drawable rather than a URL, so the big
        // picture must equal R.drawable.new_episodes decoded from resources.
        Notification n = receive(service, "New six", "http://x.example/6", "new_episodes");
        assertEquals("New six http://x.example/6", MyFirebaseMessagingService.message + " " + MyFirebaseMessagingService.link);
        Bitmap bundled = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertTrue(bundled.sameAs(BitmapFactory.decodeResource(service.getResources(), R.drawable.new_episodes)));

        n = receive(service, "Image six", "", "http://media.example/push6.png");
        Bitmap served = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals("7x3", served.getWidth() + "x" + served.getHeight());

        // Both the value none and a null image give a plain text notification with no template
        // extra, so each case is checked separately.
        n = receive(service, "Text six", "", "none");
        assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));

        n = receive(service, "No image six", "", null);
        assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    /** After a push: a long link is opened; a short link opens the new-episodes list once the catalogue is in. */
    @Test
    public void startAfterPushOpensLinkOrNewList() throws Exception {
        // Both replies are JSON arrays whose data strings hold newline-separated fields; get_new
        // lists two episodes, which is the adapter count of 2 the final wait expects.
        new Served().put("series.example/mos1/api/get_name.php",
                "[{\"data\":\"none\\n7\\nmarket:x\\nx\\nx\\nx\\nshare\\nAlpha\\nBeta\"},"
                        + "{\"data\":\"Drama-8,9\\nComedy-9\"},{\"data\":\"x-8\"}]")
                .put("series.example/mos1/api/get_new.php", "[{\"data\":\"Ep six Go8\\nEp seven Go9\"}]");
        MyFirebaseMessagingService.message = "Watch six";
        MyFirebaseMessagingService.link = "http://link.example/6";
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://link.example/6", view.getAction() + " " + view.getDataString());

        // With an empty link no VIEW intent is started; MainActivity fetches the catalogue in the
        // background, and the test polls until the list is visible with both entries.
        MyFirebaseMessagingService.link = "";
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.text_new);
        Served.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
    }

    @After
    public void forgetPush() {
        MyFirebaseMessagingService.message = null;
        MyFirebaseMessagingService.link = null;
    }

    /**
     * Every push goes through here, so each case also checks that the title equals the message and
     * that the content intent targets MainActivity.
     */
    private static Notification receive(MyFirebaseMessagingService service, String message, String link, String image) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("link", link);
        data.put("image", image);
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(message, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        return n;
    }
}
