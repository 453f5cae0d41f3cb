/*
 * Shows an entry pass: a QR code built from the "qrid" extra, vaccination icons driven by stored
 * dose flags, and the venue's headcount against its limit. onCreate first fills the screen from
 * values cached in shared preferences. getDetails then asks the server for the latest token
 * details and overwrites both the cache and the screen. inUser starts an in-app review request,
 * asks whether the pass was shown at the gate, and closes the screen on yes. The preference keys
 * written in getDetails, such as mob_id and person_in, are the same ones onCreate reads on the
 * next launch.
 */
package in.shopview.smartsavana.mob;

import static in.shopview.smartsavana.utilities.GlobalMethods.getFromSharedPreferences;
import static in.shopview.smartsavana.utilities.GlobalMethods.saveValueInSharedPreferences;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import in.shopview.smartsavana.MainActivity;
import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class InMobAfterScan extends BaseActivity {

    TextView temple, titileview;
    ImageView vaccinicon,vaccinicon2;
    private ImageView qrcode;
    private String text, allow_person;
    TextView veneucount;
    TextView peopleallow;
    private String societyid;
    boolean onecheck=true,twoclick= true,threeclick= true,fourclick= true,fiveclick= true,sixclick= true;
    private String personvited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_mob_after_scan);
        enableProfileIcon();
        titileview=findViewById(R.id.titleView);
        Intent intent = getIntent();
        // The title extra is shown only until the cached venue_location replaces it below, and the
        // server reply may replace it again.
        titileview.setText(intent.getStringExtra("title"));
        veneucount = (TextView) findViewById(R.id.veneucount);
        vaccinicon =(ImageView) findViewById(R.id.vaccinicon);
        vaccinicon2 =(ImageView) findViewById(R.id.vaccinicon2);
        veneucount =(TextView) findViewById(R.id.veneucount);
        peopleallow =(TextView) findViewById(R.id.peopleallow);
        qrcode = (ImageView) findViewById(R.id.qrcode);

        Log.e("TAG", "onCreate: "+ getFromSharedPreferences(this,"dose1"));
        Log.e("TAG", "onCreate: "+ getFromSharedPreferences(this,"dose2"));
        // Dose flags are compared as text, and only "1" (ignoring case) counts as a recorded dose.
        if (getFromSharedPreferences(this,"dose1").equalsIgnoreCase("1")){
            vaccinicon.setVisibility(View.VISIBLE);
            vaccinicon.setImageDrawable(getResources().getDrawable(R.drawable.vaccinated));
        }else {
            vaccinicon.setVisibility(View.VISIBLE);
            vaccinicon.setImageDrawable(getResources().getDrawable(R.drawable.novaccine));
            // The dose-two branch below raises the same toast, so with neither dose recorded it
            // appears twice.
            Toast.makeText(this, "Update Your Vaccine Status on Click Face", Toast.LENGTH_SHORT).show();
        }
        if (getFromSharedPreferences(this,"dose2").equalsIgnoreCase("1")){
            vaccinicon2.setVisibility(View.VISIBLE);
            vaccinicon2.setImageDrawable(getResources().getDrawable(R.drawable.vaccinated));
        }else {
            // When dose two is not recorded, the second icon is hidden rather than shown with a
            // placeholder.
            vaccinicon2.setVisibility(View.GONE);
            Toast.makeText(this, "Update Your Vaccine Status on Click Face", Toast.LENGTH_SHORT).show();

        }
        // Only the first icon is clickable, and it opens ProfileScreen as the toast asks the user
        // to do.
        vaccinicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(InMobAfterScan.this,ProfileScreen.class);
                startActivity(intent1);
            }
        });
        titileview.setText(getFromSharedPreferences(this, "venue_location"));
        // The "count" extra is displayed exactly as passed, without parsing.
        allow_person=intent.getStringExtra("count");
        peopleallow.setText(allow_person);
        text = intent.getStringExtra("qrid");

        // QR code is sized to three quarters of the smaller screen side
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // Example: on a 1080x2340 screen the smaller side is 1080, and 1080*3/4 gives 810 pixels.
        // Multiplying before dividing keeps integer rounding to a single step.
        int dimen = width < height ? width : height;
        dimen = dimen * 3 / 4;
        // The QR content is the raw "qrid" text. If encoding throws, the catch prints a stack
        // trace and the image view stays empty.
        QRGEncoder qrgEncoder = new QRGEncoder(text, null, QRGContents.Type.TEXT, dimen);
        qrgEncoder.setColorBlack(Color.BLACK);
        qrgEncoder.setColorWhite(Color.WHITE);
        try {
            Bitmap bitmap = qrgEncoder.getBitmap();
            qrcode.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // societyid must be set before getDetails runs, because the request body reads this field.
        societyid=getFromSharedPreferences(this,"societyid");
        // Cached counts are shown at once, so the screen is not blank while the request is in
        // flight.
        veneucount.setText(getFromSharedPreferences(this,"person_in")+" out of "+getFromSharedPreferences(this,"venue_max_person"));
        // The request is keyed by the stored mob_id, not by the "qrid" extra.
        getDetails(getFromSharedPreferences(this,"mob_id"));

    }
    /**
     * Posts {"mod":"MOB_TOKEN_LIST","data_arr":{"society_id","mob_id"}} through
     * CustomVolleyPostRequest, sending textdesc as mob_id. The progress dialog stays up until
     * either listener dismisses it.
     */
    public void  getDetails(String textdesc ){
        JSONObject postData =new JSONObject();
        JSONObject jsonData = new JSONObject();
        JSONArray array = new JSONArray();
        final CustomProgressDialog progressDialogs = new CustomProgressDialog(this);
        progressDialogs.show();
        try {
            postData.put("mod", "MOB_TOKEN_LIST");
            jsonData.put("society_id",societyid);
            jsonData.put("mob_id",textdesc);

            postData.put("data_arr", jsonData);
            RequestQueue queue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.appmaker.example/sapi/v3/society-mob-token", postData, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    progressDialogs.dismiss();
                    // status arrives as a string, and only "200" counts as success. Any other
                    // reply leaves the cached values on screen.
                    if (response.optString("status").equalsIgnoreCase("200")) {
                        try {
                            // Only the first element of data.success is read. A missing data
                            // object or an empty array throws inside this try, is swallowed, and
                            // leaves the earlier values on screen.
                            JSONArray array = response.optJSONObject("data").optJSONArray("success");
                            JSONObject data =array.optJSONObject(0);
                            String mob_id = data.optString("mob_id");String venue_location = data.optString("venue_location");
                            titileview.setText(venue_location);
                            String venue_time = data.optString("venue_time");String last_in_time = data.optString("last_in_time");
                            String venue_max_person = data.optString("venue_max_person");String person_in = data.optString("person_in");
                            String scan_based = data.optString("scan_based");
                            // Each field is written back to shared preferences, so the next
                            // onCreate shows these values before its own request returns.
                            saveValueInSharedPreferences(InMobAfterScan.this, "mob_id", mob_id);
                            saveValueInSharedPreferences(InMobAfterScan.this, "venue_location", venue_location);
                            saveValueInSharedPreferences(InMobAfterScan.this, "venue_time", venue_time);
                            saveValueInSharedPreferences(InMobAfterScan.this, "last_in_time", last_in_time);
                            saveValueInSharedPreferences(InMobAfterScan.this, "venue_max_person", venue_max_person);
                            saveValueInSharedPreferences(InMobAfterScan.this, "person_in", person_in);
                            saveValueInSharedPreferences(InMobAfterScan.this, "scan_based", scan_based);
                            // Example: person_in "12" and venue_max_person "50" are shown as "12
                            // out of 50".
                            veneucount.setText(person_in+" out of "+venue_max_person);
                        } catch (Exception e) {

                        }

                        Log.e("TAG", "onResponse: "+response );
                    } else {
                        String statusMsg = response.optString("status_message");

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the dialog is closed, and the cached
                    // values stay on screen.
                    progressDialogs.dismiss();
                }
            });
            queue.add(postRequest);
        } catch (Exception e) {
        }

    }
    /**
     * The review request starts first and completes asynchronously, regardless of the answer given
     * in the dialog.
     */
    public void inUser(View view) {
        checkreview();

        View message = View.inflate(this, R.layout.alertformobok, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(message);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        TextView title = message.findViewById(R.id.title);
        title.setText("Confirmation");
        TextView messageTextView = message.findViewById(R.id.message);
        MaterialButton yes = message.findViewById(R.id.yes);
        MaterialButton no = message.findViewById(R.id.no);

        messageTextView.setText("Have you showed it to Entry Gate.");


        // Storing the dialog as the view's tag lets code that holds only the view reach the
        // dialog.
        message.setTag(dialog);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Yes closes this screen as well as the dialog, while No only closes the dialog.
                finish();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * requestReviewFlow and launchReviewFlow both run asynchronously. The Play review API decides
     * whether a prompt actually appears, and the outcome is not acted on either way.
     */
    private void checkreview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        Log.d(MainActivity.class.getSimpleName(), "TWO");
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                Log.d(MainActivity.class.getSimpleName(), "THREE");
                ReviewInfo reviewInfo = task.getResult();
                // launchReviewFlow needs the ReviewInfo from the successful request and this
                // activity as the host.
                Task<Void> flow = manager.launchReviewFlow(InMobAfterScan.this, reviewInfo);
                Log.d(MainActivity.class.getSimpleName(), "FOUR");
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished; no matter the result, we continue our app flow.
                });
                Log.d(MainActivity.class.getSimpleName(), "FIVE");
            } else {
                // There was some problem, continue regardless of the result.
                Log.d(MainActivity.class.getSimpleName(), "ERROR---123");
            }
        });
    }


    public void openProfile(View view) { //opens profile Screen

        startActivity(new Intent(this, ProfileScreen.class));

    }

    public void openshopview(View view) {
    }

}
