/*
 * Drives the complaint form and the complaint history as customer 101, resident 201 of society 1,
 * against Backend's server. The seed holds three complaints, two of which the history lists.
 * Camera, gallery and speech are answered with receiveResult as the system would answer them.
 * form() waits for the society's complaint types to reach shared preferences before a test clicks,
 * and submit() waits for the form to finish with RESULT_OK. Filed complaints are read back from
 * the server's complaints array, whose last entry is the newest.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.alert;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.shopview.smartsavana.activities.ComplaintForm;
import in.shopview.smartsavana.activities.ComplaintHistory;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Signed in as sign-in leaves it: Asha Rao, resident 201 of society 1 (Orchid 101). */
    @Before
    public void signedIn() {
        // The reset comes before the preferences, so the counts start from the seed's three
        // complaints.
        Backend.reset();
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
    }

    private static JSONArray complaints() {
        // The server's live complaints array is fetched on every call, so a change just made is
        // visible.
        return Backend.state().optJSONArray("complaints");
    }

    private static JSONObject last() {
        // The newest complaint is last because filed complaints are read as appended to the end.
        return complaints().optJSONObject(complaints().length() - 1);
    }

    /** The form as the history starts it, once it has the society's complaint types. */
    private ComplaintForm form(Intent intent) {
        ComplaintForm form = open(ComplaintForm.class, intent);
        // The form fetches the society's complaint types and stores them under "societycompl". A
        // test that clicks before they arrive would act on an empty list. The wait's result is
        // ignored, so a timeout goes on silently.
        Backend.idleUntil(() -> !GlobalMethods.getFromSharedPreferences(context, "societycompl").isEmpty());
        return form;
    }

    private ComplaintForm form() {
        return form(new Intent(context, ComplaintForm.class));
    }

    /** Types the description and submits; waits until the form closes with RESULT_OK. */
    private static void submit(ComplaintForm form, String description) {
        type(form, R.id.complaintDesc, description);
        form.findViewById(R.id.submitcomplaint).performClick();
        Backend.idleUntil(form::isFinishing);
        // The result code is checked after the wait. A form that never finished therefore fails
        // here rather than hanging.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** Attach, then camera or gallery in the sheet; returns the picker the form started. */
    private static IntentForResult attach(ComplaintForm form, int source) {
        form.findViewById(R.id.attachpicture).performClick();
        // `source` is openCamera or openGallery in the attach sheet. The form then starts that
        // picker for a result, which is returned.
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        return shadowOf(form).getNextStartedActivityForResult();
    }

    private static RecyclerView laidOut(RecyclerView list, int count) {
        // The wait's result is ignored, so the assertEquals that follows is what fails when the
        // count never arrives.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
        // Measuring and laying out the list creates its rows, so getChildAt can return them.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void filesAComplaintOfEachKind() throws Exception {
        // water, with a picture from the camera, uploaded as it is taken
        ComplaintForm water = form();
        // The water tile is stored on the server as "Plumber/Water Supply", as the assertion below
        // shows.
        water.findViewById(R.id.waterdview).performClick();
        IntentForResult camera = attach(water, R.id.openCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with a small 64×48 bitmap in the "data" extra, which the form uploads
        // straight away.
        shadowOf(water).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // imageList grows only after the upload succeeds, so waiting for size 1 waits for the
        // upload.
        Backend.idleUntil(() -> water.imageList.size() == 1);
        assertEquals(1, ((RecyclerView) water.findViewById(R.id.complaintRecycle)).getAdapter().getItemCount());
        submit(water, "Water drips from the bathroom ceiling");
        assertEquals("Plumber/Water Supply", last().getString("complaint_type"));
        assertEquals("Water drips from the bathroom ceiling", last().getString("description"));
        String picture = last().getJSONArray("complaint_image").getString(0);
        // The stored picture URL's last path segment must be a key of the server's images map. For
        // example, ".../a1.jpg" is looked up as "a1.jpg".
        assertTrue(picture, Backend.state().getJSONObject("images").has(picture.substring(picture.lastIndexOf('/') + 1)));

        ComplaintForm electrical = form();
        electrical.findViewById(R.id.electriciconcom).performClick();
        submit(electrical, "The doorbell sparks");
        assertEquals("Electrical", last().getString("complaint_type"));
        // A complaint filed without a picture carries an empty complaint_image array.
        assertEquals(0, last().getJSONArray("complaint_image").length());

        // general: a type the society has set, from the list the form fetched
        ComplaintForm general = form();
        general.findViewById(R.id.generalcompl).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // The general tile opens a dialog of chips built from the three types the form fetched;
        // index 2 is "Security".
        RecyclerView chips = laidOut(types.findViewById(R.id.recyclerviewoptions), 3);
        assertEquals("Security", text(chips.getChildAt(2), R.id.chiptitle));
        chips.getChildAt(2).findViewById(R.id.chiptitle).performClick();
        types.findViewById(R.id.okcontin).performClick();
        submit(general, "The gate is left open at night");
        assertEquals("Security", last().getString("complaint_type"));
        // The resident id comes from the "residentId" preference written in signedIn.
        assertEquals("201", last().getString("resident_id"));
        // The three seeded complaints plus the three filed here make six.
        assertEquals(6, complaints().length());
    }

    @Test
    public void dictationFillsTheDescription() {
        ComplaintForm form = form();
        form.findViewById(R.id.speakdescription).performClick();
        IntentForResult speech = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        shadowOf(form).receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("the lift is stuck", "the lift is struck"))));
        assertEquals("the lift is stuck", text(form.getWindow().getDecorView(), R.id.complaintDesc));
    }

    @Test
    public void listsRefreshesAndCancelsOne() throws Exception {
        ComplaintHistory history = open(ComplaintHistory.class); // as the home screen's "Complaints" opens it
        // The history lists two rows. The open complaint CMP-9202 is first and the resolved one
        // second.
        RecyclerView rows = laidOut(history.findViewById(R.id.recyclerViewComplaint), 2);
        View open = rows.getChildAt(0);
        View resolved = rows.getChildAt(1);
        assertEquals("CMP-9202", text(open, R.id.complaintNumber));
        assertEquals("Open", text(open, R.id.complaintStatus));
        assertEquals("Resolved", text(resolved, R.id.complaintStatus));
        // The remark marker shows on the resolved row.
        assertEquals(View.VISIBLE, resolved.findViewById(R.id.remarkinfo).getVisibility());

        // the resolved one's detail: its description, remark and picture
        resolved.findViewById(R.id.parent).performClick();
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The kitchen tap leaks", text(detail.getWindow().getDecorView(), R.id.descr));
        assertEquals("Washer replaced by Ramesh", text(detail.getWindow().getDecorView(), R.id.remarktextview));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclervimg)).getAdapter().getItemCount());
        detail.findViewById(R.id.ok).performClick();

        // Row 0 of the list is entry 1 of the server's array, so the cancel is awaited on
        // complaints[1]. There the status becomes "4", which the list later shows as "Cancelled".
        open.findViewById(R.id.cancleComplaint).performClick();
        Backend.idleUntil(() -> complaints().optJSONObject(1).optString("complaint_status").equals("4"));
        assertEquals("4", complaints().getJSONObject(1).getString("complaint_status"));

        // pulled down: the list comes again, with the complaint cancelled
        SwipeRefreshLayout swipe = history.findViewById(R.id.swiptorefresh);
        // A swipe gesture cannot be performed here. Instead the refresh listener is read from
        // SwipeRefreshLayout's private field and called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The test takes the swipe layout being enabled again as the sign that the reload has
        // finished.
        Backend.idleUntil(() -> swipe.isEnabled());
        assertEquals("Cancelled", text(laidOut(rows, 2).getChildAt(0), R.id.complaintStatus));
    }

    @Test
    public void cancellingOneResolvedMeanwhileFreesTheList() throws Exception {
        ComplaintHistory history = open(ComplaintHistory.class);
        RecyclerView rows = laidOut(history.findViewById(R.id.recyclerViewComplaint), 2);
        complaints().getJSONObject(1).put("complaint_status", "3"); // CMP-9202, resolved meanwhile
        // Cancelling a complaint the server already holds as resolved shows a progress dialog.
        rows.getChildAt(0).findViewById(R.id.cancleComplaint).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog has to close again, freeing the list, and the server keeps status "3" rather
        // than cancelling.
        Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("3", complaints().getJSONObject(1).getString("complaint_status"));
    }

    @Test
    public void theFormFromTheHistoryReloadsTheList() throws Exception {
        ComplaintHistory history = open(ComplaintHistory.class);
        RecyclerView rows = laidOut(history.findViewById(R.id.recyclerViewComplaint), 2);
        history.findViewById(R.id.addcomplaint).performClick();
        // The history starts the form for a result, and the request code is checked as is.
        IntentForResult add = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(454, add.requestCode);
        ComplaintForm form = form(add.intent);
        form.findViewById(R.id.electriciconcom).performClick();
        submit(form, "No power in the kitchen sockets");

        // The form's result code is fed back to the history with no data. That is enough for the
        // history to reload and show three rows, the new one first.
        shadowOf(history).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        View first = laidOut(rows, 3).getChildAt(0);
        // The top row's number must be the one the server gave the newest complaint.
        assertEquals(last().getString("complaint_num"), text(first, R.id.complaintNumber));
        assertEquals("Electrical", text(first, R.id.complaintType));
        assertEquals("Open", text(first, R.id.complaintStatus));
    }

    @Test
    public void refusesAComplaintWithoutTypeOrDescription() {
        ComplaintForm form = form();
        type(form, R.id.complaintDesc, "Something is wrong");
        form.findViewById(R.id.submitcomplaint).performClick();
        // A description without a type is refused first. The next step checks a type without a
        // description.
        assertEquals("Please Select Complaint Type", alert());

        form.findViewById(R.id.waterdview).performClick();
        type(form, R.id.complaintDesc, "");
        form.findViewById(R.id.submitcomplaint).performClick();
        assertEquals("Please enter Description", alert());
        // Neither refusal reached the server, so the seed's three complaints remain.
        assertEquals(3, complaints().length());
    }

    @Test
    public void aTypePickedOnAnEarlierVisitIsNotSent() {
        ComplaintForm left = form();
        left.findViewById(R.id.electriciconcom).performClick();
        // The type picked on this form must not carry over to a new form instance.
        left.finish(); // left without submitting

        ComplaintForm form = form();
        type(form, R.id.complaintDesc, "The corridor light flickers");
        form.findViewById(R.id.submitcomplaint).performClick();
        // The new form must ask for a type even though an earlier form picked one.
        assertEquals("Please Select Complaint Type", alert());
        assertEquals(3, complaints().length());
    }

    /** A photo of the phone's media store, as the gallery hands it back. */
    private Uri galleryPhoto(Bitmap photo) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0009.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A row is inserted into the media store first, and the file path it assigns is read back
        // from its DATA column.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        try (Cursor row = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // The parent directory of that path may not exist yet, so it is created before the
            // JPEG is written.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // At quality 95, the random pixels below keep the JPEG well above the upload
                // limit.
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        return uri;
    }

    @Test
    public void aFailedUploadLeavesThePictureOut() throws Exception {
        // a full-size photo, larger than the 1 MB an upload may be: the stand-in refuses it
        Bitmap photo = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[900 * 900];
        // The fixed seed gives the same noise on every run; the alpha is forced opaque on each
        // pixel.
        Random noise = new Random(9);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | noise.nextInt(0xffffff);
        }
        photo.setPixels(pixels, 0, 900, 0, 0, 900, 900);
        Uri picked = galleryPhoto(photo);

        ComplaintForm form = form();
        form.findViewById(R.id.electriciconcom).performClick();
        IntentForResult gallery = attach(form, R.id.openGallery);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The latest dialog is the upload's progress dialog, and its closing marks the end of the
        // upload.
        Dialog uploading = ShadowDialog.getLatestDialog();
        Backend.idleUntil(() -> !uploading.isShowing());
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.complaintRecycle)).getAdapter().getItemCount());
        // The strip still shows the picked picture, but imageList stays empty. The server holds no
        // temp_images array either.
        assertEquals(0, form.imageList.size());
        assertNull(Backend.state().optJSONArray("temp_images"));

        submit(form, "The fan regulator is broken");
        // The complaint is filed with no picture, because the refused upload never entered
        // imageList.
        assertEquals(0, last().getJSONArray("complaint_image").length());
    }
}
