/*
 * Form for adding a utility contact: a name, a number and a type chosen from a searchable spinner.
 * onCreate seeds the spinner with a "Select Type" placeholder and calls gettype, which posts
 * UTILITY_CONTACT_TYPE and appends the server's type names. Choosing "Other" shows a free-text
 * field for a custom type. onsubmit validates the inputs, works out the final type and calls
 * createnumber, which posts CREATE_UTILITY and, on status 200, returns RESULT_OK and closes the
 * screen.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddUtilityNumber extends BaseActivity {
    private TextInputEditText contactname,contactnumber,othertype;
    SearchableSpinner searchableSpinner;
    /**
     * typecontact mirrors the spinner's current text. typecontactfinal is the value sent: either
     * that text or, when "Other" is chosen, the custom text.
     */
    String typecontact="",typecontactfinal="";
    private TextInputLayout otherlay;
    String resident_roll_type="";
    /**
     * Backing list of adapter aa; index 0 is the placeholder, and the server's names follow in
     * response order.
     */
    List<String> sponnertowernamelist = new ArrayList<>();
    ArrayAdapter aa;
    TextView titileview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_utility_number);
        enableProfileIcon();
        getIntent();
        titileview=findViewById(R.id.titleView);
        contactname=findViewById(R.id.contactname);
        contactnumber=findViewById(R.id.contactnumber);
        othertype=findViewById(R.id.othertype);
        otherlay=findViewById(R.id.otherlay);
        searchableSpinner=findViewById(R.id.searchableSpinner);
        Intent intent1=getIntent();
        // The screen title comes from the launching intent's title extra.
        titileview.setText(intent1.getStringExtra("title"));
        // The placeholder is added before the adapter is attached, so the spinner has an entry to
        // show before the type list arrives; onsubmit rejects it as no choice.
        sponnertowernamelist.add("Select Type");
        aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sponnertowernamelist);
        aa.setDropDownViewResource(R.layout.spinneritem);
        searchableSpinner.setAdapter(aa);
        searchableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                typecontact=adapterView.getSelectedItem().toString();

                // Compared without case, so a server type named "other" also reveals the custom
                // field. Switching away hides the field again; its text is kept but is read only
                // when Other is selected.
                if (adapterView.getSelectedItem().toString().equalsIgnoreCase("Other")){
                    othertype.setVisibility(View.VISIBLE);
                    otherlay.setVisibility(View.VISIBLE);
                }else {
                    othertype.setVisibility(View.GONE);
                    otherlay.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        gettype();
    }

    /**
     * Checks the name, then the number, then the type, then, for Other, the custom text; each
     * failure shows a toast and stops without a request.
     */
    public void onsubmit(View v) {

         String notititl=contactname.getText().toString();
        String contacttext=contactnumber.getText().toString();
        String contacttext2=othertype.getText().toString();
        if (notititl.equalsIgnoreCase("")){
            Toast.makeText(this,"Enter Contact Name",Toast.LENGTH_SHORT).show();
            contactname.setError("!");

        }else{
            if (contacttext.equalsIgnoreCase("")){
                Toast.makeText(this,"Enter Contact Number",Toast.LENGTH_SHORT).show();
               contactnumber.setError("!");
            }else{
                if (typecontact.equalsIgnoreCase("Select Type")){
                    Toast.makeText(this,"Select type",Toast.LENGTH_SHORT).show();
                }else{
                    if (typecontact.equalsIgnoreCase("Other")){
                        // Set before the empty check, so typecontactfinal can hold an empty value
                        // when validation fails here; the next submit recomputes it.
                        typecontactfinal=othertype.getText().toString();
                        if (contacttext2.equalsIgnoreCase("")){
                            othertype.setError("!");
                           Toast.makeText(this,"Enter other",Toast.LENGTH_SHORT).show();
                        }else{
                            createnumber(notititl,contacttext,typecontactfinal);
                        }

                    }else{
                        typecontactfinal=typecontact;
                        createnumber(notititl,contacttext,typecontactfinal);
                    }

                }


            }

        }



    }

    /**
     * Posts the society id from shared preferences and fills the spinner from the name of each
     * entry in data.success.
     */
    public void  gettype() {
        JSONObject jsonObject=new JSONObject();
        JSONObject data_arr=new JSONObject();
        try {
            CustomProgressDialog dialog = new CustomProgressDialog(this);
            jsonObject.put("mod","UTILITY_CONTACT_TYPE");

            String society_id = GlobalMethods.getFromSharedPreferences(this,"societyid");
            data_arr.put("society_id",society_id);
            jsonObject.put("data_arr",data_arr);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            dialog.show();

            CustomVolleyPostRequest customRequest = new CustomVolleyPostRequest(Request.Method.POST,"https://api.residence.example/sapi/v3/society-utility",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // getString throws if status_message is absent, and the catch then skips
                        // both the dismiss and the list update.
                        response.getString("status_message");

                        dialog.dismiss();
                        if (response.optString("status").equalsIgnoreCase("200")) {

                            // A missing data object or success array yields null, which throws
                            // inside the try and leaves only the placeholder.
                            JSONObject objResp = response.optJSONObject("data");
                            JSONArray succResp = objResp.optJSONArray("success");
                            Log.e("TAG", "type: "+succResp );
                            // Names are added to the backing list and the adapter is notified
                            // after the loop. Calling gettype again would add the same names
                            // twice.
                            for (int i = 0; i < succResp.length(); i++) {
                                JSONObject obj = succResp.getJSONObject(i);
                                // optString gives an empty string for an entry without a name, and
                                // that entry still becomes a spinner row.
                                sponnertowernamelist.add(obj.optString("name"));

                            }
                            aa.notifyDataSetChanged();

                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                };
            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            // Any request failure is reported with the no-connection dialog.
                            Dialogs.showNoConnectionDialog(AddUtilityNumber.this);
                        }


                    });
            requestQueue.add(customRequest);
        }catch (Exception e){

        }

    }

    /**
     * Sends contact_name, contact_number and contact_type, with society_id from shared preferences
     * and customer_id from the stored user fields.
     */
    public void createnumber(String title,String contact,String typecontac) {
        JSONObject jsonObject=new JSONObject();
        JSONObject data_arr=new JSONObject();
        try {
            CustomProgressDialog dialog = new CustomProgressDialog(this);
            jsonObject.put("mod", "CREATE_UTILITY");

            String society_id = GlobalMethods.getFromSharedPreferences(this,"societyid");
            String customer_id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);


            data_arr.put("society_id", society_id);
            data_arr.put("customer_id", customer_id);
             data_arr.put("contact_number", contact);
            data_arr.put("contact_name", title);
            data_arr.put("contact_type", typecontac);


            jsonObject.put("data_arr", data_arr);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            dialog.show();

            CustomVolleyPostRequest customRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.residence.example/sapi/v3/society-utility",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Dismissed before parsing, so every response path hides the progress dialog.
                    dialog.dismiss();
                    try {
                        // getString throws if status_message is missing; control then lands in the
                        // outer catch with the dialog already closed and the screen left open.
                        String stat_msg = response.getString("status_message");

                        if (response.optString("status").equalsIgnoreCase("200")) {
                            // RESULT_OK tells the caller a contact was created; the toast is shown
                            // after finish is requested.
                            setResult(RESULT_OK);
                            finish();
                            Toast.makeText(AddUtilityNumber.this,"Successfully Created",Toast.LENGTH_SHORT).show();

                        } else {
                            dialog.dismiss();
                            try {

                                Toast.makeText(AddUtilityNumber.this,stat_msg,Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ;
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    Dialogs.showNoConnectionDialog(AddUtilityNumber.this);
                }


            });
            requestQueue.add(customRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    public void openProfile(View v) {
        Intent intent = new Intent(this, ProfileScreen.class);
        startActivity(intent);
    }


}
