/*
 * Shows one product's details and lets the user add it to the cart and mark it as a favourite. It
 * reads the product fields from the intent extras, then sends two requests: a POST detail call
 * (prices, description, variant chips, image pager, related products, ingredients) and a GET
 * search query whose result rewrites maxQty, selling_price and product_image_url. The add, minus
 * and plus buttons all go through updateCart, which edits the cart list for the selected store;
 * decideCart then swaps between the add button and the quantity controls, and setCartCount redraws
 * the badge. maxQty is checked in onCreate and again in updateCart, and handleProData rewrites it
 * asynchronously, so the quantity limit depends on whether the search response has arrived yet.
 */
package in.shopview.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.adapters.RelatedProductAdapter;
import in.shopview.kit.adapters.ViewPagerItemAdapter;
import in.shopview.kit.fragments.ProductImageView;
import in.shopview.kit.fragments.ProductsListFragment;
import in.shopview.kit.models.CartProduct;
import in.shopview.kit.models.FavouriteProduct;
import in.shopview.kit.models.Ingredient;
import in.shopview.kit.models.RelatedProduct;
import in.shopview.kit.utilities.BadgeDrawable;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.utilities.LocalMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailsScreen extends BaseActivity {
    private TabLayout tabLayout;
    private TextView txtTitle, txtIngeradients;
    private TextView txtCategory;
    private TextView txtCount;
    private TextView txtPrice, txtOP, txtOriginalPrice;
    private ViewPager viewPager;

    private TextView txtDescription;
    private View viewDescription, viewSimilar, viewIngradients;
    private RecyclerView recyclerViewSimilar;
    private RecyclerView.Adapter relatedProductAdapter;

    private View imgDescription, imgIngradients, imgSimilar;

    private TextView txtAddToCart, txtName, txtQty;
    private View viewMinus, viewPlus, viewInCart;

    private ImageView imgHomeCart, imgFavorite;
    /**
     * Set by setCartCount to the number of entries in the store's cart list. It counts distinct
     * products, not the sum of their quantities, and because it is static every instance shares
     * it.
     */
    public static int badgeCounter = 0;

    /**
     * Assigned only when the add button is tapped. updateCart finds the cart entry by product_id
     * and does not read this object.
     */
    private CartProduct cartProduct;
    private FavouriteProduct favouriteProduct;

    private Chip size;
    private ChipGroup sizeGroup;

    private String product_id, product_name, selling_price, brand_name, product_size, product_unit, product_image_url;
    /**
     * Stock limit kept as a string. "0" or anything starting with "-1" means out of stock, and
     * updateCart parses it as an int for the upper bound. It starts from the intent extra and is
     * later overwritten by handleProData.
     */
    private String maxQty = "15";

    /**
     * Filled from the detail response's pro_image array; each URL becomes one page in the image
     * pager.
     */
    private ArrayList<String> image_urls = new ArrayList<>();
    private boolean isFavourite = false;
    /**
     * The cart icon's drawable. setBadgeCount replaces its ic_badge layer to show the cart count.
     */
    private LayerDrawable layerDrawable;

    /**
     * The same list instance is handed to RelatedProductAdapter in onCreate, so items added in
     * handleResponse appear once notifyDataSetChanged is called.
     */
    private ArrayList<RelatedProduct> relatedProducts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_screen);
        imgHomeCart = findViewById(R.id.img_product_d_cart);
        size = findViewById(R.id.size);
        sizeGroup = findViewById(R.id.sizeGroup);
        // The layout's cart image must hold a LayerDrawable; any other drawable type makes this
        // cast throw.
        layerDrawable = (LayerDrawable) imgHomeCart.getDrawable();
        // Binds every view field. It must run before the extras are applied, because the lines
        // below write into txtAddToCart, txtTitle and txtName.
        initV();
        // The activity expects to be started with extras; getExtras returns null when the intent
        // carries none, and the next line would then throw.
        Bundle args = getIntent().getExtras();
        product_id = args.getString("product_id");
        product_name = args.getString("product_name");

        selling_price = args.getString("selling_price");
        brand_name = args.getString("brand_name");
        product_size = args.getString("product_size");
        product_unit = args.getString("product_unit");
        product_image_url =  args.getString("product_image_url");
        maxQty = args.getString("maxQty");

        // Callers that send no maxQty (the variant chips in handleResponse, for example) fall back
        // to a limit of "15" until the search response replaces it.
        if (maxQty == null || maxQty.isEmpty()) {
            maxQty = "15";
        }
        // Uses the same out-of-stock rule as updateCart and handleProData. For example "-1" and
        // "-12" disable the button, while "-2" does not match either check.
        if (maxQty.equalsIgnoreCase("0")){
            txtAddToCart.setText("Out of Stock");
            txtAddToCart.setEnabled(false);
        }else if (maxQty.startsWith("-1")){
            txtAddToCart.setText("Out of Stock");
            txtAddToCart.setEnabled(false);
        }

        txtTitle.setText(product_name);
        txtName.setText(product_name);

        // The third argument reverses the layout, so the related items are laid out starting from
        // the end edge.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(ProductDetailsScreen.this, LinearLayoutManager.HORIZONTAL, true);
        recyclerViewSimilar.setLayoutManager(layoutManager);
        relatedProductAdapter = new RelatedProductAdapter(ProductDetailsScreen.this, ProductDetailsScreen.this, relatedProducts);
        recyclerViewSimilar.setAdapter(relatedProductAdapter);
        // The response arrives later on the main thread through handleResponse, which fills the
        // price, description, chips, pager, related list and ingredients.
        loadProductDetails(Constants.API_DOMAIN_BASE_URL+"product-detail");

        txtDescription.setVisibility(View.VISIBLE);
        // The description starts expanded, and the indicator is turned 45 degrees to show that
        // state.
        imgDescription.animate().rotation(45.0f).start();
        viewDescription.setOnClickListener(view -> {
        });

        viewIngradients.setOnClickListener(view -> {
            // isShown is false when the text or any ancestor is hidden, so the first tap expands
            // the section if it is collapsed.
            if (txtIngeradients.isShown()) {
                txtIngeradients.setVisibility(View.GONE);
                imgIngradients.setRotation(0);
                imgIngradients.animate().rotation(0f).start();
            } else {
                txtIngeradients.setVisibility(View.VISIBLE);
                imgIngradients.animate().rotation(45f).start();
            }
        });
        recyclerViewSimilar.setVisibility(View.VISIBLE);
        viewSimilar.setOnClickListener(view -> {
        });
        // Starts the search request that supplies the current stock, price and image URL.
        loadProducts();
        // Sets the initial cart controls from the stored cart before any button is tapped.
        decideCart();
        txtAddToCart.setOnClickListener(view -> {
            // The new entry always has quantity "1" and is tied to the selected store id;
            // updateCart saves a fresh entry only when the product is not already in the cart.
            cartProduct = new CartProduct(product_id, product_name, brand_name, product_size, selling_price, "1", product_unit, product_image_url, GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID));
            updateCart(cartProduct, 1);
        });

        // Minus and plus send a delta of -1 or +1. updateCart adds it to the stored quantity,
        // deleting the entry at zero and refusing to go above maxQty.
        viewMinus.setOnClickListener(view -> {
            updateCart(cartProduct, -1);
        });

        viewPlus.setOnClickListener(view -> {
            updateCart(cartProduct, 1);
        });

        // isFavourite is still its initial false here, so the grey heart is shown until the user
        // taps it.
        favouriteProduct = new FavouriteProduct(product_id, product_name, brand_name, product_size, selling_price, "1", product_unit, product_image_url);
        if (isFavourite) {
            imgFavorite.setImageResource(R.drawable.ic_heart_red);
        } else {
            imgFavorite.setImageResource(R.drawable.ic_heart_grey);
        }

        // Favourites need a customer id, so the heart is hidden when getCustomerId returns an
        // empty string.
        if (getCustomerId().isEmpty()) {
            imgFavorite.setVisibility(View.GONE);
        } else {
            imgFavorite.setVisibility(View.VISIBLE);
        }

        imgFavorite.setOnClickListener(view -> {
            try {
                // The icon and flag change before the server replies, and a failed request does
                // not switch them back.
                if (isFavourite) {
                    imgFavorite.setImageResource(R.drawable.ic_heart_grey);
                    changeFavoriteFlag(product_id, "REMOVE_FAVORITE");
                    isFavourite = false;
                } else {
                    imgFavorite.setImageResource(R.drawable.ic_heart_red);
                    changeFavoriteFlag(product_id, "ADD_FAVORITE");
                    isFavourite = true;
                }
            } catch (Exception e) {

            }
        });

        // A store setting of "0" hides the whole add-to-cart area and the cart icon. decideCart
        // applies the same check again after every cart change.
        if (GlobalMethods.getFromSharedPreferences(this,"store_cart_enable").equalsIgnoreCase("0")){
            findViewById(R.id.cart_add_view).setVisibility(View.GONE);
            imgHomeCart.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the stored cart for the selected store and keeps the last entry whose id matches
     * product_id, ignoring case. If an entry is found the quantity controls are shown with its
     * count; otherwise the add button is shown. INVISIBLE rather than GONE keeps the layout space
     * reserved.
     */
    private void decideCart() {
        CartProduct selectedProduct = null;
        List<CartProduct> products = null;
        try {
            products = CartProduct.getCartProductsList(GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID), this);

            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).getProduct_id().equalsIgnoreCase(product_id)) {
                    selectedProduct = products.get(i);
                }
            }

            if (selectedProduct != null) {
                txtAddToCart.setVisibility(View.INVISIBLE);
                viewInCart.setVisibility(View.VISIBLE);

                // A quantity that is not a number throws here; the catch below only prints it,
                // leaving the add button already hidden.
                int count = Integer.parseInt(selectedProduct.getProduct_qty());
                txtQty.setText(String.valueOf(count));
            } else {
                txtAddToCart.setVisibility(View.VISIBLE);
                viewInCart.setVisibility(View.INVISIBLE);
            }
            if (GlobalMethods.getFromSharedPreferences(this,"store_cart_enable").equalsIgnoreCase("0")){
                findViewById(R.id.cart_add_view).setVisibility(View.GONE);
                imgHomeCart.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds all view fields by id. txtOP and txtOriginalPrice both point to the same
     * original-price view.
     */
    public void initV() {

        this.imgDescription = findViewById(R.id.img_product_d_discription);
        this.imgIngradients = findViewById(R.id.img_product_d_ingredients);
        this.txtAddToCart = findViewById(R.id.txt_product_d_add_to_cart);
        this.txtQty = findViewById(R.id.txt_product_d_qty);
        this.viewMinus = findViewById(R.id.view_product_d_minus);
        this.viewPlus = findViewById(R.id.view_product_d_plus);
        this.viewInCart = findViewById(R.id.view_product_d_in_cart);
        this.imgFavorite = findViewById(R.id.img_product_d_favorite);
        this.tabLayout = (TabLayout) findViewById(R.id.tablayout_product_details);
        this.txtOP = (TextView) findViewById(R.id.txt_product_d_original_price);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager_product_details);
        this.txtTitle = (TextView) findViewById(R.id.txt_product_d_title);
        this.txtName = (TextView) findViewById(R.id.txt_product_d_name);
        this.txtCategory = (TextView) findViewById(R.id.txt_product_d_category);
        this.txtCount = (TextView) findViewById(R.id.txt_product_d_count);
        this.txtPrice = findViewById(R.id.txt_product_d_price);
        this.txtOriginalPrice = findViewById(R.id.txt_product_d_original_price);
        this.txtDescription = findViewById(R.id.txt_product_d_discription);
        this.txtIngeradients = findViewById(R.id.txt_product_d_ingredients);
        this.viewDescription = findViewById(R.id.view_product_d_discription);
        this.viewSimilar = findViewById(R.id.view_product_d_similar);
        this.recyclerViewSimilar = findViewById(R.id.recyclerview_product_d_similar);
        this.imgSimilar = findViewById(R.id.img_product_d_similar);
        this.viewIngradients = findViewById(R.id.view_product_d_ingredients);
    }

    /**
     * Builds a new adapter with one ProductImageView page per URL, using empty titles, and links
     * the tab layout to the pager as its page indicator.
     */
    public void setUpViewpager() {

        ViewPagerItemAdapter adapter = new ViewPagerItemAdapter(getSupportFragmentManager());
        for (int i = 0; i < image_urls.size(); i++) {
            adapter.addFrag(getFragment(image_urls.get(i)), "");
        }
        this.viewPager.setAdapter(adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    /**
     * The fragment receives the image URL under the "image" argument key.
     */
    public Fragment getFragment(String image) {
        Fragment fragment;
        fragment = new ProductImageView();
        Bundle args = new Bundle();
        args.putString("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    public void onHelpClick(View view) {
    }

    public void onCartPress(View view) {
        startActivity(new Intent(this, CartScreen.class));
    }

    public void onBackPress(View view) {
        finish();
    }

    /**
     * Posts {"mod":"GET_DETAIL","data_arr":{store_id, customer_id, product_id}} on a new request
     * queue. On success the raw response is stored in shared preferences under the URL as its key
     * before it is parsed. The dialog is shown after enqueueing; Volley delivers callbacks on the
     * main thread, so the dismiss runs after the show.
     */
    private void loadProductDetails(final String url) {

        try {
            Log.d(ProductDetailsScreen.class.getSimpleName(), url);

            final CustomDialog  dialog = new CustomDialog(this);

            JSONObject requestBodyObject = new JSONObject();
            requestBodyObject.put("mod", "GET_DETAIL");
            JSONObject data_arr = new JSONObject();
            data_arr.put("store_id",GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID));
            data_arr.put("customer_id",getCustomerId());
            data_arr.put("product_id",product_id);
            requestBodyObject.put("data_arr",data_arr);
            RequestQueue queue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjectReques = new JsonObjectRequest(Request.Method.POST, url, requestBodyObject, response -> {
                Log.d(ProductDetailsScreen.class.getSimpleName(), response.toString());
                dialog.dismiss();
                GlobalMethods.saveValueInSharedPreferences(getContext(), url, response.toString());
                handleResponse(response.toString());
            }, error -> {
                // The dialog is dismissed on failure as well, and nothing else on the screen is
                // updated.
                dialog.dismiss();
                try {
                    error.printStackTrace();
                    GlobalMethods.getFromSharedPreferences(getContext(), url);
                } catch (Exception e) {
                }
            }) {

                @Override
                public java.util.Map<String, String> getHeaders() {
                    // Every detail request carries the headers returned by
                    // GlobalMethods.getApiHeaders.
                    return GlobalMethods.getApiHeaders();
                }
            };
            queue.add(jsonObjectReques);
            dialog.show();
        }catch (Exception e){

        }

    }

    /**
     * Parses data.success from the detail response in stages. Prices, description and size, the
     * variant chips, and the related products each have their own try block, so a failure in one
     * does not skip the others. The pro_image and ingredient_data reads sit only in the outer try:
     * if either object is missing, the steps after it are abandoned.
     */
    private void handleResponse(String response) {
        try {
            Log.d("PRODUCT_DETAILS", response);
            JSONObject jsonObject = new JSONObject(response);
            try {
                txtPrice.setText("\u20B9 "+jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("product_info").optString("sell_price"));
                txtOP.setText("\u20B9 "+jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("product_info").optString("mrp"));
                // The prices are compared as strings, ignoring case. "100" and "100" hide the MRP
                // and grey the price, but "100" and "100.00" count as different and show the MRP
                // with an orange price.
                if (jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("product_info").optString("sell_price").equalsIgnoreCase(jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("product_info").optString("mrp"))){
                    txtOP.setVisibility(View.GONE);
                    txtPrice.setTextColor(Color.parseColor("#808080"));
                }else {
                    txtOP.setVisibility(View.VISIBLE);
                    txtPrice.setTextColor(Color.parseColor("#ff9800"));

                }
                txtCategory.setText(jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("product_info").optString("brand_name"));

                // pro_desc is rendered as HTML, so tags in the description become styled text.
                txtDescription.setText(Html.fromHtml(jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("product_info").optString("pro_desc")));

                // The size chip shows size and unit joined by a space, such as "500 g".
                size.setText(jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("product_info").optString("size")+" "+jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("product_info").optString("unit"));
                size.setVisibility(View.VISIBLE);

            } catch (Exception e) {

            }


            try {
                // link_product maps product ids to sibling variants. Every variant except the
                // current one becomes a chip showing its size and unit.
                JSONObject similarProducts = jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("link_product");
                for (int i=0; i<similarProducts.names().length(); i++) {
                    String link_product_id = similarProducts.names().optString(i);

                    if (!link_product_id.equalsIgnoreCase(product_id)){
                        final JSONObject product = similarProducts.optJSONObject(link_product_id);
                        String pro_name = product.optString("pro_name");
                        String size_unit = product.optString("size_unit");
                        String unit_name = product.optString("unit_name");

                        Chip chip = new Chip(this);
                        chip.setText( size_unit+" "+unit_name);
                        chip.setChipBackgroundColorResource(R.color.colorSecondary);


                        // The spacing is set again for each chip; the value is the same every
                        // time.
                        sizeGroup.setChipSpacing(10);
                        // Tapping a chip opens this screen for the variant and finishes the
                        // current one, so the back stack does not grow. The new screen gets a
                        // blank price and image and no maxQty, so it relies on its own search
                        // response and the "15" fallback.
                        chip.setOnClickListener(view -> {
                            Intent intent = new Intent(this,ProductDetailsScreen.class);
                            intent.putExtra("product_name",pro_name);
                            intent.putExtra("brand_name",brand_name);
                            intent.putExtra("product_id",link_product_id);
                            intent.putExtra("product_size",size_unit);
                            intent.putExtra("product_unit",unit_name);
                            intent.putExtra("selling_price","");
                            intent.putExtra("product_image_url","");
                            startActivity(intent);
                            finish();
                        });
                        sizeGroup.addView(chip);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The URLs are appended to image_urls and the pager adapter is rebuilt. A second
            // response would add its images after the ones already present.
            JSONArray imgArray = jsonObject.optJSONObject("data").optJSONObject("success").optJSONArray("pro_image");
            for (int i = 0; i < imgArray.length(); i++) {

                String image = imgArray.optString(i);
                image_urls.add(image);
            }
            setUpViewpager();

            try {
                // Each key is a related product id whose object has product_name and image.
                // getString throws on a missing field, which ends the loop, but the items already
                // added are kept.
                JSONObject similarProducts = jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("releated_product");
                for (int i=0; i<similarProducts.names().length(); i++) {
                    RelatedProduct product = new RelatedProduct();
                    product.setProduct_id(similarProducts.names().optString(i));
                    product.setProduct_name(similarProducts.getJSONObject(similarProducts.names().optString(i)).getString("product_name"));
                    product.setImage(similarProducts.getJSONObject(similarProducts.names().optString(i)).getString("image"));
                    relatedProducts.add(product);
                }
                // Called once after the loop, so the list redraws after all items are added.
                relatedProductAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!relatedProducts.isEmpty()) {
                recyclerViewSimilar.setVisibility(View.VISIBLE);
                findViewById(R.id.view_product_d_similar).setVisibility(View.VISIBLE);
            }


            // Each ingredient is appended as "name value unit" on its own line, so the text grows
            // if a response is handled more than once.
            JSONObject ingredients = jsonObject.optJSONObject("data").optJSONObject("success").optJSONObject("product_info").optJSONObject("ingredient_data");
            for (int i=0; i<ingredients.names().length(); i++) {
                JSONObject ingradient = ingredients.optJSONObject(ingredients.names().optString(i));
                Ingredient ingredient  = new Ingredient(ingradient.optString("name"),ingradient.optString("value") +" "+ingradient.optString("unit_name"));
                txtIngeradients.append(ingredient.getIngredient_name() + " " + ingredient.getIngredient_qty() + "\n");
            }
        } catch (Exception e) {

        }

    }

    /**
     * qty is a delta (+1 or -1) applied to the stored entry found by product_id. Worked cases with
     * maxQty "15": 3 +1 saves 4; 1 -1 reaches 0 and deletes the entry; 15 +1 gives 16, which is
     * above 15, so only a toast appears. With no stored entry and stock available, a new entry is
     * saved with quantity "1" whatever the delta. Every path ends by refreshing the badge.
     */
    private void updateCart(CartProduct argProduct, int qty) {
        CartProduct selectedProduct = null;
        List<CartProduct> products = null;
        try {
            products = CartProduct.getCartProductsList(GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID), this);

            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).getProduct_id().equalsIgnoreCase(product_id)) {
                    selectedProduct = products.get(i);
                }
            }

            if (selectedProduct != null) {
                int num = Integer.parseInt(selectedProduct.getProduct_qty()) + qty;
                if (num <= 0) {
                    txtQty.setText(String.valueOf(num));
                    CartProduct.delete(selectedProduct, this.getContext());
                    decideCart();
                } else if (num > Integer.parseInt(maxQty)) {
                    LocalMethods.showToast(this, "Max. available quantity added.");
                } else {

                    txtQty.setText(String.valueOf(num));
                    selectedProduct.setProduct_qty(String.valueOf(num));
                    CartProduct.save(selectedProduct, this.getContext());
                    decideCart();
                }
            } else if (maxQty.equalsIgnoreCase("0") || maxQty.startsWith("-1")) {
                LocalMethods.showToast(this, "Out of Stock");
            } else {
                CartProduct.save(new CartProduct(product_id, product_name, brand_name, product_size, selling_price, "1", product_unit, product_image_url, GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID)), this.getContext());
                decideCart();

            }
            // The badge is refreshed after every add, change or delete.
            setCartCount();
        } catch (Exception e) {

        }

    }

    /**
     * Sends {"mod": fav_flag, "data_arr":{customer_id, product_id}}. Volley's JsonObjectRequest
     * constructor without a method argument uses POST when the body is not null. The response is
     * ignored, and errors are only logged.
     */
    private void changeFavoriteFlag(String product_id, String fav_flag) {
        try {

            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject = new JSONObject();

            dataObject.put("customer_id", getCustomerId());
            dataObject.put("product_id", product_id);

            jsonObject.put("mod", fav_flag);

            jsonObject.put("data_arr", dataObject);

            String url = Constants.API_DOMAIN_BASE_URL + "favorite-product";
            RequestQueue queue = Volley.newRequestQueue(this);
            com.android.volley.toolbox.JsonObjectRequest jsonObjReq = new com.android.volley.toolbox.JsonObjectRequest(url, jsonObject,
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.e("Error: ", error.getMessage());
                }
            });

            queue.add(jsonObjReq);
        } catch (Exception e) {

        }

    }

    private boolean isInFavourite() {
        return false;
    }

    /**
     * Recounts the cart when the user returns to this screen, for example after editing items in
     * CartScreen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCartCount();
    }

    /**
     * Shows the number of entries in the selected store's cart on the badge. Any failure leaves
     * the badge as it was.
     */
    public void setCartCount() {
        try {
            List<CartProduct> products = CartProduct.getCartProductsList(GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID), this);
            badgeCounter = products.size();
            setBadgeCount(this, layerDrawable, "" + badgeCounter);

        } catch (Exception e) {

        }

    }

    /**
     * Replaces the ic_badge layer of the given icon with a badge showing count. mutate gives the
     * icon its own drawable state, so the change does not reach other views that share the same
     * drawable resource.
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
     * Builds a search URL for this product in the selected store, sorted by the saved sortFilter
     * or else "product_name ASC". Example with store "7", product "42" and no saved sort:
     * select?fq=product_id:42&q=store_id:7&start=0&rows=10&sort=product_name%20ASC.
     */
    private void loadProducts() {
        try {
            String sortBy = GlobalMethods.getFromSharedPreferences(this, "sortFilter");
            String sortingQuery = "product_name ASC";
            if (!sortBy.isEmpty()) {
                sortingQuery = sortBy;
            }

            String offsetLimit = "&start=" + 0 + "&rows=" + 10 + "&sort=" + sortingQuery;

            String field_query = "fq=product_id:" + product_id;

            StringBuilder enclosingBuilder = new StringBuilder();
            enclosingBuilder.append("q=").append("store_id:").append(GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID));
            String enclosingCriteria = enclosingBuilder.toString();

            String searchQuery = Constants.SV_PRODUCT_SEARCH_API_DOMAIN + "select?" + field_query + "&" + enclosingCriteria + offsetLimit;
            // Only spaces are encoded as %20; other characters in the sort or ids pass through
            // unchanged.
            searchQuery = searchQuery.replaceAll(" ", "%20");

            fetchProData(searchQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a GET with the search headers and shows a dialog until the response or error arrives.
     * Only a JSON parse failure in the response is caught here.
     */
    private void fetchProData(String url) {

        Log.d(ProductsListFragment.class.getSimpleName(), url);

        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url,
                response -> {
                    customDialog.dismiss();

                    try {
                        handleProData(new JSONObject(response));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {
            customDialog.dismiss();
            VolleyLog.e("Error: ", error.getMessage());
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalMethods.getSolrApiHeaders();
            }

        };

        // 30000 ms timeout with a backoff multiplier of 1.0; a retry count of -1 means no retry is
        // made after a timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f));
        queue.add(jsonObjReq);
    }

    /**
     * Reads response.docs. Each doc overwrites maxQty, selling_price and product_image_url, so
     * with several docs the last one wins. Cart entries created before this response arrives keep
     * the price and image from the intent.
     */
    private void handleProData(JSONObject jsonObject) {
        Log.d(CartScreen.class.getSimpleName(), jsonObject.toString());

        try {
            JSONArray array = jsonObject.optJSONObject("response").optJSONArray("docs");
            for (int i = 0; i < array.length(); i++) {
                JSONObject productJSON = array.optJSONObject(i);

                maxQty = productJSON.optString("qty");

                // Inventory not tracked for this store: effectively no quantity limit
                if (GlobalMethods.getFromSharedPreferences(this, "inventory_management").equalsIgnoreCase("0")) {
                    maxQty = "100000";
                }

                selling_price = productJSON.optString("sell_price");
                product_image_url  = productJSON.optString("product_image");
            }
            // With no docs maxQty keeps its earlier value but is still checked. This step can only
            // disable the button; it never enables it again.
            if (maxQty.equalsIgnoreCase("0") || maxQty.startsWith("-1")) {
                txtAddToCart.setText("Out of Stock");
                txtAddToCart.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
