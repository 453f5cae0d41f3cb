/*
 * Shows the customer's saved addresses as a single-choice list and records the chosen one in
 * shared preferences. Binding, clicks and removal all share lastSelectedPosition, which holds the
 * selected row index or -1 for none. A click moves the selection and rebinds the old and new rows.
 * Binding the selected row picks its colours by country and, for "INDIA", writes the address's id,
 * name, state, city, area and coordinates to preferences. remove drops a row locally, keeps the
 * selection on the same address, and sends a REMOVE_ADDRESS request to the server through Volley.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.R;
import in.shopview.kit.models.Address;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectAddressItemViewAdapter extends RecyclerView.Adapter<SelectAddressItemViewAdapter.AddressItemViewHolder> {
    private ArrayList<Address> addressItems;
    private Context context;
    /**
     * -1 means no row is selected; any other value is an index into addressItems.
     */
    private int lastSelectedPosition = -1;
    public class AddressItemViewHolder extends RecyclerView.ViewHolder {
        private TextView address_name, address_title;
        private View viewContent;
        private View btnDelete;
        private View view_address_a_content;
        AddressItemViewHolder(View view) {
            super(view);
            address_name = (TextView) view.findViewById(R.id.address_name);
            address_title = (TextView) view.findViewById(R.id.address_title);
            // viewContent and view_address_a_content are found with the same id, so both fields
            // refer to the same view.
            viewContent = itemView.findViewById(R.id.view_address_a_content);
            btnDelete = itemView.findViewById(R.id.img_cart_a_delete);
            view_address_a_content=itemView.findViewById(R.id.view_address_a_content);
        }
    }
    public SelectAddressItemViewAdapter(ArrayList<Address> addressItems, Context context) {
        this.addressItems = addressItems;
        this.context = context;
    }
    @Override
    public AddressItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_address_item_view, parent, false);

        return new AddressItemViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final AddressItemViewHolder holder, final int position) {
        holder.address_name.setText(addressItems.get(position).getFull_address());
        holder.address_title.setText(addressItems.get(position).getAddress_name());
        // Any exception in this block, such as a null country, is swallowed and leaves the row's
        // colours as they were before this bind.
        try {
            // There are three styling cases. A selected "NOT_INDIA" row gets a white background
            // and a red name. A selected "INDIA" row gets the primary dark background and white
            // text. An unselected row is white, with red or grey text by the same country test.
            // Countries are matched ignoring case, so "india" counts as "INDIA".
            if (lastSelectedPosition == position) {
                if (addressItems.get(position).getCountry().equalsIgnoreCase("NOT_INDIA")) {
                    holder.view_address_a_content.setBackgroundColor(Color.WHITE);
                    holder.address_name.setTextColor(Color.RED);
                } else if (addressItems.get(position).getCountry().equalsIgnoreCase("INDIA")) {
                    holder.view_address_a_content.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDarkSV));
                    holder.address_name.setTextColor(Color.WHITE);
                    holder.address_title.setTextColor(Color.WHITE);
                    // Preferences are written during binding, so every rebind of the selected row
                    // writes the same values again, for example after a scroll or
                    // notifyDataSetChanged. lastSelectedPosition equals position at this point.
                    saveValueInSharedPreferences("delivery_address_id",addressItems.get(lastSelectedPosition).getAddress_id());
                    saveValueInSharedPreferences("delivery_address_name",addressItems.get(lastSelectedPosition).getAddress_name());
                    saveValueInSharedPreferences("selected_state_id", addressItems.get(lastSelectedPosition).getState());
                    saveValueInSharedPreferences("selected_city_id", addressItems.get(lastSelectedPosition).getCity());
                    saveValueInSharedPreferences("selected_area_id", addressItems.get(lastSelectedPosition).getArea());
                    GlobalMethods.saveValueInSharedPreferences(context, "selected_address_id", addressItems.get(lastSelectedPosition).getAddress_id());
                    GlobalMethods.saveValueInSharedPreferences(context, "selected_address_name", addressItems.get(lastSelectedPosition).getAddress_name());
                    GlobalMethods.saveValueInSharedPreferences(context, "selected_address_latitude", addressItems.get(lastSelectedPosition).getLatitude());
                    GlobalMethods.saveValueInSharedPreferences(context, "selected_address_longitude", addressItems.get(lastSelectedPosition).getLongitude());
                }
            } else {
                holder.view_address_a_content.setBackgroundColor(Color.WHITE);
                if (addressItems.get(position).getCountry().equalsIgnoreCase("NOT_INDIA")) {
                    holder.address_name.setTextColor(Color.RED);
                } else {
                    holder.address_name.setTextColor(Color.parseColor("#808080"));
                    holder.address_title.setTextColor(Color.parseColor("#808080"));
                }
            }
        } catch (Exception e) {

        }
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.view_address_a_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected does nothing. Otherwise the index is
                // updated before the two notifyItemChanged calls, so both rebinds see the new
                // selection. For an "INDIA" address, the rebind of the new row then runs the
                // preference writes in onBindViewHolder.
                if (lastSelectedPosition != position) {
                    int prev_position = lastSelectedPosition;
                    lastSelectedPosition = position;
                    notifyItemChanged(prev_position);
                    notifyItemChanged(position);
                    GlobalMethods.saveValueInSharedPreferences(context, "selected_address", addressItems.get(position).getFull_address());
                    saveValueInSharedPreferences("delivery_address_id",addressItems.get(position).getAddress_id());
                    // lastSelectedPosition already equals position here, so both reads use the
                    // clicked address.
                    saveValueInSharedPreferences("delivery_address_name",addressItems.get(lastSelectedPosition).getAddress_name());
                    GlobalMethods.saveBooleanValueInSharedPreferences(context, "address_selected", true);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return addressItems.size();
    }
    /**
     * Writes one string into the app's default SharedPreferences. commit() writes synchronously on
     * the calling thread, here the UI thread, before returning.
     */
    private void saveValueInSharedPreferences(String pref_name, String pref_value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor=settings.edit();
        editor.putString(pref_name, pref_value);
        editor.commit();
    }

    /**
     * Keeps lastSelectedPosition on the same address after the list shrinks. Example: with row 3
     * selected, removing row 1 moves the selection to 2, removing row 3 clears it to -1, and
     * removing row 5 leaves it at 3. The server request is sent before the local removal and is
     * not awaited. notifyDataSetChanged rebinds every row, so each click listener captures its new
     * position.
     */
    public void remove(int position) {
        Address address = addressItems.get(position);
        removeAddress(address.getAddress_id());
        if(addressItems.contains(address)) {
            addressItems.remove(position);
            if (position < lastSelectedPosition) {
                lastSelectedPosition--;
            } else if (position == lastSelectedPosition) {
                lastSelectedPosition = -1;
            }
            notifyDataSetChanged();
        }
    }
    private void removeAddress(String address_id) {
        try {
            // The request body has the form
            // {"mod":"REMOVE_ADDRESS","data_arr":{"customer_id":...,"address_id":...}}, with the
            // customer id read from preferences. Any exception while building it is swallowed and
            // no request is sent.
            String customer_id = GlobalMethods.getFromSharedPreferences(context, "customer_id");
            JSONObject input = new JSONObject();
            input.put("mod", "REMOVE_ADDRESS");
            JSONObject data = new JSONObject();
            data.put("customer_id", customer_id);
            data.put("address_id", address_id);
            input.put("data_arr", data);
            String url = Constants.API_DOMAIN_BASE_URL + "customer-address";
            callRemoveApi(url, input);
        } catch (Exception e) {

        }
    }

    private void callRemoveApi(String url, JSONObject input) {
        // A new Volley queue is created on every call. Because a non-null JSON body is passed
        // without a method, Volley sends the request as a POST. The success body is ignored; on
        // failure the error message is logged and shown as a toast.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, input, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                GlobalMethods.showToast(context, error.getMessage());
            }
        });

        requestQueue.add(jsonObjReq);
    }
}
