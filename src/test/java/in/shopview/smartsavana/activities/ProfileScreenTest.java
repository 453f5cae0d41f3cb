/*
 * Drives the profile screen under Robolectric against Backend. Before each test Backend is reset
 * and a resident is signed in by mobile number, and tests read customer and resident row 0 as that
 * resident. Each test opens the screen through profile(), acts on views and dialogs, then checks
 * three places: the screen's text, Backend's tables read through row(), and shared preferences.
 * Dialogs are reached as ShadowAlertDialog's latest dialog, so each lookup has to follow the click
 * that opened that dialog. Launched intents are read with started().
 */
package in.shopview.smartsavana.activities;

import static in.shopview.smartsavana.Screens.alert;
import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.signIn;
import static in.shopview.smartsavana.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import in.shopview.smartsavana.Backend;
import in.shopview.smartsavana.R;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {

    /**
     * The application context; GlobalMethods reads and writes the screen's shared preferences
     * through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test: the reset comes first, then the sign-in, so every test starts from
     * the reset data with the same resident.
     */
    @Before
    public void signInAsAsha() {
        Backend.reset();
        signIn("9876500001");
    }

    /** The profile, once its settings have come. */
    private ProfileScreen profile() {
        ProfileScreen profile = open(ProfileScreen.class);
        // The "dose1" preference turning non-empty is taken as the sign that the settings have
        // arrived; on a second opening it is already set, so this returns without waiting.
        Backend.idleUntil(() -> !GlobalMethods.getFromSharedPreferences(context, "dose1").isEmpty());
        return profile;
    }

    /**
     * Wraps the checked JSON exception so the method can be called inside idleUntil lambdas; a
     * missing table or an out-of-range index also ends up as IllegalStateException.
     */
    private static JSONObject row(String table, int index) {
        try {
            return Backend.state().getJSONArray(table).getJSONObject(index);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Copies the bitmap's ARGB pixels row by row (stride equals width) and decodes them with
     * ZXing's QR reader; the drawable must be a BitmapDrawable, and a picture with no readable
     * code makes decode throw.
     */
    private static String decodeQr(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void showsTheSignedInProfile() {
        ProfileScreen profile = profile();
        assertEquals("Asha Rao", text(profile, R.id.username));
        assertEquals("9876500001", text(profile, R.id.usermobile));
        assertEquals("asha.rao@mail.example", text(profile, R.id.useremail));
        assertEquals("Architect", text(profile, R.id.professiontview));
        assertEquals("P-12", text(profile, R.id.parkingnumbertview));
        // The notification count is filled in separately from the profile fields, so the test
        // waits for any text before asserting it is "0".
        Backend.idleUntil(() -> !text(profile, R.id.notificationtext).isEmpty());
        assertEquals("0", text(profile, R.id.notificationtext));
    }

    @Test
    public void editsNameAndProfession() {
        ProfileScreen profile = profile();
        profile.findViewById(R.id.editdetails).performClick();
        // The latest dialog is the edit dialog the click just opened; its fields are filled before
        // update is clicked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.editname)).setText("Asha R. Rao");
        ((TextView) dialog.findViewById(R.id.editprofession)).setText("Town planner");
        dialog.findViewById(R.id.updateedit).performClick();
        // Once the screen shows the new name, the edit must also be in the customers table, the
        // residents table and the cached full_name preference.
        Backend.idleUntil(() -> text(profile, R.id.username).equals("Asha R. Rao"));
        assertEquals("Town planner", text(profile, R.id.professiontview));
        assertEquals("Asha R. Rao", row("customers", 0).optString("name"));
        assertEquals("Town planner", row("residents", 0).optString("profession"));
        assertEquals("Asha R. Rao", GlobalMethods.getFromSharedPreferences(context, "full_name"));
    }

    @Test
    public void privacySwitchesAndVaccineDosesAreSaved() {
        ProfileScreen profile = profile();
        profile.findViewById(R.id.dndactivswitch).performClick();
        // Waits for the first switch's "Done !" toast before touching the second switch.
        Backend.idleUntil(() -> "Done !".equals(ShadowToast.getTextOfLatestToast()));
        profile.findViewById(R.id.dndactivswitchnotifi).performClick();
        Backend.idleUntil(() -> row("residents", 0).optString("allow_notification").equals("1"));
        // After both switches, show_my_number and allow_notification must each read "1" in the
        // resident row.
        assertEquals("1", row("residents", 0).optString("show_my_number"));

        // The second-dose box starts disabled; it only opens on a later opening, after the first
        // dose is saved.
        assertFalse(profile.findViewById(R.id.seconddose).isEnabled());
        profile.findViewById(R.id.firstdose).performClick();
        Backend.idleUntil(() -> GlobalMethods.getFromSharedPreferences(context, "dose1").equals("1"));
        assertEquals("1", row("residents", 0).optString("first_vaccination"));
        // the second dose opens once the first is saved
        ProfileScreen again = profile();
        // profile() returns at once here because "dose1" is already "1", so this wait on the
        // checkbox is what ensures the new screen has loaded; the boolean result of idleUntil is
        // asserted.
        assertTrue(Backend.idleUntil(() -> ((CheckBox) again.findViewById(R.id.firstdose)).isChecked()));
        again.findViewById(R.id.seconddose).performClick();
        assertTrue(Backend.idleUntil(() -> row("residents", 0).optString("second_vaccination").equals("1")));
    }

    @Test
    public void changesTheAvatar() throws Exception {
        ProfileScreen profile = profile();
        profile.findViewById(R.id.userimageprofile).performClick();
        // The click on the avatar must have launched a GET_CONTENT picker; that intent is reused
        // below to deliver the result.
        Intent picker = started();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 16 by 16 bitmap compressed to JPEG at quality 90 supplies the bytes of the
        // picked image.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registers those bytes under the picked URI, so the screen's ContentResolver read of that
        // URI returns them.
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Hands the picker's OK result, carrying the picked URI, to the profile as if the user had
        // chosen the image.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Backend.idleUntil(() -> !GlobalMethods.getFromSharedPreferences(context, "profile_image_url").isEmpty());
        // The same image file name must show up in the saved preference URL, in the customer row
        // and as a key of Backend's images map.
        assertEquals("https://backend.example/images/101.jpg", GlobalMethods.getFromSharedPreferences(context, "profile_image_url"));
        assertEquals("https://backend.example/images/101.jpg", row("customers", 0).optString("profile_image"));
        assertTrue(Backend.state().getJSONObject("images").has("101.jpg"));
    }

    @Test
    public void showsMembershipAndMemberCardsWithTheResidentQr() throws Exception {
        ProfileScreen profile = profile();
        profile.findViewById(R.id.myicard).performClick();
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        // The membership card shows the stored membership number and status; the QR is checked by
        // decoding its pixels rather than by looking at the drawable.
        assertEquals("SH-0101", ((TextView) card.findViewById(R.id.membershipnumber)).getText().toString());
        assertEquals("ACTIVE", ((TextView) card.findViewById(R.id.memebershipvalid)).getText().toString());
        assertEquals("201", decodeQr(card.findViewById(R.id.qrcode)));
        // Closes the card, so the next latest-dialog lookup returns the new dialog.
        card.findViewById(R.id.okclose).performClick();

        // without a membership number the plain member card shows
        GlobalMethods.saveValueInSharedPreferences(context, "membershipnumber", "");
        // With an empty membershipnumber preference, myicard opens the plain layout; it has no
        // membershipnumber view, so findViewById returns null, but the same QR is still shown.
        ProfileScreen plain = profile();
        plain.findViewById(R.id.myicard).performClick();
        AlertDialog memberCard = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(memberCard.findViewById(R.id.membershipnumber));
        assertEquals("201", decodeQr(memberCard.findViewById(R.id.qrcode)));
    }

    @Test
    public void sharesTheApp() {
        profile().findViewById(R.id.shareApp).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser and travels as the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only checks that the shared text contains a details?id= query carrying the app's package
        // name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=in.shopview.smartsavana"));
    }

    @Test
    public void logsOut() {
        ProfileScreen profile = profile();
        profile.findViewById(R.id.logOut).performClick();
        // Confirms the logout through the yes button of the confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        awaitStarted(SignUpScreen.class);
        // Logout must end the local session, clear the societyid preference to "" and empty the
        // customer's login_token in Backend.
        assertFalse(GlobalMethods.isCustomerLoggedIn(context));
        assertEquals("", GlobalMethods.getFromSharedPreferences(context, "societyid"));
        assertEquals("", row("customers", 0).optString("login_token"));
    }

    @Test
    public void refusedLogoutLeavesTheUserHere() throws Exception {
        // The token is emptied before the screen opens, so the later logout request is refused
        // with the message asserted below.
        row("customers", 0).put("login_token", "");
        ProfileScreen profile = profile();
        profile.findViewById(R.id.logOut).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.yes).performClick();
        // Waits until a new dialog replaces the confirmation; alert() then reads the refusal text
        // from it.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("This customer is not signed in.", alert());
        // After the refusal the profile stays open and no activity is started.
        assertFalse(profile.isFinishing());
        assertNull(started());
    }

    @Test
    public void webPageOpensTheGivenUrl() {
        // The "url" and "title" extras drive the page: the title becomes the activity title, and
        // the URL is checked as the WebView shadow's last loaded URL.
        Activity page = open(WebViewSSActivity.class, new Intent(context, WebViewSSActivity.class)
                .putExtra("url", "https://portal.example/web/privacy_policy.php?id=1").putExtra("title", "Privacy"));
        assertEquals("Privacy", page.getTitle().toString());
        assertEquals("https://portal.example/web/privacy_policy.php?id=1",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
