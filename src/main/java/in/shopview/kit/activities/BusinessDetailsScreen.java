/*
 * Shows one store's details: the id, name and type come from the launch extras, and store info is
 * loaded from a cached copy and then from the network, each time handed to an AboutStoreFragment
 * placed in the container. When the fragment manager has already saved its state, placing the
 * fragment is deferred through storeInfoPending and replayed in onPostResume. It also records the
 * selected store id, opens the store chat on tap, and writes the device's messaging token to
 * Firestore under the customer id.
 */
package in.shopview.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.fragments.AboutStoreFragment;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BusinessDetailsScreen extends BaseActivity {

    private TextView screenTitle, businessTypeName;
    private String storeId, storeName, businessType;
    private JSONObject storeDetails;
    private View chatView;
    private AboutStoreFragment aboutStoreFragment;
    /**
     * Set when store info arrived while fragment transactions were not allowed; cleared once the
     * fragment is placed.
     */
    private boolean storeInfoPending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_details_screen);

        screenTitle = findViewById(R.id.screenTitle);
        businessTypeName = findViewById(R.id.businessTypeName);
        chatView = findViewById(R.id.chatView);

        // Assumes the launcher always passes extras; both callers in BusinessCategoryListingScreen
        // set storeId, storeName and businessType.
        storeId = getIntent().getExtras().getString("storeId");
        GlobalMethods.saveValueInSharedPreferences(getContext(), GlobalMethods.SELECTED_STORE_ID, storeId);
        storeName = getIntent().getExtras().getString("storeName");
        businessType = getIntent().getExtras().getString("businessType");

        screenTitle.setText(storeName);
        businessTypeName.setText(businessType);

        aboutStoreFragment = AboutStoreFragment.getInstance();

        loadStoreDetailsData(storeId);

        chatView.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), StoreChatActivity.class);
            intent.putExtra("store_id", storeId);
            startActivity(intent);
        });
        // Runs on every creation, so the token document is rewritten each time a store is opened.
        saveDeviceToken(this, getCustomerId());
    }

    public void onBackPress(View view) {
        this.finish();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Replays a placement that was skipped because state had been saved, using the latest
        // storeDetails.
        if (storeInfoPending && storeDetails != null) {
            addAboutStoreFragment(storeDetails);
        }
    }

    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void addAboutStoreFragment(JSONObject storeInfo) {
        // Committing a replace after state is saved would throw, so the placement is recorded and
        // left for onPostResume.
        if (getSupportFragmentManager().isStateSaved()) {
            storeInfoPending = true;
            return;
        }
        storeInfoPending = false;
        Bundle args = new Bundle();
        // The fragment receives the store_info object as a JSON string plus a flag set to true;
        // the same fragment instance is reused, so each call replaces its arguments.
        args.putString("storeInfo", storeInfo.toString());
        args.putBoolean("forceInfoFragment", true);
        aboutStoreFragment.setArguments(args);
        replaceFragment(aboutStoreFragment);
    }

    /**
     * Shows the cached store info first when it parses, then requests fresh data, so the fragment
     * can be placed twice: from the cache and again from the reply.
     */
    private void loadStoreDetailsData(String store_id) {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.show();
        final String url = Constants.API_DOMAIN_BASE_URL + "store-detail/customer_store_info/" + store_id;
        try {
            String cachedResponse = GlobalMethods.getFromSharedPreferences(getContext(), url);
            if (cachedResponse != null) {
                // If the cached string is not valid JSON or lacks data.success.store_info, the
                // exception is caught and the dialog stays up until the network reply or error.
                storeDetails = new JSONObject(cachedResponse).optJSONObject("data").optJSONObject("success").optJSONObject("store_info");
                // These two flags are saved from the cached copy here and again from each network
                // reply.
                GlobalMethods.saveValueInSharedPreferences(this, "inventory_management", storeDetails.optString("inventory_management"));
                GlobalMethods.saveValueInSharedPreferences(this, "store_cart_enable", storeDetails.optString("store_cart_enable"));
                addAboutStoreFragment(storeDetails);
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestQueue queue = Volley.newRequestQueue(getApplication().getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject responseObject = new JSONObject(response);
                // The reply is cached before parsing, so a reply without the expected nesting is
                // still stored, and the next visit's cached read fails the same way and waits for
                // the network.
                GlobalMethods.saveValueInSharedPreferences(getContext(), url, response);
                storeDetails = responseObject.optJSONObject("data").optJSONObject("success").optJSONObject("store_info");
                GlobalMethods.saveValueInSharedPreferences(getContext(), "inventory_management", storeDetails.optString("inventory_management"));
                GlobalMethods.saveValueInSharedPreferences(getContext(), "store_cart_enable", storeDetails.optString("store_cart_enable"));
                addAboutStoreFragment(storeDetails);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
            }
        }, error -> {
            error.printStackTrace();
            dialog.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GlobalMethods.getApiHeaders();
            }
        };
        // 30-second timeout per attempt with no retries, matching the category screen's request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    public void saveDeviceToken(final Context context, final String customerId) {
        // Writes the previously stored token at once, then replaces it with the freshly fetched
        // token when the fetch succeeds; a failed fetch is only logged.
        saveDeviceTokenOnFirebase(GlobalMethods.getFromSharedPreferences(context, "FCMDeviceToken"), customerId);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w(SplashScreenActivity.class.getSimpleName(), "Fetching FCM registration token failed", task.getException());
                return;
            }
            // Get new FCM registration token
            String token = task.getResult();
            Log.d(SplashScreenActivity.class.getSimpleName(), token);
            saveDeviceTokenOnFirebase(token, customerId);
        });
    }

    private void saveDeviceTokenOnFirebase(String token, String customerId) {
        try {
            Map<String, Object> customer = new HashMap<>();
            customer.put("deviceToken", token);

            // A customer id of "-1" skips the write; a null id throws here and is caught, so
            // nothing is written either.
            if (!customerId.equalsIgnoreCase("-1")) {
                FirebaseFirestore.getInstance()
                        .collection("deviceTokensCustomers" + Constants.FIREBASE_INSTANCE)
                        .document(customerId)
                        .set(customer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
