/*
 * Lists the customer's orders for the selected store in pages of twelve, newest first, loading
 * more as the list is scrolled down. Customer and store ids come from preferences when the view is
 * built, then setInputObject sends a CUSTOMER_ORDER_LIST request whose offset is the current list
 * size. The is_loading flag, set when a request is queued and cleared by either reply, keeps
 * scrolling from queueing a second page while one is in flight. handleResponse appends new orders
 * to the list the adapter shares and shows the empty view when no orders have arrived.
 */
package in.shopview.kit.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.R;
import in.shopview.kit.activities.CheckOutScreen;
import in.shopview.kit.adapters.OrdersItemAdapter;
import in.shopview.kit.models.Order;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrders extends Fragment {
    private JSONObject inputObject;
    private String customer_id;
    private ArrayList<Order> myOrderList = new ArrayList<>();
    private RecyclerView recyclerView;
    private OrdersItemAdapter mAdapter;
    private ProgressBar progressBar;
    private boolean currently_loading = false;
    /**
     * Offset of the next page, kept as a string for the request body; "0" marks the first page,
     * the only one that shows the progress bar.
     */
    private String start = "0";
    /**
     * True from the moment a page request is queued until its reply or error arrives.
     */
    private boolean is_loading = false;
    private String store_id;
    private View noOrders;
    private RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_orders);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        noOrders = view.findViewById(R.id.noOrders);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new OrdersItemAdapter(getActivity(), myOrderList);
        recyclerView.setAdapter(mAdapter);

        setUser();
        store_id = GlobalMethods.getFromSharedPreferences(getContext(), GlobalMethods.SELECTED_STORE_ID);
        setInputObject();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls load more. After a first page of 12 orders, start becomes
                // "12". If the server has no more orders the list size does not grow, so later
                // scrolls ask for the same offset again.
                if (dy > 0) {
                    if (!is_loading) {
                        start = String.valueOf(myOrderList.size());
                        setInputObject();
                    }
                }
            }
        });

        return view;
    }

    private void setInputObject() {

        try {
            // Later pages load without the spinner, so rows already shown stay in view.
            if (start.equalsIgnoreCase("0")) {
                progressBar.setVisibility(View.VISIBLE);
            }


            final JSONObject input = new JSONObject();
            final JSONObject dataObject = new JSONObject();
            dataObject.put("store_id", store_id);
            dataObject.put("customer_id", customer_id);
            dataObject.put("whiteLabel", "Regular");
            dataObject.put("sorting", "date_added");
            dataObject.put("ordering", "desc");
            dataObject.put("start", start);
            // Page size and ordering are fixed: 12 orders per page, sorted by date_added
            // descending.
            dataObject.put("limit", "12");

            input.put("mod", "CUSTOMER_ORDER_LIST");
            input.put("data_arr", dataObject);
            Log.d(CheckOutScreen.class.getSimpleName(), input.toString());

            String url = Constants.API_DOMAIN_BASE_URL + "order-search";

            if (queue == null) {
                queue = Volley.newRequestQueue(getContext());
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, input,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Either reply clears is_loading, so the next downward scroll can
                            // request a page; after an error the same offset is requested again.
                            progressBar.setVisibility(View.GONE);
                            is_loading = false;
                            handleResponse(response);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    is_loading = false;
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };

            // 30-second timeout; with a negative retry count Volley makes the single attempt and
            // no retries.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    -1,
                    1.0f));

            queue.add(jsonObjReq);
            // Set after queueing; Volley delivers replies on the main thread, where this method
            // also runs, so no callback can clear the flag before this line.
            is_loading = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void handleResponse(JSONObject jsonObject) {
        try {
            // getString throws when "status_message" is missing; the catch then skips the
            // empty-view check below.
            if (jsonObject.getString("status_message").equalsIgnoreCase("success")) {
                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("success");
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject o = jsonArray.optJSONObject(k);
                    Order order = new Order();
                    order.setOrder_id(o.optString("order_id"));
                    order.setInvoice_no(o.optString("invoice_no"));
                    // An order without an invoice number gets placeholder text instead of an empty
                    // string.
                    if (order.getInvoice_no().isEmpty()) {
                        order.setInvoice_no("Not generated yet");
                    }
                    order.setTotal_amount(o.optString("total_amount"));
                    order.setDate_added(o.optString("date_added"));
                    // The currency_symbol field is what is stored through setAmount_words.
                    order.setAmount_words(o.optString("currency_symbol"));
                    order.setStatus_name(o.optString("order_status_name"));
                    order.setOrder_type(o.optString("order_type"));

                    // Duplicates, for example from a repeated offset, are dropped only if Order
                    // equality matches them; otherwise they are appended again.
                    if (!myOrderList.contains(order)) {
                        myOrderList.add(order);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            // The empty view is shown only when no orders have arrived at all; nothing here hides
            // it again.
            if (myOrderList.isEmpty()) {
                noOrders.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    private void setUser() {
        try {
            // On failure customer_id stays null and is still put into every request.
            customer_id = GlobalMethods.getFromSharedPreferences(getContext(), "customer_id");
        } catch (Exception ex) {

        }
    }
}
