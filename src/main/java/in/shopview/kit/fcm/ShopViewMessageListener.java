/*
 * Turns incoming Firebase data messages into system notifications on the chat notification
 * channel. onMessageReceived routes on the "from_chat" value. "questionsNotification" goes to
 * handleQuestionsNotification and notify, which open an activity named in the payload. Any other
 * non-null value builds a notification with an inline Reply action, but only on Android 8.0 or
 * later. With no value, a plain or picture notification that opens the splash screen is posted,
 * and the fields are then passed to saveNotification. Picture notifications download their image
 * over HTTP inside the callback and fall back to expanded text when the download fails.
 */
package in.shopview.kit.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.shopview.kit.R;
import in.shopview.kit.activities.SplashScreenActivity;
import in.shopview.kit.activities.StoreChatActivity;
import in.shopview.kit.utilities.GlobalMethods;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ShopViewMessageListener extends FirebaseMessagingService {
    /**
     * The typed reply is stored under this key in the RemoteInput results carried by the reply
     * intent.
     */
    private String KEY_TEXT_REPLY = "key_text_reply";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        // The null check comes first, so a message without "from_chat" does not throw on
        // equalsIgnoreCase. Questions messages return here and are never saved.
        if(data.get("from_chat") != null && data.get("from_chat").equalsIgnoreCase("questionsNotification")) {
            handleQuestionsNotification(data);
            return;
        }

        String notification_id = data.get("notification_id");
        String notification_title = data.get("notification_title");
        String notification_text = data.get("notification_text");
        String notification_time = data.get("notification_time");
        // Chat messages on releases before Android 8.0 get no notification.
        if(data.get("from_chat") != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d(ShopViewMessageListener.class.getSimpleName(), "Received here!");
                sendDirectReplyNotification(data);
            }
        } else {
            // notification_id must parse as an int, because it becomes both the notification id
            // and the PendingIntent request code. Any exception in this block, such as a missing
            // image field or a non-numeric id, skips the notification and saves the message with
            // "no_image" instead.
            try {
                String notification_image = data.get("notification_image");
                // The literal "no_image" marks a text-only message; any other value is treated as
                // an image URL.
                if (notification_image.equalsIgnoreCase("no_image")) {
                    sendNotification(Integer.parseInt(notification_id), notification_title, notification_text, notification_time, data);
                } else {
                    // The image is fetched synchronously. On an IOException the same message is
                    // posted as a text notification, so the user still sees it.
                    try {
                        URL url = new URL(notification_image);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        Bitmap myBitmap = BitmapFactory.decodeStream(input);
                        sendImageNotification(Integer.parseInt(notification_id), notification_title, notification_text, notification_time, myBitmap, data);
                    } catch (IOException e) {
                        sendNotification(Integer.parseInt(notification_id), notification_title, notification_text, notification_time, data);
                        e.printStackTrace();
                    }
                }
                // Reached only after a notification was posted. It saves the original image value
                // even if the download failed.
                saveNotification(notification_id, notification_title, notification_text, notification_time, notification_image);
            } catch (Exception e) {
                e.printStackTrace();
                saveNotification(notification_id, notification_title, notification_text, notification_time, "no_image");
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    private void sendNotification(int id, String title, String text, String time, Map<String, String> data) {
        Intent intent;
        // Both branches open SplashScreenActivity. A title containing "offer" in any case, for
        // example "Weekend Offer", also carries the payload's offer_id.
        if (title.toLowerCase().contains("offer")) {
            intent = new Intent(this, SplashScreenActivity.class);
            intent.putExtra("offer_id", String.valueOf(data.get("offer_id")));
        } else {
            intent = new Intent(this, SplashScreenActivity.class);
        }
        // The stored optionsLink value is passed to the opened screen as the "options" extra.
        intent.putExtra("options", GlobalMethods.getFromSharedPreferences(this, "optionsLink"));
        if(data.get("from_chat") != null) {
            intent = new Intent(this, StoreChatActivity.class);
            intent.putExtra("store_id", id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using id as the request code keeps a separate PendingIntent per notification id.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id, and
        // FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // The sound is the app's bundled notification_tone raw resource, addressed through the
        // package name.
        Uri defaultSoundUri = Uri.parse("android.resource://" + ShopViewMessageListener.this.getPackageName() + "/raw/notification_tone");
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "com.sidereal.ShopView.Chat")
                        .setSmallIcon(R.drawable.ic_stat_icon_xxxhdpi)
                        .setContentTitle(title)
                        .setTicker(text)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces the earlier notification instead of adding a
        // new one.
        notificationManager.notify(id/* ID of notification */, notificationBuilder.build());
    }

    /**
     * Uses the same intent, PendingIntent and sound setup as sendNotification. Only the style
     * differs: the downloaded bitmap is shown when the notification is expanded.
     */
    private void sendImageNotification(int id, String title, String text, String time, Bitmap img, Map<String, String> data) {
        Intent intent;
        if (title.toLowerCase().contains("offer")) {
            intent = new Intent(this, SplashScreenActivity.class);
            intent.putExtra("offer_id", String.valueOf(data.get("offer_id")));
        } else {
            intent = new Intent(this, SplashScreenActivity.class);
        }
        intent.putExtra("options", GlobalMethods.getFromSharedPreferences(this, "optionsLink"));
        if(data.get("from_chat") != null) {
            intent = new Intent(this, StoreChatActivity.class);
            intent.putExtra("store_id", id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = Uri.parse("android.resource://" + ShopViewMessageListener.this.getPackageName() + "/raw/notification_tone");
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "com.sidereal.ShopView.Chat")
                        .setSmallIcon(R.drawable.ic_stat_icon_xxxhdpi)
                        .setContentTitle(title)
                        .setTicker(text)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(img));
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(id, notificationBuilder.build());
    }

    public void saveNotification(String _id, String title, String content, String time, String image_path) {
    }

    private void sendDirectReplyNotification(Map<String, String> data) {
        String text = data.get("notification_text");
        String title = data.get("notification_title");
        // The RemoteInput lets the user type a reply inside the notification; the text comes back
        // under KEY_TEXT_REPLY.
        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                .setLabel("Your reply here!")
                .build();
        // Create PendingIntent
        Intent resultIntent = new Intent(this, StoreChatActivity.class);
        // store_id is passed on as the raw payload string. notification_id doubles as the request
        // code below and must parse as an int.
        resultIntent.putExtra("store_id", data.get("store_id"));
        resultIntent.putExtra("notification_id", data.get("notification_id"));
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, Integer.parseInt(data.get("notification_id")), resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Create Reply Action
        NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(R.drawable.app_icon, "Reply", resultPendingIntent)
                .addRemoteInput(remoteInput)
                .build();

        NotificationCompat.Style style;
        // A non-empty notification_image is fetched as a URL and shown as a big picture. An
        // IOException or an empty value falls back to expanded text.
        if(!data.get("notification_image").isEmpty()) {
            try {
                URL url = new URL(data.get("notification_image"));
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                style = new NotificationCompat.BigPictureStyle().bigPicture(myBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                style = new NotificationCompat.BigTextStyle().bigText(text);
            }
        } else {
            style = new NotificationCompat.BigTextStyle().bigText(text);
        }

        // Build a Notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.sidereal.ShopView.Chat");
        // Unlike the other notifications, this one uses the app icon and the primary colour as its
        // accent, and sets no sound or auto-cancel.
        builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(resultPendingIntent)
                .addAction(replyAction)
                .setStyle(style)
                .build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The parsed notification_id is the notification id, so a repeat of the same id replaces
        // the earlier reply notification.
        notificationManager.notify(Integer.parseInt(data.get("notification_id")), builder.build());
    }

    private void handleQuestionsNotification(Map<String, String> data) {
        try {
            // title falls back to notification_title when the "title" key is missing or empty, and
            // text falls back to notification_text the same way. Example: {"title":"",
            // "notification_title":"Q"} gives the title "Q".
            String title = data.get("title");
            if(title == null)
                title = data.get("notification_title");
            else if(title.isEmpty())
                title = data.get("notification_title");

            String text = data.get("text");

            if(text == null)
                text = data.get("notification_text");
            else if(text.isEmpty())
                text = data.get("notification_text");

            // the class name to open is carried in "notification_time"
            notify(title, text, data.get("notification_image"), data.get("store_id"), data.get("notification_time"));
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void notify(String title, String text, String bitmap_url, String store_id, String cls) {
        try {
            // A title or text that is still null after those fallbacks gets a fixed default
            // string.
            if(title == null)
                title = "ShopView";
            if(text == null)
                text = "You have a new Notification!";
            Bitmap bitmap = null;
            // A null or empty URL skips the download. A failed download is logged and leaves
            // bitmap null, so the text style chosen below stays.
            if(bitmap_url != null && !bitmap_url.isEmpty()) {
                try {
                    bitmap = BitmapFactory.decodeStream(new java.net.URL(bitmap_url).openStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            NotificationCompat.Style style = new NotificationCompat.BigTextStyle().bigText(text);
            if(bitmap != null) {
                style = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
            }

            // cls must be a fully qualified class name; if the class cannot be found, the outer
            // catch logs the error and no notification is posted. The extras come from
            // GlobalMethods.getBundleFromString applied to store_id.
            Intent intent = new Intent(this, Class.forName(cls));
            intent.putExtras(GlobalMethods.getBundleFromString(store_id));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every notification from this path uses request code 0; FLAG_ONE_SHOT lets the intent
            // fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            // This path uses the device's default notification sound rather than the bundled tone.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "com.sidereal.ShopView.Chat")
                            .setSmallIcon(R.drawable.ic_stat_icon_xxxhdpi)
                            .setContentTitle(title)
                            .setTicker(text)
                            .setContentText(text)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent)
                            .setStyle(style);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The id is a random int from 0 to Integer.MAX_VALUE - 1, so each questions
            // notification is usually added alongside earlier ones rather than replacing them.
            // Example: a random value of 0.5 gives id 1073741823.
            notificationManager.notify((int) (Math.random() * Integer.MAX_VALUE), notificationBuilder.build());
        } catch (Exception e) { e.printStackTrace(); }
    }
}
