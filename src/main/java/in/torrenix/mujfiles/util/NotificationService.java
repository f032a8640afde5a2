/*
 * Turns each Firebase Cloud Messaging data message into a system notification. onMessageReceived
 * parses the data map into the payload field, builds either a big-picture or a big-text
 * notification, and then calls checkURLNotification, which reads that same payload to attach a tap
 * action through getURL. The payload must be set before checkURLNotification runs. Each
 * notification gets a fresh id from IdGenerator, so a new message does not replace an earlier
 * notification. Any exception is printed and that message shows nothing.
 */
package in.torrenix.mujfiles.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.torrenix.mujfiles.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class NotificationService extends FirebaseMessagingService {
    /**
     * Shared between onMessageReceived and checkURLNotification and overwritten by each new
     * message; it holds the most recent message's data.
     */
    JSONObject payload;

    @Override
    public void onNewToken(String token) {
        // The token is only logged; it is not sent or stored.
        Log.w("New FCM Token", token);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> remoteData = remoteMessage.getData();
        try {
            // The data map's values are all strings; org.json's getBoolean still accepts "true" or
            // "false" (any case). A missing key makes a get call throw, and the catch below then
            // drops the message.
            payload = new JSONObject(remoteData);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            // Channels exist from Android 8.0 (API 26). Creating a channel with an existing id
            // again does not reset the importance the user has set, so repeating this for every
            // message is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_ID, "MUJFiles Notifications", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("MUJFiles Notifications Channel");
                notificationChannel.enableLights(true);
                notificationChannel.setBypassDnd(true);
                notificationChannel.setLightColor(Color.RED);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(this, Constants.NOTIFICATION_CHANNEL_ID);
            } else {
                //noinspection deprecation
                builder = new NotificationCompat.Builder(this);
            }


            if (payload.getBoolean("imageNotification")) {
                // Runs a blocking network fetch on the current thread. A failed download returns
                // null instead of throwing, so the notification is still built, just without a
                // picture.
                Bitmap bitmap = getBitmapFromUrl(payload.getString("imageURL"));
                builder.setAutoCancel(true).setColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setContentTitle(payload.getString("title"))
                        .setContentText(payload.getString("message")).setStyle(new NotificationCompat.BigPictureStyle()
                        .setSummaryText(remoteMessage.getData().get("message"))
                        .bigPicture(bitmap)).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                        .setWhen(System.currentTimeMillis()).setAutoCancel(true);
                // Must follow the builder set-up above, because it only adds or leaves the tap
                // action on the builder already made.
                checkURLNotification(builder);
            } else {
                builder.setAutoCancel(true).setColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setContentTitle(payload.getString("title"))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(payload.getString("message")))
                        .setContentText(payload.getString("message")).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                        .setWhen(System.currentTimeMillis()).setAutoCancel(true);
                checkURLNotification(builder);
            }
            // The large icon is decoded on every message, but it is used only on the API 21+
            // branch.
            Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_notification);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.ic_snotify);
                builder.setLargeIcon(largeIconBitmap);
                builder.setColorized(true);
                // Replaces the colorAccent colour set earlier, so on API 21 and above the
                // notification shows notificationColor.
                builder.setColor(ContextCompat.getColor(this, R.color.notificationColor));
            } else
                builder.setSmallIcon(R.drawable.ic_snotify);
            assert notificationManager != null;
            // A new id each time means notifications stack. For example, the first message gets id
            // 3 and the next gets id 4.
            notificationManager.notify(IdGenerator.nextId(), builder.build());
        } catch (Exception e) {
            // Covers missing keys, wrong value types and builder errors; the message is then shown
            // nowhere.
            e.printStackTrace();
        }
    }

    /**
     * Opens the connection, decodes the body as a bitmap, then closes the stream
     * (try-with-resources) and disconnects (finally). Any failure returns null, and decodeStream
     * also returns null when the bytes are not an image.
     */
    public Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing "urlNotification" key, or an error in building the intent, ends in the catch. That
     * only sets auto-cancel, so the notification shows with no tap action.
     */
    public void checkURLNotification(NotificationCompat.Builder builder) {
        try {
            if (payload.getBoolean("urlNotification")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(getURL(payload.getString("urlType"), payload.getString("url"))));
                builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, browserIntent, 0));
            } else {
                builder.setAutoCancel(true);
            }
        } catch (Exception e) {
            builder.setAutoCancel(true);
        }
    }

    /**
     * Maps a link type to a URI string; any type other than "facebook" or "normal" gives an empty
     * string. A null type throws NullPointerException from the string switch, and
     * checkURLNotification catches that.
     */
    public String getURL(String type, String url) {
        switch (type) {
            case "facebook":
                return "fb://page/" + url;
            case "normal":
                return url;
            default:
                return "";
        }
    }

}
