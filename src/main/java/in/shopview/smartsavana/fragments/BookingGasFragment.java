/*
 * Lists the society's gas booking contacts, loaded from a reply cached under "gasbook" or fetched
 * with the same SOCIETY_CONTACT request the cab tab sends. On creation the fragment binds a
 * BookingAdapter to bookingDataModels and chooses the cached parser when stored text exists, else
 * the network loader. Both parsers read data.success.utility, the same array the cab tab reads;
 * the tabs differ in cache key and layout. The network loader saves a status-200 reply, and pull
 * to refresh always refetches.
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

public class BookingGasFragment extends Fragment {
    private BookingAdapter bookingAdapter;
    private ArrayList<BookingDataModel> bookingDataModels;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Cached reply read once on creation; the field is not updated when the network loader saves a
     * newer one.
     */
    private String responsesavedgas="";
    private SwipeRefreshLayout swiptorefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.activity_booking_gas_fragment, container, false);
        responsesavedgas=GlobalMethods.getFromSharedPreferences(getActivity(),"gasbook");
        recyclerView = root.findViewById(R.id.recyclerView);
        swiptorefresh = root.findViewById(R.id.swiptorefresh);
        bookingDataModels = new ArrayList<>();
        bookingAdapter = new BookingAdapter(getActivity(), bookingDataModels);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(bookingAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Any stored text skips the network on open, so rows come from the last saved reply until
        // the user pulls to refresh.
        if(responsesavedgas.equalsIgnoreCase("")){
            bookingGasDataLoad();
        }else {
            bookingGasDataLoadsaved();
        }

        // Refresh clears the list first so reloaded rows do not append to old ones. Pulling stays
        // disabled until the request gets a reply or fails.
        swiptorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bookingDataModels.clear();
                bookingAdapter.notifyDataSetChanged();
                bookingGasDataLoad();
                swiptorefresh.setRefreshing(false);
                swiptorefresh.setEnabled(false);

            }
        });
        return root;
    }

    /**
     * Parses the cached reply into rows. For example an entry
     * {"contact_name":"A","contact_title":"Agency","contact_number":"123"} becomes a row with name
     * "A", detail "Agency", number "123" and an empty image, since contact_image is absent. A
     * missing data, success or utility level yields null, and the resulting exception ends the
     * loop inside the empty catch.
     */
    private void bookingGasDataLoadsaved() {
        try {
            JSONObject success = new JSONObject(responsesavedgas);
            if (success.optString("status").equalsIgnoreCase("200")) {
                JSONArray utility = success.optJSONObject("data").optJSONObject("success").optJSONArray("utility");
                for (int i = 0; i < utility.length(); i++) {
                    JSONObject pr = utility.getJSONObject(i);
                    String contact_title = pr.optString("contact_title");
                    String contact_name = pr.optString("contact_name");
                    String contact_number = pr.optString("contact_number");
                    BookingDataModel bk = new BookingDataModel();
                    bk.setName(contact_name);
                    bk.setImage(pr.optString("contact_image"));
                    bk.setDetail(contact_title);
                    bk.setNumber(contact_number);
                    bookingDataModels.add(bk);
                    bookingAdapter.notifyDataSetChanged();

                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Builds the SOCIETY_CONTACT body with the saved society id and posts it; the reply arrives
     * later on the main thread through one of the two listeners, both of which dismiss the
     * progress dialog and re-enable the pull gesture that the refresh handler turned off.
     */
    private void bookingGasDataLoad() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectdata = new JSONObject();
        // Final so the listeners below can close this dialog.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show();
        try {

            FirebaseInstanceId.getInstance().getToken();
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
                            swiptorefresh.setEnabled(true);
                            // The response is cached only when its status is 200, so a failed
                            // status keeps an earlier good response.
                            try {
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    GlobalMethods.saveValueInSharedPreferences(getActivity(), "gasbook", response.toString());
                                    // Entries are appended to whatever the list already holds;
                                    // refresh empties it first and the first load starts empty.
                                    JSONArray utility = response.optJSONObject("data").optJSONObject("success").optJSONArray("utility");
                                    for (int i = 0; i < utility.length(); i++) {
                                        JSONObject pr = utility.getJSONObject(i);
                                        String contact_title = pr.optString("contact_title");
                                        String contact_name = pr.optString("contact_name");
                                        String contact_number = pr.optString("contact_number");
                                        BookingDataModel bk = new BookingDataModel();
                                        bk.setName(contact_name);
                                        bk.setImage(pr.optString("contact_image"));
                                        bk.setDetail(contact_title);
                                        bk.setNumber(contact_number);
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
                            // Closing the dialog here too keeps it from staying up after a network
                            // or server error; the list and the cache are left unchanged.
                            progressDialog.dismiss();
                            swiptorefresh.setEnabled(true);
                        }
                    }
            );
            // The method returns once the request is queued.
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }
}
