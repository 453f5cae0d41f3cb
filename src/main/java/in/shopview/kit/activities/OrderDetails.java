/*
 * Shows one customer order: the header fields from the launching intent are displayed at once,
 * then loadData fetches the order detail endpoint and handleData overwrites them with the server
 * values and fills the product list. handleData also stores store_id, token_number, payment_type,
 * order_amount and invoice_link in fields that the click listeners read later, so the buttons use
 * whatever the last successful response set. onResume reloads the same endpoint whenever the
 * shared Flags.LIST_NEED_REFRESH flag is set. The products list is shared by reference with the
 * adapter, so every change to it is followed by notifyDataSetChanged.
 */
package in.shopview.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.adapters.OrderProductAdapter;
import in.shopview.kit.models.OrderProduct;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.Flags;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetails extends BaseActivity {

    /**
     * Non-empty before any response, so the invoice button opens WebViewScreen with this value
     * until handleData replaces it with the server's invoice_link, which may be empty.
     */
    private String invoice_link = "www.storefront.example";
    private RecyclerView recyclerView;
    /**
     * Backing list handed to mAdapter in onCreate; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same instance.
     */
    private ArrayList<OrderProduct> products = new ArrayList<>();
    private CustomDialog customDialog;
    private OrderProductAdapter mAdapter;
    private TextView order_invoice, date_time, status_view, total_amount;
    private LinearLayout top_bar;
    private CardView add_complaint, show_invoice, cancelOrder, chat;
    private ImageView image_view_order_products;
    /**
     * Apart from the intent values and customer_id, these stay null until a Success response
     * reaches handleData; the token click listener forwards them as they are at click time.
     */
    private String order_id, invoice, date, status, total, customer_id, token_number, payment_type, store_id, order_amount;
    private View tokenNumberView;
    private TextView tokenNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_screen);
        // Runs before the extras are read; any exception from getCustomerId is swallowed and
        // leaves customer_id null.
        setUser();

        // Get saved variables from IntentExtra
        final Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so launching this screen without extras makes
        // these calls throw.
        order_id = bundle.getString("order_id");
        invoice = bundle.getString("invoice");
        date = bundle.getString("date");
        total = bundle.getString("total");
        status = bundle.getString("status");

        // Linking views
        order_invoice = (TextView) findViewById(R.id.order_invoice);
        date_time = (TextView) findViewById(R.id.date_time);
        status_view = (TextView) findViewById(R.id.status);
        total_amount = (TextView) findViewById(R.id.total_amount);
        image_view_order_products = (ImageView) findViewById(R.id.image_view_order_products);
        top_bar = (LinearLayout) findViewById(R.id.top_bar);
        add_complaint = (CardView) findViewById(R.id.add_complaint);
        show_invoice = (CardView) findViewById(R.id.show_invoice);
        cancelOrder = (CardView) findViewById(R.id.cancelOrder);
        chat = (CardView) findViewById(R.id.chat);

        tokenNumberView = findViewById(R.id.tokenNumberView);
        tokenNumber = findViewById(R.id.tokenNumber);
        // The token view is only made visible by handleData after token_number, order_amount,
        // payment_type and store_id have been set, so the values forwarded here come from the
        // latest response.
        tokenNumberView.setOnClickListener(view -> {
            Intent intent = new Intent(OrderDetails.this, PickOrderScreen.class);
            intent.putExtra("order_id", order_id);
            intent.putExtra("token_number", token_number);
            intent.putExtra("order_amount", order_amount);
            intent.putExtra("payment_type", payment_type);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
        });

        // Showing order details passed in the intent
        order_invoice.setText(invoice);
        date_time.setText(date);
        status_view.setText(status);
        // Html.fromHtml turns the entity into the currency sign; the concatenation uses its string
        // form, giving sign, space, then total.
        total_amount.setText(Html.fromHtml("&#8377;") + " " + total);

        // Getting order items from Order Detail API
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_order_products);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrderProductAdapter(this, products);
        recyclerView.setAdapter(mAdapter);
        // The request is asynchronous; the intent values set above stay on screen until handleData
        // overwrites them.
        loadData(Constants.API_DOMAIN_BASE_URL + "order-detail/CUSTOMER" +
                "/" + order_id);

        // Add Complaint Button Functionality
        add_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Show Invoice Button Functionality
        show_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the response arrives this tests the default link, so the button already
                // works; an empty server link later also hides the card in handleData.
                if (!invoice_link.isEmpty()) {
                    Intent intent = new Intent(OrderDetails.this, WebViewScreen.class);
                    intent.putExtra("url", invoice_link);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("title", "Order Invoice");
                    startActivity(intent);
                }
            }
        });

        // Show Cancel Button Functionality
        cancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invoice_link.isEmpty()) {
                }
            }
        });

        // Chat Button Functionality
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invoice_link.isEmpty()) {
                    Intent intent = new Intent(OrderDetails.this, StoreChatActivity.class);
                    intent.putExtra("store_id", store_id);
                    intent.putExtra("automatedMessage", "Enquiry Request about Order: " + invoice);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Closes the screen by finishing the activity.
     */
    public void onCloseClick(View view) {
        finish();
    }

    /**
     * Shows a fresh blocking dialog, sends an authenticated GET through a new Volley queue, and
     * dismisses the dialog on both success and error; errors are otherwise ignored, so the screen
     * keeps its current contents.
     */
    private void loadData(final String url) {
        final CustomDialog customDialog = new CustomDialog(OrderDetails.this);
        customDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                customDialog.dismiss();
                handleData(response);
            }
        }, error -> customDialog.dismiss()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request from this screen sends the shared API headers.
                return GlobalMethods.getApiHeaders();
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Acts only when status_message equals Success ignoring case; any other status leaves the
     * screen unchanged. A missing key or a missing payemnt_info array throws inside the inner try
     * and is only printed, so fields set before the failing line stay updated.
     */
    private void handleData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            try {
                if (jsonObject.getString("status_message").equalsIgnoreCase("Success")) {
                    Log.d(OrderDetails.class.getSimpleName(), response);
                    JSONObject jsonObjOrderInfo = jsonObject.getJSONObject("data").getJSONObject("success").optJSONObject("order_info");
                    JSONArray jsonArrayPaymentInfo = jsonObject.getJSONObject("data").getJSONObject("success").optJSONArray("payemnt_info");
                    // Only the first payment entry is read; its payment_mode becomes payment_type.
                    JSONObject jsonObjPaymentInfo = jsonArrayPaymentInfo.optJSONObject(0);
                    String order_status_name = jsonObjOrderInfo.optString("order_status_name");
                    String order_status = jsonObjOrderInfo.optString("order_status");
                    order_amount = jsonObjOrderInfo.optString("total_amount");
                    String order_invoice_no = jsonObjOrderInfo.optString("invoice_no");
                    String date_added = jsonObjOrderInfo.optString("date_added");
                    store_id = jsonObjOrderInfo.optString("store_id");
                    invoice_link = jsonObjOrderInfo.optString("invoice_link");
                    token_number = jsonObjOrderInfo.optString("token_number");
                    payment_type = jsonObjPaymentInfo.optString("payment_mode");

                    // The token entry appears only for order_status 8 with a non-empty
                    // token_number; onResume hides it again before each reload so an old entry
                    // does not remain visible.
                    if (order_status.equalsIgnoreCase("8") && !token_number.isEmpty()) {
                        tokenNumberView.setVisibility(View.VISIBLE);
                        tokenNumber.setText("Check Token Number");
                    }

                    order_invoice.setText(order_invoice_no);
                    date_time.setText(date_added);
                    status_view.setText(order_status_name);
                    // Replaces the intent values with the server's, adding a superscript asterisk
                    // after the amount.
                    total_amount.setText(Html.fromHtml("&#8377;") + " "
                            + order_amount + Html.fromHtml("<sup> *</sup>"));

                    // Checking if Invoice Exists
                    if (invoice_link.trim().isEmpty()) {
                        show_invoice.setVisibility(View.GONE);
                    } else {
                        cancelOrder.setVisibility(View.GONE);
                    }

                    // Only the exact string 0.00 replaces the whole label, sign and asterisk
                    // included, with N/A; a value such as 0 or 0.0 does not match.
                    if (order_amount.equalsIgnoreCase("0.00")) {
                        total_amount.setText("N/A");
                    }

                    // Filling products according to the order type
                    products.clear();
                    mAdapter.notifyDataSetChanged();
                    String order_type = jsonObjOrderInfo.optString("order_type");

                    // The order type picks the source array and row shape; any type other than
                    // these three leaves the list empty.
                    if (order_type.equalsIgnoreCase("Cart Order")) {
                        JSONArray jsonArrayProductInfo = jsonObject.getJSONObject("data").getJSONObject("success").optJSONArray("product_info");
                        for (int i = 0; i < jsonArrayProductInfo.length(); i++) {
                            JSONObject jsonProductInfo = jsonArrayProductInfo.optJSONObject(i);

                            OrderProduct orderProduct = new OrderProduct();
                            orderProduct.setProduct_id(jsonProductInfo.optString("product_id"));
                            orderProduct.setProduct_name(jsonProductInfo.optString("product_name"));
                            orderProduct.setProduct_image(jsonProductInfo.optString("product_image"));
                            orderProduct.setProduct_qty(jsonProductInfo.optString("product_qty"));
                            // Products are appended to the list cleared above, so a reload from
                            // onResume replaces the earlier items.
                            products.add(orderProduct);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (order_type.equalsIgnoreCase("Item List Order")) {
                        top_bar.setVisibility(View.GONE);
                        JSONArray jsonArrayProductInfo = jsonObject.getJSONObject("data").getJSONObject("success").optJSONArray("item_list_info");
                        for (int i = 0; i < jsonArrayProductInfo.length(); i++) {

                            OrderProduct orderProduct = new OrderProduct();
                            orderProduct.setProduct_id("-1");
                            orderProduct.setProduct_name(jsonArrayProductInfo.optString(i));
                            orderProduct.setProduct_image("no_image");
                            orderProduct.setProduct_qty("");
                            products.add(orderProduct);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (order_type.equalsIgnoreCase("Image Order")) {
                        // Image orders swap the list for a single image view showing the first URL
                        // of order_image_info, with a placeholder while it loads.
                        top_bar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        image_view_order_products.setVisibility(View.VISIBLE);
                        JSONArray jsonArrayProductInfo = jsonObject.getJSONObject("data").getJSONObject("success").optJSONArray("order_image_info");
                        Glide.with(this).load(jsonArrayProductInfo.optString(0)).placeholder(R.drawable.no_image_grey).into(image_view_order_products);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    /**
     * Returns the activity itself as the Context used for CustomDialog, Volley and toasts.
     */
    @Override
    public Context getContext() {
        return OrderDetails.this;
    }

    /**
     * Sends a status change with mod DECLINED and data_arr holding order_id, customer_id as
     * added_by and added_type Customer; JsonObjectRequest with a body and no method argument sends
     * POST. The dialog is shown after queuing and dismissed in both callbacks; Success shows Order
     * Cancelled, any other status shows the server message in a Snackbar.
     */
    private void cancelOrder() {
        try {
            customDialog = new CustomDialog(getContext());
            JSONObject object = new JSONObject();
            JSONObject data_arr = new JSONObject();
            data_arr.put("order_id", order_id);
            data_arr.put("added_by", customer_id);
            data_arr.put("added_type", "Customer");
            object.put("data_arr", data_arr);
            object.put("mod", "DECLINED");
            final String apiUrl = Constants.API_DOMAIN_BASE_URL + "order-status-change";
            Volley.newRequestQueue(getContext()).add(new JsonObjectRequest(apiUrl, object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    customDialog.dismiss();
                    if (response.optString("status_message").equalsIgnoreCase("Success")) {
                        Snackbar.make(cancelOrder, "Order Cancelled!", Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(cancelOrder, response.optString("status_message"), Snackbar.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    customDialog.dismiss();
                    GlobalMethods.showToast(getContext(), getString(R.string.network_error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            });
            customDialog.show();
        } catch (Exception e) {
        }
    }

    private void setUser() {
        try {
            customer_id = getCustomerId();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and shared across screens; it is reset before reloading, so one set
        // triggers exactly one reload here.
        if (Flags.LIST_NEED_REFRESH) {
            Flags.LIST_NEED_REFRESH = false;
            tokenNumberView.setVisibility(View.GONE);
            loadData(Constants.API_DOMAIN_BASE_URL + "order-detail/CUSTOMER" +
                    "/" + order_id);
        }
    }
}
