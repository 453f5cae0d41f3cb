/*
 * Robolectric tests of the booking tabs, the offers list, the videos screen and the newsletter,
 * each run against a backend reset before every test. Each test opens a screen with Screens.open,
 * waits through Backend.idleUntil for a list to reach its expected size, lays the list out so its
 * rows exist as child views, then checks texts, started intents, stored preferences or player
 * state. The Before method writes the sign-in preferences the screens read: customer 101, society
 * 1, resident 201. Booking's tabs are reached through its ViewPager's AdapterFragment, with
 * position 0 for cab and 1 for gas. Tests that change societyid or the HTTPS proxy port either
 * restore them or rely on the next Before.
 */
package in.shopview.smartsavana;

import static in.shopview.smartsavana.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import in.shopview.smartsavana.activities.Booking;
import in.shopview.smartsavana.activities.NewsLetterActivity;
import in.shopview.smartsavana.activities.OfferActivity;
import in.shopview.smartsavana.activities.VideoActivity;
import in.shopview.smartsavana.adapters.AdapterFragment;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    /**
     * Robolectric's application context; preferences written through it are the same ones the
     * opened activities read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Signed in as sign-in leaves it: Asha Rao, resident 201 of society 1. */
    @Before
    public void signedIn() {
        // Restores the backend's seed data, so a contact added by one test never reaches another.
        Backend.reset();
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"101\"}");
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        GlobalMethods.saveValueInSharedPreferences(context, "residentId", "201");
    }

    /** The list's rows once it holds count of them, laid out. */
    private static RecyclerView rows(RecyclerView list, int count) {
        // The boolean that idleUntil returns is ignored here, so the assertion after it is what
        // fails the test when the list never reaches count.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
        // Measuring and laying out makes the RecyclerView create its row views; without this,
        // getChildAt returns null and callers cannot read rows.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        // A row without a view of that id gives null here, and getText then throws a
        // NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list of Booking's tab at position (0 cab, 1 gas), as the home's option 15 opens it. */
    private static RecyclerView tab(Booking booking, int position) {
        // getItem(position) is read through the pager's adapter; the fragment's getView is null
        // until its view exists, so this is only called on an opened Booking.
        AdapterFragment tabs = (AdapterFragment) ((ViewPager) booking.findViewById(R.id.viewPagerMain)).getAdapter();
        return tabs.getItem(position).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void theBookingTabsListContactsCacheThemAndDial() throws Exception {
        // Society 1's seed gives each tab two contacts, which is why both lists wait for 2 rows.
        Booking booking = open(Booking.class);
        RecyclerView cab = rows(tab(booking, 0), 2);
        View savanaCabs = cab.getChildAt(0);
        assertEquals("Savana Cabs Cab service 9876517001", text(savanaCabs, R.id.nameTv) + " "
                + text(savanaCabs, R.id.detail) + " " + text(savanaCabs, R.id.mobile));
        // A click on a contact's card starts a dial intent with its number as a tel: URI, which
        // Screens.started returns.
        savanaCabs.findViewById(R.id.mainCardView).performClick();
        Intent dial = Screens.started();
        assertEquals(Intent.ACTION_DIAL + " tel:9876517001", dial.getAction() + " " + dial.getData());
        assertEquals("Indane Gas Sector 45", text(rows(tab(booking, 1), 2).getChildAt(1), R.id.nameTv));
        // The gas tab keeps the server's answer under the "gasbook" preference, and the second
        // open below reads that copy.
        assertTrue(GlobalMethods.getFromSharedPreferences(context, "gasbook").contains("Indane Gas"));

        // opened again, the tabs list what they stored, not what the server has now
        Backend.state().getJSONArray("society_contacts").put(new JSONObject().put("society_id", "1")
                .put("contact_kind", "utility").put("contact_name", "City Taxi"));
        // The contact just added belongs to society 1, yet both tabs still hold 2 rows, because
        // they list their stored answer.
        Booking again = open(Booking.class);
        assertEquals("Savana Cabs", text(rows(tab(again, 0), 2).getChildAt(0), R.id.nameTv));
        assertEquals(2, rows(tab(again, 1), 2).getAdapter().getItemCount());
    }

    @Test
    public void withAStoredCacheAndNoServerTheTabsShowTheCache() throws Exception {
        // Builds a stored answer in the shape the tabs read, status "200" with
        // data.success.utility holding one contact, so each tab shows exactly one row.
        JSONObject contact = new JSONObject().put("contact_title", "Cab service").put("contact_name", "City Taxi")
                .put("contact_number", "9876517009").put("contact_image", "");
        String stored = new JSONObject().put("status", "200")
                .put("data", new JSONObject().put("success", new JSONObject().put("utility", new JSONArray().put(contact)))).toString();
        GlobalMethods.saveValueInSharedPreferences(context, "cabbook", stored);
        GlobalMethods.saveValueInSharedPreferences(context, "gasbook", stored);
        // Kept so the finally block can put the proxy port back.
        String proxyPort = System.getProperty("https.proxyPort");
        // Binding port 0 takes a free port, and leaving the try closes it, so HTTPS traffic sent
        // through a proxy on that port finds nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Booking booking = open(Booking.class);
            assertEquals("City Taxi", text(rows(tab(booking, 1), 1).getChildAt(0), R.id.nameTv));
            RecyclerView cab = rows(tab(booking, 0), 1);
            assertEquals("City Taxi", text(cab.getChildAt(0), R.id.nameTv));

            // a pull to refresh that gets no answer empties the list and keeps the cache
            SwipeRefreshLayout pull = ((View) cab.getParent()).findViewById(R.id.swiptorefresh);
            // The refresh callback sits in SwipeRefreshLayout's private mListener field; calling
            // onRefresh directly does what a pull gesture would, without simulating touches.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
            // The request is treated as finished once the latest dialog, the one shown while
            // refreshing, is no longer showing.
            Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // After a refresh with no answer the adapter holds no rows, pulling stays enabled for
            // another try, and the cached string is left unchanged.
            assertEquals(0, cab.getAdapter().getItemCount());
            assertTrue(pull.isEnabled());
            assertEquals(stored, GlobalMethods.getFromSharedPreferences(context, "cabbook"));
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
        }
    }

    @Test
    public void aRefreshTheServerRefusesKeepsTheStoredList() {
        Booking booking = open(Booking.class);
        rows(tab(booking, 0), 2);
        rows(tab(booking, 1), 2);
        // Society 9 is unknown to the backend, so each refresh below is refused.
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "9"); // a society the server does not know
        for (int position = 0; position < 2; position++) {
            SwipeRefreshLayout pull = ((View) tab(booking, position).getParent()).findViewById(R.id.swiptorefresh);
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
            Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(pull.isEnabled());
        }
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "1");
        // A new Booking reads the caches; if a refused refresh had overwritten them, these rows
        // would not match the seed.
        Booking again = open(Booking.class);
        assertEquals("Savana Cabs", text(rows(tab(again, 0), 2).getChildAt(0), R.id.nameTv));
        assertEquals("Indane Gas Sector 45", text(rows(tab(again, 1), 2).getChildAt(1), R.id.nameTv));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures with their pixels
    @Config(qualifiers = "h1600dp") // a screen tall enough for all five cards
    public void offersShowTheirImages() {
        OfferActivity offers = open(OfferActivity.class); // as a notification of type 6 opens it
        // the three offers the screen holds, then a card for each offer the server lists
        RecyclerView list = rows(offers.findViewById(R.id.recyclerView_offer), 5);
        // The expected centre-pixel colour of each card's picture, in list order.
        int[] colours = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFFFB8C00}; // the pictures the stand-in keeps
        for (int i = 0; i < colours.length; i++) {
            ImageView image = list.getChildAt(i).findViewById(R.id.offer_img);
            // Pictures load asynchronously; idleUntil returns whether a BitmapDrawable arrived
            // within its wait.
            assertTrue(Backend.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // NATIVE graphics mode gives bitmaps real pixels, so the centre pixel holds the loaded
            // picture's colour.
            assertEquals(colours[i], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void aChosenVideoPlays() {
        VideoActivity videos = open(VideoActivity.class); // as the home's Campus Live opens it
        RecyclerView list = rows(videos.findViewById(R.id.recyclerView), 2);
        View yoga = list.getChildAt(1);
        assertEquals("Yoga on the lawn, Posted on 2021-06-21", text(yoga, R.id.title) + ", " + text(yoga, R.id.dateView));
        // Clicking a row sets the VideoView's URI and starts it; the shadow records both the URI
        // and the START state.
        yoga.performClick();
        ShadowVideoView player = shadowOf((VideoView) videos.findViewById(R.id.videoView));
        assertEquals("https://backend.example/images/video-yoga.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.GONE, videos.findViewById(R.id.novideos).getVisibility());
    }

    @Test
    public void aSocietyWithNoVideosSaysSo() {
        // Society 2 has no videos on the backend, so the screen's empty view must appear.
        GlobalMethods.saveValueInSharedPreferences(context, "societyid", "2");
        VideoActivity videos = open(VideoActivity.class);
        assertTrue(Backend.idleUntil(() -> videos.findViewById(R.id.novideos).getVisibility() == View.VISIBLE));
        assertEquals(0, ((RecyclerView) videos.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // No row was chosen, so the player never received a URI.
        assertNull(shadowOf((VideoView) videos.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void theNewsletterOpens() {
        // The title extra becomes the activity's title.
        NewsLetterActivity newsletter = open(NewsLetterActivity.class,
                new Intent(context, NewsLetterActivity.class).putExtra("title", "News Letter")); // as a push opens it
        assertEquals("News Letter", newsletter.getTitle().toString());
        // The loaded URL carries society_id=1, taken from the societyid preference set in the
        // Before method.
        assertEquals("http://portal.example/web/newsletter.html?society_id=1",
                shadowOf((WebView) newsletter.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
