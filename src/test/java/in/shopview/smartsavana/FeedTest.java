/*
 * Robolectric tests that drive the feed and the screens it opens against the in-process Backend,
 * checking both what the views show and what Backend.state() holds afterwards. Before each test
 * the backend is reset and a signed-in session (customer 101, resident 201, society 1) is written
 * to shared preferences. The feed is hosted by adding a FeedFragment to a set-up BaseActivity.
 * feed and backToFeed share the home controller: the first feed call builds it and later calls
 * reuse it. Screens opened from rows are caught with awaitStarted and started with open, and row
 * views are read through the GalleryTest helpers.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.CreatePostActivity;
import in.shopview.smartsavana.activities.FeedCommentsActivity;
import in.shopview.smartsavana.activities.ImageViewActivity;
import in.shopview.smartsavana.fragments.FeedFragment;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.Random;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The society feed of Savana Heights as Asha Rao (customer 101, resident 201) sees it: Vikram's
 * post 1111 with a picture and one comment, and Rohan's text post 1112.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Application context used for preference writes and for reading back content-resolver
     * streams.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null at the start of every test, because JUnit 4 makes a fresh instance per test method;
     * once set, lifecycle calls in backToFeed act on the same screen the rows came from.
     */
    private ActivityController<BaseActivity> home;

    @Before
    public void signedIn() {
        // The reset comes first so every test starts from the same seed. feed(3) then lists the
        // attach row at position 0, post 1111 at position 1 and post 1112 at position 2.
        Backend.reset();
        // The User value is a JSON string holding customer 101 and an empty profile image URL; the
        // other keys give the society and resident the app reads for a session.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\",\"profile_image_url\":\"\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
        GlobalMethods.saveValueInSharedPreferences(context, "societyName", "Savana Heights");
    }

    /** The feed, shown in the signed-in home as MainActivity shows it, once it lists count rows. */
    private RecyclerView feed(int count) {
        // Built only once per test, so repeated feed calls return the same list instead of
        // stacking new homes.
        if (home == null) {
            home = Robolectric.buildActivity(BaseActivity.class).setup();
            // commitNow adds the fragment synchronously, so its RecyclerView exists before rows
            // looks it up.
            home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedFragment()).commitNow();
        }
        // Waits until the list holds count rows, for example 4 after a new post is shared.
        return rows(home.get(), R.id.recyclerViewFeed, count);
    }

    /** Back on the home from a screen it opened: the feed loads again. */
    private RecyclerView backToFeed(int count) {
        // A one-element array lets the anonymous observer set a flag that the lambda below reads,
        // since captured locals must be effectively final.
        boolean[] loaded = {false};
        ((RecyclerView) home.get().findViewById(R.id.recyclerViewFeed)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        // The full pause, stop, restart, start, resume sequence is what returning from another
        // screen looks like; the reload is expected from this cycle.
        home.pause().stop().restart().start().resume();
        // Fails the test if the adapter never reports new data.
        assertTrue(Backend.idleUntil(() -> loaded[0]));
        return feed(count);
    }

    private static String text(RecyclerView rows, int position, int view) {
        return ((TextView) row(rows, position, view)).getText().toString();
    }

    /**
     * Linear scan of one backend table, a JSON array, for the first row whose key equals id as a
     * string; returns null when none matches. Because optString gives an empty string for an
     * absent key, rows without the key never match a non-empty id.
     */
    private static JSONObject record(String table, String key, String id) {
        JSONArray rows = Backend.state().optJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(key).equals(id)) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void aPostWithTextAndAPictureAppearsInTheFeed() throws Exception {
        row(feed(3), 0, R.id.attachImage).performClick();
        Intent writing = awaitStarted(CreatePostActivity.class);
        CreatePostActivity post = open(CreatePostActivity.class, writing);
        // The attach dialog's camera option is expected to start the media picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.openCamera).performClick();
        Intent picking = awaitStarted(PickerActivity.class);
        PickerActivity picker = open(PickerActivity.class, picking);
        // The intent the picker started is answered with RESULT_OK and a file URI to a drawable in
        // the app's resources, so the picker receives a chosen image.
        Intent system = Screens.started();
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/ic_like_red.png").getAbsoluteFile())));
        // Hands the picker's result back to the post screen that started it.
        returnTo(post, picking, picker);
        // Scheduled jobs run before the wait for the share button to become enabled.
        Screens.runScheduledJobs();
        Backend.idleUntil(() -> post.findViewById(R.id.share).isEnabled());
        // A visible frameView means the picked image is shown as a preview.
        assertEquals(View.VISIBLE, post.findViewById(R.id.frameView).getVisibility());

        type(post, R.id.editStatusView, "Diwali lights on the lawn tonight");
        post.findViewById(R.id.share).performClick();
        assertTrue(Backend.idleUntil(post::isFinishing));
        assertEquals("You shared a post!", ShadowToast.getTextOfLatestToast());

        // The new post makes four rows and sits at position 1, right after the attach row and
        // ahead of both seeded posts.
        RecyclerView rows = backToFeed(4);
        assertEquals("Diwali lights on the lawn tonight", text(rows, 1, R.id.txtStatusMsg));
        assertEquals("Asha Rao", text(rows, 1, R.id.name));
        // The stored row is found through the id the app saved under recently_added_feed_id. Its
        // image is held as a URL under the backend's images path, and it carries resident 201
        // taken from the preferences.
        JSONObject shared = record("feeds", "feed_id", GlobalMethods.getFromSharedPreferences(context, "recently_added_feed_id"));
        assertTrue(shared.getString("feed_image").startsWith("https://backend.example/images/"));
        assertEquals("201", shared.getString("resident_id"));
    }

    @Test
    public void anEmptyPostCannotBeShared() throws Exception {
        // An empty post_url opens the screen with no attachment, so the text alone decides whether
        // share is enabled.
        CreatePostActivity post = open(CreatePostActivity.class, new Intent(context, CreatePostActivity.class).putExtra("post_url", ""));
        View share = post.findViewById(R.id.share);
        assertFalse(share.isEnabled());
        type(post, R.id.editStatusView, "Hello");
        // Typing text and then erasing it must disable share again, not only leave it disabled at
        // first.
        type(post, R.id.editStatusView, "");
        assertFalse(share.isEnabled());

        // With whitespace-only text, a click on share must leave no dialog showing, keep the
        // screen open and add no post.
        type(post, R.id.editStatusView, "   ");
        share.performClick();
        assertTrue(Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(post.isFinishing());
        // Two is the seeded count, posts 1111 and 1112.
        assertEquals(2, Backend.state().getJSONArray("feeds").length());
    }

    @Test
    public void aPostIsLikedAndReported() {
        RecyclerView rows = feed(3);
        assertEquals("Like", text(rows, 2, R.id.likeText));
        // The list is fetched again after each click, so the assertions read the views as they are
        // bound after the update.
        row(rows, 2, R.id.likeView).performClick();
        row(feed(3), 2, R.id.reported).performClick();
        rows = feed(3);
        assertEquals("Like (1)", text(rows, 2, R.id.likeText));
        assertEquals("Reported", text(rows, 2, R.id.reported));

        // The record is fetched once and then polled. The wait therefore depends on the backend
        // changing this same object rather than replacing it.
        JSONObject post = record("feeds", "feed_id", "1112");
        assertTrue(Backend.idleUntil(() -> post.optJSONArray("likes").length() == 1 && post.optJSONArray("reports").length() == 1));
        // Both arrays hold the customer id as a JSON string.
        assertEquals("[\"101\"]", post.optJSONArray("likes").toString());
        assertEquals("[\"101\"]", post.optJSONArray("reports").toString());
        // After a reload from the backend the count still reads one, so it is not only a local
        // label change.
        assertEquals("Like (1)", text(backToFeed(3), 2, R.id.likeText));
    }

    @Test
    public void aCommentIsAddedAndLiked() throws Exception {
        RecyclerView rows = feed(3);
        // Post 1111 at position 1 is seeded with one comment.
        assertEquals("Comment (1)", text(rows, 1, R.id.commentcount));
        row(rows, 1, R.id.commentView).performClick();
        Intent opened = awaitStarted(FeedCommentsActivity.class);
        assertEquals("1111", opened.getStringExtra("feed_id"));
        FeedCommentsActivity comments = open(FeedCommentsActivity.class, opened);
        assertEquals("Good news, thank you!", text(rows(comments, R.id.recyclerView, 1), 0, R.id.comment_text));

        type(comments, R.id.comment, "See you at the pool");
        comments.findViewById(R.id.send).performClick();
        // The sent comment is appended after the seeded one, at index 1.
        RecyclerView list = rows(comments, R.id.recyclerView, 2);
        assertEquals("See you at the pool", text(list, 1, R.id.comment_text));
        row(list, 1, R.id.likeView).performClick();
        assertEquals("Like (1)", text(rows(comments, R.id.recyclerView, 2), 1, R.id.likeText));

        // The comment is looked up by its text, because its id is not known to the test.
        JSONObject added = record("feed_comments", "comment_text", "See you at the pool");
        assertTrue(Backend.idleUntil(() -> added.optJSONArray("likes").length() == 1));
        assertEquals("101", added.getString("customer_id"));
        // The feed's comment count for the post rises from 1 to 2 after the reload.
        assertEquals("Comment (2)", text(backToFeed(3), 1, R.id.commentcount));
    }

    @Test
    public void aPostsPictureOpensFullAndIsShared() {
        row(feed(3), 1, R.id.imageViewLayout).performClick();
        Intent opened = awaitStarted(ImageViewActivity.class);
        assertEquals("https://backend.example/images/feed-pool.png", opened.getStringExtra("url"));
        ImageViewActivity viewer = open(ImageViewActivity.class, opened);
        // A hidden progress bar marks the end of the image load; the served picture is 32 pixels
        // wide.
        assertTrue(Backend.idleUntil(() -> viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        assertEquals(32, ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());

        // the phone's media store keeps the picture shared
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        shadowOf(context.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), kept);
        viewer.findViewById(R.id.shareImage).performClick();
        Intent chooser = Screens.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent, whose stream points at the inserted
        // image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue(kept.size() > 0);
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnPostsPictureOrDocument() throws Exception {
        // The stored row is changed before the feed first loads, so post 1112 is served with a
        // .pdf attachment and its row shows the document view.
        record("feeds", "feed_id", "1112").put("feed_image", "https://backend.example/images/rules.pdf");
        RecyclerView rows = feed(3);
        // Position 1 holds the picture post and position 2 holds the document post.
        RecyclerView.ViewHolder picture = rows.findViewHolderForAdapterPosition(1), document = rows.findViewHolderForAdapterPosition(2);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // as the list reuses a row for another post when it scrolls
        adapter.onBindViewHolder(document, 1);
        assertEquals(View.GONE, document.itemView.findViewById(R.id.pdfview).getVisibility());
        assertEquals(View.VISIBLE, document.itemView.findViewById(R.id.imageViewLayout).getVisibility());
        adapter.onBindViewHolder(picture, 2);
        assertEquals(View.GONE, picture.itemView.findViewById(R.id.imageViewLayout).getVisibility());
        assertEquals(View.VISIBLE, picture.itemView.findViewById(R.id.pdfview).getVisibility());
        // the picture is taken off its post: the row of the document reused for it shows only its text
        record("feeds", "feed_id", "1111").put("feed_image", "");
        backToFeed(3);
        // Binding the holder to the document first turns its document view on. The following bind
        // to the text-only post must turn it off again.
        adapter.onBindViewHolder(picture, 2);
        adapter.onBindViewHolder(picture, 1);
        assertEquals(View.GONE, picture.itemView.findViewById(R.id.pdfview).getVisibility());
    }

    @Test
    public void aVideoPostSharesItsVideo() throws Exception {
        record("feeds", "feed_id", "1111").put("feed_image", "https://backend.example/images/feed-pool.mov");
        RecyclerView rows = feed(3);
        // The answered-request count is taken before the click. The wait then ends once the
        // share's download request is answered, whatever the answer is.
        int asked = Backend.start().answered();
        row(rows, 1, R.id.sharefeed).performClick(); // its video is not on the server yet
        Backend.idleUntil(() -> Backend.start().answered() > asked);
        // No server copy of the .mov file exists yet, so nothing is started.
        assertNull(Screens.started());

        // 256 * 1024 = 262144 random bytes from the fixed seed 7, the same on every run.
        byte[] video = new byte[256 * 1024];
        new Random(7).nextBytes(video);
        // The images table is keyed by file name and holds Base64 contents.
        Backend.state().getJSONObject("images").put("feed-pool.mov", Base64.getEncoder().encodeToString(video));
        row(rows, 1, R.id.sharefeed).performClick();
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent send = Screens.started().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI uses the app's FileProvider authority, which HostApplication creates with the
        // other manifest providers; the shared file is saved as video.mp4.
        assertEquals("content://in.shopview.smartsavana.provider/external_files/smartsavana/video.mp4", String.valueOf(stream));
        // Reading the URI back must give exactly the bytes the server held.
        assertArrayEquals(video, context.getContentResolver().openInputStream(stream).readAllBytes());
    }
}
