/*
 * Shows a helper's health readings as a list. onCreate reads the helper's picture, name, type and
 * id from the launching Intent, then posts HELPER_HEALTH_METER for that helper with an empty
 * helper_days value. Each key of the response's "success" object becomes one
 * HelperHealthEntryModel. The model carries the key text and an object whose "items" holds that
 * key's array, and the entries are appended to the list behind hAdapter.
 */
package in.shopview.smartsavana.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.adapters.HelperHealthEntryAdapter;
import in.shopview.smartsavana.models.HelperHealthEntryModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONObject;

public class HelperHealthScreen extends BaseActivity
{
    TextView helpername,titile;
    String helperid;
    private RecyclerView recyclerView;
    SimpleDraweeView helperimage;
    TextView helpernameadress,helpernumber,helpervalidity;
    private HelperHealthEntryAdapter hAdapter;
    private ArrayList<HelperHealthEntryModel> helperHealthEntryModels;
    /**
     * The last "success" object from the health request, kept so the loop can walk its keys.
     */
    private JSONObject displayAppOptionshelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_health_screen);
        Intent getintent = getIntent();
        helpername=(TextView) findViewById(R.id.helpername);
        titile=(TextView) findViewById(R.id.titleView);
        helperimage=(SimpleDraweeView) findViewById(R.id.helperimage);
        helpernameadress=(TextView) findViewById(R.id.helperaddress);

        helperHealthEntryModels=new ArrayList<>();
        recyclerView=(RecyclerView)findViewById(R.id.recyclerviewtemp);
        enableProfileIcon();
        // The Intent keys must match the launching screen's spelling, including "helperprofle".
        helperimage.setImageURI(Uri.parse(getintent.getStringExtra("helperprofle")));
        helpername.setText(getintent.getStringExtra("helpername"));
        helpernameadress.setText(getintent.getStringExtra("helpertype"));
        helperid=getintent.getStringExtra("helperid");
        // The request starts before hAdapter is built. Volley delivers responses on the main
        // thread after onCreate returns, so the adapter exists when onResponse notifies it.
        helperHealthData(helperid);
        hAdapter=new HelperHealthEntryAdapter(this,helperHealthEntryModels,2);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(hAdapter);

        titile.setText("Health Meter");

    }

    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }

    /**
     * Builds {"mod", "data_arr"} with the society id from shared preferences and the given helper
     * id, and posts it.
     */
    public void helperHealthData(String helper_id) {

        final String society_id = GlobalMethods.getFromSharedPreferences(HelperHealthScreen.this, "societyid");

        JSONObject mainObj = new JSONObject();
        JSONObject dataArrObj = new JSONObject();
        try {
            final CustomProgressDialog dialog = new CustomProgressDialog(HelperHealthScreen.this);
            mainObj.put("mod", "HELPER_HEALTH_METER");

            dataArrObj.put("society_id", society_id);
            dataArrObj.put("helper_id", helper_id);
            dataArrObj.put("helper_days","");

            mainObj.put("data_arr", dataArrObj);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            dialog.show();
            String url = "https://backend.example/sapi/v3/society-helper";
            final CustomVolleyPostRequest jsonRequest = new CustomVolleyPostRequest(Request.Method.POST,
                    url, mainObj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.hide();
                            try {
                                final String statusMessage = response.optString("status_message");
                                String status = response.optString("status");

                                // status is the "status" field of the response body, compared as
                                // text; other values show status_message in an alert.
                                if (status.equalsIgnoreCase("200")) {

                                    JSONObject data_object1 = response.optJSONObject("data");
                                    JSONObject success = data_object1.optJSONObject("success");


                                    {
                                        displayAppOptionshelper = success;
                                        // one entry per key, wrapping that key's array as "items"
                                        for (int i = 0; i < displayAppOptionshelper.names().length(); i++) {
                                            String stringKey = displayAppOptionshelper.names().optString(i);
                                            JSONObject obj = new JSONObject();
                                            // optJSONArray gives null for a value that is not an
                                            // array. Putting null into an Android JSONObject
                                            // removes the key, so such an entry has no "items".
                                            obj.put("items",displayAppOptionshelper.optJSONArray(stringKey) );
                                            // Entries are appended without clearing the list, so a
                                            // second call would add a second set.
                                            helperHealthEntryModels.add(new HelperHealthEntryModel("3",
                                                    "",stringKey,
                                                    "", "", "","",obj));

                                        }



                                        hAdapter.notifyDataSetChanged();

                                    }


                                } else {
                                    dialog.hide();
                                    Dialogs.showAlert(HelperHealthScreen.this,
                                            statusMessage);
                                }
                            } catch (Exception e) {

                                // Entries added before an exception stay in the list, but the
                                // adapter is not notified of them.
                                dialog.hide();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only closes the progress dialog; no message is shown.
                    dialog.dismiss();

                }
            });

            requestQueue.add(jsonRequest);

        } catch (Exception e) {

        }
    }
}
