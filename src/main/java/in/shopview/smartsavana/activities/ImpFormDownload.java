/*
 * Lists the important forms of the user's society. onCreate binds an empty list to a RecyclerView
 * adapter, and callGetApiSample posts a SOCIETY_IMPORTANT_FORM request for the society id saved in
 * shared preferences. Each entry in the reply's data.success.important_form array becomes an
 * ImpFormDownModel row (title, link, id) that is appended to that same list, and the adapter is
 * told to redraw. A non-200 status shows the server's status_message in an alert instead.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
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

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.ImpFormDownAdapter;
import in.shopview.smartsavana.models.ImpFormDownModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImpFormDownload extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Backing list shared with mAdapter; rows are added to it in place, so the adapter sees them
     * without being rebuilt.
     */
    private List<ImpFormDownModel> fileListData;
    private ImpFormDownAdapter mAdapter;
    String societyid;
    TextView titileview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imp_form_download);
        recyclerView = findViewById(R.id.recyclerViewFile);
        fileListData = new ArrayList<>();
        // Read before the request is built, because callGetApiSample puts this value into
        // data_arr.
        societyid = GlobalMethods.getFromSharedPreferences(ImpFormDownload.this, "societyid");
        mAdapter = new ImpFormDownAdapter(getApplicationContext(), fileListData);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        enableProfileIcon();
        // The request is asynchronous, so setting the title after it does not wait on the network.
        callGetApiSample();
        titileview = findViewById(R.id.titleView);
        Intent intent = getIntent();
        titileview.setText(intent.getStringExtra("title"));
    }

    /**
     * Shows a progress dialog, posts to the master-list endpoint and dismisses the dialog in both
     * the success and the error listener. The body sent is
     * {"mod":"SOCIETY_IMPORTANT_FORM","data_arr":{"society_id":<saved id>}}.
     */
    private void callGetApiSample() {
        JSONObject sendObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        try{
            sendObject.put("mod", "SOCIETY_IMPORTANT_FORM");
            dataObject.put("society_id", societyid);
            sendObject.put("data_arr", dataObject);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
        CustomVolleyPostRequest volleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society.example/sapi/v3/master-list", sendObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        // status is read as a string and compared case-insensitively, so a numeric
                        // 200 and the string "200" in the JSON both pass.
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            JSONObject dataObj = response.optJSONObject("data");
                            JSONObject successObject = dataObj.optJSONObject("success");
                            try {
                                // If success or its important_form array is absent, the null
                                // dereference lands in the empty catch below, so the screen keeps
                                // whatever rows it already has and shows nothing more.
                                JSONArray forms = successObject.optJSONArray("important_form");
                                for (int i = 0; i < forms.length(); i++) {
                                    JSONObject jsonObject = forms.optJSONObject(i);
                                    ImpFormDownModel impFormDownModel = new ImpFormDownModel();
                                    impFormDownModel.setFileName(jsonObject.optString("form_title"));
                                    impFormDownModel.setFilePath(jsonObject.optString("form_link"));
                                    impFormDownModel.setFileId(jsonObject.optString("id"));

                                    // contains compares through the model's equals method, so
                                    // whether a repeated entry is skipped depends on how
                                    // ImpFormDownModel defines equality.
                                    if (!fileListData.contains(impFormDownModel)) {
                                        fileListData.add(impFormDownModel);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        } else {
                            String status_message = response.optString("status_message");
                            Dialogs.showAlert(ImpFormDownload.this, status_message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the dialog is closed; the list stays as it
                    // was and no message is shown.
                    progressDialog.dismiss();
                }
            });
            requestQueue.add(volleyPostRequest);
        } catch (Exception ex) {
        }
    }
    /**
     * Takes a View so it fits the signature of a layout onClick handler; it opens ProfileScreen.
     */
    public void openProfile(View v) {
        startActivity(new Intent(this, ProfileScreen.class));
    }
}
