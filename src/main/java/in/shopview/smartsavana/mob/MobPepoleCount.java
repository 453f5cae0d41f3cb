/*
 * Lets the signed-in customer look up a scanned mob venue, reuse an existing entry token or
 * request a new one for a chosen person count. onCreate passes the scanned code to getDetails,
 * which posts MOB_TOKEN_LIST, shows the venue location as the title, saves the venue fields in
 * shared preferences and then calls checkinfirst. checkinfirst posts CHECK_TOKEN and, if a token
 * user id comes back, moves straight to InMobAfterScan. Otherwise the user sets a count with the
 * plus and minus buttons, and submit posts CREATE_TOKEN. The mob_id saved by getDetails is what
 * the other two requests read, so getDetails has to run first.
 */
package in.shopview.smartsavana.mob;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobPepoleCount extends BaseActivity {

    /**
     * Running person count, starting at 1; the buttons keep it between 0 and 7, while the label is
     * only updated when the new value lies between 1 and 6.
     */
    int count=1;
    float amtount=0;
    String contnew="0";
    float amonutfixed=0;

    String usernamestr;
    String mobilenumberstr;

    TextView titileview;
    private TextView txt_cart_a_qty,donateamount;
    private ImageView view_cart_a_minus, view_cart_a_plus;

    private EditText username;
    private EditText mobilenumber;
    private EditText numberofmember;




    private String storeName = "";
    private String temple_id = "";
    private String upiId = "MERCHANT00000000@examplebank";

    String societyid,volunteer_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mob_pepole_count);
        enableProfileIcon();


        titileview=findViewById(R.id.titleView);
        Intent intent = getIntent();
        // Title from the launching intent; getDetails replaces it with the venue location when its
        // response parses.
        titileview.setText(intent.getStringExtra("title"));
        view_cart_a_minus = findViewById(R.id.view_cart_a_minus);
        view_cart_a_plus = findViewById(R.id.view_cart_a_plus);
        txt_cart_a_qty = findViewById(R.id.txt_cart_a_qty);
        donateamount=findViewById(R.id.donateamount);

        // Read once here and sent as society_id with each of the three requests in this class.
        societyid = GlobalMethods.getFromSharedPreferences(MobPepoleCount.this, "societyid");


        // Decrements first and then checks: from 1 the count becomes 0, the label keeps its
        // previous text and minus is disabled, so the label never shows 0; plus is re-enabled so
        // the count can come back.
        view_cart_a_minus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                count = count - 1;
                contnew = String.valueOf(count);
                if (count > 0) {
                    txt_cart_a_qty.setText(contnew);
                    view_cart_a_plus.setEnabled(true);
                    amtount = count * 101;
                } else {
                    view_cart_a_minus.setEnabled(false);
                    view_cart_a_plus.setEnabled(true);
                }
            }
        });
        // From 6 the count becomes 7, the label keeps showing 6 and plus is disabled; the next
        // minus brings the count back to 6 with no visible change, so 6 is the largest value the
        // label shows.
        view_cart_a_plus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                count = count + 1;
                contnew = String.valueOf(count);

                if (count < 7) {
                    txt_cart_a_qty.setText(contnew);
                    view_cart_a_minus.setEnabled(true);
                    amtount = count * 101;
                } else {
                    view_cart_a_minus.setEnabled(true);
                    view_cart_a_plus.setEnabled(false);
                }
            }
        });
        // Starts the request chain; because checkinfirst may finish this screen, the user might
        // never see the count picker.
        getDetails(intent.getStringExtra("scancode"));
    }


    // Opens the live screen right away if the customer already holds a token for this mob
    public void checkinfirst(String text) {
        // The text parameter is not sent; the request is built only from the society id, the
        // customer id and the stored mob id.
        JSONObject volleyRequest = new JSONObject();
        JSONArray products = new JSONArray();


        // Same endpoint as getDetails and submitform; the mod field selects the operation and the
        // parameters go under data_arr.
        String url = "https://api.example/sapi/v3/society-mob-token";
        // Shown before the request is queued and dismissed in both the response and the error
        // listener, so it covers the whole round trip.
        final CustomProgressDialog progressDialogs = new CustomProgressDialog(this);
        progressDialogs.show();
        try {
            volleyRequest.put("mod", "CHECK_TOKEN");
            JSONObject request2 = new JSONObject();
            request2.put("society_id", societyid);
            request2.put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID));
            // Reads the mob id that getDetails saved just before calling this method, rather than
            // taking it as an argument.
            request2.put("mob_id", GlobalMethods.getFromSharedPreferences(this, "mob_id"));

            volleyRequest.put("data_arr", request2);

            // Volley.newRequestQueue builds a new queue on every call instead of sharing one
            // across requests.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest jsObjTicketRequest = new CustomVolleyPostRequest(Request.Method.POST, url, volleyRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialogs.dismiss();
                            String status = response.optString("status");
                            if (status.equalsIgnoreCase("200")) {
                                try {

                                    Log.e("TAG", "createtolen: " + response);

                                    // Here data.success must be an object; if data or success is
                                    // missing, optJSONObject returns null, the chained call
                                    // throws, the empty catch swallows it and the user stays on
                                    // this screen.
                                    String token_key = response.optJSONObject("data").optJSONObject("success").optString("token_user_id");
                                    // optString returns an empty string for an absent key, so only
                                    // a non-empty token user id is treated as an existing token.
                                    if (!token_key.isEmpty()) {
                                        Intent intent= new Intent(MobPepoleCount.this, InMobAfterScan.class);
                                        intent.putExtra("title", "Mob Live");
                                        intent.putExtra("count", response.optJSONObject("data").optJSONObject("success").optString("person_count"));
                                        intent.putExtra("qrid", response.optJSONObject("data").optJSONObject("success").optString("token_user_id"));
                                        startActivity(intent);
                                        // Finishing removes this screen, so pressing back on the
                                        // live screen does not return to the count picker.
                                        finish();

                                    }



                                } catch (Exception e) {

                                }

                            } else {

                                String status_message = response.optString("status_message");


                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A network failure only closes the dialog; no token check happens and
                            // the user can still submit.
                            progressDialogs.dismiss();
                        }
                    });

            requestQueue.add(jsObjTicketRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Posts MOB_TOKEN_LIST with the scanned mob id, takes the first entry of data.success, and
     * stores its fields in shared preferences under the keys the rest of the app reads.
     */
    public void getDetails(String ids) {
        JSONObject volleyRequest = new JSONObject();
        JSONArray products = new JSONArray();


        String url = "https://api.example/sapi/v3/society-mob-token";
        final CustomProgressDialog progressDialogs = new CustomProgressDialog(this);
        progressDialogs.show();
        try {
            volleyRequest.put("mod", "MOB_TOKEN_LIST");
            JSONObject request2 = new JSONObject();
            request2.put("society_id", societyid);
            request2.put("mob_id", ids);
            volleyRequest.put("data_arr", request2);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest jsObjTicketRequest = new CustomVolleyPostRequest(Request.Method.POST, url, volleyRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialogs.dismiss();
                            String status = response.optString("status");
                            if (status.equalsIgnoreCase("200")) {

                                // In this response success is an array, unlike the object that
                                // checkinfirst reads.
                                JSONArray dataarry = response.optJSONObject("data").optJSONArray("success");
                                try {
                                    // An empty array makes optJSONObject(0) return null, so the
                                    // next line throws and the catch clears the stored mob id; a
                                    // missing success array ends the same way.
                                    JSONObject jsonObject=dataarry.optJSONObject(0);

                                    String mob_id = jsonObject.optString("mob_id");
                                    String venue_location = jsonObject.optString("venue_location");
                                    titileview.setText(venue_location);
                                    String venue_time = jsonObject.optString("venue_time");
                                    String last_in_time = jsonObject.optString("last_in_time");
                                    String venue_max_person = jsonObject.optString("venue_max_person");
                                    String person_in = jsonObject.optString("person_in");
                                    String scan_based = jsonObject.optString("scan_based");

                                    Log.e("TAG", "onResponse: "+mob_id );
                                    // Must be saved before checkinfirst runs, because that method
                                    // and submitform read mob_id back from shared preferences.
                                    GlobalMethods.saveValueInSharedPreferences(MobPepoleCount.this, "mob_id", mob_id);
                                    GlobalMethods.saveValueInSharedPreferences(MobPepoleCount.this, "venue_location", venue_location);
                                    GlobalMethods.saveValueInSharedPreferences(MobPepoleCount.this, "venue_time", venue_time);
                                    GlobalMethods.saveValueInSharedPreferences(MobPepoleCount.this, "last_in_time", last_in_time);
                                    GlobalMethods.saveValueInSharedPreferences(MobPepoleCount.this, "venue_max_person", venue_max_person);
                                    GlobalMethods.saveValueInSharedPreferences(MobPepoleCount.this, "person_in", person_in);
                                    GlobalMethods.saveValueInSharedPreferences(MobPepoleCount.this, "scan_based", scan_based);
                                    // Reached only when every field above was read, so a list that
                                    // cannot be parsed never triggers the token check.
                                    checkinfirst("");
                                }catch (Exception e){
                                    // Clearing mob_id means a later submit sends an empty mob id
                                    // instead of one left over from an earlier scan.
                                    GlobalMethods.saveValueInSharedPreferences(MobPepoleCount.this, "mob_id", "");

                                }


                                Log.e("TAG", "onResponse: "+response );
                            } else {

                                String status_message = response.optString("status_message");


                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            progressDialogs.dismiss();
                        }
                    });

            requestQueue.add(jsObjTicketRequest);
        } catch (Exception e) {
        }


    }

    /**
     * Public with a single View parameter, which is the form a layout onClick attribute needs.
     */
    public void submit(View view) {
        submitform("");
    }

    /**
     * Posts CREATE_TOKEN for the stored mob id and, on status 200, opens the live screen with the
     * person count and token id that the server returns.
     */
    public void submitform(String value) {
        JSONObject volleyRequest = new JSONObject();
        JSONArray products = new JSONArray();


        String url = "https://api.example/sapi/v3/society-mob-token";
        final CustomProgressDialog progressDialogs = new CustomProgressDialog(this);
        progressDialogs.show();
        try {
            volleyRequest.put("mod", "CREATE_TOKEN");
            JSONObject request2 = new JSONObject();
            request2.put("society_id", societyid);
            request2.put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID));
            request2.put("mob_id", GlobalMethods.getFromSharedPreferences(this, "mob_id"));
            // Sends the label text, not count, so the server gets whatever the label last showed:
            // a value from 1 to 6 once a button has updated it, or the layout's initial text
            // otherwise.
            request2.put("person_count", txt_cart_a_qty.getText().toString());

            volleyRequest.put("data_arr", request2);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest jsObjTicketRequest = new CustomVolleyPostRequest(Request.Method.POST, url, volleyRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialogs.dismiss();
                            String status = response.optString("status");
                            if (status.equalsIgnoreCase("200")) {

                                JSONArray dataarry = response.optJSONObject("data").optJSONArray("success");
                                try {

                                    Log.e("TAG", "createtolen: " + response);


                                    // Navigation follows any 200 response whose data.success
                                    // object exists; if that object is missing, the chained lookup
                                    // throws inside the try and the user stays here.
                                    Intent intent= new Intent(MobPepoleCount.this, InMobAfterScan.class);
                                    intent.putExtra("title", "Mob Live");
                                    intent.putExtra("count", response.optJSONObject("data").optJSONObject("success").optString("person_count"));
                                    intent.putExtra("qrid", response.optJSONObject("data").optJSONObject("success").optString("token_user_id"));
                                    startActivity(intent);
                                    finish();





                                } catch (Exception e) {

                                }


                                Log.e("TAG", "onResponse: " + response);
                            } else {

                                String status_message = response.optString("status_message");

                                // Unlike the other two requests, a non-200 reply here shows the
                                // server's status message in an alert.
                                Dialogs.showAlert(MobPepoleCount.this, status_message);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            progressDialogs.dismiss();
                        }
                    });

            requestQueue.add(jsObjTicketRequest);
        } catch (Exception e) {
        }
    }

    public void openProfile(View view) {
        // This screen is not finished, so pressing back on the profile screen returns here.
        Intent intent = new Intent(MobPepoleCount.this, ProfileScreen.class);
        startActivity(intent);
    }
}
