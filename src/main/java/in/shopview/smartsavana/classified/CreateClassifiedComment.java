/*
 * Shows and adds comments on one classified post. onCreate wires the list, the send button and the
 * first load. Loading and sending both go through post, which wraps the given fields, together
 * with the post id and the society id, into one request to the classified endpoint. A successful
 * comment calls loadComments, which replaces the whole list with the server's copy, so the new
 * comment shows as the server stored it. The request queue is made on the first call to post and
 * stopped when the activity is destroyed.
 */
package in.shopview.smartsavana.classified;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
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
 * The comments of one buy & sell post (the "feed_id" extra), oldest first, and a box to add one:
 * CLASSIFIED_DETAIL lists them, CLASSIFIED_COMMENT adds one, and the list loads again.
 */
public class CreateClassifiedComment extends BaseActivity {

    /**
     * This screen owns the list and the adapter reads it. loadComments clears and refills it in
     * place, so the adapter's reference stays valid.
     */
    private final ArrayList<FeedComment> comments = new ArrayList<>();
    private ClassifiedCommectAdapter adapter;
    private EditText comment;
    private String feedId;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_lost_found_comment);
        feedId = getIntent().getStringExtra("feed_id");
        comment = findViewById(R.id.comment);
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClassifiedCommectAdapter(this, comments);
        list.setAdapter(adapter);
        findViewById(R.id.send).setOnClickListener(v -> {
            // Blank or whitespace-only text sends nothing. The box is emptied before the request
            // goes out, so a second tap finds no text and sends nothing more.
            String text = comment.getText().toString().trim();
            if (!text.isEmpty()) {
                comment.setText("");
                // The fields come as name, value pairs. Here there are four pairs: comment_text,
                // customer_id, resident_id and comment_timestamp, the last being the current epoch
                // milliseconds as text.
                post("CLASSIFIED_COMMENT", response -> loadComments(), "comment_text", text,
                        "customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID),
                        "resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId"),
                        "comment_timestamp", String.valueOf(System.currentTimeMillis()));
            }
        });
        loadComments();
    }

    @Override
    protected void onDestroy() {
        // queue stays null until the first call to post, so it is stopped only when one was made.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    private void loadComments() {
        post("CLASSIFIED_DETAIL", response -> {
            JSONArray rows = response.optJSONObject("data").optJSONObject("success").optJSONArray("comment_list");
            // The list is cleared only once an answer has arrived, so the old comments stay on
            // screen while loading. The server's date_added is stored as the comment's timestamp.
            comments.clear();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                FeedComment c = new FeedComment();
                c.setComment_text(row.optString("comment_text"));
                c.setComment_by_name(row.optString("comment_by_name"));
                c.setProfile_image(row.optString("profile_image"));
                c.setComment_timestamp(row.optString("date_added"));
                comments.add(c);
            }
            adapter.notifyDataSetChanged();
        });
    }

    /** Sends mod about this post, with the given fields; done runs on a "200" answer. */
    private void post(String mod, Response.Listener<JSONObject> done, String... fields) {
        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            data.put("classified_id", feedId).put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"));
            // The loop steps by two over the name, value pairs: with 8 fields, i takes 0, 2, 4 and
            // 6. A name equal to classified_id or society_id would replace the value put just
            // above.
            for (int i = 0; i < fields.length; i += 2) {
                data.put(fields[i], fields[i + 1]);
            }
            body.put("mod", mod).put("data_arr", data);
        } catch (JSONException e) {
            return;
        }
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        queue.add(new CustomVolleyPostRequest(Request.Method.POST,
                "https://backend.example/sapi/v3/society-classified", body, response -> {
            if (response.optString("status").equals("200")) {
                done.onResponse(response);
            } else {
                Toast.makeText(this, response.optString("status_message"), Toast.LENGTH_SHORT).show();
            }
        }, error -> Dialogs.showNoConnectionDialog(this)));
    }
}
