/*
 * Shows the guard on duty for the resident's tower together with the society's security and
 * maintenance in-charge numbers, and lets the user dial any of them or view the guard's photo
 * enlarged. onCreate sets the title from the launching intent's "title" extra, reads the society
 * id, tower and resident id from shared preferences, and makes one request. Its response fills the
 * views and stores the phone numbers and profile image URL in fields. The dial and zoom handlers
 * read those fields, so they act on whatever the last response stored. An empty guard name shows
 * "NA" and makes the guard card unclickable.
 */
package in.shopview.smartsavana.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.requests.CustomVolleyGetRequest;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuardOnDuty extends BaseActivity {
    TextView titleView, guardNameTower, guardTowerLocation, securitnumber, maintainnumber;
    /**
     * These strings hold values from the last response that the click handlers read later, as well
     * as the ids read at startup.
     */
    String resident_tower, societyid, residentId,securtynumber,matainnnce,guardnumbercall,profile_image;
    LinearLayout guardview,layouttgurd,topcard;
    /**
     * Vaccination status icon for the tower guard; the other two icons are looked up but not
     * changed by this class.
     */
    private ImageView towrguardvaccineicon,securityvaccincon,maintavaccinicon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_on_duty);
        enableProfileIcon();
        titleView = findViewById(R.id.titleView);
        Intent intent = getIntent();
        titleView.setText(intent.getStringExtra("title"));
        guardNameTower = findViewById(R.id.guardname);
        guardTowerLocation = findViewById(R.id.guardlocation);
        guardimageduty = findViewById(R.id.guardimageduty);
        securitnumber = findViewById(R.id.securitnumber);
        maintainnumber = findViewById(R.id.maintainnumber);
        layouttgurd = findViewById(R.id.layouttgurd);
        guardcardview = findViewById(R.id.guardcardview);
        topcard = findViewById(R.id.topcard);
        towrguardvaccineicon = findViewById(R.id.towrguardvaccineicon);
        securityvaccincon = findViewById(R.id.securityvaccincon);
        maintavaccinicon = findViewById(R.id.maintavaccinicon);

        resident_tower = GlobalMethods.getFromSharedPreferences(GuardOnDuty.this, "resident_tower");
        societyid = GlobalMethods.getFromSharedPreferences(GuardOnDuty.this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(GuardOnDuty.this, "residentId");
        getListingSetDataa();
    }

    /**
     * Posts {"mod":"TOWER_DUTY_GUARD","data_arr":{"society_id":...,"tower_name":...}} and fills
     * the guard card and contact numbers from the "success" object of the reply.
     */
    private void getListingSetDataa() {
        {

            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            // The dialog is shown before the request is built and dismissed in the success,
            // non-success and error paths.
            final CustomProgressDialog customDialog = new CustomProgressDialog(GuardOnDuty.this);
            customDialog.show();
            try {
                jsonObject.put("mod", "TOWER_DUTY_GUARD");
                jsonObject1.put("society_id", societyid);
                jsonObject1.put("tower_name", resident_tower);
                jsonObject.put("data_arr", jsonObject1);
                CustomVolleyPostRequest jsonRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/master-list", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                       customDialog.dismiss();
                        try {
                            if (response.optString("status").equalsIgnoreCase("200")) {
                                response.optJSONObject("data").optString("success");
                                // The top card, which holds the in-charge numbers, is shown only
                                // on status "200".
                                topcard.setVisibility(View.VISIBLE);
                                Log.e("TAG", "onResponse: "+response );
                                JSONArray jsonArray = response.optJSONObject("data").optJSONArray("success");

                                 // Both in-charge numbers are stored for the dial handlers as well
                                 // as displayed; a missing key gives an empty string.
                                 securtynumber = response.optJSONObject("data").optJSONObject("success").optString("security_incharge");
                                 matainnnce = response.optJSONObject("data").optJSONObject("success").optString("maintenance_incharge");
                                 securitnumber.setText(securtynumber);
                                 maintainnumber.setText(matainnnce);
                                String guard_name = response.optJSONObject("data").optJSONObject("success").optString("guard_name");
                                // Location is the group name and location name joined by a space,
                                // e.g. "Tower A" and "Gate 2" give "Tower A Gate 2".
                                String location_group_name = response.optJSONObject("data").optJSONObject("success").optString("location_group_name")+" "+response.optJSONObject("data").optJSONObject("success").optString("location_name");
                                String device_number = response.optJSONObject("data").optJSONObject("success").optString("device_number");
                                profile_image = response.optJSONObject("data").optJSONObject("success").optString("profile_image");
                                // With no guard name, both text views show "NA", the card is made
                                // unclickable and guardnumbercall is left as it was.
                                if (response.optJSONObject("data").optJSONObject("success").optString("guard_name").equalsIgnoreCase("")){
                                    guardNameTower.setText("NA");
                                    guardTowerLocation.setText("NA");
                                    guardcardview.setClickable(false);
                                    layouttgurd.setClickable(false);
                                }else{
                                    Glide.with(GuardOnDuty.this).load(profile_image).into(guardimageduty);
                                    guardNameTower.setText(guard_name);
                                    // The guard's device number is kept for contactGuard and
                                    // callGuarcNumber.
                                    guardnumbercall =device_number;
                                    guardTowerLocation.setText(location_group_name);
                                    // A missing vaccine_list object counts as no vaccine.
                                    JSONObject vaccine_list = response.optJSONObject("data").optJSONObject("success").optJSONObject("vaccine_list");
                                    // An empty first_vaccine_type hides the icon, so the novaccine
                                    // drawable set on the next line is not displayed.
                                    if (vaccine_list == null || vaccine_list.optString("first_vaccine_type").equalsIgnoreCase("")){
                                        towrguardvaccineicon.setVisibility(View.GONE);
                                        towrguardvaccineicon.setImageDrawable(getResources().getDrawable(R.drawable.novaccine));
                                    }else{
                                        towrguardvaccineicon.setVisibility(View.VISIBLE);
                                        towrguardvaccineicon.setImageDrawable(getResources().getDrawable(R.drawable.vaccinated));
                                    }


                                }
                            } else {
                                // Any status other than "200" shows the server's status_message as
                                // a toast.
                                String status_message = response.optString("status_message");
                                try {
                                    Toast.makeText(GuardOnDuty.this, status_message, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                customDialog.dismiss();
                            }
                        } catch (Exception exception) {

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only close the dialog; the views keep their layout
                        // defaults.
                        customDialog.dismiss();
                    }
                });
                Volley.newRequestQueue(GuardOnDuty.this).add(jsonRequest);
            } catch (Exception e) {

            }

        }
    }

    CardView guardcardview;

    /**
     * Sends a GET to the guard-on-duty endpoint with handlers that ignore both the response and
     * any error.
     */
    public void getData() {


        RequestQueue requestQueue = Volley.newRequestQueue(GuardOnDuty.this);
        CustomVolleyGetRequest gsonRequest = CustomVolleyGetRequest.createCustomVolleyGetRequest(this, "", Request.Method.GET, "https://backend.example/sapi/v3/guard_on_duty", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { }
        });
        requestQueue.add(gsonRequest);

    }

    AppCompatImageView guardimageduty;

    public void openProfile(View view) {
        startActivity(new Intent(GuardOnDuty.this, ProfileScreen.class));

    }

    /**
     * ACTION_DIAL opens the dialer with the maintenance number filled in; the user still has to
     * place the call.
     */
    public void contactGuardMAtainn(View view) {

        Intent i1 = new Intent(Intent.ACTION_DIAL);
        i1.setData(Uri.parse("tel:" + matainnnce));
        startActivity(i1);
    }

    /**
     * Opens the dialer with the security in-charge number from the last response.
     */
    public void contactGuardSecurity(View view) {

        Intent i1 = new Intent(Intent.ACTION_DIAL);
        i1.setData(Uri.parse("tel:" + securtynumber));
        startActivity(i1);
    }
    /**
     * Opens the dialer with the guard's device number; it does the same as callGuarcNumber.
     */
    public void contactGuard(View view) {

        Intent i1 = new Intent(Intent.ACTION_DIAL);
        i1.setData(Uri.parse("tel:" + guardnumbercall));
        startActivity(i1);
    }

    /**
     * Shows the guard's profile image in a dialog built from the zoom layout, which closes when
     * its ok view is tapped.
     */
    public void zoomimage(View view) {
        View view1 = View.inflate(GuardOnDuty.this, R.layout.zoomimagedialoge, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(GuardOnDuty.this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        builder.setView(view1);
        final android.app.AlertDialog alertDialog = builder.create();
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        ImageView profileimage = view1.findViewById(R.id.profileimage);
        // Loads the profile_image URL stored by the last response.
        Glide.with(GuardOnDuty.this).load(this.profile_image).into(profileimage);
        view1.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    public void callGuarcNumber(View view) {
        Intent i1 = new Intent(Intent.ACTION_DIAL);
        i1.setData(Uri.parse("tel:" + guardnumbercall));
        startActivity(i1);
    }
}
