/*
 * Lists the society's flash notices and is where creating one starts. onCreate binds a
 * RecyclerView to FlashListAdapter over flashListModels, shows the create button only for some
 * stored role codes, and calls loadFlashAPi. loadFlashAPi posts NOTICE_FLASH_LIST and appends one
 * FlashListModel for each returned row. Swipe-to-refresh and the adapter's hide and close
 * callbacks all reload by clearing the list, notifying the adapter and calling loadFlashAPi again,
 * which is why the list and adapter fields are package-visible.
 */
package in.shopview.smartsavana.flash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFlashListScreen extends BaseActivity {

    /**
     * The same list object is handed to FlashListAdapter, so it must be changed in place (clear,
     * add) rather than replaced with a new list.
     */
    ArrayList<FlashListModel> flashListModels;
    FlashListAdapter flashListAdapter;
    RecyclerView recyclerView;
    private String resident_roll_type;
    private TextView titileview;
    private SwipeRefreshLayout swiptorefresh;
    private Button createpostbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_flash_list_screen);
        enableProfileIcon();
        titileview = (TextView) findViewById(R.id.titleView);
        swiptorefresh = (SwipeRefreshLayout) findViewById(R.id.swiptorefresh);
        Intent intent = getIntent();
        titileview.setText(intent.getStringExtra("title"));
        flashListModels = new ArrayList<FlashListModel>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swiptorefresh = (SwipeRefreshLayout) findViewById(R.id.swiptorefresh);
        flashListAdapter = new FlashListAdapter(MyFlashListScreen.this, flashListModels);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MyFlashListScreen.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(flashListAdapter);
        createpostbtn = (Button) findViewById(R.id.createpostbtn);
        // Only role codes "1", "2", "3" and "6" see the create button; a stored "4" or an empty
        // string, for example, hides it.
        resident_roll_type = GlobalMethods.getFromSharedPreferences(this, "resident_roll_type");
        if ((resident_roll_type.equalsIgnoreCase("1")) || resident_roll_type.equalsIgnoreCase("2") || (resident_roll_type.equalsIgnoreCase("3")) || resident_roll_type.equalsIgnoreCase("6")) {
            createpostbtn.setVisibility(View.VISIBLE);
        }
        else{
            createpostbtn.setVisibility(View.GONE);
        }
        swiptorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears before reloading because loadFlashAPi only appends. The refresh spinner
                // is turned off at once, and the progress dialog shows the loading instead.
                flashListModels.clear();
                flashListAdapter.notifyDataSetChanged();
                loadFlashAPi();
                swiptorefresh.setRefreshing(false);
            }
        });
        loadFlashAPi();
    }

    /**
     * Sends an empty searchKey, start and limit together with the stored society id. On status 200
     * it makes the list visible and appends each notice from data.success; on any other status it
     * shows the server's status_message.
     */
    public void loadFlashAPi(){
        JSONObject request = new JSONObject();
        JSONObject dataArr = new JSONObject();
        try {
            CustomProgressDialog progressDialog = new CustomProgressDialog(MyFlashListScreen.this);
            request.put("mod", "NOTICE_FLASH_LIST");
            dataArr.put("searchKey", "");
            dataArr.put("society_id", GlobalMethods.getFromSharedPreferences(this,"societyid"));
            dataArr.put("start", "");
            dataArr.put("limit", "");
            request.put("data_arr", dataArr);
            String url = "https://backend.example/sapi/v3/society-flash-notice";
            RequestQueue requestQueue = Volley.newRequestQueue(MyFlashListScreen.this);
            progressDialog.show();
            CustomVolleyPostRequest volleyPost = new CustomVolleyPostRequest(Request.Method.POST,
                    url, request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status_message = response.getString("status_message");
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            // A missing data object or success array ends in an exception, which
                            // the outer catch handles by dismissing the dialog.
                            JSONArray jsonArray= response.optJSONObject("data").optJSONArray("success");
                            progressDialog.dismiss();
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                final FlashListModel flashListModel = new FlashListModel();
                                flashListModel.setFlashtitle(jsonObject.optString("notice_title"));
                                flashListModel.setFlashdescription(jsonObject.optString("notice_desc"));
                                flashListModel.setFlashid(jsonObject.optString("flash_notice_id"));
                                flashListModel.setFlashdateadded(jsonObject.optString("date_added"));
                                flashListModel.setFlashaddedbyname(jsonObject.optString("added_by_name"));
                                // The row's status becomes the close status, which the adapter
                                // draws as a grey "HIDDEN" card when it is "0".
                                flashListModel.setFlashclosestatus(jsonObject.optString("status"));
                                // Ownership test: with added_by "57" and a stored residentId of
                                // "57" the model gets "yes", so FlashListAdapter shows its hide
                                // and close buttons; any mismatch gives "no".
                                if(jsonObject.optString("added_by").equalsIgnoreCase(GlobalMethods.getFromSharedPreferences(MyFlashListScreen.this,"residentId"))){
                                    flashListModel.setFlashmakeby("yes");
                                }
                                else{
                                    flashListModel.setFlashmakeby("no");
                                }

                                if (!flashListModels.contains(flashListModel)) {
                                    flashListModels.add(flashListModel);
                                    flashListAdapter.notifyDataSetChanged();

                                }
                            }

                        } else {
                            progressDialog.dismiss();
                            try {
                                Toast.makeText(MyFlashListScreen.this, status_message, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        // Dismissing here stops a malformed response, such as one without
                        // status_message, from leaving the progress dialog on screen.
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Any Volley failure is reported through the no-connection dialog after the
                    // progress dialog is closed.
                    progressDialog.dismiss();
                    Dialogs.showNoConnectionDialog(MyFlashListScreen.this);
                }
            });
            requestQueue.add(volleyPost);
        } catch (Exception e) {

        }
    }

    /**
     * Opens CreateFlashScreen with "Create Flash" as the heading it displays; the View parameter
     * fits a layout onClick binding.
     */
    public void addNewFlash(View view) {
        Intent intent = new Intent(MyFlashListScreen.this, CreateFlashScreen.class);
        intent.putExtra("title","Create Flash");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }
}
