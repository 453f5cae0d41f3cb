/*
 * Shows the society's member list in a RecyclerView and keeps a copy of the server reply in shared
 * preferences. On start it fills the list from that saved reply when one exists, and otherwise
 * from a live POST made by getResidentList. In both cases it also calls getResidentListforsaved,
 * whose fresh full list only overwrites the saved copy for the next start. Pull-to-refresh, the
 * search button and the clear button each empty memberList and call getResidentList again with
 * start "0". The currently_loading, pendingRequest and pendingDialog fields let a newer live
 * request cancel an older one, so only the latest reply fills the shared list.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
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
import in.shopview.smartsavana.adapters.MemberListForEMAdapter;
import in.shopview.smartsavana.models.MemberListModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * memberList is the single list the adapter renders, so every loader appends to it and calls
 * notifyDataSetChanged after each add.
 */
public class MemberListForEM extends BaseActivity {

    private RecyclerView recyclerView;
    private List<MemberListModel> memberList;
    private MemberListForEMAdapter mAdapter;
    /**
     * All of these are read from shared preferences in onCreate. Of them, only societyid,
     * resident_tower and customer_id go into request bodies, and resident_tower can be re-read
     * inside getResidentList.
     */
    private String societyName, societyid, resident_tower, residentId, addressid, fulladdress, location_group_id, location_group_id_name, customer_id;
    private TextView titileview, nomemberf;
    private Button buttonsearch, buttonsearchclear;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatAutoCompleteTextView searchtextautocomp;
    /**
     * getResidentList sets this to "yes" when it finds the tower still equal to "SelectTower", and
     * to "no" otherwise.
     */
    private String proff = "";
    /**
     * Set when a live list request is queued and cleared by its response or error handler; while
     * set, a further getResidentList call cancels the pending request before sending its own.
     */
    private boolean currently_loading = false;
    /**
     * Holds the last queued live request and its dialog, so the next getResidentList call can
     * cancel and dismiss them.
     */
    private CustomVolleyPostRequest pendingRequest;
    private CustomProgressDialog pendingDialog;
    /**
     * Raw JSON text of the last full-list reply, stored under "memberlistem" by
     * getResidentListforsaved. onCreate uses whether it is empty to choose between the saved copy
     * and a live load.
     */
    private String savedresponse;
    private ProgressBar progressBar;
    /**
     * Never reassigned in this class, so every request that passes limitset sends "" as its limit.
     */
    String limitset = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list_for_e_m);
        enableProfileIcon();

        memberList = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        buttonsearch = findViewById(R.id.buttonsearch);
        buttonsearchclear = findViewById(R.id.buttonsearchclear);
        titileview = findViewById(R.id.titleView);
        swipeRefreshLayout = findViewById(R.id.swiptorefreshlayout);
        nomemberf = findViewById(R.id.nomemberf);
        searchtextautocomp = findViewById(R.id.searchmemberAuto);
        progressBar = findViewById(R.id.progressBar);

        Intent intent = getIntent();
        titileview.setText(intent.getStringExtra("title"));



        // The adapter is built on this same memberList instance, so clearing or adding to
        // memberList and then notifying is how the screen updates. Assigning a new list object to
        // the field would leave the adapter showing the old one.
        mAdapter = new MemberListForEMAdapter(getApplicationContext(), memberList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // These are read before any loader runs because getResidentList and
        // getResidentListforsaved put societyid, resident_tower and customer_id into the request
        // body.
        fulladdress = GlobalMethods.getFromSharedPreferences(this, "full_address");
        addressid = GlobalMethods.getFromSharedPreferences(this, "address_id");
        societyName = GlobalMethods.getFromSharedPreferences(this, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        resident_tower = GlobalMethods.getFromSharedPreferences(this, "resident_tower");
        savedresponse=GlobalMethods.getFromSharedPreferences(this,"memberlistem");
        customer_id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty search box reloads the whole list. Otherwise the current text is sent
                // as the search key, so a refresh keeps the active search.
                if (searchtextautocomp.getText().toString().isEmpty()) {
                    memberList.clear();
                    mAdapter.notifyDataSetChanged();
                    getResidentList("0", "", limitset);
                    // The spinner is hidden at once. The progress bar and dialog shown by
                    // getResidentList report progress instead.
                    swipeRefreshLayout.setRefreshing(false);
                    // Pull-to-refresh stays disabled until the request gets a reply or fails.
                    swipeRefreshLayout.setEnabled(false);
                } else {

                    memberList.clear();
                    mAdapter.notifyDataSetChanged();
                    getResidentList("0", searchtextautocomp.getText().toString(), limitset);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);


                }
            }
        });

        buttonsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes "" directly as the limit, not limitset; both are "" here, so the request
                // body is the same.
                memberList.clear();
                mAdapter.notifyDataSetChanged();
                getResidentList("0", searchtextautocomp.getText().toString(),"");
            }
        });
        buttonsearchclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Clear search
                memberList.clear();
                mAdapter.notifyDataSetChanged();
                // The request is built with a literal "" key, so clearing the box after the call
                // does not change what is sent.
                getResidentList("0", "",limitset);
                searchtextautocomp.setText("");
            }
        });

        // An empty saved reply, as on a first run, leads to a live load. Otherwise the list is
        // drawn from the saved JSON without waiting on the network.
        if (savedresponse.equalsIgnoreCase("")){
            getResidentList("0","",limitset);
        }else {
            getResidentListsaved("0","",limitset);
        }

      // Runs on every start, whichever branch ran above. Its reply only goes to preferences, so a
      // list drawn from the saved copy keeps showing the older data until the next launch.
      getResidentListforsaved();
    }

    /**
     * Parses savedresponse using the same data.success array shape and field mapping as the live
     * reply, with no dialog or pending-request state. If success is not an array, optJSONArray
     * returns null and length() throws a NullPointerException; the catch prints it and the list
     * stays as it was.
     */
    private void getResidentListsaved(String s, String o, String limitset) {
        try {
            JSONObject jsonObject = new JSONObject(savedresponse);
            String message = jsonObject.optJSONObject("data").optString("success");
            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("success");
            recyclerView.setVisibility(View.VISIBLE);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                MemberListModel membersListModel = new MemberListModel();
                membersListModel.setMembaerid(jsonObject1.optString("resident_id"));
                membersListModel.setName(jsonObject1.optString("resident_name"));
                membersListModel.setAddress(jsonObject1.optString("address"));
                membersListModel.setWork(jsonObject1.optString("profession"));
                membersListModel.setCovidstatus(jsonObject1.optString("covid_flag"));
                membersListModel.setMobile(jsonObject1.optString("reg_mobile"));
                membersListModel.setSocietyid(jsonObject1.optString("society_id"));
                membersListModel.setResidentid(jsonObject1.optString("resident_id"));
                membersListModel.setAddresid(jsonObject1.optString("address_id"));
                membersListModel.setAppstatus(jsonObject1.optString("app_install"));
                membersListModel.setCovidstatuscountstatus(jsonObject1.optString("covid_status"));
                membersListModel.setCovidstatuscount(jsonObject1.optString("covid_person"));
                membersListModel.setCustomerid(jsonObject1.optString("customer_id"));
                membersListModel.setProfile_image(jsonObject1.optString("profile_image"));
                membersListModel.setFamily_count(jsonObject1.optString("family_count"));
                membersListModel.setDeviceid(jsonObject1.optString("device_id"));
                membersListModel.setCalloption(jsonObject1.optString("mobile_display"));
                // Only the row whose resident_id matches the stored residentId, ignoring case,
                // gets the photo from the stored customer profile. Every other row gets an empty
                // photo.
                if (jsonObject1.optString("resident_id").equalsIgnoreCase(GlobalMethods.getFromSharedPreferences(this, "residentId"))) {
                    membersListModel.setPhoto(GlobalMethods.getCustomerField(this, User.PROFILE_IMAGE));
                } else {
                    membersListModel.setPhoto("");
                }


                // contains uses MemberListModel's equals, so a row equal to one already in the
                // list is skipped.
                if (!memberList.contains(membersListModel)) {
                    memberList.add(membersListModel);
                    mAdapter.notifyDataSetChanged();
                }

                // Pull-to-refresh is re-enabled only when at least one row is parsed. With zero
                // rows its state is left unchanged.
                swipeRefreshLayout.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * start is compared with "0" and also sent; searchkey is sent as searchKey and Limit as limit.
     * The method returns once the request is queued. The list is filled later in onResponse, which
     * Volley calls on the main thread.
     */
    private void getResidentList(String start, String searchkey, String Limit) {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        // The dialog and progress bar appear only for start "0". Every call in this class passes
        // "0", so each call shows both.
        if (start.equalsIgnoreCase("0")) {

            progressBar.setVisibility(View.VISIBLE);
            customProgressDialog.show();
        }
        // When the tower still holds "SelectTower", it is re-read from the same preference key
        // onCreate used before it goes into the body, which picks up any value saved since.
        if (resident_tower.equalsIgnoreCase("SelectTower")) {
            resident_tower = GlobalMethods.getFromSharedPreferences(MemberListForEM.this, "resident_tower");
            proff = "yes";
        } else {
            proff = "no";
        }


        // The action name sits at the top level and the query parameters are nested under
        // data_arr. getResidentListforsaved builds the same shape.
        JSONObject object = new JSONObject();
        JSONObject obejct2 = new JSONObject();
        try {
            object.put("mod", "RESIDENT_LIST");
            obejct2.put("customer_id", customer_id);
            obejct2.put("society_id", societyid);
            obejct2.put("profession", "");
            obejct2.put("display_all", "1");
            obejct2.put("searchKey", searchkey);
            obejct2.put("tower_name", resident_tower);
            obejct2.put("start", start);
            obejct2.put("limit", Limit);
            obejct2.put("sorting", "name");
            obejct2.put("ordering", "asc");

            object.put("data_arr", obejct2);
            // Each call builds its own RequestQueue, so a later call cancels the older request
            // through the request object it kept, not through a shared queue.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest customVolleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-member", object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // These three steps run before parsing, so even a reply that fails to parse
                    // clears the loading flag, hides the bar and re-enables refresh.
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setEnabled(true);
                    currently_loading = false;
                    try {
                        String message = response.optJSONObject("data").optString("success");
                        // When success is not an array, jsonArray is null and length() throws. The
                        // catch below then dismisses the dialog, and the empty-state view set
                        // after queueing stays visible.
                        JSONArray jsonArray = response.optJSONObject("data").optJSONArray("success");
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            MemberListModel membersListModel = new MemberListModel();
                            membersListModel.setMembaerid(jsonObject.optString("resident_id"));
                            membersListModel.setName(jsonObject.optString("resident_name"));
                            membersListModel.setAddress(jsonObject.optString("address"));
                            membersListModel.setWork(jsonObject.optString("profession"));
                            membersListModel.setMobile(jsonObject.optString("reg_mobile"));
                            membersListModel.setCovidstatuscountstatus(jsonObject.optString("covid_status"));
                            membersListModel.setSocietyid(jsonObject.optString("society_id"));
                            membersListModel.setResidentid(jsonObject.optString("resident_id"));
                            membersListModel.setAddresid(jsonObject.optString("address_id"));
                            membersListModel.setAppstatus(jsonObject.optString("app_install"));
                            membersListModel.setCovidstatuscount(jsonObject.optString("covid_person"));
                            membersListModel.setCustomerid(jsonObject.optString("customer_id"));
                            membersListModel.setProfile_image(jsonObject.optString("profile_image"));
                            membersListModel.setFamily_count(jsonObject.optString("family_count"));
                            membersListModel.setDeviceid(jsonObject.optString("device_id"));
                            membersListModel.setCovidstatus(jsonObject.optString("covid_flag"));
                            membersListModel.setCalloption(jsonObject.optString("mobile_display"));

                            if (jsonObject.optString("resident_id").equalsIgnoreCase(GlobalMethods.getFromSharedPreferences(MemberListForEM.this, "residentId"))) {
                                membersListModel.setPhoto(GlobalMethods.getCustomerField(MemberListForEM.this, User.PROFILE_IMAGE));
                            } else {
                                membersListModel.setPhoto("");
                            }


                            if ((!memberList.contains(membersListModel))) {
                                memberList.add(membersListModel);
                                mAdapter.notifyDataSetChanged();
                            }

                            // The list is never empty right after an add, so this check and the
                            // next two lines always end with the list shown. With zero rows the
                            // loop body does not run, the dialog is dismissed after the loop and
                            // the empty-state view is set only by the check after the request is
                            // queued.
                            if (memberList.size() < 1) {
                                recyclerView.setVisibility(View.GONE);
                                nomemberf.setVisibility(View.VISIBLE);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            nomemberf.setVisibility(View.GONE);
                            customProgressDialog.dismiss();

                            swipeRefreshLayout.setEnabled(true);
                        }
                        customProgressDialog.dismiss();


                    } catch (Exception e) {
                        e.printStackTrace();
                        customProgressDialog.dismiss();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the bar and dialog go away and refresh is
                    // re-enabled. The list is then hidden behind the empty-state view, whatever
                    // rows it holds.
                    progressBar.setVisibility(View.GONE);
                    error.printStackTrace();
                    customProgressDialog.dismiss();
                    swipeRefreshLayout.setEnabled(true);

                    currently_loading = false;
                    recyclerView.setVisibility(View.GONE);
                    nomemberf.setVisibility(View.VISIBLE);


                }
            });

            // When a request is already pending, it is cancelled and its dialog dismissed so this
            // call, which may carry a new search key, is the one whose reply fills the list.
            if (currently_loading && pendingRequest != null) {
                pendingRequest.cancel();
                pendingDialog.dismiss();
            }
            // Volley delivers neither callback for a cancelled request. So after a cancel,
            // currently_loading stays true until the new request's own handler clears it.
            requestQueue.add(customVolleyPostRequest);
            pendingRequest = customVolleyPostRequest;
            pendingDialog = customProgressDialog;
            currently_loading = true;

            // This runs right after queueing, before any reply. Callers clear memberList first, so
            // the empty-state view shows while waiting, and onResponse swaps it for the list once
            // a row arrives.
            if (memberList.size() < 1) {
                recyclerView.setVisibility(View.GONE);
                nomemberf.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If building the body fails, the request is never queued and currently_loading and
            // the pending fields keep their earlier values.
            customProgressDialog.dismiss();
        }
    }


    // Fetches the full member list and caches it for the next launch
    private void getResidentListforsaved() {
        // Sends the same body as an unfiltered getResidentList call with start "0". It has no
        // dialog and is not stored in pendingRequest, so no getResidentList call ever cancels it.
        JSONObject object = new JSONObject();
        JSONObject obejct2 = new JSONObject();
        try {
            object.put("mod", "RESIDENT_LIST");
            obejct2.put("customer_id", customer_id);
            obejct2.put("society_id", societyid);
            obejct2.put("profession", "");
            obejct2.put("display_all", "1");
            obejct2.put("searchKey", "");
            obejct2.put("tower_name", resident_tower);
            obejct2.put("start", "0");
            obejct2.put("limit", "");
            obejct2.put("sorting", "name");
            obejct2.put("ordering", "asc");

            object.put("data_arr", obejct2);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest customVolleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-member", object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Overwrites any earlier saved reply with this whole reply. The list in the
                    // current session is not redrawn from it; only onCreate reads it back.
                    GlobalMethods.saveValueInSharedPreferences(MemberListForEM.this,"memberlistem",response.toString() );
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the previously saved reply is left as it was.
                    error.printStackTrace();
                }
            });
            requestQueue.add(customVolleyPostRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the single View parameter Android requires for a click handler named in a layout. It
     * opens the profile screen on top of this one.
     */
    public void openProfile(View view) {
        startActivity(new Intent(MemberListForEM.this, ProfileScreen.class));
    }


}
