package in.shopview.smartsavana.noticeboard;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.models.FeedItem;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The society's notice board, over NoticeBoardFeedAdapter: a compose row (write a notice, or create
 * a poll), the society's notices, newest first (NOTICE_LIST), and its polls (POLL_LIST). It loads
 * again whenever it is shown, so a notice or poll just made, a like or a comment count shows; the
 * adapter reloads it the same way after a poll is answered, closed or deleted. The "title" extra,
 * when given, is its title.
 */
public class NoticeboardFeedScreen extends BaseActivity {

    /**
     * One list shared with the adapter; it must only change on the main thread, then be announced
     * through notifyDataSetChanged.
     */
    final List<FeedItem> feedItems = new ArrayList<>();
    NoticeBoardFeedAdapter newsFeedAdapter;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticeboard_feed);
        if (getIntent().getStringExtra("title") != null) {
            setTitle(getIntent().getStringExtra("title"));
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        newsFeedAdapter = new NoticeBoardFeedAdapter(this, feedItems, GlobalMethods.getCustomerField(this, User.CUSTOMER_ID));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(newsFeedAdapter);
        requestQueue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first drops notices and polls that were deleted elsewhere. Without it, stale
        // rows would stay, because load only adds.
        feedItems.clear();
        newsFeedAdapter.notifyDataSetChanged();
        // The compose row is added before any request is sent, so it always sits at the top.
        // Answers arrive later and append after it.
        sampledata();
        // Both requests run at once, so notices and polls are appended in whichever order their
        // answers arrive.
        loadfeedApi();
        loadpollApi();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no queued request keeps running for a screen that is
        // gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /** The compose row that starts the board: the user's picture, "write a notice" and "create poll". */
    public void sampledata() {
        FeedItem compose = new FeedItem();
        // This row sets neither is_feed nor isfeedorpoll, which sets it apart from notices and
        // polls.
        compose.setFeed_id("");
        compose.setFeed_image("");
        compose.setProfile_image(GlobalMethods.getCustomerField(this, User.PROFILE_IMAGE));
        feedItems.add(compose);
        newsFeedAdapter.notifyDataSetChanged();
    }

    /** Adds the society's notices (NOTICE_LIST) that the board does not show yet. */
    public void loadfeedApi() {
        load("https://api.noticehub.example/sapi/v3/society-notice", "NOTICE_LIST", row -> {
            FeedItem item = new FeedItem();
            item.setIs_feed(true);
            item.setFeed_id(row.optString("notice_id"));
            item.setCustomer_id(row.optString("customer_id"));
            item.setCustomer_name(row.optString("customer_name"));
            item.setProfile_image(row.optString("profile_image"));
            item.setFeed_text(row.optString("notice_text"));
            item.setFeed_image(row.optString("notice_image"));
            item.setFeed_timestamp(row.optString("notice_timestamp"));
            item.setLike_count(row.optString("like_count"));
            item.setComment_count(row.optString("comment_count"));
            item.setFeed_reportcount(row.optString("unlike_count"));
            // Only "1" counts as liked; a missing key reads as "" and so as not liked.
            item.setMy_like(row.optString("my_like").equals("1"));
            item.setIs_reported(row.optString("my_unlike").equals("1"));
            item.setIsenablecommnt(row.optString("comment_flag"));
            return item;
        });
    }

    /** Adds the society's polls (POLL_LIST) that the board does not show yet, with the user's answer and, once closed, the results. */
    public void loadpollApi() {
        load("https://api.noticehub.example/sapi/v3/society-poll", "POLL_LIST", row -> {
            FeedItem item = new FeedItem();
            item.setIsfeedorpoll(true);
            // The prefix keeps a poll from matching a notice with the same number, e.g. notice "7"
            // and poll "poll-7".
            item.setFeed_id("poll-" + row.optString("poll_id")); // the board's rows are told apart by feed_id
            item.setPollingid(row.optString("poll_id"));
            item.setCustomer_id(row.optString("customer_id"));
            item.setPollingquestion(row.optString("poll_ques"));
            item.setPollingquestionarry(row.optJSONArray("poll_option"));
            item.setIspollresultout(row.optString("result_out").equals("1"));
            item.setJsonoptiosresult(row.optJSONArray("poll_result"));
            // A missing my_answer reads as "", so the poll counts as unanswered.
            item.setIspollanswered(!row.optString("my_answer").isEmpty());
            item.setYouansweredpoll(row.optString("my_answer"));
            return item;
        });
    }

    /**
     * Turns one element of the answer's success array into a board row.
     */
    private interface Row {
        FeedItem item(JSONObject row);
    }

    /**
     * Posts mod with the user's customer id, the "societyid" and "residentId" preferences, and
     * appends the rows not shown yet.
     */
    private void load(String url, String mod, Row rows) {
        JSONObject request = new JSONObject();
        try {
            request.put("mod", mod).put("data_arr", new JSONObject().put("searchKey", "").put("start", "").put("limit", "")
                    .put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID))
                    .put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"))
                    .put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId")));
        } catch (JSONException e) {
            // If building the request fails, nothing is sent and the board keeps only what it has.
            return;
        }
        requestQueue.add(new CustomVolleyPostRequest(Request.Method.POST, url, request, response -> {
            // Status is compared as text. Any other value shows the server's message and leaves
            // the rows as they are.
            if (!response.optString("status").equals("200")) {
                Toast.makeText(this, response.optString("status_message"), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray found = response.optJSONObject("data").optJSONArray("success"); // "Record Not Found" when none
            // When success is not an array, found is null and nothing is added, but the adapter is
            // still told.
            for (int i = 0; found != null && i < found.length(); i++) {
                FeedItem item = rows.item(found.optJSONObject(i));
                // Relies on FeedItem's equality, so a row already on the board is not added twice.
                if (!feedItems.contains(item)) {
                    feedItems.add(item);
                }
            }
            newsFeedAdapter.notifyDataSetChanged();
        }, error -> Dialogs.showNoConnectionDialog(this)));
    }
}
