/*
 * Covers guest passes from three sides under Robolectric with a shared fake backend. The
 * resident's side is the pass list and its add, edit and renew form. The guard's side is the gate
 * screen, which finds a pass by mobile or QR and marks a guest out. The third is the resident's
 * approve-or-deny screen opened from a gate notification, with the visitor list that follows.
 * signedIn resets the backend, seeds the resident's preferences and lets the media player shadow
 * play any source. Tests check stored results through row and drive screens with helpers that lay
 * out lists, confirm dialogs, pick dates and simulate returning to a list.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.alert;
import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.follow;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import in.shopview.smartsavana.activities.AddGuestPass;
import in.shopview.smartsavana.activities.AddedGuestPass;
import in.shopview.smartsavana.activities.GuestPassList;
import in.shopview.smartsavana.activities.MyVisitorListActivity;
import in.shopview.smartsavana.activities.ScanQrScreen;
import in.shopview.smartsavana.activities.VisitorDenyScreen;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Guest passes, the guard's gate lookup, and a resident's answer to a visitor at the gate. */
@RunWith(RobolectricTestRunner.class)
public class GuestPassTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        Backend.reset();
        // Asha Rao, resident 201 of Orchid 101, as signing in leaves her
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
        // the device plays the gate's ring tone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private static JSONObject row(String table, String key, String value) throws Exception {
        // getJSONArray throws if the table is missing. Otherwise the first row whose key matches
        // value is returned, or null when none matches, which the deletion tests rely on.
        JSONArray rows = Backend.state().getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static View rowAt(Activity screen, int list, int i) {
        RecyclerView rows = screen.findViewById(list);
        // The list is laid out on every call, so rows for data that arrived since the last call
        // are bound before getChildAt reads them.
        rows.measure(1080, 4000);
        rows.layout(0, 0, 1080, 4000);
        return rows.getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String shown(Activity screen, int id) {
        // Looks the id up from the window's decor view, so any view in the activity can be read by
        // id.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Waits for the visitor's or helper's details and the society's deny reasons, and picks reason i. */
    private static void pickReason(VisitorDenyScreen screen, int i) {
        Spinner reasons = screen.findViewById(R.id.spinnerreason);
        // The spinner counts four entries, including the placeholder at position 0 that
        // denialWithoutAReasonIsRefused picks. A non-empty name shows that the visitor's or
        // helper's details have loaded as well.
        Backend.idleUntil(() -> reasons.getAdapter().getCount() == 4 && !shown(screen, R.id.textviewname).isEmpty());
        reasons.setSelection(i);
        // Idling lets the spinner's selection listener run before the test submits or types a
        // reason.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back on the list from a screen it started: it is paused and comes to the front again. */
    private static void back(Activity list) {
        // Pausing and resuming runs the list's resume path. The tests show it reloading there: the
        // pass count changes only after back is called.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
    }

    /** Clicks the row's view id and says yes to the confirmation. */
    private static void confirm(View row, int id) {
        row.findViewById(id).performClick();
        // The confirmation is the latest dialog shown; its yes view carries the action out.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    }

    /** Picks tomorrow in the form's date picker and sends the form. */
    private static void pickDateAndSubmit(AddGuestPass form) {
        form.findViewById(R.id.dateforvisitt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow comes from the real clock. Calendar.add rolls over month and year ends, so the
        // last day of a month becomes the first day of the next.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling applies the chosen date to the form before submit reads it.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.submit).performClick();
        // The form finishes only once the backend accepts it. Waiting for that keeps the
        // assertions after the save.
        Backend.idleUntil(form::isFinishing);
    }

    private static VisitorDenyScreen atGate(String extra, String id, long notifiedAgoMs) {
        // The key ends in the notification id passed below, linking the stored time to that
        // notification. The int cast keeps only the low 32 bits of the millisecond clock. A
        // notifiedAgoMs of 60000 stores a time one minute earlier.
        GlobalMethods.savevalueInt(RuntimeEnvironment.getApplication(), "noficationtime55", (int) (System.currentTimeMillis() - notifiedAgoMs));
        // as the visitor watch's notification starts it
        return open(VisitorDenyScreen.class, new Intent(RuntimeEnvironment.getApplication(), VisitorDenyScreen.class)
                .putExtra(extra, id).putExtra("notificationid", "55"));
    }

    @Test
    public void residentCreatesAPassAndViewsItsQr() throws Exception {
        AddedGuestPass passes = Screens.fromHome("9876500001", "My Passes", AddedGuestPass.class);
        // The activity's guestPassModels list is read directly; the two seeded passes must load
        // before a new one is added.
        Backend.idleUntil(() -> passes.guestPassModels.size() == 2);
        passes.findViewById(R.id.addGuestPass).performClick();
        Intent add = awaitStarted(AddGuestPass.class);
        AddGuestPass form = open(AddGuestPass.class, add);
        type(form, R.id.guestnameedit, "Kiran Joshi");
        type(form, R.id.guestmobile, "9822200009");
        type(form, R.id.guestfrom, "Mumbai");
        type(form, R.id.guestPurpose, "Weekend stay");
        pickDateAndSubmit(form);
        assertEquals("Successfully Added", ShadowToast.getTextOfLatestToast());
        assertEquals("Mumbai", row("guest_passes", "guest_name", "Kiran Joshi").getString("guest_address"));

        // Back on the list, it reloads and holds three passes, with the new pass third.
        back(passes);
        Backend.idleUntil(() -> passes.guestPassModels.size() == 3);
        View pass = rowAt(passes, R.id.recyclerView, 2);
        assertEquals("Kiran Joshi", text(pass, R.id.guestname));
        assertEquals("Pass Active", text(pass, R.id.passstatustext));
        pass.findViewById(R.id.viewpass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The shown pass id is "GP" followed by the new record's seq number, and the QR view must
        // hold a drawable.
        assertEquals("GP" + Backend.state().getInt("seq"), text(dialog.getWindow().getDecorView(), R.id.passid));
        assertNotNull(((ImageView) dialog.findViewById(R.id.qrcode)).getDrawable());
    }

    @Test
    public void residentEditsRenewsAndDeletesPasses() throws Exception {
        AddedGuestPass passes = Screens.fromHome("9876500001", "My Passes", AddedGuestPass.class);
        Backend.idleUntil(() -> passes.guestPassModels.size() == 2);
        // A visited pass offers Renew where an open pass offers edit, on the same editoption view.
        assertEquals("Guest Visited", text(rowAt(passes, R.id.recyclerView, 0), R.id.passstatustext));
        assertEquals("Renew", text(rowAt(passes, R.id.recyclerView, 0), R.id.editoption));

        // The second row is pass 952. Confirming its edit opens the form prefilled, which follow
        // picks up.
        confirm(rowAt(passes, R.id.recyclerView, 1), R.id.editoption);
        AddGuestPass edit = follow(AddGuestPass.class);
        assertEquals("Meera Iyer", shown(edit, R.id.guestnameedit));
        type(edit, R.id.guestPurpose, "Housewarming");
        pickDateAndSubmit(edit);
        assertEquals("Housewarming", row("guest_passes", "guest_pass_id", "952").getString("visitor_purpose"));
        String date = row("guest_passes", "guest_pass_id", "952").getString("arriving_date");
        back(passes);
        Backend.idleUntil(() -> passes.guestPassModels.size() == 2);
        assertEquals(date, text(rowAt(passes, R.id.recyclerView, 1), R.id.visitdate));

        // Renewing the visited pass submits the form as a new record with the next seq rather than
        // changing the visited one. The list then grows to three.
        confirm(rowAt(passes, R.id.recyclerView, 0), R.id.editoption);
        pickDateAndSubmit(follow(AddGuestPass.class));
        String renewed = String.valueOf(Backend.state().getInt("seq"));
        assertEquals("Rohan Mehta", row("guest_passes", "guest_pass_id", renewed).getString("guest_name"));
        back(passes);
        Backend.idleUntil(() -> passes.guestPassModels.size() == 3);
        assertEquals("Rohan Mehta", text(rowAt(passes, R.id.recyclerView, 2), R.id.guestname));

        // Deleting pass 952 leaves the visited pass and the renewal, with the renewal second.
        confirm(rowAt(passes, R.id.recyclerView, 1), R.id.deleteicon);
        Backend.idleUntil(() -> "Successfully Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(row("guest_passes", "guest_pass_id", "952"));
        Backend.idleUntil(() -> passes.guestPassModels.size() == 2);
        assertEquals("GP" + renewed, passes.guestPassModels.get(1).getGuestidnumber());
    }

    @Test
    public void deletingAPassAlreadyGoneSaysSoAndFreesTheList() throws Exception {
        AddedGuestPass passes = Screens.fromHome("9876500001", "My Passes", AddedGuestPass.class);
        Backend.idleUntil(() -> passes.guestPassModels.size() == 2);
        JSONArray all = Backend.state().getJSONArray("guest_passes");
        // Walking the array backwards keeps the remaining indices valid while entries are removed.
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).optString("guest_pass_id").equals("952")) {
                all.remove(i); // deleted on the resident's other phone
            }
        }
        confirm(rowAt(passes, R.id.recyclerView, 1), R.id.deleteicon);
        // The backend no longer has the pass, so the delete fails with a toast, and the
        // confirmation dialog must not stay open.
        Backend.idleUntil(() -> "Unable to delete, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unable to delete, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void passWithAnEmptyFieldIsRefused() throws Exception {
        // Opened without the pass list, so the form starts empty and only the name is filled.
        AddGuestPass form = open(AddGuestPass.class);
        type(form, R.id.guestnameedit, "Kiran Joshi");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Enter Mobile", alert());
        // Still only the two seeded passes: the refused form posted nothing.
        assertEquals(2, Backend.state().getJSONArray("guest_passes").length());
    }

    @Test
    public void guardFindsAGuestByMobileAndMarksThemOut() throws Exception {
        // A different mobile number signs in as the guard, who sees one guest card.
        GuestPassList gate = Screens.fromHome("9876500019", "Guest Pass", GuestPassList.class);
        RecyclerView cards = gate.findViewById(R.id.visitorList);
        Backend.idleUntil(() -> cards.getAdapter().getItemCount() == 1);
        assertTrue(text(rowAt(gate, R.id.visitorList, 0), R.id.vName).startsWith("Rohan Mehta"));
        gate.findViewById(R.id.out).performClick(); // no guest picked yet: refused, and no one is out
        assertEquals("Choose a visitor first.", alert());
        JSONArray visitors = Backend.state().getJSONArray("visitors");
        // The refused click left every visitor record without an out time.
        for (int i = 0; i < visitors.length(); i++) {
            assertEquals("", visitors.getJSONObject(i).optString("out_time"));
        }
        AutoCompleteTextView mobile = gate.findViewById(R.id.guestContactEditText);
        mobile.requestFocus();
        // A prefix of the guest's mobile makes the field's adapter offer matching guests.
        mobile.setText("98222");
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric leaves the window's visibility GONE, which keeps the filter from opening the list: open it
        mobile.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the first suggestion and completing it loads that guest's name and pass number
        // into the form.
        mobile.setListSelection(0);
        mobile.performCompletion();
        Backend.idleUntil(() -> shown(gate, R.id.guestNameEditText).equals("Rohan Mehta"));
        assertEquals("GP951", shown(gate, R.id.guestGatePass));

        gate.findViewById(R.id.out).performClick();
        // Marking the guest out finishes the gate screen and stamps out_by on visitor 701.
        Backend.idleUntil(gate::isFinishing);
        assertEquals("Successfully Out", ShadowToast.getTextOfLatestToast());
        assertEquals("1904", row("visitors", "visitor_id", "701").getString("out_by")); // Gopal Singh
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which the QR image written and decoded here
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guardScansAGuestPassQr() throws Exception {
        GuestPassList gate = Screens.fromHome("9876500019", "Guest Pass", GuestPassList.class);
        gate.findViewById(R.id.scanCode).performClick();
        Intent scanning = awaitStarted(ScanQrScreen.class);
        ScanQrScreen scan = open(ScanQrScreen.class, scanning);
        // On opening, the scan screen asks for a picture through a content picker.
        Intent picker = Screens.started();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picture = new File(context.getCacheDir(), "pass.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Encodes the pass number as a 300-pixel QR bitmap and writes it to the PNG file
            // returned as the picked picture.
            new QRGEncoder("GP951", null, QRGContents.Type.TEXT, 300).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(scan.isFinishing());
        // The result is returned with no data intent, yet the gate then shows the pass number, so
        // it does not read that number from the returned intent.
        shadowOf(gate).receiveResult(scanning, shadowOf(scan).getResultCode(), null);
        Backend.idleUntil(() -> shown(gate, R.id.guestNameEditText).equals("Rohan Mehta"));
        assertEquals("GP951", shown(gate, R.id.scannedCode));
    }

    @Test
    public void residentApprovesAVisitorAtTheGate() throws Exception {
        // A notifiedAgoMs of 0 means the answer comes at once, inside the time allowed.
        VisitorDenyScreen screen = atGate("vid", "702", 0);
        Backend.idleUntil(() -> shown(screen, R.id.textviewname).equals("Quick Courier"));
        screen.findViewById(R.id.forapprove).performClick();
        awaitStarted(MainActivity.class);
        // Approval stores status "1"; the helper test shows a denial storing "2".
        assertEquals("1", row("visitors", "visitor_id", "702").getString("approval_status"));
    }

    @Test
    public void residentDeniesAVisitorWithAReasonAndSeesItInTheirList() throws Exception {
        VisitorDenyScreen screen = atGate("vid", "702", 0);
        pickReason(screen, 2); // Not at home
        screen.findViewById(R.id.submit).performClick();
        awaitStarted(MainActivity.class);
        assertEquals("Not at home", row("visitors", "visitor_id", "702").getString("deny_reason"));

        MyVisitorListActivity mine = open(MyVisitorListActivity.class);
        // After the denial, the resident's visitor list holds three entries, and the denied one's
        // row offers Revoke.
        Backend.idleUntil(() -> mine.visiterlist.size() == 3);
        assertEquals("Revoke", text(rowAt(mine, R.id.recyclerView, 1), R.id.wrngenrttext));
    }

    @Test
    public void residentDeniesAHelperWithTheirOwnReason() throws Exception {
        // "hid" carries a helper's card number in place of a visitor id.
        VisitorDenyScreen screen = atGate("hid", "HC-1501", 0);
        pickReason(screen, 3); // Other
        assertEquals("Sunita Devi", shown(screen, R.id.textviewname));
        // With the Other reason picked, the typed text is stored as the deny reason.
        type(screen, R.id.edittextreason, "Came twice today");
        screen.findViewById(R.id.submit).performClick();
        awaitStarted(MainActivity.class);
        JSONObject entry = row("visitors", "card_number", "HC-1501");
        assertEquals("2", entry.getString("approval_status"));
        assertEquals("Came twice today", entry.getString("deny_reason"));
    }

    @Test
    public void denialWithoutAReasonIsRefused() throws Exception {
        VisitorDenyScreen screen = atGate("vid", "702", 0);
        pickReason(screen, 0); // Select Reason
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Select Reason", alert());
        // The refused denial leaves the visitor's status at "0".
        assertEquals("0", row("visitors", "visitor_id", "702").getString("approval_status"));
    }

    @Test
    public void visitorAlreadyHandledClosesTheScreen() {
        VisitorDenyScreen screen = atGate("vid", "701", 0);
        // Idling three seconds lets the screen's delayed work run. For visitor 701 it reports that
        // an answer was already given and closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.idleUntil(screen::isFinishing);
        assertEquals("Action Already Taken", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lateAnswerClosesTheScreen() {
        // Notified a minute ago, so the screen closes during open without any idling.
        VisitorDenyScreen screen = atGate("vid", "702", 60_000);
        assertTrue(screen.isFinishing());
        assertEquals("Sorry Time Over!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void residentNotesAVisitorForTheGuardAndReportsAWrongEntry() throws Exception {
        // The list is opened with the extras a visitor notification would carry.
        MyVisitorListActivity mine = open(MyVisitorListActivity.class, new Intent(context, MyVisitorListActivity.class)
                .putExtra("title", "My Visitor").putExtra("notificationid", "56").putExtra("vid", "701"));
        Backend.idleUntil(() -> mine.visiterlist.size() == 3);
        assertEquals("Rohan Mehta", text(rowAt(mine, R.id.recyclerView, 0), R.id.vName));
        rowAt(mine, R.id.recyclerView, 0).findViewById(R.id.writenote).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(R.id.writenoteedit)).setText("Please send him up");
        // Submitting the note dialog stores the text as the visitor's remark_note.
        note.findViewById(R.id.closesubmit).performClick();
        Backend.idleUntil(() -> "Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Please send him up", row("visitors", "visitor_id", "701").getString("remark_note"));

        // The list reloads after the note, so the test waits for its three entries before using a
        // row.
        Backend.idleUntil(() -> mine.visiterlist.size() == 3);
        // Reporting the second visitor as a wrong entry marks it reported in the backend.
        confirm(rowAt(mine, R.id.recyclerView, 1), R.id.wrongEnteryBtn);
        Backend.idleUntil(() -> "Reported Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", row("visitors", "visitor_id", "702").getString("reported"));
        // The reported entry leaves the list, dropping it from three to two.
        assertEquals(2, mine.visiterlist.size());
    }
}
