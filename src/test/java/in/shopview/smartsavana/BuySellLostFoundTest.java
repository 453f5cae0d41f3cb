/*
 * Drives the buy-and-sell and lost-and-found feeds of society 1 as customer 101 (resident 201)
 * under Robolectric. Each test resets Backend, writes the signed-in user into shared preferences,
 * and builds a feed activity. It then clicks through the chooser dialog, the post screen, the
 * picture picker, the comment screen and the remove dialog. Helpers from GalleryTest and Screens
 * find rows, catch started intents and open the started screens. back() cycles the feed's
 * lifecycle so that it loads again. Outcomes are checked both on screen and in the server's
 * classifieds, classified_comments and lostfounds tables, which record() searches.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.GalleryTest.returnTo;
import static in.shopview.smartsavana.GalleryTest.row;
import static in.shopview.smartsavana.GalleryTest.rows;
import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.activities.ImageViewActivity;
import in.shopview.smartsavana.classified.ClassifiedListScreen;
import in.shopview.smartsavana.classified.CreateClassifiedComment;
import in.shopview.smartsavana.classified.CreateClassifiedPost;
import in.shopview.smartsavana.loastandfound.CreateLostFoundComment;
import in.shopview.smartsavana.loastandfound.CreateLostFoundPost;
import in.shopview.smartsavana.loastandfound.LostFoundListScreen;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;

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
 * Buy & sell, and lost & found, in Savana Heights as Asha Rao (customer 101, resident 201) sees
 * them: Vikram's study table for sale with Rohan's question under it; Vikram's found keys, at the
 * security desk, and Asha's lost umbrella.
 */
@RunWith(RobolectricTestRunner.class)
public class BuySellLostFoundTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // The reset must come first so that the seed counts hold. Buy & sell shows 2 rows (the top
        // card plus one seeded sale), and lost & found shows 3 rows (the top card plus two seeded
        // posts).
        Backend.reset();
        // Customer 101 is the owner whose posts show the close button. The profile image URL is
        // left empty.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\",\"profile_image_url\":\"\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
    }

    /** A feed as the home's option opens it, with its title. */
    private static <T extends Activity> ActivityController<T> feed(Class<T> screen, String title) {
        // setup() brings the feed to resumed. The title extra is what the screen shows as its
        // title, as the first test checks.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title)).setup();
    }

    /** Back on a feed from a screen it opened: it loads again, and shows count rows. */
    private static RecyclerView back(ActivityController<?> feed, int count) {
        // pause, stop, restart, start and resume is the path an activity takes when a screen on
        // top of it closes. The counts passed in rely on the feed loading again along that path.
        feed.pause().stop().restart().start().resume();
        // count includes the top card at position 0, so n posts give n + 1 rows.
        return rows(feed.get(), R.id.recyclerView, count);
    }

    private static String text(RecyclerView rows, int position, int view) {
        return ((TextView) row(rows, position, view)).getText().toString();
    }

    /** Starts a post from the shown feed's top card: the chooser's card, labelled type, then the screen it opens. */
    private static <T extends Activity> T choose(Activity feed, int top, int card, Class<T> screen, String type) {
        // Row 0 is the top card. `top` picks which of its views starts the chooser:
        // addStatusEditText leads to sell or found, and nolostf leads to buy or lost.
        row(feed.findViewById(R.id.recyclerView), 0, top).performClick();
        ViewGroup chosen = ShadowAlertDialog.getLatestAlertDialog().findViewById(card);
        // The card's first child holds its label. Lower-casing it lets the label match the type
        // extra whatever its capitalisation.
        assertEquals(type, ((TextView) chosen.getChildAt(0)).getText().toString().toLowerCase());
        chosen.performClick();
        Intent writing = awaitStarted(screen);
        // The screen the card started must carry the same type. open then builds that screen from
        // the very intent.
        assertEquals(type, writing.getStringExtra("type"));
        return open(screen, writing);
    }

    /** Writes text, shares the post, and waits until the screen closes. */
    private static void share(Activity post, String text) {
        type(post, R.id.postdescription, text);
        post.findViewById(R.id.submit).performClick();
        // isFinishing turns true once the post screen finishes. If it never does, idleUntil
        // returns false after its time limit and the assert fails.
        assertTrue(Backend.idleUntil(post::isFinishing));
        assertEquals("You shared a post!", ShadowToast.getTextOfLatestToast());
    }

    /** Adds a picture to a buy & sell post: the sheet's gallery, the picker, Cloudinary's upload. */
    private static void addPicture(CreateClassifiedPost post, String file) throws Exception {
        // Counting from the size before the pick lets two calls in a row wait for 1 picture and
        // then 2.
        int had = post.imageList.size();
        pickPicture(post, file);
        // The list grows only when the upload succeeds. The failing-upload test shows a rejected
        // file never enters it.
        assertTrue(Backend.idleUntil(() -> post.imageList.size() == had + 1));
    }

    /** Picks a picture for a buy & sell post and runs its upload, whatever comes of it. */
    private static void pickPicture(CreateClassifiedPost post, String file) throws Exception {
        post.findViewById(R.id.addImages).performClick();
        // addImages opens a sheet dialog; its gallery button starts PickerActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.openGallery).performClick();
        Intent picking = awaitStarted(PickerActivity.class);
        PickerActivity picker = open(PickerActivity.class, picking);
        // The picker receives a file Uri as its own result, answered against Screens.started().
        // Paths are relative to the working directory, so the files resolve under the module root.
        shadowOf(picker).receiveResult(Screens.started(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile())));
        // returnTo hands the picker's outcome back to the post screen. The queued jobs are then
        // run so the upload starts. The caller decides what to wait for.
        returnTo(post, picking, picker);
        Screens.runScheduledJobs();
    }

    private static JSONObject record(String table, String key, String value) {
        // Each call reads the server's current state, so a deletion just made is already visible.
        JSONArray rows = Backend.state().optJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            // The first row whose field equals value is returned, and null otherwise. optString
            // gives "" for a missing field, so such rows never match a non-empty value.
            if (rows.optJSONObject(i).optString(key).equals(value)) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void itemsForSaleAndWantedArePostedSeenCommentedAndRemoved() throws Exception {
        ActivityController<ClassifiedListScreen> buySell = feed(ClassifiedListScreen.class, "Buy & Sell");
        assertEquals("Buy & Sell", buySell.get().getTitle().toString());
        // With one seeded sale, position 1 is its row, right under the top card.
        assertEquals("Study table, teak, barely used", text(rows(buySell.get(), R.id.recyclerView, 2), 1, R.id.txtStatusMsg));

        CreateClassifiedPost sell = choose(buySell.get(), R.id.addStatusEditText, R.id.foundbtncard, CreateClassifiedPost.class, "sell");
        assertEquals("Create Sell Post", ((TextView) sell.findViewById(R.id.titlecreate)).getText().toString());
        // Two real drawables from the source tree are added, so the post should end with two
        // uploaded pictures.
        addPicture(sell, "src/main/res/drawable/ic_like_red.png");
        addPicture(sell, "src/main/res/drawable/ic_like.png");
        share(sell, "Bicycle, 21 gears, with lights");
        // Rows after sharing: the card, the new sale and the seeded sale.
        back(buySell, 3);
        share(choose(buySell.get(), R.id.nolostf, R.id.lostbtncard, CreateClassifiedPost.class, "buy"), "Wanted: a baby stroller");

        // Posts are listed newest first. Position 1 holds the wanted post, 2 the bicycle and 3 the
        // seeded table.
        RecyclerView rows = back(buySell, 4);
        assertEquals("Wanted: a baby stroller", text(rows, 1, R.id.txtStatusMsg));
        // The type icon is identified by the drawable resource it was created from, not by its
        // pixels.
        assertEquals(R.drawable.buytype, shadowOf(((ImageView) row(rows, 1, R.id.posttype)).getDrawable()).getCreatedFromResId());
        assertEquals("Bicycle, 21 gears, with lights", text(rows, 2, R.id.txtStatusMsg));
        assertEquals(R.drawable.selltype, shadowOf(((ImageView) row(rows, 2, R.id.posttype)).getDrawable()).getCreatedFromResId());
        assertEquals("Asha Rao", text(rows, 2, R.id.name));
        // The close button shows only on the signed-in customer's own posts. Position 3, the
        // seeded post, hides it.
        assertEquals(View.VISIBLE, row(rows, 2, R.id.closepost).getVisibility());
        assertEquals(View.GONE, row(rows, 3, R.id.closepost).getVisibility());
        // The server stored both uploaded picture URLs on the post, and the row's thumbnail strip
        // shows the same two.
        JSONArray pictures = record("classifieds", "classified_text", "Bicycle, 21 gears, with lights").getJSONArray("classified_image");
        assertEquals(2, pictures.length());
        assertEquals(2, ((RecyclerView) row(rows, 2, R.id.imagecollection)).getAdapter().getItemCount());

        // the pictures open full screen, one a page; a page opens in the viewer
        RecyclerView thumbs = (RecyclerView) row(rows, 2, R.id.imagecollection);
        // The second thumbnail is clicked, but findViewById further down returns the first page's
        // image. That is why the viewer is expected to open pictures[0].
        thumbs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageid).performClick();
        AlertDialog slider = ShadowAlertDialog.getLatestAlertDialog();
        View page = slider.findViewById(R.id.imageSlider);
        // The slider builds its pages after the dialog shows, so the page's image view is awaited
        // before it is used.
        assertTrue(Backend.idleUntil(() -> page.findViewById(R.id.iv_auto_image_slider) != null));
        ((View) page.findViewById(R.id.iv_auto_image_slider).getParent()).performClick();
        assertEquals(pictures.getString(0), awaitStarted(ImageViewActivity.class).getStringExtra("url"));
        // The back icon has to dismiss the slider dialog.
        slider.findViewById(R.id.backicon).performClick();
        assertFalse(slider.isShowing());

        row(rows, 2, R.id.commentView).performClick();
        // The comment screen is opened from the intent the row started, so its feed_id extra can
        // be compared with the stored comment.
        Intent commenting = awaitStarted(CreateClassifiedComment.class);
        CreateClassifiedComment comments = open(CreateClassifiedComment.class, commenting);
        type(comments, R.id.comment, "Helmet included");
        comments.findViewById(R.id.send).performClick();
        assertEquals("Helmet included", text(rows(comments, R.id.recyclerView, 1), 0, R.id.comment_text));
        // The comment stored on the server must point at the post the screen was opened for.
        assertEquals(commenting.getStringExtra("feed_id"), record("classified_comments", "comment_text", "Helmet included").getString("classified_id"));
        rows = back(buySell, 4);
        // The comment count shows only after the feed loads again on return.
        assertEquals("1 Comment", text(rows, 2, R.id.commentcount));

        // Position 1 is the wanted post. It is removed after confirming with yes, leaving 3 rows
        // with the bicycle moved up to position 1.
        row(rows, 1, R.id.closepost).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        assertEquals("Bicycle, 21 gears, with lights", text(rows(buySell.get(), R.id.recyclerView, 3), 1, R.id.txtStatusMsg));
        // record gives null once the server no longer holds the post.
        assertEquals(null, record("classifieds", "classified_text", "Wanted: a baby stroller"));
    }

    @Test
    public void aPictureThatFailsToUploadIsTakenOffThePost() throws Exception {
        ActivityController<ClassifiedListScreen> buySell = feed(ClassifiedListScreen.class, "Buy & Sell");
        rows(buySell.get(), R.id.recyclerView, 2);
        CreateClassifiedPost sell = choose(buySell.get(), R.id.addStatusEditText, R.id.foundbtncard, CreateClassifiedPost.class, "sell");
        addPicture(sell, "src/main/res/drawable/ic_like_red.png");
        // README.md is not an image, so its upload is expected to fail and end in a toast.
        pickPicture(sell, "README.md");
        assertTrue(Backend.idleUntil(() -> ShadowToast.getLatestToast() != null)); // the upload's error
        RecyclerView strip = sell.findViewById(R.id.complaintRecycle);
        // Only the picture that did upload stays in the strip; the failed one was dropped.
        assertEquals(1, strip.getAdapter().getItemCount());

        // taking the uploaded picture off leaves a post without pictures
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Without measure and layout the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        strip.layout(0, 0, 1080, 400);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageCancelbutton).performClick();
        // Removing the one uploaded picture empties imageList, so the shared post carries an empty
        // classified_image array.
        assertEquals(0, sell.imageList.size());
        share(sell, "Bookshelf, pine, five shelves");
        assertEquals(0, record("classifieds", "classified_text", "Bookshelf, pine, five shelves").getJSONArray("classified_image").length());
    }

    @Test
    public void lostAndFoundItemsArePostedSeenCommentedAndRemoved() {
        ActivityController<LostFoundListScreen> lostFound = feed(LostFoundListScreen.class, "Lost & Found");
        // Three rows are the top card plus the two seeded posts. Row 1 is the found item, whose
        // status line names where it is kept.
        RecyclerView rows = rows(lostFound.get(), R.id.recyclerView, 3);
        assertEquals("This item is with the security desk at Gate 1", text(rows, 1, R.id.itemstatus));

        // The lost card sits where buy sat and the found card where sell sat, with the same view
        // ids as in buy & sell.
        share(choose(lostFound.get(), R.id.nolostf, R.id.lostbtncard, CreateLostFoundPost.class, "lost"), "A grey cat, answers to Miso");
        back(lostFound, 4);
        share(choose(lostFound.get(), R.id.addStatusEditText, R.id.foundbtncard, CreateLostFoundPost.class, "found"), "A red bicycle near Tower B");
        // Sharing a found post also leaves "sharedpostfound" set to "yes" in shared preferences.
        assertEquals("yes", GlobalMethods.getFromSharedPreferences(context, "sharedpostfound"));

        // Newest first: the found bicycle at 1, the lost cat at 2, then the two seeded posts.
        rows = back(lostFound, 5);
        assertEquals("A red bicycle near Tower B", text(rows, 1, R.id.txtStatusMsg));
        assertEquals("Found", text(rows, 1, R.id.posttype));
        assertEquals("A grey cat, answers to Miso", text(rows, 2, R.id.txtStatusMsg));
        assertEquals("Lost", text(rows, 2, R.id.posttype));
        assertEquals("Asha Rao", text(rows, 2, R.id.name));

        row(rows, 2, R.id.commentView).performClick();
        // Screens.follow opens whichever screen was started. The intent is not inspected here as
        // it is for buy & sell.
        CreateLostFoundComment comments = Screens.follow(CreateLostFoundComment.class);
        type(comments, R.id.comment, "Seen by the park at 6 pm");
        comments.findViewById(R.id.send).performClick();
        RecyclerView thread = rows(comments, R.id.recyclerView, 1);
        assertEquals("Seen by the park at 6 pm", text(thread, 0, R.id.comment_text));
        // The comment carries the poster's full name as the server knows customer 101.
        assertEquals("Asha Rao", text(thread, 0, R.id.full_name));
        rows = back(lostFound, 5);
        assertEquals("1 Comment", text(rows, 2, R.id.commentcount));

        // Removing the found post at position 1 leaves 4 rows, with the cat moved up to position
        // 1.
        row(rows, 1, R.id.closepost).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        assertEquals("A grey cat, answers to Miso", text(rows(lostFound.get(), R.id.recyclerView, 4), 1, R.id.txtStatusMsg));
        assertEquals(null, record("lostfounds", "lostfound_text", "A red bicycle near Tower B"));
    }

    @Test
    public void aPostWithoutTextIsNotShared() {
        // The screen is opened directly with its type extra, with no feed behind it.
        CreateClassifiedPost post = open(CreateClassifiedPost.class, new Intent(context, CreateClassifiedPost.class).putExtra("type", "sell"));
        post.findViewById(R.id.submit).performClick();
        // An empty description is refused on the phone with an alert, before any request is made.
        assertEquals("Enter Description", Screens.alert());

        // Blank spaces pass the phone's own check. The server's refusal then arrives as an alert
        // only after its reply, hence the wait.
        type(post, R.id.postdescription, "   ");
        post.findViewById(R.id.submit).performClick();
        assertTrue(Backend.idleUntil(() -> "Describe the item to post it.".equals(Screens.alert())));
        assertFalse(post.isFinishing());
        // Only the one seeded classified remains; the refused post was never stored.
        assertEquals(1, Backend.state().optJSONArray("classifieds").length());
    }

    @Test
    public void anotherCustomersPostIsNotRemoved() {
        ActivityController<LostFoundListScreen> lostFound = feed(LostFoundListScreen.class, "Lost & Found");
        RecyclerView rows = rows(lostFound.get(), R.id.recyclerView, 3);
        // Row 1 is another customer's post and hides close. Row 2 is customer 101's own and shows
        // it.
        assertEquals(View.GONE, row(rows, 1, R.id.closepost).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 2, R.id.closepost).getVisibility());

        // Vikram signs in on the phone while Asha's list is still on screen, and removes her umbrella
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"102\",\"profile_image_url\":\"\"}");
        // The button is still visible from the list loaded while customer 101 was signed in, so
        // the click goes through. The refusal comes from the server's answer.
        row(rows, 2, R.id.closepost).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        assertTrue(Backend.idleUntil(() -> "Only the one who posted it can remove it.".equals(ShadowToast.getTextOfLatestToast())));
        // The post with lostfound_id 1332 must still be on the server after the refused removal.
        assertTrue(record("lostfounds", "lostfound_id", "1332") != null);
    }
}
