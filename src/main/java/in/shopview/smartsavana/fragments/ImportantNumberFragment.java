/*
 * Shows the important contacts of the user's society in a RecyclerView, loading them from a JSON
 * reply cached in shared preferences or from a POST request keyed by the stored society id. Both
 * loaders parse the same data.success.important array into ImpNumberDataModel items and append
 * them to the impNumbers list the adapter was built over. The list must therefore be cleared
 * before each reload or rows repeat. Swipe to refresh, the search button and the clear button each
 * clear the list and call getImpNumbers, which filters the reply on the device by the text in the
 * search field.
 */
package in.shopview.smartsavana.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ImportantNumberFragment extends Fragment {
    private RecyclerView recyclerView;
    private ImpNumberAdapter impNumberAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list shared with impNumberAdapter; loaders only append to it, and every reload path
     * clears it and calls notifyDataSetChanged first so the adapter is told the rows are gone.
     */
    private ArrayList<ImpNumberDataModel> impNumbers;
    private SwipeRefreshLayout swiptorefresh;
    private String societyid;
    /**
     * Raw JSON text of the cached reply; an empty string means nothing is cached, and the first
     * show then goes to the network.
     */
    private String responsesavedcab="";
    private TextInputEditText searchnumber;
    private LinearLayout searchview;
    private Button buttonsearch,buttonsearchclear;

    /**
     * Search text captured when a request starts, so the response filter uses the value present at
     * click time, not whatever the field holds when the reply arrives.
     */
    private String searchnumberser="";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_booking_cab_fragment, container, false);

        // Society id read from shared preferences; it is sent as society_id in every request.
        societyid = GlobalMethods.getFromSharedPreferences(getActivity(), "societyid");

        // Cached response from the last successful request, if any
        responsesavedcab = GlobalMethods.getFromSharedPreferences(getActivity(), "impnumbers");

        recyclerView=view.findViewById(R.id.recyclerView);
        searchview=view.findViewById(R.id.searchview);
        searchnumber=view.findViewById(R.id.searchnumber);
        buttonsearch=view.findViewById(R.id.buttonsearch);
        buttonsearchclear=view.findViewById(R.id.buttonsearchclear);
        // Made visible here so the search controls show on this screen whatever the layout's
        // default is.
        searchview.setVisibility(View.VISIBLE);
        swiptorefresh = view.findViewById(R.id.swiptorefresh);

        impNumbers=new ArrayList<>();
        impNumberAdapter=new ImpNumberAdapter(getActivity(),impNumbers);
        linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(impNumberAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With a cached reply the list is built from it without any request, and that path applies
        // no search filter; only refresh, search or clear reach the network.
        if (responsesavedcab.equalsIgnoreCase("")) {

            getImpNumbers();
        }
        else {
            getImpNumberssaved();
        }

        swiptorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                impNumbers.clear();
                impNumberAdapter.notifyDataSetChanged();
                getImpNumbers();
                // The spinner is stopped at once because the progress dialog shows the loading
                // instead. Refresh stays disabled until the request gets a reply or fails.
                swiptorefresh.setRefreshing(false);
                swiptorefresh.setEnabled(false);
            }
        });

        buttonsearchclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing empties the field and refetches, so the whole list comes back.
                searchnumber.setText("");
                impNumbers.clear();
                impNumberAdapter.notifyDataSetChanged();
                getImpNumbers();
            }
        });
        buttonsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // An empty search puts an error on the field and keeps the current list; a
               // non-empty one reloads, and getImpNumbers filters the reply by that text.
               if(searchnumber.getText().toString().isEmpty()){
                   searchnumber.setError("Enter Text!");
                   searchnumber.requestFocus();
               }
               else {
                   impNumbers.clear();
                   impNumberAdapter.notifyDataSetChanged();
                   getImpNumbers();
               }
            }
        });

        return view;
    }

    /**
     * Rebuilds the list from the cached JSON text. Entries with an empty contact_name are skipped
     * here, a check the network path does not make. If data or success is missing, the null from
     * optJSONObject makes the next lookup throw, the catch absorbs it, and the rows already added
     * stay.
     */
    private void getImpNumberssaved() {
        try {

            JSONObject jsonObject = new JSONObject(responsesavedcab);
            if (jsonObject.optString("status").equalsIgnoreCase("200")) {
                JSONObject jsonData = jsonObject.optJSONObject("data");
                JSONObject successData = jsonData.optJSONObject("success");

                JSONArray jsonArray1 = successData.optJSONArray("important");
                for (int i = 0; i < jsonArray1.length(); i++) {

                    JSONObject data4 = jsonArray1.getJSONObject(i);

                    String title = data4.optString("contact_title");
                    String name = data4.optString("contact_name");
                    String carinfo = data4.optString("contact_number");

                    ImpNumberDataModel impNumberDataModel = new ImpNumberDataModel();

                    impNumberDataModel.setDesignation(title);
                    impNumberDataModel.setNumber(carinfo);
                    impNumberDataModel.setNumbertype("vv");
                    impNumberDataModel.setLatitute(data4.optString("lat"));
                    impNumberDataModel.setLongitute(data4.optString("long"));
                    impNumberDataModel.setImpimage(data4.optString("contact_image"));
                    impNumberDataModel.setPerson(name);
                    if(!name.isEmpty()){
                        impNumbers.add(impNumberDataModel);
                        impNumberAdapter.notifyDataSetChanged();
                    }

                }
            }
        }  catch (Exception e) {
            }
    }

    /**
     * Sends the SOCIETY_CONTACT request for the stored society and fills the list from the reply.
     * The search text is read before sending but is not part of the request, so filtering happens
     * per entry on the device. The progress dialog shown here is dismissed by both the success and
     * the error listener.
     */
    private void getImpNumbers() {
        String newString = searchnumber.getText().toString();
        searchnumberser = newString;
        JSONObject params = new JSONObject();
        JSONObject dataParams = new JSONObject();
        final CustomProgressDialog progressDialog=new CustomProgressDialog(getActivity());
        progressDialog.show();
        try {
            String tokenohone = FirebaseInstanceId.getInstance().getToken();

            params.put("mod", "SOCIETY_CONTACT");
            dataParams.put("society_id",societyid);
            params.put("data_arr", dataParams);
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/master-list",
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    swiptorefresh.setEnabled(true);
                        // The raw response is cached only when its status is 200, so a non-200
                        // reply leaves the previously cached list in place.
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            GlobalMethods.saveValueInSharedPreferences(getActivity(),"impnumbers",response.toString());
                        }
                    try {

                        if (response.optString("status").equalsIgnoreCase("200")) {
                            JSONObject jsonData = response.optJSONObject("data");
                            JSONObject successData = jsonData.optJSONObject("success");

                            JSONArray jsonArray1 = successData.optJSONArray("important");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                // Runs for every entry, so the list view becomes visible once the
                                // array has any item, even if no item passes the filter.
                                recyclerView.setVisibility(View.VISIBLE);
                                JSONObject data4 = jsonArray1.getJSONObject(i);

                                String title = data4.optString("contact_title");
                                String name = data4.optString("contact_name");
                                String carinfo = data4.optString("contact_number");

                                ImpNumberDataModel impNumberDataModel = new ImpNumberDataModel();

                                impNumberDataModel.setDesignation(title);
                                impNumberDataModel.setNumber(carinfo);
                                impNumberDataModel.setLatitute(data4.optString("lat"));
                                impNumberDataModel.setLongitute(data4.optString("long"));


                                impNumberDataModel.setNumbertype("vv");
                                impNumberDataModel.setImpimage(data4.optString("contact_image"));
                                impNumberDataModel.setPerson(name);
                                // The search matches, ignoring case, against title and number
                                // joined by one space. For example, title "Security Gate" and
                                // number "1234" give "Security Gate 1234", so "gate 12" matches;
                                // the contact name is not part of the searched text.
                                String wordss = title+" "+carinfo;
                                if (searchnumberser.isEmpty()) {
                                    impNumbers.add(impNumberDataModel);
                                    impNumberAdapter.notifyDataSetChanged();
                                }
                                else {
                                    if (wordss.toLowerCase().contains(searchnumberser.toLowerCase())) {
                                        impNumbers.add(impNumberDataModel);
                                        impNumberAdapter.notifyDataSetChanged();
                                    }
                                }
                                        // These run once per entry inside the loop, so they run
                                        // only when the array has at least one item. With an empty
                                        // list, the search text is kept.
                                        swiptorefresh.setEnabled(true);
                                        searchnumber.setText("");

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every caller clears the list before requesting, so a failed refresh leaves
                    // an empty list rather than the cached one.
                    progressDialog.dismiss();
                    swiptorefresh.setEnabled(true);
                }
            });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
