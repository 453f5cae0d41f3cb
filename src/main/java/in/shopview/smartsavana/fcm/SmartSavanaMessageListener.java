/*
 * Receives Firebase Cloud Messaging data messages and turns each one into an Android notification
 * whose tap target depends on which keys the payload carries. onMessageReceived first sends
 * question and chat messages to their own builders. It then copies the remaining keys into
 * instance fields and picks one builder by which id key is present: feed, classified,
 * lost-and-found, visitor, helper, or a general message chosen by intent_type. Those builders read
 * the fields as well as the data map, so the fields must be set before a builder runs. Images are
 * downloaded synchronously inside the builders, and most notification ids and PendingIntent
 * request codes come from the numeric notification_id key.
 */
package in.shopview.smartsavana.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.shopview.smartsavana.MainActivity;
import in.shopview.smartsavana.R;
import in.shopview.smartsavana.SplashScreenSavana;
import in.shopview.smartsavana.activities.FeedCommentsActivity;
import in.shopview.smartsavana.activities.ImpFormDownload;
import in.shopview.smartsavana.activities.MyVisitorListActivity;
import in.shopview.smartsavana.activities.NewsLetterActivity;
import in.shopview.smartsavana.activities.NoticeBoard;
import in.shopview.smartsavana.activities.Notification;
import in.shopview.smartsavana.activities.OfferActivity;
import in.shopview.smartsavana.activities.VideoActivity;
import in.shopview.smartsavana.activities.VisitorDenyScreen;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.chat.ChatActivity;
import in.shopview.smartsavana.classified.ClassifiedListScreen;
import in.shopview.smartsavana.classified.CreateClassifiedComment;
import in.shopview.smartsavana.flash.MyFlashListScreen;
import in.shopview.smartsavana.helper.AppointHelperActivity;
import in.shopview.smartsavana.loastandfound.CreateLostFoundComment;
import in.shopview.smartsavana.loastandfound.LostFoundListScreen;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.questions.QuestionsActivity;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs as the app's messaging service. The platform calls onMessageReceived on a worker thread,
 * not the main thread, so the builders below can block on image downloads without tripping the
 * main-thread network check. Each message produces at most one posted notification, apart from the
 * visitor path, which also starts an activity and sends a network report.
 */
public class SmartSavanaMessageListener extends FirebaseMessagingService {

    public static final String CHANNEL_DESC = "This is a channel for Simplified Coding Notifications";
    public static final String CHANNEL_NAME = "SimplifiedCodingChannel";
    public static final String CHANNNEL_ID = "SimplifiedCodingChannel";
    public static final String KEY_INTENT_HELP = "keyintenthelp";
    public static final String KEY_INTENT_MORE = "keyintentmore";
    public static final int REQUEST_CODE_HELP = 101;
    public static final int REQUEST_CODE_MORE = 100;

    /**
     * Per-message state shared by onMessageReceived and the builders. On the general path every
     * one of these is overwritten from the data map before any builder runs. The empty-string
     * initial values are replaced by whatever Map.get returns, which is null for an absent key.
     * Later null checks therefore test whether a key was present, and an empty string still counts
     * as present.
     */
    String notification_id;
    String intent_type;
    String visitor_id;
    String helper_id="";
    String feed_id="";
    String classifiedid="";
    String lostfoundid="";
    String comment_id="";
    String customerid="";
    /**
     * Result key for the inline-reply RemoteInput. Any code that reads the typed reply back out of
     * the launched intent has to use this same string, or it finds no reply.
     */
    private String KEY_TEXT_REPLY = "key_text_reply";

    /**
     * storeid holds the store_id key and becomes the artist_id extra for chat targets (intent_type
     * "2"). name holds the group_id key.
     */
    private String storeid,name;
    /**
     * Copy of the link_clickable key. It is the URL extra for the web-view target (intent_type
     * "9") and is parsed into a VIEW Uri for intent_type "10".
     */
    String linkurl;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> messageData = remoteMessage.getData();



        // from_chat is checked before any field is copied, so question and chat messages never
        // reach the field assignments below. A chat message on a device below Android O (API 26)
        // is not returned here. It falls through and is handled like any other message, because
        // the direct-reply builder is only allowed on API 26 and later.
        if(messageData.get("from_chat")!=null){
            // equalsIgnoreCase means "QuestionsNotification" or "QUESTIONSNOTIFICATION" also
            // match. Questions are routed on every API level, unlike chat.
            if(messageData.get("from_chat").equalsIgnoreCase("questionsNotification")){
                handleQuestionsNotification(messageData);
                return;
            }
            if(messageData.get("from_chat").equalsIgnoreCase("chat") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                sendDirectReplyNotification(messageData);
                return;
            }
        }

        // These fields must be filled before any show* builder runs, because the builders read
        // them rather than the map. For example, showCustomNotificationfeed decides its target
        // from comment_id, and showCustomNotificationDeny builds its ids from notification_id.
        notification_id = messageData.get("notification_id");
        String notification_title = messageData.get("notification_title");
        String notification_text = messageData.get("notification_text");
        intent_type = messageData.get("intent_type");
        visitor_id = messageData.get("visitor_id");
        helper_id = messageData.get("helper_id");
        feed_id = messageData.get("feed_id");
        classifiedid=messageData.get("classified_id");
        lostfoundid=messageData.get("lostfound_id");
        comment_id = messageData.get("comment_id");
        try {
            storeid = messageData.get("store_id");
            name = messageData.get("group_id");
            linkurl = messageData.get("link_clickable");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Normalises intent_type so that both an absent key and "" become "0", which selects the
        // Notification list in showCustomNotification. The null step has to come first: calling
        // isEmpty on null would throw. Switching on a null String would also throw, because a
        // String switch calls hashCode.
        if (intent_type==null){
            intent_type="";
        }
        if (intent_type.isEmpty()){
            intent_type="0";

        }
        // Precedence follows the order of these checks: feed, classified, lost-and-found, visitor,
        // helper, then general. For example, a payload with feed_id "12" and visitor_id "7" shows
        // only the feed notification and never opens the visitor screen. Only null is tested, so a
        // key sent with an empty value still selects its branch.
        if (feed_id!=null){
            showCustomNotificationfeed(notification_title,notification_text,messageData);

            return;
        }
        if (classifiedid!=null){
            showCustomNotificationclass(notification_title,notification_text,messageData);

            return;
        }
        if (lostfoundid!=null){
            showCustomNotificationlostfound(notification_title,notification_text,messageData);

            return;
        }
        // The visitor path does three things in order: it posts the approve/deny notification,
        // launches the deny screen straight away, and reports receipt to the server. The
        // notification is posted first, so it stays visible even if the activity launch is blocked
        // by the system.
        if (visitor_id != null) {

            showCustomNotificationDeny(notification_title, notification_text, messageData);

            // The "vid" and "notificationid" extras let the deny screen act on this visitor
            // without waiting for a tap.
            Intent ss4 = new Intent(getApplicationContext(), VisitorDenyScreen.class).putExtra("vid", visitor_id).putExtra("notificationid", notification_id);
            // NEW_TASK is required because this is a Service context, not an Activity. Starting an
            // activity without it throws an AndroidRuntimeException.
            ss4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ss4);
            // Receipt is reported only for visitor messages. Helper messages skip both the
            // immediate screen launch and this report.
            notificationreciedapi(notification_id);

        } else if (helper_id != null) {
            // Helper messages use the same approve/deny builder. Since visitor_id is null on this
            // branch, that builder picks the AppointHelperActivity target.
            showCustomNotificationDeny(notification_title, notification_text, messageData);


        } else {
            // The image is downloaded here only to check that it can be fetched. If the download
            // or decode throws, the notification is still shown without the image. On success
            // the bitmap is not passed on, and showCustomNotification fetches it again.
            String notification_image = messageData.get("notification_image");
            // An absent key and "no_image" (any letter case) skip the check. All branches end in
            // the same showCustomNotification call, which does its own null, empty and "no_image"
            // handling. An empty string goes to the try block, where new URL("") throws
            // MalformedURLException, and that is caught.
            if (notification_image == null)
                showCustomNotification(notification_title, notification_text, messageData);

            else {
                if (notification_image.equalsIgnoreCase("no_image")) {
                    showCustomNotification(notification_title, notification_text, messageData);

                } else {
                    try {

                        URL url = new URL(notification_image);
                        Bitmap bigPicture = BitmapFactory.decodeStream(url.openStream());

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                    showCustomNotification(notification_title, notification_text, messageData);

                }
            }
        }


    }
    /**
     * Tells the visitor endpoint that a visitor notification reached the device. The body is
     * {"mod":"VISITOR_NOTIFICAITON_RECEIVE","data_arr":{"notification_id":id}}. It is sent
     * asynchronously, so this method returns before the server answers, and the notification flow
     * never waits on it.
     */
    private void notificationreciedapi(String id){
        JSONObject request_data = new JSONObject();
        JSONObject data_arr = new JSONObject();
        try {
            request_data.put("mod", "VISITOR_NOTIFICAITON_RECEIVE");
            data_arr.put("notification_id", id);
            request_data.put("data_arr",data_arr);
            // A new RequestQueue is created for each call rather than shared. Volley delivers both
            // listeners on the main thread, after onMessageReceived may already have returned.
            RequestQueue queue1 = Volley.newRequestQueue(getApplicationContext());
            String url = "https://api.example/sapi/v3/society-visitor";
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, url, request_data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("TAG", "onResponse: "+response );
                    try {
                        // optString returns "" when status is absent, so the comparison never sees
                        // null. Neither outcome changes any state in this class; the response is
                        // only logged.
                        String status = response.optString("status");
                        if (status.equalsIgnoreCase("200")) {


                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {


                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are only printed. There is no retry, and the
                    // notification already shown is not affected.
                    error.printStackTrace();
                }
            });
            queue1.add(jsonObjectRequest);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The platform calls this when the server dropped messages it could not deliver to this
     * device. Only the default behaviour runs, so no resync is started from here.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Builds the question notification. It prefers the "title" and "text" keys and falls back to
     * "notification_title" and "notification_text" when those are absent or empty. Example: title
     * "" with notification_title "New answer" gives "New answer". If both are absent the value
     * stays null, and notify substitutes its default. Any exception is caught, so a malformed
     * payload does not crash the service.
     */
    private void handleQuestionsNotification(Map<String, String> data) {


        try {
            String title = data.get("title");
            if (title == null) {
                title = data.get("notification_title");
            } else {
                if (title.isEmpty()) {
                    title = data.get("notification_title");
                }
            }
            String text = data.get("text");
            if (text == null) {
                text = data.get("notification_text");
            } else {
                if (text.isEmpty()) {
                    text = data.get("notification_text");
                }
            }


            String notificationImage = data.get("notification_image");
            String storeId = data.get("store_id");
            String notificationTime = data.get("notification_time");


            notify(title, text, notificationImage, storeId, notificationTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //This method is only generating push notification
    private void sendNotification(String intent_type,int ii,String title, String messagebody) {
        // The splash screen is the fallback target: an intent_type with no matching case, such as
        // "7", leaves it in place. The parameter, which shadows the field, decides the target. It
        // must not be null, because a String switch calls hashCode.
        Intent intent = new Intent(this, SplashScreenSavana.class);
        switch (intent_type) {
            case "0":
                intent = new Intent(this, Notification.class);


                break;
            case "1":
                intent = new Intent(this, MyVisitorListActivity.class);

                break;
            case "3":
                intent = new Intent(this, ImpFormDownload.class);


                break;
            case "5":
                intent = new Intent(this, NoticeBoard.class);


                break;
            case "4":
                intent = new Intent(this, VideoActivity.class);


                break;
            case "6":
                intent = new Intent(this, OfferActivity.class);


                break;
            case "8":
                intent = new Intent(this, QuestionsActivity.class);
                break;
            case "9":

                intent = new Intent(this, WebViewSSActivity.class);
                // linkurl is the field copied from link_clickable by the last general-path
                // onMessageReceived run, not a value passed to this method.
                intent.putExtra("url", linkurl);
                break;
            case "10":
                Uri uri = Uri.parse(linkurl);
                intent = new Intent(Intent.ACTION_VIEW, uri);

                // NEW_DOCUMENT with MULTIPLE_TASK opens the link in its own entry in recents.
                // NO_HISTORY drops that activity from the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);

                break;
            case "2":
                intent = new Intent(this, ChatActivity.class);
                // The chat target gets the store_id value as "artist_id". It is null when the
                // payload had no store_id key.
                intent.putExtra("artist_id", storeid);

                break;
        }
        // Most PendingIntents in this class use request code 0. Intents that compare equal apart
        // from extras can therefore resolve to the same PendingIntent. FLAG_ONE_SHOT allows each
        // one to fire only once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Posts on the ANDROID channel. From Android O on, the channel's own settings decide
        // importance and sound, so setPriority and setSound here only take effect on older
        // releases.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.ANDROID")
                ;
        Uri soundUri = Uri.parse("android.resource://" +
                getPackageName() + "/2131820549");

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
        notificationBuilder.setTicker(messagebody);
        notificationBuilder.setContentText(messagebody);
        // The full-screen intent together with CATEGORY_CALL lets the system launch the target
        // directly when the device is locked or idle. Otherwise the notification appears as a
        // heads-up.
        notificationBuilder.setFullScreenIntent(pendingIntent, true);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // notification_id must parse as an int. An absent or non-numeric value makes parseInt
        // throw NumberFormatException, and nothing is posted. Posting again with the same id
        // replaces the earlier notification rather than adding a second one.
        notificationManager.notify(Integer.parseInt(notification_id), notificationBuilder.build());
    }

    private void sendImageNotification(String intent_type,int ii,String title, String messagebody, Bitmap image) {
        // Chooses the same target as sendNotification for every intent_type code, with the same
        // splash fallback and the same shadowing parameter. Only the BigPictureStyle below makes
        // the result look different.
        Intent intent = new Intent(this, SplashScreenSavana.class);
        switch (intent_type) {
            case "0":
                intent = new Intent(this, Notification.class);


                break;
            case "1":
                intent = new Intent(this, MyVisitorListActivity.class);

                break;
            case "3":
                intent = new Intent(this, ImpFormDownload.class);


                break;
            case "5":
                intent = new Intent(this, NoticeBoard.class);


                break;
            case "4":
                intent = new Intent(this, VideoActivity.class);


                break;
            case "6":
                intent = new Intent(this, OfferActivity.class);


                break;
            case "8":
                intent = new Intent(this, QuestionsActivity.class);
                break;
            case "9":

                intent = new Intent(this, WebViewSSActivity.class);
                intent.putExtra("url", linkurl);
                break;
            case "10":
                Uri uri = Uri.parse(linkurl);
                intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);

                break;
            case "2":
                intent = new Intent(this, ChatActivity.class);

                intent.putExtra("artist_id", storeid);


                break;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.ANDROID")
               ;
        Uri soundUri = Uri.parse("android.resource://" +
                getPackageName() + "/2131820549");

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setTicker(messagebody);
        notificationBuilder.setContentText(messagebody);
        notificationBuilder.setFullScreenIntent(pendingIntent, true);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setContentIntent(pendingIntent);
        // BigPictureStyle shows the caller's bitmap when the notification is expanded. The
        // collapsed form still shows only the title and body.
        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        bigStyle.bigPicture(image);
        notificationBuilder.setStyle(bigStyle);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same id rule as sendNotification: the parsed notification_id. A repeated id
        // therefore replaces whatever either method posted before under it.
        notificationManager.notify(Integer.parseInt(notification_id), notificationBuilder.build());
    }

    private void notify(String title, String text, String notificationImage, String storeId, String notificationTime) {

        try {


            // Defaults apply only to null. An empty title or text set by the caller is shown as
            // empty.
            if (title == null) {
                title = "Smart Savana";
            }
            if (text == null) {
                text = "You have a new Notification!";
            }


            // The image is optional. Null, empty, an unreachable URL and undecodable data all
            // leave rImage null, so the text style is used. decodeStream returns null rather than
            // throwing for data it cannot decode, which also ends in the text style.
            Bitmap rImage = null;
            if (notificationImage != null) {
                if (!notificationImage.isEmpty()) {
                    try {
                        URL url = new URL(notificationImage);
                        rImage = BitmapFactory.decodeStream(url.openStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // BigTextStyle is built first and replaced only when a bitmap was decoded, so style is
            // never null when it reaches the builder.
            NotificationCompat.Style style;
            style = new NotificationCompat.BigTextStyle().bigText(text);
            if (rImage != null) {
                style = new NotificationCompat.BigPictureStyle().bigPicture(rImage);
            }

            Intent intent = new Intent(this, QuestionsActivity.class);
            // The launched screen receives whatever extras GlobalMethods.getBundleFromString
            // builds from store_id. CLEAR_TOP reuses an existing QuestionsActivity instance in the
            // task instead of stacking a new one on top.
            Bundle extra = GlobalMethods.getBundleFromString(storeId);
            intent.putExtras(extra);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Math.random() is in [0,1), so id lies in [0, Integer.MAX_VALUE - 1]. For example,
            // 0.5 gives 1073741823. The same value serves as request code and notification id, so
            // question notifications stack instead of replacing each other. Each one also keeps
            // its own PendingIntent, even though the intents differ only in extras.
            int id = (int) (Math.random() * Integer.MAX_VALUE);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            //Setting the sound
            Uri soundUri = Uri.parse("android.resource://" +
                    getPackageName() + "/2131820549");
            // Uses the Chat channel rather than the ANDROID channel used by the general builders.
            // From Android O on, that channel's settings decide the sound actually played.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat
                    .Builder(this, "in.shopview.smartsavana.Chat");

            notificationBuilder.setSmallIcon(R.drawable.chatting);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setTicker(text);
            notificationBuilder.setContentText(text);
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(soundUri);
            notificationBuilder.setFullScreenIntent(pendingIntent, true);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setStyle(style);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Posted under the random id, so a later question never overwrites this one. A
            // collision between two random ids is the only way one could.
            notificationManager.notify(id, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String NOTIFICATION_REPLY = "NotificationReply";
    public static final int NOTIFICATION_ID = 200;

    /**
     * Builds a chat notification with an inline Reply action. It is reached only on Android O or
     * later, through the SDK check in onMessageReceived. Everything it needs comes from the data
     * map, so it does not depend on the per-message fields.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void sendDirectReplyNotification(Map<String, String> data) {
        String notification_text=data.get("notification_text");
        String notification_title=data.get("notification_title");
        android.app.Notification repliedNotification;
        // The RemoteInput adds a text box to the Reply action. When the user sends a reply, the
        // typed text is attached to replyIntent under KEY_TEXT_REPLY.
        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY).setLabel("Your reply here!").build();

        Intent replyIntent = new Intent(SmartSavanaMessageListener.this, ChatActivity.class);
        replyIntent.putExtra("memberId", data.get("memberId"));
        replyIntent.putExtra("memberName", data.get("memberName"));
        replyIntent.putExtra("memberImage", data.get("memberImage"));
        replyIntent.putExtra("notification_id",data.get("notification_id"));
        // The request code is the parsed notification_id, so chats with different ids keep
        // separate PendingIntents. For a repeated id, FLAG_UPDATE_CURRENT swaps in the newest
        // member extras. An absent notification_id throws NumberFormatException here, before
        // anything is posted.
        PendingIntent replyPendingIntent =
                PendingIntent.getActivity(this, Integer.parseInt(data.get("notification_id")), replyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The same replyPendingIntent serves both the Reply action and the tap on the body, so
        // both open ChatActivity with the member extras. A plain tap carries no reply text.
        NotificationCompat.Action actionReply =
                new NotificationCompat.Action.Builder(R.drawable.chatting,
                        "Reply",
                        replyPendingIntent)
                        .addRemoteInput(remoteInput)
                        .build();

        NotificationCompat.Style style;
        // A missing or empty "notification_image" key uses big text.
        // Only IOException is caught during download, and it falls back to big text.
        if (data.get("notification_image") != null && !data.get("notification_image").isEmpty()) {
            try {
                URL url = new URL(data.get("notification_image"));
                HttpURLConnection connection = null;

                connection = (HttpURLConnection) url.openConnection();


                // setDoInput(true) is already the HttpURLConnection default. connect() followed by
                // getInputStream() performs a plain GET and blocks until headers arrive.
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                style = new NotificationCompat.BigPictureStyle().bigPicture(myBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                style = new NotificationCompat.BigTextStyle().bigText(notification_text);
            }
        } else {


            style = new NotificationCompat.BigTextStyle().bigText(notification_text);
        }
        NotificationCompat.Builder notificationBuilder = new
                NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.Chat");


        // setColor tints the small icon and accent with the app's primary colour. The icon itself
        // is the chatting drawable, not the launcher icon.
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        notificationBuilder.setSmallIcon(R.drawable.chatting);
        notificationBuilder.setContentTitle(notification_title);
        notificationBuilder.setFullScreenIntent(replyPendingIntent, true);
        notificationBuilder.setContentText(notification_text);
        notificationBuilder.setContentIntent(replyPendingIntent);
        notificationBuilder.addAction(actionReply);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
        notificationBuilder.setStyle(style);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        repliedNotification = notificationBuilder.build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posted under the parsed notification_id, so a new message with the same id replaces this
        // chat notification in place.
        notificationManager.notify(Integer.parseInt(data.get("notification_id")), repliedNotification);
    }

    /**
     * Shows a notification whose body opens a web link and whose Deny action opens
     * VisitorDenyScreen with the visitor and helper ids. Both PendingIntents use request code 0
     * but target different components, so the system keeps them apart.
     */
    private void sendMultipleActionNotification(Map<String, String> data) {
        String notification_text=data.get("notification_text");
        String notification_title=data.get("notification_title");
        String notification_link=null;
        if( data.get("notification_link") != null){
            notification_link=data.get("link_clickable");

        }else {
            notification_link="http://www.site.example/";
        }
        Intent intent;
        PendingIntent pIntent;
        // ACTION_VIEW with an http URL lets the system choose a browser or another app that
        // handles the link. Uri.parse does not validate the string.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification_link));
        pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // vid and hid come straight from the map and are null when their keys are absent.
        // VisitorDenyScreen then receives null extras.
        PendingIntent deny = PendingIntent.getActivity(this, 0, new Intent(this, VisitorDenyScreen.class).putExtra("vid",data.get("visitor_id")).putExtra("hid",data.get("helper_id")), PendingIntent.FLAG_ONE_SHOT);



        NotificationCompat.Style style;

        // Unlike the direct-reply builder, an empty image string is attempted here. new URL("")
        // throws MalformedURLException, which is an IOException, so the text style is used.
        if ( data.get("notification_image") != null) {
            try {
                URL url = new URL(data.get("notification_image"));
                HttpURLConnection connection = null;

                connection = (HttpURLConnection) url.openConnection();


                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                style = new NotificationCompat.BigPictureStyle().bigPicture(myBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                style = new NotificationCompat.BigTextStyle().bigText(notification_text);
            }
        } else {
            style = new NotificationCompat.BigTextStyle().bigText(notification_text);

        }

        Uri uri = Uri.parse("android.resource://" +
                getPackageName() + "/2131820549");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.ANDROID");

        mBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSmallIcon(R.drawable.swalogo)
                .setContentTitle(notification_text)
                .setContentText(notification_title)
                .setContentIntent(pIntent).setSound(uri).setFullScreenIntent(pIntent, true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

        .addAction(android.R.drawable.ic_delete, "Deny", deny)
                .setCategory(NotificationCompat.CATEGORY_CALL)
        .setStyle(style)
                .build()

        ;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id in [0, Integer.MAX_VALUE - 1], as in notify, so these notifications stack
        // rather than replace each other.
        notificationManager.notify((int) (Math.random() * Integer.MAX_VALUE), mBuilder.build());
    }

    /**
     * Shows a notification that opens the splash screen and passes link_clickable to it as an
     * extra. Title and text are used as sent, and null is allowed. Any exception, including one
     * from image handling, is caught and printed.
     */
    private void handleLinkClickableNotification(Map<String, String> data) {
        try {
            String title = data.get("notification_title");

            String text = data.get("notification_text");



            String notificationImage = data.get("notification_image");

            // Same optional-image rule as notify: absent, empty, unreachable or undecodable images
            // all fall back to BigTextStyle.
            Bitmap rImage = null;
            if (notificationImage != null) {
                if (!notificationImage.isEmpty()) {
                    try {
                        URL url = new URL(notificationImage);
                        rImage = BitmapFactory.decodeStream(url.openStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            NotificationCompat.Style style;
            style = new NotificationCompat.BigTextStyle().bigText(text);
            if (rImage != null) {
                style = new NotificationCompat.BigPictureStyle().bigPicture(rImage);
            }

            Intent intent = new Intent(this, SplashScreenSavana.class);
            intent.putExtra("link_clickable",data.get("link_clickable"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            //Setting the sound
            Uri soundUri = Uri.parse("android.resource://" +
                    getPackageName() + "/2131820549");
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat
                    .Builder(this, "in.shopview.smartsavana.ANDROID");

            notificationBuilder.setSmallIcon(R.drawable.chatting);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setTicker(text);
            notificationBuilder.setContentText(text);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(soundUri);
            notificationBuilder.setFullScreenIntent(pendingIntent, true);
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setStyle(style);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A random id, as in notify and sendMultipleActionNotification, so link notifications
            // never overwrite the id-keyed ones from other builders except by chance.
            notificationManager.notify((int) (Math.random() * Integer.MAX_VALUE), notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared across calls. showCustomNotificationDeny assigns it only when visitor_id or helper_id
     * is set, and otherwise it keeps the previous message's PendingIntent.
     */
    PendingIntent approveintent;
    /**
     * Shows a classified-ad notification built from custom layouts. A non-empty classifiedid opens
     * CreateClassifiedComment with the id under "feed_id". An empty one opens MainActivity with
     * "feedid". onMessageReceived calls this only after finding classifiedid non-null.
     */
    private void showCustomNotificationclass(String notification_title, String notification_text, Map<String, String> data) {

        RemoteViews view1;
        RemoteViews customBigView;

        Intent intent;

        if(classifiedid!=null){

            if (!classifiedid.equalsIgnoreCase("")){
                intent=new Intent(this,CreateClassifiedComment.class);
                intent.putExtra("feed_id", classifiedid);
            }
            else {
                intent=new Intent(this,MainActivity.class);
                intent.putExtra("feedid", classifiedid);
            }

        }
        else {
            intent=new Intent(this,MainActivity.class);
            intent.putExtra("feedid", classifiedid);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the parsed notification_id, so each id keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when an id is reused, and ONE_SHOT stops a
        // second tap from resending it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(data.get("notification_id")), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        // Layout choice: absent, empty or "no_image" (any case) gives the text layout for both
        // collapsed and expanded views. Otherwise the image is fetched and only the expanded view
        // switches to the image layout. Any exception, including a malformed URL, falls back to
        // the text layouts.
        if (data.get("notification_image") == null) {

            view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
            customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
            //image not provided
        } else {
            if (data.get("notification_image").isEmpty()) {
                view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);


            } else {
                if (data.get("notification_image").equalsIgnoreCase("no_image")) {
                    view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                    customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);


                } else {
                    try {

                        URL url = new URL(data.get("notification_image"));
                        Bitmap bigPicture = BitmapFactory.decodeStream(url.openStream());
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                        customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_image_view);


                        customBigView.setImageViewBitmap(R.id.notificationImage, bigPicture);
                    } catch (Exception e) {
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                        customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);

                    }

                }
            }


        }

        // FORMAT_SHOW_TIME renders only the clock time, for example "3:05 PM" or "15:05" depending
        // on the device's 12/24-hour setting. The date is never shown.
        CharSequence time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);


        time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);

        // Both views get the same timestamp and message. RemoteViews record these setters and
        // apply them when the system inflates the layouts in its own process.
        view1.setTextViewText(R.id.timestamp, time);
        view1.setTextViewText(R.id.notification_message, notification_text);
        customBigView.setTextViewText(R.id.timestamp, time);
        customBigView.setTextViewText(R.id.notification_message, notification_text);
        Uri soundUri = Uri.parse("android.resource://" +
                getPackageName() + "/2131820549");
        NotificationCompat.Builder notificationBuilder;
        // A missing "sound" key uses the ANDROID channel. "tune" and "tunnew" select
        // the USER and NOTI channels, and any other value uses the ANDROID channel. The sound
        // itself comes from the channel, since soundUri is never set on these builders.
        if ("tune".equalsIgnoreCase(data.get("sound"))) {
             // setStyle(null) clears any style, so the custom views supply the whole content.
             notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.USER")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setFullScreenIntent(pendingIntent, true)

                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }
        else if ("tunnew".equalsIgnoreCase(data.get("sound"))) {
             notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.NOTI")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                     .setCategory(NotificationCompat.CATEGORY_CALL)
                     .setFullScreenIntent(pendingIntent, true)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }
        else {
             notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.ANDROID")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setAutoCancel(true).setFullScreenIntent(pendingIntent, true).setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_CALL).setContentIntent(pendingIntent)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        notificationManager.notify(Integer.parseInt(data.get("notification_id")), notificationBuilder.build());


    }
    /**
     * Works like the classified builder, with the same layouts, timestamp, request code and
     * channel choice. Only the target differs: a non-empty lostfoundid opens
     * CreateLostFoundComment with it under "feed_id", and otherwise MainActivity gets "feedid".
     */
    private void showCustomNotificationlostfound(String notification_title, String notification_text, Map<String, String> data) {
        RemoteViews view1;
        RemoteViews customBigView;

        Intent intent;

        if(lostfoundid!=null){

            if (!lostfoundid.equalsIgnoreCase("")){
                intent=new Intent(this, CreateLostFoundComment.class);
                intent.putExtra("feed_id", lostfoundid);
            }
            else {
                intent=new Intent(this,MainActivity.class);
                intent.putExtra("feedid", lostfoundid);
            }

        }
        else {
            intent=new Intent(this,MainActivity.class);
            intent.putExtra("feedid", lostfoundid);
        }



        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same request-code rule as the other custom builders: an absent or non-numeric
        // notification_id throws NumberFormatException here, before any layout is built.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(data.get("notification_id")), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        if (data.get("notification_image") == null) {

            view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
            customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
            //image not provided
        } else {
            if (data.get("notification_image").isEmpty()) {
                view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);


            } else {
                if (data.get("notification_image").equalsIgnoreCase("no_image")) {
                    view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                    customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);


                } else {
                    try {

                        URL url = new URL(data.get("notification_image"));
                        Bitmap bigPicture = BitmapFactory.decodeStream(url.openStream());
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                        customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_image_view);


                        customBigView.setImageViewBitmap(R.id.notificationImage, bigPicture);
                    } catch (Exception e) {
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                        customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);

                    }

                }
            }


        }

        // Clock-only timestamp, as in the classified builder. It is computed when the message is
        // handled, not when it was sent.
        CharSequence time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);


        time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);

        view1.setTextViewText(R.id.timestamp, time);
        view1.setTextViewText(R.id.notification_message, notification_text);
        customBigView.setTextViewText(R.id.timestamp, time);
        customBigView.setTextViewText(R.id.notification_message, notification_text);
        Uri soundUri = Uri.parse("android.resource://" +
                getPackageName() + "/2131820549");
        NotificationCompat.Builder notificationBuilder;
        // As in the other custom notifications, a missing "sound" key uses the ANDROID channel.
        if ("tune".equalsIgnoreCase(data.get("sound"))) {
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.USER")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setFullScreenIntent(pendingIntent, true)

                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }
        else if ("tunnew".equalsIgnoreCase(data.get("sound"))) {
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.NOTI")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(pendingIntent, true)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }
        else {
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.ANDROID")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setAutoCancel(true).setFullScreenIntent(pendingIntent, true).setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_CALL).setContentIntent(pendingIntent)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Posted under the parsed notification_id, so a later lost-and-found message with the same
        // id replaces this one.
        notificationManager.notify(Integer.parseInt(data.get("notification_id")), notificationBuilder.build());
    }
    /**
     * Shows a feed-post notification. Unlike the classified and lost-and-found builders, the
     * target depends on comment_id rather than the post id. A non-empty comment_id opens
     * FeedCommentsActivity with feed_id. A null or empty comment_id opens MainActivity with
     * "feedid". Example: feed_id "12" with comment_id "" opens MainActivity with feedid "12".
     */
    private void showCustomNotificationfeed(String notification_title, String notification_text, Map<String, String> data) {
        RemoteViews view1;
        RemoteViews customBigView;

        Intent intent;

        if(comment_id!=null){

            if (!comment_id.equalsIgnoreCase("")){
                intent=new Intent(this,FeedCommentsActivity.class);
                intent.putExtra("feed_id", feed_id);
            }
            else {
                intent=new Intent(this,MainActivity.class);
                intent.putExtra("feedid", feed_id);
            }

        }
        else {
            intent=new Intent(this,MainActivity.class);
            intent.putExtra("feedid", feed_id);
        }



        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the parsed notification_id, so a feed notification and another type
        // sharing the same id resolve to the same PendingIntent slot when their intents compare
        // equal.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(data.get("notification_id")), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        if (data.get("notification_image") == null) {

            view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
            customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
            //image not provided
        } else {
            if (data.get("notification_image").isEmpty()) {
                view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);


            } else {
                if (data.get("notification_image").equalsIgnoreCase("no_image")) {
                    view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                    customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);


                } else {
                    try {

                        URL url = new URL(data.get("notification_image"));
                        Bitmap bigPicture = BitmapFactory.decodeStream(url.openStream());
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                        customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_image_view);


                        customBigView.setImageViewBitmap(R.id.notificationImage, bigPicture);
                    } catch (Exception e) {
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                        customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);

                    }

                }
            }


        }

        CharSequence time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);


        time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);

        view1.setTextViewText(R.id.timestamp, time);
        view1.setTextViewText(R.id.notification_message, notification_text);
        customBigView.setTextViewText(R.id.timestamp, time);
        customBigView.setTextViewText(R.id.notification_message, notification_text);
        Uri soundUri = Uri.parse("android.resource://" +
                getPackageName() + "/2131820549");
        NotificationCompat.Builder notificationBuilder;
        // The constant comes first in each comparison, so an absent "sound" key (null) does not
        // throw and falls through to the ANDROID branch.
        if ("tune".equalsIgnoreCase(data.get("sound"))) {
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.USER")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setFullScreenIntent(pendingIntent, true)

                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }
        else if ("tunnew".equalsIgnoreCase(data.get("sound"))) {
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.NOTI")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(pendingIntent, true)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }
        else {
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.ANDROID")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setAutoCancel(true).setFullScreenIntent(pendingIntent, true).setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_CALL).setContentIntent(pendingIntent)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        notificationManager.notify(Integer.parseInt(data.get("notification_id")), notificationBuilder.build());
    }


    /**
     * Shows a general notification whose tap target comes from the intent_type field, which
     * onMessageReceived has already normalised to "0" when blank. The codes "0" to "18", except
     * "7", map to screens. Any other code keeps the splash screen. Example: intent_type "16" opens
     * the lost-and-found list titled "Lost & Found".
     */
    private void showCustomNotification(String notification_title, String notification_text, Map<String, String> data) {

        // Refreshes the customerid field from stored customer data on every general notification.
        // This runs before the target intent is built.
        customerid= GlobalMethods.getCustomerField(SmartSavanaMessageListener.this, User.CUSTOMER_ID);
        RemoteViews view1;
        RemoteViews customBigView;

        Intent intent = new Intent(this, SplashScreenSavana.class);
        // CLEAR_TOP is added only to the splash fallback. Every case below builds a new Intent, so
        // a matched target carries no CLEAR_TOP, and case "10" adds only its own flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (intent_type){
            case "0":
                // The Notification list receives the payload's notification_id as the string extra
                // "notificationid", read from the map rather than the field.
                intent = new Intent(this, Notification.class).putExtra("title","Notifications").putExtra("notificationid",data.get("notification_id"));
                break;
            case "1":
                intent = new Intent(this, MyVisitorListActivity.class).putExtra("title","My Visitors");
                break;
            case "3":
                intent = new Intent(this, ImpFormDownload.class).putExtra("title","Importannt Forms");
                break;
            case "5":
                intent = new Intent(this, NoticeBoard.class).putExtra("title","Notice");

                break;
            case "4":
                intent = new Intent(this, VideoActivity.class);
                break;
            case "6":
                intent = new Intent(this, OfferActivity.class).putExtra("title","Offers");;
                break;
            case "8":
                intent = new Intent(this, QuestionsActivity.class);
                break;
            case "9":

                intent = new Intent(this, WebViewSSActivity.class).putExtra("url",linkurl);
                break;
            case "10":
                // Parses the link_clickable value kept in linkurl into a VIEW intent that opens
                // outside the app, for example in a browser.
                Uri uri =Uri.parse(linkurl);
                intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);

                break;
            case "11":
                intent = new Intent(this, NewsLetterActivity.class).putExtra("title","News Letter");;
                break;

            case "18":
                intent = new Intent(this, MyFlashListScreen.class).putExtra("title","Flash Notice");;
                break;
            case "12":
                // Code "12" opens the web view on a fixed page rather than linkurl, with a
                // single-space title.
                intent = new Intent(this, WebViewSSActivity.class).putExtra("url","http://api.example/web/airtime_radio_live.html").putExtra("title"," ");;
                break;
            case "13":
                // Codes "13" and "14" both open MainActivity, told apart only by the "type" extra
                // ("doctor" or "stores"). Code "15" passes the fixed feedid "5".
                intent = new Intent(this, MainActivity.class).putExtra("type","doctor");;
                break;
            case "14":
                intent = new Intent(this, MainActivity.class).putExtra("type","stores");
                break;

            case "15":
                intent = new Intent(this, MainActivity.class).putExtra("feedid","5");
                break;
            case "16":
                intent=new Intent(this, LostFoundListScreen.class).putExtra("title","Lost & Found");
                break;

            case "17":
                intent=new Intent(this, ClassifiedListScreen.class).putExtra("title","Buy & Sell");
                break;
            case "2":
                intent = new Intent(this, ChatActivity.class);
                intent.putExtra("artist_id", storeid);
                break;
        }
        // An absent or non-numeric notification_id throws NumberFormatException here, so nothing
        // below runs and no notification is posted.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(data.get("notification_id")), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        // Same layout rule as the other custom builders: only a real, fetchable image URL switches
        // the expanded view to the image layout.
        if (data.get("notification_image") == null) {

            view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
            customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
            //image not provided
        } else {
            if (data.get("notification_image").isEmpty()) {
                view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);


            } else {
                if (data.get("notification_image").equalsIgnoreCase("no_image")) {
                    view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                    customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);


                } else {
                    try {

                        URL url = new URL(data.get("notification_image"));
                        Bitmap bigPicture = BitmapFactory.decodeStream(url.openStream());
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                        customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_image_view);


                        customBigView.setImageViewBitmap(R.id.notificationImage, bigPicture);
                    } catch (Exception e) {
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
                        customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view);

                    }

                }
            }


        }

        CharSequence time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);


        time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);

        view1.setTextViewText(R.id.timestamp, time);
        view1.setTextViewText(R.id.notification_message, notification_text);
        customBigView.setTextViewText(R.id.timestamp, time);
        customBigView.setTextViewText(R.id.notification_message, notification_text);
        Uri soundUri = Uri.parse("android.resource://" +
                getPackageName() + "/2131820549");
        NotificationCompat.Builder notificationBuilder;
        // Like the feed, classified and lost-found variants, this one accepts a missing "sound"
        // key and uses the ANDROID channel.
        if (data.get("sound") == null) {
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.ANDROID")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setFullScreenIntent(pendingIntent, true).setContentText(notification_text)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)

                    .setContentIntent(pendingIntent)

                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        } else if (data.get("sound").equalsIgnoreCase("tune")) {
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.USER")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(pendingIntent, true)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }
         else if (data.get("sound").equalsIgnoreCase("tunnew")) {
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.NOTI")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(pendingIntent, true)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }

        else {
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.ANDROID")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(pendingIntent, true)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);


        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);



        // Posted under the parsed notification_id, replacing any earlier notification with that
        // id, whichever builder posted it.
        notificationManager.notify(Integer.parseInt(data.get("notification_id")), notificationBuilder.build());
    }

    /**
     * Shows the approve/deny notification for a visitor or helper and posts it through
     * startForeground instead of NotificationManager. It reads notification_id, visitor_id and
     * helper_id from the fields, so onMessageReceived must set them first. notification_id must
     * parse as an int.
     */
    private void showCustomNotificationDeny(String notification_title, String notification_text, Map<String, String> data) {
        RemoteViews view1;
        RemoteViews customBigView;
        Intent intent=null;

            // If both ids are set, the helper check runs second and its AppointHelperActivity
            // intent replaces the visitor intent. If neither is set, intent stays null and
            // addFlags below throws NullPointerException. onMessageReceived calls this only when
            // one of them is non-null.
            if(visitor_id!=null){

                intent=new Intent(this, VisitorDenyScreen.class).putExtra("title","My Visitor").putExtra("notificationid",notification_id).putExtra("vid",data.get("visitor_id")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if(helper_id!=null){

                intent=new Intent(this, AppointHelperActivity.class).putExtra("title","My Helper").putExtra("notificationid",notification_id).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }


        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The body tap, deny and approve all use the parsed notification_id as request code. They
        // stay distinct PendingIntents because Intent equality compares action and component but
        // not extras. The body intent has no action, deny uses "deny" and approve uses "approve".
        // Without those actions, FLAG_UPDATE_CURRENT on the later calls would overwrite the body
        // intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(notification_id), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        // Uses the deny layouts for the text case. When an image is fetched, only the expanded
        // view switches to the shared image layout, and the collapsed view keeps the deny layout.
        if (data.get("notification_image") == null) {

            view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
            customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
            //image not provided
        } else {
            if (data.get("notification_image").isEmpty()) {
                view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
                customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);


            } else {
                if (data.get("notification_image").equalsIgnoreCase("no_image")) {
                    view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
                    customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);


                } else {
                    try {

                        URL url = new URL(data.get("notification_image"));
                        Bitmap bigPicture = BitmapFactory.decodeStream(url.openStream());
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
                        customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_image_view);


                        customBigView.setImageViewBitmap(R.id.notificationImage, bigPicture);
                    } catch (Exception e) {
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
                        customBigView = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);

                    }

                }
            }


        }


        // Deny carries both vid and hid, so one screen receives visitor and helper denials alike.
        // An absent key gives a null extra.
        PendingIntent deny = PendingIntent.getActivity(this, Integer.parseInt(notification_id), new Intent(this, VisitorDenyScreen.class).setAction("deny").putExtra("vid",data.get("visitor_id")).putExtra("hid",data.get("helper_id")).putExtra("notificationid",notification_id).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        if(visitor_id!=null){

            // Visitor approval targets VisitorDenyScreen with the "approve" action, the visitor id
            // under "vid" and the "My Visitor" title.
            approveintent = PendingIntent.getActivity(this, Integer.parseInt(notification_id), new Intent(this, VisitorDenyScreen.class).setAction("approve").putExtra("title","My Visitor").putExtra("notificationid",notification_id).putExtra("vid",data.get("visitor_id")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if(helper_id!=null){

            // Helper approval also goes to VisitorDenyScreen, with the title "My Helper" and no
            // vid extra, while the body tap for a helper opens AppointHelperActivity.
            approveintent = PendingIntent.getActivity(this, Integer.parseInt(notification_id), new Intent(this, VisitorDenyScreen.class).setAction("approve").putExtra("title","My Helper").putExtra("notificationid",notification_id).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Records when this notification was shown, under the key "noficationtime" plus the id,
        // for example "noficationtime42" for id "42". The long millisecond clock is cast to int,
        // which keeps only its low 32 bits, so any reader must compare values cast the same way.
        GlobalMethods.savevalueInt(SmartSavanaMessageListener.this, "noficationtime" + notification_id, (int) System.currentTimeMillis());

        CharSequence time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);

        time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);
        view1.setTextViewText(R.id.timestamp, time);
        view1.setTextViewText(R.id.notification_message, notification_text);
        customBigView.setTextViewText(R.id.timestamp, time);
        customBigView.setTextViewText(R.id.notification_message, notification_text);
        // The collapsed view wires only the deny button. The approve button is wired only on the
        // expanded view, so approving needs the notification expanded.
        view1.setOnClickPendingIntent(R.id.denybtn, deny);
        customBigView.setOnClickPendingIntent(R.id.denybtn, deny);
        customBigView.setOnClickPendingIntent(R.id.approve, approveintent);
        customBigView.setOnClickPendingIntent(R.id.approve, approveintent);
        Uri soundUri = Uri.parse("android.resource://" +
                getPackageName() + "/2131820549");
        NotificationCompat.Builder notificationBuilder;
            // Always uses the ANDROID channel. The "sound" key is never consulted for visitor and
            // helper alerts.
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.ANDROID")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setCustomContentView(view1)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setFullScreenIntent(pendingIntent, true)
                    .setCustomBigContentView(customBigView)
                    .setStyle(null);






        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // startForeground posts the notification under the parsed id and makes the service
        // foreground. STOP_FOREGROUND_DETACH then leaves the foreground state but keeps the
        // notification shown and detached from the service. It stays until the user acts on it or
        // it is cancelled.
        startForeground(Integer.parseInt(notification_id),notificationBuilder.build());

        stopForeground(Service.STOP_FOREGROUND_DETACH);

    }

    /**
     * Shows one custom view for both the collapsed and expanded states. When an image is fetched,
     * that single view is the image layout. setOngoing(true) stops the user from swiping it away,
     * while setAutoCancel still removes it on tap. Any tap opens the splash screen.
     */
    private void showCustomNotificationImage(String notification_title, String notification_text, Map<String, String> data) {

        RemoteViews view1;
        Intent intent = new Intent(this, SplashScreenSavana.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT and no extras, so each notification from this builder
        // resolves to the same splash PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);


        if (data.get("notification_image") == null) {

            view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);
            //image not provided
        } else {
            if (data.get("notification_image").isEmpty()) {
                view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);


            } else {
                if (data.get("notification_image").equalsIgnoreCase("no_image")) {
                    view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);


                } else {
                    try {

                        URL url = new URL(data.get("notification_image"));
                        Bitmap bigPicture = BitmapFactory.decodeStream(url.openStream());
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_image_view);


                        view1.setImageViewBitmap(R.id.notificationImage, bigPicture);
                    } catch (Exception e) {
                        view1 = new RemoteViews(getPackageName(), R.layout.custom_notification_view);

                    }

                }
            }


        }

        // The clock-only timestamp is set once on the single view, which is used for both states.
        CharSequence time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME);
        view1.setTextViewText(R.id.timestamp, time);
        view1.setTextViewText(R.id.notification_message, notification_text);


        NotificationCompat.Builder notificationBuilder;
            notificationBuilder = new NotificationCompat.Builder(SmartSavanaMessageListener.this, "in.shopview.smartsavana.ANDROID")
                    .setSmallIcon(R.drawable.smartlogo).setContentTitle(notification_title).setContentText(notification_text).setCategory(NotificationCompat.CATEGORY_CALL)
                    .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)

                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(pendingIntent, true)
                    .setOngoing(true)
                    .setCustomContentView(view1)
                    .setCustomBigContentView(view1);



        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under the parsed notification_id. Because the notification is ongoing, it remains
        // until tapped or until a later notification with the same id replaces it.
        notificationManager.notify(Integer.parseInt(data.get("notification_id")), notificationBuilder.build());

    }

}
