/*
 * Shows one society helper's profile to the signed-in resident and lets the resident manage that
 * helper. onCreate reads the helper's card number from the Intent and posts a HELPER_DETAIL
 * request to the society-helper endpoint. Its response fills the header, rating, vaccine section,
 * the grid of other flats and the resident's allow/notify switches, and then starts an attendance
 * request that colours seven weekday chips. Every other action (switch toggles, delete, review
 * read and update, health meter) posts the same {mod, data_arr} JSON body to the same endpoint,
 * each through a new Volley queue and its own progress dialog. The helper id, name, type and photo
 * saved by the detail response are read by these later actions, so those actions depend on that
 * response having arrived first.
 */
package in.shopview.smartsavana.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.adapters.HelperListFlatAdapter;
import in.shopview.smartsavana.models.HelperFlatListModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelperProfileScreen extends BaseActivity {
    /**
     * Rows for the "other flats" grid, one per entry of the detail response's resident_flat array;
     * cAdapter renders this list directly, so any add must be followed by a notify call.
     */
    List<HelperFlatListModel> helperFlatListModels;
    HelperListFlatAdapter cAdapter;
    /**
     * Span count is set once in onCreate from the screen width, using 150 dp per column.
     */
    private GridLayoutManager gridLayoutManager;

    private RecyclerView recyclerView;
    /**
     * Allow switch for the current resident; its checked state is set from that resident's
     * allow_status in the detail response and sent as allow_status by gatenotification.
     */
    private SwitchCompat notificationonallow;
    /**
     * Notify switch for the current resident; set from notify_status in the detail response and
     * kept consistent with the allow switch by the two click listeners.
     */
    private SwitchCompat notificationonoff;
    private TextView helperflatallow;
    TextView helpername,helpernameadress,rattingbartext;
    private SimpleDraweeView helperimage;
    ScrollView wholeview;
    TextView helpernumber,titleView;
    Chip topchip;
    TextView helpervalidity;
    AppCompatRatingBar ratingbar;
    private ShimmerFrameLayout shimmerview;
    /**
     * One chip per weekday of the current Monday-first week; helperAttendance paints each green or
     * red from that day's attendance value.
     */
    Chip firdayatten,saturdayatten,sundayatten,mondayatten,tuesdayatten,webdnesdayatten,thrusdayatten;
    ImageView callcallhelper,deletehelper;

    //vaccine details
    private TextView dosefirstdate,dosefirsttext,dosesecondtext,doseseconddate;
    private LinearLayout ifvaccin,ifnovaccin;
    private ImageView vaccinicon;
    /**
     * Card number passed in the "helperid" extra; it is sent as card_number, not as helper_id, in
     * the detail request.
     */
    String helperidcard;
    /**
     * ratingval holds the feedback dialog's current star value as text (for example 3.5f becomes
     * "3.5"); both start empty and are overwritten on each rating change and each submit.
     */
    String ratingval="",textstring="";
    /**
     * Filled only by a successful detail response; until then they are null, and the health,
     * attendance, feedback and delete actions pass them on as they stand.
     */
    String helpernamestring,helperprofilestring,helpercardnstring,helpertypestring,helperidsrtring,helpernmobilestring;
    /**
     * Read from shared preferences in onCreate and read again by gatenotification and deleteMember
     * before each request.
     */
    String societyName,societyid,residentId,addressid,customer_Id;
    /**
     * After the detail response these hold the values of the last flat in resident_flat, not
     * necessarily the current resident's own flat.
     */
    String notify_status="";
    String allow_status="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_profile_screen);

        // The extra carries the card number that keys the detail lookup below.
        helperidcard = getIntent().getStringExtra("helperid");
        // Column count is fixed here from the display width at creation time, with 150 dp per
        // column.
        gridLayoutManager = new GridLayoutManager(this, calculateNoOfColumns(this, 150));
        helperFlatListModels = new ArrayList<>();
        recyclerView=findViewById(R.id.recyclerviewflat);
        notificationonallow=findViewById(R.id.notificationonallow);
        helperflatallow=findViewById(R.id.helperflatallow);
        helpername=findViewById(R.id.helpername);
        helpernameadress=findViewById(R.id.helperaddress);
        helperimage=findViewById(R.id.helperimage);
        rattingbartext=findViewById(R.id.rattingbartext);
        wholeview= findViewById(R.id.wholeview);
        helpernumber=findViewById(R.id.helpernumber);
        topchip=findViewById(R.id.topchip);
        helpervalidity=findViewById(R.id.helpervalidity);
        ratingbar=findViewById(R.id.ratingbar);
        shimmerview=findViewById(R.id.shimmerview);

        mondayatten=findViewById(R.id.mondayatten);
        tuesdayatten=findViewById(R.id.tuesdayatten);
        webdnesdayatten=findViewById(R.id.wednesayatten);
        thrusdayatten=findViewById(R.id.thrusdayatten);
        firdayatten=findViewById(R.id.fridayatten);
        saturdayatten=findViewById(R.id.saturdayatten);
        sundayatten=findViewById(R.id.sundayatten);
        callcallhelper=findViewById(R.id.callhelper);
        titleView = findViewById(R.id.titleView);
        deletehelper=findViewById(R.id.deletehelper);

        notificationonoff=findViewById(R.id.notificationonoff);

        dosefirstdate = findViewById(R.id.dosefirstdate);
        dosefirsttext = findViewById(R.id.dosefirsttext);
        dosesecondtext = findViewById(R.id.dosesecondtext);
        doseseconddate = findViewById(R.id.doseseconddate);
        ifvaccin = findViewById(R.id.ifvaccin);
        ifnovaccin = findViewById(R.id.ifnovaccin);
        vaccinicon = findViewById(R.id.vaccinicon);

        // Society and resident ids come from shared preferences written elsewhere; every request
        // in this class sends society_id, and several send resident_id.
        societyName = GlobalMethods.getFromSharedPreferences(this, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        addressid = GlobalMethods.getFromSharedPreferences(this, "address_id");
        customer_Id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);

        enableProfileIcon();
        titleView.setText("Helper Profile");

        // The adapter wraps helperFlatListModels itself, so the response handler only adds to that
        // list and calls notifyDataSetChanged.
        cAdapter = new HelperListFlatAdapter(this, helperFlatListModels);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cAdapter);
        final CustomProgressDialog progres = new CustomProgressDialog(HelperProfileScreen.this);
        JSONObject mainObject = new JSONObject();
        JSONObject dataArr = new JSONObject();
        final CustomProgressDialog progressDialog = new CustomProgressDialog(HelperProfileScreen.this);
        // This dialog stays up until the detail request either answers or fails; both listeners
        // dismiss it.
        progressDialog.show();
        try {
            // Request body is {"mod": "HELPER_DETAIL", "data_arr": {"society_id", "card_number"}};
            // the server picks the operation by mod, the pattern every request in this class
            // follows.
            mainObject.put("mod", "HELPER_DETAIL");
            dataArr.put("society_id", societyid);
            dataArr.put("card_number",helperidcard);
            mainObject.put("data_arr", dataArr);
            // A new RequestQueue is built for each request here and in every other method, rather
            // than one shared queue.
            RequestQueue requestQueue = Volley.newRequestQueue(HelperProfileScreen.this);
            CustomVolleyPostRequest jsonOblect = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-helper",  mainObject ,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Volley calls this listener on the main thread, so the views can be
                            // updated directly.
                            progressDialog.dismiss();
                            JSONArray jsonArray;

                            try {
                                progres.dismiss();
                                String status = response.optString("status");
                                // The status field is compared as a string, so a numeric 200 or
                                // the text "200" both pass through optString as "200".
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    // If data or success is missing, the next access throws; the
                                    // outer catch only prints it, so nothing is shown and the
                                    // status_message alert below is skipped as well.
                                    JSONObject data = response.optJSONObject("data");
                                    JSONObject success = data.optJSONObject("success");
                                    // The scroll view is revealed only on a 200 response, so a
                                    // failed lookup leaves the screen without content.
                                    wholeview.setVisibility(View.VISIBLE);
                                    String helper_name = success.optString("helper_name");
                                    String card_number = success.optString("card_number");
                                    String helper_id = success.optString("helper_id");
                                    String local_address = success.optString("local_address");

                                    String helper_type_name = success.optString("helper_type_name");
                                    // These fields are saved for the later navigation, delete,
                                    // toggle and feedback actions, all of which read them rather
                                    // than the response.
                                    helpertypestring = helper_type_name;
                                    helperflatallow.setText("Other Flats "+helper_name+" working with: ");
                                    String helper_mobile = success.optString("helper_mobile");
                                    helpernmobilestring =success.optString("helper_mobile");
                                    String valid_upto = success.optString("valid_upto");
                                    String rating = success.optString("rating");
                                    helpernamestring = helper_name;
                                    helperprofilestring = success.optString("profile_image");
                                    helperidsrtring = helper_id;

                                    helpername.setText(helper_name);
                                    helpernameadress.setText(helper_type_name);
                                    helpernumber.setText(helper_mobile);
                                    // Card number and validity date are shown as returned, with no
                                    // parsing or formatting.
                                    helpervalidity.setText("Card No."+ card_number + " Valid till " + valid_upto);
                                    // SimpleDraweeView loads the image from the parsed URI; an
                                    // empty profile_image gives an empty URI.
                                    helperimage.setImageURI(Uri.parse(success.optString("profile_image")));
                                    if(helperimage != null){
                                        shimmerview.setVisibility(View.GONE);
                                    }else {
                                        shimmerview.setVisibility(View.VISIBLE);
                                    }
                                    // The attendance request is started here, before the rating
                                    // and vaccine parts are filled; its callback runs later on the
                                    // main thread, so the order of these UI updates does not
                                    // depend on it.
                                    helperAttendance(helperidsrtring);
                                    // If "rating" is missing or empty, the stars are left at zero
                                    // and the sections below still load.
                                    try {
                                        ratingbar.setRating(Float.parseFloat(rating));
                                    } catch (NumberFormatException e) {
                                        ratingbar.setRating(0);
                                    }
                                    // The label shows the raw server text even when parsing failed
                                    // above, so an unparsable rating keeps its text while the
                                    // stars read zero.
                                    rattingbartext.setText("Rating " +rating);

                                    // If "vaccine_list" is absent, an empty object is used.
                                    JSONObject vaccine = success.optJSONObject("vaccine_list");
                                    if (vaccine == null) {
                                        vaccine = new JSONObject();
                                    }

                                    // Each dose counts as given only when its vaccine type is
                                    // non-empty; the date and reg number are read but not checked.
                                    String first_vaccine_type = vaccine.optString("first_vaccine_type");
                                    String first_reg_num = vaccine.optString("first_reg_num");
                                    String first_vaccine_date = vaccine.optString("first_vaccine_date");

                                    if (!first_vaccine_type.equalsIgnoreCase("")) {
                                        dosefirstdate.setText(first_vaccine_date);
                                        dosefirsttext.setText(first_vaccine_type);
                                    }else {
                                        // Only the date is cleared when there is no first dose;
                                        // the first dose's label keeps the layout's text.
                                        dosefirstdate.setText("");
                                    }

                                    String second_vaccine_type = vaccine.optString("second_vaccine_type");
                                    String second_reg_num = vaccine.optString("second_reg_num");
                                    String second_vaccine_date = vaccine.optString("second_vaccine_date");

                                    if (!second_vaccine_type.equalsIgnoreCase("")) {
                                        doseseconddate.setText(second_vaccine_date);
                                        dosesecondtext.setText(second_vaccine_type);
                                    }else {
                                        // With no second-dose type, the row shows the fixed
                                        // placeholder "Pending" / "2nd Dose" rather than blank
                                        // text.
                                        doseseconddate.setText("Pending");
                                        dosesecondtext.setText("2nd Dose");
                                    }

                                    // The vaccinated panel and icon appear when either dose has a
                                    // type; only when both are empty does the no-vaccine panel
                                    // show.
                                    if (first_vaccine_type.equalsIgnoreCase("") && second_vaccine_type.equalsIgnoreCase("")) {
                                        ifnovaccin.setVisibility(View.VISIBLE);
                                        ifvaccin.setVisibility(View.GONE);
                                        vaccinicon.setImageDrawable(getResources().getDrawable(R.drawable.novaccine));
                                    }else {
                                        vaccinicon.setImageDrawable(getResources().getDrawable(R.drawable.vaccinated));
                                        ifnovaccin.setVisibility(View.GONE);
                                        ifvaccin.setVisibility(View.VISIBLE);
                                    }

                                    // optJSONArray returns null when resident_flat is absent or
                                    // not an array; length() then throws, which the outer catch
                                    // prints, and that also skips the status alert.
                                    jsonArray = success.optJSONArray("resident_flat");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        // These locals shadow the fields of the same name, which
                                        // are set from the same JSON keys just below, so within
                                        // this pass both hold equal values.
                                        String notify_status = jsonObject.optString("notify_status");
                                        String allow_status = jsonObject.optString("allow_status");

                                        // Each entry becomes one grid row with the flat's address
                                        // and its notify and allow flags taken from the server.
                                        HelperFlatListModel countryModel = new HelperFlatListModel();
                                        countryModel.setHelperflataddress(jsonObject.optString("full_address"));
                                        countryModel.setHelperdisplayflag(jsonObject.optString("notify_status"));
                                        countryModel.setHelperallowflag(jsonObject.optString("allow_status"));

                                        String resident_id = jsonObject.optString("resident_id");

                                        HelperProfileScreen.this.notify_status = jsonObject.optString("notify_status");
                                        HelperProfileScreen.this.allow_status = jsonObject.optString("allow_status");

                                        // Only the entry whose resident_id equals the stored
                                        // residentId (compared ignoring case) drives the switches
                                        // and is saved to preferences; the allow switch's click
                                        // listener later reads the saved notify_status back.
                                        if (resident_id.equalsIgnoreCase(residentId)) {
                                            GlobalMethods.saveValueInSharedPreferences(HelperProfileScreen.this, "allow_status", HelperProfileScreen.this.allow_status);
                                            GlobalMethods.saveValueInSharedPreferences(HelperProfileScreen.this, "notify_status", HelperProfileScreen.this.notify_status);

                                            // Only the exact value "1" counts as on; any other
                                            // value, including empty, shows the switch off with
                                            // text "No".
                                            if (notify_status.equalsIgnoreCase("1")) {
                                                notificationonoff.setChecked(true);
                                                notificationonoff.setText("Yes");
                                            }else {
                                                notificationonoff.setChecked(false);
                                                notificationonoff.setText("No");
                                            }

                                            if (allow_status.equalsIgnoreCase("1")) {
                                                notificationonallow.setChecked(true);
                                                notificationonallow.setText("Yes");
                                            }else {
                                                notificationonallow.setChecked(false);
                                                notificationonallow.setText("No");
                                            }
                                        }

                                        // Whether a repeated flat is skipped depends on how
                                        // HelperFlatListModel defines equals, since contains uses
                                        // it.
                                        if (!helperFlatListModels.contains(countryModel)) {
                                            helperFlatListModels.add(countryModel);
                                            cAdapter.notifyDataSetChanged();
                                        }
                                    }

                                } else if (status.equals("406")) {

                                }
                                // This runs for every status, including 200: any status_message
                                // other than exactly "Success" is shown in an alert.
                                String statusMessage = response.optString("status_message");
                                if (!statusMessage.equals("Success")) {
                                    Dialogs.showAlert(HelperProfileScreen.this, statusMessage);
                                }
                            } catch (Exception ex) {
                                // Any parse or view error in this handler is only printed; dialogs
                                // are already dismissed at the top, so nothing stays blocked.
                                ex.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // Both dialogs are dismissed on network or HTTP failure; no message is shown
                    // and the content view stays hidden.
                    progres.dismiss();
                    progressDialog.dismiss();
                }
            });

            // Adding to the queue starts the request; the listeners above run when it finishes.
            requestQueue.add(jsonOblect);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        callcallhelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + helpernmobilestring));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });


        // The click listener runs after the switch has flipped, so isChecked() is already the new
        // state.
        notificationonallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (notificationonallow.isChecked()) {
                    notificationonallow.setText("Yes");

                    // The notify value sent comes from preferences as saved by the last detail
                    // response for this resident, not from the notify switch, although the notify
                    // switch is shown on right after.
                    String notifyuot =  GlobalMethods.getFromSharedPreferences(HelperProfileScreen.this,"notify_status");
                    gatenotification(helperidsrtring,notifyuot,"1");
                    notificationonoff.setChecked(true);
                    notificationonoff.setText("Yes");


                } else {
                    // Turning allow off sends 0 for both flags and turns the notify switch off
                    // too, so notify is never shown on while allow is off.
                    gatenotification(helperidsrtring,"0","0");
                    notificationonallow.setText("No");

                    notificationonoff.setChecked(false);
                    notificationonoff.setText("No");


                }
            }
        });

        // Notify depends on allow. Turning notify on forces allow on and sends 1 for both. Turning
        // it off sends the allow switch's current state, so allow stays as it was.
        notificationonoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Read before any switch is changed below, so it holds the allow switch's state at
               // the moment of this click.
               String allowuot =  notificationonallow.isChecked() ? "1" : "0";

                if (notificationonoff.isChecked()) {
                    notificationonoff.setText("Yes");
                    notificationonallow.setChecked(true);
                    notificationonallow.setText("Yes");
                    // Both flags are sent as 1 here, matching the allow switch that was just
                    // forced on.
                    gatenotification(helperidsrtring,"1","1");
                } else {
                    gatenotification(helperidsrtring, "0",allowuot);
                    notificationonoff.setText("No");
                }
            }
        });
    }

    /**
     * Sends an APPOINT_HELPER_SETTING update for this helper and the stored resident, with s as
     * notify_status and on as allow_status, both "0" or "1" in this class. It reloads the society,
     * resident, address and customer ids from preferences into the fields first. On status 200 a
     * short "Done !" toast appears; any other status shows status_message in an alert. The
     * switches are never reverted here, so on failure they keep whatever the click handler set.
     */
    public void gatenotification(String helperidsrtring, String s,String on) {
        societyName = GlobalMethods.getFromSharedPreferences(this, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        addressid = GlobalMethods.getFromSharedPreferences(this, "address_id");
        customer_Id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);

        JSONObject mainObject = new JSONObject();
        JSONObject dataArr = new JSONObject();
        try {
            // One dialog per call; it is shown just before the request is queued and dismissed by
            // whichever listener runs.
            final CustomProgressDialog progressDialog = new CustomProgressDialog(HelperProfileScreen.this);
            mainObject.put("mod", "APPOINT_HELPER_SETTING");
            dataArr.put("society_id", societyid);
            dataArr.put("helper_id", helperidsrtring);
            dataArr.put("resident_id", residentId);
            dataArr.put("notify_status", s);
            dataArr.put("allow_status",on);
            mainObject.put("data_arr", dataArr);

            RequestQueue requestQueue = Volley.newRequestQueue(HelperProfileScreen.this);
            progressDialog.show();
            CustomVolleyPostRequest jsonOblect = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-helper", mainObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONArray jsonArray;
                            progressDialog.dismiss();

                            try {
                                String statusMessage = response.optString("status_message");
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    // The response variable is reused for its data object; a
                                    // missing data object throws, which the empty catch below
                                    // swallows with no message.
                                    response = response.optJSONObject("data");
                                    jsonArray = response.optJSONArray("success");
                                    try {
                                        Toast.makeText(HelperProfileScreen.this, "Done !", Toast.LENGTH_SHORT).show();
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    // The progress dialog is already dismissed when the response
                                    // arrives, whatever its status.
                                    progressDialog.dismiss();
                                } else {

                                    // Non-200 replies show the server's status_message; the
                                    // switches keep the state the user gave them.
                                    Dialogs.showAlert(HelperProfileScreen.this, statusMessage);
                                }

                            } catch (Exception ex) {

                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error all pe jaega tab ye method work karega
                    progressDialog.dismiss();

                }
            });

            requestQueue.add(jsonOblect);
        } catch (Exception ex) {

        }

    }

    /**
     * Opens HelperHealthScreen with the helper's name, card, id, type and photo as extras, taken
     * from the fields set by the detail response. The View parameter matches the layout
     * click-handler signature and is not read.
     */
    public void openmeterClick(View view) {
        Intent profilelook = new Intent(HelperProfileScreen.this,HelperHealthScreen.class);
        profilelook.putExtra("helpername",helpernamestring);
        profilelook.putExtra("helpercardn",helpercardnstring);
        profilelook.putExtra("helperid",helperidsrtring);
        profilelook.putExtra("helpertype",helpertypestring);
        profilelook.putExtra("helperprofle",helperprofilestring);
        startActivity(profilelook);
    }

    /**
     * Opens HelperAttendanceDetailsScreen with the same five extras as openmeterClick, so both
     * screens receive the same helper values from this one.
     */
    public void openAttendanceClick(View view) {
        Intent profilelook = new Intent(HelperProfileScreen.this,HelperAttendanceDetailsScreen.class);
        profilelook.putExtra("helpername",helpernamestring);
        profilelook.putExtra("helpercardn",helpercardnstring);
        profilelook.putExtra("helperid",helperidsrtring);
        profilelook.putExtra("helpertype",helpertypestring);
        profilelook.putExtra("helperprofle",helperprofilestring);
        startActivity(profilelook);
    }

    /**
     * Starts ProfileScreen without extras; the View argument is not read.
     */
    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }

    /**
     * Shows a confirmation dialog built by Dialogs.showActionDialog, which returns the dialog's
     * content view with the AlertDialog stored as its tag; the cast on that tag relies on this.
     * Cancel only closes the dialog. Yes starts deleteMember for the helper id from the detail
     * response and closes the dialog at once, without waiting for the server's reply.
     */
    public void delteOnClick(View view) {
        View dialog = Dialogs.showActionDialog(this,"Delete Confirmation","Are you sure to Remove !");
        AlertDialog dialog1 = (AlertDialog) dialog.getTag();

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });

        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMember(helperidsrtring);
                dialog1.dismiss();
        }
        });
    }

    /**
     * Posts HELPER_HEALTH_METER for the given helper with helper_days sent as an empty string. On
     * status 200 it walks every key of success and writes each entry's week_day into topchip, so
     * the chip ends up with the value from the last key that names() returns. If success has no
     * keys, names() returns null and the exception is caught, hiding the dialog. This method uses
     * hide() on the dialog in the response path and dismiss() in the error path.
     */
    public void helperHealthData(String helperid) {
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        JSONObject mainObject = new JSONObject();
        JSONObject dataArr = new JSONObject();
        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            mainObject.put("mod", "HELPER_HEALTH_METER");
            dataArr.put("society_id", societyid);
            dataArr.put("helper_id",helperid);
            dataArr.put("helper_days","");
            mainObject.put("data_arr", dataArr);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            progressDialog.show();

            CustomVolleyPostRequest jsonOblect = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-helper", mainObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // hide() is used here, as in the other review and attendance handlers,
                            // while the error listener uses dismiss().
                            progressDialog.hide();
                            try {
                                String statusMessage = response.optString("status_message");

                                if (response.optString("status").equalsIgnoreCase("200")) {

                                    JSONObject data = response.optJSONObject("data");
                                    JSONObject success = data.optJSONObject("success");

                                    JSONArray keysArr = success.names();
                                    for (int i = 0; i < keysArr.length(); i++) {
                                        // Each value under success must itself be a JSON object; a
                                        // non-object value makes flatValues null and the next line
                                        // throws into the catch.
                                        JSONObject flatValues = success.optJSONObject(keysArr.getString(i));
                                        String week_day = flatValues.optString("week_day");

                                        topchip.setText(week_day);
                                    }
                                }else {
                                    progressDialog.hide();
                                    Dialogs.showAlert(HelperProfileScreen.this,statusMessage);
                                }
                            }catch (Exception ex){
                                progressDialog.hide();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error all pe jaega tab ye method work karega
                    progressDialog.dismiss();
                }
            });
            requestQueue.add(jsonOblect);
        } catch (Exception ex) {

        }


    }


    /**
     * Posts APPOINT_HELPER_DEL to remove helper s from the stored resident, after reloading the
     * ids from preferences into the fields. On status 200 it shows a toast, opens
     * AppointHelperActivity and finishes this screen, so the user returns to that list instead of
     * this deleted profile. Any other status keeps the screen open and shows status_message.
     * Exceptions in the response handler are swallowed, and the progress dialog is then left
     * showing.
     */
    public void deleteMember(String s) {
        societyName = GlobalMethods.getFromSharedPreferences(this, "societyName");
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        addressid = GlobalMethods.getFromSharedPreferences(this, "address_id");
        customer_Id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);

        JSONObject mainObject = new JSONObject();
        JSONObject dataArr = new JSONObject();
        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(HelperProfileScreen.this);
            mainObject.put("mod", "APPOINT_HELPER_DEL");
            dataArr.put("society_id", societyid);
            dataArr.put("helper_id", s);
            dataArr.put("resident_id", residentId);
            mainObject.put("data_arr", dataArr);

            RequestQueue requestQueue = Volley.newRequestQueue(HelperProfileScreen.this);
            progressDialog.show();
            CustomVolleyPostRequest jsonOblect = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-helper", mainObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONArray jsonArray;

                            try {
                                String statusMessage = response.optString("status_message");
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    response = response.optJSONObject("data");
                                    // The success array is read but not used; the 200 status alone
                                    // decides the outcome.
                                    jsonArray = response.optJSONArray("success");
                                    try {
                                        Toast.makeText(HelperProfileScreen.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    // Navigation happens before the dialog is dismissed;
                                    // dismissing still works because finish() does not destroy the
                                    // activity right away.
                                    Intent Login = new Intent(HelperProfileScreen.this, AppointHelperActivity.class);
                                    startActivity(Login);
                                    finish();
                                    progressDialog.dismiss();
                                } else {

                                    progressDialog.dismiss();
                                    Dialogs.showAlert(HelperProfileScreen.this, statusMessage);
                                }

                            } catch (Exception ex) {

                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error all pe jaega tab ye method work karega
                    progressDialog.dismiss();

                }
            });

            requestQueue.add(jsonOblect);
        } catch (Exception ex) {

        }

    }

    /**
     * Opens the feedback dialog straight away and then asks the server, with HELPER_REVIEW_DETAIL,
     * for this resident's existing rating and review of the helper to fill it in. The rating
     * listener is set before that reply arrives, so the server value written by setRating also
     * reaches ratingval: a stored "4" becomes 4.0f and ratingval "4.0". Submitting without
     * touching the stars therefore resends the stored rating, while a fresh dialog with no stored
     * rating sends whatever ratingval held before.
     */
    public void sendFeedBack(View view) {

        View rateView = View.inflate(this, R.layout.dialog_feedbackone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(rateView);
        AlertDialog dialog = builder.create();
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        MaterialButton submit = rateView.findViewById(R.id.submit);
        SimpleDraweeView helperimage = rateView.findViewById(R.id.helperimage);
        EditText reviewrite = rateView.findViewById(R.id.reviewrite);
        // Uses the photo URL saved by the detail response; the dialog's image view is separate
        // from the screen's helperimage field of the same name.
        helperimage.setImageURI(Uri.parse(helperprofilestring));
        AppCompatEditText cardnumberstaff=rateView.findViewById(R.id.cardnumberstaff);

        TextView message=rateView.findViewById(R.id.message);
        message.setText("How would you rate " + helpernamestring +" performance ?");
        AppCompatRatingBar rattingbar = rateView.findViewById(R.id.rattbar);
        rattingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // RatingBar also calls this when the value is set from code, so the prefill below
                // updates ratingval too.
                ratingval = String.valueOf(rating);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The review text is read at the moment of submit, so edits made after the prefill
                // are the ones that get sent.
                textstring = reviewrite.getText().toString();
                submitRevive(ratingval,textstring);
                // The dialog closes as soon as submit is pressed; submitRevive reports the result
                // with a toast or an alert.
                dialog.dismiss();
            }
        });


        // Local copies that shadow the fields; the fields themselves are not updated here.
        String societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        String residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");

        JSONObject mainObject = new JSONObject();
        JSONObject dataArr = new JSONObject();
        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            mainObject.put("mod", "HELPER_REVIEW_DETAIL");
            dataArr.put("society_id", societyid);
            dataArr.put("resident_id", residentId);
            dataArr.put("helper_id",helperidsrtring);
            mainObject.put("data_arr", dataArr);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            progressDialog.show();
            CustomVolleyPostRequest jsonOblect = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-helper", mainObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.hide();
                            try {
                                String statusMessage = response.optString("status_message");
                                if (response.optString("status").equalsIgnoreCase("200")) {

                                    JSONObject data = response.optJSONObject("data");
                                    JSONObject success = data.optJSONObject("success");

                                    String rating = success.optString("rating");
                                    String review = success.optString("review");

                                    // A missing or empty rating leaves the stars at zero, and the
                                    // review text is still filled.
                                    try {
                                        rattingbar.setRating(Float.parseFloat(rating));
                                    } catch (NumberFormatException e) {
                                        rattingbar.setRating(0);
                                    }
                                    // Review text prefills the EditText and can be edited before
                                    // submit.
                                    reviewrite.setText(review);

                                } else {
                                    progressDialog.hide();
                                    Dialogs.showAlert(HelperProfileScreen.this, statusMessage);
                                }

                            } catch (Exception ex) {
                                progressDialog.hide();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error all pe jaega tab ye method work karega
                    progressDialog.dismiss();

                }
            });

            requestQueue.add(jsonOblect);
        } catch (Exception ex) {
        }
    }

    /**
     * Posts HELPER_REVIEW_UPDATE with the rating as text (for example "4.0") and the review for
     * this helper and the stored resident. On status 200 it toasts "Done" and sets the soft-input
     * mode so the keyboard stays hidden; the screen's own rating bar is not updated from the
     * reply. Any other status shows status_message in an alert.
     */
    public void submitRevive(String ratingval, String textstring) {
        String societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        String residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");

        JSONObject mainObject = new JSONObject();
        JSONObject dataArr = new JSONObject();
        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            mainObject.put("mod", "HELPER_REVIEW_UPDATE");
            dataArr.put("society_id", societyid);
            dataArr.put("resident_id", residentId);
            dataArr.put("helper_id",helperidsrtring);
            dataArr.put("rating",ratingval);
            dataArr.put("review",textstring);
            mainObject.put("data_arr", dataArr);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            progressDialog.show();
            CustomVolleyPostRequest jsonOblect = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-helper", mainObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.hide();
                            try {
                                String statusMessage = response.optString("status_message");
                                if (response.optString("status").equalsIgnoreCase("200")) {

                                    JSONObject data = response.optJSONObject("data");
                                    JSONObject success = data.optJSONObject("success");
                                    Toast.makeText(HelperProfileScreen.this,"Done",Toast.LENGTH_SHORT).show();
                                    // Applies to this activity's window, so the keyboard opened
                                    // for the feedback dialog stays hidden once the review is
                                    // saved.
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                } else {

                                    progressDialog.hide();
                                    Dialogs.showAlert(HelperProfileScreen.this, statusMessage);
                                }

                            } catch (Exception ex) {
                                progressDialog.hide();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error all pe jaega tab ye method work karega
                    progressDialog.dismiss();

                }
            });

            requestQueue.add(jsonOblect);
        } catch (Exception ex) {
        }

    }

    /**
     * Posts HELPER_ATTENDANCE_LIST for the helper and resident, sending today's date as month_date
     * in dd-MM-yyyy form. The reply's success object maps keys to day entries carrying "date" and
     * "attendance". Seven passes, one per weekday chip, each build the same Monday-first week and
     * compare the first seven entries' dates with that weekday's date. A match paints the chip
     * green when attendance is "1" and red for any other value; days with no matching entry keep
     * the layout's colour.
     */
    public void helperAttendance(String  helperid) {
        String societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        String residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        JSONObject mainObject = new JSONObject();
        JSONObject dataArr = new JSONObject();
        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            mainObject.put("mod", "HELPER_ATTENDANCE_LIST");
            dataArr.put("society_id", societyid);
            dataArr.put("helper_id",helperid);
            dataArr.put("resident_id", residentId);
            // Android's DateFormat.format returns a CharSequence, so it is converted to a String
            // before going into the JSON body.
            dataArr.put("month_date", String.valueOf(DateFormat.format("dd-MM-yyyy", new Date())));
            mainObject.put("data_arr", dataArr);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            progressDialog.show();
            CustomVolleyPostRequest jsonOblect = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-helper", mainObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.hide();
                            try {
                                String statusMessage = response.optString("status_message");

                                if (response.optString("status").equalsIgnoreCase("200")) {

                                    JSONObject data = response.optJSONObject("data");
                                    JSONObject success = data.optJSONObject("success");

                                    // Day entries are matched as text, so the server's "date" must
                                    // use this dd-MMM-yyyy pattern, with a month abbreviation in
                                    // the device's default locale; the case-insensitive compare
                                    // accepts any casing.
                                    java.text.DateFormat m_ISO8601Local = new SimpleDateFormat("dd-MMM-yyyy");
                                    Log.e("TAG", "onResponse: "+response );

                                    Calendar cal = Calendar.getInstance();
                                    // Setting Monday as the first day before moving to MONDAY
                                    // makes the calendar land on the Monday that starts the
                                    // current week.
                                    cal.setFirstDayOfWeek(Calendar.MONDAY);
                                    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                    // After this first pass, formattedDays holds Monday through
                                    // Sunday in order; every later pass compares against this
                                    // array at its own index.
                                    String[] formattedDays = new String[7];
                                    for (int i = 0; i < 7; i++) {
                                        // This object contain the targetted day data
                                        JSONObject todaysData = success.optJSONObject(success.names().optString(i));
                                        Log.e("TAG", "tghj: "+todaysData );
                                        // Index i is filled before the Monday test, so
                                        // formattedDays[0] is ready at the first iteration.
                                        formattedDays[i] = m_ISO8601Local.format(cal.getTime());
                                        cal.add(Calendar.DATE, 1);

                                        // A null entry is skipped, and an entry whose date is not
                                        // Monday's leaves the chip alone.
                                        if (todaysData != null && formattedDays[0].equalsIgnoreCase(todaysData.optString("date"))) {
                                            String att = todaysData.optString("attendance");
                                            if (att.equalsIgnoreCase("1")) {
                                                mondayatten.setChipBackgroundColorResource(R.color.colorGreennew);
                                            } else {
                                                mondayatten.setChipBackgroundColorResource(R.color.md_red_900);
                                            }
                                        }
                                    }

                                    // tuesday

                                    Calendar cal1 = Calendar.getInstance();
                                    cal1.setFirstDayOfWeek(Calendar.MONDAY);
                                    cal1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                    String[] formattedDays1 = new String[7];
                                    for (int i = 0; i < 7; i++) {
                                        // This object contain the targetted day data
                                        JSONObject todaysData = success.optJSONObject(success.names().optString(i));
                                        formattedDays1[i] = m_ISO8601Local.format(cal1.getTime());
                                        cal1.add(Calendar.DATE, 1);

                                        // Tuesday compares against formattedDays[1], which the
                                        // Monday pass already filled.
                                        if (todaysData != null && formattedDays[1].equalsIgnoreCase(todaysData.optString("date"))) {
                                            String att = todaysData.optString("attendance");
                                            if (att.equalsIgnoreCase("1")) {
                                                tuesdayatten.setChipBackgroundColorResource(R.color.colorGreennew);
                                            } else {
                                                tuesdayatten.setChipBackgroundColorResource(R.color.md_red_900);
                                            }
                                        }
                                    }

                                    // wednesday

                                    Calendar cal2 = Calendar.getInstance();
                                    cal2.setFirstDayOfWeek(Calendar.MONDAY);
                                    cal2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                    String[] formattedDays2 = new String[7];
                                    for (int i = 0; i < 7; i++) {
                                        // This object contain the targetted day data
                                        JSONObject todaysData = success.optJSONObject(success.names().optString(i));
                                        formattedDays2[i] = m_ISO8601Local.format(cal2.getTime());
                                        cal2.add(Calendar.DATE, 1);

                                        // Same test for Wednesday, against formattedDays[2].
                                        if (todaysData != null && formattedDays[2].equalsIgnoreCase(todaysData.optString("date"))) {
                                            String att = todaysData.optString("attendance");
                                            if (att.equalsIgnoreCase("1")) {
                                                webdnesdayatten.setChipBackgroundColorResource(R.color.colorGreennew);
                                            } else {
                                                webdnesdayatten.setChipBackgroundColorResource(R.color.md_red_900);
                                            }
                                        }
                                    }

                                    // thrusday

                                    Calendar cal3 = Calendar.getInstance();
                                    cal3.setFirstDayOfWeek(Calendar.MONDAY);
                                    cal3.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                    String[] formattedDays3 = new String[7];
                                    for (int i = 0; i < 7; i++) {
                                        // This object contain the targetted day data
                                        JSONObject todaysData = success.optJSONObject(success.names().optString(i));
                                        formattedDays3[i] = m_ISO8601Local.format(cal3.getTime());
                                        cal3.add(Calendar.DATE, 1);

                                        // Thursday uses formattedDays[3].
                                        if (todaysData != null && formattedDays[3].equalsIgnoreCase(todaysData.optString("date"))) {
                                            String att = todaysData.optString("attendance");
                                            if (att.equalsIgnoreCase("1")) {
                                                thrusdayatten.setChipBackgroundColorResource(R.color.colorGreennew);
                                            } else {
                                                thrusdayatten.setChipBackgroundColorResource(R.color.md_red_900);
                                            }
                                        }
                                    }

                                    //  friyday

                                    Calendar cal4 = Calendar.getInstance();
                                    cal4.setFirstDayOfWeek(Calendar.MONDAY);
                                    cal4.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                    String[] formattedDays4 = new String[7];
                                    for (int i = 0; i < 7; i++) {
                                        // This object contain the targetted day data
                                        JSONObject todaysData = success.optJSONObject(success.names().optString(i));
                                        formattedDays4[i] = m_ISO8601Local.format(cal4.getTime());
                                        cal4.add(Calendar.DATE, 1);

                                        // Friday uses formattedDays[4].
                                        if (todaysData != null && formattedDays[4].equalsIgnoreCase(todaysData.optString("date"))) {
                                            String att = todaysData.optString("attendance");
                                            if (att.equalsIgnoreCase("1")) {
                                                firdayatten.setChipBackgroundColorResource(R.color.colorGreennew);
                                            } else {
                                                firdayatten.setChipBackgroundColorResource(R.color.md_red_900);
                                            }
                                        }
                                    }

                                    // saturday

                                    Calendar cal5 = Calendar.getInstance();
                                    cal5.setFirstDayOfWeek(Calendar.MONDAY);
                                    cal5.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                    for (int i = 0; i < 7; i++) {
                                        // This object contain the targetted day data
                                        JSONObject todaysData = success.optJSONObject(success.names().optString(i));
                                        formattedDays4[i] = m_ISO8601Local.format(cal5.getTime());
                                        cal5.add(Calendar.DATE, 1);

                                        // Saturday uses formattedDays[5] from the Monday pass.
                                        if (todaysData != null && formattedDays[5].equalsIgnoreCase(todaysData.optString("date"))) {
                                            String att = todaysData.optString("attendance");
                                            if (att.equalsIgnoreCase("1")) {
                                                saturdayatten.setChipBackgroundColorResource(R.color.colorGreennew);
                                            } else {
                                                saturdayatten.setChipBackgroundColorResource(R.color.md_red_900);
                                            }
                                        }
                                    }

                                    Calendar cal6 = Calendar.getInstance();
                                    cal6.setFirstDayOfWeek(Calendar.MONDAY);
                                    cal6.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                    String[] formattedDays6 = new String[7];
                                    for (int i = 0; i < 7; i++) {
                                        // This object contain the targetted day data
                                        JSONObject todaysData = success.optJSONObject(success.names().optString(i));
                                        formattedDays6[i] = m_ISO8601Local.format(cal6.getTime());
                                        cal6.add(Calendar.DATE, 1);

                                        // Sunday uses formattedDays[6], the last day of the
                                        // Monday-first week.
                                        if (todaysData != null && formattedDays[6].equalsIgnoreCase(todaysData.optString("date"))) {
                                            String att = todaysData.optString("attendance");
                                            if (att.equalsIgnoreCase("1")) {
                                                sundayatten.setChipBackgroundColorResource(R.color.colorGreennew);
                                            } else {
                                                sundayatten.setChipBackgroundColorResource(R.color.md_red_900);
                                            }
                                        }
                                    }

                                } else {

                                    // A non-200 status keeps the chips in their layout colours and
                                    // shows the server message.
                                    progressDialog.hide();
                                    Dialogs.showAlert(HelperProfileScreen.this, statusMessage);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                progressDialog.hide();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error all pe jaega tab ye method work karega
                    progressDialog.dismiss();

                }
            });

            requestQueue.add(jsonOblect);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns how many columns of columnWidthDp fit across the screen, rounded to the nearest
     * whole number. Width in dp is pixels divided by density, for example 1080 px at density 2.75
     * gives about 392.7 dp; 392.7 / 150 = 2.62, plus 0.5 gives 3.12, which truncates to 3. At 720
     * px and density 2.0, 360 / 150 = 2.4 becomes 2.9 and truncates to 2. A screen narrower than
     * half a column gives 0.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
        return noOfColumns;
    }

}
