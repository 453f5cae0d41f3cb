/*
 * Builds the resident's vehicle list from one POST whose body carries the society and resident ids
 * read from the default preferences. The answer's rows are appended to vehicleListModels, the same
 * list object the adapter was given in onCreate, and the adapter is then told to redraw. The list
 * is loaded when the screen is created and again after AddVehicle reports an added vehicle.
 * oldHistoryData and both list fields are public so the adapter can reload after its own changes.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.AddVehicleListAdapter;
import in.shopview.smartsavana.models.AddVihicleListModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The resident's vehicles, as cards of AddVehicleListAdapter (which deletes a vehicle or asks a
 * tag for it, and then reloads this list). The add button opens AddVehicle for result 233, and a
 * vehicle added there reloads the list.
 */
public class AddVehicleList extends BaseActivity {

    /**
     * Handed to the adapter once in onCreate; reloads clear and refill this same object rather
     * than assigning a new one.
     */
    public List<AddVihicleListModel> vehicleListModels;
    public AddVehicleListAdapter adAdapter;
    private RecyclerView recyclerView;
    private TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle_list);
        enableProfileIcon();
        ((TextView) findViewById(R.id.titleView)).setText(getIntent().getStringExtra("title"));
        recyclerView = findViewById(R.id.recyclerViewvehicle);
        nodata = findViewById(R.id.nodata);
        vehicleListModels = new ArrayList<>();
        adAdapter = new AddVehicleListAdapter(this, vehicleListModels);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adAdapter);
        // Request code 233: onActivityResult reloads only when AddVehicle finishes with 233 as its
        // result code as well.
        findViewById(R.id.addvehicle).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AddVehicle.class), 233));
        oldHistoryData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other code leaves the list as it is. The clear comes first because
        // oldHistoryData only appends, so without it every vehicle would show twice.
        if (requestCode == 233 && resultCode == 233) {
            vehicleListModels.clear();
            adAdapter.notifyDataSetChanged();
            oldHistoryData();
        }
    }

    /**
     * Opens the profile screen; the View argument is not used.
     */
    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }

    /**
     * Posts RESIDENT_VEHICLE_LIST for this resident and appends the vehicles to vehicleListModels;
     * callers clear the list first. "Record Not Found" in data.success shows the empty view.
     */
    public void oldHistoryData() {
        // Shown only after the request body is built, and dismissed first thing in both the
        // success and the error callback.
        CustomProgressDialog progress = new CustomProgressDialog(this);
        JSONObject request = new JSONObject();
        try {
            request.put("mod", "RESIDENT_VEHICLE_LIST");
            request.put("data_arr", new JSONObject()
                    .put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"))
                    .put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId")));
        } catch (Exception e) {
            // With no body, nothing is sent and the dialog never appears.
            return;
        }
        progress.show();
        Volley.newRequestQueue(this).add(new CustomVolleyPostRequest(Request.Method.POST,
                "https://backend.example/sapi/v3/resident-vehicle", request, response -> {
            progress.dismiss();
            // optString turns a numeric status into text, so 200 sent as a number or as "200" both
            // pass; any other status returns without touching the list or the views.
            if (!response.optString("status").equalsIgnoreCase("200")) {
                return;
            }
            // With no vehicles "success" holds a text rather than an array, so optJSONArray gives
            // null; null and an empty array both count as none and show the empty view.
            JSONArray rows = response.optJSONObject("data").optJSONArray("success");
            boolean none = rows == null || rows.length() == 0;
            recyclerView.setVisibility(none ? View.GONE : View.VISIBLE);
            nodata.setVisibility(none ? View.VISIBLE : View.GONE);
            // The !none test keeps the loop from reading rows when it is null.
            for (int i = 0; !none && i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                AddVihicleListModel model = new AddVihicleListModel();
                model.setVehicleid(row.optString("vehicle_id"));
                model.setVehicletype(row.optString("vehicle_type"));
                model.setVehiclenumber(row.optString("display_number"));
                // the card shows this in its make view
                model.setVehiclestatus(row.optString("vehicle_make"));
                model.setVehicleverify_flag_name(row.optString("verify_flag_name"));
                model.setVehicleresidendsticker(row.optString("parking_sticker"));
                model.setResidentroltype(row.optString("resident_type"));
                model.setVehicletag_status(row.optString("tag_status"));
                model.setVehicletag_status_name(row.optString("tag_status_name"));
                vehicleListModels.add(model);
            }
            // One notify after all rows are appended, also when none were added.
            adAdapter.notifyDataSetChanged();
        }, error -> progress.dismiss()));
    }
}
