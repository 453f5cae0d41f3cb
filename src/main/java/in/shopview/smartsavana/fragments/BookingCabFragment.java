/*
 * Shows the society's cab contacts in a list, filled either from a reply cached in shared
 * preferences under "cabbook" or from a POST to the master-list endpoint. onCreateView binds the
 * RecyclerView to a BookingAdapter that shares the bookingDataModels list, then picks one loader:
 * the saved one when the stored text is non-empty, the network one otherwise. Both loaders read
 * data.success.utility and append one BookingDataModel per entry to that same list. The network
 * loader writes a status-200 reply back to the cache, and pull to refresh clears the list and
 * always goes to the network.
 */
package in.shopview.smartsavana.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.BookingAdapter;
import in.shopview.smartsavana.models.BookingDataModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingCabFragment extends Fragment {
    private BookingAdapter bookingAdapter;
    /**
     * Backing list shared with bookingAdapter; the loaders append to it and refresh clears it, so
     * the adapter is notified after each change.
     */
    private ArrayList<BookingDataModel> bookingDataModels;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swiptorefresh;
    /**
     * Cached reply text, read once in onCreateView; a later network save updates preferences but
     * not this field.
     */
    private String responsesavedcab="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_booking_cab_fragment, container, false);
        responsesavedcab= GlobalMethods.getFromSharedPreferences(getActivity(),"cabbook");
        recyclerView = root.findViewById(R.id.recyclerView);
        swiptorefresh = root.findViewById(R.id.swiptorefresh);
        bookingDataModels = new ArrayList<>();
        bookingAdapter = new BookingAdapter(getActivity(), bookingDataModels);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(bookingAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Only an empty stored value triggers the network here; any stored text is parsed instead,
        // so the list shows the last saved reply until the user pulls to refresh.
        if(responsesavedcab.equalsIgnoreCase("")){
            bookingCabDataLoad();
        }else {
            bookingCabDataLoadsaved();
        }


        // Refresh empties the list before reloading so the response does not append duplicates.
        // The spinner stops at once while the progress dialog shows the load, and pulling stays
        // disabled until the request completes or fails.
        swiptorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bookingDataModels.clear();
                bookingAdapter.notifyDataSetChanged();
                bookingCabDataLoad();
                swiptorefresh.setRefreshing(false);
                swiptorefresh.setEnabled(false);

            }
        });
        return root;
    }


    /**
     * Rebuilds rows from the cached reply with no network call. Only a reply whose status reads
     * "200", compared as text ignoring case, produces rows. Each utility entry maps contact_name
     * to name, contact_title to detail, contact_number to number and contact_image to image, and
     * optString gives an empty string for a missing field. If data, success or utility is absent,
     * the opt call returns null, the next call throws, and the catch keeps whatever rows were
     * already added.
     */
    private void bookingCabDataLoadsaved() {
        try {
            JSONObject success = new JSONObject(responsesavedcab);
            if (success.optString("status").equalsIgnoreCase("200")) {
                JSONArray utility = success.optJSONObject("data").optJSONObject("success").optJSONArray("utility");

                for (int i = 0; i < utility.length(); i++) {
                    JSONObject pr = utility.getJSONObject(i);
                    String contact_title = pr.optString("contact_title");
                    String contact_name = pr.optString("contact_name");
                    String contact_number = pr.optString("contact_number");
                    BookingDataModel bk = new BookingDataModel();
                    bk.setName(contact_name);
                    bk.setDetail(contact_title);
                    bk.setNumber(contact_number);
                    bk.setImage(pr.optString("contact_image"));
                    bookingDataModels.add(bk);
                    bookingAdapter.notifyDataSetChanged();

                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Posts {"mod":"SOCIETY_CONTACT","data_arr":{"society_id":<saved societyid>}} to the
     * master-list endpoint and fills the list from the reply. The call is asynchronous and returns
     * as soon as the request is queued, which is why the refresh handler can disable pulling right
     * after calling it. Volley runs the listeners on the main thread, so they can update the
     * adapter directly.
     */
    private void bookingCabDataLoad() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectdata = new JSONObject();
        // Declared final so both anonymous listeners can dismiss this same dialog instance.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show();
        try {

            FirebaseInstanceId.getInstance().getToken();
            // The saved society id is sent as society_id, so the reply lists that society's
            // contacts.
            String sid = GlobalMethods.getFromSharedPreferences(getActivity(), "societyid");
            jsonObject.put("mod", "SOCIETY_CONTACT");
            jsonObjectdata.put("society_id", sid);
            jsonObject.put("data_arr", jsonObjectdata);
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST,
                    "https://app-server.example/sapi/v3/master-list",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            // Any reply re-enables pull to refresh so the user can retry.
                            swiptorefresh.setEnabled(true);
                            try {
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    // Only a status-200 reply is cached for later views.
                                    GlobalMethods.saveValueInSharedPreferences(getActivity(), "cabbook", response.toString());
                                    // Same parsing as bookingCabDataLoadsaved: each utility entry
                                    // becomes one row appended to the list, which refresh emptied
                                    // beforehand and the first load starts empty.
                                    JSONArray utility = response.optJSONObject("data").optJSONObject("success").optJSONArray("utility");
                                    for (int i = 0; i < utility.length(); i++) {
                                        JSONObject pr = utility.getJSONObject(i);
                                        String contact_title = pr.optString("contact_title");
                                        String contact_name = pr.optString("contact_name");
                                        String contact_number = pr.optString("contact_number");
                                        BookingDataModel bk = new BookingDataModel();
                                        bk.setName(contact_name);
                                        bk.setDetail(contact_title);
                                        bk.setNumber(contact_number);
                                        bk.setImage(pr.optString("contact_image"));
                                        bookingDataModels.add(bk);
                                        bookingAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the dialog is closed and pull to refresh re-enabled; the
                            // list stays empty after a refresh and nothing is written to the cache.
                            progressDialog.dismiss();
                            swiptorefresh.setEnabled(true);
                        }
                    }
            );
            // Queuing starts the request; nothing else in this method waits for the reply.
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }
}
