/*
 * Shows one notice's comment thread and lets the user post a new comment. onCreate reads the
 * notice id from the intent extras and hands the shared comment list to NoticeBoardCommentAdapter.
 * It then loads the comments; scrolling downward loads them again. Send posts the trimmed text. On
 * success the screen waits, reloads and scrolls toward the end; on error it puts the text back.
 * Loaded comments are appended only when the list does not already contain them. Requests from
 * this screen share one lazily built Volley queue, which is stopped in onDestroy.
 */
package in.shopview.smartsavana.noticeboard;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.fragments.FeedFragment;
import in.shopview.smartsavana.models.FeedComment;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeboardCommentsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ImageView send;
    private EditText comment;
    /**
     * The adapter holds this same list. Comments are only ever appended to it here.
     */
    private ArrayList<FeedComment> feedComments = new ArrayList<>();
    private NoticeBoardCommentAdapter feedCommentAdapter;
    private LinearLayoutManager linearLayoutManager;
    private String feed_id, profile_image, full_name, customer_id;
    /**
     * The scroll listener starts a load only while this is false.
     */
    private boolean is_loading = false;
    private BottomSheetDialog mBottomSheetDialog;
    private String feed_image = "";
    private String image_name = "";
    /**
     * launchCameraIntent sets this value, and onActivityResult compares it to recognise a camera
     * result.
     */
    String code = "";
    /**
     * Sent as comment_image with each new comment and cleared after each send.
     */
    private String post_url;
    String societyid = "";
    private RequestQueue requestQueue;

    /**
     * Creates one queue per activity instance on first use. Both requests go through it, which
     * lets onDestroy stop the queue in one place.
     */
    private RequestQueue sharedRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // The check is needed because the queue exists only if a request was ever sent. Stopping
        // it halts the queue's dispatchers once the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_noticeboard_comments);
        setUser();

        societyid = GlobalMethods.getFromSharedPreferences(NoticeboardCommentsActivity.this, "societyid");

        // getExtras() returns null when the intent has no extras, so the launching code must put
        // "feed_id".
        feed_id = getIntent().getExtras().getString("feed_id");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        send = (ImageView) findViewById(R.id.send);
        comment = (EditText) findViewById(R.id.comment);
        comment.requestFocus();

        // The activity passes itself both as the activity and as the context.
        feedCommentAdapter = new NoticeBoardCommentAdapter(NoticeboardCommentsActivity.this, NoticeboardCommentsActivity.this, feedComments);
        linearLayoutManager = new LinearLayoutManager(NoticeboardCommentsActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(feedCommentAdapter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace is ignored, because it trims to an empty string.
                if (!comment.getText().toString().trim().isEmpty()) {
                    // addNewComment only queues the request, so the button becomes clickable again
                    // right after it returns. The success listener then disables it again until
                    // the delayed reload runs.
                    send.setClickable(false);
                    comment.clearFocus();
                    String comment_text = comment.getText().toString().trim();

                    addNewComment(comment_text);
                    // The box is cleared at once. The error listener puts the text back so the
                    // user can retry.
                    comment.setText("");
                    send.setClickable(true);
                    new FeedFragment().loadFeed("0");
                    // addNewComment has already copied post_url into the request body before this
                    // point, so clearing it here does not affect the request just queued.
                    post_url = "";
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // A positive dy means the list moved toward its end. Every such scroll event
                // starts a load while is_loading is false.
                if (dy > 0) //check for scroll down
                {
                    if (!is_loading) {
                        loadFeedComments("");
                    }
                }
            }
        });

        // First load when the screen opens.
        loadFeedComments("0");

    }

    /**
     * Takes a View parameter so it can be named in a layout's onClick attribute; the same holds
     * for the gallery and cancel handlers.
     */
    public void onOpenCamera(View view) {
        launchCameraIntent();
    }

    public void onOpenGallery(View view) {
        launchGalleryIntent();
    }

    public void onCancelSheet(View view) {
        if (mBottomSheetDialog != null) mBottomSheetDialog.dismiss();
    }

    /**
     * code is set before the picker starts so that onActivityResult can recognise the camera
     * result by this field rather than by request code.
     */
    private void launchCameraIntent() {
        code = "951";
        ImagePicker.Builder builder = new ImagePicker.Builder(this)
                .mode(ImagePicker.Mode.CAMERA)
                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                .directory(ImagePicker.Directory.DEFAULT)
                .scale(600, 600)
                .allowMultipleImages(false)
                .enableDebuggingMode(true);
        builder.build();
        // mBottomSheetDialog is never assigned in this class, so the cancel, camera and gallery
        // handlers dismiss nothing unless something else sets it.
        if (mBottomSheetDialog != null) mBottomSheetDialog.dismiss();
    }

    private void launchGalleryIntent() {
        // Opens the system image picker on external images. Request code 952 is matched in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 952);
        if (mBottomSheetDialog != null) mBottomSheetDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode == 952) {
                // A successful gallery pick is expected to carry a content URI in data.
                Uri selectedImage = data.getData();
                String path = selectedImage.getPath();
                // URIs whose path contains "mp4" are skipped; any other pick is looked up in the
                // media store.
                if (!path.contains("mp4")) {
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    // Asks only for the DATA column and reads it from the first row of the result.
                    Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                    cursor.moveToFirst();
                    cursor.getString(cursor.getColumnIndex(filePath[0]));

                }
            }


            // Camera results are told apart by the code field, not by requestCode.
            if (code == "951") {
                try {
                    // Any exception here, for example from null data, is swallowed.
                    data.getStringArrayListExtra("EXTRA_IMAGE_PATH");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds a body of the form {"mod":"NOTICE_COMMENT","data_arr":{...}}, using feed_id as
     * notice_id. A progress dialog is shown before the request is queued. The success path hides
     * it after the delayed reload; the error path hides it at once. JSON errors are swallowed, and
     * the dialog stays shown in that case.
     */
    private void addNewComment(String comment_text) {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        try {
            customProgressDialog.show();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mod", "NOTICE_COMMENT");
            JSONObject data_arr = new JSONObject();
            data_arr.put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID));
            data_arr.put("comment_text", comment_text);
            data_arr.put("comment_image", post_url);
            data_arr.put("notice_id", feed_id);
            data_arr.put("family_id", GlobalMethods.getFromSharedPreferences(this, "family_id"));
            data_arr.put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"));
            data_arr.put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId"));
            // Epoch milliseconds, the unit the adapter parses to show relative time.
            data_arr.put("comment_timestamp", System.currentTimeMillis());

            jsonObject.put("data_arr", data_arr);

            RequestQueue queue = sharedRequestQueue();
            queue.add(CustomVolleyPostRequest.createCustomVolleyPostRequest(
                    NoticeboardCommentsActivity.this,
                    "",
                    "https://app.example/sapi/v3/society-notice",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                comment.setText("");
                                send.setClickable(false);


                                // The Handler is created on the thread that runs Volley's response
                                // callbacks, which is the main thread. Its runnable, and the
                                // scroll posted from it, therefore touch views on that thread. The
                                // reload starts 2500 ms after the response arrives.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        loadFeedComments("0");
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
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error the dialog is hidden, the send button is left as it is
                            // and the comment text is put back.
                            customProgressDialog.hide();
                            error.printStackTrace();
                            // comment_text is the method's own parameter, captured by the
                            // listener. The box cleared by the send handler gets back exactly what
                            // was sent.
                            comment.setText(comment_text);
                            Dialogs.showNoConnectionDialog(NoticeboardCommentsActivity.this);
                        }
                    }
            ));
        } catch (Exception e) {

        }
    }


    /**
     * Reads the current user's picture, name and id into fields. Any exception leaves those fields
     * unset.
     */
    private void setUser() {
        try {
            profile_image = GlobalMethods.getCustomerField(this, User.PROFILE_IMAGE);
            full_name = GlobalMethods.getFromSharedPreferences(this, "full_name");
            customer_id = GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // setResult runs before super.onBackPressed(), which finishes the activity, so the
        // caller receives 1333.
        setResult(1333);
        super.onBackPressed();
    }

    /**
     * The argument is not read, so the "0" and "" calls send the same NOTICE_DETAIL request for
     * feed_id and societyid. Each call creates its own progress dialog, which the matching
     * listener dismisses.
     */
    private void loadFeedComments(String feed_id_timestamp) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data_arr = new JSONObject();
        try {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(NoticeboardCommentsActivity.this);

            jsonObject.put("mod", "NOTICE_DETAIL");
            data_arr.put("notice_id", feed_id);
            data_arr.put("society_id", societyid);
            jsonObject.put("data_arr", data_arr);


            RequestQueue queue = sharedRequestQueue();
            progressDialog.show();
            queue.add(new CustomVolleyPostRequest(Request.Method.POST,
                    "https://app.example/sapi/v3/society-notice",
                    jsonObject
                    ,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                String status_message = response.getString("status_message");
                                // status is compared as the string "200", ignoring case. optString
                                // gives "" when the key is absent, which sends the response to the
                                // else branch. getString on the line above requires status_message
                                // to be present; without it an exception is thrown and caught by
                                // the outer catch.
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    JSONObject data = response.optJSONObject("data");
                                    JSONObject feed_a = data.optJSONObject("success");

                                    progressDialog.dismiss();
                                    recyclerView.setVisibility(View.VISIBLE);

                                    JSONArray feed_array = feed_a.optJSONArray("comment_list");


                                    // Keys missing from an entry become "" through optString. The
                                    // entry's notice_id is stored in the feed_id field.
                                    for (int i = 0; i < feed_array.length(); i++) {
                                        JSONObject jsonObject1 = feed_array.getJSONObject(i);
                                        FeedComment feedComment = new FeedComment();
                                        feedComment.setFeed_id(jsonObject1.optString("notice_id"));
                                        feedComment.setComment_id(jsonObject1.optString("comment_id"));
                                        feedComment.setComment_by(jsonObject1.optString("comment_by"));
                                        feedComment.setFeed_comment_image(jsonObject1.optString("comment_image"));
                                        feedComment.setComment_by_name(jsonObject1.optString("comment_by_name"));
                                        feedComment.setProfile_image(jsonObject1.optString("profile_image"));
                                        feedComment.setComment_text(jsonObject1.optString("comment_text"));
                                        feedComment.setComment_timestamp(jsonObject1.optString("comment_timestamp"));

                                        // Relies on FeedComment's equals to skip entries already
                                        // in the list. The adapter is notified once for each
                                        // comment added.
                                        if (!feedComments.contains(feedComment)) {
                                            feedComments.add(feedComment);
                                            feedCommentAdapter.notifyDataSetChanged();
                                        }
                                    }

                                } else {
                                    progressDialog.dismiss();

                                    try {
                                        // Shows the server's own message when the status is not
                                        // 200.
                                        Toast.makeText(NoticeboardCommentsActivity.this, status_message, Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The load's dialog is dismissed before the no-connection dialog
                            // appears.
                            progressDialog.dismiss();

                            Dialogs.showNoConnectionDialog(NoticeboardCommentsActivity.this);
                        }
                    }
            ));

        } catch (Exception e) {
        }
    }
}
