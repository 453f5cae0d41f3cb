/*
 * Shows a society's utility contact numbers, fetched from the backend with Volley POST requests,
 * and lets the user narrow them three ways. Typed text is matched locally against each record's
 * name and number. A contact type picked in a filter dialog is sent to the server. A refresh or
 * clear reloads everything. onCreate wires the views and listeners, calls gettype() to gather the
 * type names the dialog offers, then loads the unfiltered list. Every reload path first clears
 * impNumberDataModels and notifies the adapter, because loadFlashAPi only appends rows to that
 * list.
 */
package in.shopview.smartsavana.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.google.android.material.textfield.TextInputEditText;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.UtilityNumberAdapter;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.models.UtilityNumberDModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose row list, filter state and customer id are fields shared between the click
 * listeners and the asynchronous Volley callbacks.
 */
public class UtilityNumbers extends BaseActivity {

    private UtilityNumberAdapter utilityNumberAdapter;
    /**
     * Rows given to the adapter; the response handler appends to it, so callers empty it before
     * each load.
     */
    private ArrayList<UtilityNumberDModel> impNumberDataModels;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swiptorefresh;
    private Button buttonsearch, createpostbtn;
    private TextInputEditText searchnumber;
    private Button buttonsearchclear;
    private String searchtext = "";
    private ImageView filterIcon;
    /**
     * Current customer's id, matched against the comma-separated id lists in each record to set
     * the "mine" flags.
     */
    private String customer_id;
    private TextView titileview;
    private String resident_roll_type;
    /**
     * Type names filled by gettype() and read by the filter dialog's spinner each time the dialog
     * opens.
     */
    List<String> sponnertowernamelist = new ArrayList<>();
    /**
     * Last type picked in the filter spinner; null until something is selected, and kept after the
     * dialog closes.
     */
    private String contacttype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utility_numbers);
        enableProfileIcon();
        enableFilterView();

        titileview = findViewById(R.id.titleView);
        swiptorefresh = findViewById(R.id.swiptorefresh);
        searchnumber = findViewById(R.id.searchnumber);
        buttonsearch = findViewById(R.id.buttonsearch);
        buttonsearchclear = findViewById(R.id.buttonsearchclear);
        Intent i = getIntent();
        // Screen title comes from the launching intent's "title" extra.
        titileview.setText(i.getStringExtra("title"));


        impNumberDataModels = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        swiptorefresh = findViewById(R.id.swiptorefresh);
        filterIcon = findViewById(R.id.filterIcon);
        utilityNumberAdapter = new UtilityNumberAdapter(UtilityNumbers.this, impNumberDataModels);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(UtilityNumbers.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(utilityNumberAdapter);

        createpostbtn = findViewById(R.id.createpostbtn);

        // Read once here; later like, dislike and wrong matching all use this value.
        customer_id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);

        buttonsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the list before validating, so an empty query leaves an empty list with
                // an error mark instead of the previous rows.
                String text = searchnumber.getText().toString();
                impNumberDataModels.clear();
                utilityNumberAdapter.notifyDataSetChanged();
                if (text.equalsIgnoreCase("")) {
                    searchnumber.setError("!");
                } else {
                    // Empty type plus the typed text: the server returns all records and only
                    // local filtering applies.
                    loadFlashAPi("", text);
                }
            }
        });

        buttonsearchclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is asynchronous and its Volley response arrives later on the main
                // thread, so clearing the list after starting it still happens before rows are
                // appended.
                searchnumber.setText("");
                loadFlashAPi("", "");
                impNumberDataModels.clear();
                utilityNumberAdapter.notifyDataSetChanged();
            }
        });

        swiptorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                impNumberDataModels.clear();
                utilityNumberAdapter.notifyDataSetChanged();
                loadFlashAPi("", "");

                // Stops the swipe spinner at once; the progress dialog inside loadFlashAPi shows
                // loading progress instead.
                swiptorefresh.setRefreshing(false);
            }
        });

        // Runs alongside the initial loadFlashAPi call, each with its own progress dialog; the
        // type list is fetched only here.
        gettype();

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog view is inflated on every tap, so spinner state does not carry
                // over, though contacttype does.
                final View view = View.inflate(UtilityNumbers.this, R.layout.filterforutilitynum, null);
                final Context dialogContext = UtilityNumbers.this;

                final AlertDialog.Builder alert = new AlertDialog.Builder(UtilityNumbers.this,
                        R.style.ThemeOverlay_AppCompat_Dialog_Alert);

                alert.setView(view);

                final AlertDialog alertDialog = alert.create();
                // The window background is set after create() and made transparent so only the
                // inflated layout's own styling shows.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                alertDialog.show();

                SearchableSpinner searchspinner = view.findViewById(R.id.searchable);
                Button okbtn = view.findViewById(R.id.ok);
                Button applybtn = view.findViewById(R.id.apply);

                // Same list object as the field, not a copy, so it holds whatever gettype() has
                // appended by the time the dialog opens.
                List<String> sponnerList = sponnertowernamelist;
                ArrayAdapter adaptersponner = new ArrayAdapter(UtilityNumbers.this,
                        android.R.layout.simple_spinner_item, sponnerList);
                adaptersponner.setDropDownViewResource(R.layout.spinneritem);
                searchspinner.setAdapter(adaptersponner);
                searchspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        // Stored in the activity field so the apply button, a separate listener,
                        // can read the choice.
                        contacttype = parent.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Closes the dialog without reloading or changing the current rows.
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                applybtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first server-provided type is expected to be the "Select Type"
                        // placeholder. That exact text, compared ignoring case, or no selection yet,
                        // is refused.
                        if (contacttype == null || contacttype.equalsIgnoreCase("Select Type")) {
                            Toast.makeText(UtilityNumbers.this, "Select Type", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reloads with the chosen type sent to the server and no local text
                            // filter.
                            impNumberDataModels.clear();
                            utilityNumberAdapter.notifyDataSetChanged();
                            loadFlashAPi(contacttype, "");
                            alertDialog.dismiss();
                        }
                    }
                });

            }
        });

        // Initial unfiltered load once all listeners are in place.
        loadFlashAPi("", "");


    }

    /**
     * The first argument is sent as contact_type, and an empty string requests every type. The
     * second is never sent; it filters records locally by contact_name or contact_number. Rows are
     * appended to impNumberDataModels, and the caller is expected to have cleared it.
     */
    public void loadFlashAPi(final String search, String searchtext) {
        JSONObject innerParams = new JSONObject();
        final JSONObject params = new JSONObject();

        try {
            String url = "https://backend.example/sapi/v3/society-utility";
            // Shown before the request is queued and dismissed in the response and error branches
            // below.
            final CustomProgressDialog progressDialog = new CustomProgressDialog(this);

            params.put("mod", "UTILITY_LIST");
            // searchKey, start and limit go out empty, so the server does no text search or paging
            // here.
            innerParams.put("searchKey", "");
            innerParams.put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"));
            innerParams.put("start", "");
            innerParams.put("limit", "");
            innerParams.put("contact_type", search);
            params.put("data_arr", innerParams);

            // A new request queue is created on every call.
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            progressDialog.show();

            CustomVolleyPostRequest stringRequest = new CustomVolleyPostRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // Read up front so it can be shown as the toast when status is not 200.
                        String statusMessage = response.getString("status_message");
                        try {
                            String status = response.optString("status");
                            // optString turns a numeric 200 into "200" as well, so either JSON
                            // form passes this check.
                            if (status.equalsIgnoreCase("200")) {
                                JSONObject object = response.optJSONObject("data");
                                // "success" holds either this exact text (compared ignoring case)
                                // or an array of records; for an array, optString yields its JSON
                                // text, which never equals this phrase.
                                if (object.optString("success").equalsIgnoreCase("Record Not Found")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(UtilityNumbers.this, "Record not Found", Toast.LENGTH_SHORT).show();
                                } else {
                                    JSONArray dataArray = object.optJSONArray("success");
                                    progressDialog.dismiss();
                                    recyclerView.setVisibility(View.VISIBLE);

                                    // Each record becomes one model; the counts are strings as the
                                    // server sends them.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject jsonObject = dataArray.getJSONObject(i);
                                        UtilityNumberDModel importantNumberDataModel = new UtilityNumberDModel();
                                        importantNumberDataModel.setNumberid(jsonObject.optString("utility_id"));
                                        importantNumberDataModel.setNumbertype(jsonObject.optString("contact_type"));
                                        importantNumberDataModel.setNumbercontact(jsonObject.optString("contact_number"));
                                        importantNumberDataModel.setNumberlikecount(jsonObject.optString("like_count"));
                                        importantNumberDataModel.setWroungnumbercount(jsonObject.optString("wrong_count"));
                                        importantNumberDataModel.setDislikecount(jsonObject.optString("unlike_count"));
                                        importantNumberDataModel.setNumbertitle(jsonObject.optString("contact_name"));
                                        importantNumberDataModel.setNumberliked(jsonObject.optString("utility_liked"));
                                        importantNumberDataModel.setNumberworong(jsonObject.optString("utility_wrong"));
                                        importantNumberDataModel.setNumberdisliked(jsonObject.optString("utility_unliked"));


                                        // The liked/disliked/wrong fields are comma-separated customer ids
                                        StringTokenizer likecount = new StringTokenizer(importantNumberDataModel.getNumberliked(), ",");
                                        try {
                                            // A blank like count becomes "0"; the catch also falls
                                            // back to "0" if the getter throws, for example on
                                            // null.
                                            if (importantNumberDataModel.getNumberlikecount().isEmpty()) {
                                                importantNumberDataModel.setNumberlikecount("0");
                                            }
                                        } catch (Exception e) {
                                            importantNumberDataModel.setNumberlikecount("0");
                                        }
                                        // myLike is true only if some id token equals customer_id
                                        // ignoring case. Example: "12,45,7" with id "45" sets
                                        // false on 12, then true on 45 and stops. An empty list
                                        // such as "" yields no tokens, so the flag is false.
                                        if (likecount.countTokens() != 0) {
                                            while (likecount.hasMoreTokens()) {
                                                if (likecount.nextToken().equalsIgnoreCase(customer_id)) {
                                                    importantNumberDataModel.setMyLike(true);
                                                    break;
                                                } else
                                                    importantNumberDataModel.setMyLike(false);
                                            }
                                        }
                                        else
                                            importantNumberDataModel.setMyLike(false);

                                        // Same normalising and matching as for likes, here for the
                                        // dislike count and the myDislike flag.
                                        StringTokenizer dislikecount = new StringTokenizer(importantNumberDataModel.getNumberdisliked(), ",");
                                        try {
                                            if (importantNumberDataModel.getDislikecount().isEmpty()) {
                                                importantNumberDataModel.setDislikecount("0");
                                            }
                                        } catch (Exception e) {
                                            importantNumberDataModel.setDislikecount("0");
                                        }
                                        if (dislikecount.countTokens() != 0) {
                                            while (dislikecount.hasMoreTokens()) {
                                                if (dislikecount.nextToken().equalsIgnoreCase(customer_id)) {
                                                    importantNumberDataModel.setMyDislike(true);
                                                    break;
                                                } else
                                                    importantNumberDataModel.setMyDislike(false);
                                            }
                                        } else
                                            importantNumberDataModel.setMyDislike(false);

                                        // Same pattern again for the wrong-number count and the
                                        // myWrongNumber flag.
                                        StringTokenizer wrongnumber = new StringTokenizer(importantNumberDataModel.getNumberworong(), ",");
                                        try {
                                            if (importantNumberDataModel.getWroungnumbercount().isEmpty()) {
                                                importantNumberDataModel.setWroungnumbercount("0");
                                            }
                                        } catch (Exception e) {
                                            importantNumberDataModel.setWroungnumbercount("0");
                                        }
                                        if (wrongnumber.countTokens() != 0) {
                                            while (wrongnumber.hasMoreTokens()) {
                                                if (wrongnumber.nextToken().equalsIgnoreCase(customer_id)) {
                                                    importantNumberDataModel.setMywrongnumber(true);
                                                    break;
                                                } else {
                                                    importantNumberDataModel.setMywrongnumber(false);
                                                }
                                            }
                                        }
                                        else {
                                            importantNumberDataModel.setMywrongnumber(false);
                                        }


                                        // An empty search text adds every record; contains()
                                        // relies on UtilityNumberDModel's equals to skip
                                        // duplicates.
                                        if (searchtext.equalsIgnoreCase("")) {
                                            if (!impNumberDataModels.contains(importantNumberDataModel)) {
                                                impNumberDataModels.add(importantNumberDataModel);
                                                // The adapter is notified after each added row, not
                                                // once after the loop.
                                                utilityNumberAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // Matches if the text is a case-insensitive substring
                                            // of the name or the number. Example: "gas" matches a
                                            // contact_name of "City Gas".
                                            if (jsonObject.optString("contact_name").toLowerCase().contains(searchtext.toLowerCase()) || jsonObject.optString("contact_number").toLowerCase().contains(searchtext.toLowerCase())) {
                                                if (!impNumberDataModels.contains(importantNumberDataModel)) {
                                                    impNumberDataModels.add(importantNumberDataModel);
                                                    utilityNumberAdapter.notifyDataSetChanged();
                                                }
                                            } else {
                                                // Shown once for each non-matching record, so one
                                                // search can raise several toasts.
                                                Toast.makeText(UtilityNumbers.this, "Not Found", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                }

                            } else {
                                // Any status other than 200 closes the progress dialog and shows
                                // the server's status_message.
                                progressDialog.dismiss();
                                try {
                                    Toast.makeText(UtilityNumbers.this, statusMessage, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ii) {
                        ii.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, network or HTTP error, closes the progress dialog and
                    // shows the no-connection dialog.
                    progressDialog.dismiss();
                    Dialogs.showNoConnectionDialog(UtilityNumbers.this);
                }
            });
            requestQueue.add(stringRequest);
        } catch (Exception o) {
        }
    }

    /**
     * Asks the same endpoint for mod UTILITY_CONTACT_TYPE and appends each returned "name" to
     * sponnertowernamelist. Nothing is cleared first, so each call adds to what is already there.
     * A non-200 status is ignored without any message.
     */
    public void gettype() {
        JSONObject innerParams = new JSONObject();
        final JSONObject params = new JSONObject();

        try {
            String url = "https://backend.example/sapi/v3/society-utility";
            final CustomProgressDialog progressDialog = new CustomProgressDialog(this);

            params.put("mod", "UTILITY_CONTACT_TYPE");
            innerParams.put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"));
            params.put("data_arr", innerParams);

            RequestQueue requestQueue = Volley.newRequestQueue(this);

            progressDialog.show();

            CustomVolleyPostRequest stringRequest = new CustomVolleyPostRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        String statusMessage = response.getString("status_message");
                        // Dismissed before parsing, so the dialog closes even if the body turns
                        // out malformed.
                        progressDialog.dismiss();
                        try {
                            String status = response.optString("status");
                            if (status.equalsIgnoreCase("200")) {
                                JSONObject object = response.optJSONObject("data");
                                JSONArray dataArray = object.optJSONArray("success");
                                Log.e("TAG", "type: "+ dataArray);
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject jsonObject = dataArray.getJSONObject(i);
                                    // optString gives "" when a record has no name, so blank
                                    // entries can reach the spinner.
                                    String type = jsonObject.optString("name");
                                    sponnertowernamelist.add(type);

                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception ii) {
                        ii.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Dialogs.showNoConnectionDialog(UtilityNumbers.this);
                }
            });
            requestQueue.add(stringRequest);

        } catch (Exception o) {
        }

    }

    /**
     * Taking a single View lets this method serve as a layout onClick handler.
     */
    public void openProfile(View v) {
        startActivity(new Intent(this, ProfileScreen.class));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Request code 100 is the value onActivityResult checks to decide whether to reload.
     */
    public void addNewFlash(View v) {
        Intent intent = new Intent(this, AddUtilityNumber.class);
        intent.putExtra("title", "Create Number");
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen reloads; a cancelled return leaves the
        // current rows as they are.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            impNumberDataModels.clear();
            utilityNumberAdapter.notifyDataSetChanged();
            loadFlashAPi("", "");
        }
    }
}
