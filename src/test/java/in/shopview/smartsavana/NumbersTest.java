/*
 * Robolectric tests drive the society app's contact and document screens: important and emergency
 * numbers, downloadable forms, guards on duty, guard registration, utility contacts and the
 * amenities map. Each test starts from the backend data that Backend.reset restores and the
 * preferences a signed-in resident has. It opens a screen, taps its views, waits on the main
 * looper through Backend.idleUntil, and then checks what was dialled, shown or saved. Tests that
 * change data also read Backend.state() to confirm that the change reached the backend's JSON
 * tables. The private helpers lay out list rows, read texts and find table rows, so each test can
 * address a row by index.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.alert;
import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.started;
import static in.shopview.smartsavana.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import in.shopview.smartsavana.activities.AddUtilityNumber;
import in.shopview.smartsavana.activities.AllDutyGuardList;
import in.shopview.smartsavana.activities.GuardOnDuty;
import in.shopview.smartsavana.activities.GuardRegistrationActivity;
import in.shopview.smartsavana.activities.ImpFormDownload;
import in.shopview.smartsavana.activities.ImpNumber;
import in.shopview.smartsavana.activities.UtilitiesScreen;
import in.shopview.smartsavana.activities.UtilityNumbers;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.adapters.AdapterFragment;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs each test on the JVM with shadowed Android classes, so clicks, dialogs, started
 * intents and location fixes can be driven and inspected directly.
 */
@RunWith(RobolectricTestRunner.class)
public class NumbersTest {

    /**
     * The Robolectric application context, used for shared preferences and for the location
     * service in the map test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Signed in as sign-in leaves it: Asha Rao, resident 201 of society 1 (Orchid 101). */
    @Before
    public void signedIn() {
        // Resetting first means no test sees rows or flags left by another test, for example the
        // guard added by the registration test.
        Backend.reset();
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
        GlobalMethods.saveValueInSharedPreferences(context, "resident_tower", "Orchid");
    }

    /** The list's rows once it holds count of them, laid out. */
    private static RecyclerView rows(RecyclerView list, int count) {
        // After waiting, the assert fails the test if the adapter still holds a different count.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
        // A RecyclerView creates child views only during layout, so without measure and layout
        // getChildAt would return null; 1080 by 1920 is large enough for every list in these
        // tests.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View view, int id) {
        // Reads the text of the TextView with the given id inside a row or window.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialled() {
        // Takes the activity intent that the last tap started, checks it is a dial intent rather
        // than a direct call, and returns its data URI, for example "tel:9876500004".
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }

    /** The stand-in's row of table whose key is value; the last row when value is null. */
    private static JSONObject row(String table, String key, String value) {
        // Reads the named table as the backend holds it now, so a test sees writes made by the
        // screens.
        JSONArray rows = Backend.state().optJSONArray(table);
        // A null value skips the loop, which is how a caller asks for the newest row. A value that
        // matches no row also falls through to the last row, and an empty table gives null because
        // optJSONObject(-1) is out of range.
        for (int i = 0; value != null && i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(key).equals(value)) {
                return rows.optJSONObject(i);
            }
        }
        return rows.optJSONObject(rows.length() - 1);
    }

    @Test
    public void importantAndEmergencyNumbersInTwoTabs() {
        // The screen is a ViewPager with two tabs, each holding a searchable list of contacts.
        ImpNumber screen = open(ImpNumber.class); // as the home screen's "Important Numbers" opens it
        AdapterFragment tabs = (AdapterFragment) ((ViewPager) screen.findViewById(R.id.viewPagerMain)).getAdapter();
        assertEquals("Emergency", tabs.getPageTitle(1));
        View important = tabs.getItem(0).getView();
        RecyclerView list = rows(important.findViewById(R.id.recyclerView), 2);
        // A contact with one number dials it straight away.
        list.getChildAt(0).findViewById(R.id.call).performClick();
        assertEquals("tel:9876500004", dialled()); // Rohan Mehta, the estate manager
        // the club has two numbers: the call asks which one
        list.getChildAt(1).findViewById(R.id.call).performClick();
        // The chooser dialog lists the contact's numbers. Item 1 is the second number, so the dial
        // URI must carry that one.
        ListView numbers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.contactnumbers);
        shadowOf(numbers).performItemClick(1);
        assertEquals("tel:01204567802", dialled());

        ((TextView) important.findViewById(R.id.searchnumber)).setText("club");
        important.findViewById(R.id.buttonsearch).performClick();
        // Searching replaces the adapter's data, so the test waits for one item before laying the
        // list out again.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Savana Club", text(rows(list, 1).getChildAt(0), R.id.person));
        ((TextView) important.findViewById(R.id.searchnumber)).setText("club");
        important.findViewById(R.id.buttonsearchclear).performClick(); // typed, not searched: the whole list again
        rows(list, 2);

        // The Emergency tab has its own list and search box, separate from the Important tab's.
        View emergencyTab = tabs.getItem(1).getView();
        RecyclerView emergency = rows(emergencyTab.findViewById(R.id.recyclerView), 2);
        assertEquals("Sector 21 Fire Station", text(emergency.getChildAt(0), R.id.person));
        ((TextView) emergencyTab.findViewById(R.id.searchnumber)).setText("ambulance");
        emergencyTab.findViewById(R.id.buttonsearch).performClick();
        assertEquals("City Hospital", text(rows(emergency, 1).getChildAt(0), R.id.person));
        emergencyTab.findViewById(R.id.buttonsearchclear).performClick(); // the whole list again
        rows(emergency, 2);
        // The screen also writes the fetched list to the "impnumbers" preference, and the
        // emergency entry found here must be part of it.
        assertTrue(GlobalMethods.getFromSharedPreferences(screen, "impnumbers").contains("City Hospital"));
    }

    @Test
    public void formsAreViewedSharedAndDownloaded() throws Exception {
        ImpFormDownload screen = open(ImpFormDownload.class);
        // Each row offers three actions on one form: view by tapping its name, share, and
        // download.
        RecyclerView list = rows(screen.findViewById(R.id.recyclerViewFile), 2);
        View form = list.getChildAt(0);
        assertEquals("Move-in form", text(form, R.id.filename));
        form.findViewById(R.id.filename).performClick();
        String link = "https://backend.example/images/form-move-in.pdf";
        // The viewer gets a wrapping URL whose query ends in "url=" followed by the file link, so
        // only the ending is compared.
        assertTrue(awaitStarted(WebViewSSActivity.class).getStringExtra("url").endsWith("url=" + link));
        form.findViewById(R.id.sharefile).performClick();
        // The share intent's text begins with the file link, and anything after it is not checked.
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).startsWith(link));

        form.findViewById(R.id.filedownload).performClick();
        assertEquals("Saved in download", alert());
        // The saved name is "file" plus the form's id plus ".pdf", under Download/smartsavana on
        // external storage. The "%PDF" header shows that real file bytes were written.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/smartsavana/file10201.pdf");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("%PDF"));
        // Clears the recorded alert so that the next check sees only the dialog raised by the
        // second tap.
        ShadowAlertDialog.reset();
        // Tapping the same form again must be recognised from the existing file and not download
        // it a second time.
        rows(list, 2).getChildAt(0).findViewById(R.id.filedownload).performClick();
        assertEquals("Already Downloaded", alert());
    }

    @Test
    public void aFormInTheRowOfADownloadedOneIsDownloadedToo() throws Exception {
        ImpFormDownload screen = open(ImpFormDownload.class);
        rows(screen.findViewById(R.id.recyclerViewFile), 2).getChildAt(0).findViewById(R.id.filedownload).performClick();
        assertEquals("Saved in download", alert());
        // After this first download, file10201.pdf exists on external storage before the list
        // changes.
        ShadowAlertDialog.reset();

        // the society takes the move-in form down: the renovation form is now the first row
        JSONArray forms = Backend.state().optJSONArray("important_forms");
        // The loop walks backwards so that removing an entry does not shift the index of entries
        // still to be checked.
        for (int i = forms.length() - 1; i >= 0; i--) {
            if (forms.optJSONObject(i).optString("id").equals("10201")) {
                forms.remove(i);
            }
        }
        // Reopening fetches the shortened list, in which the renovation form now sits at row 0,
        // the position the downloaded form held.
        ImpFormDownload again = open(ImpFormDownload.class);
        View form = rows(again.findViewById(R.id.recyclerViewFile), 1).getChildAt(0);
        assertEquals("Renovation permission", text(form, R.id.filename));
        form.findViewById(R.id.filedownload).performClick();
        assertEquals("Saved in download", alert());
        // The download must be judged by the form's id, not by its row: a row-based check would
        // wrongly report "Already Downloaded", and the file for id 10202 would never be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/smartsavana/file10202.pdf").exists());
    }

    @Test
    public void theTowersGuardOnDutyAndInCharges() {
        GuardOnDuty screen = open(GuardOnDuty.class);
        // The top card stays hidden until the guard for the resident's tower has loaded.
        Backend.idleUntil(() -> screen.findViewById(R.id.topcard).getVisibility() == View.VISIBLE);
        assertEquals("Ramesh Kumar", text(screen.getWindow().getDecorView(), R.id.guardname));
        assertEquals("Tower Lobby Orchid", text(screen.getWindow().getDecorView(), R.id.guardlocation));
        // The guard card, the security in-charge card and the maintenance in-charge card each dial
        // a different number.
        screen.findViewById(R.id.layouttgurd).performClick();
        assertEquals("tel:9876519001", dialled());
        screen.findViewById(R.id.securitycard).performClick();
        assertEquals("tel:9876520001", dialled());
        screen.findViewById(R.id.maintaincard).performClick();
        assertEquals("tel:9876520002", dialled());
    }

    @Test
    public void allGuardsOnDutyWithSearch() {
        AllDutyGuardList screen = open(AllDutyGuardList.class);
        RecyclerView list = rows(screen.findViewById(R.id.recycleViewAll), 2);
        // The guard's name and location are joined with " , " in a single TextView.
        assertEquals("Main Gate , Gate 1", text(list.getChildAt(1), R.id.guardnamelocation));
        // The second vaccination icon is gone for this guard.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.vaccingiconsecond).getVisibility());
        // The search runs only when the button is tapped, not while typing.
        type(screen, R.id.edittextsearch, "Sunil");
        screen.findViewById(R.id.buttonsearch).performClick();
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View sunil = rows(list, 1).getChildAt(0);
        assertEquals("Sunil Yadav", text(sunil, R.id.guardname));
        sunil.findViewById(R.id.guardMobileCall).performClick();
        assertEquals("tel:9876510002", dialled());
    }

    @Test
    public void anEmptyGuardListSaysSo() {
        // Switches the resident to society 2, for which the list comes back empty.
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "2");
        AllDutyGuardList screen = open(AllDutyGuardList.class);
        Backend.idleUntil(() -> screen.findViewById(R.id.nomemberf).getVisibility() == View.VISIBLE);
        // Only the empty-state view shows, and the list itself is hidden, not just left with no
        // rows.
        assertEquals(View.GONE, screen.findViewById(R.id.recycleViewAll).getVisibility());
    }

    /** Opens the camera from the sheet that tapping view shows, hands back a picture (or cancels), waits for its upload. */
    /** Takes a picture with the camera for the given view; a null picture cancels the camera. */
    private static void takePicture(GuardRegistrationActivity screen, int view, Bitmap picture) {
        // Tapping the view opens a sheet whose openCamera button starts the camera for a result.
        // The thumbnail is returned under the "data" extra, just as the camera app returns it.
        screen.findViewById(view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.openCamera).performClick();
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(camera.intent, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picture == null ? null : new Intent().putExtra("data", picture));
        // The dialog showing at this moment is the upload progress. It is captured before idling
        // so that the wait ends when that particular dialog closes.
        Dialog uploading = ShadowDialog.getLatestDialog();
        Backend.idleUntil(() -> !uploading.isShowing());
    }

    @Test
    public void theManagerRegistersAGuardWithPhotoAndDocuments() throws Exception {
        // The user signs in with the manager's number and opens Guard Registration from the home
        // screen, so the guard is recorded as added by an admin.
        GuardRegistrationActivity screen = Screens.fromHome("9876500004", "Guard Registration", GuardRegistrationActivity.class);
        takePicture(screen, R.id.profileImageMaing, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        takePicture(screen, R.id.adddocument, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // A cancelled camera adds nothing to the document list.
        takePicture(screen, R.id.adddocument, null);
        // a document too large for the server is taken off the form, with the server's reason
        int[] grain = new java.util.Random(3).ints(1200 * 1000).map(c -> c | 0xff000000).toArray();
        takePicture(screen, R.id.adddocument, Bitmap.createBitmap(grain, 1200, 1000, Bitmap.Config.ARGB_8888));
        assertTrue(alert().endsWith("at most 1024 KB is taken."));
        ShadowAlertDialog.reset();
        // One document is left: the first one. The cancelled picture added nothing, and the
        // oversized one was removed after the server refused it.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.regRecycleg)).getAdapter().getItemCount());
        type(screen, R.id.userNameg, "Prakash Nair");
        type(screen, R.id.userPhonetxtg, "9876510009");
        type(screen, R.id.userLocaAddresstxtg, "Sector 45, Noida");
        type(screen, R.id.userPermanentAddresstxtg, "Kochi, Kerala");
        // The gender and police-verification choices are set by tapping icons rather than through
        // text fields.
        screen.findViewById(R.id.maleicon).performClick();
        screen.findViewById(R.id.noicon).performClick();
        screen.findViewById(R.id.registerguard).performClick();
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Successful \n Wait for Approval", text(done.getWindow().getDecorView(), R.id.message));
        done.findViewById(R.id.ok).performClick();
        // Pressing OK returns to the home screen and finishes the registration screen.
        awaitStarted(MainActivity.class);
        assertTrue(screen.isFinishing());

        JSONObject guard = row("guards", "guard_name", "Prakash Nair");
        // The four fields are joined into one string so that a single assert compares them all.
        assertEquals("admin 402 no 0", guard.getString("added_type") + " " + guard.getString("added_by") + " "
                + guard.getString("police_verify") + " " + guard.getString("approval_status"));
        // The photo was uploaded first, and the guard row stores the URL the upload returned.
        assertTrue(guard.getString("profile_image").startsWith("https://backend.example/images/"));
        assertEquals(1, guard.getJSONArray("document_image").length());
    }

    @Test
    public void aGuardFormWithAnEmptyFieldIsRefused() {
        GuardRegistrationActivity screen = open(GuardRegistrationActivity.class);
        type(screen, R.id.userNameg, "Prakash Nair");
        screen.findViewById(R.id.registerguard).performClick();
        // Validation stops at the first empty field, the contact number here, before anything is
        // sent.
        assertEquals("Please Enter Contact", alert());
        // The guards table keeps the 3 rows it had after reset, so no registration reached the
        // backend.
        assertEquals(3, Backend.state().optJSONArray("guards").length());
    }

    @Test
    public void utilityContactsAreLikedFlaggedAndFiltered() {
        UtilityNumbers screen = open(UtilityNumbers.class, new Intent(context, UtilityNumbers.class).putExtra("title", "Utility Numbers"));
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView), 3);
        // Row 0 starts with one recommendation already recorded.
        assertEquals("Recommand (1)", text(list.getChildAt(0), R.id.likeText));
        list.getChildAt(1).findViewById(R.id.likeview).performClick();
        list.getChildAt(0).findViewById(R.id.dislikeview).performClick();
        list.getChildAt(2).findViewById(R.id.wrongEnteryview).performClick();
        // Pairs of utility id and flag array, read two at a time. Each tap should add the
        // signed-in customer id "101" from the User preference to that array.
        String[] flags = {"10402", "liked", "10401", "unliked", "10403", "wrong"};
        for (int i = 0; i < flags.length; i += 2) {
            // Declaring id and flag inside the loop keeps them effectively final, as the lambda
            // below requires.
            String id = flags[i], flag = flags[i + 1];
            Backend.idleUntil(() -> row("utilities", "utility_id", id).optJSONArray(flag).length() > 0);
            assertEquals("[\"101\"]", row("utilities", "utility_id", id).optJSONArray(flag).toString());
        }
        // The row is rebound after the flag, so its counter shows the new wrong-entry count.
        assertEquals("Wrong (1)", text(rows(list, 3).getChildAt(2), R.id.wrngenrttext));

        // The screen also loads the society's utility types behind a progress dialog. The filter
        // can only offer types once every dialog has closed.
        Backend.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // the types came
        screen.findViewById(R.id.filterIcon).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) filter.findViewById(R.id.searchable)).setSelection(1); // Electrician
        // A condition that is already true just runs the main looper's pending work once, so the
        // spinner's selection is delivered before Apply is tapped.
        Backend.idleUntil(() -> true);
        filter.findViewById(R.id.apply).performClick();
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View electrician = rows(list, 1).getChildAt(0);
        assertEquals("Bright Electricals", text(electrician, R.id.person));
        // The filtered row keeps its recommendation count from the full list.
        assertEquals("Recommand (1)", text(electrician, R.id.likeText));
    }

    @Test
    public void aFilterWithNoTypesToChooseAsksForOne() {
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "2"); // Lake View has set no utility types
        UtilityNumbers screen = open(UtilityNumbers.class);
        Backend.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        screen.findViewById(R.id.filterIcon).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // With no types loaded, the spinner has nothing to select.
        assertEquals(0, ((Spinner) filter.findViewById(R.id.searchable)).getAdapter().getCount());
        filter.findViewById(R.id.apply).performClick();
        assertEquals("Select Type", ShadowToast.getTextOfLatestToast());
        // Apply with nothing selected shows a toast and leaves the dialog open.
        assertTrue(filter.isShowing());
    }

    /** The add screen as the list starts it, once it has the society's types, with a name and number typed. */
    private static AddUtilityNumber addScreen(Intent intent) {
        AddUtilityNumber add = open(AddUtilityNumber.class, intent);
        // Five types is the full list for society 1, so waiting for 5 means the spinner's data has
        // arrived before a test selects from it.
        Backend.idleUntil(() -> ((Spinner) add.findViewById(R.id.searchableSpinner)).getAdapter().getCount() == 5);
        type(add, R.id.contactname, "Green Pest Control");
        type(add, R.id.contactnumber, "9876530009");
        return add;
    }

    @Test
    public void aUtilityContactIsAddedAndListed() {
        UtilityNumbers screen = open(UtilityNumbers.class);
        RecyclerView list = rows(screen.findViewById(R.id.recyclerView), 3);
        screen.findViewById(R.id.createpostbtn).performClick();
        // The list starts the add screen for a result, and its intent is passed to open so the add
        // screen starts as it does in the app.
        IntentForResult create = shadowOf(screen).getNextStartedActivityForResult();
        AddUtilityNumber add = addScreen(create.intent);
        ((Spinner) add.findViewById(R.id.searchableSpinner)).setSelection(4); // Other
        // Choosing Other reveals a free-text type field, which is filled in by typing.
        Backend.idleUntil(() -> add.findViewById(R.id.othertype).getVisibility() == View.VISIBLE);
        type(add, R.id.othertype, "Pest control");
        add.findViewById(R.id.submitnumber).performClick();
        Backend.idleUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // A null value picks the newest row of utilities, which is the contact just added, and its
        // type is the typed text rather than "Other".
        assertEquals("Pest control", row("utilities", "", null).optString("contact_type"));

        // Handing RESULT_OK back to the list makes it reload, and the new contact becomes row 3 of
        // 4.
        shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK, null);
        assertEquals("Green Pest Control", text(rows(list, 4).getChildAt(3), R.id.person));
    }

    @Test
    public void aUtilityWithoutATypeIsRefused() {
        // Opened without a result-expecting caller, because only validation is checked here.
        AddUtilityNumber add = addScreen(new Intent(context, AddUtilityNumber.class));
        add.findViewById(R.id.submitnumber).performClick();
        assertEquals("Select type", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The utilities table still has its 3 rows, so nothing was sent.
        assertEquals(3, Backend.state().optJSONArray("utilities").length());
    }

    /** The titles of the markers the map shows. */
    private static List<String> markers(ViewGroup map) {
        List<String> titles = new ArrayList<>();
        // Only the map view's TextView children are counted as marker titles. Other children, such
        // as the location circles, are skipped.
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof TextView) {
                titles.add(((TextView) map.getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void theAmenitiesMapFiltersMarkersAndCirclesWhereYouAre() {
        // Location permission is granted before the screen opens, so the screen can follow the
        // device's location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UtilitiesScreen screen = open(UtilitiesScreen.class);
        SupportMapFragment fragment = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        ViewGroup map = (ViewGroup) fragment.getView();
        // Twenty markers is the full set across all chips.
        Backend.idleUntil(() -> markers(map).size() == 20);
        assertTrue(markers(map).containsAll(List.of("Main Park", "Apllo Pharmacy", "B1 RPS Savana", "Food", "entry gate 2")));
        // the Tower chip off: its seven markers go
        rows(screen.findViewById(R.id.recyclerView), 5).getChildAt(2).findViewById(R.id.chipView).performClick();
        // With the Tower chip off, 20 − 7 leaves 13 markers.
        assertEquals(13, markers(map).size());
        assertFalse(markers(map).contains("B1 RPS Savana"));

        screen.findViewById(R.id.middleIcon).performClick();
        GoogleMap[] shown = new GoogleMap[1];
        // The lambda cannot assign a local variable, so the one-element array carries the map out
        // of the callback.
        fragment.getMapAsync(m -> shown[0] = m);
        Backend.idleUntil(() -> shown[0] != null);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, shown[0].getMapType());

        // where you are: a 400 m and a 10 m circle, drawn again as you move north
        LocationManager locations = context.getSystemService(LocationManager.class);
        List<View> small = new ArrayList<>();
        for (double lat : new double[]{28.4161, 28.4170}) {
            Location here = new Location(locations.getBestProvider(new Criteria(), false));
            here.setLatitude(lat);
            here.setLongitude(77.3537);
            // Advancing the clock by a second before each fix keeps the two fixes at different
            // times, and stamping each fix with the current elapsed time marks it as fresh.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(here);
            shadowOf(Looper.getMainLooper()).idle();
            // The last child after each fix is taken to be the 10 m circle drawn for that
            // position.
            small.add(map.getChildAt(map.getChildCount() - 1));
        }
        // Fifteen children means 13 markers plus one 400 m circle at index 13 and one 10 m circle
        // at index 14. Moving replaced both circles rather than adding a second pair.
        assertEquals(15, map.getChildCount());
        assertEquals("Circle of 400 m", map.getChildAt(13).getContentDescription());
        assertEquals("Circle of 10 m", small.get(1).getContentDescription());
        // The second fix has a greater latitude and so lies further north, which should place its
        // circle higher on screen, at a smaller top.
        assertTrue(small.get(1).getTop() < small.get(0).getTop());
    }
}
