/*
 * Shows one store. It reads the store id, name and business type from the launching intent, fills
 * the header, and loads the store record first from a shared-preferences cache and then from the
 * network. The record is placed in a shop or about fragment, chosen by the tab bar. Every load of
 * the record ends in addShopFragment, which defers the fragment swap through storeInfoPending when
 * state is already saved and replays it in onPostResume. Alongside, it checks the customer's
 * recent orders so the quick-order button opens either the order sheet or the pending order, and
 * it registers the device's messaging token in Firestore.
 */
package in.shopview.kit.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.fragments.AboutStoreFragment;
import in.shopview.kit.fragments.ShopFragment;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopScreen extends BaseActivity {

    private TextView screenTitle,businessTypeName;
    private TabLayout tabLayout;
    private String storeId;
    private String storeName;
    private String businessType;
    /**
     * Each fragment is created once in onCreate and reused for every tab switch, getting fresh
     * arguments each time it is shown.
     */
    private AboutStoreFragment aboutStoreFragment;
    private ShopFragment shopFragment;

    /**
     * This is the store_info object of the response. It stays null until the cache or the network
     * supplies it, and while it is null the tab listener and onPostResume do nothing.
     */
    private JSONObject storeDetails;
    /**
     * Set when addShopFragment runs after state was saved, and cleared on the next swap that goes
     * through.
     */
    private boolean storeInfoPending;

    private View chatView,easyOrderView,orderView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_screen);
        screenTitle = (TextView)findViewById(R.id.screenTitle);
        businessTypeName = (TextView)findViewById(R.id.businessTypeName);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        chatView = findViewById(R.id.chatView);
        easyOrderView = findViewById(R.id.easyOrderView);
        orderView = findViewById(R.id.orderView);
        // getExtras() must be non-null and carry storeId, storeName and businessType. The store id
        // is also written to shared preferences under SELECTED_STORE_ID.
        storeId = getIntent().getExtras().getString("storeId");
        GlobalMethods.saveValueInSharedPreferences(getContext(), GlobalMethods.SELECTED_STORE_ID, storeId);
        storeName = getIntent().getExtras().getString("storeName");
        businessType = getIntent().getExtras().getString("businessType");
        screenTitle.setText(storeName);
        aboutStoreFragment = AboutStoreFragment.getInstance();
        shopFragment = ShopFragment.getInstance();
        businessTypeName.setText(businessType);
        // This runs before the tab listener is attached, so the first shop fragment comes from
        // this load rather than from a tab event.
        loadStoreDetailsData(storeId);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is the shop; every other position shows the about page. If the first load
                // has not finished, storeDetails is still null and nothing is shown yet.
                if(storeDetails == null){
                    return;
                }
                if(tabLayout.getSelectedTabPosition() == 0){
                    addShopFragment(storeDetails);
                }else{
                    addAboutStoreFragment(storeDetails);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The chat screen receives the store id under the key store_id.
        chatView.setOnClickListener(view -> {
            Intent storeChatIntent = new Intent(getContext(), StoreChatActivity.class);
            storeChatIntent.putExtra("store_id", storeId);
            startActivity(storeChatIntent);
        });

        // Whether this opens the order sheet or the pending-order dialog depends on the
        // allowNextOrder flag managed by loadOrders and handleResponse.
        easyOrderView.setOnClickListener(this::showQuickOrderPopup);

        // The orders screen receives only the store name, under store_name.
        orderView.setOnClickListener(view -> startActivity(new Intent(this, MyOrdersScreen.class)
                .putExtra("store_name",storeName)));

        // The options extra is a JSON string whose customerId is used to register the messaging
        // token. If the extra is missing or not valid JSON, the exception is logged, no token is
        // saved, and onCreate still goes on to loadOrders.
        try {
            JSONObject optionsObject = new JSONObject(getIntent().getExtras().getString("options"));
            saveDeviceToken(this,optionsObject.optString("customerId"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Start index "0" with the limit set in loadOrders asks for the newest 25 orders.
        loadOrders("0");

    }

    public void onBackPress(View v) {
        onBackPressed();
    }

    /**
     * Fetches the store record from store-detail/customer_store_info/ followed by the argument,
     * which onCreate passes as the store id. The raw response text is cached in shared preferences
     * with the URL itself as the key. When a cached copy exists, it is shown at once and the
     * network reply then replaces it, so the shop fragment is set twice.
     */
    private void loadStoreDetailsData(String businessType){
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();
        String URL = Constants.API_DOMAIN_BASE_URL + "store-detail/customer_store_info/"+businessType;
        try{
            String cachedData = GlobalMethods.getFromSharedPreferences(getContext(),URL);
            // If data, success or store_info is absent, optJSONObject returns null and the next
            // call throws. The catch logs it, and the network request below still runs with the
            // progress dialog still showing.
            if(cachedData != null){
                storeDetails = new JSONObject(cachedData)
                        .optJSONObject("data")
                        .optJSONObject("success")
                        .optJSONObject("store_info");
                // These flags are saved from cached data here and again from the fresh response.
                GlobalMethods.saveValueInSharedPreferences(getContext(), "inventory_management", storeDetails.optString("inventory_management"));
                GlobalMethods.saveValueInSharedPreferences(getContext(), "store_cart_enable", storeDetails.optString("store_cart_enable"));
                // The cached record is shown and the progress dialog closed before any network
                // reply arrives.
                addShopFragment(storeDetails);
                customDialog.dismiss();

                // Quick-order visibility is likewise set from cached and fresh data; a missing flag
                // counts as not "1" and hides the button.
                if (!storeDetails.optString("express_order_enable").equalsIgnoreCase("1")){
                    easyOrderView.setVisibility(View.GONE);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A new Volley queue is built on every call, using the application context.
        RequestQueue MyRequestQueue = Volley.newRequestQueue(this.getApplication().getApplicationContext());
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, URL, response -> {
            try {
                JSONObject js = new JSONObject(response);
                // The raw text is what gets cached, so the cached branch above parses it exactly
                // the way this branch does.
                GlobalMethods.saveValueInSharedPreferences(getContext(),URL,response);
                storeDetails = js.optJSONObject("data")
                        .optJSONObject("success")
                        .optJSONObject("store_info");
                GlobalMethods.saveValueInSharedPreferences(getContext(), "inventory_management", storeDetails.optString("inventory_management"));
                GlobalMethods.saveValueInSharedPreferences(getContext(), "store_cart_enable", storeDetails.optString("store_cart_enable"));
                if (!storeDetails.optString("express_order_enable").equalsIgnoreCase("1")){
                    easyOrderView.setVisibility(View.GONE);
                }
                addShopFragment(storeDetails);
                customDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, e -> {
            e.printStackTrace();
            customDialog.dismiss();
        }){
            @Override
            public Map<String, String> getHeaders() {
                return GlobalMethods.getApiHeaders();
            }
        };
        // This sets a 30-second timeout with a maximum retry count of -1. Volley's retry check
        // fails on the first retry, so a timed-out request is not sent again.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,-1,1.0f));
        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * Gives the about fragment the current record as a JSON string under storeInfo, with
     * forceInfoFragment set to true, and swaps it into the container. It is called only from a tab
     * selection.
     */
    private void addAboutStoreFragment(JSONObject storeInfo) {

        Bundle bundle = new Bundle();
        bundle.putString("storeInfo", storeInfo.toString());
        bundle.putBoolean("forceInfoFragment", true);
        aboutStoreFragment.setArguments(bundle);
        replaceFragment(aboutStoreFragment);
    }

    /**
     * This runs once the activity has resumed and fragment commits are allowed again. Only a
     * deferred shop-fragment swap is replayed, and it uses the latest storeDetails.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (storeInfoPending && storeDetails != null) {
            addShopFragment(storeDetails);
        }
    }

    /**
     * Passes the record as a JSON string under storeInfo, with forceInfoFragment set to true. The
     * pending flag is cleared before the swap so that onPostResume does not repeat it.
     */
    private void addShopFragment(JSONObject storeInfo) {
        if (getSupportFragmentManager().isStateSaved()) {
            storeInfoPending = true;
            return;
        }
        storeInfoPending = false;

        Bundle bundle = new Bundle();
        bundle.putString("storeInfo", storeInfo.toString());
        bundle.putBoolean("forceInfoFragment", true);
        shopFragment.setArguments(bundle);
        replaceFragment(shopFragment);
    }

    private void replaceFragment(Fragment fragment) {
        // A network reply that arrives after the activity has saved state waits in addShopFragment
        // until onPostResume, since setArguments and commit() would throw then.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * The token cached under FCMDeviceToken is written at once. Then Firebase Messaging is asked
     * for the current token, which is written too when the task succeeds. A failed fetch only logs
     * a warning, leaving the cached token as the last value written.
     */
    public void saveDeviceToken(Context context,String customerId) {
        String deviceToken = GlobalMethods.getFromSharedPreferences(context, "FCMDeviceToken");
        saveDeviceTokenOnFirebase(deviceToken, customerId);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w(SplashScreenActivity.class.getSimpleName(), "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    Log.d(SplashScreenActivity.class.getSimpleName(), token);
                    saveDeviceTokenOnFirebase(token,customerId);
                });
    }

    /**
     * Stores {deviceToken: token} as the document named by customerId, in the collection
     * deviceTokensCustomers suffixed with Constants.FIREBASE_INSTANCE; set replaces the whole
     * document. A customerId of "-1" skips the write. A null customerId throws in
     * equalsIgnoreCase, and the catch logs it.
     */
    private void saveDeviceTokenOnFirebase(String deviceToken, String customerId) {
        try{
            Map<String,Object> deviceData = new HashMap<>();
            deviceData.put("deviceToken",deviceToken);
            if(!customerId.equalsIgnoreCase("-1"))
            FirebaseFirestore.getInstance()
                    .collection("deviceTokensCustomers"+Constants.FIREBASE_INSTANCE)
                    .document(customerId)
                    .set(deviceData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * allowNextOrder is reset to true by loadOrders and may be set false by handleResponse. Until
     * the order-list reply arrives the flag is true, so the sheet opens. When it is false,
     * showWait points the user to the pending order instead.
     */
    public void showQuickOrderPopup(final View v){
        try {
            if(GlobalMethods.getBooleanFromSharedPreferences(getContext(),"allowNextOrder")){
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
                View sheetView = getLayoutInflater().inflate(R.layout.dialog_quick_order, null);
                mBottomSheetDialog.setContentView(sheetView);

                View imageOrder = sheetView.findViewById(R.id.view_image_order);
                View typeOrder = sheetView.findViewById(R.id.view_type_order);
                View catalogOrder = sheetView.findViewById(R.id.view_catalog_order);
                View cancelOrder = sheetView.findViewById(R.id.cancel);

                typeOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), TypeOrderActivity.class));
                        mBottomSheetDialog.dismiss();
                    }
                });

                imageOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), ImageOrderActivity.class));
                        mBottomSheetDialog.dismiss();
                    }
                });

                // The catalog option only closes the sheet and shows a snackbar anchored to the
                // clicked button v.
                catalogOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();
                        Snackbar.make(v, "Coming soon!", Snackbar.LENGTH_LONG).show();
                    }
                });

                cancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();
                    }
                });

                mBottomSheetDialog.show();
            }else {
                showWait();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Continue opens OrderWaitScreen with order_from "3" and the temp_order_id saved by
     * handleResponse. Cancelling by back or an outside tap simply closes the dialog.
     */
    private void showWait(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Pending Order");
        alert.setMessage("Your previous Easy Order is still pending, you need to complete that before you can place another Easy Order.");
        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getContext(), OrderWaitScreen.class);
                intent.putExtra("order_from","3");
                intent.putExtra("temp_order_id",GlobalMethods.getFromSharedPreferences(getContext(), "temp_order_id"));
                startActivity(intent);
                dialogInterface.dismiss();
            }
        });
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Resets the quick-order gate before asking, so the gate reflects only this reply. The request
     * asks for orders of this store and the saved customer_id, sorted by date_added descending, 25
     * per page starting at startIndex.
     */
    private void loadOrders(String startIndex) {
        try {
            GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "allowNextOrder", true);
            GlobalMethods.saveValueInSharedPreferences(getContext(), "temp_order_id", "");
            JSONObject dataObject = new JSONObject();
            JSONObject body = new JSONObject();
            body.put("store_id", storeId);
            body.put("customer_id", GlobalMethods.getFromSharedPreferences(getContext(), "customer_id"));
            body.put("whiteLabel", "Regular");
            body.put("sorting", "date_added");
            body.put("ordering", "desc");
            body.put("start", startIndex);
            body.put("limit", "25");

            dataObject.put("mod", "CUSTOMER_ORDER_LIST");
            dataObject.put("data_arr", body);

            RequestQueue requestqueue = Volley.newRequestQueue(getContext());
            // With a body and no method argument, JsonObjectRequest sends a POST.
            JsonObjectRequest myJsonRequest = new JsonObjectRequest(
                    Constants.API_DOMAIN_BASE_URL + "order-search", dataObject,
                    this::handleResponse
                    , new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };
            myJsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f));
            requestqueue.add(myJsonRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any order whose status is "Checkout Pending" and whose type is not "Cart Order" blocks quick
     * ordering and records its order_id. If several match, the last in the array wins: pending
     * orders 41 then 37 in newest-first order leave temp_order_id as "37". If status_message is
     * not success, or status_message or data is missing, the gate stays open.
     */
    private void handleResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("status_message").equalsIgnoreCase("success")) {
                JSONArray mOrderList = jsonObject.optJSONObject("data").optJSONArray("success");
                for(int i=0;i<mOrderList.length();i++){
                    JSONObject orderObject = mOrderList.optJSONObject(i);
                    if (orderObject.optString("order_status_name").equalsIgnoreCase("Checkout Pending") && !orderObject.optString("order_type").equalsIgnoreCase("Cart Order")) {
                        GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "allowNextOrder", false);
                        GlobalMethods.saveValueInSharedPreferences(getContext(), "temp_order_id", orderObject.optString("order_id"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
