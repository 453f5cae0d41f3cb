/*
 * Shows the customer's saved addresses during checkout and lets the host checkout activity move on
 * once one is chosen. The customer id is read from preferences when the view is built, and every
 * resume sends an ADDRESS_LIST request whose reply is merged into the list behind the adapter. The
 * 'address_selected' preference connects choosing a row to the Continue button: it is cleared here
 * and must be true again before Continue calls the activity. A second request path fetches the
 * delivery charge for a state, stores it in preferences and then continues checkout.
 */
package in.shopview.kit.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.R;
import in.shopview.kit.activities.CheckOutScreen;
import in.shopview.kit.adapters.SelectAddressItemViewAdapter;
import in.shopview.kit.models.Address;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressCheckout extends Fragment {
    /**
     * Backing list shared with the adapter. Entries are only inserted, never removed, so each
     * reload merges into what is already there instead of replacing it.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    private RecyclerView.Adapter addressAdapter;
    private RecyclerView recyclerView;
    private View txtContinue;
    private JSONObject inputObject;
    private String customer_id;

    /**
     * Created by setChargesInputObject just before callChargesApi, which shows it and dismisses it
     * from both reply paths.
     */
    private CustomDialog progressDialog;
    private RequestQueue addressQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_address_checkout, container, false);

        setCustomerId();
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // Cleared every time the view is built, so a choice from an earlier visit does not let
        // Continue through.
        GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "address_selected", false);
        addressAdapter = new SelectAddressItemViewAdapter(addresses, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(addressAdapter);
        View addNew = v.findViewById(R.id.view_checkout_address_addnew);
        txtContinue = v.findViewById(R.id.txt_checkout_address_continue);

        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckOutScreen) getActivity()).onAddressAddClick();
            }
        });
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue goes ahead only when the flag has been set to true since it was cleared
                // in onCreateView; otherwise the user is prompted and stays on this screen.
                if (GlobalMethods.getBooleanFromSharedPreferences(getContext(), "address_selected")) {
                    ((CheckOutScreen) getActivity()).onAddressContinueClick();
                } else {
                    GlobalMethods.showToast(getContext(), "Please Select Address");

                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the address list is fetched again whenever the fragment comes
        // back into view, not only when it is first shown.
        setInputObject();
    }

    private void setCustomerId() {
        try {
            // If reading the preference throws, customer_id stays null and the address request is
            // still sent with it.
            customer_id = GlobalMethods.getFromSharedPreferences(getContext(), "customer_id");
        } catch (Exception ex) {

        }
    }

    private void setInputObject() {
        try {
            inputObject = new JSONObject();
            inputObject.put("mod", "ADDRESS_LIST");
            JSONObject obj = new JSONObject();
            obj.put("customer_id", customer_id);
            inputObject.put("data_arr", obj);

            Log.d("DATA DATA", inputObject.toString());
            // The request body itself is rebuilt inside loadAddresses from customer_id.
            String url = Constants.API_DOMAIN_BASE_URL + "customer-address";
            loadAddresses(url);
        } catch (Exception e) {

        }
    }

    /**
     * The request queue is made on the first call and kept until the fragment is destroyed; any
     * exception while building the request is swallowed and the list simply does not update.
     */
    private void loadAddresses(String url) {
        try {
            JSONObject input = new JSONObject();
            JSONObject customerData = new JSONObject();
            customerData.put("customer_id", customer_id);
            input.put("mod", "ADDRESS_LIST");
            input.put("data_arr", customerData);
            if (addressQueue == null) {
                addressQueue = Volley.newRequestQueue(getContext());
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, input,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            handleAddresses(response);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, including a timeout or an auth failure, shows the same
                    // network message and leaves the list as it was; once the fragment has left
                    // its screen, nothing is shown.
                    if (getContext() != null) {
                        GlobalMethods.showToast(getContext(), getString(R.string.network_error));
                    }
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

            // Adding request to request queue
            addressQueue.add(jsonObjReq);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        if (addressQueue != null) {
            addressQueue.stop();
            addressQueue = null;
        }
        super.onDestroy();
    }

    private void handleAddresses(JSONObject outputObject) {

        try {
            // The status match ignores case, so "success" and "SUCCESS" count as well; any other
            // status hides the list.
            if (outputObject.optString("status_message").equalsIgnoreCase("Success")) {
                // A reply without a "data" object or a "success" array throws here, and the catch
                // at the end hides the list.
                JSONArray successArray = outputObject.optJSONObject("data").optJSONArray("success");
                for (int k = 0; k < successArray.length(); k++) {
                    JSONObject object = successArray.optJSONObject(k);
                    Address address = new Address();
                    address.setAddress_id(object.optString("address_id"));
                    address.setAddress_name(object.optString("address_title"));
                    address.setFull_address(object.optString("address"));
                    address.setLandmark(object.optString("landmark"));
                    // The country is fixed and not read from the reply.
                    address.setCountry("INDIA");
                    address.setState(object.optString("state_name"));
                    address.setCity(object.optString("city_name"));
                    address.setArea(object.optString("area_name"));
                    address.setLatitude(object.optString("latitude"));
                    address.setLongitude(object.optString("longitude"));
                    // Each new address is inserted at its position k in the reply and only that
                    // row is announced, so existing rows shift instead of being rebuilt. For
                    // example, with [A, B] already shown and a reply of [C, A, B], C goes in at 0
                    // and A and B are skipped, provided Address equality matches them.
                    if (!addresses.contains(address)) {
                        addresses.add(k, address);
                        addressAdapter.notifyItemInserted(k);
                    }
                }
                // Visibility follows the whole merged list, not just this reply, so earlier
                // entries keep the list shown even when the reply is empty.
                if (addresses.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed status hides the view but leaves the entries already in the list.
                recyclerView.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private String getValueFromSharedPreferences(String key) {
        // Returns an empty string when the key has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString(key, "");
    }

    private void saveValueInSharedPreferences(String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes the preference before returning, unlike apply.
        editor.commit();
    }

    private void setChargesInputObject(String state_id) {
        try {
            JSONObject obj = new JSONObject();
            JSONObject object = new JSONObject();
            obj.put("mod", "CHARGES");
            object.put("state_id", state_id);
            obj.put("data_arr", object);
            // The dialog must exist before callChargesApi runs, because that method shows it and
            // both listeners dismiss it.
            progressDialog = new CustomDialog(getContext());
            final JSONObject input = obj;
            final String url = Constants.API_DOMAIN_BASE_URL + "fetch-address-library";
            callChargesApi(url, input);
            Log.d("DATA", input.toString());
        } catch (Exception e) {

        }
    }

    private void callChargesApi(String url, final JSONObject input) {

        // Creating volley request obj
        RequestQueue queue = Volley.newRequestQueue(getContext());
        // A new queue is made on every call here, unlike the address queue, and this one is not
        // stopped in onDestroy.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, input,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("DATA", response.toString());
                            handleChargesData(response);
                            // Dismissed on both the normal and the exception path, so a reply that
                            // fails to parse does not leave the dialog up.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // Only a NetworkError produces a message; other errors are logged and just close
                // the dialog.
                if (error instanceof NetworkError) {
                    GlobalMethods.showToast(getContext(), "No Internet Connection");
                }
                progressDialog.dismiss();
            }
        });

        // Adding request to request queue
        progressDialog.show();
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        queue.add(jsonObjReq);

    }

    private void handleChargesData(JSONObject jsonObject) {
        try {
            if (jsonObject.optString("status_message").equalsIgnoreCase("Success")) {
                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("success");
                // Only the first element of the array is read, and its field is named
                // "delivery_chagre" exactly as spelled here.
                String deliveryCharges = jsonArray.optJSONObject(0).optString("delivery_chagre");
                // The charge is stored before onAddressContinueClick is called, and that call
                // happens only on a Success reply.
                saveValueInSharedPreferences("delivery_charges", deliveryCharges);
                ((CheckOutScreen) getActivity()).onAddressContinueClick();
            }
        } catch (Exception ex) {

        }
    }
}
