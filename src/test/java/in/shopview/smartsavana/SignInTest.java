/*
 * Checks each sign-in path from SignUpScreen against Backend, reset before each test. The paths
 * are a customer with one society, a new customer registering with a camera picture, a customer
 * choosing between two societies, a customer with none requesting membership, a login problem
 * report, and two refused inputs. Outcomes are read from the shared preferences the app writes,
 * from the activities it starts and from rows in Backend's tables.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.alert;
import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.follow;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.activities.LoginIssueActivity;
import in.shopview.smartsavana.activities.SignUpScreen;
import in.shopview.smartsavana.activities.SocietyList;
import in.shopview.smartsavana.utilities.GlobalMethods;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        Backend.reset();
    }

    /** Signs in from SignUpScreen and returns the UserRegistration it hands the account to. */
    private UserRegistration signIn(String mobile, String name) {
        SignUpScreen signUp = open(SignUpScreen.class);
        type(signUp, R.id.mobile, mobile);
        type(signUp, R.id.name, name);
        signUp.findViewById(R.id.signIn).performClick();
        // Every sign-in, known number or not, first lands on UserRegistration.
        return follow(UserRegistration.class);
    }

    /**
     * getJSONArray throws when the table is absent. Otherwise this returns the first row whose
     * field equals value, or null.
     */
    private static JSONObject row(String table, String key, String value) throws Exception {
        JSONArray rows = Backend.state().getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void customerWithOneSocietySignsInToHome() {
        signIn("9876500001", "Asha Rao");
        // With one society there is no picker: the home starts directly.
        awaitStarted(MainActivity.class);
        assertTrue(GlobalMethods.isCustomerLoggedIn(context));
        assertEquals("101", GlobalMethods.getCustomerField(context, "customer_id"));
        assertEquals("1", GlobalMethods.getFromSharedPreferences(context, "societyid"));
        assertEquals("201", GlobalMethods.getFromSharedPreferences(context, "residentId"));
        // The home's flat options are stored at sign-in.
        assertFalse(GlobalMethods.getFromSharedPreferences(context, "myflatoption").isEmpty());
    }

    @Test
    public void newCustomerRegistersWithAPicture() throws Exception {
        UserRegistration registration = signIn("9000000001", "Ravi Kumar");
        // the stand-in knows no such customer yet, and says so
        assertTrue(alert(), alert().contains("not registered"));
        registration.findViewById(R.id.profilePicture).performClick();
        // The picture chooser's camera choice starts the camera intent, which is taken next and
        // answered with an 8×8 bitmap in the data extra, the form a camera thumbnail takes.
        ShadowDialog.getLatestDialog().findViewById(R.id.openCamera).performClick();
        Intent camera = Screens.started();
        shadowOf(registration).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        type(registration, R.id.email, "ravi.kumar@mail.example");
        registration.findViewById(R.id.update).performClick();

        // registered with no society yet: asked to join one
        awaitStarted(SocietyList.class);
        JSONObject customer = row("customers", "mobile", "9000000001");
        assertEquals("Ravi Kumar", customer.getString("name"));
        assertEquals("ravi.kumar@mail.example", customer.getString("email"));
        // The picture's file name is set later than the row itself, so this waits for it. The name
        // ends in the new customer id plus ".jpg".
        Backend.idleUntil(() -> !customer.optString("profile_image").isEmpty());
        assertTrue(customer.getString("profile_image").endsWith(customer.getString("customer_id") + ".jpg"));
    }

    @Test
    public void customerWithTwoSocietiesPicksOne() {
        signIn("9876500002", "Vikram Shah");
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        RecyclerView societies = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView);
        // Laying the list out makes the RecyclerView create its rows. Without it, getChildCount
        // would be 0 and there would be nothing to click.
        societies.measure(1080, 1920);
        societies.layout(0, 0, 1080, 1920);
        assertEquals(2, societies.getChildCount());
        societies.getChildAt(0).performClick(); // Savana Heights, where he is a plain resident
        awaitStarted(MainActivity.class);
        assertEquals("1", GlobalMethods.getFromSharedPreferences(context, "societyid"));
        assertEquals("Savana Heights", GlobalMethods.getFromSharedPreferences(context, "societyName"));
        assertEquals("202", GlobalMethods.getFromSharedPreferences(context, "residentId"));
        // that society's values, not those of Lake View Residency, where he is the estate manager
        assertEquals("Resident", GlobalMethods.getFromSharedPreferences(context, "membertype"));
        assertEquals("SH-0102", GlobalMethods.getFromSharedPreferences(context, "membershipnumber"));
        assertEquals("P-31", GlobalMethods.getFromSharedPreferences(context, "parking_number"));
        // "[]" is an empty admin option list, which fits a plain resident.
        assertEquals("[]", GlobalMethods.getFromSharedPreferences(context, "myadminnoption"));
        assertTrue(GlobalMethods.getFromSharedPreferences(context, "myflatoption").contains("Chat"));
        // and he is signed in: the next launch goes to the home
        assertEquals("102", GlobalMethods.getCustomerField(context, "customer_id"));
        // A fresh launch from the splash screen reaches the home only if the session was kept.
        open(SplashScreenSavana.class);
        awaitStarted(MainActivity.class);
    }

    @Test
    public void customerWithNoSocietyAsksToJoin() throws Exception {
        // Customer 103 belongs to no society, so SocietyList opens straight away.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"103\"}");
        SocietyList join = open(SocietyList.class);
        Spinner towers = join.findViewById(R.id.searchable);
        // Waits for the towers to load, after which the spinner holds more than one entry.
        Backend.idleUntil(() -> towers.getAdapter().getCount() > 1);
        towers.setSelection(2); // Orchid
        type(join, R.id.flatnumber, "305");
        join.findViewById(R.id.memberRequest).performClick();
        Backend.idleUntil(() -> Backend.state().optJSONArray("member_requests").length() > 0);
        JSONObject request = Backend.state().getJSONArray("member_requests").getJSONObject(0);
        assertEquals("103", request.getString("customer_id"));
        assertEquals("Orchid", request.getString("tower_name"));
        assertEquals("305", request.getString("flat_no"));
        // Owner is sent although the test never picks a resident type.
        assertEquals("Owner", request.getString("resident_type"));
        // the request waits for approval: the session is cleared and sign-up comes next
        Backend.idleUntil(() -> !GlobalMethods.isCustomerLoggedIn(context));
        // The alert's ok button leads back to sign-up once the session is cleared.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        awaitStarted(SignUpScreen.class);
    }

    @Test
    public void loginIssueIsReported() throws Exception {
        SignUpScreen signUp = open(SignUpScreen.class);
        signUp.findViewById(R.id.loginIssue).performClick();
        LoginIssueActivity issue = follow(LoginIssueActivity.class);
        type(issue, R.id.name, "Meera Iyer");
        type(issue, R.id.mobile, "9000000002");
        type(issue, R.id.emailid, "meera@mail.example");
        type(issue, R.id.towernumber, "Lotus");
        type(issue, R.id.flatnumber, "12");
        type(issue, R.id.messagenote, "The code never arrives");
        issue.findViewById(R.id.submitIssue).performClick();
        // The screen finishes after the report is stored, so the wait also covers the request.
        Backend.idleUntil(issue::isFinishing);
        assertEquals("Submit Successfully", ShadowToast.getTextOfLatestToast());
        JSONObject report = row("app_errors", "mobile", "9000000002");
        // The address is the tower and flat joined with no separator: "Lotus" + "12" gives
        // "Lotus12".
        assertEquals("Lotus12", report.getString("address"));
        assertEquals("The code never arrives", report.getString("desc"));
    }

    @Test
    public void shortMobileNumberIsRefused() {
        SignUpScreen signUp = open(SignUpScreen.class);
        // Five digits fall short of the required ten, so no activity starts.
        type(signUp, R.id.mobile, "98765");
        signUp.findViewById(R.id.signIn).performClick();
        assertEquals("Enter 10 digit Mobile No.", alert());
        assertNull(Screens.started());
    }

    @Test
    public void badEmailIsRefused() throws Exception {
        UserRegistration registration = signIn("9000000001", "Ravi Kumar");
        // Waits for the not-registered alert, so the form is ready before the email is typed.
        alert();
        // The address has no domain after "@", so it fails the check and no customer row is
        // created.
        type(registration, R.id.email, "ravi.kumar@");
        registration.findViewById(R.id.update).performClick();
        assertEquals("Email id is not Valid.", alert());
        assertNull(row("customers", "mobile", "9000000001"));
    }
}
