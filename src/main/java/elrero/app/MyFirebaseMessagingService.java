/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * the "link", "message" and "image" keys from the payload and keeps link and message in public
 * static fields. It then chooses a picture: a bundled drawable when the image value contains
 * "new_episodes", otherwise a bitmap downloaded by getBitmapfromUrl. When there is an image it
 * calls sendNotification for a big-picture notification, and otherwise sendTextNotification. Both
 * methods post with notification id 0, so a new message replaces whichever notification from this
 * service is still showing.
 */
package elrero.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Public and static, and overwritten by every received message, so they hold only the most
     * recent payload's values.
     */
    public static String message;
    public static String link;
    /**
     * Set again on each message that carries an image; it keeps the last bitmap between messages.
     */
    Bitmap bitmap;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try{
            // Map.get gives null for a missing key, so an absent link leaves null here. The empty
            // string is set only when reading the payload throws.
            link=remoteMessage.getData().get("link");
        }catch (Exception e){link="";}

        message=remoteMessage.getData().get("message");
       String imageUri =remoteMessage.getData().get("image");
        // A missing image value, or one of five characters or fewer, counts as no image, and the
        // text-only notification is used.
        if (imageUri != null && imageUri.length() > 5) {
            // A value containing "new_episodes" uses the bundled artwork, so no network request is
            // made for it.
            if (imageUri.contains("new_episodes")) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_episodes);

            } else {
                // getBitmapfromUrl returns null when the download fails, and that null is passed
                // to sendNotification unchanged.
                bitmap = getBitmapfromUrl(imageUri);
            }
            sendNotification(message, bitmap);
        }else {
            sendTextNotification(message);
        }
    }

    //This method is only generating push notification
    private void sendNotification(String messageBody, Bitmap image) {
        Intent intent = new Intent(this, MainActivity.class);
        // Each tap opens MainActivity. FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_app2))
                .setSmallIcon(R.drawable.ic_stat_gcm)
                .setContentTitle(messageBody)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 is shared with sendTextNotification, so the two kinds of notification
        // replace each other.
        notificationManager.notify(0, notificationBuilder.build());
    }
    /**
     * Same builder as sendNotification but without BigPictureStyle, for messages whose image value
     * is missing or too short.
     */
    private void sendTextNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_app2))
                .setSmallIcon(R.drawable.ic_stat_gcm)
                .setContentTitle(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }
    /**
     * Opens an HTTP connection and decodes the response body as a bitmap. Any exception, such as a
     * malformed URL or a network error, is printed and gives null. BitmapFactory.decodeStream also
     * gives null when the bytes are not an image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl)
    {
        Bitmap bitmap=null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
