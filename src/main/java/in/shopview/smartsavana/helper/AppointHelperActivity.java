/*
 * Shows helpers with their attendance from one HELPER_LIST request to the society-helper endpoint.
 * onCreate sets the title, cancels the notification named in the intent, picks one of two adapters
 * by whether a guard_id is stored, then calls helperListData. Each load fills both lists from the
 * same rows: fmemberlist for the resident's adapter and helperlist for the guard's. Either adapter
 * therefore has its data on any device, but only the one attached to the RecyclerView is shown.
 */
package in.shopview.smartsavana.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.adapters.AllHelperListAdapter;
import in.shopview.smartsavana.adapters.AppointHelperListAdapter;
import in.shopview.smartsavana.models.AllHelperListModel;
import in.shopview.smartsavana.models.FamilyMemberDataModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The resident's appointed helpers (HELPER_LIST), each with this month's attendance and whether
 * the helper is inside. Opened from the explore menu and, with "title" and "notificationid", from
 * a helper's gate notification, which it then clears. On a guard's device (a stored guard_id) it
 * lists the society's helpers instead, for the guard to check them in.
 */
public class AppointHelperActivity extends BaseActivity {
    /**
     * Holds one row per helper for the resident view and is cleared and refilled on each load.
     * fAdapter is always made over it, even on a guard's device.
     */
    public List<FamilyMemberDataModel> fmemberlist;
    public AppointHelperListAdapter fAdapter;
    private final List<AllHelperListModel> helperlist = new ArrayList<>();
    /**
     * This stays null unless a guard_id is stored, which is why the load checks it before
     * notifying.
     */
    private AllHelperListAdapter guardAdapter;
    private TextView nohelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_helper);
        enableProfileIcon();
        // With no title extra, as when opened from the explore menu, the my_helpers string is
        // shown instead.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.titleView)).setText(title == null ? getString(R.string.my_helpers) : title);
        String notificationid = getIntent().getStringExtra("notificationid");
        // The extra holds the notification's int id as text, because parseInt accepts only a
        // decimal number.
        if (notificationid != null) {
            NotificationManagerCompat.from(this).cancel(Integer.parseInt(notificationid));
        }
        nohelper = findViewById(R.id.nohelper);
        fmemberlist = new ArrayList<>();
        fAdapter = new AppointHelperListAdapter(this, fmemberlist);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewHelper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An empty stored guard_id picks the resident adapter; any other value picks the guard's
        // list of the society's helpers.
        if (GlobalMethods.getFromSharedPreferences(this, "guard_id").isEmpty()) {
            recyclerView.setAdapter(fAdapter);
        } else {
            guardAdapter = new AllHelperListAdapter(this, helperlist);
            recyclerView.setAdapter(guardAdapter);
        }
        helperListData();
    }

    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }

    /** Loads the list afresh: the resident's helpers, or on a guard's device the society's. */
    public void helperListData() {
        // The dialog is shown only after the request body is built, and it is dismissed in both
        // callbacks. A body that fails to build returns before it is ever shown.
        CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        JSONObject request = new JSONObject();
        JSONObject dataArr = new JSONObject();
        try {
            request.put("mod", "HELPER_LIST");
            dataArr.put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"));
            dataArr.put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId"));
            // guard_id is sent even when empty, so the server gets the same three fields from
            // either kind of device.
            dataArr.put("guard_id", GlobalMethods.getFromSharedPreferences(this, "guard_id"));
            request.put("data_arr", dataArr);
        } catch (Exception e) {
            return;
        }
        progressDialog.show();
        Volley.newRequestQueue(this).add(new CustomVolleyPostRequest(Request.Method.POST,
                "https://backend.example/sapi/v3/society-helper", request, response -> {
            progressDialog.dismiss();
            // A refused request leaves both lists and the empty-state text as they were, and shows
            // the server's message.
            if (!response.optString("status").equals("200")) {
                Dialogs.showAlert(this, response.optString("status_message"));
                return;
            }
            JSONArray rows = response.optJSONObject("data").optJSONArray("success");
            // A missing or non-array success shows the empty-state text. After the clears below,
            // it leaves both lists empty.
            nohelper.setVisibility(rows == null ? View.VISIBLE : View.GONE);
            fmemberlist.clear();
            helperlist.clear();
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                FamilyMemberDataModel helper = new FamilyMemberDataModel();
                helper.setFmemberId(row.optString("helper_id"));
                helper.setFmemberName(row.optString("helper_name"));
                helper.setFmemberMobile(row.optString("helper_mobile"));
                helper.setFmemberrelation(row.optString("helper_type_name"));
                helper.setHelpercardnumber(row.optString("card_number"));
                helper.setImageViewdata(row.optString("profile_image"));
                helper.setHelperttpresent(row.optString("attendance_present_count"));
                helper.setHelperttlatend(row.optString("attendance_days_count"));
                helper.setHelpergatein(row.optString("gate_in"));
                helper.setHelpervaccinstatus(row.optString("vaccine_status"));
                helper.setHelpercovidteststatus(row.optString("covid_test_status"));
                fmemberlist.add(helper);
                // The guard's row keeps the whole JSON row as raw data, alongside the id, name and
                // mobile.
                AllHelperListModel atGate = new AllHelperListModel();
                atGate.sethelperid(row.optString("helper_id"));
                atGate.sethelperName(row.optString("helper_name"));
                atGate.sethelperMobile(row.optString("helper_mobile"));
                atGate.setRawData(row);
                helperlist.add(atGate);
            }
            fAdapter.notifyDataSetChanged();
            // guardAdapter exists only on a guard's device, while fAdapter is notified either way.
            if (guardAdapter != null) {
                guardAdapter.notifyDataSetChanged();
            }
        }, error -> {
            progressDialog.dismiss();
            Dialogs.showNoConnectionDialog(this);
        }));
    }
}
