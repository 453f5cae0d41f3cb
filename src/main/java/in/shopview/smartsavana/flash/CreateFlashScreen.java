/*
 * Lets a resident post a new flash notice with a title, a description and a down time of one to
 * four hours picked from four chips. onCreate wires the chips so that each tap greys the others,
 * highlights the tapped one and stores its hour count in downtimw. onsubmit checks the inputs and
 * only then calls createflash. createflash posts a CREATE_FLASH_NOTICE request and closes the
 * screen when the server answers with status 200. The heading comes from the "title" intent extra
 * set by the caller.
 */
package in.shopview.smartsavana.flash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import org.json.JSONObject;

public class CreateFlashScreen extends BaseActivity {

    private Chip onehour,twohour,threehour,fourhour;
    /**
     * Hour count of the selected chip, as a string. "0" means no chip has been tapped yet and
     * blocks submission in onsubmit, while "1" to "4" are sent unchanged as down_time.
     */
    String downtimw = "0";
    String resident_roll_type = "";
    private TextInputEditText title, description;
    TextView titileview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_flash_screen);
        enableProfileIcon();
        onehour = (Chip) findViewById(R.id.onehour);
        twohour = (Chip) findViewById(R.id.twohour);
        threehour = (Chip) findViewById(R.id.threehour);
        fourhour = (Chip) findViewById(R.id.fourhour);
        title = (TextInputEditText) findViewById(R.id.title);
        description = (TextInputEditText) findViewById(R.id.description);
        titileview = (TextView) findViewById(R.id.titleView);
        Intent intent = getIntent();
        // Shows the heading passed by the opening activity, for example "Create Flash" from
        // MyFlashListScreen.addNewFlash.
        titileview.setText(intent.getStringExtra("title"));

        // The four chip listeners act as a single-choice group: each one sets all four
        // backgrounds, so after any tap exactly one chip is green, and each records its own hour
        // count, e.g. tapping the third chip leaves downtimw = "3".
        onehour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onehour.setChipBackgroundColorResource(R.color.colorGreennew);
                twohour.setChipBackgroundColorResource(R.color.grey);
                threehour.setChipBackgroundColorResource(R.color.grey);
                fourhour.setChipBackgroundColorResource(R.color.grey);
                downtimw = "1";
            }
        });
        twohour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onehour.setChipBackgroundColorResource(R.color.grey);
                twohour.setChipBackgroundColorResource(R.color.colorGreennew);
                threehour.setChipBackgroundColorResource(R.color.grey);
                fourhour.setChipBackgroundColorResource(R.color.grey);
                downtimw = "2";
            }
        });
        threehour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onehour.setChipBackgroundColorResource(R.color.grey);
                twohour.setChipBackgroundColorResource(R.color.grey);
                threehour.setChipBackgroundColorResource(R.color.colorGreennew);
                fourhour.setChipBackgroundColorResource(R.color.grey);
                downtimw = "3";
            }
        });
        fourhour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onehour.setChipBackgroundColorResource(R.color.grey);
                twohour.setChipBackgroundColorResource(R.color.grey);
                threehour.setChipBackgroundColorResource(R.color.grey);
                fourhour.setChipBackgroundColorResource(R.color.colorGreennew);
                downtimw = "4";
            }
        });
    }

    /**
     * Checks run in the order title, description, down time, and only the first failing check
     * shows its toast, so an empty title hides any other problem until it is filled. The View
     * parameter matches the signature Android requires for a method named in a layout onClick
     * attribute.
     */
    public void onsubmit(View view) {

        String titleText   = title.getText().toString();
        String descText = description.getText().toString();
        if(titleText.equalsIgnoreCase("")) {
            Toast.makeText(this, "Enter Title", Toast.LENGTH_SHORT).show();
            // Puts an error marker with "!" on the empty field so the user sees which input was
            // rejected.
            title.setError("!");
        }
        else if(descText.equalsIgnoreCase("")) {
         Toast.makeText(this, "Enter Description", Toast.LENGTH_SHORT).show();
          description.setError("!");
        }
        else if(downtimw.equalsIgnoreCase("0")){
            Toast.makeText(this, "Select DownTime", Toast.LENGTH_SHORT).show();
            }
            else{
                createflash(titleText,descText,downtimw);
            }

    }

    /**
     * Builds the body as {"mod":"CREATE_FLASH_NOTICE","data_arr":{...}}, reads society_id and
     * added_by from shared preferences and tags added_type as "Resident", then queues the POST.
     * The progress dialog is shown before queuing and dismissed on the success, non-200 and error
     * paths.
     */
    public void createflash(String notititl, String noticedesc, String downtown){
        JSONObject request = new JSONObject();
        JSONObject dataArr = new JSONObject();
        try {
            CustomProgressDialog progressDialog = new CustomProgressDialog(CreateFlashScreen.this);
            request.put("mod", "CREATE_FLASH_NOTICE");
            dataArr.put("society_id", GlobalMethods.getFromSharedPreferences(this,"societyid"));
            dataArr.put("notice_title", notititl);
            dataArr.put("notice_desc", noticedesc);
            dataArr.put("down_time", downtown);
            dataArr.put("added_type","Resident");
            dataArr.put("added_by", GlobalMethods.getFromSharedPreferences(this,"residentId"));
            request.put("data_arr", dataArr);
            String url = "https://backend.example/sapi/v3/society-flash-notice";
            RequestQueue requestQueue = Volley.newRequestQueue(CreateFlashScreen.this);
            progressDialog.show();
            CustomVolleyPostRequest volleyPost = new CustomVolleyPostRequest(Request.Method.POST,
                    url, request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status_message = response.getString("status_message");
                        // optString turns a numeric status into text, so both 200 and "200" from
                        // the server count as success.
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            response.optJSONObject("data").optJSONArray("success");
                            progressDialog.dismiss();
                            // Closing the activity returns the user to the screen that started it.
                            finish();
                            Toast.makeText(CreateFlashScreen.this, "Successfully Created", Toast.LENGTH_SHORT).show();


                        } else {
                            progressDialog.dismiss();
                            try {
                                // On a non-200 status the server's status_message is shown as it
                                // is.
                                Toast.makeText(CreateFlashScreen.this, status_message, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Any Volley failure, whether a network failure or an HTTP error status, is
                    // reported through the shared no-connection dialog after the progress dialog
                    // is closed.
                    progressDialog.dismiss();
                        Dialogs.showNoConnectionDialog(CreateFlashScreen.this);
                }
            });
            requestQueue.add(volleyPost);
        } catch (Exception e) {

        }
    }

    /**
     * Opens ProfileScreen and takes a View for the same layout onClick binding as onsubmit.
     */
    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }
}
