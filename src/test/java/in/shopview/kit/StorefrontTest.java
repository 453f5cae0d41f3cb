package in.shopview.kit;

import static in.shopview.smartsavana.Screens.awaitStarted;
import static in.shopview.smartsavana.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import in.shopview.kit.activities.BusinessCategoryListingScreen;
import in.shopview.kit.activities.BusinessListingScreen;
import in.shopview.kit.activities.ShopScreen;
import in.shopview.kit.activities.SplashScreenActivity;
import in.shopview.smartsavana.Backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

    @Before
    public void seed() {
        Backend.reset();
        ReflectionHelpers.setStaticField(FirebaseFirestore.class, "instance", null);
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The options the app's home hands the kit for a "type" extra. */
    private static JSONObject options(String type) throws Exception {
        return new JSONObject().put("customerId", "101").put("customerName", "Asha Rao").put("customerImage", "")
                .put("areaClubId", "2").put("type", type);
    }

    private static <T extends Activity> T follow(Class<T> screen) {
        T activity = open(screen, awaitStarted(screen));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The rows of a list once it shows count of them, laid out as on a phone. */
    private static List<View> rows(View list, int count) {
        RecyclerView view = (RecyclerView) list;
        Backend.idleUntil(() -> view.getAdapter() != null && view.getAdapter().getItemCount() >= count);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            rows.add(view.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theKitOpensFromTheHomeAndListsTheAreasStoresByType() throws Exception {
        ShopViewKit.invoke(home, options("stores"));
        follow(SplashScreenActivity.class);
        BusinessCategoryListingScreen types = follow(BusinessCategoryListingScreen.class);
        List<View> grid = rows(types.findViewById(R.id.categoryRecyclerView), 4);
        assertEquals("GROCERY", text(grid.get(0), R.id.catName));
        assertEquals(View.VISIBLE, grid.get(3).findViewById(R.id.gifImage).getVisibility());

        grid.get(0).findViewById(R.id.catItem).performClick();
        BusinessListingScreen stores = follow(BusinessListingScreen.class);
        List<View> list = rows(stores.findViewById(R.id.businessRecyclerView), 2);
        assertEquals("Green Basket", text(list.get(0), R.id.txt_featured_a_title));
        list.get(0).findViewById(R.id.businessCardView).performClick();
        Intent shop = awaitStarted(ShopScreen.class);
        assertEquals("2012", shop.getStringExtra("storeId"));
        assertEquals("GROCERY", shop.getStringExtra("businessType"));
    }
}
