/*
 * Shows the society's polls in a RecyclerView, loading them with one POLL_LIST request when the
 * screen is created. onCreate sets the title from the launching intent, reads the society id, and
 * wires PollingListAdapter to the pollingDataModels list. loadfeedApi posts the request, turns
 * each entry of data.success into a PollingDataModel, appends it to that same list and notifies
 * the adapter. A progress dialog covers the request and is dismissed on a status-200 reply, on any
 * other status, and on a Volley error.
 */
package in.shopview.smartsavana.polling;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoleingListScreen extends BaseActivity {
    TextView titleview;
    private RecyclerView recyclerView;
    private PollingListAdapter pollingListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shared by reference with the adapter, so items added here appear once the adapter is
     * notified.
     */
    private ArrayList<PollingDataModel> pollingDataModels=new ArrayList<>();
    private boolean is_loading = false;
    private ProgressBar progressBar;
    SwipeRefreshLayout swiptorefresh;
    private String customer_id = "";
    private boolean no_more_shown = false;
    String societyid;
    String resident_roll_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poleing_list_screen);
        enableProfileIcon();
        titleview=(TextView)findViewById(R.id.titleView);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        Intent  intent=getIntent();
        // The title comes from the intent extra keyed "titile"; a launcher using any other key
        // leaves the title empty.
        titleview.setText(intent.getStringExtra("titile"));
        societyid = GlobalMethods.getFromSharedPreferences(PoleingListScreen.this, "societyid");
        linearLayoutManager = new LinearLayoutManager(this);
        pollingListAdapter = new PollingListAdapter(PoleingListScreen.this,  pollingDataModels);
        recyclerView.setAdapter(pollingListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadfeedApi();

    }

    /**
     * Fetches the poll list; the list is not cleared first, so calling this again appends the new
     * results after those already shown.
     */
    public void loadfeedApi() {
        JSONObject json_body;
        JSONObject data_arr;
        json_body = new JSONObject();
        data_arr = new JSONObject();
        try {
            final CustomProgressDialog progressDialog=new CustomProgressDialog(PoleingListScreen.this);

            json_body.put("mod", "POLL_LIST");

            // searchKey, start and limit are sent as empty strings rather than omitted.
            data_arr.put("searchKey", "");

            data_arr.put("society_id", societyid);

            data_arr.put("start", "");

            data_arr.put("limit", "");


            json_body.put("data_arr", data_arr);

            RequestQueue queue = Volley.newRequestQueue(PoleingListScreen.this);
            progressDialog.show();
            queue.add(new CustomVolleyPostRequest(Request.Method.POST, "https://polls.example/sapi/v3/society-poll", json_body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject msg_resp) {
                    try {
                        Log.e("TAG", "noticeboard " + msg_resp);
                        // getString throws if status_message is missing, and that exception jumps
                        // to the outer catch before any item is added.
                        String msg = msg_resp.getString("status_message");
                        // optString makes a numeric 200 and the string "200" both match.
                        if (msg_resp.optString("status").equalsIgnoreCase("200")) {
                            JSONObject data_obj = msg_resp.optJSONObject("data");
                            JSONArray success_arr = data_obj.optJSONArray("success");
                            progressDialog.dismiss();
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < success_arr.length(); i++) {

                                JSONObject obj = success_arr.getJSONObject(i);
                                PollingDataModel dataModel=new PollingDataModel();
                                dataModel.setPollingid(obj.optString("poll_id"));
                                dataModel.setPollingquestion(obj.optString("poll_ques"));
                                // poll_option is kept as the raw JSONArray, or null when absent;
                                // the adapter later reads its first four entries by index.
                                dataModel.setPollingquestionarry(obj.optJSONArray("poll_option"));
                                if (!pollingDataModels.contains(dataModel))
                                {
                                    pollingDataModels.add(dataModel);
                                    // Notifying inside the loop redraws the list once per added
                                    // poll rather than once per reply.
                                    pollingListAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            progressDialog.dismiss();
                            try {
                                Toast.makeText(PoleingListScreen.this, msg, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, whatever its cause, dismisses the dialog and shows the
                    // no-connection dialog.
                    progressDialog.dismiss();
                    Dialogs.showNoConnectionDialog(PoleingListScreen.this);
                }
            }));
        } catch (Exception ex) {
        }
    }

    /**
     * Takes a View so it can act as a click handler; opens the profile screen on top of this one.
     */
    public void openProfile(View view) {
        startActivity(new Intent(PoleingListScreen.this, ProfileScreen.class));
    }
}
