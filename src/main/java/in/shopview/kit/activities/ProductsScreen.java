/*
 * Shows one store category as swipeable tabs of product lists, one tab per subcategory, built from
 * category JSON cached in shared preferences under "shopCat_" plus the store id from the launching
 * intent. onCreate reads the intent extras into fields, then initV must bind the pager and tab
 * views before loadData fills them. The category dropdown re-runs loadData after changing cat_id.
 * A result from the sort screen rewrites the "sortFilter" preference and recreates the activity,
 * and onResume refreshes a badge on the cart icon from the stored cart size of the selected store.
 */
package in.shopview.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.adapters.ViewPagerItemAdapter;
import in.shopview.kit.fragments.ProductsListFragment;
import in.shopview.kit.models.CartProduct;
import in.shopview.kit.models.CategoryItems;
import in.shopview.kit.utilities.BadgeDrawable;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.utilities.LocalMethods;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductsScreen extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String cat_id;
    private TextView category_name;
    private Bundle bundle;
    private String sub_category_name, parent_category_name, sub_cat_id,
            search_key, special_flag;

    private ImageView back;
    private View fabView;
    private ImageView imgHomeCart;
    private View categoryDropdown;
    private ListView listView;
    private View viewCategoryShadow;
    private View cartCheckOut;
    /**
     * Static, so one value is shared by every instance and survives recreate(); setCartCount
     * overwrites it with the current cart size.
     */
    public static int badgeCounter = 0;
    /**
     * The cart icon's layered drawable, whose ic_badge layer setBadgeCount replaces to show the
     * count.
     */
    private LayerDrawable layerDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_products_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        imgHomeCart = findViewById(R.id.img_products_cart);
        // The cast assumes the cart ImageView's drawable is a LayerDrawable holding an ic_badge
        // layer.
        layerDrawable = (LayerDrawable) imgHomeCart.getDrawable();
        categoryDropdown = findViewById(R.id.view_products_category_main);
        listView = findViewById(R.id.listview_products_category);
        viewCategoryShadow = findViewById(R.id.view_products_category_shadow);
        cartCheckOut = findViewById(R.id.cartCheckOut);
        category_name = (TextView) findViewById(R.id.category_name);

        back = (ImageView) findViewById(R.id.img_products_back);

        // Every read below depends on the launching intent carrying extras; getString returns null
        // for any key that is absent.
        bundle = this.getIntent().getExtras();
        cat_id = bundle.getString("cat_id");
        sub_cat_id = bundle.getString("sub_cat_id");
        sub_category_name = bundle.getString("sub_category_name");
        parent_category_name = bundle.getString("parent_category_name");
        search_key = bundle.getString("search_key");
        special_flag = bundle.getString("special_flag");
        category_name.setText(bundle.getString("storeName"));

        // search_key must be present, as an empty string when not searching, because isEmpty is
        // called on it directly.
        if (!search_key.isEmpty()) {
            LocalMethods.showToast(ProductsScreen.this, "Searching for " + search_key + " in " + sub_category_name + " " + parent_category_name);
        }
        // initV binds tabLayout and viewPager, which loadData uses, so it has to run first.
        initV();
        loadData();
        try{
            // When fromDeepLink is absent, getString returns null, the call throws, and the catch
            // leaves the back button visible; only the value 1 hides it.
            if(bundle.getString("fromDeepLink").equalsIgnoreCase("1")){
                back.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // A stored store_cart_enable of 0 hides the cart icon, though the badge is still updated
        // on resume.
        if (GlobalMethods.getFromSharedPreferences(getContext(), "store_cart_enable").equalsIgnoreCase("0"))
            imgHomeCart.setVisibility(View.GONE);


    }

    /**
     * Rebuilds the pager from scratch by parsing the cached JSON, which holds categories under
     * data.success. For each entry whose id matches cat_id (case ignored), it adds one
     * ProductsListFragment per sub_category entry, titled with that entry's name. Setting a new
     * adapter replaces any earlier tabs, which is how the dropdown switches category. A missing
     * cache, bad JSON or an absent key throws before setAdapter, and the catch leaves the pager as
     * it was.
     */
    private void loadData() {
        try{
            final ViewPagerItemAdapter adapter = new ViewPagerItemAdapter(getSupportFragmentManager());
            JSONObject jsonObject;
            JSONArray array;
            //reading the saved store categories
            String savedShopCat = GlobalMethods.getFromSharedPreferences(ProductsScreen.this, "shopCat_" + this.bundle.getString("storeId"));
            jsonObject = new JSONObject(savedShopCat);
            array = jsonObject.optJSONObject("data").optJSONArray("success");
            for (int i = 0; i < array.length(); i++) {
                JSONObject cat = array.optJSONObject(i);
                if(cat_id.equalsIgnoreCase(cat.optString("id"))){
                    // The matched category's name replaces the storeName title set in onCreate.
                    category_name.setText(cat.optString("name"));
                    JSONArray subCat = cat.optJSONArray("sub_category");
                    for (int j = 0; j < subCat.length(); j++) {
                        JSONObject subCatObj = subCat.optJSONObject(j);
                        ProductsListFragment productsListFragment = new ProductsListFragment();
                        // Each fragment gets its own Bundle with the category and subcategory ids
                        // plus the search key and special flag, so every tab applies the same
                        // search.
                        Bundle extras = new Bundle();
                        extras.putString("cat_id", cat_id);
                        extras.putString("cat_name", cat.optString("name"));
                        extras.putString("sub_cat_id", subCatObj.optString("id"));
                        extras.putString("sub_cat_name", subCatObj.optString("name"));
                        extras.putString("search_key", search_key);
                        extras.putString("special_flag", special_flag);
                        productsListFragment.setArguments(extras);
                        adapter.addFrag(productsListFragment, subCatObj.optString("name"));
                    }
                }

            }
            viewPager.setAdapter(adapter);
            // setupWithViewPager creates one tab per adapter page, using the titles passed to
            // addFrag.
            tabLayout.setupWithViewPager(viewPager);

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    public void initV() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout_products);
        viewPager = (ViewPager) findViewById(R.id.viewpager_products);
        category_name = (TextView) findViewById(R.id.category_name);
        // Keeps up to 10 pages on each side of the current one alive, so swiping between
        // subcategory tabs does not destroy their fragments.
        viewPager.setOffscreenPageLimit(10);
    }


    public void onBackPress(View view) {
        finish();
    }

    /**
     * Errors that escape showNewPopup reach the user as a toast with the exception message.
     */
    public void showPopup(View v) {
        try {
            showNewPopup(v);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onCartClick(View view) {

        startActivity(new Intent(this, CartScreen.class));
    }

    /**
     * Opens the sort screen with request code 1 and shrinks the clicked button away. The view is
     * kept in fabView so onActivityResult can bring it back.
     */
    public void onFilterClick(View view) {
        Intent intent = new Intent(this, SortbyScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 1);
        fabView = view;
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.scale_down);
        fabView.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button is hidden only after the scale-down ends, so the animation stays
                // visible while it plays.
                fabView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fabView is only set by onFilterClick; it is null when this instance did not open the
        // sort screen, and then the freshly inflated FAB is already visible.
        if (fabView != null) {
            fabView.setVisibility(View.VISIBLE);
            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.scale_up);
            fabView.startAnimation(fadeIn);
        }
        // Only result code 100 applies a sort. The choice is read from the default preferences key
        // sort_flag and mapped to an order clause saved as sortFilter: flag 3 gives product_mrp
        // ASC, and any unlisted value, including the empty string for a missing key, gives
        // brand_name ASC.
        if (resultCode == 100) {
            try {
                String val = getValueFromSharedPreferences("sort_flag");
                switch (val) {
                    case "2":
                        GlobalMethods.saveValueInSharedPreferences(this, "sortFilter", "product_name ASC");
                        // recreate rebuilds the activity and its tab fragments after the new
                        // sortFilter has been saved.
                        recreate();
                        break;
                    case "3":
                        GlobalMethods.saveValueInSharedPreferences(this, "sortFilter", "product_mrp ASC");
                        recreate();
                        break;
                    case "4":
                        GlobalMethods.saveValueInSharedPreferences(this, "sortFilter", "product_mrp DESC");
                        recreate();
                        break;
                    default:
                        GlobalMethods.saveValueInSharedPreferences(this, "sortFilter", "brand_name ASC");
                        recreate();
                        break;
                }


            } catch (Throwable e) {
            }
        }


    }

    //Retrieving values Using PreferenceManager
    private String getValueFromSharedPreferences(String key) {
        // Reads the app's default SharedPreferences and returns an empty string when the key is
        // absent.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String value = sharedPreferences.getString(key, "");
        return value;
    }

    private void saveValueInSharedPreferences(String key, String value) {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only after the write finishes.
        editor.commit();
    }


    /**
     * Runs on each return to this screen, such as coming back from the cart, so the badge follows
     * cart changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //checking the cart count
        setCartCount();
    }

    /**
     * Updates a cart icon's badge layer in place. An existing BadgeDrawable in the ic_badge layer
     * is reused and only its count changes; otherwise a new one is made. mutate gives the icon its
     * own drawable state so the change does not show on other views sharing the resource, and
     * setDrawableByLayerId puts the badge into that layer.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        BadgeDrawable badge;

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    /**
     * Counts the stored cart products for the store saved under SELECTED_STORE_ID and shows that
     * number on the badge, so three products show 3. On an exception the badge keeps its previous
     * value.
     */
    public void setCartCount() {
        try {
            String storeID = GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID);
            List<CartProduct> list = CartProduct.getCartProductsList(storeID, this);
            ProductsScreen.badgeCounter = list.size();
            ProductsScreen.this.setBadgeCount(this, ProductsScreen.this.layerDrawable, String.valueOf(ProductsScreen.badgeCounter));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void onCheckoutClick(View view) {
        startActivity(new Intent(this, CartScreen.class));
    }

    public void onSearchClick(View view) {

    }

    /**
     * Orders CategoryItems by getSorting, mapping a positive compareTo result to 1 and any other
     * result to -1.
     */
    class NameComparator implements Comparator<CategoryItems> {
        @Override
        public int compare(CategoryItems o1, CategoryItems o2) {
            return o1.getSorting().compareTo(o2.getSorting()) >= 1 ? 1 : -1;
        }
    }

    /**
     * Toggles the category dropdown. Each call rebuilds the list from the cached store categories,
     * leaves out the current cat_id, and maps each name to its id for the click handler.
     */
    public void showNewPopup(View view) {
        try {
            JSONObject jsonObject;
            JSONArray array;
            //listing the other saved store categories
            String savedShopCat = GlobalMethods.getFromSharedPreferences(ProductsScreen.this, "shopCat_" + bundle.getString("storeId"));
            jsonObject = new JSONObject(savedShopCat);
            array = jsonObject.optJSONObject("data").optJSONArray("success");
            List<String> categories = new ArrayList<String>();
            final Map<String, String> categoriesMap = new HashMap<String, String>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject cat = array.optJSONObject(i);
                if(!cat_id.equalsIgnoreCase(cat.optString("id"))){
                    categories.add(cat.optString("name"));
                    categoriesMap.put(cat.optString("name"), cat.optString("id"));
                }
            }

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ProductsScreen.this, R.layout.custom_list_view_text, categories);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a row switches cat_id and rebuilds the tabs for that category, then
                    // hides the dropdown at once, without the closing animation.
                    cat_id =  categoriesMap.get(categories.get(position));
                    loadData();
                    categoryDropdown.setVisibility(View.GONE);
                }
            });
            // isShown is true only when the dropdown and all its ancestors are visible. In that
            // case it is animated closed; otherwise it is made visible and animated open.
            if (categoryDropdown.isShown()) {
                Animation slideUp = AnimationUtils.loadAnimation(ProductsScreen.this,
                        R.anim.anim_category_up);
                Animation fadeOut = AnimationUtils.loadAnimation(ProductsScreen.this,
                        R.anim.anim_category_shadow_fade_out);
                viewCategoryShadow.startAnimation(fadeOut);
                listView.startAnimation(slideUp);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Visibility changes only at the end of the fade-out, so the slide-up and
                        // fade play first.
                        categoryDropdown.setVisibility(View.GONE);
                        viewCategoryShadow.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    }
                });


            } else {
                Animation slideDown = AnimationUtils.loadAnimation(ProductsScreen.this,
                        R.anim.anim_category_down);
                Animation fadeIn = AnimationUtils.loadAnimation(ProductsScreen.this,
                        R.anim.anim_category_shadow_fade_in);
                categoryDropdown.setVisibility(View.VISIBLE);
                viewCategoryShadow.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                viewCategoryShadow.startAnimation(fadeIn);
                listView.startAnimation(slideDown);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
