/*
 * Shows the order-placed confirmation screen. On creation it reads an invoice number, a message
 * and a recurring flag from the launching intent, deletes the selected store's cart products, and
 * requests "Order Placed" banner images for an auto-cycling slider. The Continue click, the back
 * press and a result of request code 100 with RESULT_OK all go through showSetRecurringDialog,
 * finishThis and startFallbackActivity. That method launches the class named by the stored
 * options' fallback_activity, then startInSdk opens either ShopScreen from stored deep-link
 * options or the business category listing.
 */
package in.shopview.kit.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.adapters.SliderAdapterExample;
import in.shopview.kit.models.CartProduct;
import in.shopview.kit.models.SlideItem;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentSucess extends BaseActivity {
    private TextView message;
    /**
     * Starts as "0" but is replaced in onCreate by the "recurring_enabled" extra, which is null if
     * the intent lacks that key.
     */
    private String recurring_enabled = "0";
    private String invoice_no;
    private SliderView bannerSliderView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_sucess);

        // The launching intent must carry extras, because getExtras() returns null otherwise. The
        // invoice number is read before the cart is cleared.
        invoice_no = getIntent().getExtras().getString("invoice_no");
        // The cart is keyed by the store id saved under SELECTED_STORE_ID in shared preferences,
        // so only that store's products are deleted.
        clearCart();

        bannerSliderView = findViewById(R.id.bannerSliderView);
        message = findViewById(R.id.message);
        message.setText(getIntent().getExtras().getString("message"));
        recurring_enabled = getIntent().getExtras().getString("recurring_enabled");

        // Runs after bannerSliderView is assigned, because the response callback configures that
        // view.
        loadImages();
    }

    public void onContinueClick(View v){
        showSetRecurringDialog();
    }

    /**
     * Shows no dialog and forwards straight to finishThis, so Continue and back share one exit
     * path.
     */
    private void showSetRecurringDialog(){ finishThis(); }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back does not simply pop this screen and instead
        // runs the same navigation as Continue.
        showSetRecurringDialog();
    }

    private void finishThis(){
        startFallbackActivity();
    }


    private void startInSdk(){
        // Any casing of "yes" in the "deepLink" preference selects the deep-link branch.
        if(GlobalMethods.getFromSharedPreferences(this, "deepLink").equalsIgnoreCase("yes")){
            try{
                // "optionsLink" must hold a JSON object string. Missing keys become "" through
                // optString.
                JSONObject option = new JSONObject(GlobalMethods.getFromSharedPreferences(this, "optionsLink"));
                Intent intent = new Intent(this, ShopScreen.class);
                intent.putExtra("storeId", option.optString("storeId"));
                intent.putExtra("storeName", option.optString("storeName"));
                intent.putExtra("businessType", option.optString("businessType"));
                startActivity(intent);
                // finish() is reached only if parsing and startActivity succeed. If anything
                // throws, the trace is printed and this screen stays open.
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Intent intent = new Intent(this, BusinessCategoryListingScreen.class);
            // The stored "options" string is forwarded unparsed under the same key.
            intent.putExtra("options",
                    GlobalMethods.getFromSharedPreferences(getContext(), "options"));
            startActivity(intent);
            finish();
        }
    }


    private void startFallbackActivity(){
        try{
            JSONObject settings  =
                    new JSONObject(GlobalMethods.getFromSharedPreferences(getContext(), "options"));

            try {
                // If fallback_activity is absent, optString gives "", Class.forName("") throws
                // ClassNotFoundException, and control falls to startInSdk alone.
                Class<?> deepScreen = Class.forName(settings.optString("fallback_activity"));
                Intent deepIntent = new Intent(this, deepScreen);
                // CLEAR_TOP together with NEW_TASK reuses an existing instance of the target in a
                // task when there is one, rather than stacking a copy.
                deepIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(deepIntent);
                // startInSdk runs even after the fallback screen starts, so both branches end with
                // an in-SDK screen launched and this one finished.
                startInSdk();
            }
            catch (ClassNotFoundException ignored) {
                startInSdk();
            }

        }catch (Exception e){
            // Reached when the "options" preference is not valid JSON. In that case no screen is
            // launched and this activity stays open.
            e.printStackTrace();
        }
    }

    private void clearCart(){
        CartProduct.deleteAll(
                GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID), this);
    }


    private void loadImages(){
        try{

            // The body sent is {"mod":"IMAGE_SLIDER","data_arr":{"banner_name":"Order Placed"}}.
            JSONObject post_object = new JSONObject();
            post_object.put("mod", "IMAGE_SLIDER");

            JSONObject data_arr = new JSONObject();
            data_arr.put("banner_name", "Order Placed");

            post_object.put("data_arr", data_arr);

            // A new queue is created on each call instead of using a shared one.
            RequestQueue queue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjReq =
                    new JsonObjectRequest(
                            Constants.API_DOMAIN_BASE_URL+"master-list",
                            post_object,
                            response -> {
                                Log.d(PaymentSucess.class.getSimpleName(), response.toString());

                                try{
                                    ArrayList<SlideItem> sliders =
                                            new ArrayList<SlideItem>();

                                    // Expects {"data":{"success":[...]}}. If either level is
                                    // missing, a NullPointerException follows, is caught below and
                                    // leaves the slider unset.
                                    JSONArray success =
                                            response.optJSONObject("data").optJSONArray("success");

                                    for(int i = 0; i < success.length(); i++){
                                        JSONObject obj = success.optJSONObject(i);
                                        SlideItem item = new SlideItem();
                                        // Each item maps web_link to the link URL and image_path
                                        // to the image URL, with "" for absent keys.
                                        item.setLinkUrl(obj.optString("web_link"));
                                        item.setImageUrl(obj.optString("image_path"));
                                        sliders.add(item);
                                    }
                                    SliderAdapterExample adapter = new SliderAdapterExample(this, sliders);

                                    bannerSliderView.setSliderAdapter(adapter);

                                    bannerSliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
                                    bannerSliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                                    bannerSliderView.setAutoCycleDirection(2);
                                    bannerSliderView.setIndicatorSelectedColor(Color.WHITE);
                                    bannerSliderView.setIndicatorUnselectedColor(Color.GRAY);
                                    bannerSliderView.setScrollTimeInSec(4); //set scroll delay in seconds
                                    bannerSliderView.startAutoCycle();
                                    // Visibility is changed only when at least one slide arrived.
                                    // With an empty list the view keeps the visibility set by its
                                    // layout.
                                    if(sliders.size() > 0){
                                        bannerSliderView.setVisibility(View.VISIBLE);
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            },

                            error -> {
                                VolleyLog.e("Error: ", error.getMessage());
                                error.printStackTrace();
                                // Volley errors can carry a null message, which is passed to the
                                // toast as is.
                                GlobalMethods.showToast(this, error.getMessage());
                            }){

                        /**
                         * Passing some request headers
                         * */
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Every call returns the shared API headers from GlobalMethods, with
                            // nothing added here.
                            Map<String, String> headers = GlobalMethods.getApiHeaders();
                            return headers;
                        }
                    };

            // The initial timeout is 0 ms. Volley's backoff multiplies the current timeout, so it
            // stays 0 on every retry.
            int socketTimeout = 0;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);
            queue.add(jsonObjReq);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openRecurringScreen(){
    }

    private void startProductScreen(){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 with RESULT_OK leaves through finishThis. Any other result is
        // ignored.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            finishThis();
        }
    }
}
