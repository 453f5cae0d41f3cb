/*
 * Robolectric tests covering family members, the member directory, the estate manager's member
 * tools and join requests, run against the in-process Backend and checked both on screen and in
 * Backend.state(). Each test resets the backend. signedInAs then writes the preferences of a
 * resident session, while Screens.fromHome and Screens.signIn sign in by mobile number. A list is
 * read only after its adapter reaches the wanted count and it is laid out at 1080 by 1920, because
 * RecyclerView creates row holders only during layout. Dialogs are found by a view id they
 * contain. Rows fetched with row are kept and polled after actions, which relies on the backend
 * changing those same objects.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.follow;
import static in.shopview.smartsavana.Screens.open;
import static in.shopview.smartsavana.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import in.shopview.smartsavana.activities.FamilyMembers;
import in.shopview.smartsavana.activities.MemberListForEM;
import in.shopview.smartsavana.activities.MemberListScreeen;
import in.shopview.smartsavana.activities.MemberRequestApproval;
import in.shopview.smartsavana.activities.SocietyList;
import in.shopview.smartsavana.chat.ChatActivity;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Family, members and join requests in Savana Heights (society 1): Asha Rao (customer 101,
 * resident 201, Orchid 101) and the estate manager Rohan Mehta (104, resident 204, Orchid G-2),
 * whose family is Priya (who has the app) and Kabir.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    /**
     * Application context used for the preference reads and writes of the session helpers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        // Only the backend is reset here, because tests sign in as different users.
        Backend.reset();
    }

    /** Signed in as sign-in leaves it, in society 1. */
    private void signedInAs(String customerId, String residentId) {
        // The User JSON holds only customer_id, which is enough for these screens.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"" + customerId + "\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", residentId);
        // The tower set here decides which tower's members the directory shows before any filter,
        // which is why the resident directory test first sees only the two Orchid members.
        GlobalMethods.saveValueInSharedPreferences(context, "resident_tower", "Orchid");
    }

    private static void layout(View view) {
        // Exact measure specs force this size whatever the layout params say, so every row that
        // fits in 1920 pixels gets a bound holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The rows of a list, laid out, once it holds count of them. */
    private static List<View> rows(RecyclerView list, int count) {
        // The assert that follows reports the real count when the wait gives up.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Holders are looked up by adapter position, so the returned views follow adapter
            // order.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The names a member list shows, once they are these. */
    private static void showsMembers(Activity screen, String... names) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<String> shown = new ArrayList<>();
        // The layout and the read happen inside the polled condition, because the list can change
        // between polls.
        Backend.idleUntil(() -> {
            layout(list);
            shown.clear();
            // The loop also stops at the first position without a holder, so only rows that were
            // laid out are read.
            for (int i = 0; i < list.getAdapter().getItemCount() && list.findViewHolderForAdapterPosition(i) != null; i++) {
                shown.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.member_name));
            }
            return shown.equals(List.of(names));
        });
        // When the wait times out, this reports the last names seen.
        assertEquals(List.of(names), shown);
    }

    /** The newest dialog showing that holds the view id. */
    private static Dialog dialogWith(int id) {
        // Called with an always-true condition before the shown dialogs are read.
        Backend.idleUntil(() -> true);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog to the oldest and skips dismissed ones, so an earlier form
        // with the same id that is still in the list is not returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                // Laid out so that lists inside the dialog bind their rows before the caller reads
                // them.
                layout(shown.get(i).getWindow().getDecorView());
                return shown.get(i);
            }
        }
        // The failure message names the view id's resource entry name.
        throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    private static JSONObject row(String table, String key, String value) throws Exception {
        // getJSONArray throws when the table is absent; a present table with no match returns
        // null.
        JSONArray rows = Backend.state().getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static void familyForm(String name, String mobile, String relation) {
        // Fills the name, mobile and relation fields of the family form that is currently showing.
        Dialog form = dialogWith(R.id.fmname);
        enter(form.findViewById(R.id.fmname), name);
        enter(form.findViewById(R.id.fmmobile), mobile);
        enter(form.findViewById(R.id.fmrelation), relation);
    }

    private static void enter(View view, String text) {
        ((TextView) view).setText(text);
    }

    @Test
    public void familyMembersAreAddedEditedHiddenAndRemoved() throws Exception {
        // Customer 104 (resident 204) starts with two family members.
        signedInAs("104", "204");
        FamilyMembers family = open(FamilyMembers.class);
        RecyclerView list = family.findViewById(R.id.recyclerViewFamily);
        assertEquals("Priya Mehta", text(rows(list, 2).get(0), R.id.fmembername));

        family.findViewById(R.id.addfamilybutton).performClick();
        familyForm("Meera Mehta", "9876508003", "Mother");
        // The dialog is looked up again before each click, so the form showing at that moment is
        // used.
        dialogWith(R.id.fmname).findViewById(R.id.membervisibility).performClick();
        dialogWith(R.id.fmname).findViewById(R.id.ok).performClick();
        // The added member is appended as the third row.
        assertEquals("Mother", text(rows(list, 3).get(2), R.id.fmemberrelation));
        // The member is found by mobile number. The later checks read this same object, so they
        // depend on the backend editing it in place.
        JSONObject meera = row("family", "family_mobile", "9876508003");
        assertEquals("1", meera.getString("family_visibility"));

        rows(list, 3).get(2).findViewById(R.id.editmember).performClick();
        enter(dialogWith(R.id.fmname).findViewById(R.id.fmname), "Meera R. Mehta");
        dialogWith(R.id.fmname).findViewById(R.id.ok).performClick();
        // Waits for the save toast before reading the list.
        Backend.idleUntil(() -> "Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Meera R. Mehta", text(rows(list, 3).get(2), R.id.fmembername));
        // Editing the name with the visibility box left untouched must keep the stored value 1.
        assertEquals("1", meera.getString("family_visibility")); // kept: the box was not touched

        rows(list, 3).get(2).findViewById(R.id.fmembervisibility).performClick();
        Backend.idleUntil(() -> "Visibility Off".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", meera.optString("family_visibility"));

        rows(list, 3).get(2).findViewById(R.id.fmemberdelete).performClick();
        // The delete goes ahead only after yes in the confirmation dialog.
        dialogWith(R.id.yes).findViewById(R.id.yes).performClick();
        Backend.idleUntil(() -> Backend.state().optJSONArray("family").length() == 2);
        assertNull(row("family", "family_mobile", "9876508003"));
        assertEquals(2, rows(list, 2).size());
    }

    @Test
    public void aHiddenFamilyMemberStaysHiddenWhenTheRowIsShownAgain() throws Exception {
        signedInAs("104", "204");
        FamilyMembers family = open(FamilyMembers.class);
        RecyclerView list = family.findViewById(R.id.recyclerViewFamily);
        // The first row holds a member shown as visible, with the switch checked.
        SwitchMaterial visible = rows(list, 2).get(0).findViewById(R.id.fmembervisibility); // Priya, shown
        assertTrue(visible.isChecked());
        visible.performClick();
        Backend.idleUntil(() -> "Visibility Off".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", row("family", "family_mobile", "9876508001").getString("family_visibility"));

        // Waits until the screen's own fmemberlist has reloaded with the first member hidden, so
        // the rebind below reads the new data.
        Backend.idleUntil(() -> family.fmemberlist.size() == 2 && family.fmemberlist.get(0).getFmemberVisibility().equals("0"));
        // notifyDataSetChanged rebinds the rows, as scrolling away and back would; the switch must
        // come back unchecked.
        list.getAdapter().notifyDataSetChanged(); // scrolled away and back
        assertFalse(((SwitchMaterial) rows(list, 2).get(0).findViewById(R.id.fmembervisibility)).isChecked());
    }

    @Test
    public void aFamilyMobileUnderTenDigitsIsRefused() throws Exception {
        signedInAs("101", "201");
        FamilyMembers family = open(FamilyMembers.class);
        family.findViewById(R.id.addfamilybutton).performClick();
        // The mobile number has only five digits.
        familyForm("Dev Rao", "98765", "Brother");
        dialogWith(R.id.fmname).findViewById(R.id.ok).performClick();
        assertEquals("Enter Number", ShadowToast.getTextOfLatestToast());
        // The form stays open after the refusal, and no row is stored.
        assertTrue(dialogWith(R.id.fmname).isShowing());
        assertNull(row("family", "family_name", "Dev Rao"));
    }

    @Test
    public void anEmptyFamilyShowsNoMember() {
        signedInAs("101", "201");
        FamilyMembers family = open(FamilyMembers.class);
        // Customer 101 has no family, so the empty-state view replaces the list.
        Backend.idleUntil(() -> family.findViewById(R.id.nomemberf).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, family.findViewById(R.id.nomemberf).getVisibility());
        assertEquals(View.GONE, family.findViewById(R.id.recyclerViewFamily).getVisibility());
        // The saved list answer kept in preferences carries the server's not-found message.
        assertTrue(GlobalMethods.getFromSharedPreferences(family, "familylistsaved").contains("Record Not Found"));
    }

    @Test
    public void membersAreSearchedByRoleAndFiltered() {
        signedInAs("101", "201");
        MemberListScreeen members = open(MemberListScreeen.class);
        showsMembers(members, "Asha Rao", "Rohan Mehta"); // Asha's tower, Orchid
        // A lower-case query still finds the matching member.
        type(members, R.id.searchmemberAuto, "rohan");
        members.findViewById(R.id.buttonsearch).performClick();
        showsMembers(members, "Rohan Mehta");
        members.findViewById(R.id.buttonsearchclear).performClick();
        showsMembers(members, "Asha Rao", "Rohan Mehta");
        members.findViewById(R.id.emchip).performClick();
        showsMembers(members, "Rohan Mehta");
        members.findViewById(R.id.allchipp).performClick();
        showsMembers(members, "Asha Rao", "Rohan Mehta");
        // The two chips are clicked back to back, before the role's answer arrives; the later
        // choice, all members, must win.
        members.findViewById(R.id.emchip).performClick();
        members.findViewById(R.id.allchipp).performClick(); // before the role's list came
        showsMembers(members, "Asha Rao", "Rohan Mehta");

        // a profession: Engineer
        members.findViewById(R.id.filterIcon).performClick();
        Dialog filter = dialogWith(R.id.apply);
        RecyclerView professions = filter.findViewById(R.id.recyclerView);
        // Three profession tags are listed in the order Architect, Doctor, Engineer, so index 2 is
        // Engineer.
        List<View> chips = rows(professions, 3); // Architect, Doctor, Engineer
        assertEquals("Engineer", text(chips.get(2), R.id.tag_name));
        chips.get(2).performClick();
        filter.findViewById(R.id.apply).performClick();
        showsMembers(members, "Rohan Mehta");

        // a tower: Palms
        members.findViewById(R.id.filterIcon).performClick();
        filter = dialogWith(R.id.apply);
        Spinner towers = filter.findViewById(R.id.spineerSelectTower);
        // The tower list loads after the members, so the wait is for more than the single initial
        // entry.
        assertTrue(Backend.idleUntil(() -> towers.getAdapter().getCount() > 1)); // the towers come after the members
        towers.setSelection(1);
        // Laying out the dialog and letting queued work run lets the spinner deliver its selection
        // before apply is pressed.
        layout(filter.getWindow().getDecorView());
        Backend.idleUntil(() -> true);
        filter.findViewById(R.id.apply).performClick();
        // Only one member lives in the Palms tower.
        showsMembers(members, "Vikram Shah");
    }

    @Test
    public void clearingFiltersAfterPickingATowerShowsEveryMemberAgain() {
        signedInAs("101", "201");
        MemberListScreeen members = open(MemberListScreeen.class);
        showsMembers(members, "Asha Rao", "Rohan Mehta");
        members.findViewById(R.id.filterIcon).performClick();
        Dialog filter = dialogWith(R.id.apply);
        Spinner towers = filter.findViewById(R.id.spineerSelectTower);
        assertTrue(Backend.idleUntil(() -> towers.getAdapter().getCount() > 1)); // the towers come after the members
        towers.setSelection(1); // Palms
        layout(filter.getWindow().getDecorView());
        Backend.idleUntil(() -> true);
        // Clearing filters after a tower was picked must go back to the signed-in resident's own
        // tower, not keep Palms.
        filter.findViewById(R.id.clearFilters).performClick();
        showsMembers(members, "Asha Rao", "Rohan Mehta");
    }

    @Test
    public void aMembersFamilyCallsAndChats() {
        signedInAs("101", "201");
        MemberListScreeen members = open(MemberListScreeen.class);
        showsMembers(members, "Asha Rao", "Rohan Mehta");
        // Row 1 is resident 204's entry.
        View rohan = ((RecyclerView) members.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView;
        rohan.findViewById(R.id.chat).performClick();
        // Chat from the directory opens ChatActivity with the member's customer id, 104.
        assertEquals("104", awaitStarted(ChatActivity.class).getStringExtra("memberId"));

        rohan.findViewById(R.id.familylist).performClick();
        Dialog family = dialogWith(R.id.recycleViewmn);
        assertEquals("Rohan Mehta", text(family.findViewById(R.id.callmain), R.id.mainmembername));
        // The dialog lists the main member first and then the two family members.
        List<View> people = rows(family.findViewById(R.id.recycleViewmn), 3); // Rohan, Priya, Kabir
        assertEquals("Kabir Mehta", text(people.get(2), R.id.membernamemobile));
        // The last family member hides his number, so calling him starts nothing.
        people.get(2).findViewById(R.id.call).performClick(); // Kabir hides his number
        assertNull(Screens.started());
        people.get(1).findViewById(R.id.call).performClick();
        // The second row's call dials that member's number.
        assertEquals("tel:9876508001", Screens.started().getDataString());
        people.get(1).findViewById(R.id.chat).performClick();
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals("Priya Mehta", ((TextView) chat.findViewById(R.id.sellerName)).getText().toString());
    }

    @Test
    public void estateManagerMarksCovidAndRecordsPlasmaDonors() throws Exception {
        // Signs in by mobile number as the estate manager and opens the Member List tile from the
        // home screen.
        MemberListForEM members = Screens.fromHome("9876500004", "Member List", MemberListForEM.class);
        // The estate manager's list covers every tower, so three members show.
        showsMembers(members, "Asha Rao", "Rohan Mehta", "Vikram Shah"); // every tower
        RecyclerView list = members.findViewById(R.id.recyclerView);
        // Kept and polled below, so the checks depend on the backend updating this object in
        // place.
        JSONObject vikram = row("residents", "resident_id", "202");

        rows(list, 3).get(2).findViewById(R.id.positivebtn).performClick();
        Dialog positive = dialogWith(R.id.positionmeberedit);
        enter(positive.findViewById(R.id.positionmeberedit), "2");
        // The date picker is confirmed with its preset date, and the field then shows it as two
        // digits, two digits and four digits separated by dashes.
        positive.findViewById(R.id.dateseletedstart).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idleUntil(() -> text(positive.getWindow().getDecorView(), R.id.dateseletedstart).matches("\\d\\d-\\d\\d-\\d{4}"));
        positive.findViewById(R.id.oksubmit).performClick();
        // Two positive members recorded gives covid_flag 2, covid_person 2 and the report date.
        Backend.idleUntil(() -> vikram.optString("covid_flag").equals("2"));
        assertEquals("2", vikram.getString("covid_person"));
        assertTrue(vikram.getString("covid_report").matches("\\d\\d-\\d\\d-\\d{4}"));

        // A search with an empty query loads the list again, so the row carries the updated
        // counts.
        members.findViewById(R.id.buttonsearch).performClick(); // the list again
        rows(list, 3).get(2).findViewById(R.id.negativebtn).performClick();
        Dialog negative = dialogWith(R.id.numberofpositive);
        // The recovery dialog shows the positive count stored by the earlier step.
        assertEquals("Number of Positive Members: 2", text(negative.getWindow().getDecorView(), R.id.numberofpositive));
        enter(negative.findViewById(R.id.positionmeberedit), "2"); // both recovered
        negative.findViewById(R.id.oksubmit).performClick();
        Backend.idleUntil(() -> vikram.optString("covid_status").equals("2"));
        // Both members recovered gives covid_status 2, and covid_flag goes back to 0.
        assertEquals("0", vikram.getString("covid_flag"));

        members.findViewById(R.id.buttonsearch).performClick();
        rows(list, 3).get(2).findViewById(R.id.plasmadonnerbtn).performClick();
        Dialog donors = dialogWith(R.id.spinnerbloodg);
        enter(donors.findViewById(R.id.membername), "Vikram Shah");
        enter(donors.findViewById(R.id.memberage), "41");
        ((Spinner) donors.findViewById(R.id.spinnerbloodg)).setSelection(2); // B+
        // Laid out and idled so the spinner's selection is delivered before add and submit.
        layout(donors.getWindow().getDecorView());
        Backend.idleUntil(() -> true);
        donors.findViewById(R.id.addmore).performClick();
        donors.findViewById(R.id.oksubmit).performClick();
        Backend.idleUntil(() -> Backend.state().optJSONArray("plasma_donors").length() > 0);
        JSONObject donor = Backend.state().getJSONArray("plasma_donors").getJSONObject(0);
        assertEquals("202", donor.getString("resident_id"));
        assertEquals("B+", donor.getString("blood_group"));

        // Opening the donor dialog again lists the stored donor, with the name and age that were
        // entered.
        rows(list, 3).get(2).findViewById(R.id.plasmadonnerbtn).performClick();
        List<View> listed = rows(dialogWith(R.id.spinnerbloodg).findViewById(R.id.plasmadonerecyclerview), 1);
        assertEquals("Vikram Shah", text(listed.get(0), R.id.donorname));
        assertEquals("41", text(listed.get(0), R.id.donorage));
    }

    @Test
    public void aSearchWhileAnotherLoadsShowsTheLastOne() {
        MemberListForEM members = Screens.fromHome("9876500004", "Member List", MemberListForEM.class);
        showsMembers(members, "Asha Rao", "Rohan Mehta", "Vikram Shah");
        type(members, R.id.searchmemberAuto, "rohan");
        members.findViewById(R.id.buttonsearch).performClick();
        // A second query is sent before the first answer arrives.
        type(members, R.id.searchmemberAuto, "vikram"); // corrected before the first answer came
        members.findViewById(R.id.buttonsearch).performClick();
        // Captured after the second click, so it is the loading dialog of the last search.
        Dialog searching = ShadowDialog.getLatestDialog();
        // Only the last search's results may stay on screen, and its dialog must close.
        showsMembers(members, "Vikram Shah");
        assertFalse(searching.isShowing());
    }

    /** Neha Kapoor (customer 103, no society) asks to join Savana Heights, Orchid 305, as SocietyList sends it. */
    private void nehaAsksToJoin() {
        // Customer 103 has no society.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"103\"}");
        SocietyList join = open(SocietyList.class);
        Spinner towers = join.findViewById(R.id.searchable);
        Backend.idleUntil(() -> towers.getAdapter().getCount() > 1);
        // Index 2 of the tower spinner is Orchid.
        towers.setSelection(2); // Orchid
        type(join, R.id.flatnumber, "305");
        join.findViewById(R.id.memberRequest).performClick();
        // Sending the request signs the requester out, so the wait ends once the session is gone.
        Backend.idleUntil(() -> !GlobalMethods.isCustomerLoggedIn(context)); // sent: the app signs her out
    }

    /** The estate manager's pending requests, once they show. */
    private MemberRequestApproval requests() {
        MemberRequestApproval approval = Screens.fromHome("9876500004", "Member Requests", MemberRequestApproval.class);
        // Exactly one pending request is expected, showing the requester's name and tower with
        // flat number.
        View request = rows(approval.findViewById(R.id.recyclerViewreq), 1).get(0);
        assertEquals("Neha Kapoor", text(request, R.id.membername));
        assertEquals("Orchid 305", text(request, R.id.addressmember));
        return approval;
    }

    @Test
    public void anApprovedRequestMakesAResidentWhoseLoginHasTheSociety() throws Exception {
        nehaAsksToJoin();
        MemberRequestApproval approval = requests();
        rows(approval.findViewById(R.id.recyclerViewreq), 1).get(0).findViewById(R.id.requestapprove).performClick();
        // With its only request handled, the screen shows its empty-state view.
        Backend.idleUntil(() -> approval.findViewById(R.id.nomemberadded).getVisibility() == View.VISIBLE); // "Record Not Found"
        assertEquals("Successfully Approved", ShadowToast.getTextOfLatestToast());
        // Approval creates a resident row for customer 103 in the requested tower.
        assertEquals("Orchid", row("residents", "customer_id", "103").getString("resident_tower"));

        // A later sign-in by the requester's mobile number stores society 1 and its name, so an
        // approved resident's session carries the society.
        Screens.signIn("9876500003");
        assertEquals("1", GlobalMethods.getFromSharedPreferences(context, "societyid"));
        assertEquals("Savana Heights", GlobalMethods.getFromSharedPreferences(context, "societyName"));
    }

    @Test
    public void aDeniedRequestMakesNoResident() throws Exception {
        nehaAsksToJoin();
        MemberRequestApproval approval = requests();
        rows(approval.findViewById(R.id.recyclerViewreq), 1).get(0).findViewById(R.id.requestdeny).performClick();
        Backend.idleUntil(() -> approval.findViewById(R.id.nomemberadded).getVisibility() == View.VISIBLE);
        assertEquals("Successfully Deny", ShadowToast.getTextOfLatestToast());
        // Denial keeps the request row, marked denied, and creates no resident.
        assertEquals("denied", row("member_requests", "customer_id", "103").getString("status"));
        assertNull(row("residents", "customer_id", "103"));
    }
}
