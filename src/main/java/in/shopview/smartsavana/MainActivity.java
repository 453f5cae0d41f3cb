package in.shopview.smartsavana;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.google.firebase.firestore.FirebaseFirestore;

import in.shopview.kit.ShopViewKit;

import in.shopview.smartsavana.activities.AddVehicleList;
import in.shopview.smartsavana.activities.AddedGuestPass;
import in.shopview.smartsavana.activities.AddedVehicleForTagEM;
import in.shopview.smartsavana.activities.AllDutyGuardList;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.Booking;
import in.shopview.smartsavana.activities.ChatListScreen;
import in.shopview.smartsavana.activities.ComplaintHistory;
import in.shopview.smartsavana.activities.FamilyMembers;
import in.shopview.smartsavana.activities.GalleryofPhotos;
import in.shopview.smartsavana.activities.GuardOnDuty;
import in.shopview.smartsavana.activities.GuardRegistrationActivity;
import in.shopview.smartsavana.activities.GuestPassList;
import in.shopview.smartsavana.activities.ImpFormDownload;
import in.shopview.smartsavana.activities.ImpNumber;
import in.shopview.smartsavana.activities.MemberListForEM;
import in.shopview.smartsavana.activities.MemberListScreeen;
import in.shopview.smartsavana.activities.MemberRequestApproval;
import in.shopview.smartsavana.activities.MyVisitorListActivity;
import in.shopview.smartsavana.activities.NewsLetterActivity;
import in.shopview.smartsavana.activities.Notification;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.activities.SocietyNotificationCreation;
import in.shopview.smartsavana.activities.VideoActivity;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.adapters.AppOptionsAdapter;
import in.shopview.smartsavana.cowin.CowinSlotList;
import in.shopview.smartsavana.fragments.ExploreNewFragment;
import in.shopview.smartsavana.fragments.FeedFragment;
import in.shopview.smartsavana.fragments.WebFragment;
import in.shopview.smartsavana.helper.AppointHelperActivity;
import in.shopview.smartsavana.mob.MobList;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.polling.PoleingListScreen;
import in.shopview.smartsavana.questions.QuestionsActivity;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in home. Its tabs show the explore page (ExploreNewFragment: the option grids that the
 * login stored, the image slider and the notification bubble), all the stored options in one grid
 * (AppOptionsAdapter), the society feed (FeedFragment) and the about page (WebFragment). It opens on
 * the feed when started with "feedid", as the pushes about feed posts start it. The title bar shows
 * the unread notification count.
 */
public class MainActivity extends BaseActivity {

    /** The preferences the login stores each option section in, in the explore page's order. */
    private static final String[] OPTION_SECTIONS = {"ASOoption", "GateInoption", "gateouttoption", "myadminnoption",
            "mycampussoption", "myflatoption", "mytoweroption", "Parkingoption"};

    private View homeContainer;
    private RecyclerView optionsGrid;
    private TextView notificationBubble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        enableProfileIcon();

        homeContainer = findViewById(R.id.homeContainer);
        notificationBubble = findViewById(R.id.notificationBubble);
        optionsGrid = findViewById(R.id.optionsGrid);
        optionsGrid.setLayoutManager(new GridLayoutManager(this, 3));
        optionsGrid.setAdapter(new AppOptionsAdapter(this, storedOptions()));

        findViewById(R.id.tabExplore).setOnClickListener(view -> show(new ExploreNewFragment()));
        findViewById(R.id.tabOptions).setOnClickListener(view -> {
            homeContainer.setVisibility(View.GONE);
            optionsGrid.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.tabFeed).setOnClickListener(view -> show(new FeedFragment()));
        findViewById(R.id.tabAbout).setOnClickListener(view -> show(new WebFragment()));

        // The storefront kit opens here, for the stores or the doctors, with the signed-in
        // customer and the area club that the app uses.
        String type = getIntent().getStringExtra("type");
        if ("stores".equals(type) || "doctor".equals(type)) {
            try {
                ShopViewKit.invoke(this, new JSONObject()
                        .put("customerId", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID))
                        .put("customerName", GlobalMethods.getFromSharedPreferences(this, "full_name"))
                        .put("customerImage", GlobalMethods.getFromSharedPreferences(this, "profile_image_url"))
                        .put("areaClubId", "2")
                        .put("type", type)
                        .put("fallback_activity", MainActivity.class.getName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The push token the splash stored, where the other customers' screens look this one's up:
        // a chat partner's (ChatActivity) and an asker's or answerer's (QuestionDetailsActivity,
        // AnswerDetailsActivity).
        String customerId = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
        String token = GlobalMethods.getFromSharedPreferences(this, "FCMDeviceToken");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("deviceTokensCustomersLIVE").document(customerId).set(Collections.singletonMap("deviceToken", token));
        db.collection("CustomerInfo").document("2020").collection("LIVE").document(customerId)
                .set(Collections.singletonMap("FCMDeviceToken", token));

        startService(new Intent(this, SensorService.class));
        if (savedInstanceState == null) {
            show(getIntent().hasExtra("feedid") ? new FeedFragment() : new ExploreNewFragment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        countnotification();
    }

    private void show(Fragment page) {
        optionsGrid.setVisibility(View.GONE);
        homeContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, page).commit();
    }

    /** Every option object the login stored, section after section; a section with none adds none. */
    private ArrayList<JSONObject> storedOptions() {
        ArrayList<JSONObject> options = new ArrayList<>();
        for (String section : OPTION_SECTIONS) {
            try {
                JSONArray stored = new JSONArray(GlobalMethods.getFromSharedPreferences(this, section));
                for (int i = 0; i < stored.length(); i++) {
                    options.add(stored.getJSONObject(i));
                }
            } catch (JSONException nothingStored) {
                // "" when the login stored nothing for this section
            }
        }
        return options;
    }

    /**
     * Opens a home option's screen by its id, as the explore grid maps ids to screens
     * (ExplorNeweAdapter), with the option's title for the screen's title bar; the options that are
     * not there yet say "Coming Soon". AppOptionsAdapter opens web options itself.
     */
    public void onOptionClick(JSONObject option) {
        Class<?> screen;
        switch (option.optString("id")) {
            case "1": screen = MemberListScreeen.class; break;
            case "2": screen = FamilyMembers.class; break;
            case "3": screen = ChatListScreen.class; break;
            case "4": screen = MyVisitorListActivity.class; break;
            case "5": screen = ImpNumber.class; break;
            case "6": screen = Notification.class; break;
            case "7": screen = GuardOnDuty.class; break;
            case "8": screen = ComplaintHistory.class; break;
            case "9": screen = SocietyNotificationCreation.class; break;
            case "12": screen = AppointHelperActivity.class; break;
            case "13": screen = ImpFormDownload.class; break;
            case "15": screen = Booking.class; break;
            case "20": screen = AddedGuestPass.class; break;
            case "21": screen = AddVehicleList.class; break;
            case "22": screen = GalleryofPhotos.class; break;
            case "23":
                startActivity(new Intent(this, PoleingListScreen.class).putExtra("titile", option.optString("title")));
                return;
            case "24": screen = MobList.class; break;
            case "25": screen = CowinSlotList.class; break;
            case "26": screen = GuestPassList.class; break;
            case "27": screen = MemberListForEM.class; break;
            case "28": screen = MemberRequestApproval.class; break;
            case "29": screen = AddedVehicleForTagEM.class; break;
            case "30": screen = GuardRegistrationActivity.class; break;
            case "38": screen = QuestionsActivity.class; break;
            case "40": screen = VideoActivity.class; break;
            case "41": screen = AllDutyGuardList.class; break;
            case "43": screen = NewsLetterActivity.class; break;
            case "46":
                startActivity(new Intent(this, WebViewSSActivity.class).putExtra("url", "http://portal.example/web/airtime_radio_live.html"));
                return;
            case "16":
            case "17":
            case "18":
            case "36":
            case "37":
            case "39":
            case "42":
            case "44":
                Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
        startActivity(new Intent(this, screen).putExtra("title", option.optString("title")));
    }

    /**
     * Asks the server for the unread notification count (BUBBLE_NOTIFICATION), stores it as
     * "notificationcount" and shows it on the title bar's bubble, which a count of 0 hides.
     * Notification calls this on a MainActivity made with new, which the system never attached: it
     * has no context and no window, is not on screen, and there this does nothing.
     */
    public void countnotification() {
        if (getBaseContext() == null) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("mod", "BUBBLE_NOTIFICATION");
            request.put("data_arr", new JSONObject()
                    .put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"))
                    .put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId"))
                    .put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID))
                    .put("family_id", GlobalMethods.getFromSharedPreferences(this, "family_id"))
                    .put("device_id", GlobalMethods.getFromSharedPreferences(this, "guard_aso_flag")));
        } catch (JSONException e) {
            return;
        }
        Volley.newRequestQueue(this).add(new CustomVolleyPostRequest(Request.Method.POST,
                "https://portal.example/sapi/v3/society-notification", request, response -> {
            if (response.optString("status").equals("200")) {
                String count = response.optJSONObject("data").optJSONObject("success").optString("notification_count");
                GlobalMethods.saveValueInSharedPreferences(this, "notificationcount", count);
                notificationBubble.setText(count);
                notificationBubble.setVisibility(count.isEmpty() || count.equals("0") ? View.GONE : View.VISIBLE);
            }
        }, error -> {
        }));
    }

    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }
}
