/*
 * Robolectric tests that drive the notice board, poll and flash-notice screens against an
 * in-process Backend, whose JSON state is reset before each test and read back afterwards. Each
 * test opens screens through the Screens helpers, taps views, and waits with Backend.idleUntil for
 * the asynchronous loads. It then checks both the rows on screen and the records in
 * Backend.state(). The helpers find a row by its text, wait for a list to be emptied and filled
 * again, and bring a board back to the foreground so it loads again. The expected row counts
 * assume the fresh seed: four board rows, two polls and one flash notice.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.GalleryTest.returnTo;
import static in.shopview.smartsavana.GalleryTest.row;
import static in.shopview.smartsavana.GalleryTest.rows;
import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.NoticeBoard;
import in.shopview.smartsavana.activities.SocietyNotificationCreation;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.flash.CreateFlashScreen;
import in.shopview.smartsavana.flash.MyFlashListScreen;
import in.shopview.smartsavana.fragments.WebFragment;
import in.shopview.smartsavana.noticeboard.CreateNoticeBoardPostActivity;
import in.shopview.smartsavana.noticeboard.NoticeboardCommentsActivity;
import in.shopview.smartsavana.noticeboard.NoticeboardFeedScreen;
import in.shopview.smartsavana.polling.CreatePoleingScreen;
import in.shopview.smartsavana.polling.PoleingListScreen;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import net.alhazmy13.mediapicker.PickerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The notice board, polls and flash notices of Savana Heights as Asha Rao (customer 101, resident
 * 201, role 1) sees them: Rohan's notice 1201 with one comment, Vikram's poll 1221 and her own poll
 * 1222, and Rohan's flash notice 1231.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {

    /**
     * Application context, used both for the shared preferences the screens read and as the
     * package for explicit intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The poll test checks that the board takes its title from this extra, so the string here is
     * what it asserts.
     */
    private final Intent push = new Intent(context, NoticeBoard.class).putExtra("title", "Notice");

    @Before
    public void signedIn() {
        // Each test adds or deletes records, so the seed is restored first; every row count below
        // assumes it.
        Backend.reset();
        // The customer id 101 stored here is what later shows up in a notice's likes array and in
        // a poll answer.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\",\"profile_image_url\":\"\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
        GlobalMethods.saveValueInSharedPreferences(context, "societyName", "Savana Heights");
        // Role 1 is the one under which the create buttons are shown;
        // anotherRoleSeesNoCreateButton overwrites this with 4.
        GlobalMethods.saveValueInSharedPreferences(context, "resident_roll_type", "1");
    }

    /** The row of a list that shows text, all rows laid out. */
    private static View rowWith(RecyclerView rows, String text) {
        // Walks adapter positions, not child views; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, so every row must be on screen.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            View item = rows.findViewHolderForAdapterPosition(i).itemView;
            // FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text, so a prefix such
            // as "Tank cleaning on Friday" finds the full notice.
            item.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return item;
            }
        }
        // Null when no row contains the text, which the delete tests use to prove a row is gone.
        return null;
    }

    private static String text(View row, int view) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    /** Waits for a list the app empties and loads again until it lists count rows. */
    private static RecyclerView reloaded(Activity screen, int count) {
        // The observer is registered before waiting, so the reset that the app's reload makes is
        // seen even if it happens during the wait.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        boolean[] emptied = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The flag latches with |=, so the refill notifications that follow cannot clear
                // it. Example: with count 3 and a stale list of 4, only a change leaving fewer
                // than 3 rows, such as the emptied list, sets it.
                emptied[0] |= list.getAdapter().getItemCount() < count;
            }
        });
        // Without this step, rows() could return at once on the stale list when it already holds
        // count rows, before the reload has finished.
        assertTrue(Backend.idleUntil(() -> emptied[0]));
        return rows(screen, R.id.recyclerView, count);
    }

    /** Back on the board from a screen it opened: it loads again. */
    private static RecyclerView back(ActivityController<? extends Activity> board, int count) {
        // Walks the same lifecycle as returning from another activity, so the board's load on
        // return runs before its rows are counted.
        board.pause().stop().restart().start().resume();
        return rows(board.get(), R.id.recyclerView, count);
    }

    private static JSONObject record(String table, String key, String id) {
        // The table must exist in the state, since a missing one gives null here and fails on
        // length().
        JSONArray rows = Backend.state().optJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            // Compares as strings and returns the first match, so a duplicate key yields the
            // earliest record.
            if (rows.optJSONObject(i).optString(key).equals(id)) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void aNoticeWithAPictureIsPostedLikedAndCommentedOn() throws Exception {
        ActivityController<BaseActivity> about = Robolectric.buildActivity(BaseActivity.class).setup();
        // The fragment is added to the activity's content view so that its links and its hidden
        // tap target exist to be clicked.
        about.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WebFragment()).commitNow();
        // The terms link opens the web view with a URL that carries the society id 1 stored in the
        // preferences.
        about.get().findViewById(R.id.remncondition).performClick();
        assertEquals("https://portal.example/web/term_condition.php?id=1", awaitStarted(WebViewSSActivity.class).getStringExtra("url"));
        // Nine taps on this view are what start the feed screen that the next line waits for.
        for (int tap = 0; tap < 9; tap++) {
            about.get().findViewById(R.id.topp).performClick();
        }
        ActivityController<NoticeboardFeedScreen> board = Robolectric.buildActivity(NoticeboardFeedScreen.class,
                awaitStarted(NoticeboardFeedScreen.class)).setup();
        // Row 0 of the freshly seeded board of four is the composer, whose status field opens the
        // post screen.
        row(rows(board.get(), R.id.recyclerView, 4), 0, R.id.addStatusEditText).performClick();

        CreateNoticeBoardPostActivity post = open(CreateNoticeBoardPostActivity.class, awaitStarted(CreateNoticeBoardPostActivity.class));
        post.findViewById(R.id.attach).performClick();
        // The attach tap shows a dialog whose camera option starts the media picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.openCamera).performClick();
        Intent picking = awaitStarted(PickerActivity.class);
        PickerActivity picker = open(PickerActivity.class, picking);
        // Hands the picker a successful result that points at a drawable in the source tree,
        // resolved from the working directory, as the chosen picture.
        shadowOf(picker).receiveResult(Screens.started(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/ic_like_red.png").getAbsoluteFile())));
        // Delivers the picker's result back to the post screen that started it.
        returnTo(post, picking, picker);
        Screens.runScheduledJobs();
        // The preview frame becomes visible only once the picked image has been processed, so the
        // text and share must wait for it.
        assertTrue(Backend.idleUntil(() -> post.findViewById(R.id.frameView).getVisibility() == View.VISIBLE));
        type(post, R.id.editStatusView, "Tank cleaning on Friday, store water");
        // Toggles comments on; the stored notice later has comment_flag "1".
        post.findViewById(R.id.allocomment).performClick();
        post.findViewById(R.id.share).performClick();
        // The screen finishes only after the share succeeds, which is when the toast below is
        // shown.
        assertTrue(Backend.idleUntil(post::isFinishing));
        assertEquals("You shared a post!", ShadowToast.getTextOfLatestToast());

        // Back on the board there are five rows, the four seeded plus the new notice.
        rowWith(back(board, 5), "Tank cleaning on Friday").findViewById(R.id.likeView).performClick();
        // The row is looked up again after the like because the list rebinds, and the earlier view
        // may no longer show the new count.
        View notice = rowWith(rows(board.get(), R.id.recyclerView, 5), "Tank cleaning on Friday");
        assertEquals("Like (1)", text(notice, R.id.likeText));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.imageViewLayout).getVisibility());
        notice.findViewById(R.id.commentView).performClick();
        Intent opened = awaitStarted(NoticeboardCommentsActivity.class);
        // The post screen saved the new notice's id under this key, and the comment screen must
        // receive the same id as feed_id.
        String id = GlobalMethods.getFromSharedPreferences(context, "recently_added_feed_id");
        assertEquals(id, opened.getStringExtra("feed_id"));
        NoticeboardCommentsActivity comments = open(NoticeboardCommentsActivity.class, opened);
        type(comments, R.id.comment, "Thanks, noted");
        comments.findViewById(R.id.send).performClick();
        assertEquals("Thanks, noted", ((TextView) row(rows(comments, R.id.recyclerView, 1), 0, R.id.comment_text)).getText().toString());

        JSONObject shared = record("notices", "notice_id", id);
        // The picture was uploaded, and the notice stores the backend's image URL rather than the
        // local file.
        assertTrue(shared.getString("notice_image").startsWith("https://backend.example/images/"));
        assertEquals("1", shared.getString("comment_flag"));
        // The like is stored as the signed-in customer id from the preferences.
        assertEquals("[\"101\"]", shared.getJSONArray("likes").toString());
        // The comment count appears only after the board loads again on return.
        assertEquals("Comment (1)", text(rowWith(back(board, 5), "Tank cleaning on Friday"), R.id.commentcount));
    }

    @Test
    public void aPollIsCreatedListedAnsweredAndItsResultsPutOut() throws Exception {
        ActivityController<NoticeBoard> board = Robolectric.buildActivity(NoticeBoard.class, push).setup();
        assertEquals("Notice", board.get().getTitle().toString());
        // On the seeded board the create-poll button sits in row 0.
        row(rows(board.get(), R.id.recyclerView, 4), 0, R.id.createpole).performClick();
        CreatePoleingScreen create = open(CreatePoleingScreen.class, awaitStarted(CreatePoleingScreen.class));
        type(create, R.id.pollquestion, "Where should the new benches go?");
        type(create, R.id.answerone, "Lawn");
        type(create, R.id.answertwo, "Pool side");
        type(create, R.id.answerthree, "Gate");
        type(create, R.id.answerfour, "Play area");
        create.findViewById(R.id.submit).performClick();
        assertTrue(Backend.idleUntil(create::isFinishing));
        assertEquals("Poll Created", ShadowToast.getTextOfLatestToast());

        // Opens the poll list from the home menu after signing in by phone number; it holds the
        // two seeded polls plus the new one.
        PoleingListScreen list = Screens.fromHome("9876500001", "Polls", PoleingListScreen.class);
        RecyclerView polls = rows(list, R.id.recyclerView, 3);
        assertEquals("Where should the new benches go?", ((TextView) row(polls, 0, R.id.question)).getText().toString());
        assertEquals("Play area", ((TextView) row(polls, 0, R.id.sanswerfour)).getText().toString());

        View poll = rowWith(back(board, 5), "Where should the new benches go?");
        // The close button is hidden on a poll the signed-in resident does not own.
        assertEquals(View.GONE, rowWith(rows(board.get(), R.id.recyclerView, 5), "Which day suits").findViewById(R.id.closepoll).getVisibility());
        poll.findViewById(R.id.sanswertwo).performClick();
        // Submit sends the checked option, and the board then empties and reloads, which reloaded
        // waits for.
        poll.findViewById(R.id.submitform).performClick();
        poll = rowWith(reloaded(board.get(), 5), "Where should the new benches go?");
        assertEquals("Submitted", text(poll, R.id.submitform));
        assertFalse(poll.findViewById(R.id.submitform).isEnabled());
        assertTrue(((RadioButton) poll.findViewById(R.id.sanswertwo)).isChecked());

        poll.findViewById(R.id.closepoll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        poll = rowWith(reloaded(board.get(), 5), "Where should the new benches go?");
        assertEquals(View.VISIBLE, poll.findViewById(R.id.resultview).getVisibility());
        // One vote, for the second answer, gives that bar 100 and the first bar 0.
        assertEquals(100, ((ProgressBar) poll.findViewById(R.id.progreeresult2)).getProgress());
        assertEquals(0, ((ProgressBar) poll.findViewById(R.id.progreeresult1)).getProgress());
        JSONObject made = record("polls", "poll_ques", "Where should the new benches go?");
        // Closing a poll sets its status to "0".
        assertEquals("0", made.getString("status"));
        // The option index is zero-based: the second answer is stored as 1.
        assertEquals("[{\"customer_id\":\"101\",\"resident_id\":\"201\",\"option\":1}]", made.getJSONArray("answers").toString());
    }

    @Test
    public void theOwnerDeletesAPoll() {
        ActivityController<NoticeBoard> board = Robolectric.buildActivity(NoticeBoard.class, push).setup();
        // Poll 1222 is the signed-in resident's own, so its delete button is shown.
        rowWith(rows(board.get(), R.id.recyclerView, 4), "Should the gate be painted blue?").findViewById(R.id.deletepoll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();

        // The board reloads with three rows, and neither the row nor the backend record remains.
        assertNull(rowWith(reloaded(board.get(), 3), "Should the gate be painted blue?"));
        assertNull(record("polls", "poll_id", "1222"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aClosedPollTakesNoAnswer() {
        ActivityController<NoticeBoard> board = Robolectric.buildActivity(NoticeBoard.class, push).setup();
        rowWith(rows(board.get(), R.id.recyclerView, 4), "Should the gate be painted blue?").findViewById(R.id.closepoll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();

        // A closed poll stays on the board of four, showing its results with the submit button and
        // the answers disabled.
        View poll = rowWith(reloaded(board.get(), 4), "Should the gate be painted blue?");
        assertEquals(View.VISIBLE, poll.findViewById(R.id.resultview).getVisibility());
        assertFalse(poll.findViewById(R.id.submitform).isEnabled());
        assertFalse(poll.findViewById(R.id.sanswerone).isEnabled());
    }

    @Test
    public void aVideoNoticeIsSharedWithItsVideoOnceDownloaded() throws Exception {
        byte[] clip = "fire drill clip".getBytes(StandardCharsets.UTF_8);
        // The clip's bytes are stored base64-encoded under the file name, which the image URL of
        // the notice below points at.
        Backend.state().getJSONObject("images").put("drill.mp4", Base64.getEncoder().encodeToString(clip));
        // This adds a fifth notice, so the board below lists five rows.
        Backend.state().getJSONArray("notices").put(new JSONObject().put("notice_id", "1202").put("society_id", "1")
                .put("customer_id", "104").put("resident_id", "204").put("notice_text", "The fire drill, on video")
                .put("notice_image", "https://backend.example/images/drill.mp4").put("comment_flag", "1")
                .put("notice_timestamp", "1735900000000").put("likes", new JSONArray()).put("unlikes", new JSONArray()));
        NoticeBoard board = open(NoticeBoard.class, push);
        rowWith(rows(board, R.id.recyclerView, 5), "The fire drill").findViewById(R.id.sharefeed).performClick();

        // The share starts a chooser, and the real send intent is wrapped in its EXTRA_INTENT.
        assertTrue(Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent share = Screens.started().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video is shared as a content URI, not as a file path.
        assertEquals("content", stream.getScheme());
        // Reading the stream back gives the exact clip, which shows the download finished before
        // the share started.
        assertArrayEquals(clip, context.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void aSocietyNoticeFromTheHomeOptionShowsOnTheBoard() {
        SocietyNotificationCreation notice = open(SocietyNotificationCreation.class);
        type(notice, R.id.editStatusView, "AGM on 12 March in the club house");
        notice.findViewById(R.id.share).performClick();
        assertTrue(Backend.idleUntil(notice::isFinishing));

        // The society notice joins the four seeded board rows.
        View row = rowWith(rows(open(NoticeBoard.class, push), R.id.recyclerView, 5), "AGM on 12 March");
        // The poster's name is taken from the signed-in resident's profile.
        assertEquals("Asha Rao", text(row, R.id.name));
        // A notice made from this screen takes no comments, so its comment button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.commentView).getVisibility());
    }

    @Test
    public void aResidentPostsAFlashNoticeThenHidesAndDeletesIt() throws Exception {
        Intent flashPush = new Intent(context, MyFlashListScreen.class).putExtra("title", "Flash Notice");
        MyFlashListScreen list = open(MyFlashListScreen.class, flashPush);
        // The single seeded flash notice belongs to another resident, so its hide button is
        // hidden.
        assertEquals(View.GONE, rowWith(rows(list, R.id.recyclerView, 1), "Lift B").findViewById(R.id.hidebtn).getVisibility());
        list.findViewById(R.id.createpostbtn).performClick();
        Intent creating = awaitStarted(CreateFlashScreen.class);
        CreateFlashScreen create = open(CreateFlashScreen.class, creating);
        assertEquals("Create Flash", ((TextView) create.findViewById(R.id.titleView)).getText().toString());
        type(create, R.id.title, "Visitor parking closed");
        type(create, R.id.description, "The visitor parking is repainted today");
        // The two-hour option is stored as down_time "2".
        create.findViewById(R.id.twohour).performClick();
        create.findViewById(R.id.submit).performClick();
        assertTrue(Backend.idleUntil(create::isFinishing));
        assertEquals("Successfully Created", ShadowToast.getTextOfLatestToast());

        // The list is opened again to see the new flash beside the seeded one.
        list = open(MyFlashListScreen.class, flashPush);
        View mine = rowWith(rows(list, R.id.recyclerView, 2), "Visitor parking closed");
        assertEquals("Posted by:Asha Rao", text(mine, R.id.postedby));
        mine.findViewById(R.id.hidebtn).performClick();
        mine = rowWith(reloaded(list, 2), "Visitor parking closed");
        // Hiding sets the notice's status to "0", and the button then reads "HIDDEN".
        assertEquals("HIDDEN", text(mine, R.id.hidebtn));
        JSONObject flash = record("flash_notices", "notice_title", "Visitor parking closed");
        assertEquals("0", flash.getString("status"));
        assertEquals("2", flash.getString("down_time"));

        // Close deletes the notice, leaving only the seeded one both on screen and in the backend.
        mine.findViewById(R.id.closebtn).performClick();
        assertNull(rowWith(reloaded(list, 1), "Visitor parking closed"));
        assertNull(record("flash_notices", "notice_title", "Visitor parking closed"));
    }

    @Test
    public void aPollWithAnEmptyAnswerIsNotSent() throws Exception {
        CreatePoleingScreen create = open(CreatePoleingScreen.class);
        type(create, R.id.pollquestion, "Which gym hours?");
        type(create, R.id.answerone, "6 am");
        type(create, R.id.answertwo, "7 am");
        type(create, R.id.answerfour, "8 am");
        // Answer three is left empty on purpose.
        create.findViewById(R.id.submit).performClick();

        // Validation names the first empty field, keeps the screen open, and sends nothing, so the
        // seeded two polls remain.
        assertEquals("Enter Poll Answer three", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(2, Backend.state().getJSONArray("polls").length());
    }

    @Test
    public void aFlashNoticeWithoutATitleIsNotSent() throws Exception {
        // Only the description is typed, so the title check fails first.
        CreateFlashScreen create = open(CreateFlashScreen.class, new Intent(context, CreateFlashScreen.class).putExtra("title", "Create Flash"));
        type(create, R.id.description, "The visitor parking is repainted today");
        create.findViewById(R.id.onehour).performClick();
        create.findViewById(R.id.submit).performClick();

        assertEquals("Enter Title", ShadowToast.getTextOfLatestToast());
        // The missing title is flagged with the error text "!" on its field, besides the toast.
        assertEquals("!", String.valueOf(((TextView) create.findViewById(R.id.title)).getError()));
        assertFalse(create.isFinishing());
        // No request is made, so only the seeded flash notice remains.
        assertEquals(1, Backend.state().getJSONArray("flash_notices").length());
    }

    @Test
    public void anotherRoleSeesNoCreateButton() {
        GlobalMethods.saveValueInSharedPreferences(context, "resident_roll_type", "4");
        MyFlashListScreen list = open(MyFlashListScreen.class, new Intent(context, MyFlashListScreen.class).putExtra("title", "Flash Notice"));
        // Waits for the list to load, so the button's visibility is checked after the screen has
        // applied the role.
        rows(list, R.id.recyclerView, 1);
        assertEquals(View.GONE, list.findViewById(R.id.createpostbtn).getVisibility());
    }
}
