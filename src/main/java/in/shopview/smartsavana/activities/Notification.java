/*
 * Shows the resident's notifications from the society-notification endpoint and resets the
 * notification bubble count. onCreate reads the society, resident, family and device identifiers
 * from shared preferences and attaches an adapter built on noticeListData to the RecyclerView. It
 * then queues the NOTIFICATION_LIST request and, separately, UPDATE_BUBBLE_NOTIFICATION. When the
 * update returns status 200, countnotification requests BUBBLE_NOTIFICATION and stores the
 * returned count in shared preferences. Swipe-to-refresh clears the list and repeats the list
 * request, and tapping a row opens its photo in a dialog.
 */
package in.shopview.smartsavana.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import in.shopview.smartsavana.MainActivity;
import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.NotificationAdapter;
import in.shopview.smartsavana.models.NotificationDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyGetRequest;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notification extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * zoomphotoStaff looks up the tapped row by its adapter position in this list, so the list's
     * order is expected to match the rows on screen.
     */
    public List<NotificationDataModel> noticeListData;
    public NotificationAdapter mAdapter;
    private TextView noNotice;
    /**
     * Only customerid has an initial value. All five are assigned in onCreate, and customerid is
     * read again at the start of both count methods.
     */
    String societyid, residentId, family_id, deviceid, customerid = "";
    SwipeRefreshLayout swiptorefresh;
    TextView titileview;

    /**
     * Builds the screen, then starts the network work in this order: the list request, the
     * cancelling of system notifications when the launch intent carries notificationid, and the
     * bubble-count update. The requests are asynchronous, so their responses can arrive in any
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        enableProfileIcon();
        recyclerView = findViewById(R.id.recyclerView);
        noNotice = findViewById(R.id.noNotices);
        titileview = findViewById(R.id.titleView);
        swiptorefresh = findViewById(R.id.swiptorefresh);
        customerid = GlobalMethods.getCustomerField(Notification.this, User.CUSTOMER_ID);
        Intent intent = getIntent();
        // If the launching intent has no title extra, getStringExtra returns null and the TextView
        // shows empty text.
        titileview.setText(intent.getStringExtra("title"));
        // The list must exist before the adapter is built on it two steps below.
        noticeListData = new ArrayList<>();
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(this, "residentId");
        family_id = GlobalMethods.getFromSharedPreferences(this, "family_id");
        // The value stored under guard_aso_flag is what the list and count requests send as
        // device_id.
        deviceid = GlobalMethods.getFromSharedPreferences(this, "guard_aso_flag");
        mAdapter = new NotificationAdapter(getApplicationContext(), noticeListData);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // A row tap opens that row's photo. Edit taps do nothing on this screen.
        mAdapter.SetOnItemClick(new NotificationAdapter.SetOnItemClickListner() {
            @Override
            public void onItemClick(int position) {
                zoomphotoStaff(position);
            }

            @Override
            public void onEditClick(int position) {

            }
        });

        swiptorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes the reload rebuild the rows from the fresh response instead
                // of adding to the old ones.
                noticeListData.clear();
                callNotification();
                // The refresh spinner stops at once rather than when the response arrives.
                // callNotification shows its own progress dialog while the request is pending.
                swiptorefresh.setRefreshing(false);
            }
        });

        Intent intentId = getIntent();
        callNotification();
        // The notificationid extra must hold a decimal integer string, because it is parsed with
        // Integer.parseInt.
        if (intentId.getStringExtra("notificationid") != null) {
            NotificationManagerCompat.from(Notification.this).cancel(Integer.parseInt(intentId.getStringExtra("notificationid")));
            // cancelAll then also removes every other notification this app has posted.
            NotificationManagerCompat.from(Notification.this).cancelAll();
        }
        countnotificationupdate();
    }

    /**
     * Posts UPDATE_BUBBLE_NOTIFICATION with bubble_type Notification for this society and
     * customer. Only a status string equal to 200, ignoring case, leads on to countnotification.
     * Network errors and JSON build failures have no visible effect.
     */
    public void countnotificationupdate() {

        customerid = GlobalMethods.getCustomerField(Notification.this, User.CUSTOMER_ID);
        JSONObject mainObject = new JSONObject();
        JSONObject dataOject = new JSONObject();
        try {
            mainObject.put("mod", "UPDATE_BUBBLE_NOTIFICATION");

            dataOject.put("society_id", societyid);
            dataOject.put("customer_id", customerid);
            dataOject.put("bubble_type", "Notification");

            mainObject.put("data_arr", dataOject);

            RequestQueue requestQueue = Volley.newRequestQueue(Notification.this);
            CustomVolleyPostRequest jsonobj = new CustomVolleyPostRequest(Request.Method.POST,
                    "https://api.example/sapi/v3/society-notification",
                    mainObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // optString returns an empty string when status is missing, so a missing
                        // status is treated the same as a failure.
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            countnotification();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, (VolleyError error) -> {
            });
            requestQueue.add(jsonobj);
        } catch (Exception e) {
        }


    }

    /**
     * Posts BUBBLE_NOTIFICATION with the society, resident, customer, family and device
     * identifiers, and saves the count the server returns.
     */
    public void countnotification() {

        customerid = GlobalMethods.getCustomerField(Notification.this, User.CUSTOMER_ID);
        JSONObject mainObject = new JSONObject();
        JSONObject dataOject = new JSONObject();
        try {
            mainObject.put("mod", "BUBBLE_NOTIFICATION");

            dataOject.put("society_id", societyid);
            dataOject.put("resident_id", residentId);
            dataOject.put("customer_id", customerid);
            dataOject.put("family_id", family_id);
            dataOject.put("device_id", deviceid);

            mainObject.put("data_arr", dataOject);

            RequestQueue requestQueue = Volley.newRequestQueue(Notification.this);
            CustomVolleyPostRequest jsonobj = new CustomVolleyPostRequest(Request.Method.POST,
                    "https://api.example/sapi/v3/society-notification",
                    mainObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.optString("status").equalsIgnoreCase("200")) {

                            // Reads data.success.notification_count. If data or success is absent,
                            // optJSONObject returns null and the chained call throws, which the
                            // catch below handles, so nothing is saved. If only notification_count
                            // is absent, an empty string is stored.
                            GlobalMethods.saveValueInSharedPreferences(Notification.this, "notificationcount", String.valueOf(response.optJSONObject("data").optJSONObject("success").optString("notification_count")));
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.countnotification();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, (VolleyError error) -> {
            });
            requestQueue.add(jsonobj);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the photo of row pos in a dialog inflated from zoomimagedialoge. pos must be a valid
     * index into noticeListData, or get throws IndexOutOfBoundsException. The ok view dismisses
     * the dialog.
     */
    public void zoomphotoStaff(int pos) {

        View view = View.inflate(this, R.layout.zoomimagedialoge, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        // The window exists once create has run. A transparent background leaves only the inflated
        // layout visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ImageView userProfile = view.findViewById(R.id.profileimage);
        ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmerview);
        if (userProfile != null) {
            // The shimmer is hidden as soon as the image view is found, before Glide has finished
            // loading the image.
            shimmerFrameLayout.setVisibility(View.GONE);
        }
        Glide.with(this)
                .load(noticeListData.get(pos).getNoticePhoto())
                .into(userProfile);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Result code 231 goes back to the caller when the user leaves with back. It is set before
        // super.onBackPressed finishes the activity.
        setResult(231);
        super.onBackPressed();

    }

    private void callNotificationold() {
        CustomProgressDialog progres = new CustomProgressDialog(Notification.this);
        progres.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        CustomVolleyGetRequest jsonobj = CustomVolleyGetRequest.createCustomVolleyGetRequest(this, "",
                Request.Method.GET, "https://api.example/sapi/v3/society-visitor",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            JSONObject dataObject = mainObject.optJSONObject("data");
                            JSONArray successJsonArray = dataObject.optJSONArray("success");

                            progres.dismiss();
                            recyclerView.setVisibility(View.VISIBLE);
                            noNotice.setVisibility(View.VISIBLE);
                            for (int i = 0; i < successJsonArray.length(); i++) {
                                JSONObject successobject = successJsonArray.optJSONObject(i);
                                NotificationDataModel noticeData = new NotificationDataModel();
                                noticeData.setNoticeTitle("Urban View Member");
                                noticeData.setNoticePhoto(GlobalMethods.getCustomerField(Notification.this, User.PROFILE_IMAGE));
                                if (i == 4) {
                                    noticeData.setNoticeDesc("Hello All Urban view user like and share it");
                                } else {
                                    noticeData.setNoticeDesc(getString(R.string.about));
                                }
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm a");
                                noticeData.setNoticeTime(mdformat.format(calendar.getTime()));
                                if (!noticeListData.contains(noticeData)) {
                                    noticeListData.add(noticeData);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progres.dismiss();
                Dialogs.showNoConnectionDialog(Notification.this);
                noNotice.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        requestQueue.add(jsonobj);
        if (noticeListData.size() < 1) {
            recyclerView.setVisibility(View.GONE);
            noNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Posts NOTIFICATION_LIST with the society, resident, family and device identifiers and adds
     * each returned item to noticeListData. The progress dialog shown here is dismissed in both
     * the response listener and the error listener.
     */
    public void callNotification() {

        JSONObject mainObject = new JSONObject();
        final JSONObject dataOject = new JSONObject();

        final CustomProgressDialog progres = new CustomProgressDialog(Notification.this);
        progres.show();
        try {
            mainObject.put("mod", "NOTIFICATION_LIST");

            dataOject.put("society_id", societyid);
            dataOject.put("resident_id", residentId);
            dataOject.put("family_id", family_id);
            dataOject.put("device_id", deviceid);

            mainObject.put("data_arr", dataOject);

            RequestQueue requestQueue = Volley.newRequestQueue(Notification.this);
            CustomVolleyPostRequest jsonobj = new CustomVolleyPostRequest(Request.Method.POST,
                    "https://api.example/sapi/v3/society-notification",
                    mainObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progres.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    // The empty-state text is hidden before the status is checked. The else branch
                    // below shows it again for any status other than 200.
                    noNotice.setVisibility(View.GONE);
                    try {
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            JSONObject dataObject = response.optJSONObject("data");
                            JSONArray successJsonArray = dataObject.optJSONArray("success");
                            // If data or success is absent, the lookup returns null and the access
                            // throws. The catch below handles it, leaving an empty but visible
                            // list with no empty-state text.
                            for (int i = 0; i < successJsonArray.length(); i++) {
                                JSONObject successobject = successJsonArray.optJSONObject(i);
                                NotificationDataModel noticeData = new NotificationDataModel();
                                noticeData.setNoticeId(successobject.optString("notification_id"));
                                noticeData.setNoticeTitle(successobject.optString("notification_title"));
                                noticeData.setNoticeDesc(successobject.optString("notification_text"));
                                noticeData.setNoticeTime(successobject.optString("notification_time"));
                                noticeData.setNoticePhoto(successobject.optString("notification_image"));
                                noticeData.setNoticeIntentType(successobject.optString("intent_type"));
                                noticeData.setNoticeIntentlink(successobject.optString("link_clickable"));
                                noticeData.setVisitorid(successobject.optString("visitor_id"));
                                noticeData.setHelperid(successobject.optString("helper_id"));
                                noticeData.setActionstatus(successobject.optString("action_status"));
                                // Whether a repeated notification is skipped depends on how
                                // NotificationDataModel defines equals.
                                if (!noticeListData.contains(noticeData)) {
                                    noticeListData.add(noticeData);
                                    // The adapter is told about the change once for each item
                                    // added, so rows appear as the loop runs.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noNotice.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progres.dismiss();
                    // A network failure shows the no-connection dialog and swaps the list for the
                    // empty-state text.
                    Dialogs.showNoConnectionDialog(Notification.this);
                    noNotice.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            });
            requestQueue.add(jsonobj);
            // This check runs right after queuing, before any response. On a first load, or after
            // a refresh has cleared the list, both the list and the empty-state text stay hidden
            // until a listener changes their visibility.
            if (noticeListData.size() < 1) {
                recyclerView.setVisibility(View.GONE);
                noNotice.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The View parameter matches the signature Android uses for layout onClick handlers. The
     * method opens ProfileScreen.
     */
    public void openProfile(View view) {
        Intent intent = new Intent(this, ProfileScreen.class);
        startActivity(intent);
    }
}
