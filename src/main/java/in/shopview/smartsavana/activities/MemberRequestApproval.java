/*
 * Lists pending member requests for the logged-in resident's society in a RecyclerView. onCreate
 * reads the society and resident ids from shared preferences and calls oldHistoryData.
 * oldHistoryData posts a MEMBER_REQUEST_LIST request and, on a status "200" reply, appends each
 * returned request to memberRequestDataModels, the list the adapter renders. Pull-to-refresh
 * empties that list and calls oldHistoryData again. A success value of "Record Not Found", a
 * non-200 status or a network failure each switch the screen to the empty-state view.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import in.shopview.smartsavana.adapters.MemberRequestAdapter;
import in.shopview.smartsavana.models.MemberRequestDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberRequestApproval extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * The adapter wraps this exact list object, so rows appear only by changing this list and
     * notifying the adapter.
     */
    public MemberRequestAdapter adAdapter;
    public List<MemberRequestDataModel> memberRequestDataModels;
    private TextView title,novehicleadded;
    /**
     * Only societyid and residentId are sent in the request. The other values are read in onCreate
     * but go into no request body in this class.
     */
    String residentId,societyid,fulladdress,addressid;
    private SwipeRefreshLayout swiptorefresh;
    private String customer_id,family_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_request_approval);
        enableProfileIcon();

        title=findViewById(R.id.titleView);
        Intent intent = getIntent();
        title.setText(intent.getStringExtra("title"));


        recyclerView = findViewById(R.id.recyclerViewreq);
        swiptorefresh = findViewById(R.id.swiptorefresh);
        novehicleadded=findViewById(R.id.nomemberadded);
        memberRequestDataModels = new ArrayList<>();
        fulladdress = GlobalMethods.getFromSharedPreferences(MemberRequestApproval.this, "full_address");
        addressid = GlobalMethods.getFromSharedPreferences(MemberRequestApproval.this, "address_id");
        societyid = GlobalMethods.getFromSharedPreferences(MemberRequestApproval.this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        customer_id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        family_id = GlobalMethods.getFromSharedPreferences(this, "family_id");

        // The adapter receives the activity as its context, not the application context.
        adAdapter = new MemberRequestAdapter(this, memberRequestDataModels);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adAdapter);

        swiptorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before refetching so old rows are not kept alongside new
                // ones. The refresh spinner is hidden right away, and the progress dialog shows
                // progress instead.
                memberRequestDataModels.clear();
                adAdapter.notifyDataSetChanged();
                oldHistoryData();
                swiptorefresh.setRefreshing(false);
            }
        });


        oldHistoryData();

    }

    public void oldHistoryData() {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(MemberRequestApproval.this);

        try {
            customProgressDialog.show();
            JSONObject object = new JSONObject();
            JSONObject data_arr = new JSONObject();
            object.put("mod", "MEMBER_REQUEST_LIST");
            data_arr.put("society_id", societyid);
            data_arr.put("resident_id", residentId);
            object.put("data_arr", data_arr);


            RequestQueue requestQueue = Volley.newRequestQueue(MemberRequestApproval.this);
            CustomVolleyPostRequest customVolleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-member", object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getString throws a JSONException when status_message is absent; the
                        // outer catch then dismisses the dialog and changes no views. Because it
                        // is read before the status check, this also happens on a "200" reply.
                        String message = response.getString("status_message");
                        customProgressDialog.dismiss();
                        Log.e("", "member: " + response );
                        // The status is compared as text, so "200" matches whether the server
                        // sends it as a string or a number.
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            JSONArray msgarray = response.optJSONObject("data").optJSONArray("success");
                            Log.e("", "member re: " + msgarray );
                            // The server signals an empty result by putting this text where the
                            // array would be. In that case msgarray is null, and this branch does
                            // not use it.
                            if(response.optJSONObject("data").optString("success").equals("Record Not Found")) {
                                recyclerView.setVisibility(View.GONE);
                                novehicleadded.setVisibility(View.VISIBLE);
                                customProgressDialog.dismiss();
                            }else{
                                customProgressDialog.dismiss();
                                // If success is neither an array nor that text, msgarray is null
                                // and length() throws; the catch below dismisses the dialog. With
                                // an empty array the loop never runs, so the views keep their
                                // earlier visibility.
                                for (int i = 0; i < msgarray.length(); i++) {
                                    novehicleadded.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    JSONObject msgObj = msgarray.optJSONObject(i);
                                    MemberRequestDataModel memberRequestDataModel = new MemberRequestDataModel();

                                    memberRequestDataModel.setMemberid(msgObj.optString("request_id"));
                                    memberRequestDataModel.setMembername(msgObj.optString("customer_name"));
                                    memberRequestDataModel.setMembermobile(msgObj.optString("customer_mobile"));
                                    // Tower and flat are joined with a space, so tower "A" and
                                    // flat "101" give "A 101". A missing field gives "" from
                                    // optString.
                                    memberRequestDataModel.setMembertowername(msgObj.optString("tower_name") + " " + msgObj.optString("flat_no"));
                                    memberRequestDataModel.setMemberresidenttype(msgObj.optString("resident_type"));
                                    memberRequestDataModel.setMemberrequestownermobile(msgObj.optString("owner_mobile"));
                                    memberRequestDataModel.setMemberrequestowner(msgObj.optString("owner_name"));
                                    memberRequestDataModel.setMemberrequestdate(msgObj.optString("request_date"));
                                    // contains uses MemberRequestDataModel's equals, so a request
                                    // equal to one already listed is not added again.
                                    if (!memberRequestDataModels.contains(memberRequestDataModel)) {
                                        memberRequestDataModels.add(memberRequestDataModel);
                                        adAdapter.notifyDataSetChanged();
                                    }
                                    swiptorefresh.setEnabled(true);

                                }


                            }

                        } else {
                            // A non-200 reply shows the server's status_message as a toast and
                            // switches to the empty-state view.
                            customProgressDialog.dismiss();
                            try {
                                Toast.makeText(MemberRequestApproval.this, message, Toast.LENGTH_SHORT).show();
                                novehicleadded.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        customProgressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request hides the list and shows the no-connection dialog. The
                    // empty-state view's visibility is left unchanged here.
                    recyclerView.setVisibility(View.GONE);
                    Dialogs.showNoConnectionDialog(MemberRequestApproval.this);
                    customProgressDialog.dismiss();
                }
            });
            requestQueue.add(customVolleyPostRequest);


        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.dismiss();
        }
    }

    /**
     * Has the single View parameter Android requires for a layout click handler, and opens the
     * profile screen.
     */
    public void openProfile(View view) {
        startActivity(new Intent(MemberRequestApproval.this, ProfileScreen.class));
    }
}
