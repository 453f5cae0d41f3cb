/*
 * One loader, guestListingSetDataa, posts the society and resident ids from the default
 * preferences with a search key and an empty visitor_type, and appends each returned row, mapped
 * into an AllVisitorListModel, to the list the adapter holds. onCreate first handles the
 * notification extras, then wires the list and loads every visitor with an empty key. The loader
 * only appends, so a caller reloading must clear visiterlist first.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.MyVisitorListAdapter;
import in.shopview.smartsavana.models.AllVisitorListModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The resident's visitors (VISITOR_LIST for this resident), over MyVisitorListAdapter, which adds
 * a note to the guard, reports a wrong entry or revokes a denial and then reloads this list.
 * Opened from the home grid, and from a visitor's notification with "title", "notificationid" and
 * "vid"; the notification it came from is cleared.
 */
public class MyVisitorListActivity extends BaseActivity {

    /**
     * Public and final: the adapter is given this object and reloads go into it in place.
     */
    public final ArrayList<AllVisitorListModel> visiterlist = new ArrayList<>();
    public MyVisitorListAdapter viAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_visitor_list);
        Intent intent = getIntent();
        // Without a "title" extra the activity keeps its default title.
        if (intent.getStringExtra("title") != null) {
            setTitle(intent.getStringExtra("title"));
        }
        // The extra is the notification's id as decimal text, "17" cancelling notification 17.
        if (intent.getStringExtra("notificationid") != null) {
            NotificationManagerCompat.from(this).cancel(Integer.parseInt(intent.getStringExtra("notificationid")));
        }
        RecyclerView visitors = findViewById(R.id.recyclerView);
        visitors.setLayoutManager(new LinearLayoutManager(this));
        viAdapter = new MyVisitorListAdapter(this, visiterlist);
        visitors.setAdapter(viAdapter);
        // An empty search key asks for every visitor.
        guestListingSetDataa("");
    }

    /** Loads this resident's visitors matching searchKey ("" for all) into visiterlist. */
    public void guestListingSetDataa(String searchKey) {
        JSONObject request = new JSONObject();
        try {
            request.put("mod", "VISITOR_LIST");
            request.put("data_arr", new JSONObject()
                    .put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"))
                    .put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId"))
                    .put("visitor_type", "")
                    .put("searchKey", searchKey));
        } catch (JSONException e) {
            // If the body cannot be built, nothing is sent and the list stays empty.
            return;
        }
        Volley.newRequestQueue(this).add(new CustomVolleyPostRequest(Request.Method.POST,
                "https://backend.example/sapi/v3/society-visitor", request, response -> {
            // Any status but exactly "200" shows the server's message and adds no rows.
            if (!response.optString("status").equals("200")) {
                Dialogs.showAlert(this, response.optString("status_message"));
                return;
            }
            // When there are no visitors "success" is a text, so rows is null and the loop is
            // skipped.
            JSONArray rows = response.optJSONObject("data").optJSONArray("success");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                AllVisitorListModel visitor = new AllVisitorListModel();
                visitor.setvisitorid(row.optString("visitor_id"));
                visitor.setvisitorName(row.optString("visitor_name"));
                visitor.setvisitorTower(row.optString("tower_name"));
                visitor.setvisitorFlat(row.optString("flat_number"));
                visitor.setvisitorAddress(row.optString("visitor_address"));
                visitor.setvisitorStatus(row.optString("approval_status"));
                visitor.setvisitorMobile(row.optString("visitor_mobile"));
                visitor.setvisitorVehicle(row.optString("vehicle_number"));
                visitor.setvisitorVehicletype(row.optString("vehicle_type"));
                visitor.setVisitorType(row.optString("visitor_type"));
                visitor.setVisitorimage(row.optString("visitor_image"));
                // the adapter tells "no note yet" by null
                visitor.setVisitornote(row.optString("remark_note").isEmpty() ? null : row.optString("remark_note"));
                visitor.setVisitorcheckin(row.optString("in_time"));
                visitor.setVisitordenyreason(row.optString("deny_reason"));
                // approval_status: 0 waiting, 1 approved, 2 denied; the adapter reads "1" as denied
                visitor.setVisitordenystatus(row.optString("approval_status").equals("2") ? "1" : "0");
                // The whole JSON row is kept beside the parsed fields.
                visitor.setRawData(row);
                visiterlist.add(visitor);
            }
            // One notify after all rows are appended, also when none were.
            viAdapter.notifyDataSetChanged();
        }, error -> Dialogs.showNoConnectionDialog(this)));
    }
}
