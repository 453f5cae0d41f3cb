/*
 * Shows a society's members in a RecyclerView, built from the rows of a RESIDENT_LIST POST
 * request, each row turned into a MemberListModel. The search buttons, role chips, swipe refresh
 * and the profession/tower filter dialog all clear memberList and call getResidentList from start
 * "0" with the current roletype, resident_tower and search text. At creation a cached response
 * under the "memberlist" preference is shown if present, and getResidentListforsaved fetches a
 * fresh unpaged list to replace that cache for the next launch. Filtering happens on the client
 * after each reply, through the shared fields filter_applied, proff, selectedProfession and
 * resident_tower. The dialog's profession and tower choices are loaded once at creation into
 * professionName and towerNumberList.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.firebase.firestore.FirebaseFirestore;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.MemberFilterAdapter;
import in.shopview.smartsavana.adapters.MemberListAdapter;
import in.shopview.smartsavana.models.MemberFilterModel;
import in.shopview.smartsavana.models.MemberListModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberListScreeen extends BaseActivity {

    // Recycler view
    private RecyclerView recyclerView;
    /**
     * Built over memberList; each path that changes memberList calls notifyDataSetChanged on it so
     * the RecyclerView redraws.
     */
    private MemberListAdapter mAdapter;
    /**
     * The one list the adapter renders. It is cleared before each fresh load from start "0", and
     * the response handlers append to it.
     */
    private List<MemberListModel> memberList;
    private ImageView filter;
    /**
     * Sent as the "limit" value of requests. Nothing in this class assigns it, so it stays empty
     * and every request carries an empty limit.
     */
    String limitset = "";
    /**
     * Rows for the filter dialog's grid. They are rebuilt from professionName each time the dialog
     * opens, and their selected flags are read back when Apply is pressed.
     */
    private ArrayList<MemberFilterModel> filters;
    private TextView titileview;
    /**
     * resident_tower is both the tower_name sent to the server and the tower used for client-side
     * matching. The value "SelectTower" is the spinner placeholder for no tower chosen, and
     * getResidentList swaps it for the saved "resident_tower" preference.
     */
    private String fulladdress, addressid, resident_tower, residentId,location_group_id_name,customer_id;
    private Button buttonsearch;
    private Button buttonsearchclear;
    private AppCompatAutoCompleteTextView searchtextautocomp;
    private ArrayAdapter<String> searchArrayAdapter;
    private ArrayList<String> searcharrylist;
    private FirebaseFirestore db;
    /**
     * Copied into each model as its chat count. No line here assigns it, so each model gets "0".
     */
    private int innnnn;
    private Chip allchip, emchip, cmchip, obchip;
    /**
     * Sent as resident_role. It is "" for allchip and obchip, "6" for emchip and "7" for cmchip.
     */
    private String roletype = "";
    private String societyName, societyid;
    private String towernumber;
    /**
     * Raw JSON of the last full list, read once at creation. An empty string means no cache, and
     * getResidentList is used instead.
     */
    private String savedresponse;
    private String location_group_id;
    private TextView nomemberf;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * When true, the response handlers keep only rows that match the profession or tower filter.
     * When false, they keep every row.
     */
    private boolean filter_applied = false;
    /**
     * Chooses the filter mode. "yes" matches on profession and "no" matches the address against
     * resident_tower. getResidentList sets it before each request; before the first call it is "",
     * which getResidentListsaved treats like "yes".
     */
    private String proff = "";
    private boolean is_loading = false;
    /**
     * currently_loading is true from queuing a getResidentList request until either of its
     * listeners runs. Together with pendingRequest it lets a newer call cancel an older one.
     */
    private boolean no_more_shown = false, currently_loading = false;
    /**
     * The most recent getResidentList request and its progress dialog, kept so that a newer call
     * can cancel the request and dismiss the dialog.
     */
    private CustomVolleyPostRequest pendingRequest;
    private CustomProgressDialog pendingDialog;
    private ProgressBar progressBar;
    /**
     * All profession choices from the SOCIETY_PROFESSION lookup, without duplicates.
     */
    private ArrayList<String> professionName;
    /**
     * Professions the user chose. They are restored at creation from the "appliedFilter"
     * preference and rebuilt from the dialog on Apply.
     */
    private ArrayList<String> selectedProfession;
    /**
     * Tower spinner entries. Index 0 is always the "SelectTower" placeholder, and tower names from
     * the SOCIETY_TOWER lookup follow it.
     */
    private List<String> towerNumberList;
    private ArrayAdapter<String> dataAdapterTower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the views, reads session values, starts the lookups, restores any saved filter,
        // and then shows either the cached list or a live one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list_screeen);

        enableProfileIcon();
        filters = new ArrayList<>();
        professionName = new ArrayList<>();


        towerNumberList = new ArrayList<>();
        // The placeholder goes first so the spinner starts on it. The Apply handler compares the
        // choice against "SelectTower" to tell whether a tower was picked.
        towerNumberList.add("SelectTower");
        selectedProfession = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        filter = findViewById(R.id.filterIcon);
        buttonsearch = findViewById(R.id.buttonsearch);
        buttonsearchclear = findViewById(R.id.buttonsearchclear);
        titileview = findViewById(R.id.titleView);
        nomemberf = findViewById(R.id.nomemberf);
        progressBar = findViewById(R.id.progressBar);
        allchip = findViewById(R.id.allchipp);
        emchip = findViewById(R.id.emchip);
        cmchip = findViewById(R.id.cmchip);
        obchip = findViewById(R.id.obchip);
        searchtextautocomp = findViewById(R.id.searchmemberAuto);
        Intent intent = getIntent();
        titileview.setText(intent.getStringExtra("title"));

        searcharrylist = new ArrayList<>();
        memberList = new ArrayList<>();

        // Session values stored in preferences. customer_id, societyid and resident_tower go into
        // request bodies, and residentId is compared per row to find the user's own entry.
        fulladdress = GlobalMethods.getFromSharedPreferences(MemberListScreeen.this, "full_address");
        addressid = GlobalMethods.getFromSharedPreferences(MemberListScreeen.this, "address_id");
        societyName = GlobalMethods.getFromSharedPreferences(MemberListScreeen.this, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(MemberListScreeen.this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(MemberListScreeen.this, "residentId");
        resident_tower = GlobalMethods.getFromSharedPreferences(MemberListScreeen.this, "resident_tower");
        savedresponse = GlobalMethods.getFromSharedPreferences(MemberListScreeen.this, "memberlist");
        customer_id = GlobalMethods.getCustomerField(MemberListScreeen.this, User.CUSTOMER_ID);

        // Both lookups are asynchronous and fill their lists when the replies arrive. A filter
        // dialog opened before then shows fewer choices.
        memberProfessionData();
        memberTowernameData();

        db = FirebaseFirestore.getInstance();


        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        // The adapter is given the memberList reference itself, so in-place clears and appends
        // show up after notifyDataSetChanged.
        mAdapter = new MemberListAdapter(getApplicationContext(), memberList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        swipeRefreshLayout = findViewById(R.id.swiptorefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // Refresh keeps the search box in effect: an empty box reloads the full list, and
                // otherwise the same search key is sent again.
                if (searchtextautocomp.getText().toString().isEmpty()) {

                    memberList.clear();
                    mAdapter.notifyDataSetChanged();

                    // Refresh always restarts from offset "0"; the swipe gesture is disabled until
                    // the response or error listener re-enables it, which blocks repeated pulls
                    // while a load is pending.
                    getResidentList("0", "", limitset);
                    swipeRefreshLayout.setRefreshing(false);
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
            public void onClick(View view) {

                // Setting filter_applied before the load makes the response handler run the
                // profession or tower match on the searched rows as well.
                filter_applied = true;


                memberList.clear();
                mAdapter.notifyDataSetChanged();
                // The limit is passed as a literal "", the same value limitset holds.
                getResidentList("0", searchtextautocomp.getText().toString(), "");


            }
        });
        buttonsearchclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                memberList.clear();
                mAdapter.notifyDataSetChanged();

                // The reload reads an empty search key before the box is cleared. The request is
                // already built with "", so the order does not change what is sent.
                getResidentList("0", "", limitset);
                searchtextautocomp.setText("");
            }
        });

        // Suggestions for the search box come from searcharrylist through this adapter.
        searchArrayAdapter = new ArrayAdapter<String>(MemberListScreeen.this, R.layout.spinneritem, searcharrylist);
        searchtextautocomp.setThreshold(0);
        searchtextautocomp.setAdapter(searchArrayAdapter);

        try {
            // The saved filter is a JSON array string of profession names. For example,
            // ["Doctor","Doctor"] restores one entry and sets filter_applied to true. An empty
            // stored value, which Clear filters writes, makes the JSONArray constructor throw; the
            // catch then leaves filter_applied false.
            JSONArray savedarray = new JSONArray(GlobalMethods.getFromSharedPreferences(this, "appliedFilter"));
            for (int i = 0; i < savedarray.length(); i++) {
                if (!selectedProfession.contains(savedarray.optString(i))) {
                    selectedProfession.add(savedarray.optString(i));
                }
            }


            if (selectedProfession.isEmpty()) {
                filter_applied = false;
            } else {
                filter_applied = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        location_group_id_name = GlobalMethods.getFromSharedPreferences(this, "location_group_id_name");
        location_group_id = GlobalMethods.getFromSharedPreferences(this, "location_group_id");

        // For location group "1" the tower is fixed to the group's name, so later tower matching
        // uses that name. For any other group, enableFilterView is called instead.
        if (location_group_id.equalsIgnoreCase("1")) {
            resident_tower = location_group_id_name;
            if (!searchtextautocomp.getText().toString().isEmpty()) {
                // A non-empty search box drops the tower so the search is not limited to it.
                resident_tower = "";
            }

        } else {
            enableFilterView();
        }


        // A cached response is shown at once without waiting for the network. In both cases
        // getResidentListforsaved then refreshes the cache for the next launch.
        if (savedresponse.equalsIgnoreCase("")) {
            getResidentList("0", "", limitset);
        } else {
            getResidentListsaved("0", "", limitset);
        }
        getResidentListforsaved();
        allchip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "All" clears the role and keeps the current search text. The other three chips
                // send an empty search key.
                roletype = "";
                memberList.clear();
                mAdapter.notifyDataSetChanged();
                getResidentList("0", searchtextautocomp.getText().toString(), limitset);

            }
        });
        emchip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role "6" is sent as resident_role. The list is cleared first so that only the
                // reply's rows appear.
                roletype = "6";
                memberList.clear();
                mAdapter.notifyDataSetChanged();
                getResidentList("0", "", limitset);

            }
        });
        cmchip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the chip above, with role "7".
                roletype = "7";
                memberList.clear();
                mAdapter.notifyDataSetChanged();
                getResidentList("0", "", limitset);
            }
        });
        obchip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty role and an empty search, the same body as a refresh with an
                // empty box.
                roletype = "";
                memberList.clear();
                mAdapter.notifyDataSetChanged();
                getResidentList("0", "", limitset);
            }
        });
    }


    /**
     * Rebuilds the list from the cached JSON in savedresponse rather than from the arguments. The
     * cache has the same data.success array shape as a live reply. If "data" or "success" is
     * missing, the opt calls return null and the resulting NullPointerException is caught below,
     * leaving the list unchanged.
     */
    private void getResidentListsaved(String start, String search, String limitset) {


        try {
            JSONObject object = new JSONObject(savedresponse);

            String data = object.optJSONObject("data").optString("success");

            JSONArray residentarray = object.optJSONObject("data").optJSONArray("success");

            recyclerView.setVisibility(View.VISIBLE);
            for (int i = 0; i < residentarray.length(); i++) {
                JSONObject individualObj = residentarray.optJSONObject(i);

                MemberListModel model = new MemberListModel();
                model.setMembaerid(individualObj.optString("resident_id"));
                model.setName(individualObj.optString("resident_name"));
                model.setAddress(individualObj.optString("address"));
                model.setWork(individualObj.optString("profession"));
                model.setCovidstatus(individualObj.optString("covid_flag"));
                model.setMobile(individualObj.optString("reg_mobile"));
                model.setSocietyid(individualObj.optString("society_id"));
                model.setResidentid(individualObj.optString("resident_id"));
                model.setAddresid(individualObj.optString("address_id"));
                model.setAppstatus(individualObj.optString("app_install"));
                model.setCustomerid(individualObj.optString("customer_id"));
                model.setProfile_image(individualObj.optString("profile_image"));
                model.setCovidvaccinestatus(individualObj.optString("first_vaccination"));
                model.setCovidvaccinestatussecond(individualObj.optString("second_vaccination"));
                model.setFamily_count(individualObj.optString("family_count"));
                model.setDeviceid(individualObj.optString("device_id"));
                model.setCalloption(individualObj.optString("mobile_display"));
                model.setChatcount(String.valueOf(innnnn));
                // Only the user's own row gets a photo, taken from the stored customer profile
                // image. Every other row gets "".
                if (individualObj.optString("resident_id").equalsIgnoreCase(GlobalMethods.getFromSharedPreferences(this, "residentId"))) {
                    model.setPhoto(GlobalMethods.getCustomerField(MemberListScreeen.this, User.PROFILE_IMAGE));
                } else {
                    model.setPhoto("");
                }
                // With a filter active, profession mode keeps rows whose profession exactly
                // matches a selected one, case-sensitively. Tower mode keeps rows whose address
                // contains resident_tower. The contains check on memberList skips models equal to
                // one already listed, as judged by MemberListModel.equals.
                if (filter_applied) {
                    if (proff.equalsIgnoreCase("yes") || proff.isEmpty()) {
                        if (selectedProfession.contains(individualObj.optString("profession"))) {
                            if (!memberList.contains(model)) {
                                memberList.add(model);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (individualObj.optString("address").contains(resident_tower)) {
                            if (!memberList.contains(model)) {
                                memberList.add(model);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    if (!memberList.contains(model)) {
                        memberList.add(model);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Swipe refresh is turned back on once any row has been processed, since this path
                // has no network listener to do it.
                swipeRefreshLayout.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog with a profession grid and a tower spinner. Cancel only closes it, Clear
     * filters drops every filter and reloads, and Apply stores the chosen professions and reloads.
     * Any error while building the dialog is caught and logged, and no dialog is shown.
     */
    private void showFilterDialog() {

        try {
            View relativeLayout = View.inflate(this, R.layout.memberfilter, null);

            final androidx.appcompat.app.AppCompatDialog alertDialog = new androidx.appcompat.app.AppCompatDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);


            alertDialog.setContentView(relativeLayout);
            alertDialog.setTitle("Profession");
            View view = relativeLayout.findViewById(R.id.cancel);
            View btnApply = relativeLayout.findViewById(R.id.apply);
            RecyclerView recyclerView = relativeLayout.findViewById(R.id.recyclerView);
            final Spinner spinnerTower = (Spinner) relativeLayout.findViewById(R.id.spineerSelectTower);
            boolean savedinstansce = recyclerView.isSaveEnabled();

            // The spinner's adapter is built over towerNumberList each time, so towers that
            // arrived after an earlier opening are included.
            dataAdapterTower = new ArrayAdapter<String>(MemberListScreeen.this, android.R.layout.simple_spinner_item, towerNumberList);
            dataAdapterTower.setDropDownViewResource(R.layout.spinneritem);
            spinnerTower.setAdapter(dataAdapterTower);
            spinnerTower.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    towernumber = (parent.getSelectedItem().toString());
                    resident_tower = (parent.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            alertDialog.show();
            // Rebuilds the grid rows on every opening and pre-checks each profession already in
            // selectedProfession.
            filters.clear();
            for (int i = 0; i < professionName.size(); i++) {
                MemberFilterModel model = new MemberFilterModel();
                if (selectedProfession.contains(professionName.get(i))) {
                    model.setSelected(true);
                } else {
                    model.setSelected(false);
                }
                model.setName(professionName.get(i));
                filters.add(model);
            }
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);

            recyclerView.setLayoutManager(layoutManager);

            MemberFilterAdapter filterAdapter = new MemberFilterAdapter(this, filters);
            // Posts a redraw of the grid 100 ms later through a Handler bound to the current
            // (main) thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    filterAdapter.notifyDataSetChanged();
                }
            }, 100);

            recyclerView.setAdapter(filterAdapter);

            MaterialButton clearFilters = (MaterialButton) relativeLayout.findViewById(R.id.clearFilters);
            clearFilters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resetting resident_tower to the placeholder makes getResidentList restore
                    // the saved tower and set proff to "yes". Because filter_applied is false,
                    // every returned row is kept.
                    filter_applied = false;
                    resident_tower = "SelectTower";
                    memberList.clear();
                    mAdapter.notifyDataSetChanged();

                    getResidentList("0", "", limitset);


                    alertDialog.dismiss();
                    // Writes an empty string, so the next launch's JSON parse fails and no saved
                    // filter is restored. selectedProfession is emptied only after the request is
                    // queued, but its reply runs later and sees the empty list.
                    GlobalMethods.saveValueInSharedPreferences(MemberListScreeen.this, "appliedFilter", "");
                    selectedProfession.clear();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });

            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the selection from the grid's flags, so professions unchecked in
                    // the dialog are dropped.
                    selectedProfession.clear();
                    for (int i = 0; i < filters.size(); i++) {
                        if (filters.get(i).isSelected()) {
                            selectedProfession.add(filters.get(i).getName());
                        }
                    }

                    // The filter is off only when no profession is checked and the spinner shows
                    // the placeholder. For example, tower "A" with no professions gives
                    // filter_applied true, and getResidentList then sets proff to "no", so
                    // addresses are matched against "A". If professions and a tower are both
                    // chosen, proff is also "no" and only the tower match decides.
                    if (selectedProfession.isEmpty() && towernumber.equalsIgnoreCase("SelectTower")) {
                        filter_applied = false;
                    } else {
                        filter_applied = true;
                    }


                    memberList.clear();
                    mAdapter.notifyDataSetChanged();
                    getResidentList("0", "", limitset);

                    alertDialog.dismiss();

                    // Persist the chosen professions for the next launch
                    try {
                        JSONArray appliedarray = new JSONArray();
                        for (int i = 0; i < selectedProfession.size(); i++) {
                            appliedarray.put(selectedProfession.get(i));
                        }
                        // Stored as a JSON array string under "appliedFilter", the format onCreate
                        // parses at the next launch.
                        GlobalMethods.saveValueInSharedPreferences(MemberListScreeen.this, "appliedFilter", appliedarray.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Caches the full member list response for the next launch
    private void getResidentListforsaved() {
        // The body has no resident_role, an empty search and an empty limit from start "0". A
        // successful reply is stored verbatim under "memberlist" and read as savedresponse at the
        // next creation. An error is only logged, so the previous cache stays in place.
        JSONObject object = new JSONObject();
        JSONObject data_arr = new JSONObject();
        try {
            object.put("mod", "RESIDENT_LIST");
            data_arr.put("customer_id", customer_id);
            data_arr.put("society_id", societyid);
            data_arr.put("profession", "");
            data_arr.put("searchKey", "");
            data_arr.put("tower_name", resident_tower);
            data_arr.put("start", "0");
            data_arr.put("limit", "");
            data_arr.put("sorting", "name");
            data_arr.put("ordering", "asc");
            object.put("data_arr", data_arr);
            // Volley.newRequestQueue builds and starts a new queue on each call.
            RequestQueue queue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest request = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society.example/sapi/v3/society-member", object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                        GlobalMethods.saveValueInSharedPreferences(MemberListScreeen.this, "memberlist", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });

            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and queues one RESIDENT_LIST request, which shows the rows matching the current role,
     * tower, search and client-side filter. Every caller clears memberList first, or calls at
     * creation while it is still empty, so the reply fills an empty list.
     */
    private void getResidentList(final String start, final String search, final String limitset) {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        // The progress bar and dialog appear only for a load from start "0". The dialog object is
        // created on every call so that the listeners can always dismiss it.
        if (start.equalsIgnoreCase("0")) {
            progressBar.setVisibility(View.VISIBLE);
            customProgressDialog.show();
        }
        // The placeholder is replaced by the saved tower and profession mode is chosen. The
        // replacement is written back to the field, so a later call with no new spinner choice
        // sees a real tower and sets proff to "no".
        if (resident_tower.equalsIgnoreCase("SelectTower")) {
            resident_tower = GlobalMethods.getFromSharedPreferences(this, "resident_tower");
            proff = "yes";
        } else {
            proff = "no";
        }

        JSONObject object = new JSONObject();
        JSONObject data_arr = new JSONObject();
        try {
        object.put("mod", "RESIDENT_LIST");
        data_arr.put("customer_id", customer_id);
        data_arr.put("society_id", societyid);
        // roletype is "" unless a role chip set it, and the request carries it as is.
        data_arr.put("resident_role", roletype);
        data_arr.put("profession", "");
        data_arr.put("searchKey", search);
        // The tower is sent to the server and also used for client-side matching when proff is
        // "no".
        data_arr.put("tower_name", resident_tower);
        data_arr.put("start", start);
        data_arr.put("limit", limitset);
        data_arr.put("sorting", "name");
        data_arr.put("ordering", "asc");
        object.put("data_arr", data_arr);
        RequestQueue queue = Volley.newRequestQueue(this);


        CustomVolleyPostRequest request = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society.example/sapi/v3/society-member", object, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                // Volley delivers this on the main thread, so the views can be updated directly.
                // Clearing currently_loading here means a later call will not cancel a request
                // that has already finished.
                progressBar.setVisibility(View.GONE);
                currently_loading = false;
                swipeRefreshLayout.setEnabled(true);
                try {

                    String data = response.optJSONObject("data").optString("success");
                    // A reply without data.success leaves residentarray null. The loop then
                    // throws, and the catch below dismisses the dialog.
                    JSONArray residentarray = response.optJSONObject("data").optJSONArray("success");
                    recyclerView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < residentarray.length(); i++) {
                        JSONObject individualObj = residentarray.optJSONObject(i);
                        MemberListModel model = new MemberListModel();
                        model.setMembaerid(individualObj.optString("resident_id"));
                        model.setName(individualObj.optString("resident_name"));
                        model.setAddress(individualObj.optString("address"));
                        model.setWork(individualObj.optString("profession"));
                        model.setMobile(individualObj.optString("reg_mobile"));
                        model.setSocietyid(individualObj.optString("society_id"));
                        model.setResidentid(individualObj.optString("resident_id"));
                        model.setAddresid(individualObj.optString("address_id"));
                        model.setAppstatus(individualObj.optString("app_install"));
                        model.setCustomerid(individualObj.optString("customer_id"));
                        model.setProfile_image(individualObj.optString("profile_image"));
                        model.setCovidvaccinestatussecond(individualObj.optString("second_vaccination"));
                        model.setFamily_count(individualObj.optString("family_count"));
                        model.setDeviceid(individualObj.optString("device_id"));
                        model.setCovidstatus(individualObj.optString("covid_flag"));
                        model.setCalloption(individualObj.optString("mobile_display"));
                        model.setChatcount(String.valueOf(innnnn));
                        model.setCovidvaccinestatus(individualObj.optString("first_vaccination"));
                        // As in the cached path, only the row whose resident_id equals the stored
                        // residentId gets the profile photo.
                        if (individualObj.optString("resident_id").equalsIgnoreCase(GlobalMethods.getFromSharedPreferences(MemberListScreeen.this, "residentId"))) {
                            model.setPhoto(GlobalMethods.getCustomerField(MemberListScreeen.this, User.PROFILE_IMAGE));
                        } else {
                            model.setPhoto("");
                        }
                        // In filter mode a row is added only if it matches. The no-member message
                        // shows when memberList is still empty after a matching row has been
                        // handled.
                        if (filter_applied) {
                            if (proff.equalsIgnoreCase("yes")) {
                                // Matches the row's profession against each selected profession,
                                // ignoring case.
                                if (containsProfession(individualObj.optString("profession"))) {
                                    if (!memberList.contains(model)) {
                                        memberList.add(model);
                                        mAdapter.notifyDataSetChanged();
                                        recyclerView.setVisibility(View.VISIBLE);
                                        nomemberf.setVisibility(View.GONE);
                                    }
                                    if (memberList.size() < 1) {
                                        recyclerView.setVisibility(View.GONE);
                                        nomemberf.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                // Tower matching ignores case and looks for a substring. For
                                // example, resident_tower "Tower A" matches the address "tower
                                // a-101".
                                if (individualObj.optString("address").toLowerCase().contains(resident_tower.toLowerCase())) {
                                    if (!memberList.contains(model)) {
                                        memberList.add(model);
                                        mAdapter.notifyDataSetChanged();
                                        recyclerView.setVisibility(View.VISIBLE);
                                        nomemberf.setVisibility(View.GONE);
                                    }
                                    if (memberList.size() < 1) {
                                        recyclerView.setVisibility(View.GONE);
                                        nomemberf.setVisibility(View.VISIBLE);

                                    }
                                }
                            }


                        } else {
                            // Without a filter, every row not already in memberList is added. The
                            // list is then shown and the no-member message hidden.
                            if (!memberList.contains(model)) {
                                memberList.add(model);
                                mAdapter.notifyDataSetChanged();
                            }

                            if (memberList.size() < 1) {
                                recyclerView.setVisibility(View.GONE);
                                nomemberf.setVisibility(View.VISIBLE);

                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            nomemberf.setVisibility(View.GONE);

                        }

                        customProgressDialog.dismiss();
                        swipeRefreshLayout.setEnabled(true);

                    }
                    // The dialog is also dismissed after the loop, which covers a reply with an
                    // empty array.
                    customProgressDialog.dismiss();


                } catch (Exception e) {
                    e.printStackTrace();
                    customProgressDialog.dismiss();


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list is hidden and the no-member message is
                // shown, whatever memberList still holds.
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
                customProgressDialog.dismiss();
                currently_loading = false;
                swipeRefreshLayout.setEnabled(true);
                recyclerView.setVisibility(View.GONE);
                nomemberf.setVisibility(View.VISIBLE);
            }
        });


        // currently_loading is cleared only in the response and error listeners. A chip tap or
        // refresh during a load cancels the request in flight and dismisses its dialog, so this
        // call's reply is the one that fills the cleared memberList.
        if (currently_loading && pendingRequest != null) {
            pendingRequest.cancel();
            pendingDialog.dismiss();
        }
        // The new request is recorded as pending only after any older one has been cancelled, so
        // the next call cancels this one.
        queue.add(request);
        pendingRequest = request;
        pendingDialog = customProgressDialog;
        currently_loading = true;
            // Right after queuing, memberList is empty, so the no-member message shows until the
            // reply adds rows.
            if (memberList.size() < 1) {
                recyclerView.setVisibility(View.GONE);
                nomemberf.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.dismiss();
        }
    }


    /**
     * Returns true when any selected profession equals the given one, ignoring case. For example,
     * the selection ["Doctor"] matches "doctor". An empty selection always returns false.
     */
    private boolean containsProfession(String profession) {
        for (String selected : selectedProfession) {
            if (selected.equalsIgnoreCase(profession)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a SOCIETY_TOWER lookup. On status "200" it appends each tower name not already present
     * to towerNumberList, after the placeholder. Errors are ignored and the spinner keeps only
     * what it has.
     */
    private void memberTowernameData() {
        // A stored tag name of "#673ab7" skips the request.
        if (!"#673ab7".equals(GlobalMethods.getFromSharedPreferences(this, "tagname"))) {
            try {
                JSONObject parm = new JSONObject();
                JSONObject data_arr = new JSONObject();
                parm.put("mod", "SOCIETY_TOWER");
                data_arr.put("society_id", societyid);
                parm.put("data_arr", data_arr);
                RequestQueue queue = Volley.newRequestQueue(this);

                CustomVolleyPostRequest request = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society.example/sapi/v3/master-list", parm,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.optString("status").equalsIgnoreCase("200")) {
                                        JSONArray data = response.optJSONObject("data").optJSONArray("success");
                                        for (int i = 0; i < data.length(); i++) {
                                            // The duplicate check lets towerNumberList keep one
                                            // entry per name even if the reply repeats one.
                                            if (!towerNumberList.contains(data.getString(i))) {
                                                towerNumberList.add(data.getString(i));
                                            }

                                        }


                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                queue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts a SOCIETY_PROFESSION lookup and fills professionName the same way, skipping names
     * already present. It uses the same tagname check as the tower lookup.
     */
    private void memberProfessionData() {
        if (!"#673ab7".equals(GlobalMethods.getFromSharedPreferences(this, "tagname"))) {
            try {
                JSONObject parm = new JSONObject();
                JSONObject data_arr = new JSONObject();
                parm.put("mod", "SOCIETY_PROFESSION");
                data_arr.put("society_id", societyid);
                parm.put("data_arr", data_arr);
                RequestQueue queue = Volley.newRequestQueue(this);

                CustomVolleyPostRequest request = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society.example/sapi/v3/master-list", parm,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.optString("status").equalsIgnoreCase("200")) {
                                        JSONArray data = response.optJSONObject("data").optJSONArray("success");
                                        for (int i = 0; i < data.length(); i++) {
                                            // Keeps professionName free of duplicates, so the
                                            // filter grid shows each profession once.
                                            if (!professionName.contains(data.getString(i))) {
                                                professionName.add(data.getString(i));
                                            }

                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                queue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses a response string into models that carry only name, address, profession and mobile,
     * and appends those not already listed. isLoadMore is not read, and any parse error is
     * swallowed without logging.
     */
    private void setMemberListSetData(boolean isLoadMore, String strResponse) {
        try {
            JSONObject response = new JSONObject(strResponse);

            JSONArray residentarray = response.optJSONObject("data").optJSONArray("success");
            recyclerView.setVisibility(View.VISIBLE);
            for (int i = 0; i < residentarray.length(); i++) {
                JSONObject individualObj = residentarray.optJSONObject(i);
                MemberListModel model = new MemberListModel();
                model.setName(individualObj.optString("resident_name"));
                model.setAddress(individualObj.optString("address"));
                model.setWork(individualObj.optString("profession"));
                model.setMobile(individualObj.optString("reg_mobile"));
                if (!memberList.contains(model)) {
                    memberList.add(model);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens ProfileScreen. The View argument is not read.
     */
    public void openProfile(View v) {
        Intent intent = new Intent(MemberListScreeen.this, ProfileScreen.class);
        startActivity(intent);
    }

    /**
     * This override and the lifecycle overrides below only call the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
}
