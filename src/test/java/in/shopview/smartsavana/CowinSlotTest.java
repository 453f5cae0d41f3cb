/*
 * Drives the vaccination-slot screen under Robolectric against a shared fake backend, covering
 * searches by district and date, search by pincode, the book button, and the empty cases. Each
 * test starts from the state opened() leaves: the backend reset, the screen reached from the home
 * screen, and the no-centre alert from its first automatic search dismissed. Helpers steer the
 * screen. pickDate and district start new searches. rows waits for the adapter to reach a count
 * and lays the list out so its row views exist. text reads one label of a row.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.alert;
import static in.shopview.smartsavana.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.cowin.CowinSlotList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Vaccination slots: CoWIN's sessions by district and date, or by pincode, and booking. */
@RunWith(RobolectricTestRunner.class)
public class CowinSlotTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set anew by opened() before every test; each helper looks its views up through it.
     */
    private CowinSlotList screen;

    /** Asha Rao opens the slots; it first searches Faridabad today, which has no sessions. */
    @Before
    public void opened() {
        // Resetting before the screen opens makes its first search see the seeded data, not
        // whatever an earlier test changed.
        Backend.reset();
        screen = Screens.fromHome("9876500001", "Covid Vaccine Slots", CowinSlotList.class);
        // (a search of the test before may still answer late: wait for this one's)
        assertTrue(Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No Center Available in Faridabad".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // Dismissing and then resetting the shadow's record means later alert lookups see only
        // dialogs raised during the test itself.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
    }

    /** Picks a day in the date picker, which searches the district shown. */
    private void pickDate(int year, int month, int day) {
        // Clicking the date label opens a DatePickerDialog, which ShadowDialog hands back as the
        // latest dialog.
        screen.findViewById(R.id.dateseletedstart).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so a month argument of 2 selects the third month of
        // the year.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date picker's confirmation has already run, so clearing the shadow's record here
        // keeps the picker from being mistaken for a search alert.
        ShadowAlertDialog.reset(); // the picker is an AlertDialog too
        // Idling the main looper runs the search posted by the date selection, so callers see its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a district; the spinner tells its listener at its next layout. */
    private void district(int position) {
        ((Spinner) screen.findViewById(R.id.spinnedistType)).setSelection(position);
    }

    /** The list's rows once it holds count of them, laid out. */
    private RecyclerView rows(int count) {
        RecyclerView list = screen.findViewById(R.id.recycler_viewcowin);
        // The result of idleUntil is ignored here; if the count never arrives, the assertEquals
        // below fails and carries the shown rows as its message.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == count);
        // Without a measure and layout pass, the RecyclerView binds no children, and getChildAt
        // would have nothing to return.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        StringBuilder shown = new StringBuilder();
        // Builds a "centre / date; " listing of every bound row, so a count mismatch reports what
        // was actually on screen.
        for (int i = 0; i < list.getChildCount(); i++) shown.append(text(list.getChildAt(i), R.id.centername)).append(" / ").append(text(list.getChildAt(i), R.id.date)).append("; ");
        assertEquals(shown.toString(), count, list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Reads one label inside a row; the cast assumes the id names a TextView in that row's layout.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void findsSlotsByDistrictAndDate() {
        pickDate(2027, 2, 15);
        // With the zero-based month 2, the label shows the picked day as day-month-year, separated
        // by dashes.
        assertEquals("15-03-2027", ((TextView) screen.findViewById(R.id.dateseletedstart)).getText().toString());
        View row = rows(2).getChildAt(0);
        assertEquals("Sector 16 Civil Dispensary", text(row, R.id.centername));
        assertEquals("Sector 16, Faridabad", text(row, R.id.centeraddress));
        assertEquals("COVISHIELD", text(row, R.id.vaccinname));
        assertEquals("15-03-2027\n Min Age 18", text(row, R.id.date));
        assertEquals("Available 25", text(row, R.id.avaliablecapacity));
        assertEquals(4, ((Spinner) row.findViewById(R.id.slotslist)).getAdapter().getCount());

        district(1); // Gurugram, same day
        RecyclerView list = screen.findViewById(R.id.recycler_viewcowin);
        // A district change answers asynchronously, and both districts can have rows. Each poll
        // therefore lays the list out again and checks the first centre's name rather than a row
        // count.
        assertTrue(Backend.idleUntil(() -> {
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0 && text(list.getChildAt(0), R.id.centername).equals("Sector 31 Polyclinic");
        }));
    }

    @Test
    public void findsSlotsByPincode() {
        pickDate(2027, 2, 16);
        rows(1);
        type(screen, R.id.pincodeedit, "121002"); // a centre with no session that day
        screen.findViewById(R.id.searchPincode).performClick();
        // A pincode with no session that day raises an alert without a district name, unlike the
        // district search's message.
        assertEquals("No Center Available", alert());
        type(screen, R.id.pincodeedit, "121001");
        screen.findViewById(R.id.searchPincode).performClick();
        View row = rows(1).getChildAt(0);
        assertEquals("Badkhal Community Centre", text(row, R.id.centername));
        assertEquals("16-03-2027\n Min Age 18", text(row, R.id.date));
        assertEquals("Available 30", text(row, R.id.avaliablecapacity));
    }

    @Test
    public void bookNowOpensTheBookingPageOrSaysNoSlots() {
        pickDate(2027, 2, 15);
        RecyclerView list = rows(2);
        list.getChildAt(1).findViewById(R.id.booknow).performClick(); // capacity 0
        assertEquals("Slots not Available.", ShadowToast.getTextOfLatestToast());
        // A zero-capacity row only shows a toast, so Screens.started() finds no activity and
        // yields null.
        assertNull(Screens.started());

        list.getChildAt(0).findViewById(R.id.booknow).performClick();
        Intent booking = Screens.started();
        // A row with capacity opens the in-app web view and passes the booking page to it in the
        // "url" extra.
        assertEquals(WebViewSSActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("https://selfregistration.cowin.gov.in/", booking.getStringExtra("url"));
    }

    @Test
    public void anEmptyPincodeIsAskedFor() {
        // With nothing typed, the search is refused before any request is made: a toast appears
        // and the field shows an error mark.
        screen.findViewById(R.id.searchPincode).performClick();
        assertEquals("Enter Pincode", ShadowToast.getTextOfLatestToast());
        assertEquals("!", String.valueOf(((EditText) screen.findViewById(R.id.pincodeedit)).getError()));
    }

    @Test
    public void aDistrictWithNoSessionsSaysSo() {
        pickDate(2027, 2, 15);
        rows(2);
        district(2); // Delhi
        assertEquals("No Center Available in South Delhi", alert());
        // An empty district result also clears the two earlier rows, so no stale centres stay
        // listed.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_viewcowin)).getAdapter().getItemCount());
    }
}
