/*
 * Exercises the society photo gallery under Robolectric: listing and full view, upload followed by
 * tagging, saving a photo on the phone and unsaving it, deleting, and the failure paths. signedIn
 * resets the fake backend and seeds the shared preferences the gallery reads: the user, society,
 * resident and upload flag. The helpers are static and package-visible. rows waits for a list to
 * reach a count and lays it out. row reaches a view inside one bound row. photo finds a record in
 * the backend's state. returnTo feeds a finished screen's result back to the screen that started
 * it.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import in.shopview.smartsavana.activities.FullImageViewActivity;
import in.shopview.smartsavana.activities.GalleryofPhotos;
import in.shopview.smartsavana.activities.ImageTagScreen;
import in.shopview.smartsavana.activities.SavedProductsScreen;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The society gallery of Savana Heights, as Asha Rao (resident 201, allowed to upload) sees it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        Backend.reset();
        // The User value is stored as JSON text, the form in which signing in saves it.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\",\"profile_image_url\":\"\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
        // An upload flag of "1" matches the resident being allowed to upload, which the add-photo
        // flow in pick relies on.
        GlobalMethods.saveValueInSharedPreferences(context, "uploadstatus", "1");
    }

    /** The gallery, opened from Asha's home. */
    private static GalleryofPhotos gallery() {
        // Screens.fromHome reaches the gallery from the home screen of the user with this mobile
        // number.
        return Screens.fromHome("9876500001", "Gallery", GalleryofPhotos.class);
    }

    /** The screen's photo rows once it shows count of them, laid out. */
    static RecyclerView rows(Activity screen, int list, int count) {
        RecyclerView rows = screen.findViewById(list);
        // The wait's outcome is not checked; the assertEquals that follows reports the count if it
        // never arrives.
        Backend.idleUntil(() -> rows.getAdapter().getItemCount() == count);
        assertEquals(count, rows.getAdapter().getItemCount());
        // EXACTLY specs fix the list at 1080 by 4000 pixels. That is tall enough for the rows
        // these tests expect to be bound, so findViewHolderForAdapterPosition can reach them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }

    static View row(RecyclerView rows, int position, int view) {
        // findViewHolderForAdapterPosition returns null when no holder is bound at that position,
        // and the dereference then throws. Callers therefore pass a list already laid out by rows.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    static JSONObject photo(String id) {
        // Searches the backend's gallery array in order by image_id and returns the first match,
        // or null when none matches. aPhotoIsDeletedFromTheGallery uses that null to prove a
        // removal.
        JSONArray gallery = Backend.state().optJSONArray("gallery");
        for (int i = 0; i < gallery.length(); i++) {
            if (gallery.optJSONObject(i).optString("image_id").equals(id)) {
                return gallery.optJSONObject(i);
            }
        }
        return null;
    }

    /** Hands the result of the finished screen back to the screen that started it. */
    static void returnTo(Activity caller, Intent started, Activity finished) {
        // Only a finishing screen has a result to hand over; the assertion catches a screen that
        // stayed open.
        assertTrue(finished.isFinishing());
        // receiveResult invokes the caller's onActivityResult with the original intent, the
        // finished screen's result code and its data, as the system would on return.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Adds a photo: the add button, the picker with file picked, and Cloudinary's upload. */
    private void pick(GalleryofPhotos gallery, String file) throws Exception {
        gallery.findViewById(R.id.addphoto).performClick();
        Intent picker = Screens.started();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The file Uri is built from the absolute path of a name relative to the working
        // directory, so callers pass paths from the module root.
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile())));
        // The upload of the picked file runs as scheduled work. Running the queued jobs here makes
        // its outcome, a started tag screen or an error toast, visible to the test.
        Screens.runScheduledJobs();
    }

    @Test
    public void theGalleryListsTheSocietysPhotosAndShowsOneFull() {
        // The backend is seeded so the gallery lists two photos; the second row's image opens the
        // full view.
        RecyclerView rows = rows(gallery(), R.id.recyclerViewphoto, 2);
        row(rows, 1, R.id.productImage).performClick();
        Intent full = awaitStarted(FullImageViewActivity.class);
        assertEquals("https://backend.example/images/gallery-pool.png", full.getStringExtra("imageUrl"));
        ImageView image = open(FullImageViewActivity.class, full).findViewById(R.id.fullImage);
        // The full image loads asynchronously, so the test polls until the ImageView holds a
        // drawable.
        assertTrue(Backend.idleUntil(() -> image.getDrawable() != null));
    }

    @Test
    public void anUploadedPhotoIsTaggedAndJoinsTheGallery() throws Exception {
        GalleryofPhotos gallery = gallery();
        rows(gallery, R.id.recyclerViewphoto, 2);
        // A real PNG from the app's own resources serves as a valid image to upload.
        pick(gallery, "src/main/res/drawable/ic_like_red.png");

        Intent tagging = awaitStarted(ImageTagScreen.class);
        String url = tagging.getStringExtra("image_url");
        // The address returned by the upload reaches the tag screen as image_url, and the stored
        // record is later compared against it.
        assertTrue(url, url.startsWith("https://backend.example/images/"));
        ImageTagScreen tags = open(ImageTagScreen.class, tagging);
        type(tags, R.id.tagName, "diwali");
        tags.findViewById(R.id.addTag).performClick();
        assertEquals(1, ((ChipGroup) tags.findViewById(R.id.chipGroup)).getChildCount());
        tags.findViewById(R.id.complete).performClick();
        // The result of the finished tag screen, handed back to the gallery, makes the gallery
        // store the photo. The list then grows from two rows to three.
        returnTo(gallery, tagging, tags);

        rows(gallery, R.id.recyclerViewphoto, 3);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The backend's seq counter holds the id given to the newest record, here the added photo.
        JSONObject added = photo(String.valueOf(Backend.state().getInt("seq")));
        assertEquals(url, added.getString("image_path"));
        // The tag typed without a hash is stored with a leading hash.
        assertEquals("#diwali", added.getString("tag_list"));
        assertEquals("201", added.getString("resident_id"));
    }

    @Test
    public void aPhotoIsSavedOnThePhoneAndUnsavedFromTheSavedList() {
        GalleryofPhotos gallery = gallery();
        ImageView heart = (ImageView) row(rows(gallery, R.id.recyclerViewphoto, 2), 0, R.id.like);
        heart.performClick();
        // The row is looked up again after the click, because the adapter may rebind its views
        // with the new icon.
        heart = (ImageView) row(rows(gallery, R.id.recyclerViewphoto, 2), 0, R.id.like);
        assertEquals(R.drawable.ic_like_red, shadowOf(heart.getDrawable()).getCreatedFromResId());

        ArrayList<View> nav = new ArrayList<>();
        // The saved-photos entry has no id to look up, so it is found in the app bar by its
        // content description.
        gallery.findViewById(R.id.appbar).findViewsWithText(nav, "Saved photos", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        nav.get(0).performClick();
        ShadowActivity.IntentForResult next = shadowOf(gallery).getNextStartedActivityForResult();
        // The saved list is started for a result under request code 457; returnTo later hands the
        // result back with that intent.
        assertEquals(457, next.requestCode);
        SavedProductsScreen saved = open(SavedProductsScreen.class, next.intent);
        row(rows(saved, R.id.recyclerViewSaved, 1), 0, R.id.like).performClick();
        // Unliking the only saved photo empties the list and shows the empty placeholder. The
        // preference that holds saved items becomes an empty JSON array.
        rows(saved, R.id.recyclerViewSaved, 0);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.noSaved).getVisibility());
        assertEquals("[]", GlobalMethods.getFromSharedPreferences(context, "saved_products"));

        // finish() is called by hand so the isFinishing check in returnTo passes.
        saved.finish();
        returnTo(gallery, next.intent, saved);
        heart = (ImageView) row(rows(gallery, R.id.recyclerViewphoto, 2), 0, R.id.like);
        // Back in the gallery, the first photo's heart shows the plain icon again, matching the
        // now-empty saved list.
        assertEquals(R.drawable.ic_like, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCancelledPictureDoesNotStopTheSavedPhotosComingBack() {
        GalleryofPhotos gallery = gallery();
        rows(gallery, R.id.recyclerViewphoto, 2);
        gallery.findViewById(R.id.addphoto).performClick();
        // A cancelled picker returns no data intent. The rest of the test checks that the gallery
        // still handles the later saved-list result and keeps its two rows.
        shadowOf(gallery).receiveResult(Screens.started(), Activity.RESULT_CANCELED, null);

        ArrayList<View> nav = new ArrayList<>();
        gallery.findViewById(R.id.appbar).findViewsWithText(nav, "Saved photos", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        nav.get(0).performClick();
        ShadowActivity.IntentForResult next = shadowOf(gallery).getNextStartedActivityForResult();
        SavedProductsScreen saved = open(SavedProductsScreen.class, next.intent);
        saved.finish();
        returnTo(gallery, next.intent, saved);
        rows(gallery, R.id.recyclerViewphoto, 2);
    }

    @Test
    public void aPhotoIsDeletedFromTheGallery() {
        GalleryofPhotos gallery = gallery();
        row(rows(gallery, R.id.recyclerViewphoto, 2), 0, R.id.deletefile).performClick();
        // The confirmation is the latest alert dialog, and its custom yes view sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();

        rows(gallery, R.id.recyclerViewphoto, 1);
        // The toast can arrive after the list shrinks, so it gets its own wait.
        assertTrue(Backend.idleUntil(() -> "Successfully Deleted".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(photo("1101"));
        // Only the chosen photo leaves the backend; the other listed photo stays.
        assertNotNull(photo("1102"));
    }

    @Test
    public void aFailedUploadSaysWhyAndAddsNothing() throws Exception {
        GalleryofPhotos gallery = gallery();
        rows(gallery, R.id.recyclerViewphoto, 2);
        // A text file is not an image, so the upload fails with an error toast.
        pick(gallery, "README.md");

        assertTrue(Backend.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Error Invalid image file", ShadowToast.getTextOfLatestToast());
        // After the failed upload no tag screen is started, and the backend's gallery array keeps
        // its seeded length.
        assertNull(Screens.started());
        assertEquals(3, Backend.state().getJSONArray("gallery").length());
    }

    @Test
    public void withNoTagThePhotoIsHandedBackUntagged() {
        // The tag screen is opened directly with only the image_url extra, bypassing the gallery.
        ImageTagScreen tags = open(ImageTagScreen.class, new Intent(context, ImageTagScreen.class)
                .putExtra("image_url", "https://backend.example/images/gallery-holi.png"));
        // Adding with an empty tag field creates no chip.
        tags.findViewById(R.id.addTag).performClick();
        assertEquals(0, ((ChipGroup) tags.findViewById(R.id.chipGroup)).getChildCount());
        tags.findViewById(R.id.complete).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
        // The tag screen passes its outcome through shared preferences, not the result intent: an
        // empty tag_list and the image path it was given.
        assertEquals("", GlobalMethods.getFromSharedPreferences(context, "tag_list"));
        assertEquals("https://backend.example/images/gallery-holi.png", GlobalMethods.getFromSharedPreferences(context, "image_path"));
    }
}
