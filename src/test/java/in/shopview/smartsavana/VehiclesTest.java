/*
 * Exercises the vehicle and parking screens under Robolectric, working them through their views as
 * a person would and then checking both the UI and the records in Backend.state(). Before each
 * test, the backend is reset and a signed-in resident is written to shared preferences; most tests
 * then reach their screen through Screens, signing in and tapping an option on the home grid. The
 * private helpers find a vehicle record by id, wait for a list to hold a given number of cards and
 * lay it out, read text from card views, accept confirmation dialogs and fill the two-wheeler
 * form. Some tests change a backend record between loading a list and acting on it, to see how the
 * screen reacts when the record has already moved on.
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
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.activities.AddVehicle;
import in.shopview.smartsavana.activities.AddVehicleList;
import in.shopview.smartsavana.activities.AddedVehicleForTagEM;
import in.shopview.smartsavana.activities.ParkingNumberAdd;
import in.shopview.smartsavana.activities.ParkingNumberList;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.activities.VehicleOutActivity;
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
public class VehiclesTest {

    /**
     * The application is used both for the preferences written before each test and for the
     * intents the parking test builds.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Signed in as sign-in leaves it: Asha Rao, resident 201 of society 1 (Orchid 101). */
    @Before
    public void signedIn() {
        // The reset comes before the preferences are written, so every test starts from the same
        // seeded records; the tests below count on five seeded vehicles.
        Backend.reset();
        // These are the keys the screens read for the customer, society, resident and tower; the
        // tower value is what the add-parking screen shows in its tower field.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
        GlobalMethods.saveValueInSharedPreferences(context, "resident_tower", "Orchid");
    }

    /**
     * Scans the backend's vehicles array for a matching vehicle_id; the tests change a record by
     * calling put on what this returns.
     */
    private static JSONObject vehicle(String id) {
        JSONArray rows = Backend.state().optJSONArray("vehicles");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("vehicle_id").equals(id)) {
                return rows.optJSONObject(i);
            }
        }
        // Returns null rather than failing, so the delete test can wait for a record to disappear
        // and then assert that it is gone.
        return null;
    }

    /** The list's cards once it holds count of them, laid out. */
    private static RecyclerView cards(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.recyclerViewvehicle);
        // Waits on the adapter's item count rather than on the child views, because the items
        // arrive only after the screen has loaded them asynchronously.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == count);
        // Repeats the wait's condition as an assertion, so a list that never reaches count fails
        // here and shows both numbers.
        assertEquals(count, list.getAdapter().getItemCount());
        // Robolectric does no layout pass by itself; measuring and laying out at 1080 by 1920
        // makes the RecyclerView create its children, so getChildAt(i) returns the card at
        // position i for the few items used here.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Clicks view and says yes to the confirmation it asks. */
    private static void confirm(View view) {
        view.performClick();
        // The confirmation must already be showing when the click returns, because its yes button
        // is looked up at once, without waiting.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
    }

    /** Picks a two-wheeler, accepts the disclaimer and types a vehicle; returns the disclaimer. */
    private static AlertDialog twoWheeler(AddVehicle add, String first, String last) {
        // Tapping the two-wheeler icon shows a disclaimer dialog; it is returned so a caller can
        // tell a later error alert apart from it.
        add.findViewById(R.id.bikeiconcom).performClick();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        disclaimer.findViewById(R.id.okdisclimer).performClick();
        type(add, R.id.vehownernameedit, "Asha Rao");
        type(add, R.id.fvehiclenumberedit, first);
        type(add, R.id.lvehiclenumberedit, last);
        ((Spinner) add.findViewById(R.id.spinnervehiclemake)).setSelection(2); // Honda
        // The spinner's selection listener runs later, so the wait holds until the make field
        // shows the chosen make and only then lets the form be submitted.
        Backend.idleUntil(() -> text(add.getWindow().getDecorView(), R.id.vehicletypeedit).equals("Honda"));
        return disclaimer;
    }

    @Test
    public void residentAddsATwoWheeler() throws Exception {
        // The seeded resident has three vehicles; waiting for them makes sure the list has loaded
        // before the add button is used.
        AddVehicleList list = Screens.fromHome("9876500001", "My Vehicles", AddVehicleList.class);
        cards(list, 3);
        list.findViewById(R.id.addvehicle).performClick();
        AddVehicle add = follow(AddVehicle.class);
        // a four-wheeler is not taken yet: "Coming Soon", and OK closes the screen
        add.findViewById(R.id.cariconview).performClick();
        assertEquals("Coming Soon", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.dialogMessage));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel).performClick();
        assertTrue(add.isFinishing());

        // The list activity is still open, so its add button is tapped again; the intent is kept
        // so the add screen's result can be fed back to the list with it.
        list.findViewById(R.id.addvehicle).performClick();
        Intent again = awaitStarted(AddVehicle.class);
        add = open(AddVehicle.class, again);
        twoWheeler(add, "HR29XY", "7777");
        add.findViewById(R.id.submitvehicle).performClick();
        Backend.idleUntil(add::isFinishing);
        // On success the add screen finishes with result code 233, the same code the list is
        // handed below.
        assertEquals(233, shadowOf(add).getResultCode());
        // Five vehicles are seeded, so the new record is appended at index 5.
        JSONObject added = Backend.state().getJSONArray("vehicles").getJSONObject(5);
        assertEquals("HR29XY7777", added.getString("vehicle_number"));
        assertEquals("Two Wheeler", added.getString("vehicle_type"));
        assertEquals("Honda", added.getString("vehicle_make"));
        assertEquals("201", added.getString("resident_id"));

        // Robolectric does not deliver activity results by itself; receiveResult plays the add
        // screen's result into the list, which then reloads to four cards.
        shadowOf(list).receiveResult(again, 233, null);
        RecyclerView cards = cards(list, 4);
        assertEquals("HR29XY7777", text(cards.getChildAt(3), R.id.vehiclenum));
        assertEquals("Request Tag", text(cards.getChildAt(3), R.id.requesttagtext));
    }

    @Test
    public void residentListsDeletesAndAsksATag() throws Exception {
        AddVehicleList list = Screens.fromHome("9876500001", "My Vehicles", AddVehicleList.class);
        RecyclerView cards = cards(list, 3);
        assertEquals("HR29AB1111", text(cards.getChildAt(0), R.id.vehiclenum));
        // The first card has an issued tag; the third is unverified and is the one used for the
        // tag request.
        assertEquals("Tag No T-0042", text(cards.getChildAt(0), R.id.vehiclesticker));
        assertEquals("Tag Issued", text(cards.getChildAt(0), R.id.requesttagtext));
        assertEquals("Not Verified", text(cards.getChildAt(2), R.id.vehiclestatus));

        confirm(cards.getChildAt(2).findViewById(R.id.requestlayout)); // HR29EF3333
        // A tag request sets tag_status to 1 and leaves approval_status at 0, which is how a
        // pending request looks to the manager.
        Backend.idleUntil(() -> vehicle("503").optString("tag_status").equals("1"));
        assertEquals("0", vehicle("503").getString("approval_status"));
        // Waits on the list's own models as well as on the backend, because the card text changes
        // only after the list has reloaded.
        Backend.idleUntil(() -> list.vehicleListModels.size() == 3
                && list.vehicleListModels.get(2).getVehicletag_status_name().equals("Tag Requested"));
        assertEquals("Tag Requested", text(cards(list, 3).getChildAt(2), R.id.requesttagtext));

        // A delete removes the model from the list at once, as asserted next, while the backend
        // record is removed later.
        confirm(cards(list, 3).getChildAt(1).findViewById(R.id.deleteicon)); // HR29CD2222
        assertEquals(2, list.vehicleListModels.size());
        Backend.idleUntil(() -> vehicle("502") == null);
        assertNull(vehicle("502"));
    }

    @Test
    public void aTagAskedMeanwhileFreesTheList() throws Exception {
        AddVehicleList list = Screens.fromHome("9876500001", "My Vehicles", AddVehicleList.class);
        RecyclerView cards = cards(list, 3);
        // Marks the tag as requested on the backend first, so the screen's request meets a record
        // that already asks for one.
        vehicle("503").put("tag_status", "1"); // asked from the resident's other phone
        confirm(cards.getChildAt(2).findViewById(R.id.requestlayout)); // HR29EF3333
        // A progress dialog shows while the request runs, and it must be dismissed once the reply
        // comes, so the list is not left blocked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void managerApprovesAndDeniesTagRequests() throws Exception {
        // This mobile number signs in as a manager, whose home grid offers the Vehicle Tags
        // option.
        AddedVehicleForTagEM tags = Screens.fromHome("9876500004", "Vehicle Tags", AddedVehicleForTagEM.class);
        // pending in Orchid: Asha's car and the manager's own bike (Vikram's car is in Palms)
        RecyclerView cards = cards(tags, 2);
        assertEquals("HR29CD2222", text(cards.getChildAt(0), R.id.vehiclenum));
        assertEquals("Approve", text(cards.getChildAt(0), R.id.requesttagtext));

        // The approved chip switches the list to approved requests: one card, the vehicle whose
        // tag was issued.
        tags.findViewById(R.id.approvedchip).performClick();
        cards = cards(tags, 1);
        assertEquals("HR29AB1111", text(cards.getChildAt(0), R.id.vehiclenum));
        assertEquals("Tag Issued", text(cards.getChildAt(0), R.id.denytext));

        tags.findViewById(R.id.pendingchip).performClick();
        cards = cards(tags, 2);
        // Tapping a card opens a details dialog with the resident's address and the tags already
        // issued to them.
        cards.getChildAt(0).performClick(); // details, with the tags issued to Asha
        View details = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("Asha Rao", text(details, R.id.residentname));
        assertEquals("Orchid 101, Savana Heights", text(details, R.id.fromadddress));
        assertEquals("1", text(details, R.id.totaltag));
        RecyclerView issued = details.findViewById(R.id.recyclerviewem);
        // The dialog's own list needs its own layout pass before its first child exists.
        issued.measure(1080, 1920);
        issued.layout(0, 0, 1080, 1920);
        assertEquals("Tag No. T-0042", text(issued.getChildAt(0), R.id.vehcilktagnumber));
        details.findViewById(R.id.ok).performClick();

        // Approving the first pending request sets approval_status to 1 and leaves one card;
        // denying that card through its delete icon sets approval_status to 2, resets tag_status
        // to 0 and empties the list.
        confirm(cards.getChildAt(0).findViewById(R.id.requestlayout));
        Backend.idleUntil(() -> vehicle("502").optString("approval_status").equals("1"));
        cards = cards(tags, 1);
        assertEquals("HR29KL5555", text(cards.getChildAt(0), R.id.vehiclenum));
        confirm(cards.getChildAt(0).findViewById(R.id.deleteicon));
        Backend.idleUntil(() -> vehicle("505").optString("approval_status").equals("2"));
        assertEquals("0", vehicle("505").getString("tag_status"));
        cards(tags, 0);
    }

    @Test
    public void aTagDecidedMeanwhileIsReportedToTheManager() throws Exception {
        AddedVehicleForTagEM tags = Screens.fromHome("9876500004", "Vehicle Tags", AddedVehicleForTagEM.class);
        RecyclerView cards = cards(tags, 2);
        // Decides the request on the backend first, so the screen's deny meets a request that is
        // no longer waiting.
        vehicle("502").put("approval_status", "1"); // approved from the other manager's phone
        confirm(cards.getChildAt(0).findViewById(R.id.deleteicon)); // HR29CD2222
        Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The refusal is shown as a toast naming the vehicle, and the remaining request can still
        // be denied afterwards.
        assertEquals("No tag request of HR29CD2222 is waiting.", ShadowToast.getTextOfLatestToast());

        confirm(cards(tags, 1).getChildAt(0).findViewById(R.id.deleteicon)); // HR29KL5555
        Backend.idleUntil(() -> vehicle("505").optString("approval_status").equals("2"));
        assertEquals("2", vehicle("505").getString("approval_status"));
    }

    @Test
    public void parkingScreens() {
        // The screen is opened directly with a title extra; with no parking entries, its
        // empty-state view is visible.
        ParkingNumberList parking = open(ParkingNumberList.class,
                new Intent(context, ParkingNumberList.class).putExtra("title", "Parking"));
        assertEquals(View.VISIBLE, parking.findViewById(R.id.noparkingadded).getVisibility());
        parking.findViewById(R.id.addparking).performClick();
        ParkingNumberAdd add = follow(ParkingNumberAdd.class);
        assertEquals("Add Parking", text(add.getWindow().getDecorView(), R.id.titleView));
        // The tower field is filled from the resident_tower preference written before the test.
        assertEquals("Orchid", text(add.getWindow().getDecorView(), R.id.towernumberedit));
        assertEquals(5, ((Spinner) add.findViewById(R.id.spinnerparkingtype)).getAdapter().getCount());

        VehicleOutActivity out = open(VehicleOutActivity.class);
        assertEquals("Vehicle Out", text(out.getWindow().getDecorView(), R.id.titleView));
        // The profile image in the title bar starts the profile screen.
        out.findViewById(R.id.profileImage).performClick();
        awaitStarted(ProfileScreen.class);
    }

    @Test
    public void emptyVehicleNumberIsRefused() throws Exception {
        AddVehicle add = open(AddVehicle.class);
        // Empty number parts must be refused on the screen itself, with an alert and no request.
        twoWheeler(add, "", "");
        add.findViewById(R.id.submitvehicle).performClick();
        assertEquals("Enter Vehicle Number like HR29AB", alert());
        // The count is still five, so no record was added.
        assertEquals(5, Backend.state().getJSONArray("vehicles").length());
    }

    @Test
    public void refusedAddShowsTheStandInsMessage() throws Exception {
        AddVehicle add = open(AddVehicle.class);
        AlertDialog disclaimer = twoWheeler(add, "HR29EF", "3333"); // already Asha's
        add.findViewById(R.id.submitvehicle).performClick();
        // The disclaimer stays the latest alert until the error alert appears, so alert() alone
        // could return the disclaimer's message; this wait lets the error alert replace it first.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != disclaimer);
        assertEquals("Vehicle HR29EF3333 is already registered in this society.", alert());
        // The screen stays open after a refusal, unlike a successful add, which finishes it.
        assertFalse(add.isFinishing());
        assertEquals(5, Backend.state().getJSONArray("vehicles").length());
    }
}
