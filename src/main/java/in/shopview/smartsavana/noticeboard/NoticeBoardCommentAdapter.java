/*
 * Shows the comments on a notice as RecyclerView rows. Each row gets the commenter's name, the
 * comment text, a relative time and a profile picture loaded through Fresco. The adapter keeps the
 * very list the caller passes in. The caller therefore adds items to that list and calls
 * notifyDataSetChanged to refresh the rows. A private method builds a like request for one comment
 * and posts it through a Volley queue held in a static field, which all adapter instances share.
 */
package in.shopview.smartsavana.noticeboard;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.FeedComment;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeBoardCommentAdapter extends
        RecyclerView.Adapter<NoticeBoardCommentAdapter.FeedCommentViewHolder> {

    private Activity activity;
    private Context context;
    private ArrayList<FeedComment> feedComments;
    /**
     * This is static, so it lives for the whole process and is shared by every adapter instance.
     * It starts null and is created on the first addNewLike call.
     */
    private static RequestQueue likeRequestQueue;


    /**
     * The first argument is stored as activity and the second as context. Only context is read
     * later, for preferences and for the queue. The comments activity passes itself for both.
     */
    public NoticeBoardCommentAdapter(Activity context, Context mContext, ArrayList<FeedComment> feedComments) {
        super();
        this.activity = context;
        this.context = mContext;
        this.feedComments = feedComments;
    }

    @Override
    public FeedCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noticeboard_comment_view, parent, false);
        FeedCommentViewHolder feedMessageViewHolder = new FeedCommentViewHolder(view);
        return feedMessageViewHolder;
    }

    @Override
    public void onBindViewHolder(FeedCommentViewHolder holder, int position) {
        // Position indexes straight into the shared list, and getItemCount returns its size. The
        // caller must therefore notify the adapter after each change to the list.
        final FeedComment feedComment = feedComments.get(position);
        holder.comment_text.setText(feedComment.getComment_text());
        holder.full_name.setText(feedComment.getComment_by_name());


        // Name and text are set before this try. If the timestamp is not a number, Long.parseLong
        // throws, and the time and the picture are both skipped for this row.
        try {
            // The timestamp must be epoch milliseconds; the activity sends
            // System.currentTimeMillis(). With second resolution, a comment made 30000 ms ago
            // reads as "30 seconds ago".
            CharSequence myValue = DateUtils.getRelativeTimeSpanString(Long.parseLong(feedComment.getComment_timestamp()), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            holder.time.setText(myValue);

            // Drop cached copies so an updated profile picture is fetched again
            ImagePipelineFactory imagePipeline = Fresco.getImagePipelineFactory();
            // The cache key is the raw image URL string. Only the two disk caches are cleared, and
            // this happens on every bind.
            imagePipeline.getMainFileCache().remove(new SimpleCacheKey(feedComment.getProfile_image()));
            imagePipeline.getSmallImageFileCache().remove(new SimpleCacheKey(feedComment.getProfile_image()));
            holder.profilePic.setImageURI(Uri.parse(feedComment.getProfile_image()));


        } catch (Exception e) {

        }


    }

    @Override
    public int getItemCount() {
        return feedComments.size();
    }


    /**
     * Child views are looked up once per inflated row and reused each time the row is bound to
     * another position.
     */
    public class FeedCommentViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView profilePic;
        private TextView full_name, time, comment_text;
        private SimpleDraweeView my_image_view;
        private TextView likeText;
        private LinearLayout likeView;
        private ImageView likeButton;


        public FeedCommentViewHolder(View itemView) {
            super(itemView);
            profilePic = (SimpleDraweeView) itemView.findViewById(R.id.profilePic);
            full_name = (TextView) itemView.findViewById(R.id.full_name);
            time = (TextView) itemView.findViewById(R.id.time);
            comment_text = (TextView) itemView.findViewById(R.id.comment_text);
            my_image_view = (SimpleDraweeView) itemView.findViewById(R.id.my_image_view);
            likeView = (LinearLayout) itemView.findViewById(R.id.likeView);
            likeButton = (ImageView) itemView.findViewById(R.id.likeButton);
            likeText = (TextView) itemView.findViewById(R.id.likeText);

        }
    }


    /**
     * Builds a body of the form {"mod":"FEED_COMMENT_LIKED","data_arr":{...}}. The customer id
     * comes from the stored customer fields, and the family, society and resident ids come from
     * shared preferences. flag is sent as feed_action. Both listeners are empty, so the outcome is
     * not shown anywhere, and JSON errors are swallowed by the outer catch.
     */
    private void addNewLike(String feed_id, String flag, String commentid) {
        String customer_id = GlobalMethods.getCustomerField(context, User.CUSTOMER_ID);
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("mod", "FEED_COMMENT_LIKED");
            JSONObject data_arr = new JSONObject();
            data_arr.put("customer_id", customer_id);
            data_arr.put("feed_id", feed_id);
            data_arr.put("comment_id", commentid);
            data_arr.put("feed_action", flag);
            data_arr.put("family_id", GlobalMethods.getFromSharedPreferences(context, "family_id"));
            data_arr.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
            data_arr.put("resident_id", GlobalMethods.getFromSharedPreferences(context, "residentId"));
            jsonObject.put("data_arr", data_arr);

            // One Volley queue is built on first use and shared by later calls.
            if (likeRequestQueue == null) {
                // The application context is used because the queue is static: holding an activity
                // there would keep that activity alive for as long as the process runs.
                likeRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            likeRequestQueue.add(CustomVolleyPostRequest.createCustomVolleyPostRequest(
                    context,
                    "",
                    "https://app.example/sapi/v3/society-feed",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            ));

        } catch (Exception e) {

        }
    }

}
