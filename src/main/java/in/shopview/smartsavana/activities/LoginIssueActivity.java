/*
 * Lets a user report a login problem. onCreate pre-fills name, mobile, email and address from
 * stored profile data and locks each pre-filled field. onSignUpClick checks that every field has
 * text, and submitdata posts the report as an APP_ERROR item to the society-report endpoint. A 200
 * reply shows a toast and closes the screen; any other status shows the server's message, and a
 * network error shows the no-connection dialog.
 */
package in.shopview.smartsavana.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import org.json.JSONObject;

public class LoginIssueActivity extends AppCompatActivity {
    private TextInputEditText mobile,name, towernumber, emailid,flatnumber, messagenote;
    /**
     * Stored profile values; submitdata also reads flatnumberstring to decide how the address is
     * built.
     */
    private String namestring,mobilestring,emailstring,towernumberstrting,flatnumberstring;
    private TextInputLayout adreess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_issue);
        mobile = findViewById(R.id.mobile);
        name = findViewById(R.id.name);
        towernumber = findViewById(R.id.towernumber);
        flatnumber = findViewById(R.id.flatnumber);
        emailid = findViewById(R.id.emailid);
        messagenote = findViewById(R.id.messagenote);
        adreess = findViewById(R.id.adreess);

        namestring = GlobalMethods.getFromSharedPreferences(LoginIssueActivity.this ,"full_name");
        mobilestring= GlobalMethods.getCustomerField(LoginIssueActivity.this, User.MOBILE);
        emailstring=GlobalMethods.getCustomerField(LoginIssueActivity.this,User.EMAIL);
        // Tower and flat both read the same full_address preference, so when a saved address
        // exists, both fields start with the whole address.
        towernumberstrting = GlobalMethods.getFromSharedPreferences(LoginIssueActivity.this, "full_address");
        flatnumberstring = GlobalMethods.getFromSharedPreferences(LoginIssueActivity.this, "full_address");
        // Each non-empty stored value is written into its field, and the field is disabled so it
        // cannot be edited and given a grey background.
        if(!namestring.isEmpty()){
            name.setText(namestring);
            name.setEnabled(false);
            name.setBackground(getResources().getDrawable(R.color.grey));
        }
        if(!mobilestring.isEmpty()){
            mobile.setText(mobilestring);
            mobile.setEnabled(false);
            mobile.setBackground(getResources().getDrawable(R.color.grey));
        }
        if(!emailstring.isEmpty()){
            emailid.setText(emailstring);
            emailid.setEnabled(false);
            emailid.setBackground(getResources().getDrawable(R.color.grey));
        }

        if(!towernumberstrting.isEmpty()){
            towernumber.setText(towernumberstrting);
            towernumber.setEnabled(false);
            towernumber.setBackground(getResources().getDrawable(R.color.grey));
        }
        // With a saved address, the flat field is hidden and the adreess layout's hint becomes
        // "Address", so the user sees one address field. The hidden flat field still holds the
        // address text, so it passes the empty check in onSignUpClick.
        if(!flatnumberstring.isEmpty()){
            flatnumber.setText(flatnumberstring);
            flatnumber.setEnabled(false);
            flatnumber.setVisibility(View.GONE);
            adreess.setHint("Address");
            flatnumber.setBackground(getResources().getDrawable(R.color.grey));
        }
    }
    /**
     * Fields are checked in a fixed order, and only the first empty one gets a "!" error, so one
     * tap reports at most one gap. The report is sent only when all six fields have text.
     */
    public void onSignUpClick(View v) {
        String mobiletext = mobile.getText().toString();
        String nametext = name.getText().toString();
        String towernumbertext = towernumber.getText().toString();
        String flatnumbertext = flatnumber.getText().toString();
        String emailidtext = emailid.getText().toString();
        String messagenotetext = messagenote.getText().toString();
            if(nametext.isEmpty()){
                name.setError( "!" );
            }else if(mobiletext.isEmpty()){
                mobile.setError("!");
            }else if(emailidtext.isEmpty()){
                emailid.setError("!");
            }else if(towernumbertext.isEmpty()){
                towernumber.setError("!");
            }else if(flatnumbertext.isEmpty()){
                flatnumber.setError("!");
            }else if(messagenotetext.isEmpty()){
                messagenote.setError("!");
            }else {
                submitdata(mobiletext,nametext,towernumbertext,flatnumbertext,emailidtext,messagenotetext);
            }
    }
    /**
     * Builds {"mod":"APP_ERROR","data_arr":{...}} with society_id fixed to "1" and the whole
     * address in one field.
     */
    public void submitdata(String mobile,String fullname,String towernumnber,String flatnum,String emailid,String issumess){
        // Without a saved address, the tower and flat entries are joined with no separator, so "B"
        // and "204" become "B204". With a saved address, the tower field already holds the full
        // address and the flat text is dropped.
        if(flatnumberstring.isEmpty()) {
            towernumnber = towernumnber +flatnum;
        }
        JSONObject sendObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            sendObject.put("mod", "APP_ERROR");
            dataObject.put("society_id", "1");
            dataObject.put("name", fullname);
            dataObject.put("mobile", mobile);
            dataObject.put("email", emailid);
            dataObject.put("address", towernumnber);
            dataObject.put("desc", issumess);
            sendObject.put("data_arr", dataObject);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest volleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society.example/sapi/v3/society-report", sendObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status_message = response.getString("status_message");
                        // On status 200 the screen closes with finish() after a toast. Otherwise
                        // the server's status_message is toasted and the form stays open for
                        // another try.
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            response.optJSONObject("data").optJSONArray("success");
                            progressDialog.dismiss();
                            Toast.makeText(LoginIssueActivity.this, "Submit Successfully", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            progressDialog.dismiss();
                            try {
                                Toast.makeText(LoginIssueActivity.this, status_message, Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // Any Volley error, whether from no network or a server failure, is reported
                    // with the no-connection dialog.
                    Dialogs.showNoConnectionDialog(LoginIssueActivity.this);
                }
            });
            // The dialog is shown just before the request is queued and is dismissed in both
            // listeners.
            progressDialog.show();
            requestQueue.add(volleyPostRequest);
        }catch (Exception e){

        }
    }
}
