/*
 * Shows the signed-in resident's family members in a list and lets the user add new ones, talking
 * to one resident-family POST endpoint and caching its last good reply in shared preferences.
 * onCreate reads the society, address, resident and customer ids, binds the adapter to
 * fmemberlist, then either parses the cached JSON with familyListDatasaved or fetches with
 * familyListData. Both parsers expect the same reply shape: status "200" with a data.success array
 * of members, or data.success equal to "Record Not Found" when the family is empty. The add form
 * in addfamilymember hands validated input to submitMember, which on success clears the list and
 * fetches it again; swipe-to-refresh also refetches and stays disabled while a fetch is in flight.
 */
package in.shopview.smartsavana.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.FamilyMemberAdapter;
import in.shopview.smartsavana.models.FamilyMemberDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyMembers extends BaseActivity {
    private TextView nomember;
    private MaterialButton addfamilybutton;
    /**
     * namef, mobile, relation and visibilityd hold the latest add-form input; visibilityd is
     * written by the checkbox listener and read by the OK handler of the same dialog.
     */
    private String namef, mobile, relation, visibilityd, addressid, residentId;
    private String customer_Id, societyid;
    /**
     * responsesaved is overwritten from preferences in onCreate, where an empty value means there
     * is no cached reply to show.
     */
    private String  fulladdress, societyName,responsesaved="";
    private RecyclerView recyclerView;
    /**
     * The adapter is built over fmemberlist, and every change to that list here is followed by
     * notifyDataSetChanged so the RecyclerView redraws.
     */
    public FamilyMemberAdapter fAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    public List<FamilyMemberDataModel> fmemberlist;

    /**
     * Reassigned each time helpervideo opens a dialog; WebViewClientDemo hides whichever shimmer
     * was assigned last.
     */
    private ShimmerFrameLayout shimmerFrameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_members);
        enableProfileIcon();

        fmemberlist = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerViewFamily);
        nomember = findViewById(R.id.nomemberf);
        addfamilybutton = findViewById(R.id.addfamilybutton);

        // These ids are read once, at creation, and are sent in the body of every list and add
        // request this screen makes.
        fulladdress = GlobalMethods.getFromSharedPreferences(this, "full_address");
        addressid = GlobalMethods.getFromSharedPreferences(this, "address_id");
        societyName = GlobalMethods.getFromSharedPreferences(this, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        responsesaved = GlobalMethods.getFromSharedPreferences(this, "familylistsaved");


        customer_Id = GlobalMethods.getCustomerField(FamilyMembers.this, User.CUSTOMER_ID);

        enablehelpeQue();

        // The adapter gets the activity as context and the shared list, which starts empty and is
        // filled by either the cache or the network.
        fAdapter = new FamilyMemberAdapter(FamilyMembers.this, fmemberlist);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fAdapter);

        TextView titleView = findViewById(R.id.titleView);
        titleView.setText(getIntent().getStringExtra("title"));
        swipeRefreshLayout = findViewById(R.id.swiptorefreshlayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before reloading so that returned rows are not appended to
                // stale ones. The swipe spinner is stopped at once because the progress dialog
                // already shows loading. Swipe stays disabled until the reply arrives.
                fmemberlist.clear();
                fAdapter.notifyDataSetChanged();
                familyListData();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
            }
        });

        // Picks the data source once per launch: with no cached reply the server is called,
        // otherwise the cached reply is shown and the server is not contacted until the user
        // swipes to refresh.
        if (responsesaved.equalsIgnoreCase("")){
            familyListData();
        }
        else {
            familyListDatasaved();
        }


    }

    // Fills the list from the last cached server response
    private void familyListDatasaved() {
        // Any parse failure, such as malformed JSON or a missing data object, is swallowed here,
        // leaving the list and its visibility as they were.
        try {
            JSONObject results = new JSONObject(responsesaved);

            if (results.optString("status").equalsIgnoreCase("200")) {
                // optJSONArray yields null when success holds the "Record Not Found" string
                // instead of an array, which is why that string is checked before the array is
                // looped over.
                JSONArray familymember = results.optJSONObject("data").optJSONArray("success");

                if (results.optJSONObject("data").optString("success").equalsIgnoreCase("Record Not Found")) {

                    recyclerView.setVisibility(View.GONE);
                    nomember.setVisibility(View.VISIBLE);

                } else {
                    recyclerView.setVisibility(View.VISIBLE);

                    for (int i = 0; i < familymember.length(); i++) {
                        JSONObject jsonObject1 = familymember.optJSONObject(i);
                        FamilyMemberDataModel familyMemberDataModel = new FamilyMemberDataModel();
                        familyMemberDataModel.setFmemberName(jsonObject1.optString("family_name"));
                        familyMemberDataModel.setFmemberMobile(jsonObject1.optString("family_mobile"));
                        familyMemberDataModel.setFmemberrelation(jsonObject1.optString("family_relation"));
                        familyMemberDataModel.setFmemberrelation(jsonObject1.optString("family_relation"));
                        familyMemberDataModel.setFmemberVisibility(jsonObject1.optString("family_visibility"));
                        familyMemberDataModel.setFmemberId(jsonObject1.optString("family_id"));
                        familyMemberDataModel.setFmemberimage(jsonObject1.optString("profile_image"));
                        familyMemberDataModel.setFmembervaccinfirst(jsonObject1.optString("first_vaccination"));
                        familyMemberDataModel.setFmembervaccinsecond(jsonObject1.optString("second_vaccination"));

                        // A row is added only if the list holds no model equal to it, as judged by
                        // FamilyMemberDataModel's equals.
                        if (!fmemberlist.contains(familyMemberDataModel)) {
                            fmemberlist.add(familyMemberDataModel);
                            fAdapter.notifyDataSetChanged();
                        }
                        // Swipe-to-refresh is also set enabled here, inside the loop, once per
                        // member row.
                        swipeRefreshLayout.setEnabled(true);

                    }

                }

            }
            else {
                // A cached reply whose status is not "200" is treated like an empty family and
                // shows the no-members text.
                recyclerView.setVisibility(View.GONE);
                nomember.setVisibility(View.VISIBLE);
            }

        }catch (Exception ignored){

        }

    }


    /**
     * Takes a View so it fits the signature Android needs for a click handler named in a layout's
     * onClick attribute.
     */
    public void openViewview(View view) {
        helpervideo();
    }


    /**
     * Opens a help dialog that plays a video inside a WebView, showing a shimmer placeholder until
     * the page has finished loading; only the OK button closes it, as touches outside are ignored.
     */
    public void helpervideo() {

        View dialogView = View.inflate(this, R.layout.dailogueforvideoplay, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        MaterialButton ok = dialogView.findViewById(R.id.ok);
        WebView wv = dialogView.findViewById(R.id.websearch);

        alertDialog.setCanceledOnTouchOutside(false);

        shimmerFrameLayout = dialogView.findViewById(R.id.shimmerLayout);
        shimmerFrameLayout.setVisibility(View.VISIBLE);


        // The custom client must be set before loading so that the onPageFinished callback can
        // hide the shimmer.
        wv.setWebViewClient(new WebViewClientDemo());
        wv.getSettings().setJavaScriptEnabled(true);
        // The content is passed as an HTML string holding an iframe, not as a URL, so the video
        // fills the WebView at full width and height.
        wv.loadData("<iframe src='https://res.cloudinary.com/sampleaccount/video/upload/v1608819446/AddFamily_tpc3b8.mp4' " +
                        "width='100%' height='100%' style='border:none;overflow:hidden;margin:0; padding:0;' scrolling='no' frameborder='0' allowTransparency='true' allowFullScreen='true'></iframe>",
                "text/html", "UTF-8");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }

    /**
     * Keeps any navigation inside the same WebView by loading the URL itself and returning true,
     * and hides the shimmer once a page finishes.
     */
    private class WebViewClientDemo extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            shimmerFrameLayout.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }


    /**
     * Shows the add-member dialog first and then wires its inputs; the date and file fields in
     * this shared form layout are hidden, and the visibility flag starts at "0" for each new form.
     */
    public void addfamilymember(View view) {
        View dialogView = View.inflate(this, R.layout.addmemberform, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        final TextInputEditText fmname = dialogView.findViewById(R.id.fmname);
        final TextInputEditText fmmobile = dialogView.findViewById(R.id.fmmobile);
        final TextInputEditText fmrelation = dialogView.findViewById(R.id.fmrelation);
        CheckBox membervisibility = dialogView.findViewById(R.id.membervisibility);
        TextInputLayout tdate = dialogView.findViewById(R.id.selectdate);
        TextInputLayout tfile = dialogView.findViewById(R.id.selectfilee);
        MaterialButton ok = dialogView.findViewById(R.id.ok);

        tdate.setVisibility(View.GONE);
        tfile.setVisibility(View.GONE);
        visibilityd = "0";

        membervisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The checkbox maps to "1" or "0"; each form starts at "0", as the box does.
                    visibilityd = "1";

                } else {
                    visibilityd = "0";

                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                namef = fmname.getText().toString();
                mobile = fmmobile.getText().toString();
                relation = fmrelation.getText().toString();

                // Checks run in order and stop at the first failure: a mobile of "98765" (5
                // characters) shows "Enter Number" even if the name is also empty. Only the length
                // is checked, so any text of 10 or more characters passes.
                if (mobile.length() < 10) {
                    try {
                        Toast.makeText(FamilyMembers.this, "Enter Number", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On each failed check the dialog stays open and the offending field is marked
                    // with an error so the user can correct it.
                    fmmobile.setError("");
                    fmmobile.setFocusable(true);
                } else if (namef.isEmpty()) {
                    try {
                        Toast.makeText(FamilyMembers.this, "Enter Name", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fmname.setError("");
                    fmname.setFocusable(true);
                } else if (relation.isEmpty()) {
                    try {
                        Toast.makeText(FamilyMembers.this, "Enter Relation", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fmrelation.setError("");
                    fmrelation.setFocusable(true);
                } else {
                    // The dialog is closed only on this path, once the values have been handed to
                    // submitMember, which does its own progress and error handling.
                    submitMember(namef, mobile, relation, visibilityd);
                    alertDialog.dismiss();
                }

            }
        });


    }


    /**
     * Fetches the family list by posting mod FAMILY_LIST with the society, customer, resident and
     * address ids in data_arr. The progress dialog is shown before the request is queued, and
     * every reply path dismisses it; the success path fills fmemberlist the same way
     * familyListDatasaved does.
     */
    public void familyListData() {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();

        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            jsonObject.put("mod", "FAMILY_LIST");
            jsonObject1.put("society_id", societyid);
            jsonObject1.put("customer_id", customer_Id);
            jsonObject1.put("resident_id", residentId);
            jsonObject1.put("address_id", addressid);
            jsonObject.put("data_arr", jsonObject1);
            // A fresh Volley queue is created for each call.
            RequestQueue requestQueue = Volley.newRequestQueue(FamilyMembers.this);
            progressDialog.show();


            CustomVolleyPostRequest jsonArrayRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.example/sapi/v3/resident-family", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Only a status-200 reply is cached, so a non-200 reply keeps the
                            // last good list for the next launch.
                            if (response.optString("status").equalsIgnoreCase("200")) {
                                GlobalMethods.saveValueInSharedPreferences(FamilyMembers.this,"familylistsaved",response.toString());
                            }
                            // Swipe is turned back on as soon as any reply arrives, undoing the
                            // disable done in onRefresh.
                            swipeRefreshLayout.setEnabled(true);

                            try {
                                if (response.optString("status").equalsIgnoreCase("200")) {

                                    JSONArray familymember = response.optJSONObject("data").optJSONArray("success");
                                    // The dialog is dismissed before the list is examined, so it
                                    // closes for both the empty and non-empty cases.
                                    progressDialog.dismiss();

                                    if (response.optJSONObject("data").optString("success").equalsIgnoreCase("Record Not Found")) {

                                        recyclerView.setVisibility(View.GONE);
                                        nomember.setVisibility(View.VISIBLE);

                                    } else {
                                        recyclerView.setVisibility(View.VISIBLE);

                                        for (int i = 0; i < familymember.length(); i++) {
                                            JSONObject jsonObject1 = familymember.optJSONObject(i);
                                            FamilyMemberDataModel familyMemberDataModel = new FamilyMemberDataModel();
                                            familyMemberDataModel.setFmemberName(jsonObject1.optString("family_name"));
                                            familyMemberDataModel.setFmemberMobile(jsonObject1.optString("family_mobile"));
                                            familyMemberDataModel.setFmemberrelation(jsonObject1.optString("family_relation"));
                                            familyMemberDataModel.setFmemberrelation(jsonObject1.optString("family_relation"));
                                            familyMemberDataModel.setFmemberVisibility(jsonObject1.optString("family_visibility"));
                                            familyMemberDataModel.setFmemberId(jsonObject1.optString("family_id"));
                                            familyMemberDataModel.setFmemberimage(jsonObject1.optString("profile_image"));
                                            familyMemberDataModel.setFmembervaccinfirst(jsonObject1.optString("first_vaccination"));
                                            familyMemberDataModel.setFmembervaccinsecond(jsonObject1.optString("second_vaccination"));

                                            if (!fmemberlist.contains(familyMemberDataModel)) {
                                                fmemberlist.add(familyMemberDataModel);
                                                fAdapter.notifyDataSetChanged();
                                            }
                                            // Swiping is already re-enabled when the reply
                                            // arrives; this repeats it for each member row.
                                            swipeRefreshLayout.setEnabled(true);

                                        }

                                    }

                                }
                                else {
                                    // A non-200 reply shows the no-members text and is not written
                                    // to the cache.
                                    progressDialog.dismiss();
                                    recyclerView.setVisibility(View.GONE);
                                    nomember.setVisibility(View.VISIBLE);
                                }

                            }catch (Exception ignored){

                            }

                        }}, new Response.ErrorListener() {
                // On a network or server error the list is hidden and a no-connection dialog
                // shown; swipe is re-enabled so the user can retry.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    swipeRefreshLayout.setEnabled(true);
                    recyclerView.setVisibility(View.GONE);

                    Dialogs.showNoConnectionDialog(FamilyMembers.this);
                }
            });

            requestQueue.add(jsonArrayRequest);
            // This runs right after queueing, before any reply, so an empty list, as after a
            // refresh or add, keeps the RecyclerView hidden while loading; the success path makes
            // it visible again.
            if (fmemberlist.size() < 1)
                recyclerView.setVisibility(View.GONE);

        }catch (Exception ignored){

        }


    }

    /**
     * Posts mod ADD_FAMILY_MEMBER with the same four ids plus the name, mobile, relation and
     * visibility flag ("0" or "1") in data_arr. On status "200" it reloads the whole list from the
     * server rather than inserting the new row locally; otherwise it shows the server's
     * status_message in an alert.
     */
    public void submitMember(String namef, String mobile, String relation, String visibilityd) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {

            final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            jsonObject.put("mod", "ADD_FAMILY_MEMBER");
            jsonObject1.put("society_id", societyid);
            jsonObject1.put("customer_id", customer_Id);
            jsonObject1.put("address_id", addressid);
            jsonObject1.put("resident_id", residentId);
            jsonObject1.put("family_name", namef);
            jsonObject1.put("family_mobile", mobile);
            jsonObject1.put("family_relation", relation);
            jsonObject1.put("family_visibility", visibilityd);
            jsonObject.put("data_arr", jsonObject1);

            RequestQueue requestQueue = Volley.newRequestQueue(FamilyMembers.this);
            progressDialog.show();
            CustomVolleyPostRequest jsonArrayRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.example/sapi/v3/resident-family", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // The status message is read up front but only shown when the add
                                // is rejected.
                                String message = response.optString("status_message");

                                if (response.optString("status").equalsIgnoreCase("200")) {

                                    JSONArray familymember = response.optJSONObject("data").optJSONArray("success");
                                    progressDialog.dismiss();
                                    Toast.makeText(FamilyMembers.this, "Successfully Added", Toast.LENGTH_SHORT).show();

                                    // Clearing before the refetch keeps the server's fresh list
                                    // from being merged onto the old rows; familyListData then
                                    // shows its own progress dialog.
                                    fmemberlist.clear();
                                    familyListData();
                                    // The no-members text is hidden because the family now has at
                                    // least one member.
                                    nomember.setVisibility(View.GONE);
                                    // Keeps the keyboard from reappearing after the form dialog
                                    // has closed.
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                }
                                else {
                                    Dialogs.showAlert(FamilyMembers.this, message);
                                    progressDialog.dismiss();
                                }

                            }catch (Exception ignored){

                            }

                        }}, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Dialogs.showNoConnectionDialog(FamilyMembers.this);
                }
            });

            requestQueue.add(jsonArrayRequest);

        }catch (Exception ignored){

        }


    }

    /**
     * Hides the soft keyboard using the window token of the focused view; if nothing has focus
     * there is no token and nothing is done.
     */
    public void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the profile screen; the View parameter fits the onClick handler signature Android
     * requires.
     */
    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }
}
