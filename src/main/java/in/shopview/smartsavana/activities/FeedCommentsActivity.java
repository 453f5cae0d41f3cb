/*
 * Both calls go to one endpoint and share request(), which adds the customer, feed and society ids
 * to the data object, so loading and adding differ only in "mod" and their own fields.
 * loadComments replaces the list on each successful answer. addComment, after a 200, clears the
 * box and calls loadComments, so a new comment shows as the server returns it rather than being
 * inserted here.
 */
package in.shopview.smartsavana.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.FeedCommentAdapter;
import in.shopview.smartsavana.models.FeedComment;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one feed post, the "feed_id" extra, oldest first (FEED_COMMENT_LIST), each with
 * its likes; a comment typed below is added to the post (FEED_COMMENT) and the list loads again.
 */
public class FeedCommentsActivity extends BaseActivity {

    /**
     * Shared by the list and the add request.
     */
    private static final String URL = "https://api.feedhub.example/sapi/v3/society-feed";
    private final ArrayList<FeedComment> feedComments = new ArrayList<>();
    private FeedCommentAdapter feedCommentAdapter;
    private EditText comment;
    private TextView noComments;
    /**
     * Read once in onCreate and put in every request; if the extra is missing it is null, and
     * JSONObject.put then leaves "feed_id" out of the body.
     */
    private String feed_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_comments);
        feed_id = getIntent().getStringExtra("feed_id");
        comment = findViewById(R.id.comment);
        noComments = findViewById(R.id.noComments);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        feedCommentAdapter = new FeedCommentAdapter(this, this, feedComments);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(feedCommentAdapter);
        findViewById(R.id.send).setOnClickListener(v -> {
            // Trimmed, so text of only spaces sends nothing.
            String text = comment.getText().toString().trim();
            if (!text.isEmpty()) {
                addComment(text);
            }
        });
        loadComments();
    }

    /**
     * Adds the three ids to the given object itself and wraps it with "mod"; a caller's data
     * object is changed, not copied.
     */
    private JSONObject request(String mod, JSONObject data) throws JSONException {
        return new JSONObject().put("mod", mod).put("data_arr", data
                .put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID))
                .put("feed_id", feed_id)
                .put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid")));
    }

    private void loadComments() {
        try {
            Volley.newRequestQueue(this).add(new CustomVolleyPostRequest(Request.Method.POST, URL,
                    request("FEED_COMMENT_LIST", new JSONObject()), response -> {
                // On any status but "200" the alert shows and the rows already listed stay.
                if (!response.optString("status").equals("200")) {
                    Dialogs.showAlert(this, response.optString("status_message"));
                    return;
                }
                // Cleared only after a 200, so a failed reload keeps the previous comments.
                feedComments.clear();
                JSONArray rows = response.optJSONObject("data").optJSONArray("success"); // "Record Not Found" when none
                // A text in "success" instead of an array gives null rows and an empty list.
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    FeedComment feedComment = new FeedComment();
                    feedComment.setFeed_id(row.optString("feed_id"));
                    feedComment.setComment_id(row.optString("comment_id"));
                    feedComment.setComment_by(row.optString("comment_by"));
                    feedComment.setComment_by_name(row.optString("comment_by_name"));
                    feedComment.setProfile_image(row.optString("profile_image"));
                    feedComment.setComment_text(row.optString("comment_text"));
                    feedComment.setFeed_comment_image(row.optString("comment_image"));
                    feedComment.setComment_timestamp(row.optString("comment_timestamp"));
                    feedComment.setLike_count(row.optString("like_count"));
                    // Liked only when my_like is exactly "1"; "0", any other value or a missing
                    // field count as not liked.
                    feedComment.setMy_like(row.optString("my_like").equals("1"));
                    feedComments.add(feedComment);
                }
                feedCommentAdapter.notifyDataSetChanged();
                // The empty view follows the list after each successful load.
                noComments.setVisibility(feedComments.isEmpty() ? View.VISIBLE : View.GONE);
            }, error -> Dialogs.showNoConnectionDialog(this)));
        } catch (JSONException e) {
            // the request's strings always go in
        }
    }

    private void addComment(String text) {
        try {
            // The timestamp is the phone's clock in milliseconds since the epoch, as text; no
            // image is sent with a typed comment.
            JSONObject data = new JSONObject().put("comment_text", text).put("comment_image", "")
                    .put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId"))
                    .put("family_id", GlobalMethods.getFromSharedPreferences(this, "family_id"))
                    .put("comment_timestamp", String.valueOf(System.currentTimeMillis()));
            Volley.newRequestQueue(this).add(CustomVolleyPostRequest.createCustomVolleyPostRequest(this, "Please wait...", URL,
                    request("FEED_COMMENT", data), response -> {
                if (response.optString("status").equals("200")) {
                    // The box is cleared only on success, so a failed send keeps the typed text
                    // for another try.
                    comment.setText("");
                    loadComments();
                } else {
                    Dialogs.showAlert(this, response.optString("status_message"));
                }
            }, error -> Dialogs.showNoConnectionDialog(this)));
        } catch (JSONException e) {
            // the request's strings always go in
        }
    }
}
