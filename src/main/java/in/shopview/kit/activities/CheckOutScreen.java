/*
 * Runs a three-step checkout with schedule, address and payment pages in a pager that the user
 * cannot swipe or tap through, so this activity's continue and close handlers are the only way to
 * change page. The schedule step checks date and time flags saved in shared preferences. The
 * address step posts the store, order, slot and address to the order-place-checkout endpoint, and
 * a success reply stores coupon data and moves to payment. Page changes show or hide view2 and
 * view3 as step markers. Returning from address entry with RESULT_OK rebuilds all three pages and
 * lands on the address page.
 */
package in.shopview.kit.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.adapters.ViewPagerAdapter;
import in.shopview.kit.fragments.AddressCheckout;
import in.shopview.kit.fragments.PaymentCheckoutNew;
import in.shopview.kit.fragments.ScheduleCheckout;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.views.CustomViewPager;

import java.util.Map;

import org.json.JSONObject;

public class CheckOutScreen extends BaseActivity {

    /**
     * Paging is turned off in onCreate, so only the setCurrentItem calls in this class move
     * between steps.
     */
    private CustomViewPager viewPager;
    /**
     * Step markers: onPageSelected shows or hides view2 and view3, and view1 is not changed after
     * initV looks it up.
     */
    private View view1, view2, view3;
    private TabLayout tabLayout;
    /**
     * Read once from shared preferences in setUser and left empty if that read throws; it is sent
     * as customer_id in the checkout request.
     */
    private String customer_id = "";
    /**
     * Replaced each time setUpViewpager runs, so it refers to the payment page of the current
     * adapter.
     */
    private PaymentCheckoutNew paymentCheckout;
    /**
     * A new dialog is created for each checkout request and is dismissed by either the success or
     * the error callback.
     */
    private CustomDialog materialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out_screen);

        // Runs before any request is built, so customer_id is filled by the time checkOutContinue
        // reads it.
        setUser();

        // The views must be looked up before the pager is configured and given its adapter below.
        initV();

        viewPager.setPagingEnabled(false);
        viewPager.setOffscreenPageLimit(0);

        setUpViewpager();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 1 shows view2 and hides view3, page 2 shows view3 and leaves view2 as it
                // was, and page 0 hides only view2. For example, going 0 to 1 to 2 ends with both
                // markers visible, and going back 2 to 1 to 0 hides view3 and then view2.
                if (i == 1) {
                    view2.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.GONE);
                } else if (i == 2) {
                    view3.setVisibility(View.VISIBLE);
                } else {
                    view2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    public void initV() {
        view1 = (View) findViewById(R.id.view_checkout_1);
        view2 = (View) findViewById(R.id.view_checkout_2);
        view3 = (View) findViewById(R.id.view_checkout_3);

        tabLayout = (TabLayout) findViewById(R.id.tablayout_checkout);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager_checkout);
    }

    /**
     * Builds a new adapter with the schedule, address and payment pages at positions 0, 1 and 2;
     * every page index used elsewhere in this class relies on that order.
     */
    public void setUpViewpager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ScheduleCheckout(), "Schedule");
        adapter.addFragment(new AddressCheckout(), "Address");
        paymentCheckout = new PaymentCheckoutNew();
        adapter.addFragment(paymentCheckout, "Payment");

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Tabs are not clickable; pages change only through the continue/close actions
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        tabStrip.setEnabled(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }
    }


    /**
     * Steps back one page: payment goes to address, and address goes to schedule unless the
     * store_delivery_commitment preference is "none", in which case the activity closes; on the
     * schedule page the activity also closes.
     */
    public void onCloseClick(View v) {
        if (viewPager.getCurrentItem() == 2) {
            viewPager.setCurrentItem(1);
        } else if (viewPager.getCurrentItem() == 1) {
            if (GlobalMethods.getFromSharedPreferences(this, "store_delivery_commitment").
                    equalsIgnoreCase("none")) {
                finish();
            } else {
                viewPager.setCurrentItem(0);
            }
        } else finish();
    }

    /**
     * The date flag is checked before the time flag, so with neither picked the user sees only the
     * date message.
     */
    public void onScheduleContinueClick() {
        if (GlobalMethods.getBooleanFromSharedPreferences(this, "date_selected")) {
            if (GlobalMethods.getBooleanFromSharedPreferences(this, "time_selected")) {
                if (isLoggedIn()) {
                    viewPager.setCurrentItem(1);
                } else {
                    showLoginPopup();
                }
            } else {
                GlobalMethods.showToast(this, "Please Select Time");
            }
        } else {
            GlobalMethods.showToast(this, "Please Select Date");
        }
    }


    public void onAddressContinueClick() {

        checkOutContinue();

    }

    /**
     * Request code 2 is matched in onActivityResult, which rebuilds the pages when the new-address
     * screen returns RESULT_OK.
     */
    public void onAddressAddClick() {
        Intent intent = new Intent(this, AddNewAddress.class);
        startActivityForResult(intent, 2);
    }

    public void onPaymentContinueClick() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are handled the same way.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Clears the old page views and installs a fresh adapter so the address page is
                // recreated. Moving to page 0 and then to 1 makes the last call a real page
                // change, so onPageSelected shows view2.
                viewPager.removeAllViews();
                setUpViewpager();
                viewPager.setCurrentItem(0);
                viewPager.setCurrentItem(1);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                viewPager.removeAllViews();
                setUpViewpager();
                viewPager.setCurrentItem(0);
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Sends the checkout to order-place-checkout as a JSON body with mod ORDER_ADDRESS and the
     * step values under data_arr. The date, time slot and address come from shared preferences,
     * and the order id comes from temp_order_id. Any exception while building or queuing the
     * request is swallowed, which leaves the user on the address page with no message.
     */
    private void checkOutContinue() {
        try {
            final JSONObject main_object = new JSONObject();
            JSONObject data_obj = new JSONObject();
            data_obj.put("store_id", GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID));
            data_obj.put("order_id", GlobalMethods.getFromSharedPreferences(this, "temp_order_id"));
            data_obj.put("customer_id", customer_id);
            data_obj.put("order_source", "APP");
            data_obj.put("whiteLabel", "Regular");
            data_obj.put("request_date", GlobalMethods.getFromSharedPreferences(this, "selected_date"));
            data_obj.put("request_time_slot", GlobalMethods.getFromSharedPreferences(this, "selected_time_slot"));
            data_obj.put("address_id", GlobalMethods.getFromSharedPreferences(this, "selected_address_id"));

            main_object.put("mod", "ORDER_ADDRESS");
            main_object.put("data_arr", data_obj);
            Log.d(CheckOutScreen.class.getSimpleName(), main_object.toString());

            // The dialog is created before the request so that both callbacks can dismiss it; it
            // is shown only after the request is queued.
            materialDialog = new CustomDialog(this);
            RequestQueue rq = Volley.newRequestQueue(this);
            final JsonObjectRequest req = new JsonObjectRequest(Constants.API_DOMAIN_BASE_URL + "order-place-checkout",
                    main_object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    materialDialog.dismiss();
                    handleResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    materialDialog.dismiss();
                    GlobalMethods.showToast(CheckOutScreen.this, getString(R.string.network_error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };
            // Ten-second timeout with no retries, so a slow server leads to a single error
            // callback.
            req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
            rq.add(req);
            materialDialog.show();
            // Fifteen seconds after sending, shows a slow-network toast only if no response has
            // been delivered for the request by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!req.hasHadResponseDelivered()) {
                        GlobalMethods.showToast(CheckOutScreen.this, "Slow Network Connection.");
                    }
                }
            }, 15000);
        } catch (Exception ignored) {
        }
    }

    /**
     * Branches on the reply: status_message "success" stores coupon data and opens the payment
     * page, status "406" asks the user what to do about an address the store does not serve, and
     * anything else shows status_message in an alert. A missing status_message or status key
     * throws and ends in the generic toast. Because status_message is tested first, a reply whose
     * status_message is "success" is treated as success whatever its status.
     */
    private void handleResponse(JSONObject outputObject) {
        try {
            if (outputObject.getString("status_message").equalsIgnoreCase("success")) {
                try {
                    JSONObject respObj;
                    respObj = outputObject.optJSONObject("data");
                    respObj = respObj.optJSONObject("success");
                    String storeCouponId = respObj.optString("store_coupon_id");
                    // An empty or absent store_coupon_id clears all four coupon preferences, so
                    // values from an earlier order do not carry over to payment.
                    if (storeCouponId.isEmpty()) {
                        GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "store_coupon_id", "");
                        GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "coupon_code", "");
                        GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "channel_type", "");
                        GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "redeem_amount", "");
                    } else {
                        String couponCode = respObj.optString("coupon_code");
                        String channelType = respObj.optString("channel_type");
                        String redeemAmount = respObj.optString("redeem_amount");

                        GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "store_coupon_id", storeCouponId);
                        GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "coupon_code", couponCode);
                        GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "channel_type", channelType);
                        GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "redeem_amount", redeemAmount);
                    }

                    // The whole success object is kept as a string under tempLoyaltyData.
                    GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "tempLoyaltyData", respObj.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                viewPager.setCurrentItem(2);
            } else if (outputObject.getString("status").equalsIgnoreCase("406")) {
                new AlertDialog.Builder(this)
                        .setMessage("This Store doesn't deliver to this Address\nPlease select other address or change your shopping location to selected address.")
                        .setPositiveButton("Change Shopping location", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeShoppingLocation();
                            }
                        })
                        .setNegativeButton("Select other address", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            } else {
                GlobalMethods.showAlert(this, outputObject.getString("status_message"));
            }
        } catch (Exception e) {
            GlobalMethods.showToast(this, "Error occurred.");
        }
    }

    private void setUser() {
        try {
            customer_id = GlobalMethods.getFromSharedPreferences(this, "customer_id");
        } catch (Exception ignored) {

        }
    }

    private boolean isLoggedIn() {
        return true;
    }

    public void showLoginPopup() {
    }

    /**
     * Copies the selected address coordinates, as unchanged strings, into the shopping location
     * keys and then closes checkout.
     */
    private void changeShoppingLocation() {
        final String latitude = GlobalMethods.getFromSharedPreferences(this, "selected_address_latitude");
        final String longitude = GlobalMethods.getFromSharedPreferences(this, "selected_address_longitude");

        GlobalMethods.saveValueInSharedPreferences(this, "shopping_latitude", latitude);
        GlobalMethods.saveValueInSharedPreferences(this, "shopping_longitude", longitude);

        finish();
    }

}
