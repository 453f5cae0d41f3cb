/*
 * Robolectric tests drive a resident's helper list, a helper's profile, the attendance calendar,
 * the health meter and a guard's check-in through the real activities. They check both the
 * rendered views and the JSON rows that Backend.state() holds afterwards. Every test starts from
 * signedIn, so a test that needs another resident or a guard overwrites those preferences after it
 * has run. The private helpers look rows up by key, wait for lists and dialogs to settle, and
 * click, confirm or swipe, so each test reads as a sequence of user steps. Asynchronous screen
 * work is always awaited by polling a condition with Backend.idleUntil.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.follow;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.helper.AppointHelperActivity;
import in.shopview.smartsavana.helper.HelperAttendanceDetailsScreen;
import in.shopview.smartsavana.helper.HelperHealthScreen;
import in.shopview.smartsavana.helper.HelperProfileScreen;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Domestic helpers: Asha Rao (resident 201) has Sunita (HC-1501, a day off a week) and Raju (HC-1502, inside today). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class HelpersTest {

    /**
     * Two-digit day, short month and four-digit year joined by hyphens. Locale.ENGLISH fixes the
     * month abbreviations regardless of the machine locale, so the expected strings match stored
     * dates and shown text.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    /**
     * The Robolectric application context, which the activities also use, so preferences written
     * through it are the ones the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // Reset runs before any preference is written, so each test's sign-in data is applied on
        // top of a freshly reset backend.
        Backend.reset();
        // The stored user JSON carries only customer_id, so any screen reading other user fields
        // finds them absent.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
    }

    /**
     * Scans one top-level array of the backend state and keeps objects whose key equals value.
     * optString turns a missing key into an empty string, so such rows never match a non-empty
     * value. The table must exist, since a missing one makes rows null and length() then throws.
     */
    private static List<JSONObject> rows(String table, String key, String value) {
        JSONArray rows = Backend.state().optJSONArray(table);
        return IntStream.range(0, rows.length()).mapToObj(rows::optJSONObject)
                .filter(r -> r.optString(key).equals(value)).collect(Collectors.toList());
    }

    /**
     * Returns the first appointment linking this helper to this resident, or null when none is
     * left; the delete test relies on that null.
     */
    private static JSONObject appointment(String helperId, String residentId) {
        return rows("helper_appointments", "helper_id", helperId).stream()
                .filter(a -> a.optString("resident_id").equals(residentId)).findFirst().orElse(null);
    }

    /**
     * Counts a helper's entry rows for one day by formatting the day with DAY. equalsIgnoreCase
     * lets a stored date that differs only in letter case still count.
     */
    private static long entriesOn(String helperId, LocalDate day) {
        return rows("helper_entries", "helper_id", helperId).stream()
                .filter(e -> e.optString("date").equalsIgnoreCase(day.format(DAY))).count();
    }

    /**
     * Waits until both the adapter count and the attached child count reach count, because the
     * adapter can report items before layout has attached their views. The assertion afterwards
     * makes a wait that gave up fail here with the counts shown.
     */
    private static RecyclerView list(Activity screen, int id, int count) {
        RecyclerView list = screen.findViewById(id);
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        // The tall screen qualifier on the class keeps every row laid out, so getChildAt(i) is the
        // row at adapter position i.
        assertEquals(count, list.getChildCount());
        return list;
    }

    private static String text(View view, int id) {
        // Casts the found view to TextView, so an id of some other view type fails with
        // ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static AppointHelperActivity helpers() {
        // Opens the helper list with no extras, so no custom title or notification id reaches it.
        return open(AppointHelperActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppointHelperActivity.class));
    }

    /** Raju's profile, opened from his row as the list opens it. */
    private static HelperProfileScreen rajusProfile() {
        // Row 1 is the helper the class comment describes as inside today; the click goes to the
        // card view because that is where the row's click listener sits.
        list(helpers(), R.id.recyclerViewHelper, 2).getChildAt(1).findViewById(R.id.helpercardmain).performClick();
        HelperProfileScreen profile = follow(HelperProfileScreen.class);
        // The profile loads its data asynchronously, so the test waits for the name before
        // anything on the screen is read.
        Backend.idleUntil(() -> text(profile.getWindow().getDecorView(), R.id.helpername).equals("Raju Yadav"));
        return profile;
    }

    /** Waits for the answer the latest progress dialog waits for. */
    private static void answered() {
        // Only the most recent dialog is checked, so this must be called while the progress dialog
        // is still the latest one shown.
        Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks view and says yes to the confirmation it asks; returns the confirmation. */
    private static Dialog confirm(View view) {
        view.performClick();
        // Taken right after the click, so this is the confirmation that click opened, not an
        // earlier alert.
        Dialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        confirmation.findViewById(R.id.yes).performClick();
        return confirmation;
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are the same instant; the event carries a single pointer at y =
        // 20 with no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
    }

    @Test
    public void residentSeesHelpersWithAttendanceAndWhoIsInside() throws Exception {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Posts a notification under id 1507 so the screen can be shown to cancel it when it is
        // opened with notificationid "1507".
        notifications.notify(1507, new NotificationCompat.Builder(context, "in.shopview.smartsavana.ANDROID")
                .setSmallIcon(R.drawable.smartlogo).setContentTitle("Raju is at the gate").build());
        AppointHelperActivity screen = open(AppointHelperActivity.class, new Intent(context, AppointHelperActivity.class)
                .putExtra("title", "My Helper").putExtra("notificationid", "1507"));
        // Zero active notifications proves the list screen cancelled the one named by the extra.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("My Helper", text(screen.getWindow().getDecorView(), R.id.titleView));

        RecyclerView rows = list(screen, R.id.recyclerViewHelper, 2);
        View sunita = rows.getChildAt(0);
        View raju = rows.getChildAt(1);
        assertEquals("Sunita Devi", text(sunita, R.id.helpername));
        assertEquals(View.GONE, sunita.findViewById(R.id.status).getVisibility());
        assertEquals(View.VISIBLE, raju.findViewById(R.id.status).getVisibility());
        assertEquals("Inside", text(raju, R.id.status));
        // The helper is present every day so far this month, so both present days and total days
        // equal today's day of month; on the 9th, for example, the row shows 9 and /9.
        String days = String.valueOf(LocalDate.now().getDayOfMonth());
        assertEquals(days, text(raju, R.id.totalpresent));
        assertEquals("/" + days, text(raju, R.id.totalattendance));

        // Raju's card swipes aside to show the row's actions: a note for the guard
        View card = raju.findViewById(R.id.helpercardmain);
        // The gesture is a press 20 px inside the right edge, a short move to start the drag, a
        // move to one third of the width, and a release there.
        int width = raju.getWidth();
        touch(raju, MotionEvent.ACTION_DOWN, width - 20);
        touch(raju, MotionEvent.ACTION_MOVE, width - 100);
        touch(raju, MotionEvent.ACTION_MOVE, width / 3f);
        touch(raju, MotionEvent.ACTION_UP, width / 3f);
        int actions = ((View) raju.findViewById(R.id.writenote).getParent()).getWidth();
        // After release the card must rest shifted left by exactly the width of the actions
        // container, within half a pixel.
        assertEquals(-actions, card.getTranslationX(), 0.5);
        raju.findViewById(R.id.writenote).performClick();
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) note.findViewById(R.id.writenoteedit)).setText("Wash the car on Sunday");
        note.findViewById(R.id.closesubmit).performClick();
        // The toast signals that the backend call finished; only after it is the remark read from
        // the appointment row.
        Backend.idleUntil(() -> "Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wash the car on Sunday", appointment("1502", "201").getString("remark_note"));
    }

    @Test
    public void profileShowsFlatsWeekAndSettingsAndTakesAReview() throws Exception {
        HelperProfileScreen profile = rajusProfile();
        View screen = profile.getWindow().getDecorView();
        // Combines the card number and validity date from the helper record into one line.
        assertEquals("Card No.HC-1502 Valid till 30-Jun-2029", text(screen, R.id.helpervalidity));
        RecyclerView flats = list(profile, R.id.recyclerviewflat, 2);
        assertEquals("Orchid 101", text(flats.getChildAt(0), R.id.flatname));
        assertEquals("Orchid G-2", text(flats.getChildAt(1), R.id.flatname));
        // the week: Raju came today
        int[] week = {R.id.mondayatten, R.id.tuesdayatten, R.id.wednesayatten, R.id.thrusdayatten, R.id.fridayatten,
                R.id.saturdayatten, R.id.sundayatten};
        // getValue() runs from Monday = 1 to Sunday = 7, so subtracting 1 indexes the week array;
        // on a Wednesday, 3 − 1 = 2 selects wednesayatten.
        Chip today = profile.findViewById(week[LocalDate.now().getDayOfWeek().getValue() - 1]);
        int green = context.getColor(R.color.colorGreennew);
        // The chip colour is set after attendance loads, so the test waits for green before
        // asserting it.
        Backend.idleUntil(() -> today.getChipBackgroundColor().getDefaultColor() == green);
        assertEquals(green, today.getChipBackgroundColor().getDefaultColor());

        // Asha is told of Raju and lets him in; she stops both
        assertTrue(((SwitchCompat) profile.findViewById(R.id.notificationonoff)).isChecked());
        // A single click on this view is enough to set both allow_status and notify_status to "0"
        // on the appointment row.
        profile.findViewById(R.id.notificationonallow).performClick();
        Backend.idleUntil(() -> appointment("1502", "201").optString("allow_status").equals("0"));
        assertEquals("0", appointment("1502", "201").getString("notify_status"));

        profile.findViewById(R.id.callhelper).performClick();
        // started() returns the intent the profile launched; the call button dials rather than
        // calls, so no permission is involved.
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876515002", dial.getDataString());

        profile.findViewById(R.id.writereview).performClick();
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the review dialog shows a progress dialog; the fields are filled only after it
        // closes, so loaded data cannot overwrite them.
        answered();
        ((RatingBar) review.findViewById(R.id.rattbar)).setRating(5);
        ((TextView) review.findViewById(R.id.reviewrite)).setText("Always on time");
        review.findViewById(R.id.submit).performClick();
        Backend.idleUntil(() -> !rows("helper_reviews", "resident_id", "201").isEmpty());
        // The rating is stored as the float text of the RatingBar value, hence "5.0" for five
        // stars.
        assertEquals("5.0", rows("helper_reviews", "resident_id", "201").get(0).getString("rating"));
        assertEquals("Always on time", rows("helper_reviews", "resident_id", "201").get(0).getString("review"));

        confirm(profile.findViewById(R.id.deletehelper));
        // Deleting the helper sends the user back to the list screen and finishes the profile.
        Screens.awaitStarted(AppointHelperActivity.class);
        assertTrue(profile.isFinishing());
        assertNull(appointment("1502", "201"));
    }

    @Test
    public void calendarMovesBetweenMonthsAndMarksADayAbsent() throws Exception {
        rajusProfile().findViewById(R.id.openattendance).performClick();
        HelperAttendanceDetailsScreen calendar = follow(HelperAttendanceDetailsScreen.class);
        View screen = calendar.getWindow().getDecorView();
        LocalDate now = LocalDate.now();
        // The calendar opens on the current month, whose total equals today's day of month.
        Backend.idleUntil(() -> text(screen, R.id.totalattendance).equals("/" + now.getDayOfMonth()));
        assertEquals(now.format(DAY) + " \n Present", text(screen, R.id.details));

        calendar.findViewById(R.id.nextmonth).performClick();
        // The next month has no days yet, so its total is /0.
        Backend.idleUntil(() -> text(screen, R.id.totalattendance).equals("/0"));
        calendar.findViewById(R.id.prevmonth).performClick();
        Backend.idleUntil(() -> text(screen, R.id.totalattendance).equals("/" + now.getDayOfMonth()));
        calendar.findViewById(R.id.prevmonth).performClick();
        // Two prevmonth clicks from the next month land on the previous month; the 15th exists in
        // every month, so withDayOfMonth(15) cannot fail.
        LocalDate day = now.minusMonths(1).withDayOfMonth(15);
        assertEquals(day.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)), text(screen, R.id.monthYear));
        // A past month counts all its days, so the total is its full length, for example /30 for a
        // 30-day month.
        Backend.idleUntil(() -> text(screen, R.id.totalattendance).equals("/" + day.lengthOfMonth()));

        // pick the 15th: the grid starts on Sunday, padded up to the 1st
        int first = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        RecyclerView days = calendar.findViewById(R.id.daysRecyclerView);
        // getValue() % 7 turns Sunday into 0, giving the number of padding cells before the 1st.
        // If the 1st is a Wednesday, 3 % 7 = 3 cells of padding, so the 15th sits at position 3 +
        // 14 = 17.
        days.findViewHolderForAdapterPosition(first + 14).itemView.performClick();
        Backend.idleUntil(() -> text(screen, R.id.details).startsWith(day.format(DAY)));
        assertEquals(day.format(DAY) + " \n Present", text(screen, R.id.details));
        // The previous month's 15th holds exactly one entry, which the detail list must show as
        // one row.
        RecyclerView entries = list(calendar, R.id.daysRecyclerViewdetails, 1);
        assertEquals("07:30 AM : Entered", text(entries.getChildAt(0), R.id.gateintimeview));
        assertEquals("Normal", text(entries.getChildAt(0), R.id.tempratureview));

        assertEquals(View.VISIBLE, calendar.findViewById(R.id.markasabsent).getVisibility());
        confirm(calendar.findViewById(R.id.markasabsent));
        Backend.idleUntil(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        // Marking the day absent removes the helper's entry rows for that day from the backend.
        assertEquals(0, entriesOn("1502", day));
    }

    @Test
    public void healthMeterListsTemperaturesByDay() {
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "202"); // Vikram has Sunita and Meena
        RecyclerView rows = list(helpers(), R.id.recyclerViewHelper, 2);
        // For resident 202 the first row is the helper who did not come today, so her newest
        // readings are from an earlier day.
        rows.getChildAt(0).findViewById(R.id.helpercardmain).performClick();
        HelperProfileScreen profile = follow(HelperProfileScreen.class);
        Backend.idleUntil(() -> text(profile.getWindow().getDecorView(), R.id.helpername).equals("Sunita Devi"));
        profile.findViewById(R.id.openmeter).performClick();
        HelperHealthScreen meter = follow(HelperHealthScreen.class);

        RecyclerView byDay = meter.findViewById(R.id.recyclerviewtemp);
        // Rows appear only after the readings load, so the test waits for at least one child.
        Backend.idleUntil(() -> byDay.getChildCount() > 0);
        View latest = byDay.getChildAt(0); // yesterday: Sunita did not come today
        assertEquals(LocalDate.now().minusDays(1).format(DAY), text(latest, R.id.entrydatetxtv));
        RecyclerView taken = latest.findViewById(R.id.helperinnerrecycler);
        // Each day row fills its own inner list, which is awaited separately from the outer one.
        Backend.idleUntil(() -> taken.getChildCount() > 0);
        assertEquals("08:10 AM: Entry ", text(taken.getChildAt(0), R.id.timeenterytop));
        assertEquals("Normal", text(taken.getChildAt(0), R.id.tempratureamtop));
    }

    @Test
    public void guardChecksAHelperInWithATemperature() throws Exception {
        // Signing in with the guard's number and picking the option from home opens the same list
        // in the guard's mode, which shows all three helpers.
        RecyclerView rows = list(Screens.fromHome("9876500019", "Appoint Helper", AppointHelperActivity.class), R.id.recyclerViewHelper, 3);
        View sunita = rows.getChildAt(0);
        assertEquals("Sunita Devi", text(sunita, R.id.vName));
        assertEquals("ID HC-1501", text(sunita, R.id.addressVisiting));
        // The last check-in time shown is yesterday's entry, formatted with DAY and a 12-hour
        // time.
        assertEquals("In at: " + LocalDate.now().minusDays(1).format(DAY) + " 08:10 AM", text(sunita, R.id.time));

        sunita.findViewById(R.id.checkIn).performClick();
        AlertDialog checkIn = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the high-temperature option before OK is what makes the stored entry read
        // "High".
        checkIn.findViewById(R.id.hightemp).performClick();
        checkIn.findViewById(R.id.ok).performClick();
        Backend.idleUntil(() -> "Checked In Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // Entries are found by the signed-in guard's id, so the new row is attributed to that
        // guard.
        JSONObject entry = rows("helper_entries", "guard_id", "1904").get(0); // Gopal Singh
        assertEquals("1501", entry.getString("helper_id"));
        assertEquals("High", entry.getString("temperature"));

        // Asha's list now shows Sunita inside
        GlobalMethods.saveValueInSharedPreferences(context, "guard_id", "");
        // With resident 201 restored, the list returns to that resident's two helpers, and the
        // visible status on the first row shows the guard's check-in reached the resident's view.
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
        assertEquals(View.VISIBLE, list(helpers(), R.id.recyclerViewHelper, 2).getChildAt(0).findViewById(R.id.status).getVisibility());
    }

    @Test
    public void reviewWithoutARatingIsRefused() {
        HelperProfileScreen profile = rajusProfile();
        profile.findViewById(R.id.writereview).performClick();
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        answered();
        ((TextView) review.findViewById(R.id.reviewrite)).setText("Good");
        review.findViewById(R.id.submit).performClick();
        // A refused submit opens a new alert, so the wait ends once the latest alert is no longer
        // the review dialog; Screens.alert then reads that alert's message.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != review);
        assertEquals("Give Raju Yadav a rating of 1 to 5 stars.", Screens.alert());
        // No review row exists, so the refusal happened before anything was sent.
        assertTrue(rows("helper_reviews", "resident_id", "201").isEmpty());
    }

    @Test
    public void markingAbsentADayWithNoEntryIsRefused() {
        rajusProfile().findViewById(R.id.openattendance).performClick();
        HelperAttendanceDetailsScreen calendar = follow(HelperAttendanceDetailsScreen.class);
        View screen = calendar.getWindow().getDecorView();
        // Waits until today's details load as Present, so the first mark-absent acts on a day that
        // has an entry.
        Backend.idleUntil(() -> text(screen, R.id.details).endsWith("Present"));
        confirm(calendar.findViewById(R.id.markasabsent)); // today, once: the entry goes
        // The first confirmation removes today's entry; the second one below then has nothing to
        // remove.
        Backend.idleUntil(() -> entriesOn("1502", LocalDate.now()) == 0);
        Dialog again = confirm(calendar.findViewById(R.id.markasabsent)); // and again: no entry left
        // The refusal arrives as a new alert that replaces the confirmation as the latest one.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != again);
        assertEquals("No entry of Raju Yadav on " + LocalDate.now().format(DAY) + " to mark absent.", Screens.alert());
    }
}
