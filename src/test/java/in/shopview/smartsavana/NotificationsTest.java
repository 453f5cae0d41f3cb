/*
 * Robolectric tests of the notification list screen, of the Firebase message listener that turns
 * pushes into system notifications, and of SensorService, the visitor watch that polls on a timer.
 * Each test starts from the splash and signs in. It then either seeds the Backend state and opens
 * the list, or builds the listener and feeds it RemoteMessages. It checks the posted notification,
 * its channel, and the intents carried by its content, action and custom-view buttons. The watch
 * tests run its timer task by hand and count live threads to show that one timer and one request
 * queue are kept. The tall screen qualifier keeps every row laid out, so getChildAt reaches all of
 * them.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import in.shopview.smartsavana.activities.FeedCommentsActivity;
import in.shopview.smartsavana.activities.ImpFormDownload;
import in.shopview.smartsavana.activities.MyVisitorListActivity;
import in.shopview.smartsavana.activities.NewsLetterActivity;
import in.shopview.smartsavana.activities.NoticeBoard;
import in.shopview.smartsavana.activities.Notification;
import in.shopview.smartsavana.activities.OfferActivity;
import in.shopview.smartsavana.activities.SignUpScreen;
import in.shopview.smartsavana.activities.VideoActivity;
import in.shopview.smartsavana.activities.VisitorDenyScreen;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.chat.ChatActivity;
import in.shopview.smartsavana.classified.ClassifiedListScreen;
import in.shopview.smartsavana.classified.CreateClassifiedComment;
import in.shopview.smartsavana.fcm.SmartSavanaMessageListener;
import in.shopview.smartsavana.flash.MyFlashListScreen;
import in.shopview.smartsavana.loastandfound.CreateLostFoundComment;
import in.shopview.smartsavana.loastandfound.LostFoundListScreen;
import in.shopview.smartsavana.questions.QuestionsActivity;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Notifications, pushes and the visitor watch, for Asha Rao (resident 201 of society 1), whose
 * seeded notifications (seed/notifications.json) are all read, the newest a stores notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class NotificationsTest {

    /**
     * Application context, used for preferences, intents and inflating notification views.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager exposes what the app posted by id, and it also answers whether a
     * channel exists.
     */
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    /** The app starts from its splash (which makes the notification channels), and Asha signs in. */
    @Before
    public void startApp() {
        // Restores the seeded backend, so every test sees the same notifications and no visitors.
        Backend.reset();
        open(SplashScreenSavana.class);
        // The splash's handoff has to fall within these 2.5 s of looper time, or the next line
        // finds no started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // started() takes the next started activity, so the splash's start does not show up in a
        // later test check.
        assertEquals(SignUpScreen.class.getName(), started().getComponent().getClassName());
        Screens.signIn("9876500001");
    }

    /** A visitor comes to the gate for Asha, as the guard's app records it. */
    private static void visitorAtTheGate(String id, String name) throws Exception {
        // approval_status "0" is a pending visitor, which is shown with approve and deny buttons.
        Backend.state().getJSONArray("visitors").put(new JSONObject().put("visitor_id", id).put("society_id", "1")
                .put("resident_id", "201").put("visiting_address", "Orchid 101").put("visitor_type", "Guest")
                .put("visitor_name", name).put("visitor_purpose", "Lunch").put("visitor_image", "").put("approval_status", "0"));
    }

    /** The stand-in's notification whose key is value; an empty one when none. */
    private static JSONObject notification(String key, String value) {
        // Returning an empty object instead of null lets optString yield "" while the record does
        // not exist yet, so idleUntil can poll on it safely.
        JSONArray all = Backend.state().optJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString(key).equals(value)) {
                return all.optJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private static RecyclerView rows(Notification screen, int count) {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Waits both for the row count and for the loading dialog to close; getLatestDialog must
        // not be null, so the screen has to have shown one.
        Backend.idleUntil(() -> rows.getChildCount() == count && !ShadowDialog.getLatestDialog().isShowing());
        // idleUntil's result is ignored here, so this line is what fails on a wrong count.
        assertEquals(count, rows.getChildCount());
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The notification the app posted under id, checked to be on a channel that exists. */
    private android.app.Notification posted(int id) {
        // Looks up by the same int id the app posted with, which the tests take from the push's
        // notification_id.
        android.app.Notification posted = shadowOf(notifications).getNotification(id);
        assertNotNull("nothing posted as " + id, posted);
        // On current Android a notification on a missing channel is not shown, so the channel's
        // existence is part of the check.
        assertNotNull("no channel " + posted.getChannelId(), notifications.getNotificationChannel(posted.getChannelId()));
        return posted;
    }

    /** What tapping the view id of a notification's custom view starts. */
    private Intent tap(RemoteViews views, int id) {
        // apply inflates the RemoteViews into real views, so clicking a button fires the
        // PendingIntent attached to it.
        views.apply(context, new FrameLayout(context)).findViewById(id).performClick();
        // Waits for the fired intent to start something before taking it.
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started();
    }

    private static Intent opened(android.app.PendingIntent tap) {
        // Reads the intent a PendingIntent would send, without sending it.
        return shadowOf(tap).getSavedIntent();
    }

    /**
     * The service Android hands a push to: the one the package manager resolves for Firebase's
     * MESSAGING_EVENT, which must be the app's own listener.
     */
    private SmartSavanaMessageListener listener() {
        // Resolving the action checks that the manifest routes Firebase messages to this listener
        // and not to another service.
        ResolveInfo resolved = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        assertEquals(SmartSavanaMessageListener.class.getName(), resolved.serviceInfo.name);
        return Robolectric.buildService(SmartSavanaMessageListener.class).create().get();
    }

    private static void push(SmartSavanaMessageListener service, Map<String, String> data) {
        // Calls onMessageReceived directly with a data-only message, as Firebase would on
        // delivery.
        service.onMessageReceived(new RemoteMessage.Builder("1234567890@fcm.googleapis.com").setData(data).build());
    }

    @Test
    public void aVisitorAtTheGateIsListedAndOpeningTheListResetsTheCount() throws Exception {
        visitorAtTheGate("18101", "Meera Iyer");
        Notification screen = open(Notification.class, new Intent(context, Notification.class).putExtra("title", "Notifications"));
        // 18 rows are the 17 seeded notifications plus the new visitor's, with the visitor first
        // as the newest.
        View newest = rows(screen, 18).getChildAt(0);
        assertEquals("Meera Iyer is at the gate", text(newest, R.id.noticeTitle));
        assertEquals("Guest for Orchid 101: Lunch", text(newest, R.id.noticedesc));
        // A pending visitor's row shows the approve and deny controls.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.approvedview).getVisibility());
        // Opening the list resets the stored unread count to "0" and marks the visitor's
        // notification read.
        Backend.idleUntil(() -> "0".equals(GlobalMethods.getFromSharedPreferences(context, "notificationcount")));
        assertEquals("1", notification("visitor_id", "18101").optString("read"));

        newest.findViewById(R.id.approvebtn).performClick();
        Intent approve = awaitStarted(VisitorDenyScreen.class);
        // Approve opens the deny screen with type "approve" and the visitor id, so one screen
        // serves both answers.
        assertEquals("approve", approve.getStringExtra("type"));
        assertEquals("18101", approve.getStringExtra("vid"));
    }

    @Test
    public void aVisitorWhoCameYesterdayAtThisTimeShowsAsExpired() throws Exception {
        // The time is built one day back in the same pattern the list parses, so the row counts as
        // older than the answer window.
        Backend.state().getJSONArray("notifications").put(new JSONObject().put("notification_id", "18102").put("society_id", "1")
                .put("resident_id", "201").put("notification_title", "Meera Iyer is at the gate").put("notification_text", "Guest for Orchid 101: Lunch")
                .put("notification_time", LocalDateTime.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm a")))
                .put("notification_image", "no_image").put("intent_type", "1").put("link_clickable", "").put("visitor_id", "18102")
                .put("helper_id", "").put("read", "0"));
        View yesterdays = rows(open(Notification.class), 18).getChildAt(0);
        assertEquals("Meera Iyer is at the gate", text(yesterdays, R.id.noticeTitle));
        // An old visitor's deny button reads "Expired" instead of offering an answer.
        assertEquals("Expired", text(yesterdays, R.id.denybtn));
    }

    @Test
    public void eachRowOpensTheScreenOfItsType() {
        RecyclerView rows = rows(open(Notification.class), 17);
        // One entry per seeded row in list order: the screen that opens and the first extra it
        // carries, or a null class for a browser view of the given link.
        Object[][] expected = {{MainActivity.class, "stores"}, {MainActivity.class, "doctor"},
                {WebViewSSActivity.class, "http://portal.example/web/airtime_radio_live.html"}, {NewsLetterActivity.class, null},
                {null, "https://www.site.example/meet"}, {WebViewSSActivity.class, "https://portal.example/web/society_rules.html"},
                {QuestionsActivity.class, null}, {OfferActivity.class, null}, {NoticeBoard.class, null}, {VideoActivity.class, null},
                {ImpFormDownload.class, null}, {MyVisitorListActivity.class, null}, {MyVisitorListActivity.class, null},
                {MyFlashListScreen.class, "Flash Notice"}, {ClassifiedListScreen.class, "Buy & Sell"},
                {LostFoundListScreen.class, "Lost & Found"}, {MainActivity.class, "5"}};
        for (int i = 0; i < expected.length; i++) {
            rows.getChildAt(i).findViewById(R.id.maincardnoti).performClick();
            // Each tap's start is taken at once, so the next row's check sees only its own start.
            Intent opened = started();
            if (expected[i][0] == null) {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(expected[i][1], opened.getDataString());
                continue;
            }
            assertEquals(((Class<?>) expected[i][0]).getName(), opened.getComponent().getClassName());
            // The extra is picked in the order type, url, title and then feedid, which is why each
            // expected value is the first one present.
            String extra = opened.hasExtra("type") ? opened.getStringExtra("type") : opened.hasExtra("url") ? opened.getStringExtra("url")
                    : opened.hasExtra("title") ? opened.getStringExtra("title") : opened.getStringExtra("feedid");
            assertEquals(expected[i][1], extra);
        }
    }

    @Test
    public void anEmptyListShowsNoRows() {
        Backend.reset();
        // This account has no notifications, so the list has zero rows and the count is still
        // written as "0".
        Screens.signIn("9876500004");
        assertEquals(0, rows(open(Notification.class), 0).getAdapter().getItemCount());
        Backend.idleUntil(() -> "0".equals(GlobalMethods.getFromSharedPreferences(context, "notificationcount")));
        assertEquals("0", GlobalMethods.getFromSharedPreferences(context, "notificationcount"));
    }

    @Test
    public void aVisitorPushAsksToApproveOrDenyAndIsReported() throws Exception {
        SmartSavanaMessageListener service = listener();
        // intent_type "1" marks a visitor push, which both opens the deny screen at once and posts
        // a notification with buttons.
        Map<String, String> visitor = Map.of("notification_id", "18001", "visitor_id", "702", "intent_type", "1", "notification_image",
                "no_image", "notification_title", "Quick Courier is at the gate", "notification_text", "Vendor for Orchid 101: Parcel");
        push(service, visitor);

        Intent atOnce = awaitStarted(VisitorDenyScreen.class);
        assertEquals("702", atOnce.getStringExtra("vid"));
        assertEquals("18001", atOnce.getStringExtra("notificationid"));
        android.app.Notification posted = posted(18001);
        // Visitor pushes use the ANDROID channel.
        assertEquals("in.shopview.smartsavana.ANDROID", posted.getChannelId());
        // Approve and Deny each carry their own one-shot PendingIntent to the deny screen
        Intent approve = tap(posted.bigContentView, R.id.approve);
        assertEquals(VisitorDenyScreen.class.getName(), approve.getComponent().getClassName());
        assertEquals("702", approve.getStringExtra("vid"));
        // The approve tap used up that one-shot intent, so the same push is sent again to post
        // fresh buttons for the deny tap.
        push(service, visitor);
        // Drops the deny screen that this second push starts, so the tap below reads its own
        // start.
        started();
        Intent deny = tap(posted(18001).bigContentView, R.id.denybtn);
        assertEquals(VisitorDenyScreen.class.getName(), deny.getComponent().getClassName());
        assertEquals("18001", deny.getStringExtra("notificationid"));
        // The listener reports receipt, and the backend marks the notification received "1".
        Backend.idleUntil(() -> "1".equals(notification("notification_id", "18001").optString("received")));
        assertEquals("1", notification("notification_id", "18001").optString("received"));

        // the deny screen the push opened shows the visitor, and takes the notification away
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // its ring
        VisitorDenyScreen screen = open(VisitorDenyScreen.class, atOnce);
        Backend.idleUntil(() -> ((TextView) screen.findViewById(R.id.textviewname)).getText().toString().contains("Quick Courier"));
        // Opening the deny screen cancels the posted notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aVisitorPushsDenyAndApproveEachOpenTheirOwn() {
        SmartSavanaMessageListener service = listener();
        push(service, Map.of("notification_id", "18002", "visitor_id", "703", "intent_type", "1", "notification_image", "no_image",
                "notification_title", "Quick Courier is at the gate", "notification_text", "Vendor for Orchid 101: Parcel"));
        awaitStarted(VisitorDenyScreen.class);
        android.app.Notification posted = posted(18002);
        Intent deny = tap(posted.bigContentView, R.id.denybtn);
        // Deny and approve send different intents: only approve carries the "My Visitor" title.
        assertNull(deny.getStringExtra("title"));
        Intent approve = tap(posted.bigContentView, R.id.approve);
        assertEquals("My Visitor", approve.getStringExtra("title"));
        assertEquals("703", approve.getStringExtra("vid"));
    }

    @Test
    public void pushesWithoutASoundOrAPictureStillShow() {
        SmartSavanaMessageListener service = listener();
        // No sound key is given, and the push still lands on the default ANDROID channel.
        push(service, Map.of("feed_id", "1111", "comment_id", "1121", "notification_id", "18501",
                "notification_title", "A new comment", "notification_text", "Good news, thank you!"));
        assertEquals("in.shopview.smartsavana.ANDROID", posted(18501).getChannelId());
        push(service, Map.of("from_chat", "chat", "notification_id", "18502", "memberId", "102", "memberName", "Vikram Shah",
                "memberImage", "", "notification_title", "Vikram Shah", "notification_text", "Coming to the meet?"));
        // A chat push goes to the Chat channel even without a picture.
        assertEquals("in.shopview.smartsavana.Chat", posted(18502).getChannelId());
        // a notice whose picture is no longer on the server
        push(service, Map.of("notification_id", "18503", "intent_type", "5", "notification_image", "https://backend.example/images/gone.png",
                "notification_title", "Water cut", "notification_text", "No water on Sunday"));
        // A picture that cannot be fetched still posts the notice, and with intent_type 5 its tap
        // opens the notice board.
        assertEquals(NoticeBoard.class.getName(), opened(posted(18503).contentIntent).getComponent().getClassName());
    }

    @Test
    public void twoCommentPushesEachOpenTheirOwnPost() {
        SmartSavanaMessageListener service = listener();
        for (String[] feed : new String[][]{{"1111", "18601"}, {"1112", "18602"}}) {
            // Both pushes share a comment id, so only the feed id tells them apart.
            push(service, Map.of("feed_id", feed[0], "comment_id", "1121", "notification_id", feed[1], "sound", "tune",
                    "notification_title", "A new comment", "notification_text", "Good news, thank you!"));
        }
        assertEquals("1111", opened(posted(18601).contentIntent).getStringExtra("feed_id"));
        // Each notification keeps its own feed id, so the second PendingIntent did not overwrite
        // the first.
        assertEquals("1112", opened(posted(18602).contentIntent).getStringExtra("feed_id"));
    }

    @Test
    public void aChatPushGivesAReplyNotification() {
        SmartSavanaMessageListener service = listener();
        push(service, Map.of("from_chat", "chat", "notification_id", "18201", "memberId", "102", "memberName", "Vikram Shah",
                "memberImage", "", "notification_image", "", "notification_title", "Vikram Shah", "notification_text", "Coming to the meet?"));

        android.app.Notification posted = posted(18201);
        assertEquals("in.shopview.smartsavana.Chat", posted.getChannelId());
        // The reply is the first action and takes text under key_text_reply, and its intent opens
        // the chat with the sender's member id.
        android.app.Notification.Action reply = posted.actions[0];
        assertEquals("Reply", reply.title.toString());
        assertEquals("key_text_reply", reply.getRemoteInputs()[0].getResultKey());
        Intent chat = opened(reply.actionIntent);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("102", chat.getStringExtra("memberId"));
    }

    @Test
    public void aCommentPushOpensItsComments() {
        SmartSavanaMessageListener service = listener();
        // each with a sound of its own: its channel (USER, NOTI or ANDROID) is made by the splash
        Object[][] pushes = {{"feed_id", "1111", FeedCommentsActivity.class, "tune"}, {"classified_id", "1311", CreateClassifiedComment.class, "tunnew"},
                {"lostfound_id", "1331", CreateLostFoundComment.class, "default"}};
        for (int i = 0; i < pushes.length; i++) {
            // "1830" + i gives 18300, 18301 and 18302, the same ids that 18300 + i reads back
            // below.
            push(service, Map.of((String) pushes[i][0], (String) pushes[i][1], "comment_id", "1121", "notification_id", "1830" + i,
                    "sound", (String) pushes[i][3], "notification_title", "A new comment", "notification_text", "Good news, thank you!"));
            Intent comments = opened(posted(18300 + i).contentIntent);
            assertEquals(((Class<?>) pushes[i][2]).getName(), comments.getComponent().getClassName());
            // Each kind passes its id on as feed_id, whichever key it arrived under.
            assertEquals(pushes[i][1], comments.getStringExtra("feed_id"));
        }
    }

    @Test
    public void aQuestionPushOpensTheQuestions() {
        SmartSavanaMessageListener service = listener();
        // A question push has no notification_id, and its store_id field carries JSON whose from
        // value becomes an intent extra.
        push(service, Map.of("from_chat", "questionsNotification", "title", "A new question", "text", "Who fixes the gym treadmill?",
                "notification_image", "", "store_id", "{\"from\":\"push\"}"));

        // Without an id to look it up by, the only posted notification is read.
        android.app.Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
        assertEquals("A new question", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        Intent questions = opened(posted.contentIntent);
        assertEquals(QuestionsActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("push", questions.getStringExtra("from"));
    }

    @Test
    public void aPushWithNoIntentTypeOpensTheNotificationList() {
        SmartSavanaMessageListener service = listener();
        // No intent_type is given, so the default route applies.
        push(service, Map.of("notification_id", "18401", "notification_title", "Smart Savana", "notification_text", "You have a new notification"));

        Intent list = opened(posted(18401).contentIntent);
        assertEquals(Notification.class.getName(), list.getComponent().getClassName());
        assertEquals("18401", list.getStringExtra("notificationid"));
        // Unlike a visitor push, this one starts no activity by itself.
        assertNull(started());
    }

    /** Runs the watch's timer task, as its Timer does each 30 s, once Robolectric's clock has gone on 30 s. */
    private static void tick(SensorService watch) {
        // The looper is advanced first, so anything the task posts to the main thread finds the
        // clock 30 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The task is run directly on this thread, so each poll happens at a known point instead
        // of on the real Timer thread.
        ReflectionHelpers.<TimerTask>getField(watch, "timerTask").run();
    }

    @Test
    public void theVisitorWatchPostsTheFirstNewVisitor() throws Exception {
        long threadsBefore = Screens.requestThreads();
        // Start id 1 is the first start.
        ServiceController<SensorService> watch = Robolectric.buildService(SensorService.class).create().startCommand(0, 1);
        try {
            // a second start replaces the watch's timer: one polling loop
            long timers = timerThreads();
            watch.startCommand(0, 2);
            // The count returning to its earlier value shows the previous timer was cancelled.
            assertTrue(Backend.idleUntil(() -> timerThreads() <= timers));
            tick(watch.get());
            // The first tick stores an id under notihisid but posts nothing for notifications
            // already there.
            Backend.idleUntil(() -> "18013".equals(GlobalMethods.getFromSharedPreferences(context, "notihisid")));
            assertEquals(0, shadowOf(notifications).size());

            visitorAtTheGate("18102", "Kiran Das");
            tick(watch.get());
            // Only a notification newer than the stored id is posted, and notihisid then moves to
            // it.
            Backend.idleUntil(() -> shadowOf(notifications).size() == 1);
            String id = notification("visitor_id", "18102").getString("notification_id");
            android.app.Notification posted = posted(Integer.parseInt(id));
            assertEquals("in.shopview.smartsavana.ANDROID", posted.getChannelId());
            assertEquals("Kiran Das is at the gate", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
            assertEquals(id, GlobalMethods.getFromSharedPreferences(context, "notihisid"));
            // Snapshot of request threads after the first visitor's poll, compared after the next
            // tick.
            long requestThreads = Screens.requestThreads();
            // a second visitor before Kiran's is answered: each notification's buttons act on its own visitor
            visitorAtTheGate("18103", "Meera Iyer");
            tick(watch.get());
            Backend.idleUntil(() -> shadowOf(notifications).size() == 2);
            android.app.Notification second = posted(Integer.parseInt(notification("visitor_id", "18103").getString("notification_id")));
            // Each notification's buttons carry their own visitor id, so the second visitor's taps
            // do not act on the first.
            assertEquals("18103", tap(second.bigContentView, R.id.denybtn).getStringExtra("vid"));
            assertEquals("18103", tap(second.bigContentView, R.id.approve).getStringExtra("vid"));
            assertEquals("18102", tap(posted.bigContentView, R.id.denybtn).getStringExtra("vid"));
            // the ticks share one request queue: no new request threads
            assertEquals(requestThreads, Screens.requestThreads());
        } finally {
            // The service is destroyed even when an assertion fails, so its timer does not run
            // into later tests.
            watch.destroy();
        }
        // a destroyed watch stops its request threads
        assertTrue(Backend.idleUntil(() -> Screens.requestThreads() <= threadsBefore));
    }

    private static long timerThreads() {
        // java.util.Timer runs its tasks on a thread of class java.util.TimerThread, so counting
        // that class counts live timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().equals("java.util.TimerThread")).count();
    }

    @Test
    public void aDestroyedWatchIsStartedAgain() {
        // Destroying the watch makes it start itself again; idling the looper lets that restart be
        // recorded as a started service.
        Robolectric.buildService(SensorService.class).create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SensorService.class.getName(), again.getComponent().getClassName());
    }
}
