/*
 * Typed items live in one list that the adapter also displays. onAddItemClick appends to it and
 * notifies the adapter, and checkContent keeps the hint and the order button in step with it.
 * onPlaceOrderClick turns the list into JSON and posts it with the selected store and the
 * customer. On success it stores the new order id and opens OrderWaitScreen.
 */
package in.shopview.kit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.adapters.TypeOrderProductAdapter;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A typed quick order (ShopScreen's quick-order sheet): the customer types the items they want, one
 * a line, and sends the list to the selected store as order-place ITEM_LIST_ORDER. The store
 * prices it; the wait screen (order_from "2") shows when it has.
 */
public class TypeOrderActivity extends BaseActivity {

    /**
     * Passed to the adapter in onCreate; every change here must be followed by an adapter notify
     * call and by checkContent.
     */
    private final ArrayList<String> items = new ArrayList<>();
    private TypeOrderProductAdapter adapter;
    private EditText itemName;
    private TextView noItems;
    private View placeOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_order);
        itemName = findViewById(R.id.typeItemName);
        noItems = findViewById(R.id.noItems);
        placeOrder = findViewById(R.id.placeTypeOrder);
        RecyclerView list = findViewById(R.id.typeItemList);
        adapter = new TypeOrderProductAdapter(this, items);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Runs once on the empty list, so the hint shows and the order button starts disabled.
        checkContent();
    }

    /** The list's state: the hint while it is empty, the order button once it has an item. */
    public void checkContent() {
        noItems.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        placeOrder.setEnabled(!items.isEmpty());
    }

    public void onBackPress(View view) {
        finish();
    }

    public void onAddItemClick(View view) {
        String item = itemName.getText().toString().trim();
        // The text is trimmed first, so a line of only spaces counts as empty and adds nothing.
        if (item.isEmpty()) {
            itemName.setError("Type an item");
            return;
        }
        items.add(item);
        // Index of the new item; for example, the third item added is at index 2.
        adapter.notifyItemInserted(items.size() - 1);
        itemName.setText("");
        checkContent();
    }

    public void onPlaceOrderClick(View view) {
        try {
            JSONArray list = new JSONArray();
            for (String item : items) {
                // Each typed line becomes an object with the single key item_name, kept in the
                // order the lines were added.
                list.put(new JSONObject().put("item_name", item));
            }
            JSONObject data = new JSONObject()
                    .put("store_id", GlobalMethods.getFromSharedPreferences(this, GlobalMethods.SELECTED_STORE_ID))
                    .put("customer_id", getCustomerId())
                    .put("order_source", "APP")
                    .put("whiteLabel", "Regular")
                    .put("itemListArr", list);
            CustomDialog dialog = new CustomDialog(this);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.API_DOMAIN_BASE_URL + "order-place",
                    new JSONObject().put("mod", "ITEM_LIST_ORDER").put("data_arr", data), response -> {
                dialog.dismiss();
                // Success is matched case-insensitively on status_message; any other message is
                // shown to the user as is.
                if (response.optString("status_message").equalsIgnoreCase("success")) {
                    String orderId = response.optJSONObject("data").optJSONObject("success").optString("order_id");
                    GlobalMethods.saveValueInSharedPreferences(this, "temp_order_id", orderId);
                    // The order id and its origin are stored in preferences as well as passed to
                    // the wait screen as extras.
                    GlobalMethods.saveValueInSharedPreferences(this, "order_from", "2");
                    startActivity(new Intent(this, OrderWaitScreen.class).putExtra("order_from", "2")
                            .putExtra("temp_order_id", orderId));
                    // Closing this screen means Back from the wait screen does not return to the
                    // typed list.
                    finish();
                } else {
                    Snackbar.make(placeOrder, response.optString("status_message"), Snackbar.LENGTH_LONG).show();
                }
            }, error -> {
                dialog.dismiss();
                GlobalMethods.showToast(this, getString(R.string.network_error));
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return GlobalMethods.getApiHeaders();
                }
            };
            // A 30-second timeout with zero retries, so Volley does not send a timed-out order
            // again.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
            Volley.newRequestQueue(this).add(request);
            // Shown after the request is queued; both the success and the error callback dismiss
            // it.
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
