/*
 * Robolectric tests sign in with a phone number through Screens.signIn, open MainActivity and
 * check what the home builds from the option lists the login stored in preferences. They cover the
 * grids, the slider, the unread count, where each option leads, the What's next pager, and the
 * feed and stores entry points reached through intent extras. Grid rows are read through
 * GalleryTest.row and rows, which take an expected item count. tap clicks a card and returns what
 * Screens.started() reports, which is null when the click started nothing. The backend is reset
 * before each test, and a test that changes its state does so before the home opens, so the screen
 * reads the change.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.GalleryTest.row;
import static in.shopview.smartsavana.GalleryTest.rows;
import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.SliderView;

import in.shopview.smartsavana.activities.AddVehicleList;
import in.shopview.smartsavana.activities.AddedGuestPass;
import in.shopview.smartsavana.activities.AddedVehicleForTagEM;
import in.shopview.smartsavana.activities.Booking;
import in.shopview.smartsavana.activities.ChatListScreen;
import in.shopview.smartsavana.activities.ComplaintHistory;
import in.shopview.smartsavana.activities.FamilyMembers;
import in.shopview.smartsavana.activities.GalleryofPhotos;
import in.shopview.smartsavana.activities.GuardOnDuty;
import in.shopview.smartsavana.activities.GuardRegistrationActivity;
import in.shopview.smartsavana.activities.GuestPassList;
import in.shopview.smartsavana.activities.ImpFormDownload;
import in.shopview.smartsavana.activities.ImpNumber;
import in.shopview.smartsavana.activities.MemberListForEM;
import in.shopview.smartsavana.activities.MemberListScreeen;
import in.shopview.smartsavana.activities.MemberRequestApproval;
import in.shopview.smartsavana.activities.MyVisitorListActivity;
import in.shopview.smartsavana.activities.NewsLetterActivity;
import in.shopview.smartsavana.activities.Notification;
import in.shopview.smartsavana.activities.VideoActivity;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.activities.WhatsNext;
import in.shopview.smartsavana.cowin.CowinSlotList;
import in.shopview.smartsavana.mob.MobList;
import in.shopview.smartsavana.polling.PoleingListScreen;
import in.shopview.smartsavana.questions.QuestionsActivity;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in home: the option grids each login stores (Asha Rao a resident, Rohan Mehta an
 * estate manager, Gopal Singh a guard), the slider, the unread count, the options' screens, What's
 * next and the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The application context, used to read the preferences that sign-in and the home write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        // Only the backend is reset here; sign-in preferences come from home() or from each test
        // itself.
        Backend.reset();
    }

    /** Signs in as the app does, and opens the home that the sign-in started. */
    private static MainActivity home(String mobile) {
        // The sign-in starts the home as the app would; open then creates that MainActivity so its
        // views can be inspected.
        Screens.signIn(mobile);
        return open(MainActivity.class);
    }

    private static String title(RecyclerView grid, int position, int view) {
        // Casts the found row view to TextView, so the id given must name a text view.
        return ((TextView) row(grid, position, view)).getText().toString();
    }

    /**
     * Checks every listed view against one visibility; with no ids given it checks nothing.
     */
    private static void assertShown(Activity home, int visibility, int... views) {
        for (int view : views) {
            assertEquals(visibility, home.findViewById(view).getVisibility());
        }
    }

    /** Asha's unread notifications in Savana Heights, as the stand-in keeps them. */
    private static int unread(JSONArray notifications) throws Exception {
        // Counts notifications of resident 201 in society 1 that are neither read nor removed.
        // optString gives "" for a missing flag, so a row without read or removed still counts;
        // the row this test adds has read "0" and so counts once.
        int unread = 0;
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject n = notifications.getJSONObject(i);
            unread += n.optString("resident_id").equals("201") && n.optString("society_id").equals("1")
                    && !n.optString("read").equals("1") && !n.optString("removed").equals("1") ? 1 : 0;
        }
        return unread;
    }

    /** Taps an option of a grid and returns the screen it started. */
    private static Intent tap(RecyclerView grid, int position, int card) {
        // Clicks the card view of the row at that position, where the click listener sits, then
        // reports the intent that click started.
        row(grid, position, card).performClick();
        return Screens.started();
    }

    @Test
    public void theResidentsHomeShowsHerGridsTheSliderAndTheUnreadCount() throws Exception {
        JSONObject state = Backend.state();
        // The array is created if absent so the added row has somewhere to go before sign-in.
        if (!state.has("notifications")) {
            state.put("notifications", new JSONArray());
        }
        state.getJSONArray("notifications").put(new JSONObject().put("notification_id", "1911")
                .put("society_id", "1").put("resident_id", "201").put("read", "0"));
        MainActivity home = home("9876500001");

        // rows waits for the resident's flat grid to hold its seven options.
        RecyclerView flat = rows(home, R.id.recyclerViewmyflat, 7);
        assertEquals("Members", title(flat, 0, R.id.item_name));
        assertEquals("Forms", title(flat, 6, R.id.item_name));
        assertEquals("Guest Pass", title(rows(home, R.id.recyclerViewgatein, 3), 0, R.id.item_name));
        assertEquals("Society Website", title(rows(home, R.id.recyclerViewmycampus, 10), 9, R.id.item_name));
        assertShown(home, View.VISIBLE, R.id.linearlayoutmyflat, R.id.linearlayoutGATEIN, R.id.linearlayoutmycampus,
                R.id.linearlayoutmytower, R.id.linearlayoutparkin);
        // the unread count, on the Notifications option and in the title bar
        TextView count = (TextView) row(flat, 4, R.id.counticon);
        // The title-bar bubble shows the same count as the Notifications option at flat position
        // 4.
        TextView bubble = home.findViewById(R.id.notificationBubble);
        // Both counters are filled after an asynchronous fetch, so the test waits until both
        // become visible.
        assertTrue(Backend.idleUntil(() -> count.getVisibility() == View.VISIBLE && bubble.getVisibility() == View.VISIBLE));
        // The expected count comes from the same state the screen read, so it stays right however
        // many unread rows the seed holds.
        String unread = String.valueOf(unread(state.getJSONArray("notifications")));
        assertEquals(unread, count.getText().toString());
        assertEquals(unread, bubble.getText().toString());
        // The home also stores the count under notificationcount.
        assertEquals(unread, GlobalMethods.getFromSharedPreferences(context, "notificationcount"));
        // the slider pages the society's slides
        ViewPager pages = (ViewPager) ((SliderView) home.findViewById(R.id.imageSlider)).getChildAt(0);
        // The slider's first child is its ViewPager, whose adapter holds one page per slide; the
        // society has two.
        assertTrue(Backend.idleUntil(() -> pages.getAdapter().getCount() == 2));
        // Notification refreshes the count on a MainActivity it makes with new: nothing happens there
        new MainActivity().countnotification();
    }

    @Test
    public void theGuardsHomeShowsTheGuardsOptions() {
        MainActivity home = home("9876500019");
        // The guard's login stored one ASO option, four Gate In options and two Gate Out options.
        assertEquals("Guard Duty", title(rows(home, R.id.recyclerViewASO, 1), 0, R.id.item_name));
        assertEquals("Staff Entry", title(rows(home, R.id.recyclerViewgatein, 4), 1, R.id.item_name));
        assertEquals("Helper Exit", title(rows(home, R.id.recyclerViewGATEOUT, 2), 0, R.id.item_name));
        assertShown(home, View.VISIBLE, R.id.linearlayoutASO, R.id.linearlayoutGATEIN, R.id.linearlayoutGATEOUT);
        // Sections for which the guard got no options are hidden together with their grids.
        assertShown(home, View.GONE, R.id.linearlayoutmyflat, R.id.recyclerViewmyflat);
    }

    @Test
    public void aSectionTheLoginStoredNoOptionsForStaysHidden() {
        MainActivity home = home("9876500004");
        // The estate manager's login stores seven admin options, the first of them Society Notice.
        assertEquals("Society Notice", title(rows(home, R.id.recyclerViewoneadmin, 7), 0, R.id.item_name));
        assertShown(home, View.VISIBLE, R.id.linearlayoutadmin, R.id.recyclerViewoneadmin);
        // the estate manager's login stored [] for ASO, Gate Out and Parking
        assertEquals("[]", GlobalMethods.getFromSharedPreferences(context, "Parkingoption"));
        assertShown(home, View.GONE, R.id.linearlayoutASO, R.id.recyclerViewASO, R.id.linearlayoutGATEOUT,
                R.id.recyclerViewGATEOUT, R.id.linearlayoutparkin, R.id.recyclerViewoneparkin);
    }

    @Test
    public void eachGridOptionOpensItsScreen() {
        MainActivity home = home("9876500001");
        RecyclerView flat = rows(home, R.id.recyclerViewmyflat, 7);
        Class<?>[] flatScreens = {MemberListScreeen.class, FamilyMembers.class, ChatListScreen.class, ImpNumber.class,
                Notification.class, ComplaintHistory.class, ImpFormDownload.class};
        for (int i = 0; i < flatScreens.length; i++) {
            // The seven flat options map in order to the seven screens listed above.
            assertEquals(flatScreens[i].getName(), tap(flat, i, R.id.cardback).getComponent().getClassName());
        }
        RecyclerView gateIn = rows(home, R.id.recyclerViewgatein, 3);
        assertEquals(GuestPassList.class.getName(), tap(gateIn, 0, R.id.cardback).getComponent().getClassName());
        assertEquals(MyVisitorListActivity.class.getName(), tap(gateIn, 1, R.id.cardback).getComponent().getClassName());
        RecyclerView campus = rows(home, R.id.recyclerViewmycampus, 10);
        Class<?>[] campusScreens = {QuestionsActivity.class, VideoActivity.class, NewsLetterActivity.class, Booking.class,
                WebViewSSActivity.class};
        for (int i = 0; i < campusScreens.length; i++) {
            assertEquals(campusScreens[i].getName(), tap(campus, i, R.id.cardback).getComponent().getClassName());
        }
        assertEquals(GuardOnDuty.class.getName(), tap(rows(home, R.id.recyclerViewmytower, 2), 0, R.id.cardback).getComponent().getClassName());
        // Tower Chat and Parking are not there yet
        assertNull(tap(rows(home, R.id.recyclerViewmytower, 2), 1, R.id.cardback));
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assertion see a new toast, not the one left from
        // Tower Chat.
        ShadowToast.reset();
        assertNull(tap(rows(home, R.id.recyclerViewoneparkin, 2), 0, R.id.cardback));
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allTheOptionsOpenTheirScreensAndAWebOptionItsPage() {
        MainActivity home = home("9876500001");
        home.findViewById(R.id.tabOptions).performClick();
        // Switching to the options tab hides the home container.
        assertShown(home, View.GONE, R.id.homeContainer);
        // Gate In 3, My Campus 10 (the web option last), My Flat 7, My Tower 2, Parking 2
        RecyclerView options = rows(home, R.id.optionsGrid, 24);
        assertEquals("Guest Pass", title(options, 0, R.id.option_name));
        assertEquals(GuestPassList.class.getName(), tap(options, 0, R.id.itemCardView).getComponent().getClassName());
        // Position 4 is the second My Campus option, since Gate In takes positions 0 to 2.
        assertEquals(View.VISIBLE, row(options, 4, R.id.liveicon).getVisibility()); // Campus Live
        assertEquals(View.VISIBLE, row(options, 4, R.id.newIndicator).getVisibility());
        assertEquals(VideoActivity.class.getName(), tap(options, 4, R.id.itemCardView).getComponent().getClassName());
        // My Flat starts at 3 + 10 = 13, so position 17 is flat option 4, Notifications, the same
        // option as in the flat grid.
        assertEquals(Notification.class.getName(), tap(options, 17, R.id.itemCardView).getComponent().getClassName());
        // My Tower starts at 13 + 7 = 20, so position 21 is its second option.
        assertNull(tap(options, 21, R.id.itemCardView)); // Tower Chat
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        // her passes, the gallery, polls, mob tokens, vaccine slots and her vehicles, titled as the option
        int[] positions = {2, 8, 9, 10, 11, 23};
        Class<?>[] screens = {AddedGuestPass.class, GalleryofPhotos.class, PoleingListScreen.class, MobList.class,
                CowinSlotList.class, AddVehicleList.class};
        for (int i = 0; i < positions.length; i++) {
            Intent opened = tap(options, positions[i], R.id.itemCardView);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Each screen gets the option's shown name as its title; the poll list, at loop index
            // 2, reads it under the key "titile".
            assertEquals(title(options, positions[i], R.id.option_name), opened.getStringExtra(i == 2 ? "titile" : "title"));
        }

        assertEquals("Society Website", title(options, 12, R.id.option_name));
        ImageView icon = (ImageView) row(options, 12, R.id.option_icon);
        // The web option's icon loads asynchronously; its arrival relays out the grid, which is
        // why the rows are fetched again before the tap.
        assertTrue(Backend.idleUntil(() -> icon.getDrawable() != null));
        Intent page = tap(rows(home, R.id.optionsGrid, 24), 12, R.id.itemCardView); // laid out again, as the icon came
        assertEquals(WebViewSSActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://society.example/about", page.getStringExtra("url"));
    }

    @Test
    public void theEstateManagersAdminOptionsOpenTheirScreens() {
        MainActivity home = home("9876500004");
        home.findViewById(R.id.tabOptions).performClick();
        // Gate In 1, My Admin 7, My Campus 2, My Flat 3, My Tower 1
        RecyclerView options = rows(home, R.id.optionsGrid, 14);
        Class<?>[] screens = {MemberListForEM.class, MemberRequestApproval.class, AddedVehicleForTagEM.class,
                GuardRegistrationActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Positions 4 to 7 are admin options 3 to 6, matched in order to the four screens.
            assertEquals(screens[i].getName(), tap(options, 4 + i, R.id.itemCardView).getComponent().getClassName());
        }
    }

    @Test
    public void whatsNextPagesTheSlidesTheLoginStored() {
        MainActivity home = home("9876500001");
        // The slides come from a preference the login fills asynchronously, so the test waits for
        // it before touching the slider.
        assertTrue(Backend.idleUntil(() -> !GlobalMethods.getFromSharedPreferences(context, "slideData").isEmpty()));
        ViewPager homeSlides = (ViewPager) ((SliderView) home.findViewById(R.id.imageSlider)).getChildAt(0);
        assertTrue(Backend.idleUntil(() -> homeSlides.getChildCount() > 0));
        // Clicking a home slide starts WhatsNext, which awaitStarted then captures for open.
        homeSlides.getChildAt(0).performClick();

        WhatsNext next = open(WhatsNext.class, awaitStarted(WhatsNext.class));
        assertEquals("Whats Next", ((TextView) next.findViewById(R.id.titleView)).getText().toString());
        ViewPager slides = (ViewPager) ((SliderView) next.findViewById(R.id.dataslider)).getChildAt(0);
        // The What's next pager shows the same two slides and starts on the first.
        assertEquals(2, slides.getAdapter().getCount());
        assertEquals(0, slides.getCurrentItem());
        // it turns a page every 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds of idle main looper time the pager has moved on by exactly one page.
        assertEquals(1, slides.getCurrentItem());
    }

    @Test
    public void aFeedPushOpensTheHomeOnTheFeed() {
        // The preferences are written directly instead of signing in, so no option grids are
        // stored for this home.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\",\"profile_image_url\":\"\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
        // The feedid extra makes the home open on the feed instead of the option grids.
        MainActivity home = open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("feedid", "5"));
        // the compose row, Vikram's post and Rohan's post
        rows(home, R.id.recyclerViewFeed, 3);
        // The flat grid is not in the view hierarchy at all, so the feed layout replaced the home
        // grids.
        assertNull(home.findViewById(R.id.recyclerViewmyflat));
    }

    @Test
    public void aStoresPushOpensTheStorefrontForTheSignedInCustomer() throws Exception {
        Screens.signIn("9876500001");
        // The stores type extra makes the home hand off to the kit's splash screen instead of
        // staying open.
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("type", "stores"));
        JSONObject options = new JSONObject(Screens.awaitStarted(in.shopview.kit.activities.SplashScreenActivity.class)
                .getStringExtra("options"));
        // customerId is copied from the signed-in user's customer_id.
        assertEquals("101", options.getString("customerId"));
        assertEquals("2", options.getString("areaClubId"));
        assertEquals("stores", options.getString("type"));
        assertEquals("", options.optString("mode"));
        // The fallback names MainActivity, the screen the storefront is given to return to.
        assertEquals(MainActivity.class.getName(), options.getString("fallback_activity"));
    }
}
