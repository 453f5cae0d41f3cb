/*
 * Robolectric tests of one-to-one and group chat between customers 101 and 102, run on one
 * simulated phone whose signed-in user is switched between screens. Before each test the backend
 * is reset, the cached FirebaseFirestore instance is cleared so getInstance builds an empty one,
 * customer 102 signs in through Screens.home, and camera and storage permissions are granted.
 * signedInAs rewrites the "User" and FCMDeviceToken preferences before a screen opens, and the
 * tests rely on each screen keeping the user it was created with. Messages are typed into the
 * composer's EditText and sent with buttons found by content description. Results are read from
 * the laid-out message rows, from Firestore collections under Chats/LIVE, and from the pushes
 * array the backend records.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.opensooq.supernova.gligar.PickerActivity;

import in.shopview.smartsavana.activities.ChatListScreen;
import in.shopview.smartsavana.activities.SignUpScreen;
import in.shopview.smartsavana.chat.ChatActivity;
import in.shopview.smartsavana.chat.GroupChatActivity;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Chat between residents of Savana Heights: Asha Rao (customer 101) and Vikram Shah (102), each
 * phone being whoever is signed in at the moment. Chats go through the Firestore stand-in; pushes
 * and image uploads reach the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        // Gives the backend its seed back, including an empty list of recorded pushes.
        Backend.reset();
        // an empty Firestore for each test, as the backend gets its seed back
        ReflectionHelpers.setStaticField(FirebaseFirestore.class, "instance", null);
        // Vikram signs in to Savana Heights on his phone, whose push token the splash stored
        GlobalMethods.saveValueInSharedPreferences(context, "FCMDeviceToken", "token-of-vikram");
        // Signs in with this mobile number after the token line above. The push test expects the
        // recipient token to be "token-of-vikram", not the token signedInAs writes later, so these
        // two lines must stay in this order.
        Screens.home("9876500002", 0);
        // Granted up front so that attaching a file is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Customer id "-1" with an empty name is what the sign-up tests use as signed out.
     */
    private void signedInAs(String customerId, String name) {
        GlobalMethods.saveValueInSharedPreferences(context, "User",
                "{\"customer_id\":\"" + customerId + "\",\"full_name\":\"" + name + "\",\"profile_image_url\":\"\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "FCMDeviceToken", "token-of-" + customerId);
    }

    private <T extends Activity> T loaded(Class<T> screen, Intent intent) {
        T chat = open(screen, intent);
        // Idling the main looper delivers Firestore's callbacks, so the screen shows its messages
        // before any assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** The chat with a member, opened as MemberListAdapter and ChatListAdapter open it. */
    private ChatActivity chatWith(String memberId, String memberName) {
        return loaded(ChatActivity.class, new Intent(context, ChatActivity.class).putExtra("memberId", memberId)
                .putExtra("memberName", memberName).putExtra("memberImage", "").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The composer's button of that label ("Send", "Attach"). */
    private static View button(Activity chat, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Buttons are matched by content description inside the composer, and get(0) throws if no
        // button has that label.
        chat.findViewById(R.id.input).findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static void send(Activity chat, String text) {
        ViewGroup input = chat.findViewById(R.id.input);
        // Every EditText inside the composer gets the text, because the field is found by type and
        // not by id.
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof EditText) {
                ((EditText) input.getChildAt(i)).setText(text);
            }
        }
        button(chat, "Send").performClick();
        // Runs the Firestore write and its listener updates so that the new message is already on
        // screen when send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a list, laid out as on a phone's screen. */
    private static List<ViewGroup> rows(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        // Exact specs let the RecyclerView lay out its rows. Only laid-out positions have a
        // holder, so every row must fit in the 1920-pixel height, or itemView is read from null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            rows.add((ViewGroup) view.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The texts a chat shows, newest first. */
    private static List<String> shown(Activity chat) {
        List<String> texts = new ArrayList<>();
        for (ViewGroup row : rows(chat, R.id.messagesList)) {
            // Each message row's first child is taken to be its text view.
            texts.add(((TextView) row.getChildAt(0)).getText().toString());
        }
        return texts;
    }

    private static JSONArray pushes() {
        // When the backend has recorded no pushes, an empty array is returned so that callers can
        // read length() as 0.
        return Backend.state().optJSONArray("pushes") == null ? new JSONArray() : Backend.state().optJSONArray("pushes");
    }

    /** Attaches a file of the phone to the chat: the attach button, the picker, the system's picker. */
    private void attach(Activity chat, String file) throws Exception {
        button(chat, "Attach").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is built from the exact intent the chat started, so its own request for the
        // system picker can be captured and answered.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
        // The file is copied into the app's external files directory, and its file URI is returned
        // as the picked content.
        File picked = new File(context.getExternalFilesDir(null), new File(file).getName());
        Files.copy(new File(file).toPath(), picked.toPath());
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picker's result code and intent are passed back to the chat the way the system would
        // deliver them.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Runs the jobs scheduled after the chat received the picked file, so the upload starts
        // before the caller waits on it.
        Screens.runScheduledJobs();
    }

    @Test
    public void openingAChatShowsThePartnerAndWhatWasSaid() {
        signedInAs("102", "Vikram Shah");
        // Customer 102 speaks first, so customer 101's chat opens onto an existing conversation.
        send(chatWith("101", "Asha Rao"), "Hello Asha, is the gym open today?");

        signedInAs("101", "Asha Rao");
        ChatActivity chat = chatWith("102", "Vikram Shah");
        assertEquals("Vikram Shah", ((TextView) chat.findViewById(R.id.sellerName)).getText().toString());
        assertEquals(List.of("Hello Asha, is the gym open today?"), shown(chat));
        // the chat is on record for Asha, with Vikram as her partner
        Map<String, Object> info = FirebaseFirestore.getInstance().collection("ChatInfo_LIVE")
                .document("101_102101").get().getResult().getData();
        // The record's id 101_102101 is the chat identifier 101_102 with 101, the signed-in
        // customer, appended.
        assertEquals("102", info.get("sellerId"));
        assertEquals("101_102", info.get("chatIdentifier"));
    }

    @Test
    public void aTextReachesThePartnersOpenChatAndIsPushedToHim() throws Exception {
        signedInAs("102", "Vikram Shah");
        // The first screen is created while 102 is signed in and keeps that identity after the
        // switch to 101 below.
        ChatActivity vikram = chatWith("101", "Asha Rao");
        signedInAs("101", "Asha Rao");
        ChatActivity asha = chatWith("102", "Vikram Shah");
        send(asha, "The gym opens at six");

        // The other screen only sees the message once its Firestore listener fires, so the test
        // waits for it.
        Backend.idleUntil(() -> !shown(vikram).isEmpty());
        assertEquals(List.of("The gym opens at six"), shown(vikram));
        assertEquals(List.of("The gym opens at six"), shown(asha));
        Backend.idleUntil(() -> pushes().length() > 0);
        // The recipient is the token stored at sign-in, even though signedInAs last wrote
        // "token-of-101".
        JSONObject push = pushes().getJSONObject(0);
        assertEquals("token-of-vikram", push.getString("to"));
        JSONObject data = push.getJSONObject("data");
        assertEquals("chat", data.getString("from_chat"));
        assertEquals("Message from Asha Rao", data.getString("notification_title"));
        assertEquals("The gym opens at six", data.getString("notification_text"));
        assertEquals("101", data.getString("memberId"));
        // "/Details#" without an order's identifier must reach the list as typed.
        send(asha, "/Details#"); // without an order's identifier: sent as typed
        assertEquals("/Details#", shown(asha).get(0));
    }

    @Test
    public void anImageIsUploadedAndSent() throws Exception {
        signedInAs("101", "Asha Rao");
        ChatActivity chat = chatWith("102", "Vikram Shah");
        // A real PNG from the app's resources, so the upload is accepted.
        attach(chat, "src/main/res/drawable/ic_done.png");

        Backend.idleUntil(() -> pushes().length() > 0);
        String url = pushes().getJSONObject(0).getJSONObject("data").getString("notification_image");
        // The push's image URL points at the backend, and its last path segment is a key in the
        // backend's stored images.
        assertTrue(url, url.startsWith("https://backend.example/images/"));
        assertTrue(Backend.state().getJSONObject("images").has(url.substring(url.lastIndexOf('/') + 1)));
        Backend.idleUntil(() -> shown(chat).size() == 1);
        // For this message the row's second child is visible, unlike the text-only rows checked
        // elsewhere.
        assertEquals(View.VISIBLE, rows(chat, R.id.messagesList).get(0).getChildAt(1).getVisibility());
    }

    @Test
    public void signedOutTheSignUpScreenOpensForAResult() {
        signedInAs("-1", "");
        // With customer "-1" the chat starts SignUpScreen for a result, using request code 100.
        ChatActivity chat = chatWith("102", "Vikram Shah");
        ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SignUpScreen.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(100, next.requestCode);
    }

    @Test
    public void theSocietysGroupChatReachesEveryOpenScreen() {
        // The group chat is keyed by society_id 1; memberId "1" and memberName identify the group
        // as the partner shown in the header.
        Intent group = new Intent(context, GroupChatActivity.class).putExtra("society_id", "1")
                .putExtra("memberId", "1").putExtra("memberName", "Savana Heights").putExtra("memberImage", "");
        signedInAs("102", "Vikram Shah");
        GroupChatActivity vikram = loaded(GroupChatActivity.class, group);
        signedInAs("101", "Asha Rao");
        GroupChatActivity asha = loaded(GroupChatActivity.class, group);
        assertEquals("Savana Heights", ((TextView) asha.findViewById(R.id.sellerName)).getText().toString());
        send(asha, "Water is off till noon");

        // Both group screens listen to the same collection, so the other screen receives the
        // message without being reopened.
        Backend.idleUntil(() -> !shown(vikram).isEmpty());
        assertEquals(List.of("Water is off till noon"), shown(vikram));
        assertEquals(List.of("Water is off till noon"), shown(asha));
        send(asha, "/Details#"); // without an order's identifier: sent as typed
        assertEquals("/Details#", shown(asha).get(0));
    }

    @Test
    public void theChatListShowsThePartnersAndOpensAChat() {
        signedInAs("101", "Asha Rao");
        chatWith("102", "Vikram Shah");
        ChatListScreen list = loaded(ChatListScreen.class, new Intent(context, ChatListScreen.class));
        // The empty-list view stays hidden once one chat is on record for customer 101.
        assertEquals(View.GONE, list.findViewById(R.id.noChats).getVisibility());
        List<ViewGroup> rows = rows(list, R.id.chatList);
        assertEquals(1, rows.size());
        TextView name = rows.get(0).findViewById(R.id.customerName);
        assertEquals("Vikram Shah", name.getText().toString());

        rows.get(0).performClick();
        // awaitStarted waits for the ChatActivity start and returns the intent, whose extras name
        // the chosen partner.
        Intent chat = awaitStarted(ChatActivity.class);
        assertEquals("102", chat.getStringExtra("memberId"));
        assertEquals("Vikram Shah", chat.getStringExtra("memberName"));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        signedInAs("101", "Asha Rao");
        ChatActivity chat = chatWith("102", "Vikram Shah");
        send(chat, "   ");
        // Text of only spaces leaves Send disabled, so nothing reaches the list, Firestore or the
        // backend's pushes.
        assertFalse(button(chat, "Send").isEnabled());
        assertTrue(shown(chat).isEmpty());
        // Chats/LIVE/101_102 is the collection that holds this pair's messages, the same one
        // stored() reads.
        assertFalse(FirebaseFirestore.getInstance().collection("Chats").document("LIVE").collection("101_102")
                .get().getResult().iterator().hasNext());
        assertEquals(0, pushes().length());
    }

    @Test
    public void aFailedUploadShowsItsError() throws Exception {
        signedInAs("101", "Asha Rao");
        ChatActivity chat = chatWith("102", "Vikram Shah");
        // README.md is not an image, so the backend rejects the upload and the chat shows the
        // error as a toast.
        attach(chat, "README.md");

        Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error: Invalid image file", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(chat).isEmpty());
        assertEquals(0, pushes().length());
    }

    /** The group chat of Savana Heights, as the society's screen opens it. */
    private Intent group() {
        return new Intent(context, GroupChatActivity.class).putExtra("society_id", "1")
                .putExtra("memberId", "1").putExtra("memberName", "Savana Heights").putExtra("memberImage", "");
    }

    /** The chat opened from its notification's reply action, with the text typed there. */
    private static Intent reply(Intent chat, String text) {
        // The notification_id extra together with a RemoteInput result under "key_text_reply"
        // imitates a reply typed into the notification.
        Intent replied = new Intent(chat).putExtra("notification_id", "18201");
        Bundle typed = new Bundle();
        typed.putCharSequence("key_text_reply", text);
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_text_reply").build()}, replied, typed);
        return replied;
    }

    /** The texts stored in a chat's Firestore collection. */
    private static List<String> stored(String chat) {
        List<String> texts = new ArrayList<>();
        for (DocumentSnapshot message : FirebaseFirestore.getInstance().collection("Chats").document("LIVE").collection(chat).get().getResult()) {
            texts.add(String.valueOf(message.getData().get("text")));
        }
        // Sorting removes any dependence on Firestore's return order: "On my way" comes before
        // "Ten minutes".
        texts.sort(null);
        return texts;
    }

    @Test
    public void aSecondReplyFromTheNotificationIsSentAsTyped() {
        signedInAs("101", "Asha Rao");
        Intent[] chats = {group(), new Intent(context, ChatActivity.class).putExtra("memberId", "102")
                .putExtra("memberName", "Vikram Shah").putExtra("memberImage", "")};
        // The group's messages are stored under its society id "1", the pair's under "101_102", in
        // the same order as chats.
        String[] collections = {"1", "101_102"};
        List<Class<? extends Activity>> screens = List.of(GroupChatActivity.class, ChatActivity.class);
        for (int i = 0; i < chats.length; i++) {
            // The first reply arrives with creation, the second through newIntent on the same
            // instance, and both must be stored exactly once.
            ActivityController<? extends Activity> chat = Robolectric.buildActivity(screens.get(i), reply(chats[i], "On my way")).setup();
            shadowOf(Looper.getMainLooper()).idle();
            chat.newIntent(reply(chats[i], "Ten minutes"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("On my way", "Ten minutes"), stored(collections[i]));
        }
    }

    @Test
    public void aRecreatedGroupChatDoesNotSendItsMessageAgain() {
        signedInAs("101", "Asha Rao");
        ActivityController<GroupChatActivity> chat = Robolectric.buildActivity(GroupChatActivity.class,
                group().putExtra("automatedMessage", "Is the pool open today?")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the activity still holds the intent with automatedMessage, yet the
        // collection must contain only one copy.
        chat.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Is the pool open today?"), stored("1"));
    }

    @Test
    public void leavingTheSignUpScreenClosesTheGroupChat() {
        signedInAs("-1", "");
        GroupChatActivity chat = loaded(GroupChatActivity.class, group());
        ShadowActivity.IntentForResult signUp = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SignUpScreen.class.getName(), signUp.intent.getComponent().getClassName());
        // Cancelling sign-up must finish the group chat rather than leave it open with no user.
        shadowOf(chat).receiveResult(signUp.intent, Activity.RESULT_CANCELED, null);
        assertTrue(chat.isFinishing());
    }
}
