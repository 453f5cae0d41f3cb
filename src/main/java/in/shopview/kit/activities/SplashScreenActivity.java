/*
 * Reads the JSON options extra, looks up the area club's store ids and saves them as STORE_IDS,
 * then opens the business category listing with the same options. Alongside, it registers the
 * device's messaging token in Firestore under the customer id. If the options extra is missing or
 * not valid JSON, the exception is caught, neither step runs, and the splash stays on screen.
 */
package in.shopview.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity {

    private JSONObject storeDetails, options;
    private boolean deepLinkResolved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        try {
            options = new JSONObject(getIntent().getExtras().getString("options"));
            loadIds(options.optString("areaClubId"));
            saveDeviceToken(this,options.optString("customerId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the keys of tag_store as a comma-separated STORE_IDS string, then opens the category
     * listing. A failed request shows the network error and closes the splash; on a bad response
     * the splash never advances.
     */
    private void loadIds(String areaClubId) {
        try {
            JSONObject js = new JSONObject();
            js.put("mod", "AREA_CLUB");
            JSONObject dataObject = new JSONObject();
            dataObject.put("searchKey", areaClubId);
            js.put("data_arr", dataObject);
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
            // Sends a POST to master-list with the body
            // {"mod":"AREA_CLUB","data_arr":{"searchKey":areaClubId}}. Only the first element of
            // data.success is read, and Volley's default retry policy applies.
            JsonObjectRequest MyStringRequest = new JsonObjectRequest(Request.Method.POST, Constants.API_DOMAIN_BASE_URL + "master-list", js, response -> {
                try {
                    JSONObject tagStore = response.optJSONObject("data").optJSONArray("success").optJSONObject(0).optJSONObject("tag_store");
                    StringBuilder storeIds = new StringBuilder();
                    // Joins the keys of tag_store in the order names() returns them. No comma
                    // follows the last key because length() equals the number of names; for
                    // example, keys 12, 15 and 20 give "12,15,20".
                    for (int i = 0; i < tagStore.names().length(); i++) {
                        String key = tagStore.names().optString(i);
                        if (i < tagStore.length() - 1) {
                            storeIds.append(key + ",");
                        } else {
                            storeIds.append(key);
                        }
                    }
                    String temp = storeIds.toString();
                    GlobalMethods.saveValueInSharedPreferences(this, GlobalMethods.STORE_IDS, temp);
                    Intent intent = new Intent(this, BusinessCategoryListingScreen.class);
                    // The options string is passed on unchanged, and finish() takes the splash off
                    // the back stack.
                    intent.putExtra("options", options.toString());
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }, e -> {
                GlobalMethods.showToast(this, getString(R.string.network_error));
                finish();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return GlobalMethods.getApiHeaders();
                }
            };
            MyRequestQueue.add(MyStringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same two-step token save as ShopScreen: the cached FCMDeviceToken value is written
     * at once, then the token from Firebase Messaging once it is fetched. A failed fetch only logs
     * a warning.
     */
    public void saveDeviceToken(Context context,String customerId) {
        String result = GlobalMethods.getFromSharedPreferences(context, "FCMDeviceToken");
        saveDeviceTokenOnFirebase(result, customerId);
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
     * Writes {deviceToken: token} to the customerId document in deviceTokensCustomers plus
     * Constants.FIREBASE_INSTANCE, replacing its contents. A customerId of "-1" skips the write.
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

}
