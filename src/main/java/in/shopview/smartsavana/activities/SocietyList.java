/*
 * Runs a membership request screen. The user picks a tower from a server-filled spinner, picks a
 * block when the tower is "palms", enters a flat number and chooses Owner or Tenant, and then
 * submits. onCreate wires the views and starts memberTowernameData, which appends fetched tower
 * names to the list behind the tower spinner. onMemberRequest reads the selections held in fields,
 * checks the form in a fixed order and posts a MEMBER_REQUEST body. When the server replies, both
 * the success and failure paths blank a set of stored preferences and the stored user record. On
 * success, dialogeBack opens SignUpScreen and finishes this activity when its OK button is
 * pressed.
 */
package in.shopview.smartsavana.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.SocietyListAdapter;
import in.shopview.smartsavana.models.SelectSocietyListDataModel;
import in.shopview.smartsavana.models.SocietyListDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocietyList extends BaseActivity {

    /**
     * Items of the tower spinner. Index 0 holds the "Select Tower" placeholder, and
     * memberTowernameData's response appends fetched names after it, skipping any name already
     * present.
     */
    private  List<String> sponnertowernamelist;
    private Spinner sponnertowername;
    /**
     * Adapter for the searchable tower picker, built over sponnertowernamelist so it shows that
     * same list object.
     */
    ArrayAdapter<String> dataAdaptersponnertowername;
    private RecyclerView societyRecyclerView;
    private SocietyListAdapter societyListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<SocietyListDataModel> societyListDataModels = new ArrayList<>();
    /**
     * Their checked-change listeners in onCreate keep requesttype and the visibility of
     * tenantowerlinear in step with the chosen member type.
     */
    RadioButton ownerradio,tenantradio;
    /**
     * Holds the owner name, mobile and email inputs. It is visible only while the tenant radio is
     * checked, because only the Tenant path in onMemberRequest requires those fields.
     */
    LinearLayout tenantowerlinear;
    /**
     * onMemberRequest reads the three owner inputs and flatnumber. flatnumber also receives the
     * error marks when validation fails.
     */
    TextInputEditText ownername,ownermobile,  owneremail,towername,flatnumber;
    /**
     * requesttype is set to "Owner" in onCreate and changed by the radio listeners, so it selects
     * which validation path onMemberRequest takes. customer_id is read once in onCreate and sent
     * unchanged in every request.
     */
    String requesttype = "",customer_id;
    /**
     * The flat value actually sent as flat_no. For the "palms" tower it is the block letter
     * followed by the typed flat, so block "C" and flat "101" give "C101". For any other tower it
     * is just the typed flat.
     */
    String flatnumm="";
    /**
     * searchable is the tower picker. searchableblock is the block picker, which is only shown
     * while "palms" is selected.
     */
    private SearchableSpinner searchable,searchableblock;
    /**
     * Text of the tower item last reported by the tower spinner's selection listener.
     * onMemberRequest compares it against the placeholder and against "palms".
     */
    private String sponnertowernamestring;
    private HashMap<String, String> sponnertowernamehashmap;
    /**
     * Adapter for the block picker, built over the fixed sponnertowernamelistblock.
     */
    ArrayAdapter<String> dataAdaptersponnertowernameblock;
    /**
     * Fixed block choices: the "Select Block" placeholder followed by the letters A to D. These
     * are not fetched from the server.
     */
    private List<String> sponnertowernamelistblock;
    /**
     * Text of the last selected block. onMemberRequest prefixes it to the flat number for "palms"
     * and rejects the placeholder value.
     */
    private String sponnertowernamestringblock;


    /**
     * Binds the form views, reads the stored customer id, fills both pickers and attaches their
     * listeners, then sets the default member type and the radio listeners. The network fetch for
     * tower names returns later, so the tower spinner starts with only the placeholder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_list);
        tenantowerlinear = findViewById(R.id.tenantowerlinear);
        ownername = findViewById(R.id.ownername);
        ownermobile = findViewById(R.id.ownermobile);
        owneremail = findViewById(R.id.owneremail);
        ownerradio = findViewById(R.id.ownerradio);
        tenantradio = findViewById(R.id.tenantradio);
        searchable = (SearchableSpinner) findViewById(R.id.searchable);
        searchableblock = (SearchableSpinner) findViewById(R.id.searchableblock);
        flatnumber = findViewById(R.id.flatnumber);

        // Read once here. Every request sent from this screen uses this value even if the stored
        // customer changes while the screen is open.
        customer_id=GlobalMethods.getCustomerField(SocietyList.this, User.CUSTOMER_ID);

        // The placeholder is added before the fetch starts. Because fetched names are appended, it
        // stays at index 0, where onMemberRequest's "Select Tower" check expects it.
        sponnertowernamelist = new ArrayList<String>();
        sponnertowernamelist.add("Select Tower");
        memberTowernameData();
        // The adapter is given the same list that the fetch callback appends to, rather than a
        // copy of it.
        dataAdaptersponnertowername= new ArrayAdapter<String>(SocietyList.this, android.R.layout.simple_spinner_item, sponnertowernamelist);
        // Dropdown rows use the app's spinneritem layout, while the closed spinner uses the
        // platform's simple item layout.
        dataAdaptersponnertowername.setDropDownViewResource(R.layout.spinneritem);
        searchable.setAdapter(dataAdaptersponnertowername);
        searchable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The child at index 0 is the view showing the current selection. Recoloring it
                // makes the chosen tower appear in the primary color.
                TextView selectedText = (TextView) adapterView.getChildAt(0);

                selectedText.setTextColor(getResources().getColor(R.color.colorPrimary));

                String spontowername = adapterView.getSelectedItem().toString();
                // Stored in a field so that onMemberRequest, which runs later on a separate click,
                // can branch on the chosen tower.
                sponnertowernamestring = adapterView.getSelectedItem().toString();

                // the "palms" tower is split into blocks, so only then the block picker is shown
                if(sponnertowernamestring.toLowerCase().equalsIgnoreCase("palms")){
                    searchableblock.setVisibility(View.VISIBLE);
                }else {
                    // Hiding the picker leaves sponnertowernamestringblock unchanged. That is
                    // harmless, because the block value is only read while the tower is "palms".
                    searchableblock.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Index 0 is the placeholder that onMemberRequest rejects with "Select block" when the
        // tower is "palms".
        sponnertowernamelistblock = new ArrayList<String>();
        sponnertowernamelistblock.add("Select Block");
        sponnertowernamelistblock.add("A");
        sponnertowernamelistblock.add("B");
        sponnertowernamelistblock.add("C");
        sponnertowernamelistblock.add("D");
        // Sends another tower-list request. The contains check in the response callback keeps a
        // name from being added to the tower list twice.
        memberTowernameData();

        dataAdaptersponnertowernameblock= new ArrayAdapter<String>(SocietyList.this, android.R.layout.simple_spinner_item, sponnertowernamelistblock);
        dataAdaptersponnertowernameblock.setDropDownViewResource(R.layout.spinneritem);
        searchableblock.setAdapter(dataAdaptersponnertowernameblock);
        searchableblock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // As with the tower picker, recolors the view that shows the selected block.
                TextView selectedText = (TextView) adapterView.getChildAt(0);

                selectedText.setTextColor(getResources().getColor(R.color.colorPrimary));

                // Kept for onMemberRequest, which both validates this value and uses it as the
                // prefix of flat_no.
                sponnertowernamestringblock = adapterView.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Default member type, so a request can be submitted without touching either radio button.
        requesttype ="Owner";
        // Acts only when the tenant radio becomes checked. Switching back to Owner is done by
        // ownerradio's listener when that button is checked.
        tenantradio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    requesttype="Tenant";
                    // Shows the owner name, mobile and email fields that the Tenant path of
                    // onMemberRequest requires.
                    tenantowerlinear.setVisibility(View.VISIBLE);
                }
            }
        });

        ownerradio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // Hides the owner detail fields again. Their contents are still read and sent
                    // by onMemberRequest.
                    tenantowerlinear.setVisibility(View.GONE);
                    requesttype="Owner";
                }

            }
        });
    }

    /**
     * Posts a SOCIETY_TOWER request while a progress dialog is shown, and dismisses the dialog on
     * either a response or an error. On status "200" it appends each string from data.success that
     * the tower list does not already contain. A missing data object or success array throws
     * inside the callback, and the catch there prints it and leaves the list unchanged.
     */
    private void memberTowernameData(){
        if(GlobalMethods.getFromSharedPreferences(SocietyList.this,"tagname")!="#673ab7"){
            final CustomProgressDialog progressDialog = new CustomProgressDialog(SocietyList.this);
            progressDialog.show();
            try {
                // The body has the shape {"mod":"SOCIETY_TOWER","data_arr":{"society_id":"1"}},
                // and the same fixed society id is used by the member request.
                JSONObject request = new JSONObject();
                JSONObject data = new JSONObject();
                request.put("mod","SOCIETY_TOWER");
                data.put("society_id","1");
                request.put("data_arr", data);
                // A new Volley queue is created for each call, so each of the two calls from
                // onCreate runs on its own queue.
                RequestQueue queue = Volley.newRequestQueue(SocietyList.this);
                CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society-app.example/sapi/v3/master-list", request,  new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before the status is checked, so the dialog closes whatever
                        // the server answered.
                        progressDialog.dismiss();
                        try {
                            // optString turns a numeric status into text as well, so either 200 or
                            // "200" passes this comparison.
                            if(response.optString("status").equalsIgnoreCase("200")) {
                                JSONObject jsonObjectSuccess = response.optJSONObject("data");

                                // Example: if the list is ["Select Tower"] and success is
                                // ["Palms","Oak","Palms"], the list becomes ["Select
                                // Tower","Palms","Oak"]. The contains check is case-sensitive, so
                                // "palms" and "Palms" would both be kept.
                                JSONArray jsonArray = jsonObjectSuccess.optJSONArray("success");
                                for(int i=0;i<jsonArray.length();i++){
                                    if (!sponnertowernamelist.contains(jsonArray.getString(i))){
                                        sponnertowernamelist.add(jsonArray.getString(i));
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Reached when data or success is absent or an element is not a
                            // string. Names appended before the failure stay in the list.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only the dialog is closed. The tower list
                        // keeps just the placeholder plus anything an earlier request added.
                        progressDialog.dismiss();
                    }
                });
                // Adding the request to the queue starts it. The listeners above run when it
                // completes.
                queue.add(postRequest);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Has the View-argument signature of a click handler. It first builds flatnumm from the chosen
     * tower and block, then validates the form in this order: tower, flat present, flat
     * alphanumeric, member type, then for Tenant the name and mobile, and for "palms" the block.
     * It then sends one of four near-identical MEMBER_REQUEST posts. Each post's reply blanks the
     * same stored session values, and a success also opens dialogeBack. A validation failure shows
     * an alert and returns without sending anything.
     */
    public void onMemberRequest(View view) {
        String spontowername = sponnertowernamestring;
        // flatnumm is built before any validation. With the block still on its placeholder it
        // would read "Select Block101", but for "palms" the block check below stops the request
        // before flatnumm is sent.
        if(sponnertowernamestring.toLowerCase().equalsIgnoreCase("palms")){
            flatnumm=sponnertowernamestringblock+flatnumber.getText().toString();
        }else {
            flatnumm=flatnumber.getText().toString();
        }
        String owneremail1 = owneremail.getText().toString();
        String ownername1 = ownername.getText().toString();
        String ownermobile1 = ownermobile.getText().toString();
        Log.e("TAG", "onMemberRequest: "+spontowername+" "+sponnertowernamestring+" "+flatnumm+" " +"^[a-zA-Z0-9]*$");

        // Checked first. When it matches the placeholder, no other field is validated.
        if (spontowername.equalsIgnoreCase("Select Tower")) {
            Dialogs.showAlert(SocietyList.this,"Enter Tower");
        } else if (flatnumber.getText().toString().isEmpty()) {
            Dialogs.showAlert(SocietyList.this, "Enter Flat");
            flatnumber.setFocusable(true);
            flatnumber.setError("enter");

        } else if (!flatnumber.getText().toString().matches("^[a-zA-Z0-9]*$")) {
            Dialogs.showAlert(SocietyList.this, "Enter Flat Alphanumric");
            flatnumber.setFocusable(true);
            flatnumber.setError("enter");

        } else if (requesttype.equalsIgnoreCase("")) {
            Dialogs.showAlert(SocietyList.this, "Select Member Type");

        } else if (requesttype.equalsIgnoreCase("Tenant")) {
            if (ownername1.isEmpty()) {
                Dialogs.showAlert(SocietyList.this, "Enter Name");
                ownername.setFocusable(true);
                ownername.setError("enter");

            } else if (ownermobile1.isEmpty()) {
                Dialogs.showAlert(SocietyList.this, "Enter Mobile No.");
                ownermobile.setFocusable(true);
                ownermobile.setError("enter");

            } else if (ownermobile1.length() < 10) {
                Dialogs.showAlert(SocietyList.this, "Enter 10 digit Mobile No.");
                ownermobile.setFocusable(true);
                ownermobile.setError("enter");
            }else if(this.sponnertowernamestring.toLowerCase().equalsIgnoreCase("palms")){
                if(sponnertowernamestringblock.toLowerCase().equalsIgnoreCase("Select Block")){
                    Dialogs.showAlert(SocietyList.this, "Select block");
                }else {
                    SelectSocietyListDataModel selectSocietyListDataModel = new SelectSocietyListDataModel();
                    String societyID = selectSocietyListDataModel.getId();
                    String societyName = selectSocietyListDataModel.getName();

                    // Builds {"mod":"MEMBER_REQUEST","data_arr":{...}} with the customer id, the
                    // fixed society id "1", flat_no, tower_name, resident_type and the three owner
                    // fields.
                    JSONObject request = new JSONObject();
                    JSONObject data = new JSONObject();
                    try {
                        final CustomProgressDialog progressDialog = new CustomProgressDialog(SocietyList.this);
                        progressDialog.show();
                        request.put("mod", "MEMBER_REQUEST");
                        data.put("customer_id", customer_id);

                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(societyID);

                        data.put("society_id", "1");
                        // flat_no already carries the block prefix for "palms", for example
                        // "B204". tower_name below carries only the tower name.
                        data.put("flat_no", flatnumm);
                        data.put("tower_name", spontowername);
                        data.put("resident_type", requesttype);
                        data.put("owner_name", ownername1);
                        data.put("owner_mobile", ownermobile1);
                        data.put("owner_email", owneremail1);

                        request.put("data_arr", data);
                        Log.e("TAG", "onMemberRequest: " + request);

                        RequestQueue queue = Volley.newRequestQueue(SocietyList.this);
                        // Posted on a fresh queue. The progress dialog stays up until one of the
                        // two listeners dismisses it.
                        CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society-app.example/sapi/v3/society-member", request, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("TAG", "onMemberRequest: " + response);
                                try {
                                    progressDialog.dismiss();
                                    // On success, shows the approval note. Its OK button leads to
                                    // SignUpScreen and closes this activity.
                                    if (response.optString("status").equalsIgnoreCase("200")) {
                                        dialogeBack("NOTE: We will contact Your Tower EM for the Approval in next 24 hrs. Will Notify once will get the Approval. ");

                                        // Stores a user record whose only field is an empty
                                        // CUSTOMER_ID, and blanks the role, society and
                                        // menu-option preferences. Screens that later read these
                                        // values see empty strings until they are set again.
                                        JSONObject clearedUser = new JSONObject();
                                        try {


                                            clearedUser.put(User.CUSTOMER_ID, "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "societyid", "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "admin_user_id", "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "family_id", "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_id", "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_type", "");
                                            GlobalMethods.setCustomerField(SocietyList.this, "profile_image", "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"ASOoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"GateInoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"gateouttoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myadminnoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mycampussoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myflatoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mytoweroption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"Parkingoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"guard_aso_flag","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"resident_tower","");
                                            GlobalMethods.setCustomerField(SocietyList.this, User.PROFILE_IMAGE, "");

                                            // The stored user record is overwritten last, after
                                            // all the separate preference keys have been blanked.
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, User.class.getSimpleName(), clearedUser.toString());

                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // On a failure status, the server's status_message is
                                        // shown. The same clearing follows, so a rejected request
                                        // also leaves these stored values blank.
                                        String statusMessage = response.optString("status_message");
                                        Dialogs.showAlert(SocietyList.this, statusMessage);

                                        JSONObject clearedUser = new JSONObject();
                                        try {
                                            clearedUser.put(User.CUSTOMER_ID, "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "societyid", "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "admin_user_id", "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "family_id", "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_id", "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_type", "");
                                            GlobalMethods.setCustomerField(SocietyList.this, "profile_image", "");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"ASOoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"GateInoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"gateouttoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myadminnoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mycampussoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myflatoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mytoweroption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"Parkingoption","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"guard_aso_flag","");
                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"resident_tower","");
                                            GlobalMethods.setCustomerField(SocietyList.this, User.PROFILE_IMAGE, "");

                                            GlobalMethods.saveValueInSharedPreferences(SocietyList.this, User.class.getSimpleName(), clearedUser.toString());

                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A transport or server error only closes the dialog. No message
                                // is shown and no stored values are cleared.
                                progressDialog.dismiss();
                            }
                        });
                        queue.add(postRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }else {
                // The Tenant path for towers other than "palms". No block is involved and the same
                // body and reply handling are used.
                SelectSocietyListDataModel selectSocietyListDataModel = new SelectSocietyListDataModel();
                String societyID = selectSocietyListDataModel.getId();
                String societyName = selectSocietyListDataModel.getName();

                JSONObject request = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    final CustomProgressDialog progressDialog = new CustomProgressDialog(SocietyList.this);
                    progressDialog.show();
                    request.put("mod", "MEMBER_REQUEST");
                    data.put("customer_id", customer_id);

                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(societyID);

                    data.put("society_id", "1");
                    data.put("flat_no", flatnumm);
                    data.put("tower_name", spontowername);
                    data.put("resident_type", requesttype);
                    data.put("owner_name", ownername1);
                    data.put("owner_mobile", ownermobile1);
                    data.put("owner_email", owneremail1);

                    request.put("data_arr", data);
                    Log.e("TAG", "onMemberRequest: " + request);

                    RequestQueue queue = Volley.newRequestQueue(SocietyList.this);
                    CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society-app.example/sapi/v3/society-member", request, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("TAG", "onMemberRequest: " + response);
                            try {
                                progressDialog.dismiss();
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    // Same success handling as the "palms" Tenant path: the
                                    // approval note followed by the clearing below.
                                    dialogeBack("NOTE: We will contact Your Tower EM for the Approval in next 24 hrs. Will Notify once will get the Approval. ");

                                    JSONObject clearedUser = new JSONObject();
                                    try {


                                        clearedUser.put(User.CUSTOMER_ID, "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "societyid", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "admin_user_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "family_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_type", "");
                                        GlobalMethods.setCustomerField(SocietyList.this, "profile_image", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"ASOoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"GateInoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"gateouttoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myadminnoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mycampussoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myflatoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mytoweroption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"Parkingoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"guard_aso_flag","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"resident_tower","");
                                        GlobalMethods.setCustomerField(SocietyList.this, User.PROFILE_IMAGE, "");

                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, User.class.getSimpleName(), clearedUser.toString());

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }


                                } else {
                                    // Failure path: shows the server's message, then clears the
                                    // same stored values.
                                    String statusMessage = response.optString("status_message");
                                    Dialogs.showAlert(SocietyList.this, statusMessage);

                                    JSONObject clearedUser = new JSONObject();
                                    try {
                                        clearedUser.put(User.CUSTOMER_ID, "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "societyid", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "admin_user_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "family_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_type", "");
                                        GlobalMethods.setCustomerField(SocietyList.this, "profile_image", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"ASOoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"GateInoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"gateouttoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myadminnoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mycampussoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myflatoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mytoweroption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"Parkingoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"guard_aso_flag","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"resident_tower","");
                                        GlobalMethods.setCustomerField(SocietyList.this, User.PROFILE_IMAGE, "");

                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, User.class.getSimpleName(), clearedUser.toString());

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An error leaves the stored session values untouched and only closes
                            // the progress dialog.
                            progressDialog.dismiss();
                        }
                    });
                    queue.add(postRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(this.sponnertowernamestring.toLowerCase().equalsIgnoreCase("palms")){
            // The block placeholder blocks the request just as it does on the Tenant path.
            if(sponnertowernamestringblock.toLowerCase().equalsIgnoreCase("Select Block")){
                Dialogs.showAlert(SocietyList.this, "Select block");
            }else {
                SelectSocietyListDataModel selectSocietyListDataModel = new SelectSocietyListDataModel();
                String societyID = selectSocietyListDataModel.getId();
                String societyName = selectSocietyListDataModel.getName();

                JSONObject request = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    final CustomProgressDialog progressDialog = new CustomProgressDialog(SocietyList.this);
                    progressDialog.show();
                    request.put("mod", "MEMBER_REQUEST");
                    data.put("customer_id", customer_id);

                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(societyID);

                    data.put("society_id", "1");
                    data.put("flat_no", flatnumm);
                    data.put("tower_name", spontowername);
                    data.put("resident_type", requesttype);
                    data.put("owner_name", ownername1);
                    data.put("owner_mobile", ownermobile1);
                    data.put("owner_email", owneremail1);

                    // Unlike the Tenant branches, this branch and the last one do not log the
                    // request or the response.
                    request.put("data_arr", data);

                    RequestQueue queue = Volley.newRequestQueue(SocietyList.this);
                    CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society-app.example/sapi/v3/society-member", request, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is dismissed before the try block, so it closes even if
                            // handling the reply throws.
                            progressDialog.dismiss();
                            try {
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    // On success, shows the approval dialog, then blanks the same
                                    // stored session values as the Tenant paths.
                                    dialogeBack("NOTE: We will contact Your Tower EM for the Approval in next 24 hrs. Will Notify once will get the Approval. ");

                                    JSONObject clearedUser = new JSONObject();
                                    try {


                                        clearedUser.put(User.CUSTOMER_ID, "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "societyid", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "admin_user_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "family_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_type", "");
                                        GlobalMethods.setCustomerField(SocietyList.this, "profile_image", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"ASOoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"GateInoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"gateouttoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myadminnoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mycampussoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myflatoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mytoweroption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"Parkingoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"guard_aso_flag","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"resident_tower","");
                                        GlobalMethods.setCustomerField(SocietyList.this, User.PROFILE_IMAGE, "");

                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, User.class.getSimpleName(), clearedUser.toString());

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }

                                } else {
                                    // The failure message comes from status_message. optString
                                    // returns "" when that key is absent, and "" is then shown.
                                    String statusMessage = response.optString("status_message");
                                    Dialogs.showAlert(SocietyList.this, statusMessage);

                                    JSONObject clearedUser = new JSONObject();
                                    try {
                                        clearedUser.put(User.CUSTOMER_ID, "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "societyid", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "admin_user_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "family_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_id", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_type", "");
                                        GlobalMethods.setCustomerField(SocietyList.this, "profile_image", "");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"ASOoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"GateInoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"gateouttoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myadminnoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mycampussoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myflatoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mytoweroption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"Parkingoption","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"guard_aso_flag","");
                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"resident_tower","");
                                        GlobalMethods.setCustomerField(SocietyList.this, User.PROFILE_IMAGE, "");

                                        GlobalMethods.saveValueInSharedPreferences(SocietyList.this, User.class.getSimpleName(), clearedUser.toString());

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error only the dialog is closed.
                            progressDialog.dismiss();
                        }
                    });
                    queue.add(postRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }else {
            // The Owner path for any tower other than "palms", reached once every earlier check
            // has passed. flatnumm here is just the typed flat number.
            SelectSocietyListDataModel selectSocietyListDataModel = new SelectSocietyListDataModel();
            String societyID = selectSocietyListDataModel.getId();
            String societyName = selectSocietyListDataModel.getName();

            JSONObject request = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                final CustomProgressDialog progressDialog = new CustomProgressDialog(SocietyList.this);
                progressDialog.show();
                request.put("mod", "MEMBER_REQUEST");
                data.put("customer_id", customer_id);

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(societyID);

                data.put("society_id", "1");
                data.put("flat_no", flatnumm);
                data.put("tower_name", spontowername);
                data.put("resident_type", requesttype);
                data.put("owner_name", ownername1);
                data.put("owner_mobile", ownermobile1);
                data.put("owner_email", owneremail1);

                request.put("data_arr", data);

                RequestQueue queue = Volley.newRequestQueue(SocietyList.this);
                // Same endpoint and body shape as the other three branches. Only the surrounding
                // validation differs.
                CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society-app.example/sapi/v3/society-member", request, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            if (response.optString("status").equalsIgnoreCase("200")) {
                                // The success handling matches the other three branches.
                                dialogeBack("NOTE: We will contact Your Tower EM for the Approval in next 24 hrs. Will Notify once will get the Approval. ");

                                JSONObject clearedUser = new JSONObject();
                                try {


                                    clearedUser.put(User.CUSTOMER_ID, "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "societyid", "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "admin_user_id", "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "family_id", "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_id", "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_type", "");
                                    GlobalMethods.setCustomerField(SocietyList.this, "profile_image", "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"ASOoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"GateInoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"gateouttoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myadminnoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mycampussoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myflatoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mytoweroption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"Parkingoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"guard_aso_flag","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"resident_tower","");
                                    GlobalMethods.setCustomerField(SocietyList.this, User.PROFILE_IMAGE, "");

                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, User.class.getSimpleName(), clearedUser.toString());

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }

                            } else {
                                // The failure handling also matches: the server message is shown,
                                // then the clearing below runs.
                                String statusMessage = response.optString("status_message");
                                Dialogs.showAlert(SocietyList.this, statusMessage);

                                JSONObject clearedUser = new JSONObject();
                                try {
                                    clearedUser.put(User.CUSTOMER_ID, "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "societyid", "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "admin_user_id", "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "family_id", "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_id", "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, "staff_type", "");
                                    GlobalMethods.setCustomerField(SocietyList.this, "profile_image", "");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"ASOoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"GateInoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"gateouttoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myadminnoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mycampussoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"myflatoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"mytoweroption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"Parkingoption","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"guard_aso_flag","");
                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this,"resident_tower","");
                                    GlobalMethods.setCustomerField(SocietyList.this, User.PROFILE_IMAGE, "");

                                    GlobalMethods.saveValueInSharedPreferences(SocietyList.this, User.class.getSimpleName(), clearedUser.toString());

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error handling here is the same: only the dialog is closed.
                        progressDialog.dismiss();
                    }
                });
                queue.add(postRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows msg in a custom dialog laid out by dialog_alert_info. Its OK button is the only path
     * in this file that leaves the screen after a successful request: it opens SignUpScreen,
     * closes the dialog and finishes this activity.
     */
    public void dialogeBack(String msg){
        View dialogView = View.inflate(SocietyList.this, R.layout.dialog_alert_info, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(SocietyList.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // The window background is made transparent so the inflated layout provides the dialog's
        // visible shape. The window is taken from the created dialog before show is called.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The message is set after show. This works because dialogView is the same view object the
        // dialog displays.
        TextView textView = dialogView.findViewById(R.id.message);
        textView.setText(msg);
        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SignUpScreen is started before this activity finishes, so the user lands on it.
                // finish then removes this screen from the back stack.
                Intent intent = new Intent(SocietyList.this, SignUpScreen.class);
                startActivityForResult(intent, 125);
                alertDialog.dismiss();
                finish();
            }
        });
    }


}
