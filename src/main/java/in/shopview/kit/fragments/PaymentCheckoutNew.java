/*
 * Shows the order summary for the selected store's cart and places the order. The user can pay
 * cash on delivery or through a UPI app, apply a coupon and redeem loyalty points. On creation it
 * binds the views, starts an async store-details observation that fills the UPI payee, and posts a
 * tax request whose response sets totalTax and re-runs setCartAmount. setCartAmount recomputes
 * every total from SharedPreferences and writes amountToPay, which both the UPI request and the
 * order request send. Tapping next either places the order through checkOutContinue or first
 * launches UPI, whose callbacks fill the transaction fields before placing it.
 */
package in.shopview.kit.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

import in.shopview.kit.R;
import in.shopview.kit.activities.CheckOutScreen;
import in.shopview.kit.activities.PaymentSucess;
import in.shopview.kit.models.CartProduct;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.utilities.Helper;
import in.shopview.kit.viewmodels.StoreViewModel;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentCheckoutNew extends Fragment {
    /**
     * The four payment option views. The tapped one gets the accent border and the other three
     * have their background cleared, so at most one looks selected.
     */
    private View card, knet, cod, card1;
    /**
     * Selected payment option: -1 none, 0 cash on delivery, 1 knet, 2 card, 3 UPI. The next button
     * acts only on 0 and 3; any other value, including 1 and 2, shows the "Please select payment
     * method!" toast.
     */
    private int value = -1;
    private CustomDialog materialDialog;
    private JSONObject inputObject;
    private CustomDialog progressDialog;
    /**
     * Filled only by the UPI callbacks and sent by checkOutContinue. For a cash order they are
     * still null, and org.json's put with a null value leaves those keys out of the request.
     */
    private String customer_id, transaction_id, card_name, gateway_name, gateway_amount;
    private CheckBox pick_from_store;
    /**
     * Sent as order_flag; it switches between "Delivery" and "Pickup" with the pickup checkbox.
     */
    private String order_flag = "Delivery";
    /**
     * amountToPay is produced by String.valueOf on a float, so a total of 230f becomes "230.0"
     * rather than a two-decimal string. The UPI amount and gateway_amount both send this exact
     * text.
     */
    private String amountToPay = "0.000", store_id, myCheckSum;
    /**
     * Set by the UPI callbacks. Once true, next places the order directly instead of launching the
     * UPI app again.
     */
    private boolean paymentDone = false;
    private ImageView apply_code;
    /**
     * Empty until the store-details observer in setUpiID runs. While upiId is empty the UPI option
     * cannot be selected.
     */
    private String upiId = "", payeeName = "";
    /**
     * Sum of total_tax_amount from the tax response. It stays 0 until that response arrives and is
     * subtracted from the cart amount for the subtotal lines.
     */
    private double totalTax = 0;
    private StoreViewModel storeViewModel;
    private boolean upi_enabled = false;
    private EditText code, couponText;
    private TextView address_view, date_view, time_view, cart_value, sub_total, delivery_charge, total_amount, payable_amount, gst_value, cartValueLabel;
    private TextView applyCoupon, removeCoupon, appliedDetails, loyaltyCount, you_save;
    private View pick_from_store_box, loyaltyView;
    private TextView pickupText;
    private SwitchCompat loyaltyCheck;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_payment_checkout_new, container, false);

        // store_id must be read first, because setUpiID and getTaxInfo both use it.
        store_id = GlobalMethods.getFromSharedPreferences(getContext(), GlobalMethods.SELECTED_STORE_ID);
        // Only registers an observer; upiId and payeeName are filled later, when the store details
        // arrive.
        setUpiID();
        cart_value = rootView.findViewById(R.id.cart_value);
        sub_total = rootView.findViewById(R.id.sub_total);
        delivery_charge = rootView.findViewById(R.id.delivery_charges);
        total_amount = rootView.findViewById(R.id.total_amount);
        payable_amount = rootView.findViewById(R.id.payable_amount);
        couponText = rootView.findViewById(R.id.coupon_code);
        appliedDetails = rootView.findViewById(R.id.appliedDetails);
        applyCoupon = rootView.findViewById(R.id.applyCoupon);
        removeCoupon = rootView.findViewById(R.id.removeCoupon);
        cartValueLabel = rootView.findViewById(R.id.cartValueLabel);
        loyaltyView = rootView.findViewById(R.id.loyaltyView);
        loyaltyCount = rootView.findViewById(R.id.loyaltyCount);
        loyaltyCheck = rootView.findViewById(R.id.loyaltyCheck);
        you_save = rootView.findViewById(R.id.you_save);
        date_view = rootView.findViewById(R.id.date_view);
        time_view = rootView.findViewById(R.id.time_view);
        address_view = rootView.findViewById(R.id.address_view);
        code = rootView.findViewById(R.id.code);
        apply_code = rootView.findViewById(R.id.apply_code);
        pick_from_store = rootView.findViewById(R.id.pick_from_store);
        pickupText = rootView.findViewById(R.id.pickupText);
        pick_from_store_box = rootView.findViewById(R.id.pick_from_store_box);
        gst_value = rootView.findViewById(R.id.gst_value);
        knet = rootView.findViewById(R.id.view_checkout_payment_knet);
        card = rootView.findViewById(R.id.view_checkout_payment_card);
        cod = rootView.findViewById(R.id.view_checkout_payment_cod);
        card1 = rootView.findViewById(R.id.view_checkout_payment_card1);


        // An empty code only turns the field red and sends nothing. Otherwise the normal
        // background is restored and the code is sent for checking.
        applyCoupon.setOnClickListener(view -> {
            if (couponText.getText().toString().isEmpty()) {
                couponText.setBackground(getResources().getDrawable(R.drawable.bg_edit_text_error));
            } else {
                couponText.setBackground(getResources().getDrawable(R.drawable.bg_edit_text));
                applyCoupon(couponText.getText().toString());
            }
        });

        // Clearing store_coupon_id makes setCartAmount skip the coupon branch and makes
        // checkOutContinue omit the coupon keys. coupon_code and redeem_amount stay stored, but
        // nothing reads them while the id is empty.
        removeCoupon.setOnClickListener(view -> {
            applyCoupon.setVisibility(View.VISIBLE);
            couponText.setVisibility(View.VISIBLE);
            removeCoupon.setVisibility(View.GONE);
            appliedDetails.setVisibility(View.GONE);

            GlobalMethods.saveValueInSharedPreferences(getContext(), "store_coupon_id", "");
            GlobalMethods.saveValueInSharedPreferences(getContext(), "channel_type", "");
            setCartAmount();

        });

        pick_from_store.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                order_flag = "Pickup";
            } else {
                order_flag = "Delivery";
            }
        });

        // When the pickUpOrder flag is set, pickup is forced on. The box is hidden with INVISIBLE,
        // which keeps its layout space, so the user cannot switch back to delivery.
        if (GlobalMethods.getBooleanFromSharedPreferences(getContext(), "pickUpOrder")) {
            pick_from_store.setChecked(true);
            pick_from_store_box.setVisibility(View.INVISIBLE);
            order_flag = "Pickup";
            pickupText.setText("Order will be picked from Store");
        }

        // The stored date is in yyyy-MM-dd form and is shown as dd-MM-yyyy.
        String date = Helper.changeDateFormate(GlobalMethods.getFromSharedPreferences(getContext(), "selected_date"), "yyyy-MM-dd", "dd-MM-yyyy");
        date_view.setText(date);
        time_view.setText(getValueFromSharedPreferences("delivery_time_name"));
        address_view.setText(GlobalMethods.getFromSharedPreferences(getContext(), "selected_address_name"));
        // The totals are first drawn with totalTax at 0 and drawn again when the tax response
        // arrives.
        getTaxInfo();

        // Loads customer_id, which the coupon and order requests send.
        setUser();

        View next = rootView.findViewById(R.id.next);

        // Cash on delivery is always selectable, with no base-URL or store check.
        cod.setOnClickListener(view -> {
            value = 0;
            cod.setBackground(getResources().getDrawable(R.drawable.bg_accent_border_without_radius));
            card.setBackground(null);
            knet.setBackground(null);
            card1.setBackground(null);
        });


        // When the base URL contains "console", knet only shows "Coming Soon!" and value keeps its
        // previous choice.
        knet.setOnClickListener(view -> {
            if (Constants.API_DOMAIN_BASE_URL.contains("console")) {
                Snackbar.make(view, "Coming Soon!", Snackbar.LENGTH_LONG).show();
            } else {
                value = 1;
                knet.setBackground(getResources().getDrawable(R.drawable.bg_accent_border_without_radius));
                cod.setBackground(null);
                card.setBackground(null);
                card1.setBackground(null);
            }

        });


        card.setOnClickListener(view -> {
            if (Constants.API_DOMAIN_BASE_URL.contains("console")) {
                Snackbar.make(view, "Coming Soon!", Snackbar.LENGTH_LONG).show();
            } else {
                value = 2;
                card.setBackground(getResources().getDrawable(R.drawable.bg_accent_border_without_radius));
                cod.setBackground(null);
                knet.setBackground(null);
                card1.setBackground(null);
            }
        });

        // UPI can be chosen only after the store details gave a non-empty digital_upi_id.
        // upi_enabled and upiId are both set in that same case, so both messages come from the
        // same condition.
        card1.setOnClickListener(view -> {
            if (upi_enabled) {
                if (!upiId.isEmpty()) {
                    value = 3;
                    card1.setBackground(getResources().getDrawable(R.drawable.bg_accent_border_without_radius));
                    cod.setBackground(null);
                    knet.setBackground(null);
                    card.setBackground(null);
                } else {
                    Snackbar.make(view, "UPI option not available for this Store!", Snackbar.LENGTH_LONG).show();
                }
            } else {
                Snackbar.make(view, "UPI option not available for this Store!", Snackbar.LENGTH_LONG).show();
            }


        });

        // This second code field never sends a request. A non-empty code shows a progress dialog,
        // and after 1000 ms hides it and shows "Invalid Coupon Code".
        apply_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code.getText().toString().isEmpty()) {
                    GlobalMethods.showToast(getContext(), "Enter Coupon Code");
                } else {
                    CustomDialog customDialog = new CustomDialog(getContext());
                    customDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            customDialog.hide();
                            GlobalMethods.showToast(getContext(), "Invalid Coupon Code");
                        }
                    }, 1000);

                }
            }
        });


        // With UPI chosen, the first tap launches the UPI app. After a callback sets paymentDone,
        // a later tap places the order without paying again.
        next.setOnClickListener(view -> {
            if (value == 0) {
                checkOutContinue("cod");
            } else if (value == 3) {
                if (paymentDone) {
                    checkOutContinue("online");
                } else {
                    startUPIPayment();
                }
            } else {
                Toast.makeText(getContext(), "Please select payment method!", Toast.LENGTH_SHORT).show();
            }
        });
        // Toggling loyalty redraws the totals, so the loyalty amount is added back to or taken off
        // the payable total.
        loyaltyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCartAmount();
            }
        });
        // The totals are drawn once before the switch is checked. setChecked(true) calls the
        // listener only if the switch was unchecked, and in that case the totals are redrawn with
        // the loyalty deduction.
        setCartAmount();
        loyaltyCheck.setChecked(true);

        return rootView;
    }


    /**
     * Builds a list of {product_id, qty} from the stored cart rows of the selected store; an empty
     * cart gives an empty array. Any exception returns null, and callers then put null as
     * proItemArr, which drops that key from the payload.
     */
    private JSONArray getProductArray() {
        try {
            JSONArray jsonArray = new JSONArray();
            List<CartProduct> dbCartProductList = CartProduct.getCartProductsList(store_id, getContext());
            for (int i = 0; i < dbCartProductList.size(); i++) {
                JSONObject pro = new JSONObject();
                pro.put("product_id", dbCartProductList.get(i).getProduct_id());
                pro.put("qty", dbCartProductList.get(i).getProduct_qty());
                jsonArray.put(pro);

            }
            return jsonArray;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Reads customer_id the same way setUser does.
     */
    private void setCustomerId() {
        try {
            customer_id = GlobalMethods.getFromSharedPreferences(getContext(), "customer_id");
        } catch (Exception e) {

        }
    }


    /**
     * Posts inputObject to url and passes the response to handleData. The progress dialog is
     * dismissed on success, on a parsing exception and on a network error. The retry policy passes
     * 0 as the initial timeout, with Volley's default retry count and backoff.
     */
    private void callApi(String url) {
        progressDialog = new CustomDialog(getContext());
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest objectRequest = new JsonObjectRequest(url, inputObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    handleData(response);

                    progressDialog.dismiss();

                } catch (Exception e) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                GlobalMethods.showToast(getContext(), error.getMessage());
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(objectRequest);
    }


    /**
     * Reads from the default SharedPreferences; a missing key gives "".
     */
    private String getValueFromSharedPreferences(String name) {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString(name, "");
    }


    /**
     * commit writes synchronously, so the value can be read back right away.
     */
    private void saveValueInSharedPreferences(String name, String values) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putString(name, values);
        editor.commit();
    }

    /**
     * Recomputes every amount view and amountToPay. The base amount depends on order_from. For "1"
     * it is the sum of price × qty over the cart rows: rows 100 × 2 and 50 × 1 give 250. For "4"
     * it is cart_amount, falling back to amount_confirmed; if neither parses it returns before any
     * view changes. For "2" and "3" it is amount_confirmed; a parse failure keeps 0 and relabels
     * the line as express charges. Any other value gives 0.
     */
    public void setCartAmount() {
        float cartAmount = 0;
        try {

            List<CartProduct> dbCartProductList = CartProduct.getCartProductsList(store_id, getContext());

            if (GlobalMethods.getFromSharedPreferences(getContext(), "order_from").equalsIgnoreCase("1")) {
                for (int i = 0; i < dbCartProductList.size(); i++) {
                    cartAmount = cartAmount + Float.parseFloat(dbCartProductList.get(i).getProduct_price()) * Float.parseFloat(dbCartProductList.get(i).getProduct_qty());
                }
            } else if (GlobalMethods.getFromSharedPreferences(getContext(), "order_from").equalsIgnoreCase("4")) {
                try {
                    cartAmount = Float.parseFloat(GlobalMethods.getFromSharedPreferences(getContext(), "cart_amount"));
                } catch (Exception e) {
                    try {
                        cartAmount = Float.parseFloat(GlobalMethods.getFromSharedPreferences(getContext(), "amount_confirmed"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
            } else if (GlobalMethods.getFromSharedPreferences(getContext(), "order_from").equalsIgnoreCase("2")) {
                try {
                    cartAmount = Float.parseFloat(GlobalMethods.getFromSharedPreferences(getContext(), "amount_confirmed"));
                } catch (Exception e) {
                    cartValueLabel.setText("Express Order Charges *");
                }
            } else if (GlobalMethods.getFromSharedPreferences(getContext(), "order_from").equalsIgnoreCase("3")) {
                try {
                    cartAmount = Float.parseFloat(GlobalMethods.getFromSharedPreferences(getContext(), "amount_confirmed"));
                } catch (Exception e) {
                    cartValueLabel.setText("Express Order Charges *");
                }
            } else {
                cartAmount = 0;
            }

            // The loyalty row is shown unless loyalty_amount is exactly "0"; a missing key reads
            // as "" and still shows it. The amount is deducted only while the switch is checked. A
            // missing or unparseable tempLoyaltyData is caught here, leaving loyaltyAmount at 0
            // while the rest of the totals are still drawn.
            float loyaltyAmount = 0;
            try {
                JSONObject loyatlyData = new JSONObject(GlobalMethods.getFromSharedPreferences(getContext(), "tempLoyaltyData"));
                if (!(loyatlyData.optString("loyalty_amount").equalsIgnoreCase("0"))) {
                    loyaltyView.setVisibility(View.VISIBLE);
                } else {
                    loyaltyView.setVisibility(View.GONE);
                }

                if (loyaltyCheck.isChecked()) {
                    loyaltyAmount = Float.parseFloat(loyatlyData.optString("loyalty_amount"));
                    loyaltyCount.setText("Use " + loyatlyData.optString("loyalty_point") + " loyalty points worth ₹ " + loyatlyData.optString("loyalty_amount"));
                } else {
                    loyaltyAmount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The delivery charge is fixed at 0 here, so it adds nothing to the total.
            float deliveryCharges = 0;

            // The pattern starts with a space, so the views read "₹  250.00", with the space from
            // the literal plus the one from the pattern.
            DecimalFormat df = new DecimalFormat(" 0.00");

            delivery_charge.setText("₹ " + Html.fromHtml(df.format(deliveryCharges) + "</b>"));
            // Subtotal and cart value show the amount minus tax: 250 with totalTax 12.5 displays
            // 237.50. The payable total below still uses the full 250.
            sub_total.setText("₹ " + Html.fromHtml(df.format(cartAmount - totalTax) + "</b>"));
            cart_value.setText("₹ " + Html.fromHtml(df.format(cartAmount - totalTax) + "</b>"));


            // Total = delivery + cart − loyalty; for example 0 + 250 − 20 = 230, which makes
            // amountToPay "230.0".
            float totalAmount = (deliveryCharges + cartAmount - loyaltyAmount);
            amountToPay = String.valueOf(totalAmount);

            total_amount.setText("₹ " + Html.fromHtml(df.format(totalAmount)));

            payable_amount.setText("₹ " + Html.fromHtml(df.format(totalAmount)));

            // With a stored coupon, the coupon controls are swapped and calculatePayableAmount
            // overwrites amountToPay and the payable line. If redeem_amount does not parse, the
            // outer catch leaves payable at the pre-coupon total, but the controls are already
            // swapped.
            if (!GlobalMethods.getFromSharedPreferences(getContext(), "store_coupon_id").isEmpty()) {
                applyCoupon.setVisibility(View.GONE);
                couponText.setVisibility(View.GONE);
                removeCoupon.setVisibility(View.VISIBLE);
                appliedDetails.setVisibility(View.VISIBLE);
                calculatePayableAmount(totalAmount, Float.parseFloat(GlobalMethods.getFromSharedPreferences(getContext(), "redeem_amount")));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a DEFAULT_ORDER payload with the cart items, customer, delivery address, date, time
     * and the given payment type, then posts it to order-payment-url. Any exception while building
     * is shown as an "Error" toast.
     */
    private void setPaymentInputObject(String data) {
        try {


            inputObject = new JSONObject();
            JSONObject data_arr = new JSONObject();

            inputObject.put("mod", "DEFAULT_ORDER");

            data_arr.put("proItemArr", getProductArray());
            data_arr.put("customer_id", customer_id);
            data_arr.put("address_id", getValueFromSharedPreferences("delivery_address_id"));
            data_arr.put("delivery_date", getValueFromSharedPreferences("delivery_date"));
            data_arr.put("delivery_time", getValueFromSharedPreferences("delivery_time"));
            data_arr.put("payment_type", data);


            inputObject.put("data_arr", data_arr);


            // The request is only queued here, so the log line below prints the same object that
            // is sent.
            callPaymentApi(Constants.API_DOMAIN_BASE_URL + "order-payment-url");

            Log.d("DATA", inputObject.toString());


        } catch (Exception e) {
            Toast.makeText(getContext(), "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request shape as callApi, but the response goes to handlePaymentData and the dialog is
     * dismissed on every outcome.
     */
    private void callPaymentApi(String url) {
        progressDialog = new CustomDialog(getContext());
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest objectRequest = new JsonObjectRequest(url, inputObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    handlePaymentData(response);

                    progressDialog.dismiss();

                } catch (Exception e) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                GlobalMethods.showToast(getContext(), error.getMessage());
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(objectRequest);
    }

    private void handlePaymentData(JSONObject response) {
        try {
            response.optString("status_message").equalsIgnoreCase("Success");
        } catch (Exception e) {
            GlobalMethods.showToast(getContext(), e.getMessage());

        }
    }

    /**
     * Opens the URL in a Custom Tab in the app's primary colors, then finishes the host activity.
     * Back from the tab does not return to this checkout.
     */
    private void redirectUsingCustomTab(String urlToLoad) {
        Uri uri = Uri.parse(urlToLoad);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimarySV));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDarkSV));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getContext(), uri);
        getActivity().finish();
    }

    /**
     * Places the order with mod ORDER_PAYMENT at order-place-checkout. The payload carries
     * temp_order_id, the chosen payment mode, order_flag and any UPI transaction fields.
     * loyalty_redeem_flag follows the switch. Coupon id and channel type are sent only while a
     * coupon id is stored. Any exception while building the payload is swallowed, so nothing is
     * sent and nothing is shown.
     */
    private void checkOutContinue(String payment_mode) {
        try {

            JSONObject jsonObject = new JSONObject();
            JSONObject requestData = new JSONObject();

            requestData.put("store_id", GlobalMethods.getFromSharedPreferences(getContext(), GlobalMethods.SELECTED_STORE_ID));
            requestData.put("order_id", GlobalMethods.getFromSharedPreferences(getContext(), "temp_order_id"));
            requestData.put("customer_id", customer_id);
            requestData.put("order_source", "APP");
            requestData.put("whiteLabel", "Regular");
            requestData.put("payment_mode", payment_mode);
            requestData.put("order_flag", order_flag);
            requestData.put("transaction_id", transaction_id);
            requestData.put("gateway_name", gateway_name);
            // gateway_amount is amountToPay as left by the last setCartAmount or
            // calculatePayableAmount run, so it already includes the loyalty and coupon
            // deductions.
            requestData.put("gateway_amount", amountToPay);
            requestData.put("card_name", card_name);
            if (loyaltyCheck.isChecked()) {
                requestData.put("loyalty_redeem_flag", "1");
            } else {
                requestData.put("loyalty_redeem_flag", "0");
            }
            if (!GlobalMethods.getFromSharedPreferences(getContext(), "store_coupon_id").isEmpty()) {
                requestData.put("store_coupon_id", GlobalMethods.getFromSharedPreferences(getContext(), "store_coupon_id"));
                requestData.put("channel_type", GlobalMethods.getFromSharedPreferences(getContext(), "channel_type"));
            }


            jsonObject.put("mod", "ORDER_PAYMENT");
            jsonObject.put("data_arr", requestData);
            Log.d(CheckOutScreen.class.getSimpleName(), jsonObject.toString());
            materialDialog = new CustomDialog(getContext());
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Constants.API_DOMAIN_BASE_URL + "order-place-checkout", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    materialDialog.dismiss();
                    handleResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    materialDialog.dismiss();
                    GlobalMethods.showToast(getContext(), getString(R.string.network_error));
                }
            }) {
                // Every request carries the shared API headers from GlobalMethods.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };

            // 10-second timeout and zero retries, so Volley itself never sends the order a second
            // time.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));
            requestQueue.add(jsonObjectRequest);
            materialDialog.show();
            // After 15 seconds, the slow-network toast is shown if the request reports that no
            // response has been delivered. The dialog stays until a listener dismisses it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!jsonObjectRequest.hasHadResponseDelivered()) {
                        GlobalMethods.showToast(getContext(), "Slow Network Connection.");
                    }
                }
            }, 15000);
        } catch (Exception e) {

        }
    }

    private void clearCart() {
    }

    /**
     * A status_message of "success", in any case, opens the success screen with temp_order_id as
     * the invoice number and two flags read from data.success. If data or success is missing, the
     * chained opt calls throw and only "Error occurred." is shown. Any other status shows the
     * server message in a Snackbar anchored on the card view.
     */
    private void handleResponse(JSONObject response) {
        try {
            if (response.getString("status_message").equalsIgnoreCase("success")) {
                Intent intent = new Intent(getContext(), PaymentSucess.class);
                intent.putExtra("invoice_no", GlobalMethods.getFromSharedPreferences(getContext(), "temp_order_id"));
                intent.putExtra("message", "Order Placed Successfully!");
                intent.putExtra("recurring_enabled", response.optJSONObject("data").optJSONObject("success").optString("recurring_enabled"));
                intent.putExtra("loyalty_generate", response.optJSONObject("data").optJSONObject("success").optString("loyalty_generate"));

                // CLEAR_TASK together with NEW_TASK starts the success screen as a fresh task, so
                // back cannot return to checkout.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Snackbar.make(card, response.getString("status_message"), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            GlobalMethods.showToast(getContext(), "Error occurred.");

        }
    }

    private void handleData(JSONObject response) {

    }

    /**
     * customer_id must be set before applyCoupon or checkOutContinue builds a payload; it is sent
     * as-is even when empty.
     */
    private void setUser() {
        try {
            customer_id = GlobalMethods.getFromSharedPreferences(getContext(), "customer_id");
        } catch (Exception e) {

        }
    }

    /**
     * Sends a COUPON_CHECK request to order-place-checkout. On status "200" it stores
     * store_coupon_id, coupon_code, channel_type and redeem_amount from data.success, or blanks
     * all four when the id comes back empty. Any other status shows an alert and keeps the stored
     * values. setCartAmount always runs afterwards, so the display follows whatever is now stored.
     */
    private void applyCoupon(String coupon_code) {
        try {

            JSONObject jsonObject = new JSONObject();
            JSONObject requestData = new JSONObject();

            requestData.put("store_id", GlobalMethods.getFromSharedPreferences(getContext(), GlobalMethods.SELECTED_STORE_ID));
            requestData.put("coupon_code", coupon_code);
            requestData.put("order_id", GlobalMethods.getFromSharedPreferences(getContext(), "temp_order_id"));
            requestData.put("customer_id", customer_id);


            jsonObject.put("mod", "COUPON_CHECK");
            jsonObject.put("data_arr", requestData);
            Log.d(CheckOutScreen.class.getSimpleName(), jsonObject.toString());
            materialDialog = new CustomDialog(getContext());
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Constants.API_DOMAIN_BASE_URL + "order-place-checkout", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    materialDialog.dismiss();

                    try {
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            JSONObject data = response.optJSONObject("data").optJSONObject("success");
                            String store_coupon_id = data.optString("store_coupon_id");
                            if (store_coupon_id.isEmpty()) {
                                GlobalMethods.saveValueInSharedPreferences(getContext(), "store_coupon_id", "");
                                GlobalMethods.saveValueInSharedPreferences(getContext(), "coupon_code", "");
                                GlobalMethods.saveValueInSharedPreferences(getContext(), "channel_type", "");
                                GlobalMethods.saveValueInSharedPreferences(getContext(), "redeem_amount", "");
                            } else {
                                String couponCode = data.optString("coupon_code");
                                String channel_type = data.optString("channel_type");
                                String redeem_amount = data.optString("redeem_amount");

                                GlobalMethods.saveValueInSharedPreferences(getContext(), "store_coupon_id", store_coupon_id);
                                GlobalMethods.saveValueInSharedPreferences(getContext(), "coupon_code", couponCode);
                                GlobalMethods.saveValueInSharedPreferences(getContext(), "channel_type", channel_type);
                                GlobalMethods.saveValueInSharedPreferences(getContext(), "redeem_amount", redeem_amount);
                            }
                            // The whole success object is stored as tempLoyaltyData, which
                            // setCartAmount reads for loyalty_amount and loyalty_point. A coupon
                            // check therefore also refreshes the loyalty figures.
                            GlobalMethods.saveValueInSharedPreferences(getContext(), "tempLoyaltyData", data.toString());

                        } else {
                            GlobalMethods.showAlert(getContext(), "Invalid or Expired coupon code!");
                        }
                    } catch (Exception exception) {
                        try {
                            exception.printStackTrace();
                        } catch (Exception e) {

                        }

                    }
                    try {
                        setCartAmount();
                    } catch (Exception e) {

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    materialDialog.dismiss();
                    GlobalMethods.showToast(getContext(), getString(R.string.network_error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));
            requestQueue.add(jsonObjectRequest);
            materialDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Subtracts the coupon discount from the payable amount only; the total_amount view keeps the
     * pre-coupon figure. Total 230 with discount 30 sets amountToPay to "200.0" and the payable
     * line to 200.00. The label shows the raw float, for example "applied of ₹30.0".
     */
    private void calculatePayableAmount(float total_amount, float discount_amount) {
        try {


            String couponCode = GlobalMethods.getFromSharedPreferences(getContext(), "coupon_code");

            appliedDetails.setText("Coupon " + couponCode + " applied of ₹" + discount_amount);

            DecimalFormat decimalFormat = new DecimalFormat(" 0.00");
            amountToPay = String.valueOf(total_amount - discount_amount);

            payable_amount.setText("₹ " + Html.fromHtml(decimalFormat.format((total_amount - discount_amount))));


        } catch (Exception e) {

        }
    }

    /**
     * Requests a UPI payment to the store's payee for amountToPay. A fresh random UUID is the
     * transaction id and temp_order_id is the reference, so each launch uses a new transaction id.
     */
    private void startUPIPayment() {
        final EasyUpiPayment easyUpiPayment = new EasyUpiPayment.Builder()
                .with(getActivity())
                .setPayeeVpa(upiId)
                .setPayeeName(payeeName)
                .setTransactionId(UUID.randomUUID().toString())
                .setTransactionRefId(GlobalMethods.getFromSharedPreferences(getContext(), "temp_order_id"))
                .setDescription("Order Payment")
                .setAmount(amountToPay)
                .build();

        easyUpiPayment.startPayment();
        easyUpiPayment.setPaymentStatusListener(new PaymentStatusListener() {
            @Override
            public void onTransactionCompleted(TransactionDetails transactionDetails) {
                // Transaction Completed

                transaction_id = transactionDetails.getTransactionId();
                // Stores the UPI transaction id, with the approval reference in card_name, for
                // checkOutContinue to send.
                gateway_name = "UPI";
                card_name = transactionDetails.getApprovalRefNo();


            }

            @Override
            public void onTransactionSuccess() {
                // The order is placed only while the selected option is still 2 or 3. If the user
                // switched to another option meanwhile, paymentDone stays true and nothing is
                // sent.
                paymentDone = true;
                // Transaction Success
                if (value == 2 || value == 3)
                    checkOutContinue("online");
            }

            @Override
            public void onTransactionSubmitted() {
                // Transaction Submitted

            }

            @Override
            public void onTransactionFailed() {
                // Transaction Failed

                if (Constants.API_DOMAIN_BASE_URL.contains("console")) {


                } else {
                    transaction_id = "Test_" + UUID.randomUUID().toString();
                    gateway_name = "UPI";
                    card_name = "5123456789000001";
                    paymentDone = true;
                    if (value == 2 || value == 3)
                        checkOutContinue("online");
                }

            }

            @Override
            public void onTransactionCancelled() {

                // Transaction Cancelled
                if (Constants.API_DOMAIN_BASE_URL.contains("console")) {

                } else {
                    // Same handling as a failed transaction: nothing for a "console" base URL,
                    // otherwise the same "Test_" values and the order is placed.
                    transaction_id = "Test_" + UUID.randomUUID().toString();
                    gateway_name = "UPI";
                    card_name = "5123456789000001";
                    paymentDone = true;
                    if (value == 2 || value == 3)
                        checkOutContinue("online");
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the totals on every resume, picking up values other screens may have written to
        // SharedPreferences.
        setCartAmount();
    }

    private void setUpiID() {
        storeViewModel = ViewModelProviders.of(this).get(StoreViewModel.class);
        storeViewModel.getStoreDetailsData(store_id).observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                JSONObject storeInfo = jsonObject.optJSONObject("store_info");

                if (!storeInfo.optString("digital_upi_id").isEmpty()) {
                    upi_enabled = true;
                    upiId = storeInfo.optString("digital_upi_id");
                    payeeName = storeInfo.optString("store_name");
                    try {
                        Uri uri = Uri.parse(upiId);
                        if (upiId.contains("?pa=")) {
                            upiId = uri.getQueryParameter("pa");
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Requests per-product tax with mod CART_PRO_TAX for the cart items. The savings and GST lines
     * show 0.00 until the response arrives, and any exception while building the request is only
     * logged.
     */
    private void getTaxInfo() {
        try {

            JSONObject jsonObject = new JSONObject();
            JSONObject requestData = new JSONObject();

            requestData.put("store_id", store_id);
            requestData.put("order_id", GlobalMethods.getFromSharedPreferences(getContext(), "temp_order_id"));
            requestData.put("proItemArr", getProductArray());


            jsonObject.put("mod", "CART_PRO_TAX");
            jsonObject.put("data_arr", requestData);

            you_save.setText("₹ 0.00");
            gst_value.setText("₹ 0.00");


            progressDialog = new CustomDialog(getContext());
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());

            JsonObjectRequest objectRequest = new JsonObjectRequest(Constants.API_DOMAIN_BASE_URL + "order-place", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        JSONArray proArr = response.optJSONObject("data").optJSONObject("success").optJSONArray("proItemArr");
                        // Reset before summing, so a repeated response does not add to the
                        // previous total.
                        totalTax = 0;

                        for (int i = 0; i < proArr.length(); i++) {
                            totalTax = totalTax + proArr.optJSONObject(i).optDouble("total_tax_amount");
                        }

                        DecimalFormat df = new DecimalFormat("0.00");

                        gst_value.setText("₹ " + df.format(totalTax));
                        // Redraws the totals so the subtotal lines subtract the new tax. The
                        // progress dialog is dismissed after this redraw.
                        setCartAmount();
                        progressDialog.dismiss();
                        // grand_save is read after the dialog is dismissed. If reading the
                        // response throws earlier, the catch only dismisses the dialog and the
                        // savings line keeps 0.00.
                        double grand_save = response.optJSONObject("data").optJSONObject("success").optDouble("grand_save");
                        you_save.setText("₹ " + df.format(grand_save));

                    } catch (Exception e) {
                        progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                    GlobalMethods.showToast(getContext(), error.getMessage());
                    progressDialog.dismiss();
                }
            });
            progressDialog.show();
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(objectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
