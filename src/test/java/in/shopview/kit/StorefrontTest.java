/*
 * Drives the storefront kit end to end under Robolectric. Each test starts the kit from a bare
 * home activity, follows the screens it starts, taps views in their laid-out lists, and checks
 * both the screen text and the JSON state that Backend keeps for the server side. The @Before
 * method resets that state, so every test starts from the same seeded customer, area club and
 * stores. Tests change that state directly to play the store's part, for example pricing an order
 * or selling out a product. The helpers build on each other: follow opens the latest started
 * screen, rows waits for a list and lays it out, and the checkout helpers walk the schedule,
 * address and payment steps in that order.
 */
package in.shopview.kit;

import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;

import in.shopview.kit.activities.AddNewAddress;
import in.shopview.kit.activities.BusinessCategoryListingScreen;
import in.shopview.kit.activities.BusinessDetailsScreen;
import in.shopview.kit.activities.BusinessListingScreen;
import in.shopview.kit.activities.CartScreen;
import in.shopview.kit.activities.CheckOutScreen;
import in.shopview.kit.activities.PaymentSucess;
import in.shopview.kit.activities.ProductsScreen;
import in.shopview.kit.activities.ImageOrderActivity;
import in.shopview.kit.activities.MyOrdersScreen;
import in.shopview.kit.activities.OrderDetails;
import in.shopview.kit.activities.OrderWaitScreen;
import in.shopview.kit.activities.PickOrderScreen;
import in.shopview.kit.activities.ProductDetailsScreen;
import in.shopview.kit.activities.ShopScreen;
import in.shopview.kit.activities.SortbyScreen;
import in.shopview.kit.activities.TypeOrderActivity;
import in.shopview.kit.activities.WriteFeedbackActivity;
import in.shopview.kit.activities.SplashScreenActivity;
import in.shopview.kit.activities.StoreChatActivity;
import in.shopview.kit.fcm.ShopViewMessageListener;
import in.shopview.kit.fragments.AddressCheckout;
import in.shopview.kit.models.CartProduct;
import in.shopview.kit.fragments.PaymentCheckoutNew;
import in.shopview.kit.fragments.ScheduleCheckout;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.smartsavana.Screens;
import in.shopview.smartsavana.Backend;
import in.shopview.smartsavana.MainActivity;

import gun0912.tedimagepicker.TedImagePickerActivity;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The storefront kit, as the app opens it: Asha Rao (customer 101) of area club "2", whose stores
 * are Green Basket (2012, groceries), Dr. Mehta Clinic (2040) and Spice Route (2041).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class StorefrontTest {

    /** The app's home, which starts the kit. */
    private Activity home;

    /**
     * Runs before every test, so each test starts from the seeded state and a freshly created home
     * activity.
     */
    @Before
    public void seed() {
        // Every test reads store_orders from index 0, so each relies on this reset leaving no
        // order, cart line or push from an earlier test.
        Backend.reset();
        // Clears FirebaseFirestore's static field named instance through reflection, so the
        // Firestore object an earlier test used is not handed out again through that field.
        ReflectionHelpers.setStaticField(FirebaseFirestore.class, "instance", null);
        // A plain Activity driven through setup to the resumed state stands as the app's home, the
        // context every ShopViewKit.invoke call starts from.
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The options the app's home hands the kit for a "type" extra. */
    private static JSONObject options(String type) throws Exception {
        // Every value is a string, including the customer and area ids. fallback_activity carries
        // MainActivity's class name, and the UPI order test later sees MainActivity started once
        // the success screen is left.
        return new JSONObject().put("customerId", "101").put("customerName", "Asha Rao").put("customerImage", "")
                .put("areaClubId", "2").put("type", type).put("fallback_activity", MainActivity.class.getName());
    }

    /**
     * Waits for the kit to start that screen class, creates the activity from the started intent
     * through Screens.open, and returns it.
     */
    private static <T extends Activity> T follow(Class<T> screen) {
        T activity = open(screen, awaitStarted(screen));
        // Running the main looper lets work the new screen posted while starting finish before the
        // caller reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The rows of a screen's list once it shows count of them, laid out as on a phone. */
    private static List<View> rows(Activity screen, int list, int count) {
        // Passes the activity's own findViewById, so the same list code also serves lists inside a
        // fragment's view, as the checkout steps use it.
        return rows(screen::findViewById, list, count);
    }

    /**
     * Waits until the list exists, has an adapter and holds at least count items; more rows than
     * count are allowed and all of them are returned.
     */
    private static List<View> rows(IntFunction<View> find, int list, int count) {
        // The list is looked up again on each check because it or its adapter may not exist yet
        // when the screen first shows. The wait's result is not checked here, so a list that never
        // fills fails later, when a row is read.
        Backend.idleUntil(() -> find.apply(list) != null && ((RecyclerView) find.apply(list)).getAdapter() != null
                && ((RecyclerView) find.apply(list)).getAdapter().getItemCount() >= count);
        RecyclerView view = (RecyclerView) find.apply(list);
        // Measures 1080 pixels wide exactly and at most 1920 high. Without a measure and layout
        // pass the RecyclerView has bound no view holders, and findViewHolderForAdapterPosition
        // would return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Lays the list out at the height it measured, which binds a holder for every row that
        // fits in that height.
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        // Collects a row for every item the adapter reports, not just the first count. Each row
        // needs a bound holder, so the whole list has to fit in the measured height for this loop
        // to succeed.
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            rows.add(view.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * The view with that id must be a TextView; any other view fails the cast.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Green Basket's page, as the app's deep link opens it. */
    private ShopScreen greenBasket() throws Exception {
        // invokeStore is the entry that opens a store's page directly from its id, name and
        // business type, without going through the listings.
        ShopViewKit.invokeStore(home, options("stores").put("storeId", "2012").put("storeName", "Green Basket").put("businessType", "GROCERY"));
        return follow(ShopScreen.class);
    }

    /** Green Basket's page, through the store types and the grocery stores, from the kit's splash. */
    private static ShopScreen greenBasketListed(Intent splash) {
        // Opens the splash from whichever intent the caller holds: the one the kit started, or one
        // saved from a tapped push, as in the restart test.
        open(SplashScreenActivity.class, splash);
        // Waits for four rows in the type grid and taps the first. The first listing test shows
        // that row reads GROCERY.
        rows(follow(BusinessCategoryListingScreen.class), R.id.categoryRecyclerView, 4).get(0).findViewById(R.id.catItem).performClick();
        // The first of at least two store rows is store 2012. The listing test checks its title
        // and the storeId extra the tap passes on.
        rows(follow(BusinessListingScreen.class), R.id.businessRecyclerView, 2).get(0).findViewById(R.id.businessCardView).performClick();
        return follow(ShopScreen.class);
    }

    private ProductsScreen fruitInCart(int mangoes) throws Exception {
        // Opens store 2012 through the deep-link helper, then fills the cart from its page.
        return fruitInCart(greenBasket(), mangoes);
    }

    /** Adds products of Green Basket's fruit to the cart, the first n times, the second once. */
    private static ProductsScreen fruitInCart(ShopScreen shop, int mangoes) {
        // Taps the first of the store page's rows, which needs at least two rows to show. Its
        // products list then shows three.
        rows(shop, R.id.recyclerView, 2).get(0).findViewById(R.id.outerView).performClick();
        ProductsScreen fruit = follow(ProductsScreen.class);
        List<View> products = rows(fruit, R.id.recyclerview_products, 3);
        for (int i = 0; i < mangoes; i++) {
            // Only the first product is touched: its add button on the first pass and its plus
            // button after that. For example, mangoes 2 taps add and then plus, leaving quantity
            // 2. With 0 the loop never runs and only the products screen opens.
            products.get(0).findViewById(i == 0 ? R.id.view_product_a_add_to_cart : R.id.view_product_a_plus).performClick();
        }
        return fruit;
    }

    /** The view of the checkout's step of that fragment, once it shows. */
    private static View step(CheckOutScreen checkout, Class<? extends Fragment> type) {
        // A checkout step's fragment may exist before it has a view, so this waits until one of
        // that class has both.
        Backend.idleUntil(() -> checkout.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        // If the wait ended without such a fragment, the Optional is empty and get throws, which
        // fails the test at this point.
        return checkout.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** The success screen of a paid order, once its banner has come, so that no reply outlives the test. */
    private static PaymentSucess paid() {
        // Follows the success screen and then waits until its banner slider is visible. The assert
        // fails the test if the banner never shows.
        PaymentSucess done = follow(PaymentSucess.class);
        assertTrue(Backend.idleUntil(() -> done.findViewById(R.id.bannerSliderView).getVisibility() == View.VISIBLE));
        return done;
    }

    /** Through the checkout's first two steps: the first date and slot, then Asha's home address. */
    private static View toPayment(CheckOutScreen checkout) {
        // Step one of the checkout pager is the schedule fragment. Its date and time lists are
        // separate RecyclerViews inside that fragment's view.
        View schedule = step(checkout, ScheduleCheckout.class);
        // Chooses the first date, which needs at least one date row.
        rows(schedule::findViewById, R.id.recyclerview_checkout_dates, 1).get(0).findViewById(R.id.view_checkoutdates_a_main).performClick();
        // Chooses the first time slot, which needs at least two slot rows. The UPI test checks
        // that this slot is stored on the order as 10:00 AM - 12:00 PM.
        rows(schedule::findViewById, R.id.recyclerview_checkout_times, 2).get(0).findViewById(R.id.view_checkouttimes_a_main).performClick();
        // Moving on from the schedule hands control to the address step that fromAddress waits
        // for.
        schedule.findViewById(R.id.next).performClick();
        return fromAddress(checkout);
    }

    /** From the checkout's address step on: Asha's home address. */
    private static View fromAddress(CheckOutScreen checkout) {
        // The address fragment's list of saved addresses. Its first row is the address id 2061
        // that the UPI test later finds on the order.
        View address = step(checkout, AddressCheckout.class);
        rows(address::findViewById, R.id.recyclerView, 1).get(0).findViewById(R.id.view_address_a_content).performClick();
        // Lays the list out again so its next frame, in which the tapped address shows as chosen,
        // is bound before continue is tapped.
        rows(address::findViewById, R.id.recyclerView, 1); // the next frame shows it chosen
        address.findViewById(R.id.txt_checkout_address_continue).performClick();
        // Pager pages count from 0: schedule, address, payment. This waits until page 2 is current
        // before looking for the payment fragment.
        Backend.idleUntil(() -> ((ViewPager) checkout.findViewById(R.id.viewpager_checkout)).getCurrentItem() == 2);
        return step(checkout, PaymentCheckoutNew.class);
    }

    /**
     * Starts the kit with type stores and walks from the splash through the type grid to a store.
     * It ends by checking the intent that would open the store's page rather than opening it.
     */
    @Test
    public void theKitOpensFromTheHomeAndListsTheAreasStoresByType() throws Exception {
        ShopViewKit.invoke(home, options("stores"));
        follow(SplashScreenActivity.class);
        // The splash starts the type grid on its own; following it is enough to reach the grid.
        BusinessCategoryListingScreen types = follow(BusinessCategoryListingScreen.class);
        List<View> grid = rows(types, R.id.categoryRecyclerView, 4);
        assertEquals("GROCERY", text(grid.get(0), R.id.catName));
        // The fourth row of the type grid carries a visible gif image, which the promotion test
        // later taps.
        assertEquals(View.VISIBLE, grid.get(3).findViewById(R.id.gifImage).getVisibility());

        grid.get(0).findViewById(R.id.catItem).performClick();
        BusinessListingScreen stores = follow(BusinessListingScreen.class);
        List<View> list = rows(stores, R.id.businessRecyclerView, 2);
        assertEquals("Green Basket", text(list.get(0), R.id.txt_featured_a_title));
        list.get(0).findViewById(R.id.businessCardView).performClick();
        // Only the started intent is read here, so the store page's own loads are never started in
        // this test.
        Intent shop = awaitStarted(ShopScreen.class);
        assertEquals("2012", shop.getStringExtra("storeId"));
        assertEquals("GROCERY", shop.getStringExtra("businessType"));
    }

    /**
     * Simulates a dead network by routing HTTPS through a proxy port that nothing listens on. The
     * splash has to report the failure with a toast and finish.
     */
    @Test
    public void withNoNetworkTheKitsSplashSaysSoAndCloses() throws Exception {
        // Saved so the finally block can put it back for the other tests.
        String proxyPort = System.getProperty("https.proxyPort");
        // Binding port 0 makes the system pick a free port. The socket is closed when the try
        // block ends, so the port is known but nobody listens on it, and a connection through it
        // is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            ShopViewKit.invoke(home, options("stores"));
            SplashScreenActivity splash = follow(SplashScreenActivity.class);
            // Waits for the splash to finish after its load fails. The assertions that follow
            // check both the message and the finishing state.
            Backend.idleUntil(splash::isFinishing);
            assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
            assertTrue(splash.isFinishing());
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
        }
    }

    /**
     * With activity checking on, starting an intent that nothing on the device resolves fails. The
     * test taps the promotion gifs in both lists and expects the lists to stay in place and
     * usable.
     */
    @Test
    public void aPromotionWithNoAppToOpenItLeavesTheListsOpen() throws Exception {
        // neither the seller app nor a store app that opens its market page is on the phone
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShopViewKit.invoke(home, options("stores"));
        follow(SplashScreenActivity.class);
        BusinessCategoryListingScreen types = follow(BusinessCategoryListingScreen.class);
        List<View> grid = rows(types, R.id.categoryRecyclerView, 4);
        // Taps the promotion in the type grid first. Tapping the first type right after checks
        // that the grid still works.
        grid.get(3).findViewById(R.id.gifImage).performClick();
        grid.get(0).findViewById(R.id.catItem).performClick();
        BusinessListingScreen stores = follow(BusinessListingScreen.class);
        List<View> list = rows(stores, R.id.businessRecyclerView, 2);
        list.get(1).findViewById(R.id.gifImage).performClick(); // the promotion follows the stores
        // The store list keeps its first row after the promotion tap.
        assertEquals("Green Basket", text(list.get(0), R.id.txt_featured_a_title));
    }

    /**
     * Covers the search box of the type grid. IME search with text filters the grid, the icon
     * clears an active search, and the icon also runs a search when a new query has been typed.
     */
    @Test
    public void aSearchClearedByTheIconLetsTheNextQueryBeSearched() throws Exception {
        ShopViewKit.invoke(home, options("stores"));
        follow(SplashScreenActivity.class);
        BusinessCategoryListingScreen types = follow(BusinessCategoryListingScreen.class);
        rows(types, R.id.categoryRecyclerView, 4);
        TextView search = types.findViewById(R.id.searchCard);
        search.setText("Green");
        // Sends the keyboard's search action, just as the search key on the soft keyboard would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for Green leaves a single type row, GROCERY, since only that type's store
        // matches.
        assertEquals("GROCERY", text(rows(types, R.id.categoryRecyclerView, 1).get(0), R.id.catName));
        types.findViewById(R.id.searchIcon).performClick(); // clears the search
        // After the icon clears the search, all four rows come back.
        assertEquals(4, rows(types, R.id.categoryRecyclerView, 4).size());
        search.setText("Spice");
        // The same icon now searches, because the box holds a new query. Four rows, then one,
        // shows the icon's two roles.
        types.findViewById(R.id.searchIcon).performClick();
        List<View> found = rows(types, R.id.categoryRecyclerView, 1);
        assertEquals(1, found.size());
        assertEquals("RESTAURANT", text(found.get(0), R.id.catName));
        // The query stays in the box after the search.
        assertEquals("Spice", search.getText().toString());
    }

    /**
     * Places a two-mango cart order through the listings. A UPI attempt with no paid answer leaves
     * it Checkout Pending, and only an attempt answered paid marks it placed and records the bank
     * reference.
     */
    @Test
    public void aCartOrderIsPlacedAndPaidByUpiOnceTheBankAnswersPaid() throws Exception {
        ShopViewKit.invoke(home, options("stores"));
        // Reuses the splash intent the kit started, then adds two mangoes to the cart.
        ProductsScreen fruit = fruitInCart(greenBasketListed(awaitStarted(SplashScreenActivity.class)), 2);
        fruit.findViewById(R.id.img_products_cart).performClick();
        CartScreen cart = follow(CartScreen.class);
        List<View> lines = rows(cart, R.id.recyclerview_cart, 1);
        assertEquals("2", text(lines.get(0), R.id.txt_cart_a_qty));
        cart.findViewById(R.id.continue_button).performClick();
        CheckOutScreen checkout = follow(CheckOutScreen.class);
        // The order is created in Backend when the checkout opens, before any step is done. The
        // later asserts read this same JSONObject, so they see each update the checkout makes to
        // it.
        JSONObject order = Backend.state().getJSONArray("store_orders").getJSONObject(0);
        // Two mangoes come to 700.00, so one mango costs 350.00. The coupon and cart tests build
        // on this number.
        assertEquals("700.00", order.getString("total_amount"));
        View payment = toPayment(checkout);
        // Address and slot are written onto the order as the steps are passed, before any payment.
        assertEquals("2061", order.getString("address_id"));
        assertEquals("10:00 AM - 12:00 PM", order.getString("request_time_slot"));

        // by UPI: no UPI app pays here, so the order stays unpaid
        payment.findViewById(R.id.view_checkout_payment_card1).performClick();
        // No paid answer is queued for this attempt, so the order has to remain unpaid.
        payment.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Checkout Pending", order.getString("order_status_name"));
        // Passes if nothing has been started, or if the latest start is something other than the
        // success screen.
        assertTrue(Screens.started() == null || !Screens.started().getComponent().getClassName().equals(PaymentSucess.class.getName()));

        // Queues a paid answer with reference BANK-REF-1 for the next UPI payment. The same
        // reference is then expected in the payment's card_name.
        EasyUpiPayment.answerNextPaymentPaid("BANK-REF-1");
        payment.findViewById(R.id.next).performClick();
        PaymentSucess done = paid();
        assertEquals("Order Placed Successfully!", ((TextView) done.findViewById(R.id.message)).getText().toString());
        assertEquals("Order Placed", order.getString("order_status_name"));
        // After the paid answer the order records payment mode online.
        assertEquals("online", order.getJSONObject("payment").getString("payment_mode"));
        assertEquals("BANK-REF-1", order.getJSONObject("payment").getString("card_name"));
        // the success screen goes back to the home that opened the kit, then opens the kit's
        // store types again above it (the latest start comes first)
        done.onBackPressed();
        // The two starts are awaited newest first: the store types come before MainActivity, as
        // the note above explains.
        awaitStarted(BusinessCategoryListingScreen.class);
        awaitStarted(MainActivity.class);
    }

    /**
     * Applies coupon FRESH50 at payment and chooses pickup. It checks that the amount charged
     * matches what the screen shows, even though the store details the cart cached were replaced
     * with a 404 reply.
     */
    @Test
    public void aPickupOrderWithACouponIsPaidForWhatTheScreenShows() throws Exception {
        fruitInCart(2).findViewById(R.id.img_products_cart).performClick();
        CartScreen cart = follow(CartScreen.class);
        // the store's details the cart keeps came back without their data; the payment's own fetch has them
        String kept = "https://console.example/sapi/v3/store-detail/customer_store_info/2012";
        // The cart caches the store's details in shared preferences, using the request URL as the
        // key. This waits until that cached reply holds store_info.
        Backend.idleUntil(() -> GlobalMethods.getFromSharedPreferences(cart, kept).contains("store_info"));
        // Overwrites the cached reply with a 404 body. The payment step can then only show the
        // right amount by fetching the store's details again.
        GlobalMethods.saveValueInSharedPreferences(cart, kept, "{\"status\":\"404\",\"status_message\":\"No store 2012.\"}");
        cart.findViewById(R.id.continue_button).performClick();
        View payment = toPayment(follow(CheckOutScreen.class));
        ((TextView) payment.findViewById(R.id.coupon_code)).setText("FRESH50");
        payment.findViewById(R.id.applyCoupon).performClick();
        Backend.idleUntil(() -> payment.findViewById(R.id.removeCoupon).getVisibility() == View.VISIBLE);
        // Of the 700.00 for two mangoes, 70 comes off: 20 for the 40 points the note names, which
        // leaves 50 for the coupon, so 630.00 is payable.
        assertEquals("\u20b9 630.00", ((TextView) payment.findViewById(R.id.payable_amount)).getText().toString()); // less 40 points worth 20
        payment.findViewById(R.id.pick_from_store).performClick();
        payment.findViewById(R.id.view_checkout_payment_card1).performClick();
        EasyUpiPayment.answerNextPaymentPaid("BANK-REF-3");
        payment.findViewById(R.id.next).performClick();
        paid();
        JSONObject order = Backend.state().getJSONArray("store_orders").getJSONObject(0);
        assertEquals("Pickup", order.getString("order_flag"));
        // The gateway amount is compared as a number with a 0.001 tolerance, so 630, 630.0 and
        // 630.00 all pass.
        assertEquals(630.0, Double.parseDouble(order.getJSONObject("payment").getString("gateway_amount")), 0.001);
    }

    /**
     * Changes the store's delivery days while the checkout sits on payment, then steps back twice.
     * The schedule must list exactly two dates, neither kept from before nor added twice.
     */
    @Test
    public void stepsBackToTheScheduleListTheDatesOnce() throws Exception {
        fruitInCart(1).findViewById(R.id.img_products_cart).performClick();
        follow(CartScreen.class).findViewById(R.id.continue_button).performClick();
        CheckOutScreen checkout = follow(CheckOutScreen.class);
        toPayment(checkout);
        // the store now delivers on the next two days only
        Backend.state().getJSONArray("stores").getJSONObject(0).put("delivery_days", 2);
        checkout.onCloseClick(null);
        // Each close click moves back one step: from payment to address, then from address to
        // schedule.
        checkout.onCloseClick(null);
        View schedule = step(checkout, ScheduleCheckout.class);
        RecyclerView dates = schedule.findViewById(R.id.recyclerview_checkout_dates);
        // Waits for the dates to reload. A list showing the old dates plus the new ones would have
        // more than 2 rows and keep waiting.
        Backend.idleUntil(() -> dates.getAdapter().getItemCount() == 2);
        assertEquals(2, dates.getAdapter().getItemCount());
    }

    /**
     * Sets the phone's clock to 22:30 local time with a store on fixed delivery commitment. The
     * slot has to run across midnight and still carry today's date.
     */
    @Test
    public void aFixedSlotFromTonightIsOrderedForToday() throws Exception {
        // Saved so the finally block can restore the default zone for the other tests.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // the phone's clock reads 22:30, so the fixed slot runs from 23:30 to 00:30
        long offset = Math.floorMod(81_000_000L - System.currentTimeMillis() + 43_200_000L, 86_400_000L) - 43_200_000L;
        // A SimpleTimeZone with that raw offset becomes the JVM's default zone. Its id string is
        // only a name.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) offset, "22:30"));
        try {
            // With a fixed commitment the schedule step is passed without picking a date or slot.
            Backend.state().getJSONArray("stores").getJSONObject(0).put("delivery_commitment", "fixed");
            fruitInCart(2).findViewById(R.id.img_products_cart).performClick();
            CartScreen cart = follow(CartScreen.class);
            // Waits until the cart has stored the store's delivery commitment in shared
            // preferences, so the checkout reads fixed.
            Backend.idleUntil(() -> "fixed".equals(GlobalMethods.getFromSharedPreferences(cart, "store_delivery_commitment")));
            cart.findViewById(R.id.continue_button).performClick();
            CheckOutScreen checkout = follow(CheckOutScreen.class);
            step(checkout, ScheduleCheckout.class).findViewById(R.id.next).performClick();
            fromAddress(checkout);
            JSONObject order = Backend.state().getJSONArray("store_orders").getJSONObject(0);
            assertEquals("11:30 PM - 12:30 AM", order.getString("request_time_slot"));
            // Today's date is formatted in the changed default zone, matching the 22:30 clock.
            assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), order.getString("request_date"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /**
     * Reloads the address step three times and checks that the reloads start no new request
     * threads. Then the checkout is destroyed while an address failure is on its way, and the
     * failure callback must run without the closed screen being shown anything.
     */
    @Test
    public void theAddressStepReloadsThroughOneQueueAndAFailureAfterItClosesIsNotShown() throws Exception {
        fruitInCart(1).findViewById(R.id.img_products_cart).performClick();
        follow(CartScreen.class).findViewById(R.id.continue_button).performClick();
        // Builds the checkout through a controller, so the test can drive pause, resume, stop and
        // destroy itself.
        ActivityController<CheckOutScreen> shown = Robolectric.buildActivity(CheckOutScreen.class, awaitStarted(CheckOutScreen.class)).setup();
        toPayment(shown.get());
        shown.get().onCloseClick(null); // back on the address step
        // Waits until the address list has at least one row.
        rows(step(shown.get(), AddressCheckout.class)::findViewById, R.id.recyclerView, 1);
        // Records the request thread count before the reloads. The assert below allows no growth.
        long threads = Screens.requestThreads();
        // Saved so the finally block can restore the base URL for the other tests.
        String server = Constants.API_DOMAIN_BASE_URL;
        Constants.API_DOMAIN_BASE_URL = "https://console.example/down/"; // the address list fails from here on
        try {
            for (int i = 0; i < 3; i++) {
                // Each pause and resume reloads the address list, as happens on each return from
                // adding an address.
                shown.pause().resume(); // as on each return from adding an address
            }
            assertTrue(Screens.requestThreads() <= threads);
            // the customer closes the checkout as the failure comes
            for (long end = System.currentTimeMillis() + 15_000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
            shown.pause().stop().destroy();
            // Runs the failure reply after the destroy. Any attempt to show it on the closed
            // screen would surface here.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Constants.API_DOMAIN_BASE_URL = server;
        }
    }

    /**
     * Restarts the kit's statics as a new process would, then reaches the store through a tapped
     * push. The first UPI attempt, with no paid answer queued, is refused, and only the retry's
     * bank reference is kept.
     */
    @Test
    public void afterARestartAScreenOfTheKitsPushLeavesARefusedUpiPaymentUnpaid() throws Exception {
        ShopViewKit.invoke(home, options("stores"));
        // Takes the start the kit made, so it is not mistaken for a later start.
        Screens.started();
        // a new process: the kit's statics as they start
        Constants.API_DOMAIN_BASE_URL = "https://dev.example/sapi/v3/";
        Constants.SV_SEARCH_API_DOMAIN = "http://203.0.113.10/solr/sv-stores-dev/";
        Constants.SV_PRODUCT_SEARCH_API_DOMAIN = "http://203.0.113.10/solr/sv-products-dev/";
        Constants.FIREBASE_INSTANCE = "TEST";
        // The offer push builds a notification with id 78. Its saved intent is what reopens the
        // kit's splash below.
        Intent offer = tapped(Robolectric.setupService(ShopViewMessageListener.class), java.util.Map.of("notification_id", "78",
                "notification_title", "Weekend offer", "notification_text", "10% off fruit", "notification_image", "no_image", "offer_id", "5"), 78);
        fruitInCart(greenBasketListed(offer), 1).findViewById(R.id.img_products_cart).performClick();
        follow(CartScreen.class).findViewById(R.id.continue_button).performClick();
        View payment = toPayment(follow(CheckOutScreen.class));
        payment.findViewById(R.id.view_checkout_payment_card1).performClick();
        // This first attempt has no paid answer queued.
        payment.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // refused, so the next tap pays again, and only the bank's paid answer is recorded
        EasyUpiPayment.answerNextPaymentPaid("BANK-REF-2");
        payment.findViewById(R.id.next).performClick();
        paid();
        // Only the paid retry's reference is recorded on the order's payment.
        assertEquals("BANK-REF-2", Backend.state().getJSONArray("store_orders").getJSONObject(0).getJSONObject("payment").getString("card_name"));
    }

    /**
     * Opening the cart without adding anything shows the empty notice and hides continue.
     */
    @Test
    public void anEmptyCartOffersNoCheckout() throws Exception {
        // With 0 the helper adds nothing and just returns the products screen.
        fruitInCart(0).findViewById(R.id.img_products_cart).performClick();
        CartScreen cart = follow(CartScreen.class);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.nothingInCart).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.continue_button).getVisibility());
    }

    /**
     * A cart holding one banana comes to less than the store's 200 minimum. Continue then shows a
     * toast and creates no order.
     */
    @Test
    public void aCartBelowTheStoresMinimumIsNotOrdered() throws Exception {
        ProductsScreen fruit = fruitInCart(0);
        // Adds the third product, the banana, once.
        rows(fruit, R.id.recyclerview_products, 3).get(2).findViewById(R.id.view_product_a_add_to_cart).performClick();
        fruit.findViewById(R.id.img_products_cart).performClick();
        CartScreen cart = follow(CartScreen.class);
        assertEquals("Banana", text(rows(cart, R.id.recyclerview_cart, 1).get(0), R.id.txt_cart_a_name));
        cart.findViewById(R.id.continue_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("The minimum order is ₹ 200.0"));
        // store_orders may be missing from the state entirely. optJSONArray returns null then, and
        // the count is taken as 0.
        assertEquals(0, Backend.state().optJSONArray("store_orders") == null ? 0 : Backend.state().getJSONArray("store_orders").length());
    }

    /**
     * A refused coupon shows an alert and leaves the order without a coupon. Adding an address
     * with the building field left empty marks that field and saves nothing.
     */
    @Test
    public void anInvalidCouponIsRefusedAndAnAddressNeedsEveryField() throws Exception {
        fruitInCart(1).findViewById(R.id.img_products_cart).performClick();
        follow(CartScreen.class).findViewById(R.id.continue_button).performClick();
        CheckOutScreen checkout = follow(CheckOutScreen.class);
        View payment = toPayment(checkout);
        ((TextView) payment.findViewById(R.id.coupon_code)).setText("OLD10");
        payment.findViewById(R.id.applyCoupon).performClick();
        assertEquals("Invalid or Expired coupon code!", Screens.alert());
        // optJSONObject returns null when the key is absent, so a refused coupon leaves no coupon
        // entry on the order.
        assertTrue(Backend.state().getJSONArray("store_orders").getJSONObject(0).optJSONObject("coupon") == null);

        checkout.onAddressAddClick();
        // Location permission is granted before the add-address screen is created, so the screen
        // can start without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The add-address screen is started for a result, so it is read from
        // getNextStartedActivityForResult rather than from Screens.
        AddNewAddress add = open(AddNewAddress.class, shadowOf(checkout).getNextStartedActivityForResult().intent);
        Screens.type(add, R.id.address_name, "Office");
        Screens.type(add, R.id.area, "Hinjewadi");
        Screens.type(add, R.id.street_address, "Phase 1, Blue Ridge");
        Screens.type(add, R.id.mobile, "411057");
        add.findViewById(R.id.onContinueClick).performClick();
        // getError returns a CharSequence; String.valueOf turns it into text, or into "null" when
        // there is no error.
        assertEquals("This is required.", String.valueOf(((TextView) add.findViewById(R.id.building)).getError()));
        // The seeded address is still the only one, so nothing was saved.
        assertEquals(1, Backend.state().getJSONArray("customer_addresses").length());
    }

    /**
     * Opens the store through the listing entry. The page shows reviews and the customer's loyalty
     * points, and with no hours kept it falls back to the default hours.
     */
    @Test
    public void aStoresPageShowsItsHoursReviewsAndTheCustomersLoyaltyPoints() throws Exception {
        Backend.state().getJSONArray("stores").getJSONObject(0).put("store_open_time", ""); // no hours kept: the usual ones
        // invokeStoreForListing opens the store's details screen, while invokeStore opens its shop
        // page.
        ShopViewKit.invokeStoreForListing(home, options("stores").put("storeId", "2012").put("storeName", "Green Basket").put("businessType", "GROCERY"));
        BusinessDetailsScreen details = follow(BusinessDetailsScreen.class);
        // Waits for at least two reviews. The second one names its author.
        List<View> reviews = rows(details, R.id.rcy_feedback, 2);
        assertEquals("By Vikram Shah", text(reviews.get(1), R.id.txt_adapter_feedback_name));
        // Loyalty points arrive after the page's first draw, so the test waits for the count to
        // read 40.
        Backend.idleUntil(() -> "40".contentEquals(((TextView) details.findViewById(R.id.loyaltyCount)).getText()));
        assertEquals("40", ((TextView) details.findViewById(R.id.loyaltyCount)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.loyaltyCard).getVisibility());
        assertEquals("08:00 AM-09:00 PM", ((TextView) details.findViewById(R.id.openCloseTime)).getText().toString());
    }

    /**
     * Shows the about tab twice and checks that the store's one picture still makes one slide. It
     * then leaves the store while the about tab's requests are failing, and their replies must not
     * be shown on the destroyed screen.
     */
    @Test
    public void theAboutTabShowsEachStorePictureOnceAndItsFailuresAfterItIsLeftAreNotShown() throws Exception {
        ShopViewKit.invokeStore(home, options("stores").put("storeId", "2012").put("storeName", "Green Basket").put("businessType", "GROCERY"));
        ActivityController<ShopScreen> shown = Robolectric.buildActivity(ShopScreen.class, awaitStarted(ShopScreen.class)).setup();
        ShopScreen shop = shown.get();
        TabLayout tabs = shop.findViewById(R.id.tabLayout);
        // Waits for the first tab's fragment to be placed in the container before tabs are
        // switched.
        Backend.idleUntil(() -> shop.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        // the about tab, shown again after the shop: the store's one picture is one slide
        for (int tab : new int[] {1, 0, 1}) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The image slider's first child is its ViewPager. The adapter count is the number of
        // slides.
        ViewPager slides = (ViewPager) ((android.view.ViewGroup) shop.findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(1, slides.getAdapter().getCount());
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Saved so the finally block can restore the base URL for the other tests.
        String server = Constants.API_DOMAIN_BASE_URL;
        Constants.API_DOMAIN_BASE_URL = "https://console.example/down/"; // the about page's rating and reviews fail
        try {
            tabs.getTabAt(1).select();
            // Commits the switch to the about tab at once, so its failing requests are already
            // sent when the screen is destroyed.
            shop.getSupportFragmentManager().executePendingTransactions();
            shown.pause().stop().destroy(); // the customer leaves the store before they come
            // Keeps running the main looper for 2 seconds after the destroy, so any failure
            // replies that arrive run against the destroyed screen.
            for (long end = System.currentTimeMillis() + 2_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Constants.API_DOMAIN_BASE_URL = server;
        }
    }

    /**
     * A store visited for the first time gets its settings from the server, not from values left
     * by another store. Store 2041 ends up with the cart enabled, easy order hidden and inventory
     * off, and store 2040 with the cart disabled.
     */
    @Test
    public void aFirstVisitToAStoreTakesItsSettingsFromTheServer() throws Exception {
        ShopViewKit.invokeStore(home, options("stores").put("storeId", "2041").put("storeName", "Spice Route").put("businessType", "RESTAURANT"));
        ShopScreen shop = open(ShopScreen.class, awaitStarted(ShopScreen.class));
        // the about tab, tapped before the store's details have come
        ((TabLayout) shop.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // store_cart_enable is written once the store's details come back. Waiting for it makes
        // the next checks read settled values.
        Backend.idleUntil(() -> "1".equals(GlobalMethods.getFromSharedPreferences(shop, "store_cart_enable")));
        assertEquals(View.GONE, shop.findViewById(R.id.easyOrderView).getVisibility());
        assertEquals("0", GlobalMethods.getFromSharedPreferences(shop, "inventory_management"));

        ShopViewKit.invokeStoreForListing(home, options("stores").put("storeId", "2040").put("storeName", "Dr. Mehta Clinic").put("businessType", "DOCTOR"));
        BusinessDetailsScreen clinic = follow(BusinessDetailsScreen.class);
        // The second store is opened on top, and its own value 0 must replace the 1 just stored
        // for store 2041.
        Backend.idleUntil(() -> "0".equals(GlobalMethods.getFromSharedPreferences(clinic, "store_cart_enable")));
        assertEquals("0", GlobalMethods.getFromSharedPreferences(clinic, "store_cart_enable"));
    }

    /**
     * Sends a typed order with one item, which waits unpriced with continue hidden. Once the
     * store's total and per-item price are set in the backend, the wait screen shows the total and
     * enables continue.
     */
    @Test
    public void aTypedOrderWaitsUntilTheStorePricesIt() throws Exception {
        greenBasket().findViewById(R.id.easyOrderView).performClick();
        // The easy-order dialog offers typed and image orders. This taps the typed one.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_type_order).performClick();
        TypeOrderActivity typed = follow(TypeOrderActivity.class);
        Screens.type(typed, R.id.typeItemName, "Basmati rice 5 kg");
        // The typed name joins the item list only when the add button is tapped, before the order
        // is placed.
        typed.findViewById(R.id.onAddItemClick).performClick();
        typed.findViewById(R.id.placeTypeOrder).performClick();
        OrderWaitScreen wait = follow(OrderWaitScreen.class);
        JSONObject order = Backend.state().getJSONArray("store_orders").getJSONObject(0);
        // The typed item is stored as a one-element JSON array of its name.
        assertEquals("[\"Basmati rice 5 kg\"]", order.getJSONArray("item_list").toString());
        assertEquals(View.GONE, wait.findViewById(R.id.continueButton1).getVisibility());

        // the store prices it
        order.put("total_amount", "650.00").put("item_list_price", new org.json.JSONArray()
                .put(new JSONObject().put("pro_name", "Basmati rice 5 kg").put("total_amount", "650.00")));
        // The wait screen picks up the new price without any tap, so this waits for continue to
        // appear.
        Backend.idleUntil(() -> wait.findViewById(R.id.continueButton1).getVisibility() == View.VISIBLE);
        assertEquals("Confirmation received, Please continue to complete Order.\nTotal Amount \u20b9 650.00",
                ((TextView) wait.findViewById(R.id.total_amount_2)).getText().toString());
        // Each item row shows the product name and its price on two lines.
        assertEquals("Basmati rice 5 kg\n\u20b9 650.00", text(rows(wait, R.id.recyclerView, 1).get(0), R.id.product_name));
    }

    /**
     * Sends a picked photo as an image order. The order is stored with its image and a zero total,
     * and the wait screen shows the photo in place of the list until the store's price arrives.
     */
    @Test
    public void anImageOrderSendsThePickedPhotoToTheStore() throws Exception {
        // Camera and storage permissions are granted before the picker opens, so it can start
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        greenBasket().findViewById(R.id.easyOrderView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_image_order).performClick();
        ImageOrderActivity photo = follow(ImageOrderActivity.class);
        TedImagePickerActivity picker = follow(TedImagePickerActivity.class);
        // Hands the picker screen a result with a picture from the project's own drawables as the
        // data URI, as if the customer had chosen that picture.
        shadowOf(picker).receiveResult(Screens.started(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/ic_like_red.png").getAbsoluteFile())));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.order_image).getVisibility());
        photo.findViewById(R.id.next).performClick();
        OrderWaitScreen wait = follow(OrderWaitScreen.class);
        JSONObject order = Backend.state().getJSONArray("store_orders").getJSONObject(0);
        assertEquals("Image Order", order.getString("order_type"));
        // An image order has no total until the store prices it.
        assertEquals("0.00", order.getString("total_amount"));
        // The stored image path ends with order_image.jpg, whatever file was picked.
        assertTrue(order.getJSONArray("order_images").getString(0).endsWith("order_image.jpg"));

        // the photo shows (in the list's place) while the order waits, and the store's price
        // still comes after it
        assertTrue(Backend.idleUntil(() -> wait.findViewById(R.id.recyclerView).getVisibility() == View.GONE));
        // Plays the store pricing the image order.
        order.put("total_amount", "420.00");
        Backend.idleUntil(() -> wait.findViewById(R.id.continueButton1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wait.findViewById(R.id.continueButton1).getVisibility());
    }

    /**
     * Seeds an order ready for pickup with token 4711, opens it from the orders list, and closes
     * it with its token. On return the details reload once and list the order's single product
     * once.
     */
    @Test
    public void anOrderReadyForPickupIsClosedWithItsToken() throws Exception {
        // The seeded order has status 8, named Ready For Pickup, and one line of two mangoes.
        Backend.state().put("store_orders", new org.json.JSONArray().put(new JSONObject().put("order_id", "20901").put("store_id", "2012")
                .put("customer_id", "101").put("order_type", "Cart Order").put("date_added", "2026-12-13 10:00:00")
                .put("total_amount", "700.00").put("currency_symbol", "\u20b9").put("invoice_no", "GB-20901").put("invoice_link", "")
                .put("token_number", "4711").put("order_status", "8").put("order_status_name", "Ready For Pickup")
                .put("payment", new JSONObject().put("payment_mode", "online"))
                .put("items", new JSONArray().put(new JSONObject().put("product_id", "20101").put("product_name", "Alphonso Mango")
                        .put("product_image", "").put("product_qty", "2")))));
        greenBasket().findViewById(R.id.orderView).performClick();
        MyOrdersScreen orders = follow(MyOrdersScreen.class);
        View row = rows(orders, R.id.recyclerview_orders, 1).get(0);
        assertEquals("Ready For Pickup", text(row, R.id.txt_order_a_status));
        row.findViewById(R.id.view_order_a_main).performClick();
        // Built through a controller, so the test can pause and resume the details screen itself.
        ActivityController<OrderDetails> shown = Robolectric.buildActivity(OrderDetails.class, awaitStarted(OrderDetails.class)).setup();
        OrderDetails details = shown.get();
        // The token button appears only after the order details have loaded.
        Backend.idleUntil(() -> details.findViewById(R.id.tokenNumberView).getVisibility() == View.VISIBLE);
        assertEquals("GB-20901", ((TextView) details.findViewById(R.id.order_invoice)).getText().toString());
        details.findViewById(R.id.tokenNumberView).performClick();
        PickOrderScreen pick = follow(PickOrderScreen.class);
        assertEquals("4711", ((TextView) pick.findViewById(R.id.tokenNumber)).getText().toString());
        pick.findViewById(R.id.onPickUp).performClick();
        JSONObject order = Backend.state().getJSONArray("store_orders").getJSONObject(0);
        // The pickup screen finishes after the server marks the order closed.
        Backend.idleUntil(() -> pick.isFinishing());
        assertEquals("Order Closed", order.getString("order_status_name"));
        // back on the order, which reloads once: its product is listed once
        shown.pause().resume();
        Backend.idleUntil(() -> "Order Closed".contentEquals(((TextView) details.findViewById(R.id.status)).getText()));
        assertEquals(1, rows(details, R.id.recyclerview_order_products, 1).size());
    }

    /**
     * A chat message to store 2012 is saved under the customer's chat with that store and pushed
     * to the store's device token. A details command with nothing after # is refused with a toast.
     */
    @Test
    public void aChatMessageToTheStoreIsKeptAndPushedToIt() throws Exception {
        // Stores the store's device token in Firestore first, so the chat has a target for its
        // push.
        FirebaseFirestore.getInstance().collection("deviceTokensStoresLIVE").document("2012")
                .set(java.util.Map.of("deviceToken", "token-of-green-basket"));
        greenBasket().findViewById(R.id.chatView).performClick();
        StoreChatActivity chat = follow(StoreChatActivity.class);
        android.view.ViewGroup input = chat.findViewById(R.id.input);
        // The input view holds the text box among other children; every EditText child gets the
        // message.
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof android.widget.EditText) {
                ((TextView) input.getChildAt(i)).setText("Is the mango ripe?");
            }
        }
        ArrayList<View> send = new ArrayList<>();
        // Finds the send control by its content description, Send.
        input.findViewsWithText(send, "Send", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        send.get(0).performClick();
        // Waits until Backend has recorded at least one push.
        Backend.idleUntil(() -> Backend.state().optJSONArray("pushes") != null);
        JSONObject push = Backend.state().getJSONArray("pushes").getJSONObject(0);
        assertEquals("token-of-green-basket", push.getString("to"));
        assertEquals("Is the mango ripe?", push.getJSONObject("data").getString("notification_text"));
        assertEquals("2012", push.getJSONObject("data").getString("store_id"));
        // The chat document lives under Chats, then LIVE, then a collection named customer id,
        // underscore, store id: 101_2012.
        assertEquals("Is the mango ripe?", FirebaseFirestore.getInstance().collection("Chats").document("LIVE").collection("101_2012")
                .get().getResult().iterator().next().getData().get("text"));
        // the details command without an order's identifier after its "#" is refused
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof android.widget.EditText) {
                ((TextView) input.getChildAt(i)).setText("/Details#");
            }
        }
        send.get(0).performClick();
        // Sending /Details# with nothing after the # gives this toast.
        assertEquals("Invalid Identifier!", ShadowToast.getTextOfLatestToast());
    }

    /** What tapping the notification of that id, which the kit's push listener posted, opens. */
    private static Intent tapped(ShopViewMessageListener service, java.util.Map<String, String> data, int id) {
        // Hands the kit's push listener a data message, just as Firebase messaging would deliver
        // it.
        service.onMessageReceived(new RemoteMessage.Builder("1234567890@fcm.googleapis.com").setData(data).build());
        // The listener posts its notification through the system notification manager, whose
        // shadow keeps posted notifications by id.
        android.app.NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        // The saved intent of the notification's content PendingIntent is what a tap on it would
        // start.
        return shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent();
    }

    /**
     * A chat push opens the store chat for its store id, and an offer push opens the splash, which
     * goes on to the store types.
     */
    @Test
    public void theKitsPushesOpenTheStoreChatOrTheSplash() throws Exception {
        ShopViewKit.invoke(home, options("stores"));
        Screens.started();
        ShopViewMessageListener service = Robolectric.setupService(ShopViewMessageListener.class);
        Intent chat = tapped(service, java.util.Map.of("from_chat", "yes", "notification_id", "77", "store_id", "2012",
                "notification_title", "Green Basket", "notification_text", "Your mangoes are packed", "notification_image", ""), 77);
        // The presence of from_chat is what sends this push to the chat screen.
        assertEquals(StoreChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2012", chat.getStringExtra("store_id"));

        Intent offer = tapped(service, java.util.Map.of("notification_id", "78", "notification_title", "Weekend offer",
                "notification_text", "10% off fruit", "notification_image", "no_image", "offer_id", "5"), 78);
        open(SplashScreenActivity.class, offer);
        // Starting the splash from the offer's intent leads on to the type grid.
        awaitStarted(BusinessCategoryListingScreen.class);
    }

    /**
     * Two offer pushes and two chat pushes are posted in turn. The later push of each kind must
     * carry its own offer id or store id, not the earlier push's.
     */
    @Test
    public void eachOfTwoPushesOpensItsOwnOfferOrStore() throws Exception {
        ShopViewMessageListener service = Robolectric.setupService(ShopViewMessageListener.class);
        tapped(service, java.util.Map.of("notification_id", "78", "notification_title", "Weekend offer",
                "notification_text", "10% off fruit", "notification_image", "no_image", "offer_id", "5"), 78);
        Intent offer = tapped(service, java.util.Map.of("notification_id", "79", "notification_title", "Monsoon offer",
                "notification_text", "5% off milk", "notification_image", "no_image", "offer_id", "6"), 79);
        // The second offer's intent carries offer 6, not the 5 of the offer posted just before it.
        assertEquals("6", offer.getStringExtra("offer_id"));

        tapped(service, java.util.Map.of("from_chat", "yes", "notification_id", "77", "store_id", "2012",
                "notification_title", "Green Basket", "notification_text", "Your mangoes are packed", "notification_image", ""), 77);
        Intent chat = tapped(service, java.util.Map.of("from_chat", "yes", "notification_id", "80", "store_id", "2041",
                "notification_title", "Spice Route", "notification_text", "Your table is ready", "notification_image", ""), 80);
        // The second chat's intent carries store 2041, not the 2012 of the earlier chat.
        assertEquals("2041", chat.getStringExtra("store_id"));
    }

    /**
     * Sorts the fruit by price so that Banana leads, opens the second product, checks that Banana
     * shows among its related products, and favours it as product 20102.
     */
    @Test
    public void productsAreSortedByPriceAndAProductShowsItsRelatedProductsAndIsFavoured() throws Exception {
        ProductsScreen fruit = fruitInCart(0);
        fruit.findViewById(R.id.onFilterClick).performClick();
        // The sort screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        Intent sorting = shadowOf(fruit).getNextStartedActivityForResult().intent;
        SortbyScreen sort = open(SortbyScreen.class, sorting);
        sort.findViewById(R.id.sort3).performClick();
        // Passes the sort screen's result code back to the products screen, just as returning from
        // it would.
        shadowOf(fruit).receiveResult(sorting, shadowOf(sort).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() rebuilds the screen from its intent, now sorted
        ProductsScreen sorted = (ProductsScreen) Robolectric.buildActivity(ProductsScreen.class, fruit.getIntent()).setup().get();
        List<View> products = rows(sorted, R.id.recyclerview_products, 3);
        assertEquals("Banana", text(products.get(0), R.id.txt_product_a_name));

        products.get(1).findViewById(R.id.img_product_a_image).performClick();
        ProductDetailsScreen details = follow(ProductDetailsScreen.class);
        assertEquals("Banana", text(rows(details, R.id.recyclerview_product_d_similar, 1).get(0), R.id.related_product_name));
        details.findViewById(R.id.img_product_d_favorite).performClick();
        // Waits until Backend has recorded a favourite.
        Backend.idleUntil(() -> Backend.state().optJSONArray("favorite_products") != null);
        assertEquals("20102", Backend.state().getJSONArray("favorite_products").getJSONObject(0).optString("product_id"));
    }

    /**
     * Every product's stock is set to 0 after the list has loaded. The product page fetches the
     * stock again, shows Out of Stock, and a tap adds nothing to the cart.
     */
    @Test
    public void aProductThatSoldOutBeforeItsPageOpenedIsNotAdded() throws Exception {
        ProductsScreen fruit = fruitInCart(0);
        List<View> products = rows(fruit, R.id.recyclerview_products, 3);
        JSONArray stock = Backend.state().getJSONArray("products");
        for (int i = 0; i < stock.length(); i++) {
            // The list keeps the stock it already had, so only the product page's own fetch can
            // see 0.
            stock.getJSONObject(i).put("qty", 0); // the list still shows the stock it had
        }
        products.get(0).findViewById(R.id.img_product_a_image).performClick();
        ProductDetailsScreen details = follow(ProductDetailsScreen.class);
        TextView add = details.findViewById(R.id.txt_product_d_add_to_cart);
        // The add button is disabled only after the page's fetch returns.
        Backend.idleUntil(() -> !add.isEnabled());
        assertEquals("Out of Stock", add.getText().toString());
        assertEquals(false, add.isEnabled());
        add.performClick();
        // The cart for store 2012 is still empty after the tap on the disabled button.
        assertEquals(0, CartProduct.getCartProductsList("2012", details).size());
    }

    /**
     * Covers changing a quantity and removing cart lines. With one mango and one banana, plus on
     * the mango gives a 750.00 subtotal. Removing each line in turn, the last one included,
     * finishes the empty cart.
     */
    @Test
    public void theCartChangesAQuantityAndRemovesItsLinesUntilItCloses() throws Exception {
        ProductsScreen fruit = fruitInCart(1);
        rows(fruit, R.id.recyclerview_products, 3).get(2).findViewById(R.id.view_product_a_add_to_cart).performClick();
        fruit.findViewById(R.id.img_products_cart).performClick();
        CartScreen cart = follow(CartScreen.class);
        // Waits until the latest dialog, shown while the cart checks stock, is no longer showing.
        assertTrue(Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing())); // the stock each change is checked against
        List<View> lines = rows(cart, R.id.recyclerview_cart, 2);
        // The order of cart lines is not fixed, so the mango line is picked by name.
        View mango = text(lines.get(0), R.id.txt_cart_a_name).equals("Banana") ? lines.get(1) : lines.get(0);
        mango.findViewById(R.id.view_cart_a_plus).performClick();
        lines = rows(cart, R.id.recyclerview_cart, 2);
        View banana = text(lines.get(0), R.id.txt_cart_a_name).equals("Banana") ? lines.get(0) : lines.get(1);
        // 2 mangoes at 350.00 plus 1 banana at 50.00 gives 750.00. The banana price follows from
        // this total and the 700.00 for two mangoes.
        assertEquals("Subtotal \u20b9 750.00", ((TextView) cart.findViewById(R.id.txt_cart_total)).getText().toString());

        banana.findViewById(R.id.view_cart_a_minus).performClick(); // at quantity 1, minus offers the delete button
        banana.findViewById(R.id.layout_cart_a_swipe_content).performClick();
        // Waits until only the mango line remains.
        Backend.idleUntil(() -> ((RecyclerView) cart.findViewById(R.id.recyclerview_cart)).getAdapter().getItemCount() == 1);
        rows(cart, R.id.recyclerview_cart, 1).get(0).findViewById(R.id.view_cart_a_minus).performClick();
        // Lays the list out again; the next frame shows the mango at quantity 1, down from 2.
        View last = rows(cart, R.id.recyclerview_cart, 1).get(0); // the next frame shows quantity 1
        assertEquals("1", text(last, R.id.txt_cart_a_qty));
        last.findViewById(R.id.view_cart_a_minus).performClick();
        last.findViewById(R.id.layout_cart_a_swipe_content).performClick();
        // Removing the last line finishes the cart screen.
        Backend.idleUntil(cart::isFinishing);
        assertTrue(cart.isFinishing());
        assertEquals(0, CartProduct.getCartProductsList("2012", cart).size());
    }

    /**
     * In the backend, mangoes sell out and bananas lose their MRP. A rebuilt products list then
     * shows the mango as out of stock, still lists the banana, and drops the mango from the cart.
     */
    @Test
    public void aProductSoldOutLeavesTheCartAndOneWithoutAnMrpIsStillListed() throws Exception {
        ProductsScreen fruit = fruitInCart(1);
        // the store sells its mangoes out and lists its bananas with no MRP
        JSONArray products = Backend.state().getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            // Products are matched by name, since their order in the backend array is not relied
            // on.
            if (product.getString("product_name").equals("Alphonso Mango")) {
                product.put("qty", 0);
            } else if (product.getString("product_name").equals("Banana")) {
                product.put("product_mrp", "");
            }
        }
        // A new products screen is built from the same intent, so it loads the changed stock and
        // prices.
        ProductsScreen again = Robolectric.buildActivity(ProductsScreen.class, fruit.getIntent()).setup().get();
        List<View> list = rows(again, R.id.recyclerview_products, 3);
        // The first row's add button now reads Out of Stock.
        assertEquals("Out of Stock", text(list.get(0), R.id.view_product_a_add_to_cart));
        assertEquals("Banana", text(list.get(2), R.id.txt_product_a_name));
        // The mango that was in the cart is gone, and nothing else was added.
        assertEquals(0, CartProduct.getCartProductsList("2012", again).size());
    }

    /**
     * Reports the store with the second reason, which stores the report and hides the report
     * button. Then writes a four-star review, which appears when the details are reopened.
     */
    @Test
    public void aCustomerReportsAStoreAndWritesItFeedback() throws Exception {
        ShopViewKit.invokeStoreForListing(home, options("stores").put("storeId", "2012").put("storeName", "Green Basket").put("businessType", "GROCERY"));
        BusinessDetailsScreen details = follow(BusinessDetailsScreen.class);
        rows(details, R.id.rcy_feedback, 2);
        details.findViewById(R.id.reportView).performClick();
        android.app.Dialog report = ShadowDialog.getLatestDialog();
        // The report dialog's title names the store.
        assertEquals("Report Green Basket", ((TextView) report.findViewById(R.id.storeName)).getText().toString());
        report.findViewById(R.id.r2).performClick();
        report.findViewById(R.id.ok).performClick();
        Backend.idleUntil(() -> details.findViewById(R.id.reportView).getVisibility() == View.GONE);
        JSONObject reported = Backend.state().getJSONArray("store_reports").getJSONObject(0);
        assertEquals("101", reported.getString("customer_id"));
        // The stored reason is the text of the radio button chosen, whatever that text reads.
        assertEquals(((TextView) report.findViewById(R.id.r2)).getText().toString(), reported.getString("report_reason"));

        details.findViewById(R.id.write).performClick();
        WriteFeedbackActivity write = follow(WriteFeedbackActivity.class);
        ((android.widget.RatingBar) write.findViewById(R.id.feedbackRating)).setRating(4);
        Screens.type(write, R.id.feedbackTitle, "Fresh fruit");
        Screens.type(write, R.id.feedbackDescription, "The mangoes were ripe and sweet.");
        write.findViewById(R.id.onSubmitClick).performClick();
        Backend.idleUntil(write::isFinishing);
        // Built anew from the same intent, so the reviews load again and include the new one as a
        // third row.
        BusinessDetailsScreen again = (BusinessDetailsScreen) Robolectric.buildActivity(BusinessDetailsScreen.class, details.getIntent()).setup().get();
        assertTrue(rows(again, R.id.rcy_feedback, 3).stream().anyMatch(r -> text(r, R.id.txt_adapter_feedback_content).contains("The mangoes were ripe and sweet.")));
    }

    /**
     * Tapping share starts a chooser whose shared text is the URL of the latest link recorded in
     * Backend's branch_links.
     */
    @Test
    public void aStoresShareLinkIsOffered() throws Exception {
        // Android grants the app's normal permissions at install; Robolectric leaves that to the test
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        ShopViewKit.invokeStoreForListing(home, options("stores").put("storeId", "2012").put("storeName", "Green Basket").put("businessType", "GROCERY"));
        BusinessDetailsScreen details = follow(BusinessDetailsScreen.class);
        rows(details, R.id.rcy_feedback, 2);
        // Clears out any earlier start, so the next start read is the chooser.
        Screens.started();
        details.findViewById(R.id.shareView).performClick();
        // Waits until the share tap has started something.
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = Screens.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared intent is read from the chooser's EXTRA_INTENT.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // the short link that the stand-in made for the store
        JSONArray links = Backend.state().getJSONArray("branch_links");
        // The last recorded link is the one made for this share.
        assertEquals(links.getJSONObject(links.length() - 1).getString("url"), sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
