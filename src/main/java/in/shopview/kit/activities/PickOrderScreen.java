/*
 * Closes a picked-up order, taking cash or an on-device UPI payment first when needed. onCreate
 * reads the order fields from the launching intent, shows token and amount, and starts loading the
 * store's UPI details through StoreViewModel into upiId and payeeName. onPickUp sends prepaid
 * orders and cash-chosen COD orders straight to pickUpOrder. Online COD goes through
 * startUPIPayment, whose listener fills the transaction fields before calling pickUpOrder.
 * pickUpOrder posts an ORDER_CLOSED request and, on a "200" status, sets the shared list-refresh
 * flag and closes the screen.
 */
package in.shopview.kit.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.Flags;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.viewmodels.StoreViewModel;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PickOrderScreen extends BaseActivity {
    private TextView tokenNumber, amount;
    private String order_id, token_number, order_amount, payment_type, store_id;
    /**
     * Only the UPI listener assigns these, so a cash or prepaid pickup sends them as null.
     */
    private String transaction_id, gateway_name, card_name;
    private View paymentTypeOptions;
    private RadioButton online;
    private StoreViewModel storeViewModel;
    /**
     * Stays empty until store details arrive, and startUPIPayment refuses to start while it is
     * empty or null.
     */
    private String upiId = "";
    private String payeeName = "BharatPe Merchant";
    private boolean paymentDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pick_order_screen);

        order_id = getIntent().getExtras().getString("order_id");
        token_number = getIntent().getExtras().getString("token_number");
        order_amount = getIntent().getExtras().getString("order_amount");
        payment_type = getIntent().getExtras().getString("payment_type");
        store_id = getIntent().getExtras().getString("store_id");

        tokenNumber = findViewById(R.id.tokenNumber);
        paymentTypeOptions = findViewById(R.id.paymentTypeOptions);
        amount = findViewById(R.id.amount);
        online = findViewById(R.id.online);

        tokenNumber.setText(token_number);
        amount.setText(Html.fromHtml("&#8377;")+" "+order_amount);

        // Only COD orders get the cash-or-online choice; other payment types are treated as
        // already paid.
        if(payment_type.equalsIgnoreCase("COD")){
            paymentTypeOptions.setVisibility(View.VISIBLE);
        }

        // The lookup is asynchronous, so an online tap before it finishes hits the "not available"
        // alert.
        setUpiID();
    }

    /**
     * The tapped view is ignored; the choice depends only on payment_type and the online radio
     * button.
     */
    public void onPickUp(View v){

        if(payment_type.equalsIgnoreCase("COD")){
            if(online.isChecked()){
                startUPIPayment();
            }else{
                pickUpOrder();
            }
        }else{
            pickUpOrder();
        }
    }

    private void startUPIPayment(){
        if(upiId == null || upiId.isEmpty()){
            GlobalMethods.showAlert(this, "Online payment is not available for this store right now. Please try again later.");
            return;
        }
        // A fresh random UUID is the transaction id, while the reference id comes from the
        // "temp_order_id" preference rather than order_id.
        EasyUpiPayment easyUpiPayment = new EasyUpiPayment.Builder()
                .with(this)
                .setPayeeVpa(upiId)
                .setPayeeName(payeeName)
                .setTransactionId(UUID.randomUUID().toString())
                .setTransactionRefId(GlobalMethods.getFromSharedPreferences(this, "temp_order_id"))
                .setDescription("Order Payment")
                .setAmount(order_amount)
                .build();

        easyUpiPayment.startPayment();

        easyUpiPayment.setPaymentStatusListener(new PaymentStatusListener() {
            @Override
            public void onTransactionCompleted(TransactionDetails transactionDetails) {
                // The approval reference is stored in card_name and sent in that field by
                // pickUpOrder.
                transaction_id = transactionDetails.getTransactionId();
                gateway_name = "UPI";
                card_name = transactionDetails.getApprovalRefNo();
            }

            @Override
            public void onTransactionSuccess() {
                // The order is closed only after the success callback, using the fields set in
                // onTransactionCompleted.
                paymentDone = true;
                pickUpOrder();
            }

            @Override
            public void onTransactionSubmitted() {

            }

            @Override
            public void onTransactionFailed() {
                // When the base URL lacks "console", a failed or cancelled payment is still
                // treated as paid, with a "Test_" transaction id and fixed values, and the order
                // is closed; otherwise nothing happens and the screen stays open.
                if (!Constants.API_DOMAIN_BASE_URL.contains("console")) {
                    transaction_id = "Test_" + UUID.randomUUID().toString();
                    gateway_name = "UPI";
                    card_name = "5123456789000001";
                    paymentDone = true;
                    pickUpOrder();
                }
            }

            @Override
            public void onTransactionCancelled() {
                if (!Constants.API_DOMAIN_BASE_URL.contains("console")) {
                    transaction_id = "Test_" + UUID.randomUUID().toString();
                    gateway_name = "UPI";
                    card_name = "5123456789000001";
                    paymentDone = true;
                    pickUpOrder();
                }
            }
        });
    }

    /**
     * Builds {"mod":"ORDER_CLOSED","data_arr":{...}} with the store as the closing party and sends
     * it through Volley, which posts because the body is not null.
     */
    private void pickUpOrder(){
        try{

            CustomDialog progressDialog = new CustomDialog(this);
            String url = Constants.API_DOMAIN_BASE_URL+"order-status-change";

            JSONObject post_object = new JSONObject();
            JSONObject data_arr = new JSONObject();
            data_arr.put("order_id", order_id);
            data_arr.put("token_number", token_number);
            data_arr.put("added_by", store_id);
            data_arr.put("added_type", "Store");
            data_arr.put("transaction_id", transaction_id);
            data_arr.put("gateway_name", gateway_name);
            data_arr.put("card_name", card_name);

            post_object.put("mod", "ORDER_CLOSED");
            post_object.put("data_arr", data_arr);

            RequestQueue queue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjReq =
                    new JsonObjectRequest(
                            url,
                            post_object,
                            response -> {
                                progressDialog.dismiss();
                                // The status is compared as text; optString returns "" when the
                                // key is missing, so that case goes to the alert branch.
                                if(response.optString("status").equalsIgnoreCase("200")){
                                    Snackbar.make(amount, "Order Picked Up!", Snackbar.LENGTH_LONG).show();
                                    // Shared static flag that lets another screen reload its order
                                    // list.
                                    Flags.LIST_NEED_REFRESH = true;
                                    // The screen closes 2000 ms later, so the Snackbar is visible
                                    // first.
                                    new Handler().postDelayed(
                                            () -> finish(), 2000);

                                }else{
                                   GlobalMethods.showAlert(this, response.optString("status_message"));
                                }
                            },

                            error -> {
                                // A network error only dismisses the dialog, leaving the screen
                                // open for another tap.
                                progressDialog.dismiss();
                            }){

                        /**
                         * Passing some request headers
                         * */
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = GlobalMethods.getApiHeaders();
                            return headers;
                        }
                    };

            queue.add(jsonObjReq);
            // Shown after enqueueing, and Volley delivers responses on the main thread, so dismiss
            // always runs after show.
            progressDialog.show();

        }catch (Exception e){
            // A JSONException while building the body is only logged; no request is sent and the
            // dialog is never shown.
            e.printStackTrace();
        }
    }

    private void setUpiID(){
        storeViewModel =
                ViewModelProviders.of(this).get(StoreViewModel.class);

        // The observer runs on each emission, so a later update replaces upiId and payeeName.
        storeViewModel.getStoreDetailsData(store_id).observe(this, storeinfo -> {
            JSONObject store_info =
                    storeinfo.optJSONObject("store_info");

            // An empty digital_upi_id keeps the earlier values, so upiId stays empty and online
            // payment stays blocked.
            if(!store_info.optString("digital_upi_id").isEmpty()){
                upiId = store_info.optString("digital_upi_id");
                if(upiId.contains("?pa=")){
                    upiId = Uri.parse(upiId).getQueryParameter("pa");
                }
                payeeName = store_info.optString("store_name");
            }
        });
    }

}
