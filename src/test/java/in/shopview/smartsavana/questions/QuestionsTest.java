/*
 * Tests the question, answer and reply screens against two stores: Firestore documents written and
 * read through at(), and Backend, whose state records pushes and uploaded images. seed() resets
 * both, signs a resident in through the home screen, then replaces the stored "User" so the
 * screens act as customer 101. Tests post documents with question(), answer() and posted(), open
 * the list with list(), follow each launched screen with opened(), and return results by hand with
 * back(). Rows are read from a RecyclerView laid out tall enough for every item to be bound, and
 * row 0 of each list is its header or ask row.
 */
package in.shopview.smartsavana.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.opensooq.supernova.gligar.PickerActivity;

import in.shopview.smartsavana.Backend;
import in.shopview.smartsavana.MainActivity;
import in.shopview.smartsavana.R;
import in.shopview.smartsavana.Screens;
import in.shopview.smartsavana.activities.SignUpScreen;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Questions and answers among the residents: Asha Rao (101), Vikram Shah (102) and Neha Kapoor
 * (103), with Rohan Mehta (104) as the admin. Questions, answers and replies are kept in the Firestore stand-in; pushes and the
 * attached image reach the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    /**
     * Application context used for every preference read and write in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        Backend.reset();
        // Sets FirebaseFirestore's static "instance" field to null, so no Firestore object from an
        // earlier test is reused.
        ReflectionHelpers.setStaticField(FirebaseFirestore.class, "instance", null);
        // Vikram signs in to Savana Heights on his phone, whose push token the splash stored
        GlobalMethods.saveValueInSharedPreferences(context, "FCMDeviceToken", "token-of-vikram");
        Screens.home("9876500002", 0);
        // Overwrites the "User" the sign-in stored, so every screen below runs as customer 101.
        signedInAs("101", "Asha Rao");
    }

    private void signedInAs(String customerId, String name) {
        // Builds the User JSON by string concatenation; the mobile is "98765000" plus the id
        // without its first character, so "101" gives "9876500001". A name containing a quote
        // would break the JSON.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"" + customerId
                + "\",\"full_name\":\"" + name + "\",\"profile_image_url\":\"\",\"mobile\":\"98765000" + customerId.substring(1) + "\"}");
    }

    /** A collection of the Firestore stand-in by its path, "Questions/LIVE/2020". */
    private static CollectionReference at(String path) {
        // Path names alternate collection, document, collection: "Answers_2020/LIVE/Q1" gives
        // collection Answers_2020, document LIVE, collection Q1. The path needs an odd count of
        // names, since an even count makes names[i + 1] run past the array end.
        String[] names = path.split("/");
        CollectionReference at = FirebaseFirestore.getInstance().collection(names[0]);
        for (int i = 1; i < names.length; i += 2) {
            at = at.document(names[i]).collection(names[i + 1]);
        }
        return at;
    }

    /** A question, answer or reply already posted: its document, with fields given as name, value... */
    private static void posted(String collection, String id, String... fields) {
        // Fields come as name, value pairs, all strings; an odd count makes fields[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        // Merging keeps the fields a document already has, so a later posted() on the same id only
        // adds or overwrites the named fields, for example counts or a top answer.
        at(collection).document(id).set(data, SetOptions.merge());
    }

    private static void question(String id, String title, String byId, String byName, String time) {
        // Counts are stored as strings such as "0", and later assertions compare them as strings.
        posted("Questions/LIVE/2020", id, "questionId", id, "questionTitle", title, "questionAskedId", byId, "questionAskedBy", byName,
                "questionAskedTimeStamp", time, "questionAnswerCount", "0", "questionTotalViews", "0");
    }

    private static void answer(String id, String text, String byId, String byName, String time) {
        posted("Answers_2020/LIVE/Q1", id, "answerId", id, "answerTitle", text, "answerById", byId, "annswerByName", byName, "timeStamp", time);
    }

    private static List<Map<String, Object>> docs(String collection) {
        List<Map<String, Object>> found = new ArrayList<>();
        // Reads the query task's result at once, without waiting on it.
        for (QueryDocumentSnapshot doc : at(collection).get().getResult()) {
            found.add(doc.getData());
        }
        return found;
    }

    /** The questions screen, opened as the home screen's options and the pushes open it. */
    private QuestionsActivity list() {
        QuestionsActivity screen = Screens.open(QuestionsActivity.class);
        // The progress bar going out of view is taken as the first page having loaded.
        Backend.idleUntil(() -> !screen.findViewById(R.id.progressBar).isShown());
        return screen;
    }

    /** The screen the app started last, opened as Android would. */
    private static <T extends Activity> T opened(Class<T> screen) {
        Intent last = null;
        // Drains every queued started intent and keeps only the last, then asserts that it names
        // the expected screen before opening it.
        for (Intent next = Screens.started(); next != null; next = Screens.started()) {
            last = next;
        }
        assertEquals(screen.getName(), last.getComponent().getClassName());
        T activity = Screens.open(screen, last);
        // Waits with a condition that is already true, the same settle step the helpers below use
        // after each action.
        Backend.idleUntil(() -> true);
        return activity;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void back(Activity caller, Activity finished) {
        // A result is handed back only after the finished screen has called finish(); the caller
        // receives it under the finished screen's own start intent, with its result code and data.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Backend.idleUntil(() -> true);
    }

    /** The list of a screen, laid out on a screen of that height. */
    private static RecyclerView laidOut(Activity screen, int height) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Exact specs of 1080 wide by the given height, followed by layout, make the RecyclerView
        // bind as many rows as fit that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    /** The rows of a list, all of them on screen. */
    private static List<View> rows(Activity screen) {
        // A height of 20000 lets every item be bound; findViewHolderForAdapterPosition returns
        // null for a position that is not laid out, so a shorter list would fail on itemView.
        RecyclerView list = laidOut(screen, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case; the
        // first match is clicked, and no match throws on get(0).
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Backend.idleUntil(() -> true);
    }

    /** Opens a row's "More" menu and picks one of its entries. */
    private static View menu(View row, int entry) {
        row.findViewById(R.id.options).performClick();
        // The row's options click shows a popup; the entry is looked up in the content of the
        // application's latest popup window.
        View chosen = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry);
        // Only a visible entry is clicked; a hidden one is still returned, so a caller can assert
        // it is GONE.
        if (chosen.getVisibility() == View.VISIBLE) {
            chosen.performClick();
            Backend.idleUntil(() -> true);
        }
        return chosen;
    }

    private static String snackbar(Activity screen) {
        // The snackbar's text view only exists once the snackbar is shown, so the wait comes
        // before the lookup.
        Backend.idleUntil(() -> screen.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        return ((TextView) screen.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static JSONArray pushes() {
        // A state with no "pushes" entry counts as zero pushes.
        return Backend.state().has("pushes") ? Backend.state().optJSONArray("pushes") : new JSONArray();
    }

    @Test
    public void aQuestionWithAnImageIsListedNewestFirstFiveToAPage() throws Exception {
        // Timestamps run from "1700000000001" to "1700000000006", so Q6 is the newest question and
        // Q1 the oldest.
        for (int i = 1; i <= 6; i++) {
            question("Q" + i, "Question number " + i, "102", "Vikram Shah", "170000000000" + i);
        }
        QuestionsActivity list = list();
        assertEquals(6, rows(list).size()); // the row that asks, and the five newest
        // Row 1 is the newest question, Q6; rows 2 to 5 hold Q5 down to Q2.
        assertEquals("Question number 6", text(rows(list).get(1), R.id.postText));

        rows(list).get(0).performClick();
        AskQuestionActivity ask = opened(AskQuestionActivity.class);
        ask.findViewById(R.id.attachImage).performClick();
        PickerActivity picker = opened(PickerActivity.class);
        // A drawable from the app's resources is copied to external files to act as the picked
        // image.
        File picked = new File(context.getExternalFilesDir(null), "washer.png");
        Files.copy(new File("src/main/res/drawable/ic_done.png").toPath(), picked.toPath());
        // The picker first receives an OK result for the intent it launched, carrying the file
        // URI; its own result is then handed on to the ask screen.
        shadowOf(picker).receiveResult(Screens.started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(ask).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.runScheduledJobs();
        assertTrue(Backend.idleUntil(() -> ask.findViewById(R.id.attachmentView).isShown()));
        Screens.type(ask, R.id.questionTitle, "Who washes cars here?");
        ask.findViewById(R.id.sendCardView).performClick();
        Backend.idleUntil(ask::isFinishing);
        back(list, ask);

        // The new question now sits at row 1, ahead of Q6.
        View newest = rows(list).get(1);
        assertEquals("Who washes cars here?", text(newest, R.id.postText));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.attachment).getVisibility());
        Backend.idleUntil(() -> pushes().length() > 0);
        JSONObject push = pushes().getJSONObject(0);
        // A new question is pushed to the topic, and its image URL must point at an uploaded
        // image.
        assertEquals("/topics/Questionsnew", push.getString("to"));
        String url = push.getJSONObject("data").getString("notification_image");
        assertTrue(url, url.startsWith("https://backend.example/images/"));

        laidOut(list, 300).scrollBy(0, 300); // a small screen, scrolled down: the next page
        // Eight rows means the ask row, the new question, Q6 to Q2 and the next page's Q1, so Q1
        // lands at row 7.
        Backend.idleUntil(() -> rows(list).size() == 8);
        assertEquals("Question number 1", text(rows(list).get(7), R.id.postText));
    }

    @Test
    public void anAnswerIsPushedToTheAskerAndCountsAsTheTopAnswer() throws Exception {
        question("Q1", "Which plumber do you trust?", "102", "Vikram Shah", "1700000000001");
        QuestionsActivity list = list();
        rows(list).get(1).findViewById(R.id.answerButton).performClick();
        QuestionDetailsActivity details = opened(QuestionDetailsActivity.class);
        Screens.type(details, R.id.answer, "Ramesh from Orchid, he is quick");
        tap(details, "Post");

        Backend.idleUntil(() -> pushes().length() > 0);
        JSONObject push = pushes().getJSONObject(0);
        // The answer is pushed to the asker's device token, the one saved during seed().
        assertEquals("token-of-vikram", push.getString("to"));
        assertEquals("Asha Rao answered to your Question:", push.getJSONObject("data").getString("notification_title"));
        // store_id holds a JSON string, parsed here to read the question id.
        assertEquals("Q1", new JSONObject(push.getJSONObject("data").getString("store_id")).getString("questionId"));
        // Row 0 of the details list is the question with its answer count; the answers follow from
        // row 1.
        assertEquals("1 answers", text(rows(details).get(0), R.id.answerCount));
        assertEquals("Ramesh from Orchid, he is quick", text(rows(details).get(1), R.id.postText));

        // The back press finishes the details screen, so back() can pass its result to the list.
        details.onBackPressed();
        back(list, details);
        View row = rows(list).get(1);
        assertEquals("1 answers", text(row, R.id.answerCount));
        // Opening the details counted one view, and the new answer became the question's top
        // answer.
        assertEquals("1 views", text(row, R.id.viewCount));
        assertEquals("Ramesh from Orchid, he is quick", text(row, R.id.topAnswerText));
        assertEquals("Asha Rao", text(row, R.id.topAnswerBy));
    }

    @Test
    public void aReplyToAnAnswerIsListedUnderIt() {
        question("Q1", "Any good tailor nearby?", "102", "Vikram Shah", "1700000000001");
        answer("A1", "Try Lakshmi Tailors", "102", "Vikram Shah", "1700000000002");
        // A tap on the row itself also opens the details screen, like the answer button does.
        rows(list()).get(1).performClick();
        QuestionDetailsActivity details = opened(QuestionDetailsActivity.class);
        // Row 1 of the details list is the first answer; its reply button opens the replies
        // screen.
        rows(details).get(1).findViewById(R.id.reply).performClick();
        AnswerDetailsActivity replies = opened(AnswerDetailsActivity.class);
        assertEquals("Replies to Vikram Shah", ((TextView) replies.findViewById(R.id.repliesTo)).getText().toString());
        Screens.type(replies, R.id.answer, "Thanks, they did a fine job");
        tap(replies, "Post");

        // Row 0 of the replies list is the answer, so a second row means the reply has been
        // listed.
        Backend.idleUntil(() -> rows(replies).size() == 2);
        assertEquals("Thanks, they did a fine job", text(rows(replies).get(1), R.id.postText));
        // The reply is stored under the answer's own collection, with the replier's customer id.
        Map<String, Object> reply = docs("Replies_2020/LIVE/A1").get(0);
        assertEquals("101", reply.get("replyById"));
        Backend.idleUntil(() -> pushes().length() > 0);
        assertEquals("Asha Rao replied to your Answer:", pushes().optJSONObject(0).optJSONObject("data").optString("notification_title"));
    }

    @Test
    public void anAnswerAndAReplyArePushedOnceThoughTheTokenChangesLater() {
        question("Q1", "Which plumber do you trust?", "102", "Vikram Shah", "1700000000001");
        answer("A1", "Still looking for one", "102", "Vikram Shah", "1700000000002");
        rows(list()).get(1).findViewById(R.id.answerButton).performClick();
        QuestionDetailsActivity details = opened(QuestionDetailsActivity.class);
        Screens.type(details, R.id.answer, "Ramesh from Orchid, he is quick");
        tap(details, "Post");
        Backend.idleUntil(() -> pushes().length() == 1);
        rows(details).get(1).findViewById(R.id.reply).performClick();
        AnswerDetailsActivity replies = opened(AnswerDetailsActivity.class);
        Screens.type(replies, R.id.answer, "He fixed ours in an hour");
        tap(replies, "Post");
        Backend.idleUntil(() -> pushes().length() == 2);

        // Vikram opens the app again, with a new push token
        signedInAs("102", "Vikram Shah");
        GlobalMethods.saveValueInSharedPreferences(context, "FCMDeviceToken", "new-token-of-vikram");
        Screens.open(MainActivity.class);
        // Opening the main screen with a new token gives any repeated push a chance to appear; the
        // count must still be 2.
        Backend.idleUntil(() -> pushes().length() > 2);
        assertEquals(2, pushes().length());
    }

    @Test
    public void aReplyToAnAnswererWithoutAPushTokenIsPostedWithoutAPush() {
        question("Q1", "Any good tailor nearby?", "102", "Vikram Shah", "1700000000001");
        // Only customer 102's push token was saved in seed(), so the answerer, 103, has none.
        answer("A1", "Try Lakshmi Tailors", "103", "Neha Kapoor", "1700000000002");
        rows(list()).get(1).performClick();
        QuestionDetailsActivity details = opened(QuestionDetailsActivity.class);
        rows(details).get(1).findViewById(R.id.reply).performClick();
        AnswerDetailsActivity replies = opened(AnswerDetailsActivity.class);
        Screens.type(replies, R.id.answer, "Thanks, they did a fine job");
        tap(replies, "Post");

        Backend.idleUntil(() -> rows(replies).size() == 2);
        assertEquals("Thanks, they did a fine job", text(rows(replies).get(1), R.id.postText));
        assertEquals(0, pushes().length());
    }

    @Test
    public void deletingOnesAnswerLeavesTheTopAnswer() {
        question("Q1", "Best time for a walk?", "102", "Vikram Shah", "1700000000001");
        // Merging adds an answer count of "2" and a top answer by customer 102 to the question.
        posted("Questions/LIVE/2020", "Q1", "questionAnswerCount", "2", "questionTopAnswer", "After sunset",
                "questionTopAnswerById", "102", "questionTopAnswerByName", "Vikram Shah");
        answer("A1", "Early morning", "101", "Asha Rao", "1700000000002");
        answer("A2", "After sunset", "102", "Vikram Shah", "1700000000003");
        QuestionsActivity list = list();
        rows(list).get(1).performClick();
        QuestionDetailsActivity details = opened(QuestionDetailsActivity.class);
        // Answers are listed oldest first, so row 1 is the signed-in customer's own answer A1,
        // which gets deleted.
        menu(rows(details).get(1), R.id.delete);
        details.onBackPressed();
        back(list, details);

        View row = rows(list).get(1);
        assertEquals("After sunset", text(row, R.id.topAnswerText));
        assertEquals("Vikram Shah", text(row, R.id.topAnswerBy));
    }

    @Test
    public void oneDeletesOwnQuestionsAndReportsAnothers() {
        question("Q1", "Where is the society office?", "101", "Asha Rao", "1700000000001");
        question("Q2", "Is the gym open?", "102", "Vikram Shah", "1700000000002");
        QuestionsActivity list = list();
        // Row 1 is Q2, which another customer asked, so its delete entry stays hidden; the report
        // goes into Q2's reports collection.
        assertEquals(View.GONE, menu(rows(list).get(1), R.id.delete).getVisibility());
        menu(rows(list).get(1), R.id.report);
        assertEquals("101", docs("QuestionReports/LIVE/Q2").get(0).get("customerId"));

        // Row 2 is the customer's own Q1; deleting it leaves the ask row and Q2, and a single
        // document.
        menu(rows(list).get(2), R.id.delete);
        assertEquals(2, rows(list).size());
        assertEquals(1, docs("Questions/LIVE/2020").size());
    }

    @Test
    public void oneDeletesOwnAnswersAndRepliesAndReportsOthers() {
        question("Q1", "Best time for a walk?", "102", "Vikram Shah", "1700000000001");
        posted("Questions/LIVE/2020", "Q1", "questionAnswerCount", "2");
        answer("A1", "Early morning", "101", "Asha Rao", "1700000000002");
        answer("A2", "After sunset", "102", "Vikram Shah", "1700000000003");
        posted("Replies_2020/LIVE/A2", "R1", "replyId", "R1", "replyText", "Agreed", "replyById", "101", "replyTimeStamp", "1700000000004");
        posted("Replies_2020/LIVE/A2", "R2", "replyId", "R2", "replyText", "Cooler then", "replyById", "102", "replyTimeStamp", "1700000000005");
        rows(list()).get(1).performClick();
        QuestionDetailsActivity details = opened(QuestionDetailsActivity.class);
        // Row 2 is A2, which another customer wrote, so it is reported; deleting the own A1 then
        // lowers the count from "2" to "1" in the header and in the document.
        menu(rows(details).get(2), R.id.report);
        assertEquals("101", docs("AnswerReports/LIVE/A2").get(0).get("customerId"));
        menu(rows(details).get(1), R.id.delete);
        assertEquals(2, rows(details).size());
        assertEquals("1 answers", text(rows(details).get(0), R.id.answerCount));
        assertEquals("1", docs("Questions/LIVE/2020").get(0).get("questionAnswerCount"));

        // After the deletion A2 sits at row 1; its replies button opens the reply thread.
        rows(details).get(1).findViewById(R.id.replies).performClick();
        AnswerDetailsActivity thread = opened(AnswerDetailsActivity.class);
        // Row 1 of the thread is the own reply R1 and row 2 is R2 by customer 102; R2 is reported
        // and R1 deleted, which leaves only R2 stored.
        menu(rows(thread).get(2), R.id.report);
        assertEquals("101", docs("ReplyReports/LIVE/R2").get(0).get("customerId"));
        menu(rows(thread).get(1), R.id.delete);
        assertEquals(2, rows(thread).size());
        assertEquals("Cooler then", docs("Replies_2020/LIVE/A2").get(0).get("replyText"));
    }

    @Test
    public void aSharedQuestionIsPostedAsCanYouHelpAndOpens() throws Exception {
        question("Q1", "Is the pool open on Mondays?", "102", "Vikram Shah", "1700000000001");
        QuestionsActivity list = list();
        menu(rows(list).get(1), R.id.share);

        // Sharing posts a new question, listed first, that shows "Can you help?" above the shared
        // question's title.
        View shared = rows(list).get(1);
        assertEquals("Can you help?", text(shared, R.id.postText));
        assertEquals("Is the pool open on Mondays?", text(shared, R.id.sharedTitle));
        Backend.idleUntil(() -> pushes().length() > 0);
        assertEquals("Asha Rao shared a Question", pushes().getJSONObject(0).getJSONObject("data").getString("notification_text"));
        assertEquals("/topics/Questionsnew", pushes().getJSONObject(0).getString("to"));

        // Tapping the shared block opens the original question in the details screen.
        shared.findViewById(R.id.sharedQuestion).performClick();
        QuestionDetailsActivity original = opened(QuestionDetailsActivity.class);
        assertEquals("Is the pool open on Mondays?", text(rows(original).get(0), R.id.postText));
    }

    @Test
    public void theAdminAcceptsAnAnswer() {
        question("Q1", "Who fixes lifts?", "101", "Asha Rao", "1700000000001");
        answer("A1", "Call the builder", "102", "Vikram Shah", "1700000000002");
        answer("A2", "Otis has a local office", "103", "Neha Kapoor", "1700000000003");
        signedInAs("104", "Rohan Mehta");
        // The admin_mode flag in the default shared preferences is what lets this user accept an
        // answer.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("admin_mode", true).apply();
        rows(list()).get(1).performClick();
        QuestionDetailsActivity details = opened(QuestionDetailsActivity.class);
        // Row 2 is A2; accepting it marks only that row and copies its text and author into the
        // question's top-answer fields.
        menu(rows(details).get(2), R.id.accept);

        assertEquals("Marked as Accepted answer!", snackbar(details));
        assertEquals(View.VISIBLE, rows(details).get(2).findViewById(R.id.accepted).getVisibility());
        assertEquals(View.GONE, rows(details).get(1).findViewById(R.id.accepted).getVisibility());
        Map<String, Object> question = docs("Questions/LIVE/2020").get(0);
        assertEquals("A2", question.get("acceptedAnswerId"));
        assertEquals("Otis has a local office", question.get("questionTopAnswer"));
        assertEquals("Neha Kapoor", question.get("questionTopAnswerByName"));
    }

    @Test
    public void signedOutTheSignUpScreenOpensAndLeavingItCloses() {
        // A customer id of "-1" makes the list treat the user as signed out and open the sign-up
        // screen.
        signedInAs("-1", "");
        QuestionsActivity list = list();
        SignUpScreen signUp = opened(SignUpScreen.class);
        signUp.finish();
        back(list, signUp);
        // Leaving the sign-up screen without signing in finishes the list as well.
        assertTrue(list.isFinishing());
    }

    @Test
    public void aOneWordQuestionIsRefused() {
        QuestionsActivity list = list();
        rows(list).get(0).performClick();
        AskQuestionActivity ask = opened(AskQuestionActivity.class);
        // A single word, even padded with spaces, is refused: nothing is stored, nothing is
        // pushed, and the ask screen stays open.
        Screens.type(ask, R.id.questionTitle, "  Lifts?  ");
        ask.findViewById(R.id.sendCardView).performClick();

        assertEquals("Enter some text to briefly describe your concern!", snackbar(ask));
        assertFalse(ask.isFinishing());
        assertTrue(docs("Questions/LIVE/2020").isEmpty());
        assertEquals(0, pushes().length());
    }

    @Test
    public void anEmptyAnswerIsNotSent() {
        question("Q1", "Which plumber do you trust?", "102", "Vikram Shah", "1700000000001");
        rows(list()).get(1).findViewById(R.id.answerButton).performClick();
        QuestionDetailsActivity details = opened(QuestionDetailsActivity.class);
        // Posting with the answer field left empty shows a prompt and leaves the answer count at
        // "0".
        tap(details, "Post");

        assertEquals("Enter some text!", snackbar(details));
        assertTrue(docs("Answers_2020/LIVE/Q1").isEmpty());
        assertEquals("0", docs("Questions/LIVE/2020").get(0).get("questionAnswerCount"));
        assertEquals(0, pushes().length());
    }
}
