/*
 * Shows an incoming visitor or helper entry request to the resident, plays a repeating alert tone,
 * and sends the resident's approve or deny decision to the society server as Volley POST requests.
 * onCreate takes the target id from the "vid" or "hid" extra or a link's "vid" query parameter,
 * sets vistrype, and loads details through getvisitoDetails or getHelperDetails, which fill the
 * views and store the server-side ids the deny calls need. The Approve and Deny tabs switch
 * submitFormstring, and submitForm routes to revokeApi or to denyuser, which picks denyHelper or
 * denyvisitor. Every request body wraps a "mod" string and a "data_arr" object, and a status check
 * three seconds after start closes the screen if the request already has a decision.
 */
package in.shopview.smartsavana.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import in.shopview.smartsavana.MainActivity;
import in.shopview.smartsavana.R;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitorDenyScreen extends BaseActivity {
    EditText edittextreason;
    SearchableSpinner spinnerreason;
    /**
     * Backs the reason spinner: index 0 is the "Select Reason" placeholder and memberreasonData
     * appends server reasons after it, skipping any already present.
     */
    private List<String> spinnerreasonlist;
    ArrayAdapter<String> dataAdapterspinner;
    SimpleDraweeView helperimage;
    TextView textviewname, textviewaddress, textviewpurpose, textviewvehicletyp, textviewtype;
    /**
     * Read from preferences in onCreate; socityid goes into the visitor and helper detail
     * requests.
     */
    String socityid, residentid;
    MediaPlayer mediaPlayer;
    /**
     * visitor_id as returned by VISITOR_DETAIL; denyvisitor sends this value, not visd, so it
     * stays null until the detail response has arrived.
     */
    String finalvisitorid;
    String visitorid;
    /**
     * finalhelperid is the helper_id from HELPER_DETAIL; vistrype is "visitor" or "helper" and
     * decides which deny request denyuser sends.
     */
    String finalhelperid, vistrype;
    /**
     * residentId and societyid are read again near the end of onCreate and feed the status and
     * deny requests.
     */
    String residentId;
    /**
     * An empty value means the user acts as the resident, anything else as a family member; it
     * sets approval_by in denyvisitor and revokeApi.
     */
    String familyId = "";
    /**
     * Label of the currently selected spinner item, written by the selection listener and checked
     * by denyuser.
     */
    String reasonstring;
    String societyid;
    private LinearLayout layoutdenyre;
    private TextView fordeny, forapprove;
    /**
     * Image URL from the last detail response, loaded into the zoom dialog; empty until details
     * arrive.
     */
    private String helpimgestring = "";
    /**
     * Notification id from the intent; it cancels that notification and forms the suffix of the
     * preference key holding the notification time.
     */
    private String notiid = "";
    /**
     * visd is the id this screen acts on (visitor id or helper card number); approvaby is
     * recomputed before each decision request.
     */
    String visd = "", approvaby = "";
    /**
     * Either "denyed" or "approved"; starts as deny to match the tab highlighted in onCreate.
     */
    private String submitFormstring = "denyed";
    /**
     * Kept as fields so the 20-second stopper and onDestroy can remove the repeating tone runnable
     * from the same handler.
     */
    private Handler ringHandler;
    private Runnable ringRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_deny_screen);
        socityid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentid = GlobalMethods.getFromSharedPreferences(this, "residentId");
        familyId = GlobalMethods.getFromSharedPreferences(this, "family_id");
        edittextreason = findViewById(R.id.edittextreason);
        spinnerreason = findViewById(R.id.spinnerreason);
        helperimage = findViewById(R.id.helperimage);
        textviewname = findViewById(R.id.textviewname);
        textviewaddress = findViewById(R.id.textviewaddress);
        textviewpurpose = findViewById(R.id.textviewpurpose);
        textviewvehicletyp = findViewById(R.id.textviewvehicletyp);
        textviewtype = findViewById(R.id.textviewtype);
        layoutdenyre = findViewById(R.id.layoutdenyre);
        fordeny = findViewById(R.id.fordeny);
        forapprove = findViewById(R.id.forapprove);
        Intent intent = getIntent();
        // Saving the id under "notihisid" lets callNotification send it as history_id;
        // callNotification later overwrites it with the server's first notification_id.
        notiid = intent.getStringExtra("notificationid");
        GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "notihisid", notiid);
        visd = intent.getStringExtra("vid");
        // a helper's intent carries "hid" and no link, so only a link is read for "vid"
        if (visd == null && intent.getData() != null) {
            visd = intent.getData().getQueryParameter("vid");
            getvisitoDetails(visd);
            vistrype = "visitor";
        }
        // Initial state highlights Deny and shows the reason inputs, matching the default
        // submitFormstring.
        fordeny.setBackgroundColor(getResources().getColor(R.color.colorGreennew));
        forapprove.setBackgroundColor(getResources().getColor(R.color.light_gray));
        layoutdenyre.setVisibility(View.VISIBLE);

        // Approve sends the approval at once through revokeApi; no press of the submit button is
        // needed, and INVISIBLE keeps the reason area's space in the layout.
        forapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forapprove.setBackgroundColor(getResources().getColor(R.color.colorGreennew));
                fordeny.setBackgroundColor(getResources().getColor(R.color.light_gray));
                submitFormstring = "approved";
                layoutdenyre.setVisibility(View.INVISIBLE);
                revokeApi(visd);
            }
        });

        // Deny only switches mode and shows the reason inputs; nothing is sent until submitForm
        // runs.
        fordeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fordeny.setBackgroundColor(getResources().getColor(R.color.colorGreennew));
                forapprove.setBackgroundColor(getResources().getColor(R.color.light_gray));
                layoutdenyre.setVisibility(View.VISIBLE);
                submitFormstring = "denyed";
            }
        });

        // With a "vid" extra the link branch above was skipped because visd was already set, so
        // the details are fetched here.
        if (intent.getStringExtra("vid") != null) {
            visd = intent.getStringExtra("vid");
            getvisitoDetails(visd);
            vistrype = "visitor";
        }
        // "approve" in any case preselects the approve tab without sending anything; any other
        // value selects deny. The details are requested again for the current visd, so an intent
        // with both "vid" and "type" triggers two VISITOR_DETAIL requests.
        if (intent.getStringExtra("type") != null) {
            if (intent.getStringExtra("type").equalsIgnoreCase("approve")) {
                forapprove.setBackgroundColor(getResources().getColor(R.color.colorGreennew));
                fordeny.setBackgroundColor(getResources().getColor(R.color.light_gray));
                submitFormstring = "approved";
                layoutdenyre.setVisibility(View.GONE);
            } else {
                layoutdenyre.setVisibility(View.VISIBLE);
                forapprove.setBackgroundColor(getResources().getColor(R.color.light_gray));
                fordeny.setBackgroundColor(getResources().getColor(R.color.colorGreennew));
                submitFormstring = "denyed";
            }
            getvisitoDetails(visd);
            vistrype = "visitor";
        }
        // Runs after the visitor branches, so a "hid" extra overrides visd and vistrype even when
        // "vid" is also present.
        if (intent.getStringExtra("hid") != null) {
            visd = intent.getStringExtra("hid");
            getHelperDetails(visd);
            vistrype = "helper";

        }
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        // The spinner starts with only the placeholder; memberreasonData adds the real reasons
        // once its response arrives.
        spinnerreasonlist = new ArrayList<>();
        spinnerreasonlist.add("Select Reason");
        dataAdapterspinner = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerreasonlist);
        dataAdapterspinner.setDropDownViewResource(R.layout.spinneritem);
        spinnerreason.setAdapter(dataAdapterspinner);
        // The tone is looked up by its raw resource name and started immediately, before the
        // repeat timer is set.
        mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("notification_tone", "raw", getPackageName()));
        mediaPlayer.start();
        final Handler handler = new Handler();
        ringHandler = handler;

        // The runnable restarts the player and reposts itself every 3000 ms, so playback is
        // requested at 0, 3, 6 ... 18 seconds until the stopper below removes it.
        final int delay = 3000; //milliseconds
        ringRunnable = new Runnable() {
            public void run() {
                mediaPlayer.start();
                handler.postDelayed(this, delay);
            }
        };
        handler.postDelayed(ringRunnable, delay);
        // A separate one-shot handler fires after 20000 ms, removes the repeating runnable from
        // ringHandler and stops the player, so the ringing ends after 20 seconds even with no user
        // action.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ringHandler.removeCallbacks(ringRunnable);
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
        }, 20000);
        // Colours the shown item, and when the label equals "other" in any case reveals the
        // free-text field; reasonstring keeps the label in both branches and denyuser reads the
        // typed text later.
        spinnerreason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimary));
                if (parent.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("other")) {
                    edittextreason.setVisibility(View.VISIBLE);
                    reasonstring = parent.getSelectedItem().toString();
                } else {
                    edittextreason.setVisibility(View.GONE);
                    reasonstring = parent.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Opens a dialog with a transparent window background that loads helpimgestring through
        // Glide; its ok button dismisses it.
        helperimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View alertLayout = View.inflate(VisitorDenyScreen.this, R.layout.zoomimagedialoge, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(VisitorDenyScreen.this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                dialog.setView(alertLayout);
                final AlertDialog alertDialog = dialog.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                ImageView img = (ImageView) alertLayout.findViewById(R.id.profileimage);
                Glide.with(VisitorDenyScreen.this)
                        .load(helpimgestring)
                        .into(img);
                alertLayout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        // All of the app's notifications are cleared and then the one matching the intent's id;
        // the id must parse as an int, otherwise Integer.parseInt throws NumberFormatException and
        // onCreate stops here.
        if (intent.getStringExtra("notificationid") != null) {
            NotificationManagerCompat.from(this).cancelAll();
            NotificationManagerCompat.from(this).cancel(Integer.parseInt(intent.getStringExtra("notificationid")));
        }
        // Both calls start network requests whose results arrive asynchronously and change only
        // the spinner list and the saved "notihisid".
        memberreasonData();
        callNotification();
        // The request expires 30 seconds after the notification time was saved
        int now = (int) System.currentTimeMillis();
        int timegap = (int) GlobalMethods.getsavevalueInt(this,"noficationtime"+notiid)+30000;
        // Worked example: a saved time of 1,000,000 gives a limit of 1,030,000; a now of 1,030,001
        // or later shows the toast and closes the screen.
        if (timegap<now)
        {
            Toast.makeText(this, "Sorry Time Over!", Toast.LENGTH_SHORT).show();
            finish();
           mediaPlayer.stop();
            mediaPlayer.pause();
        }

        // Posted on the same handler as the ring runnable, so onDestroy's
        // removeCallbacksAndMessages also cancels this check if the screen is destroyed within
        // three seconds.
        handler.postDelayed(new Runnable() {
            public void run() {
                checkactionstatus(visd);
            }
        }, 3000);
    }

    /**
     * Posts RESIDENT_VISITOR_STATUS for the given id. A 200 response whose
     * data.success.approval_status is "1" or "2" closes the screen with "Action Already Taken";
     * other status values leave it open, a non-200 status shows status_message, and a network
     * error shows the no-connection dialog.
     */
    public void checkactionstatus(final String vstrid){
        JSONObject objrec = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            objrec.put("mod", "RESIDENT_VISITOR_STATUS");
            jsonObject.put("society_id", societyid);
            jsonObject.put("resident_id", residentId);
            jsonObject.put("visitor_id", vstrid);
            objrec.put("data_arr", jsonObject);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest getRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-visitor", objrec, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("TAG", "onResponse: "+response );
                    try {
                        String s = response.optString("status_message");
                        String stat = response.optString("status");
                        if (stat.equalsIgnoreCase("200")) {
                            // A missing "data" or "success" object throws here and is swallowed by
                            // the catch below, leaving the screen unchanged.
                            JSONObject successobject = response.optJSONObject("data").optJSONObject("success");
                            Log.e("TAG", "onResponse: " +response );
                            if(successobject.optString("approval_status").equalsIgnoreCase("1") || successobject.optString("approval_status").equalsIgnoreCase("2")){
                                finish();
                                Toast.makeText(VisitorDenyScreen.this,"Action Already Taken",Toast.LENGTH_SHORT).show();
                            }


                        } else {

                            Dialogs.showAlert(VisitorDenyScreen.this, s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Dialogs.showNoConnectionDialog(VisitorDenyScreen.this);
                    Log.e("TAG", "onResponse: "+error );
                }

            });

            requestQueue.add(getRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Stops the tone after the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mediaPlayer.stop();
        mediaPlayer.pause();
    }

    /**
     * Stops the tone whenever the screen leaves the foreground, which covers finish() on the
     * success paths and leaving to another app.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mediaPlayer.pause();
        mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback on ringHandler: the repeating tone runnable
        // and the delayed status check.
        ringHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Posts SOCIETY_DENY_REASON with a progress dialog that either listener dismisses. On a 200
     * response each string in data.success is appended unless the list already holds it, so the
     * placeholder stays first and repeated calls add no duplicates.
     */
    private void memberreasonData() {
        CustomProgressDialog progressDialog=new CustomProgressDialog(this);
        progressDialog.show();
        try {
            JSONObject objrec = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            objrec.put("mod", "SOCIETY_DENY_REASON");
            jsonObject.put("society_id", "1");
            objrec.put("data_arr", jsonObject);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest getRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/master-list", objrec, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        String stat = response.optString("status");
                        if (stat.equalsIgnoreCase("200")) {
                            JSONObject successobject = response.optJSONObject("data");
                            JSONArray jsonArray = successobject.optJSONArray("success");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (!spinnerreasonlist.contains(jsonArray.getString(i))) {
                                    spinnerreasonlist.add(jsonArray.getString(i));

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                }
            });
            requestQueue.add(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts NOTIFICATION_LIST with ids from preferences, sending the "guard_aso_flag" value as
     * device_id and the saved "notihisid" as history_id. On a 200 response the notification_id of
     * the first entry in data.success replaces "notihisid"; an empty array throws inside the try
     * and is only logged, and network errors are ignored.
     */
    public void callNotification() {
        String socityid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        String residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        String familyId = GlobalMethods.getFromSharedPreferences(this, "family_id");
        String devoceDd = GlobalMethods.getFromSharedPreferences(this, "guard_aso_flag");
        String histrid = GlobalMethods.getFromSharedPreferences(this,"notihisid");
        JSONObject objrec = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            objrec.put("mod", "NOTIFICATION_LIST");
            jsonObject.put("society_id", socityid);
            jsonObject.put("resident_id", residentId);
            jsonObject.put("family_id", familyId);
            jsonObject.put("device_id", devoceDd);
            jsonObject.put("history_id", histrid);
            objrec.put("data_arr", jsonObject);
            Log.e("TAG", "histrid: " + objrec);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest getRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-notification", objrec, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        String status = response.optString("status");
                        if (status.equalsIgnoreCase("200")) {
                            JSONObject successobject = response.optJSONObject("data");
                            JSONArray succcessarray = successobject.optJSONArray("success");
                            JSONObject historyObj = succcessarray.optJSONObject(0);
                            String s = historyObj.optString("notification_id");
                            GlobalMethods.saveValueInSharedPreferences(getApplicationContext(), "notihisid", s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            requestQueue.add(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts HELPER_DETAIL with the id passed in as card_number. On a 200 response it fills name,
     * address and helper type, sets the image and helpimgestring, and stores helper_id in
     * finalhelperid, which denyHelper needs.
     */
    public void getHelperDetails(String helperid) {

        JSONObject objrec = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            objrec.put("mod", "HELPER_DETAIL");

            jsonObject.put("society_id", socityid);
            jsonObject.put("card_number", helperid);
            objrec.put("data_arr", jsonObject);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest getRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-helper", objrec, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String stat = response.optString("status");
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            JSONObject successobj = response.optJSONObject("data").optJSONObject("success");

                            String name = successobj.optString("helper_name");
                            String card_number = successobj.optString("card_number");
                            String helper_id = successobj.optString("helper_id");
                            finalhelperid = helper_id;
                            String address = successobj.optString("local_address");
                            String helper_name = successobj.optString("helper_type_name");
                            String helper_mobile = successobj.optString("helper_mobile");
                            String valid_upto = successobj.optString("valid_upto");
                            String rating = successobj.optString("rating");
                            helperimage.setImageURI(Uri.parse(successobj.optString("profile_image")));
                           helpimgestring= successobj.optString("profile_image");
                            textviewname.setText(name);
                            textviewaddress.setText(address);
                            textviewtype.setText(helper_name);
                            JSONArray flat_array = successobj.optJSONArray("resident_flat");

                        } else if (stat.equals("406")) {

                        }
                        // Checked apart from the status code: any status_message other than
                        // exactly "Success", including an empty one, is shown in an alert, even
                        // after a 200 response.
                        String s = response.optString("status_message");
                        if (!s.equals("Success")) {
                            Dialogs.showAlert(VisitorDenyScreen.this, s);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();
                }

            });
            requestQueue.add(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts VISITOR_DETAIL for the given id and on a 200 response fills the views, stores
     * visitor_id in finalvisitorid and keeps visitor_image for the zoom dialog.
     */
    public void getvisitoDetails(String visitorid) {
        JSONObject objrec = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            objrec.put("mod", "VISITOR_DETAIL");
            jsonObject.put("society_id", socityid);
            jsonObject.put("visitor_id", visitorid);
            objrec.put("data_arr", jsonObject);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest getRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-visitor", objrec, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String stat = response.optString("status");
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            JSONObject successobj = response.optJSONObject("data").optJSONObject("success");
                            String guest_name = successobj.optString("visitor_name");
                            finalvisitorid = successobj.optString("visitor_id");
                            String address = successobj.optString("visitor_address");
                            String guest_purpose = successobj.optString("visitor_type");
                            String vehicle = successobj.optString("vehicle_type");
                            String visitor_address = successobj.optString("visitor_address");
                            String purpose = successobj.optString("visitor_purpose");
                            String havevichle = successobj.optString("visitor_desc");
                            helpimgestring = successobj.optString("visitor_image");
                            helperimage.setImageURI(Uri.parse(successobj.optString("visitor_image")));
                            textviewname.setText(guest_name);
                            textviewaddress.setText(address);
                            textviewtype.setText(guest_purpose);
                            textviewvehicletyp.setText(vehicle);
                            // Joins visitor_desc and visitor_purpose with one space, e.g. "Blue
                            // car" and "Delivery" show as "Blue car Delivery".
                            textviewpurpose.setText(havevichle + " " + purpose);
                        } else if (stat.equals("406")) {
                        }
                        // As in getHelperDetails, a status_message other than "Success" raises an
                        // alert regardless of the status code.
                        String s = response.optString("status_message");
                        if (!s.equals("Success")) {
                            Dialogs.showAlert(VisitorDenyScreen.this, s);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();
                }

            });
            requestQueue.add(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. Approve mode sends visd straight to
     * revokeApi; every other mode goes through denyuser's validation.
     */
    public void submitForm(View view) {
        if (submitFormstring.equalsIgnoreCase("approved")) {
            revokeApi(visd);
        } else {
            denyuser();
        }

    }

    /**
     * Validation order: the placeholder label shows "Select Reason"; "other" in any case requires
     * non-empty typed text, which is sent in place of the label; any other label is sent as the
     * reason itself. Example: choosing Other and typing "Not expected" sends "Not expected", while
     * choosing a listed reason sends that label.
     */
    public void denyuser() {
        String reason = edittextreason.getText().toString();
        if (reasonstring.equalsIgnoreCase("Select Reason")) {
            Dialogs.showAlert(this, "Select Reason");
        } else if (reasonstring.equalsIgnoreCase("other")) {
            if (reason.isEmpty()) {
                Dialogs.showAlert(this, "Enter Reason");
                edittextreason.setError("!");
                edittextreason.requestFocus();
            } else if (vistrype.equalsIgnoreCase("helper")) {
                denyHelper(finalhelperid, reason);
            } else {
                denyvisitor(finalvisitorid, reason);
            }
        } else {
            if (vistrype.equalsIgnoreCase("helper")) {
                denyHelper(finalhelperid, reasonstring);
            } else {
                denyvisitor(finalvisitorid, reasonstring);
            }
        }
    }


    /**
     * Posts DENY_HELPER with the server helper id and reason. On a 200 response it toasts, opens
     * MainActivity, finishes, stops the tone and hides the keyboard; a non-200 status shows
     * status_message; a network error shows the no-connection dialog. Exceptions from building the
     * body are swallowed.
     */
    public void denyHelper(String helpid, String reason) {
        JSONObject objrec = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            objrec.put("mod", "DENY_HELPER");
            jsonObject.put("society_id", societyid);
            jsonObject.put("resident_id", residentId);
            jsonObject.put("helper_id", helpid);
            jsonObject.put("deny_reason", reason);
            objrec.put("data_arr", jsonObject);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            progressDialog.show();
            CustomVolleyPostRequest getRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-helper", objrec, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String s = response.optString("status_message");
                        String stat = response.optString("status");
                        if (stat.equalsIgnoreCase("200")) {
                            JSONObject successobject = response.optJSONObject("data");
                            JSONArray jsonArray = successobject.optJSONArray("success");
                            progressDialog.dismiss();
                            Toast.makeText(VisitorDenyScreen.this, "Successfully Added", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(VisitorDenyScreen.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            mediaPlayer.stop();
                            mediaPlayer.pause();
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } else {

                            Dialogs.showAlert(VisitorDenyScreen.this, s);
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Dialogs.showNoConnectionDialog(VisitorDenyScreen.this);
                }

            });

            requestQueue.add(getRequest);
        } catch (Exception e) {

        }
    }

    /**
     * approval_by is "resident" when familyId is empty and "family" otherwise; the same rule is
     * used in revokeApi.
     */
    public void denyvisitor(String vstrid, String reasn) {

        if (familyId.equalsIgnoreCase("")) {
            approvaby = "resident";
        } else {
            approvaby = "family";
        }
        JSONObject objrec = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            // Posts DENY_VISITOR with the server visitor id and reason; success and failure
            // handling match denyHelper.
            objrec.put("mod", "DENY_VISITOR");
            jsonObject.put("society_id", societyid);
            jsonObject.put("resident_id", residentId);
            jsonObject.put("visitor_id", vstrid);
            jsonObject.put("deny_reason", reasn);
            jsonObject.put("approval_by", approvaby);
            objrec.put("data_arr", jsonObject);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            progressDialog.show();
            CustomVolleyPostRequest getRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-visitor", objrec, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("TAG", "onResponse: " + response);
                    try {
                        String s = response.optString("status_message");
                        String stat = response.optString("status");
                        if (stat.equalsIgnoreCase("200")) {
                            JSONObject successobject = response.optJSONObject("data");
                            JSONArray jsonArray = successobject.optJSONArray("success");
                            progressDialog.dismiss();
                            Toast.makeText(VisitorDenyScreen.this, "Successfully Added", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(VisitorDenyScreen.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            mediaPlayer.stop();
                            mediaPlayer.pause();
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } else {

                            Dialogs.showAlert(VisitorDenyScreen.this, s);
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Dialogs.showNoConnectionDialog(VisitorDenyScreen.this);
                    Log.e("TAG", "onResponse: " + error);
                }

            });

            requestQueue.add(getRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Despite the name, it posts APPROVED_VISITOR, reading society and resident ids fresh from
     * preferences rather than from the fields. No progress dialog is shown; a 200 response toasts,
     * opens MainActivity, finishes and stops the tone, and other statuses show status_message.
     */
    public void revokeApi(String vid) {
        JSONObject objrec = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        if (familyId.equalsIgnoreCase("")) {
            approvaby = "resident";
        } else {
            approvaby = "family";
        }
        try {
            objrec.put("mod", "APPROVED_VISITOR");
            jsonObject.put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"));
            jsonObject.put("visitor_id", vid);
            jsonObject.put("approval_by", approvaby);
            jsonObject.put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId"));
            objrec.put("data_arr", jsonObject);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest getRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-visitor", objrec, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        String stat = response.optString("status");
                        if (stat.equalsIgnoreCase("200")) {
                            Toast.makeText(VisitorDenyScreen.this, " Successfully Approved", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(VisitorDenyScreen.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            mediaPlayer.stop();
                            mediaPlayer.pause();
                        } else {
                            String s = response.optString("status_message");
                            Dialogs.showAlert(VisitorDenyScreen.this, s);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Dialogs.showNoConnectionDialog(VisitorDenyScreen.this);
                }

            });

            requestQueue.add(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves for MainActivity without sending any decision; the tone is stopped by onStop as the
     * screen goes away.
     */
    public void closeActivity(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }
}
