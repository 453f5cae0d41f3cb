/*
 * Drives the crowd-entry screens end to end against Backend, which is reset before each test and
 * then given a signed-in customer 101 of society 1. Each test reaches the people-count screen,
 * either through the full scan of a generated QR picture or directly by venue id. It then checks
 * what the next screen shows and what Backend's tables hold afterwards. Rows are looked up by
 * field values. The shown QR code is decoded back to text, so the test compares the token itself
 * rather than the image.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.alert;
import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.follow;
import static in.shopview.smartsavana.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import in.shopview.smartsavana.activities.ScanQrScreen;
import in.shopview.smartsavana.mob.InMobAfterScan;
import in.shopview.smartsavana.mob.MobList;
import in.shopview.smartsavana.mob.MobPepoleCount;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Crowd-entry tokens: scan a venue's QR, choose the people, and show the token at the gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobTokenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Asha Rao (customer 101) of society 1, as sign-in leaves her. */
    @Before
    public void signedIn() {
        Backend.reset();
        // The User preference holds a JSON string, and the screens read customer_id from it.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
    }

    /** The first row of table whose fields hold the given key, value pairs; null when none. */
    private static JSONObject row(String table, String... pairs) {
        // The table must exist in Backend's state, or the loop has no array to walk.
        JSONArray rows = Backend.state().optJSONArray(table);
        // The label lets the inner loop skip to the next row as soon as one pair fails. pairs
        // alternate key and value, so they must have even length. optString turns a missing field
        // into "", so such a row matches only an empty value.
        next:
        for (int i = 0; i < rows.length(); i++) {
            for (int k = 0; k < pairs.length; k += 2) {
                if (!rows.optJSONObject(i).optString(pairs[k]).equals(pairs[k + 1])) {
                    continue next;
                }
            }
            return rows.optJSONObject(i);
        }
        return null;
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Until every request the screen made has its answer (their progress dialogs are gone). */
    private static void answered() {
        // Only dialogs still showing count, so ones already dismissed don't hold the wait. A
        // screen that opened no progress dialog passes at once.
        Backend.idleUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
    }

    /** The people count screen, as MobList starts it after a scan of the venue's code. */
    private MobPepoleCount scanned(String mobId) {
        // Skips MobList and the scanner by handing over the venue id as the scancode extra, with
        // the title the list would pass.
        MobPepoleCount screen = open(MobPepoleCount.class, new Intent(context, MobPepoleCount.class)
                .putExtra("title", "Mob").putExtra("scancode", mobId));
        answered();
        return screen;
    }

    /** The text of the QR code an ImageView shows. */
    private static String qr(ImageView view) throws Exception {
        // Needs the class's native graphics mode, in which bitmaps hold real pixels for ZXing to
        // read. The drawable must be a BitmapDrawable. Pixels are copied row by row with the width
        // as stride. Decoding fails with an exception when no code is found.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void residentScansAVenueAndGetsAnEntryToken() throws Exception {
        MobList venues = Screens.fromHome("9876500001", "Mob", MobList.class);
        // The tap starts ScanQrScreen, whose intent is kept so the list's result can be paired
        // with it below.
        venues.findViewById(R.id.scanVenue).performClick();
        Intent scanning = awaitStarted(ScanQrScreen.class);
        ScanQrScreen scan = open(ScanQrScreen.class, scanning);
        File picture = new File(context.getCacheDir(), "venue.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a 300-pixel PNG of a QR code holding venue id 1601. This is the picture the
            // scanner will be handed.
            new QRGEncoder("1601", null, QRGContents.Type.TEXT, 300).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the activity the scanner started with the picture's file URI, as a gallery pick
        // would.
        shadowOf(scan).receiveResult(Screens.started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Returns the scanner's result code to the venue list as the answer to its scan request,
        // with no data.
        shadowOf(venues).receiveResult(scanning, shadowOf(scan).getResultCode(), null);

        MobPepoleCount count = follow(MobPepoleCount.class);
        answered();
        assertEquals("Community Hall", shown(count, R.id.titleView));
        // The count starts at 1, so two taps give 3.
        count.findViewById(R.id.view_cart_a_plus).performClick();
        count.findViewById(R.id.view_cart_a_plus).performClick();
        assertEquals("3", shown(count, R.id.txt_cart_a_qty));
        count.findViewById(R.id.submit).performClick();

        InMobAfterScan live = follow(InMobAfterScan.class);
        assertTrue(count.isFinishing());
        // The live count can arrive after the screen opens, so the assertion below waits for it
        // first.
        Backend.idleUntil(() -> shown(live, R.id.veneucount).equals("7 out of 40"));
        assertEquals("7 out of 40", shown(live, R.id.veneucount));
        assertEquals("3", shown(live, R.id.peopleallow));
        // The QR must carry exactly the token_user_id of the token row created for this venue and
        // customer.
        assertEquals(row("mob_tokens", "mob_id", "1601", "customer_id", "101").getString("token_user_id"), qr(live.findViewById(R.id.qrcode)));
        assertEquals("7", row("mob_venues", "mob_id", "1601").getString("person_in"));
    }

    @Test
    public void aSecondOpenWithATokenGoesStraightToIt() throws Exception {
        // For venue 1603 the customer already holds token MT1653. The count screen therefore
        // forwards at once instead of asking for a number.
        MobPepoleCount count = scanned("1603");
        Intent next = awaitStarted(InMobAfterScan.class);
        assertTrue(count.isFinishing());
        assertEquals("MT1653", next.getStringExtra("qrid"));

        InMobAfterScan live = open(InMobAfterScan.class, next);
        answered();
        assertEquals("Temple Courtyard", shown(live, R.id.titleView));
        assertEquals("3", shown(live, R.id.peopleallow));
        assertEquals("7 out of 25", shown(live, R.id.veneucount));
        assertEquals("MT1653", qr(live.findViewById(R.id.qrcode)));

        // Leaving needs the confirmation: only its yes closes the screen.
        live.findViewById(R.id.inUser).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Have you showed it to Entry Gate.", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.yes).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void moreThanTheVenueAllowsIsRefused() throws Exception {
        MobPepoleCount count = scanned("1602"); // the pool takes 10, and 8 are in
        // No token exists for 1602, so nothing is started and the count screen stays.
        assertNull(Screens.started());
        // Six taps from 1 would reach 7, but the count is capped at 6 and the plus button is then
        // disabled.
        for (int i = 0; i < 6; i++) {
            count.findViewById(R.id.view_cart_a_plus).performClick();
        }
        assertEquals("6", shown(count, R.id.txt_cart_a_qty)); // the screen itself stops at 6
        assertFalse(count.findViewById(R.id.view_cart_a_plus).isEnabled());
        count.findViewById(R.id.submit).performClick();

        // Free places are 10 − 8 = 2, so asking for 6 is refused with that number. The venue's
        // person_in and the token table stay as they were.
        assertEquals("Only 2 more people can enter Swimming Pool now.", alert());
        assertNull(Screens.started());
        assertFalse(count.isFinishing());
        assertEquals("8", row("mob_venues", "mob_id", "1602").getString("person_in"));
        assertNull(row("mob_tokens", "mob_id", "1602", "customer_id", "101"));
    }
}
