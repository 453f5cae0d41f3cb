/*
 * Shows the signed-in resident's complaints in a scrolling list, loaded from a backend by a JSON
 * POST request. On creation it reads the society, address and resident ids from saved preferences,
 * binds an adapter to one shared list, shows the title passed in the starting intent, and makes
 * the first fetch. Pull-to-refresh and a successful return from the complaint form both empty that
 * list and fetch again, while the clear button only empties it. The adapter and this activity hold
 * the same list object, so each change to it is followed by notifyDataSetChanged to keep the
 * screen in step.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.ComplaintHistoryAdapter;
import in.shopview.smartsavana.models.ComplaintHistoryModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplaintHistory extends BaseActivity {
    /**
     * List view that shows the complaint rows; it is hidden when a fetch fails.
     */
    private RecyclerView recyclerView;
    /**
     * Reads rows from complaintHist directly, so it must be notified after every change to that
     * list.
     */
    private ComplaintHistoryAdapter cAdapter;
    private TextView noComplaint,titleeev;
    /**
     * Disabled while a fetch is in flight, and enabled again when the request succeeds or fails.
     */
    SwipeRefreshLayout swiptorefresh;
    /**
     * Read once in onCreate; societyid, addressid and residentId are sent in every fetch.
     */
    private String customer_Id,fulladdress,addressid,societyName,societyid,residentId;
    /**
     * Backing list of complaint rows, shared with cAdapter and appended to by each successful
     * reply.
     */
    private List<ComplaintHistoryModel> complaintHist;
    private LinearLayout layout;
    private ImageView cleardata;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_history);
        // Created before the adapter, because the adapter is built around this same list instance.
        complaintHist = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewComplaint);
        noComplaint = (TextView) findViewById(R.id.nocomplaint);
        cleardata = (ImageView) findViewById(R.id.enableClearButton);
        swiptorefresh= (SwipeRefreshLayout) findViewById(R.id.swiptorefresh);

        enableProfileIcon();


        fulladdress = GlobalMethods.getFromSharedPreferences(this, "full_address");
        addressid = GlobalMethods.getFromSharedPreferences(this, "address_id");
        societyName = GlobalMethods.getFromSharedPreferences(this, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        customer_Id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        // The adapter gets the list itself, so later edits to complaintHist show up once it is
        // notified.
        cAdapter = new ComplaintHistoryAdapter(this, complaintHist);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cAdapter);

        cleardata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
            }
        });


        // Emptying the list before fetching keeps the new reply from being added after rows
        // already on screen.
        swiptorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                complaintHist.clear();
                cAdapter.notifyDataSetChanged();
                oldHistoryData();
                // Hides the swipe spinner at once; the progress dialog shown by oldHistoryData
                // takes over as the busy sign.
                swiptorefresh.setRefreshing(false);
                // Swipe is turned off until the request gets a reply or fails.
                swiptorefresh.setEnabled(false);

            }
        });

        titleeev = (TextView) findViewById(R.id.titleView);
        Intent intent=getIntent();
        // The title comes from the caller's "title" extra, and is null when the caller sets none.
        String title=intent.getStringExtra("title");
        titleeev.setText(title);

        // First load; the list is empty here, so the reply fills it from the start.
        oldHistoryData();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Empties the list on screen without asking the server, so a refresh or new fetch brings the
     * rows back.
     */
    public void clearData(){
        try {
            int sz = complaintHist.size();
            if (sz > 0) {
                // Each pass removes the head element, so the size read beforehand sets the count:
                // with three rows, index 0 is removed three times and nothing is left.
                for (int i = 0; i < sz; i++) complaintHist.remove(0);
                cAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a COMPLAINT_LIST request for the saved society, address and resident, and adds each
     * complaint in the reply to complaintHist; it does not clear the list, so callers that want a
     * fresh view clear it first.
     */
    public void oldHistoryData(){

        JSONObject jsonObject = new JSONObject();
        // Filter object sent as "data_arr"; the fields other than the three ids go out as empty
        // strings.
        JSONObject jsonObject1 = new JSONObject();
        try {
            final CustomProgressDialog pDialog = new CustomProgressDialog(this);
            jsonObject.put("mod", "COMPLAINT_LIST");

            jsonObject1.put("searchKey","");
            jsonObject1.put("society_id", societyid);
            jsonObject1.put("address_id", addressid);
            jsonObject1.put("resident_id", residentId);
            jsonObject1.put("complaint_type", "");
            jsonObject1.put("complaint_status", "");
            jsonObject1.put("date_end", "");
            jsonObject1.put("flat_number", "");
            jsonObject1.put("tower_name", "");
            // "start" and "limit" are sent as string values, not JSON numbers.
            jsonObject1.put("start", "0");
            jsonObject1.put("limit", "0");
            jsonObject.put("data_arr", jsonObject1);

            // Each call builds a new Volley queue bound to this activity.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            pDialog.show();
            // Both listeners run on the main thread, so they can touch the views directly.
            requestQueue.add(new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/complaint", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    swiptorefresh.setEnabled(true);
                    try {
                        // getString throws if "status_message" is missing, and the catch at the
                        // end of this listener then ends handling of the reply.
                        String status = response.getString("status_message");
                        String s = response.optString("status");
                        // Only a "status" of "200" (case ignored) is read as success; any other
                        // value shows status_message as a toast.
                        if (s.equalsIgnoreCase("200")) {
                            JSONObject data = response.optJSONObject("data");
                            // Rows come from data.success; each element becomes one
                            // ComplaintHistoryModel.
                            JSONArray data_array = data.optJSONArray("success");
                            pDialog.dismiss();
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < data_array.length(); i++) {
                                JSONObject data_jsonobject = data_array.optJSONObject(i);
                                ComplaintHistoryModel complaintHistoryModel = new ComplaintHistoryModel();
                                complaintHistoryModel.setComplaintId(data_jsonobject.optString("complaint_id"));
                                complaintHistoryModel.setComplaintNumber(data_jsonobject.optString("complaint_num"));
                                complaintHistoryModel.setComplaintType(data_jsonobject.optString("complaint_type"));
                                complaintHistoryModel.setComplaintStatus(data_jsonobject.optString("complaint_status_name"));
                                complaintHistoryModel.setComplaintTime(data_jsonobject.optString("date_added"));
                                complaintHistoryModel.setComplaintDescription(data_jsonobject.optString("description"));
                                complaintHistoryModel.setComplainstatuscode(data_jsonobject.optString("complaint_status"));
                                complaintHistoryModel.setComplaintAddress(data_jsonobject.optString("full_address"));
                                complaintHistoryModel.setComplainremark(data_jsonobject.optString("remark"));
                                // A missing "complaint_image" becomes an empty array, so the image
                                // loop below runs zero times and the model still gets an array.
                                JSONArray imgjson =data_jsonobject.optJSONArray("complaint_image");
                                if (imgjson == null) imgjson = new JSONArray();
                                complaintHistoryModel.setImageart(imgjson);
                                // Passes each image string to the model in array order.
                                for (int j = 0; j < imgjson.length(); j++) {
                                    complaintHistoryModel.setComplaintimage(imgjson.getString(j));
                                }
                                data_jsonobject.optString("complaint_status");

                                // Uses the model's equals to skip rows already in the list.
                                if (!complaintHist.contains(complaintHistoryModel)) {
                                    complaintHist.add(complaintHistoryModel);
                                    cAdapter.notifyDataSetChanged();
                                }
                                swiptorefresh.setEnabled(true);
                            }
                        } else {
                            pDialog.dismiss();
                            try {

                                Toast.makeText(ComplaintHistory.this, status, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    swiptorefresh.setEnabled(true);
                    // On a network or server error the list is hidden and the empty-state text is
                    // shown in its place.
                    recyclerView.setVisibility(View.GONE);
                    noComplaint.setVisibility(View.VISIBLE);
                    Dialogs.showNoConnectionDialog(ComplaintHistory.this);
                }
            }));

            if (complaintHist.size()<0){
                noComplaint.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public void openProfile(View view){
        Intent i = new Intent(this, ProfileScreen.class);
        startActivity(i);
    }

    /**
     * Starts the complaint form and waits for its result, under request code 454.
     */
    public void addNewComplaint(View view){
        Intent i = new Intent(this, ComplaintForm.class);
        startActivityForResult(i, 454);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the form returns RESULT_OK for request 454, so cancelling the form
        // keeps the list as it is.
        if(resultCode == RESULT_OK){
            if(requestCode == 454){
                complaintHist.clear();
                cAdapter.notifyDataSetChanged();
                oldHistoryData();
            }
        }
    }

}
