/*
 * Shows the products saved in the cart for the selected store, keeps a running subtotal, and
 * places an order when the user continues. On creation it loads the stored cart into the list the
 * adapter displays, fetches store limits (applied first from a response cached in preferences
 * under the request URL, then refreshed from the network) and requests available quantities for
 * the cart's products into the shared avqmap. makeTotal recomputes the subtotal from storage
 * whenever the adapter reports a change or the screen resumes, and keeps it in cart_amount.
 * onContinueClick checks that amount against the stored minimum and maximum order values; when it
 * falls within them, checkOut posts the order and handleResponse opens the checkout screen with
 * the returned order id.
 */
package in.shopview.kit.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.adapters.CartItemAdapter;
import in.shopview.kit.models.CartProduct;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartScreen extends BaseActivity { //Activity to show cart items

    /**
     * Backing list handed to the adapter in onCreate; it is refilled in place and never
     * reassigned, so the adapter keeps seeing the current cart.
     */
    private List<CartProduct> arrayList = new ArrayList<>();
    private TextView nothingInCart;
    private CartItemAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Last subtotal computed by makeTotal; onContinueClick compares it with the order limits, so
     * it must be refreshed first.
     */
    private float cart_amount;
    private TextView txtTotal;
    private TextView continue_button;
    /**
     * Empty until read at the end of onCreate; an empty value blocks checkout with a snackbar.
     */
    private String customer_id = "";
    private String store_id;
    private CustomDialog materialDialog;

    /**
     * Available quantity per product, keyed by the product id as a string and holding the quantity
     * as text; cleared before each fetch and filled by handleProData. Being static, it is shared
     * by every instance of this screen.
     */
    public static Map<String, String> avqmap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_screen);
        setUser();
        // Read before any loading because the cart query, the store details URL and the totals are
        // all scoped to this store id.
        store_id = GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID);
         /* Creating the request for getting store details */
        getStoreDetails(Constants.API_DOMAIN_BASE_URL + "store-detail/customer_store_info/" + store_id);

        // Must be bound before loadData, which sets its visibility.
        nothingInCart = findViewById(R.id.nothingInCart);
        // Fills arrayList first so loadProducts can build its query from the cart's product ids.
        loadData();
        //Fetches available quantities for the products in cart
        loadProducts();
        continue_button = findViewById(R.id.continue_button);
        txtTotal = findViewById(R.id.txt_cart_total);
        recyclerView = findViewById(R.id.recyclerview_cart);//RecyclerView to show the items in cart
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CartItemAdapter(this, arrayList);
        recyclerView.setAdapter(mAdapter);
        // Runs after the adapter exists; makeTotal notifies the adapter first, and with no adapter
        // it would fail inside its own catch and leave the subtotal unset.
        makeTotal();
        mAdapter.SetOnItemClick(new CartItemAdapter.SetOnItemClickListner() {
            @Override
            public void onTotalUpdate() {
                (CartScreen.this).makeTotal(); //Calls makeTotal when a value in adapter is updated
                // arrayList is the list the adapter edits, so an empty list here means the last
                // item was removed and the screen closes.
                if (arrayList.size() == 0) {
                    (CartScreen.this).finish(); //If no items are there finish
                }
            }
        });
        customer_id = GlobalMethods.getFromSharedPreferences(this, "customer_id");
    }

    private void loadData() {
        try {
            // If reading throws, clear is never reached, so the list keeps its previous contents;
            // on the first call it stays empty and the empty-cart text appears.
            List<CartProduct> stored = CartProduct.getCartProductsList(store_id, this); //Loads all products in List
            arrayList.clear(); // the same list the adapter shows
            arrayList.addAll(stored);
        } catch (Exception e) {
        }
        if (arrayList.isEmpty()) { //If no items shows informative text
            nothingInCart.setVisibility(View.VISIBLE);
        } else {
            nothingInCart.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from storage on every return to the screen so changes made while it was away are
        // shown; on first start this repeats the load done in onCreate.
        loadData();
        mAdapter.notifyDataSetChanged();
        makeTotal();
    }

    private void setUpItemTouchHelper() {
        // Swipe-only callback: no drag directions and left swipe only, so onMove has nothing to
        // do.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            // The drawables are created lazily on the first draw and reused afterwards.
            boolean initiated;

            private void init() { //Initialises the drawables used while swiping an item
                background = new ColorDrawable(getResources().getColor(R.color.light_gray));
                xMark = ContextCompat.getDrawable(CartScreen.this, R.drawable.ic_delete_cart_item);
                xMarkMargin = (int) (CartScreen.this).getResources().getDimension(R.dimen.activity_horizontal_margin);
                initiated = true;
            }

            // not important we don't want anything to happen when we move an item up or down in our list
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {//Deletes the item in recycler view
                // The item is deleted from storage before the in-memory list; if the delete
                // throws, the list and adapter are left untouched.
                int position = viewHolder.getAdapterPosition();
                try {
                    CartProduct.delete((CartProduct) arrayList.get(position), CartScreen.this); //Delete the cart items
                    arrayList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    (CartScreen.this).makeTotal();
                } catch (Exception e) {
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                int pos = viewHolder.getAdapterPosition();
                // -1 means the holder is no longer bound to an item, for example while it is being
                // removed, so nothing is drawn.
                if (pos == -1) {
                    return;
                }
                if (!initiated) {
                    init();
                }
                // draw background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);
                // draw x mark
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = xMark.getIntrinsicWidth();
                int intrinsicHeight = xMark.getIntrinsicWidth();
                // Right-aligns the icon, inset from the item's right edge by the horizontal
                // activity margin.
                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                // Centres the icon vertically: for an item 120 px tall and a 48 px icon the top
                // sits 36 px below the item's top.
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
                xMark.draw(c);
                // The default drawing, which shifts the item view by dX, runs after the background
                // so the item is painted over it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Recomputes the subtotal from the stored cart rather than from arrayList, then updates the
     * total text, the continue button and the empty message.
     */
    public void makeTotal() {
        try {
            mAdapter.notifyDataSetChanged();
            float grand_total = 0.0f;
            List<CartProduct> tempproductArrayList = CartProduct.getCartProductsList(store_id, this);
            for (int i = 0; i < tempproductArrayList.size(); i++) {
                // Quantity and price are stored as text and parsed per item; for qty "2" and price
                // "49.50" this adds 99.0. A value that fails to parse throws, and the catch leaves
                // cart_amount, the text and the button as they were.
                grand_total += Double.parseDouble(tempproductArrayList.get(i).getProduct_qty()) * Double.parseDouble(tempproductArrayList.get(i).getProduct_price()); //Calculates all the products with qty and cost of each item
            }
            cart_amount = grand_total;
            // The pattern gives two decimals with a leading space, so a total of 99 renders as
            // "Subtotal ₹ 99.00" with the amount in bold.
            DecimalFormat decimalFormat = new DecimalFormat(" 0.00");
            txtTotal.setText(Html.fromHtml("Subtotal <b> ₹" + decimalFormat.format(grand_total) + "</b>"));
            if (tempproductArrayList.isEmpty()) {
                continue_button.setVisibility(View.GONE); //Hides continue button if no items are there in cart
                nothingInCart.setVisibility(View.VISIBLE);
            } else {
                continue_button.setVisibility(View.VISIBLE); //Shows up continue button
                nothingInCart.setVisibility(View.GONE);
                continue_button.setText("Continue");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onContinueClick(View view) {
        try {
            // Checked before anything else; the cart is not validated until a customer id is
            // known.
            if (customer_id.isEmpty()) {
                Snackbar.make(recyclerView, "Customer not found!", Snackbar.LENGTH_LONG).show(); //Shows customer not found if customer not found
            } else {
                if (!arrayList.isEmpty()) { //If no items are there doesn't goes to further
                    // Refreshes cart_amount from storage so the limit checks use the current
                    // subtotal.
                    makeTotal(); //Calculates the cart items cost
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                    // Limits come from the default preferences, falling back to 0.0 and 20000.00
                    // when absent. A stored value that does not parse as a number throws and is
                    // caught below, so neither a toast nor checkout follows.
                    float minimum_order_amount = Float.parseFloat(sharedPref.getString("minimum_order_amount", "0.0"));
                    float maximum_order_amount = Float.parseFloat(sharedPref.getString("maximum_order_amount", "20000.00"));
                    // Example: with a minimum of 100 and a subtotal of 99.00 the minimum toast is
                    // shown; a subtotal equal to either limit passes.
                    if (minimum_order_amount > cart_amount) {
                        GlobalMethods.showToast(this, "Oops!\n" +
                                "\n" +
                                "The minimum order is ₹ " + minimum_order_amount + " please add more items to continue"); //Toast if minimum order amount is not reached
                    } else if (maximum_order_amount < cart_amount) {
                        GlobalMethods.showToast(this, "Oops!\n" +
                                "\n" +
                                "The maximum order is ₹ " + maximum_order_amount + " please remove some items to continue"); //Toast if maximum order amount is exceeded
                    } else {
                        checkOut(); //Checkout can be done
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onCloseClick(View v) {
        finish();
    }

    private void checkOut() {
        try {
            // Body shape: {"mod":"CART_ORDER","data_arr":{store_id, customer_id, order_source,
            // whiteLabel, cartItemArr:[{product_id, qty}, ...]}}.
            final JSONObject inputObject = new JSONObject(); //Request body
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("store_id", GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID)); //putting store_id parameter in data array of Request Body
            jsonObject.put("customer_id", customer_id); //putting customer_id parameter in data array of Request Body
            jsonObject.put("order_source", "APP"); //putting order_source parameter in data array of Request Body
            jsonObject.put("whiteLabel", "Regular"); //putting whiteLabel parameter in data array of Request Body
            JSONArray jsonArray = new JSONArray();
            // Items are read again from storage rather than from arrayList, matching what
            // makeTotal summed.
            List<CartProduct> tempproductArrayList = CartProduct.getCartProductsList(store_id, this);
            for (int i = 0; i < tempproductArrayList.size(); i++) { //Collecting items data from database
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("product_id", tempproductArrayList.get(i).getProduct_id()); //Appending product_id
                jsonObject1.put("qty", tempproductArrayList.get(i).getProduct_qty()); //Appending qty of the item in cart to process it
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("cartItemArr", jsonArray); //putting items array in the data object
            inputObject.put("mod", "CART_ORDER"); //Putting mod parameter in the request body
            inputObject.put("data_arr", jsonObject); //Putting data array in the request body
            // Kept in the field so both listeners below can dismiss it.
            materialDialog = new CustomDialog(CartScreen.this);
            RequestQueue queue = Volley.newRequestQueue(this);
            final JsonObjectRequest req = new JsonObjectRequest(Constants.API_DOMAIN_BASE_URL + "order-place", inputObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            materialDialog.dismiss(); //Dismiss the dialog card and handles response data
                            handleResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    materialDialog.dismiss();
                    GlobalMethods.showToast(CartScreen.this, getString(R.string.network_error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError { //handles the headers of request body
                    return GlobalMethods.getApiHeaders();
                }
            };

            // Single attempt with a 15 second timeout and no backoff, so a slow server ends in the
            // error listener and the network error toast.
            req.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 0f)); //15 second timeout without retries
            queue.add(req);
            materialDialog.show();
            // Fires after the same 15 seconds; if nothing has been delivered to the listeners by
            // then, the user also sees a slow network hint.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!req.hasHadResponseDelivered()) {
                        GlobalMethods.showToast(CartScreen.this, "Slow Network Connection.");
                    }
                }
            }, 15000);

        } catch (Exception e) {
        }
    }

    private void handleResponse(JSONObject outputObject) {
        try {
            // A missing status_message throws and ends in the generic error toast.
            String status = outputObject.getString("status_message");
            if (status.equalsIgnoreCase("success")) { //If status message in output object is success then goes to checkout screen
                final JSONObject data = outputObject.optJSONObject("data");
                // The order id is read from data.success.order_id; a missing data or success
                // object throws and shows the error toast, while a missing order_id yields an
                // empty string that is still saved.
                final JSONObject success = data.optJSONObject("success");
                String order_id = success.optString("order_id"); //Getting order id
                GlobalMethods.saveValueInSharedPreferences(this, "temp_order_id", order_id); //Saves the order id to shared preferences for further use
                // Both values are stored for the checkout screen to read; this screen finishes so
                // back navigation does not return to the cart.
                GlobalMethods.saveValueInSharedPreferences(this, "order_from", "1");
                startActivity(new Intent(this, CheckOutScreen.class)); //Goes to checkout screen and finishes the current activity
                (this).finish();
            } else {
                Snackbar.make(continue_button, outputObject.getString("status_message"), Snackbar.LENGTH_LONG).show(); //If failure shows message on snackbar
            }
        } catch (Exception e) {
            GlobalMethods.showToast(this, "Error occurred."); //If response fails shows error message in Toast
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK resumes the checkout flow by refreshing the user and
        // repeating the continue action.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setUser();
            onContinueClick(continue_button);
        }
    }


    private void getStoreDetails(final String url) { //To get store details for maximum and minimum order values
        // The cache key is the full request URL, so each store has its own saved response.
        String savedResponse = GlobalMethods.getFromSharedPreferences(this, url);
        // A cached response is applied immediately so limits are available before the network
        // returns; a later successful response overwrites both the cache and the stored values.
        if (savedResponse != null) {
            checkMinMaxOrderValue(savedResponse);
        }
        RequestQueue queue = Volley.newRequestQueue(this); //Gets the request in request queue
        StringRequest req;
        req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() { //Caches the response and applies it for this instance
                    @Override
                    public void onResponse(String response) {
                        // overwrite existing cached data whenever response is success
                        GlobalMethods.saveValueInSharedPreferences(CartScreen.this, url, response); //Saves data in shared preferences
                        checkMinMaxOrderValue(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast is shown; values already saved from the cache stay in
                // place.
                GlobalMethods.showToast(CartScreen.this, getString(R.string.network_error));
                //Shows networkError on toast
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError { //handles header part of request
                return GlobalMethods.getApiHeaders();
            }
        };

        queue.add(req);
    }

    private void checkMinMaxOrderValue(String response) { //Manages the min max order values of response
        try {
            // Expects data.success.store_info; if any level is missing the resulting exception is
            // swallowed and none of the values are saved.
            JSONObject outputobject = new JSONObject(response);
            JSONObject data = outputobject.optJSONObject("data");
            JSONObject success = data.optJSONObject("success");
            JSONObject store_info = success.optJSONObject("store_info");
            GlobalMethods.saveValueInSharedPreferences(CartScreen.this, "store_delivery_commitment", store_info.optString("delivery_commitment"));
            // optString stores an empty string when a key is absent.
            GlobalMethods.saveValueInSharedPreferences(CartScreen.this, "minimum_order_amount", store_info.optString("minimum_order_amount"));
            GlobalMethods.saveValueInSharedPreferences(CartScreen.this, "maximum_order_amount", store_info.optString("maximum_order_amount"));
            // inventory_management is read by handleProData to decide whether quantities come from
            // the search results.
            GlobalMethods.saveValueInSharedPreferences(CartScreen.this, "inventory_management", store_info.optString("inventory_management"));
            GlobalMethods.saveValueInSharedPreferences(CartScreen.this, "store_cart_enable", store_info.optString("store_cart_enable"));
        } catch (Exception e) {
        }
    }


    private void loadProducts() {
        try {
            // Defaults to sorting by product name ascending when no sort has been saved.
            String sorting = GlobalMethods.getFromSharedPreferences(this, "sortFilter");
            if (sorting.isEmpty()) {
                sorting = "product_name ASC";
            }
            String query = "";
            // Joins the cart ids into one filter; for ids 5 and 9 this builds "fq=product_id:5 OR
            // product_id:9". With an empty cart no filter is added and the query starts with
            // "&q=".
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == 0) {
                    query = "fq=product_id:" + arrayList.get(i).getProduct_id();
                } else {
                    query += " OR product_id:" + arrayList.get(i).getProduct_id();
                }
            }

            query += "&q=store_id:" + GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID);
            // At most 200 results are requested, so only the first 200 matching products can get
            // an available quantity.
            query += "&start=0&rows=200&sort=" + sorting;
            String url = Constants.SV_PRODUCT_SEARCH_API_DOMAIN + "select?" + query;
            // Only spaces are percent-encoded; for store 3 the URL ends
            // "...&q=store_id:3&start=0&rows=200&sort=product_name%20ASC".
            fetchProData(url.replaceAll(" ", "%20"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getValueFromSharedPreferences(String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPref.getString(key, "");
    }

    private void fetchProData(final String url) {
        // Cleared before the request so quantities from an earlier fetch never remain, even if
        // this request fails.
        avqmap.clear();
        Log.d(CartScreen.class.getSimpleName(), url);
        // A local dialog, separate from the field used by checkOut; both listeners dismiss it.
        final CustomDialog materialDialog = new CustomDialog(this);
        materialDialog.show();

        // prepare the Request
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest req;
        req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        materialDialog.dismiss();
                        try {
                            JSONObject response = new JSONObject(responseString);
                            handleProData(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                materialDialog.dismiss();
                VolleyLog.e("Error: ", error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError { //Headers for the product search request
                return GlobalMethods.getSolrApiHeaders();
            }
        };

        // 30 second timeout per attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f));

        queue.add(req);
    }

    private void handleProData(JSONObject response) {
        Log.d(CartScreen.class.getSimpleName(), response.toString());
        try {
            // Reads response.docs; each doc contributes one entry keyed by its numeric product_id,
            // and a missing or non-numeric id becomes key "0".
            final JSONObject data = response.optJSONObject("response");
            final JSONArray docs = data.optJSONArray("docs");
            for (int i = 0; i < docs.length(); i++) {
                JSONObject Object = docs.optJSONObject(i);
                // When inventory management is "0", every product gets 100000 as its available
                // quantity; otherwise the doc's qty text is used, which is empty when absent.
                if (GlobalMethods.getFromSharedPreferences(this, "inventory_management").equalsIgnoreCase("0")) { //Gets value and checks for inventory management value
                    avqmap.put(String.valueOf(Object.optInt("product_id")), "100000");
                } else {
                    avqmap.put(String.valueOf(Object.optInt("product_id")), Object.optString("qty"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setUser() {
    }
}
