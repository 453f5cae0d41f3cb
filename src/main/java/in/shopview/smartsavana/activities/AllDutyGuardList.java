/*
 * Lists a society's duty guards and lets the user narrow the list with a text search.
 * getListingSetDataa posts a DUTY_GUARD_LIST request for the society id read from shared
 * preferences, and its response listener turns each record into an AllDutyGuardListModel appended
 * to allguardListModels, the list given to the adapter. Search runs on the device: the whole list
 * is fetched again and only records whose guard or location name contains the text are kept.
 * Callers clear the list before each fetch, because the listener only appends.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.AllDutyGuardListAdapter;
import in.shopview.smartsavana.models.AllDutyGuardListModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * allguardListModels is the list passed to the adapter in onCreate; it is cleared and refilled in
 * place, never reassigned.
 */
public class AllDutyGuardList extends BaseActivity {
    private AllDutyGuardListAdapter allDutyGuardListAdapter;
    private List<AllDutyGuardListModel> allguardListModels;
    private RecyclerView recyclerView;
    TextView nodatatextview;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView titileView;
    EditText editTextsearch;
    String societyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guty_guard_list);
        allguardListModels = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycleViewAll);
        nodatatextview = (TextView) findViewById(R.id.nomemberf);
        swipeRefreshLayout = findViewById(R.id.swiptorefreshlayout);
        editTextsearch = findViewById(R.id.edittextsearch);
        societyid = GlobalMethods.getFromSharedPreferences(AllDutyGuardList.this, "societyid");
        allDutyGuardListAdapter = new AllDutyGuardListAdapter(AllDutyGuardList.this, allguardListModels);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(allDutyGuardListAdapter);
        // enableProfileIcon sets a fixed app title; the intent's "title" extra is written into the
        // same view further down and replaces it.
        enableProfileIcon();
        // An empty search string keeps every guard in the reply.
        getListingSetDataa("");
        // A refresh always reloads the full list and ignores any text in the search box.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                allguardListModels.clear();
                allDutyGuardListAdapter.notifyDataSetChanged();
                getListingSetDataa("");
                // The spinner stops at once; the progress dialog shows the load while it runs.
                swipeRefreshLayout.setRefreshing(false);
                // Swipe refresh is disabled until the response or an error arrives.
                swipeRefreshLayout.setEnabled(false);
            }
        });
        titileView = findViewById(R.id.titleView);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        titileView.setText(title);
    }

    public void openProfile(View v) {
        Intent intent = new Intent(AllDutyGuardList.this, ProfileScreen.class);
        startActivity(intent);
    }

    /**
     * Fetches the full guard list and keeps records by search: "" keeps all, otherwise a record
     * stays when guard_name or location_name contains the text. The match is case-sensitive, so
     * "Tow" finds "Tower A" but "tow" does not. The search is not part of the request body, so
     * each search downloads the whole list again.
     */
    private void getListingSetDataa(final String search) {
        JSONObject tagInNewVehicleRequestObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(AllDutyGuardList.this);
        customProgressDialog.show();
        try {
            tagInNewVehicleRequestObject.put("mod", "DUTY_GUARD_LIST");
            dataObject.put("society_id", societyid);
            tagInNewVehicleRequestObject.put("data_arr", dataObject);
            RequestQueue requestQueue = Volley.newRequestQueue(AllDutyGuardList.this);
            CustomVolleyPostRequest volleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/master-list", tagInNewVehicleRequestObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            customProgressDialog.dismiss();
                            // Turns swipe refresh back on after onRefresh disabled it.
                            swipeRefreshLayout.setEnabled(true);
                            JSONObject jsonObject;
                            JSONArray jsonArrayDutyGuardList;
                            try {
                                String status = response.optString("status");
                                if (status.equalsIgnoreCase("200")) {
                                    // "success" is either an array of guards or the string "Record
                                    // Not Found"; optJSONArray gives null for the string, so that
                                    // case is checked before the loop.
                                    jsonArrayDutyGuardList = response.optJSONObject("data").optJSONArray("success");
                                    String message2 = response.optJSONObject("data").optString("success");
                                    if (message2.equalsIgnoreCase("Record Not Found")) {
                                        recyclerView.setVisibility(View.GONE);
                                        nodatatextview.setVisibility(View.VISIBLE);
                                    } else {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        nodatatextview.setVisibility(View.GONE);
                                        for (int i = 0; i < jsonArrayDutyGuardList.length(); i++) {
                                            jsonObject = jsonArrayDutyGuardList.optJSONObject(i);
                                            AllDutyGuardListModel allDutyGuardListModel = new AllDutyGuardListModel();
                                            allDutyGuardListModel.setGuardid(jsonObject.optString("guard_id"));
                                            allDutyGuardListModel.setGuardName(jsonObject.optString("guard_name"));
                                            allDutyGuardListModel.setGuardImage(jsonObject.optString("profile_image"));
                                            allDutyGuardListModel.setGuardlocation(jsonObject.optString("location_group_name"));
                                            allDutyGuardListModel.setGuardTower(jsonObject.optString("location_name"));
                                            // optString gives "" for a missing key, so
                                            // guard_mobile is used only when device_number is
                                            // missing or empty; a record with device_number "98xx"
                                            // shows that number even if guard_mobile is set.
                                            String deviceNumber = jsonObject.optString("device_number");
                                            String guardMobile;
                                            if (deviceNumber.isEmpty()) {
                                                guardMobile = jsonObject.optString("guard_mobile");
                                                allDutyGuardListModel.setGuardMobile(guardMobile);
                                            } else {
                                                allDutyGuardListModel.setGuardMobile(deviceNumber);
                                            }
                                            // optJSONObject returns null if vaccine_list is
                                            // missing; an empty object is used in that case.
                                            JSONObject vaccine_list = jsonObject.optJSONObject("vaccine_list");
                                            if (vaccine_list == null) {
                                                vaccine_list = new JSONObject();
                                            }
                                            // Each vaccine flag is "1" when its type string is
                                            // non-empty and "0" when it is empty or absent,
                                            // including when vaccine_list itself was missing.
                                            String first_vaccine_type = vaccine_list.optString("first_vaccine_type");
                                            String second_vaccine_type = vaccine_list.optString("second_vaccine_type");
                                            if (first_vaccine_type.equalsIgnoreCase("")) {
                                                allDutyGuardListModel.setVaccinstatus("0");
                                            } else {
                                                allDutyGuardListModel.setVaccinstatus("1");
                                            }
                                            if (second_vaccine_type.equalsIgnoreCase("")) {
                                                allDutyGuardListModel.setVaccinstatussecond("0");
                                            } else {
                                                allDutyGuardListModel.setVaccinstatussecond("1");
                                            }
                                            if (search.equalsIgnoreCase("")) {
                                                // contains uses AllDutyGuardListModel.equals, so
                                                // only a record equal to one already listed is
                                                // skipped; the adapter redraws after each add.
                                                if (!allguardListModels.contains(allDutyGuardListModel)) {
                                                    allguardListModels.add(allDutyGuardListModel);
                                                    allDutyGuardListAdapter.notifyDataSetChanged();
                                                }
                                            } else {
                                                String guard_name = jsonObject.optString("guard_name");
                                                String location_name = jsonObject.optString("location_name");
                                                // A record is skipped only when neither name
                                                // contains the search text; a match on either one
                                                // keeps it.
                                                if (!guard_name.contains(search) && !location_name.contains(search)) {

                                                } else {
                                                    if (!allguardListModels.contains(allDutyGuardListModel)) {
                                                        allguardListModels.add(allDutyGuardListModel);
                                                        allDutyGuardListAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                            swipeRefreshLayout.setEnabled(true);
                                        }
                                    }
                                } else {
                                    // Any status other than "200" shows the server's
                                    // status_message as a toast and switches to the no-data view.
                                    String message = response.optString("status_message");
                                    Toast.makeText(AllDutyGuardList.this, message, Toast.LENGTH_SHORT).show();
                                    customProgressDialog.dismiss();
                                    recyclerView.setVisibility(View.GONE);
                                    nodatatextview.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception exception) {

                            }
                        }
                    }, error -> {
                // On a network error the dialog closes, refresh is re-enabled and the no-data view
                // is shown in place of the list.
                customProgressDialog.dismiss();
                swipeRefreshLayout.setEnabled(true);
                recyclerView.setVisibility(View.GONE);
                nodatatextview.setVisibility(View.VISIBLE);
            });
            requestQueue.add(volleyPostRequest);
        } catch (Exception e) {
        }
    }


    /**
     * Empty search text only shows an alert and keeps the current list; otherwise the list is
     * cleared and refetched with the text as the filter.
     */
    public void onclickSearch(View view) {
        String text = editTextsearch.getText().toString();
        if (text.equalsIgnoreCase("")) {
            Dialogs.showAlert(AllDutyGuardList.this, "Enter Search");
        } else {
            allguardListModels.clear();
            allDutyGuardListAdapter.notifyDataSetChanged();
            getListingSetDataa(text);
        }
    }
}
