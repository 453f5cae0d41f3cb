/*
 * Shows and adds comments for one lost-and-found entry whose id arrives as the feed_id intent
 * extra. loadFeedComments posts a LOSTFOUND_DETAIL request and appends each returned comment that
 * feedComments does not already contain; feedComments is the list the adapter renders.
 * addNewComment posts a LOSTFOUND_COMMENT request, and 2.5 seconds after success it empties that
 * list and reloads it, so the new comment comes back from the server. Both requests share one
 * lazily created Volley queue, which onDestroy stops. The society id and added_by value the
 * requests use are read in onCreate.
 */
package in.shopview.smartsavana.loastandfound;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.models.FeedComment;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateLostFoundComment extends BaseActivity {
  private RecyclerView recyclerView;
  private ImageView send;
  private EditText comment;
  /**
   * Passed to the adapter in onCreate. Every change made to it here is followed by
   * notifyDataSetChanged.
   */
  private ArrayList<FeedComment> feedComments = new ArrayList<>();
  private LostFoundCommectAdapter feedCommentAdapter;
  private LinearLayoutManager linearLayoutManager;
  private String profile_image, full_name, customer_id, feed_id;
  private boolean is_loading = false;
  private ImageView attachmentimage;
  /**
   * onCreate sets addedby to the resident id from preferences and addedtype to the fixed value
   * Resident. Both are sent with each new comment.
   */
  private String addedby = "", societyid, addedtype = "", familyid = "";
  private RequestQueue requestQueue;

  /**
   * Creates the Volley queue on first use and returns that same instance afterwards, so loads and
   * posts share one queue that onDestroy can stop.
   */
  private RequestQueue sharedRequestQueue() {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(this);
    }
    return requestQueue;
  }

  @Override
  protected void onDestroy() {
    // Only a queue that was actually created is stopped. Stopping halts its cache and network
    // dispatchers, so queued requests are not sent once the activity is gone.
    if (requestQueue != null) {
      requestQueue.stop();
    }
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_lost_found_comment);

    setUser();
    // getExtras() must be non-null and must carry feed_id. An intent without extras throws here,
    // before the list is set up.
    feed_id = getIntent().getExtras().getString("feed_id");

    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    send = (ImageView) findViewById(R.id.send);
    comment = (EditText) findViewById(R.id.comment);

    feedCommentAdapter = new LostFoundCommectAdapter(this, feedComments);
    linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(feedCommentAdapter);
    societyid = GlobalMethods.getFromSharedPreferences(this,
        "societyid");
    familyid = GlobalMethods.getFromSharedPreferences(this,
        "family_id");

    send.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Input that is only whitespace is ignored, and the text sent is trimmed. The field is
        // cleared right away, which is why addNewComment's error path puts the text back.
        if (!comment.getText().toString().trim().isEmpty()) {
          send.setClickable(false);
          comment.clearFocus();

          String s = comment.getText().toString().trim();
          addNewComment(s);
          comment.setText("");
          send.setClickable(true);
        }
      }
    });

    addedby = GlobalMethods.getFromSharedPreferences(this,
        "residentId");
    addedtype = "Resident";

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward scrolls (dy > 0) trigger a reload. The argument is the index of the last
        // loaded comment: 9 when ten are shown, and -1 when none are.
        if (dy > 0) {
          if (!is_loading) loadFeedComments(String.valueOf(feedComments.size() - 1));
        }
      }
    });

    loadFeedComments("");
  }

  /**
   * Builds a payload that carries only the entry and society ids, shows a fresh progress dialog
   * and queues the POST. Results are appended, not replaced, so any earlier comments stay in the
   * list.
   */
  public void loadFeedComments(String size) {
    JSONObject postData = new JSONObject();
    JSONObject jsonArr = new JSONObject();

    try {
      CustomProgressDialog progressDialog = new CustomProgressDialog(this);
      postData.put("mod", "LOSTFOUND_DETAIL");
      jsonArr.put("lostfound_id", feed_id);
      jsonArr.put("society_id", societyid);
      postData.put("data_arr", jsonArr);
      Log.e("TAG", "loadFeedComments: " + postData);

      RequestQueue requestQueue = sharedRequestQueue();
      String URL = "https://backend.example/sapi/v3/society-lost-found";
      progressDialog.show();
      CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(
          Request.Method.POST, URL, postData,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              try {
                // status_message is read with getString, so a response that lacks it throws here
                // and goes straight to the catch below, before either branch runs.
                String status_message = response.getString("status_message");
                if (response.optString("status")
                    .equalsIgnoreCase("200")) {
                  // On status 200 the comments are expected at data.success.comment_list.
                  // optJSONObject returns null for a missing level, and the next dereference then
                  // throws into the catch.
                  JSONObject array = response.optJSONObject("data")
                      .optJSONObject("success");

                  progressDialog.dismiss();
                  recyclerView.setVisibility(View.VISIBLE);

                  JSONArray jsonArray = array.optJSONArray("comment_list");
                  Log.e("TAG", "k: " + jsonArray.length());

                  for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject jsonObjectweb = jsonArray.getJSONObject(k);
                    FeedComment feedComment = new FeedComment();

                    feedComment.setComment_text(
                        jsonObjectweb.optString("comment_text"));
                    feedComment.setComment_by_name(
                        jsonObjectweb.optString("comment_by_name"));
                    feedComment.setProfile_image(jsonObjectweb.optString("profile_image"));
                    feedComment.setComment_timestamp(
                        jsonObjectweb.optString("date_added"));
                    // contains relies on FeedComment.equals, so whether a repeated load skips
                    // comments already shown depends on how that class compares them. With
                    // Object's default equality, every freshly parsed comment counts as new.
                    final boolean contains = feedComments.contains(feedComment);
                    if (!contains) {
                      feedComments.add(feedComment);
                      feedCommentAdapter.notifyDataSetChanged();
                    }
                  }
                } else {
                  // Any status other than 200 closes the dialog and shows the server's
                  // status_message as a toast.
                  progressDialog.dismiss();
                  try {

                    Toast.makeText(CreateLostFoundComment.this, status_message,
                        Toast.LENGTH_SHORT).show();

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
        public void onErrorResponse(VolleyError volleyError) {
          // On a network or HTTP failure the dialog closes and the shared no-connection dialog
          // appears. The request is not retried.
          progressDialog.dismiss();
          Dialogs.showNoConnectionDialog(CreateLostFoundComment.this);

        }
      });

      requestQueue.add(jsonObjectRequest);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends one comment with the customer, resident, society and entry ids plus the current time in
   * milliseconds. On success it refreshes the whole list rather than inserting the comment
   * locally.
   */
  private void addNewComment(String comment_text) {
    CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
    try {
      customProgressDialog.show();
      JSONObject postData = new JSONObject();
      postData.put("mod", "LOSTFOUND_COMMENT");

      JSONObject jsonArr = new JSONObject();
      jsonArr.put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID));
      jsonArr.put("comment_text", comment_text);
      jsonArr.put("added_by", addedby);
      jsonArr.put("added_type", addedtype);
      jsonArr.put("lostfound_id", feed_id);
      jsonArr.put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"));
      jsonArr.put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId"));
      jsonArr.put("comment_timestamp", System.currentTimeMillis());

      postData.put("data_arr", jsonArr);

      RequestQueue requestQueue = sharedRequestQueue();
      final String URL = "https://backend.example/sapi/v3/society-lost-found";
      CustomVolleyPostRequest jsonObjectRequest = CustomVolleyPostRequest.createCustomVolleyPostRequest(this, "", URL,
          postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              try {
                comment.setText("");
                send.setClickable(false);
                // After 2500 ms the list is emptied and reloaded from scratch, so the new comment
                // comes back from the server. Until then the send button stays disabled and the
                // progress dialog stays open.
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    feedComments.clear();
                    feedCommentAdapter.notifyDataSetChanged();
                    loadFeedComments("0");
                    // Runs on the RecyclerView's next message turn. It scrolls to the adapter's
                    // item count at that moment, re-enables sending and hides the dialog.
                    recyclerView.post(new Runnable() {
                      @Override
                      public void run() {
                        recyclerView.smoothScrollToPosition(feedCommentAdapter.getItemCount());
                        send.setClickable(true);
                        customProgressDialog.hide();
                      }
                    });
                  }
                }, 2500);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          customProgressDialog.hide();
          error.printStackTrace();
          // Restores the text that the click handler had already cleared, so the user can resend
          // it after the no-connection dialog.
          comment.setText(comment_text);
          Dialogs.showNoConnectionDialog(CreateLostFoundComment.this);
        }
      });

      requestQueue.add(jsonObjectRequest);

    } catch (Exception e) {
    }
  }

  /**
   * Caches the profile image, full name and customer id. Any exception is swallowed, which leaves
   * those fields null.
   */
  private void setUser() {
    try {
      profile_image = GlobalMethods.getCustomerField(this, User.PROFILE_IMAGE);
      full_name = GlobalMethods.getFromSharedPreferences(this, "full_name");
      customer_id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
    } catch (Exception e) {
    }
  }
}
