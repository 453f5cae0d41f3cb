/*
 * Shows the society's emergency contacts with a search box, using the same SOCIETY_CONTACT request
 * as the booking tabs but reading the data.success.emergency array. On creation the list is filled
 * from the reply cached under "impnumbers" when one is stored, otherwise from the network.
 * Refresh, clear and search all empty the list and call getImpNumbers, which fetches the full list
 * again and filters it on the device against the search text captured when the request starts. A
 * status-200 reply is saved back under "impnumbers".
 */
package in.shopview.smartsavana.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.ImpNumberAdapter;
import in.shopview.smartsavana.models.ImpNumberDataModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmergencyNumberFragment extends Fragment {
    private ImpNumberAdapter impNumberAdapter;
    private ArrayList<ImpNumberDataModel> emr;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * responsesavedcab holds the "impnumbers" cache read once on creation; societyid is the saved
     * society sent with every request.
     */
    private String responsesavedcab = "", societyid;
    private SwipeRefreshLayout swiptorefresh;
    private TextInputEditText searchnumber;
    private Button buttonsearch, buttonsearchclear;
    /**
     * Snapshot of the search field taken when a request starts, so text typed while it is in
     * flight does not change that request's filter.
     */
    private String searchnumberser = "";
    private LinearLayout searchview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cab tab layout; the searchview row inside it is made visible just below.
        View root = inflater.inflate(R.layout.activity_booking_cab_fragment, container, false);
        societyid = GlobalMethods.getFromSharedPreferences(getActivity(), "societyid");
        // The cache is read from "impnumbers", where the network reply is saved, as the Important
        // tab also does with the same SOCIETY_CONTACT reply.
        responsesavedcab = GlobalMethods.getFromSharedPreferences(getActivity(), "impnumbers");
        recyclerView = root.findViewById(R.id.recyclerView);
        searchview = (LinearLayout) root.findViewById(R.id.searchview);
        searchview.setVisibility(View.VISIBLE);
        searchnumber = root.findViewById(R.id.searchnumber);
        buttonsearch = root.findViewById(R.id.buttonsearch);
        buttonsearchclear = root.findViewById(R.id.buttonsearchclear);
        swiptorefresh = root.findViewById(R.id.swiptorefresh);
        emr = new ArrayList<>();
        impNumberAdapter = new ImpNumberAdapter(getActivity(), emr);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(impNumberAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The cached path applies no search filter; only getImpNumbers filters.
        if (responsesavedcab.equalsIgnoreCase("")) {
            getImpNumbers();
        } else {
            getImpNumberssaved();
        }
        // Refresh clears rows before refetching so results do not duplicate. Pulling stays
        // disabled until the request gets a reply or fails.
        swiptorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emr.clear();
                impNumberAdapter.notifyDataSetChanged();
                getImpNumbers();
                swiptorefresh.setRefreshing(false);
                swiptorefresh.setEnabled(false);
            }
        });

        // Clearing empties the field and refetches, so the whole list comes back.
        buttonsearchclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchnumber.setText("");
                emr.clear();
                impNumberAdapter.notifyDataSetChanged();
                getImpNumbers();
            }
        });

        // Search needs non-empty text: an empty field gets an error and focus with no request,
        // while a term clears the list and refetches so the filter is applied to a fresh reply.
        buttonsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchnumber.getText().toString().isEmpty()) {
                    searchnumber.setError("Enter Text!");
                    searchnumber.requestFocus();
                } else {
                    emr.clear();
                    impNumberAdapter.notifyDataSetChanged();
                    getImpNumbers();
                }
            }
        });
        return root;
    }

    /**
     * Builds rows from the cached reply's emergency array with no filter. Each entry maps
     * contact_title to designation, contact_name to person, contact_number to number,
     * contact_image to impimage and lat/long to the coordinates, and is tagged with number type
     * "emr". A missing data, success or emergency level ends parsing in the empty catch.
     */
    private void getImpNumberssaved() {
        try {
            JSONObject results = new JSONObject(responsesavedcab);
            if (results.optString("status").equalsIgnoreCase("200")) {
                JSONArray utility = results.optJSONObject("data").optJSONObject("success").optJSONArray("emergency");
                for (int i = 0; i < utility.length(); i++) {
                    JSONObject pr = utility.getJSONObject(i);
                    String contact_number = pr.optString("contact_number");
                    String contact_name = pr.optString("contact_name");
                    String contact_title = pr.optString("contact_title");
                    ImpNumberDataModel imp = new ImpNumberDataModel();
                    imp.setDesignation(contact_title);
                    imp.setNumbertype("emr");
                    imp.setImpimage(pr.optString("contact_image"));
                    imp.setNumber(contact_number);
                    imp.setLatitute(pr.optString("lat"));
                    imp.setLongitute(pr.optString("long"));
                    imp.setPerson(contact_name);
                    emr.add(imp);
                    impNumberAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Reads the search text, posts {"mod":"SOCIETY_CONTACT","data_arr":{"society_id":societyid}},
     * and on a status-200 reply appends the matching emergency entries. The search term is never
     * sent to the server: each search downloads the whole reply and filters it here. Both
     * listeners run on the main thread, dismiss the dialog and re-enable pull to refresh.
     */
    private void getImpNumbers() {
        searchnumberser = searchnumber.getText().toString();
        JSONObject jsonObjectcmplnt = new JSONObject();
        JSONObject jsonObjectdata = new JSONObject();
        // Final so the listeners can dismiss this dialog.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show();
        try {
            FirebaseInstanceId.getInstance().getToken();
            jsonObjectcmplnt.put("mod", "SOCIETY_CONTACT");
            jsonObjectdata.put("society_id", societyid);
            jsonObjectcmplnt.put("data_arr", jsonObjectdata);
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://app-server.example/sapi/v3/master-list", jsonObjectcmplnt,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            swiptorefresh.setEnabled(true);
                            // Saved under "impnumbers" only when the status is 200, so error
                            // replies are not stored.
                            if (response.optString("status").equalsIgnoreCase("200")) {
                                GlobalMethods.saveValueInSharedPreferences(getActivity(), "impnumbers", response.toString());
                            }
                            try {
                                // The status check is repeated inside the try, so the reply is
                                // cached even if parsing its entries later throws.
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    JSONArray utility = response.optJSONObject("data").optJSONObject("success").optJSONArray("emergency");
                                    for (int i = 0; i < utility.length(); i++) {
                                        JSONObject pr = utility.getJSONObject(i);
                                        String contact_number = pr.optString("contact_number");
                                        String contact_name = pr.optString("contact_name");
                                        String contact_title = pr.optString("contact_title");
                                        ImpNumberDataModel imp = new ImpNumberDataModel();
                                        imp.setDesignation(contact_title);
                                        imp.setNumbertype("emr");
                                        imp.setImpimage(pr.optString("contact_image"));
                                        imp.setLatitute(pr.optString("lat"));
                                        imp.setLongitute(pr.optString("long"));
                                        imp.setNumber(contact_number);
                                        imp.setPerson(contact_name);
                                        // Search matches against title and number together
                                        String value = contact_title + " " + contact_number;
                                        // An empty term keeps every entry. Otherwise matching is a
                                        // case-insensitive substring test: title "Fire Brigade"
                                        // and number "101" give "Fire Brigade 101", so "brigade"
                                        // or "e 1" match while "police" does not.
                                        if (searchnumberser.isEmpty()) {
                                            emr.add(imp);
                                            impNumberAdapter.notifyDataSetChanged();
                                        } else {
                                            if (value.toLowerCase().contains(searchnumberser.toLowerCase())) {
                                                emr.add(imp);
                                                impNumberAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure leaves the rows added before it in place.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            swiptorefresh.setEnabled(true);
                        }
                    }
            );
            // The method returns once the request is queued; rows appear only when the listener
            // runs.
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
