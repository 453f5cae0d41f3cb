/*
 * Shows a resident's vehicle tag requests in a list that three chips filter by approval status.
 * Each chip handler greys all chips with clear2, colours its own chip, empties the shared
 * vehicleListModels list and calls oldHistoryData with "pending", "approved" or "all". onCreate
 * and swipe-to-refresh do the same for "pending". oldHistoryData posts one request built from
 * preference values read in onCreate, and its response listener appends matching records to
 * vehicleListModels, which the adapter renders. The list must be cleared before every call because
 * the listener only appends and never empties it.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.AddVehicleListAdapterEm;
import in.shopview.smartsavana.models.AddVihicleListModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * vehicleListModels is the list handed to the adapter in onCreate; after that it is only cleared
 * and refilled, never reassigned, so the adapter and the response listener keep working on the
 * same list.
 */
public class AddedVehicleForTagEM extends BaseActivity {
    private RecyclerView recyclerView;
    private Chip approvedtagchip;
    private Chip pendingtagchip;
    private Chip alltaglistchip;
    private TextView nodata;
    public AddVehicleListAdapterEm adAdapter;
    public List<AddVihicleListModel> vehicleListModels;
    private SwipeRefreshLayout swiptorefresh;
    String addressid, fulladdress, guardid, societyid, residentId;
    private TextView titletext;
    String resident_tower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_added_vehicle_for_tag_e_m);
        // enableProfileIcon writes a fixed app name into titleView, so the intent's "title" extra
        // is set after it and replaces that text.
        enableProfileIcon();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewvehicle);
        swiptorefresh = (SwipeRefreshLayout) findViewById(R.id.swiptorefresh);
        titletext = findViewById(R.id.titleView);
        nodata = (TextView) findViewById(R.id.nodata);
        alltaglistchip = (Chip) findViewById(R.id.allchipp);
        pendingtagchip = (Chip) findViewById(R.id.pendingchip);
        approvedtagchip = (Chip) findViewById(R.id.approvedchip);
        // Created before the adapter at construction below, which is given this list.
        vehicleListModels = new ArrayList<>();
        String title = getIntent().getStringExtra("title");
        titletext.setText(title);
        // Of these preference reads, only societyid, residentId and resident_tower are sent by
        // oldHistoryData.
        fulladdress = GlobalMethods.getFromSharedPreferences(AddedVehicleForTagEM.this, "full_address");
        addressid = GlobalMethods.getFromSharedPreferences(AddedVehicleForTagEM.this, "address_id");
        guardid = GlobalMethods.getFromSharedPreferences(AddedVehicleForTagEM.this, "guard_id");
        resident_tower = GlobalMethods.getFromSharedPreferences(AddedVehicleForTagEM.this, "resident_tower");
        societyid = GlobalMethods.getFromSharedPreferences(AddedVehicleForTagEM.this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(AddedVehicleForTagEM.this, "residentId");
        adAdapter = new AddVehicleListAdapterEm(AddedVehicleForTagEM.this, vehicleListModels);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adAdapter);
        // A refresh always returns to the pending filter, whatever chip was selected before, and
        // clears the list first because the response only appends.
        swiptorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vehicleListModels.clear();
                adAdapter.notifyDataSetChanged();
                clear2();
                pendingtagchip.setChipBackgroundColorResource(R.color.colorFlorist);
                oldHistoryData("pending");
                // The refresh spinner stops at once rather than when the reply arrives; the
                // progress dialog shown by oldHistoryData covers the load instead.
                swiptorefresh.setRefreshing(false);
            }
        });
        // Initial load: only the pending chip is coloured and pending requests are fetched.
        clear2();
        pendingtagchip.setChipBackgroundColorResource(R.color.colorFlorist);
        oldHistoryData("pending");
    }

    /**
     * Posts an APPROVAL_TAG_REQUEST and, on a status "200" reply, appends the records whose
     * approval_status fits type: "pending" keeps "0", "approved" keeps "1", and any other type
     * keeps every record. For example, three records with statuses "0", "1" and "2" give one row
     * for pending, one for approved and three for all. Filtering happens on the device, since type
     * is not sent. The progress dialog is dismissed on the reply, on a Volley error and when
     * building the request throws.
     */
    public void oldHistoryData(final String type) {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(AddedVehicleForTagEM.this);
        customProgressDialog.show();
        JSONObject tagInNewVehicleRequestObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            tagInNewVehicleRequestObject.put("mod", "APPROVAL_TAG_REQUEST");
            dataObject.put("society_id", societyid);
            dataObject.put("resident_id", residentId);
            dataObject.put("tower_name", resident_tower);
            tagInNewVehicleRequestObject.put("data_arr", dataObject);
            // A new request queue is created on every call.
            RequestQueue requestQueue = Volley.newRequestQueue(AddedVehicleForTagEM.this);
            CustomVolleyPostRequest volleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/resident-vehicle", tagInNewVehicleRequestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("TAG", "onResponse: " + response);
                    customProgressDialog.dismiss();
                    JSONObject jsonObjectData;
                    JSONArray jsonArrayAnnoument;
                    try {
                        // Status is compared as a string; any other status leaves the list and the
                        // views as they are.
                        String status = response.optString("status");
                        if (status.equalsIgnoreCase("200")) {

                            // "success" holds either an array of records or the string "Record Not
                            // Found"; optJSONArray gives null for the string, so the no-data check
                            // has to come before the loop reads the array.
                            jsonArrayAnnoument = response.optJSONObject("data").optJSONArray("success");
                            boolean nodataaa = response.optJSONObject("data").optString("success").equals("Record Not Found");
                            if (nodataaa) {
                                recyclerView.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                // Each record is copied into a model before the filter decides
                                // whether it is shown.
                                for (int i = 0; i < jsonArrayAnnoument.length(); i++) {
                                    jsonObjectData = jsonArrayAnnoument.optJSONObject(i);
                                    AddVihicleListModel addVihicleListModel = new AddVihicleListModel();
                                    addVihicleListModel.setVehicleid(jsonObjectData.optString("vehicle_id"));
                                    addVihicleListModel.setVehicletype(jsonObjectData.optString("vehicle_type"));
                                    addVihicleListModel.setVehiclenumber(jsonObjectData.optString("display_number"));
                                    addVihicleListModel.setVehiclermake(jsonObjectData.optString("vehicle_make"));
                                    addVihicleListModel.setVehicleregisrationname(jsonObjectData.optString("registration_name"));
                                    addVihicleListModel.setVehicleregmoble(jsonObjectData.optString("reg_mobile"));
                                    addVihicleListModel.setVehicleresidendname(jsonObjectData.optString("resident_name"));
                                    addVihicleListModel.setVehicleAddress(jsonObjectData.optString("address"));
                                    addVihicleListModel.setResidentroltype(jsonObjectData.optString("resident_type"));
                                    addVihicleListModel.setTag_vehicle_listJSON(jsonObjectData.optJSONArray("tag_vehicle_list"));
                                    addVihicleListModel.setVehicleapprovalstatus(jsonObjectData.optString("approval_status"));
                                    addVihicleListModel.setVehicletag_status(jsonObjectData.optString("tag_status"));

                                    // Compared as text, so "0" and "1" must arrive exactly as
                                    // those strings to match.
                                    String vehicleListApproval =jsonObjectData.optString("approval_status");
                                    if (type.equalsIgnoreCase("pending")) {

                                        if (!vehicleListApproval.equalsIgnoreCase("0")) {

                                        } else {
                                            // contains uses AddVihicleListModel.equals, so only a
                                            // record equal to one already listed is skipped; the
                                            // adapter is told to redraw after each add.
                                            if (!vehicleListModels.contains(addVihicleListModel)) {
                                                vehicleListModels.add(addVihicleListModel);
                                                adAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else if (type.equalsIgnoreCase("approved")) {
                                        if (!vehicleListApproval.equalsIgnoreCase("1")) {

                                        } else {
                                            if (!vehicleListModels.contains(addVihicleListModel)) {
                                                vehicleListModels.add(addVihicleListModel);
                                                adAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        if (!vehicleListModels.contains(addVihicleListModel)) {
                                            vehicleListModels.add(addVihicleListModel);
                                            adAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        customProgressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the dialog is closed; the list stays empty because the caller cleared
                    // it before the request.
                    customProgressDialog.dismiss();
                }
            });
            requestQueue.add(volleyPostRequest);
        } catch (Exception e) {
            customProgressDialog.dismiss();
        }
    }

    public void openProfile(View v) {
        Intent intent = new Intent(AddedVehicleForTagEM.this, ProfileScreen.class);
        startActivity(intent);
    }

    /**
     * Shows every record whatever its approval status, after greying the other chips and emptying
     * the list.
     */
    public void allVehicleClick(View view) {
        clear2();
        alltaglistchip.setChipBackgroundColorResource(R.color.md_green_700);
        vehicleListModels.clear();
        adAdapter.notifyDataSetChanged();
        oldHistoryData("all");
    }

    /**
     * Shows only records with approval_status "1".
     */
    public void onclickApproved(View view) {
        clear2();
        approvedtagchip.setChipBackgroundColorResource(R.color.colorJewelers);
        vehicleListModels.clear();
        adAdapter.notifyDataSetChanged();
        oldHistoryData("approved");
    }

    /**
     * Shows only records with approval_status "0", the same as the initial load and a refresh.
     */
    public void onclickPending(View view) {
        clear2();
        pendingtagchip.setChipBackgroundColorResource(R.color.colorFlorist);
        vehicleListModels.clear();
        adAdapter.notifyDataSetChanged();
        oldHistoryData("pending");
    }

    /**
     * Greys all three chips so that only the chip coloured right after this call stands out as
     * selected.
     */
    private void clear2() {
        alltaglistchip.setChipBackgroundColorResource(R.color.colorLightGrey);
        approvedtagchip.setChipBackgroundColorResource(R.color.colorLightGrey);
        pendingtagchip.setChipBackgroundColorResource(R.color.colorLightGrey);
    }
}
