/*
 * Keeps one final list of passes shared with the adapter and refills it from a POST, sent with the
 * society and resident ids from the default preferences, each time the screen resumes. onResume
 * clears the list and tells the adapter before the request goes out, so the old rows vanish until
 * the answer arrives. A non-200 status or a network error shows a dialog and leaves the list
 * empty.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.AddGuestPassListAdapter;
import in.shopview.smartsavana.models.AddedGuestPassModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The resident's guest passes (GUEST_PASS_LIST). Each row is viewed with its QR code, shared,
 * edited or renewed, and deleted through AddGuestPassListAdapter, which reloads this list after a
 * delete. A new pass is made in AddGuestPass. The list loads each time it comes to the front, so an
 * add, an edit or a renewal shows on return.
 */
public class AddedGuestPass extends BaseActivity {

    /**
     * Final: the adapter holds this object from onCreate on, so every reload clears and refills it
     * in place.
     */
    public final ArrayList<AddedGuestPassModel> guestPassModels = new ArrayList<>();
    public AddGuestPassListAdapter adAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_added_guest_pass);
        RecyclerView passes = findViewById(R.id.recyclerView);
        passes.setLayoutManager(new LinearLayoutManager(this));
        adAdapter = new AddGuestPassListAdapter(this, guestPassModels);
        passes.setAdapter(adAdapter);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this is where the first load starts too. The
        // clear is needed because oldHistoryData only appends.
        super.onResume();
        guestPassModels.clear();
        adAdapter.notifyDataSetChanged();
        oldHistoryData();
    }

    /**
     * Opens AddGuestPass without waiting for a result; onResume reloads the list on return.
     */
    public void addGuestPass(View v) {
        startActivity(new Intent(this, AddGuestPass.class));
    }

    /** Loads the resident's passes into guestPassModels; "Record Not Found" leaves it empty. */
    public void oldHistoryData() {
        JSONObject request = new JSONObject();
        try {
            request.put("mod", "GUEST_PASS_LIST");
            request.put("data_arr", new JSONObject()
                    .put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"))
                    .put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId")));
        } catch (JSONException e) {
            // If the body cannot be built, nothing is sent and the list stays as onResume cleared
            // it.
            return;
        }
        Volley.newRequestQueue(this).add(new CustomVolleyPostRequest(Request.Method.POST,
                "https://backend.example/sapi/v3/society-pass", request, response -> {
            // Any status but exactly "200" shows the server's status_message in an alert and adds
            // no rows.
            if (!response.optString("status").equals("200")) {
                Dialogs.showAlert(this, response.optString("status_message"));
                return;
            }
            // When "success" is a text such as "Record Not Found", optJSONArray gives null, the
            // loop is skipped and the adapter is told of an empty list.
            JSONArray rows = response.optJSONObject("data").optJSONArray("success");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                AddedGuestPassModel pass = new AddedGuestPassModel();
                pass.setGuestid(row.optString("guest_pass_id"));
                pass.setGuestidnumber(row.optString("pass_number"));
                pass.setGuestname(row.optString("guest_name"));
                pass.setGuestmobile(row.optString("guest_mobile"));
                pass.setGuestfromaddress(row.optString("guest_address"));
                pass.setGuestpurpose(row.optString("visitor_purpose"));
                pass.setGuestdate(row.optString("arriving_date"));
                pass.setGueststatusofpass(row.optString("pass_status"));
                pass.setGuestpassstatuscode(row.optString("pass_status_code"));
                pass.setResidentaddress(row.optString("resident_address"));
                guestPassModels.add(pass);
            }
            // Called once after the loop, with or without rows.
            adAdapter.notifyDataSetChanged();
        }, error -> Dialogs.showNoConnectionDialog(this)));
    }
}
