/*
 * Shows the comments on a feed post in a RecyclerView, each with the author's name, relative time,
 * profile picture, an optional attached image and a like control. Binding reads each FeedComment
 * and wires the taps: tapping the attached image opens it enlarged in a dialog, and tapping like
 * flips the model's like state and count locally, plays a sound and sends the new state to the
 * server through addNewLike. The adapter keeps the list it was given rather than a copy, so those
 * local changes persist and notifyDataSetChanged redraws the label from them. All like requests go
 * through one static Volley queue.
 */
package in.shopview.smartsavana.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.FeedComment;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedCommentAdapter extends RecyclerView.Adapter<FeedCommentAdapter.FeedCommentViewHolder> {

    private Activity activity;
    private Context context;
    private ArrayList<FeedComment> feedComments;
    /**
     * Static, so every adapter instance shares it. It is built lazily in addNewLike from the
     * application context, which outlives any single screen.
     */
    private static RequestQueue likeRequestQueue;

    public FeedCommentAdapter(Activity activity, Context context, ArrayList<FeedComment> feedComments) {
        this.activity = activity;
        this.context = context;
        this.feedComments = feedComments;
    }

    @Override
    public FeedCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_comment_view, parent, false);
        FeedCommentViewHolder holder = new FeedCommentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FeedCommentViewHolder holder, final int position) {
        final FeedComment feedComment = feedComments.get(position);

        holder.comment_text.setText(feedComment.getComment_text());
        holder.full_name.setText(feedComment.getComment_by_name());

        // An empty image string hides the attachment view. The empty listener replaces any zoom
        // listener left on a recycled holder by an earlier row.
        if (feedComment.getFeed_comment_image().equalsIgnoreCase("")) {
            holder.my_image_view.setVisibility(View.GONE);
            holder.my_image_view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        } else {
            holder.my_image_view.setVisibility(View.VISIBLE);
            holder.my_image_view.setImageURI(Uri.parse(feedComment.getFeed_comment_image()));
            holder.my_image_view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Builds the dialog from the zoom layout, loads the full image into
                            // its image view with Glide, and lets the ok button close it.
                            final View dialoge = View.inflate(context, R.layout.zoomimagedialoge, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                            builder.setView(dialoge);
                            final AlertDialog alertDialog = builder.create();
                            // The transparent background removes the default dialog frame, leaving
                            // only the layout's own content visible.
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            ImageView profileimage = (ImageView) dialoge.findViewById(R.id.profileimage);
                            Glide.with(context).load(feedComment.getFeed_comment_image()).into(profileimage);
                            dialoge.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });

                        }
                    });

        }

        // The count is shown only when it is non-empty and not "0". For example "3" gives "Like
        // (3)", while "" or "0" give plain "Like".
        if (!feedComment.getLike_count().isEmpty() && !feedComment.getLike_count().equalsIgnoreCase("0"))
            holder.likeText.setText("Like (" + feedComment.getLike_count() + ")");
        else {
            holder.likeText.setText("Like");
        }

        // The listener captures this row's holder and model, so a tap changes this comment even
        // though the label is only redrawn later by the rebind.
        holder.likeView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Not yet liked: tint with the primary color, send flag "1" and raise the
                        // stored count by one, so "4" becomes "5".
                        if (!feedComment.isMy_like()) {
                            holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
                            addNewLike(feedComment.getFeed_id(), "1",feedComment.getComment_id());
                            holder.likeButton.setTag("1");
                            feedComment.setMy_like(true);
                            // A count that does not parse as an int is left unchanged, but the
                            // like state still flips.
                            try {
                                int likeCount = Integer.parseInt(feedComment.getLike_count());
                                feedComment.setLike_count(String.valueOf(++likeCount));
                            } catch (Exception e) {
                            }
                            // Sound errors are swallowed, so they cannot interrupt the like state
                            // already set above.
                            try {
                                playSound(R.raw.like);
                            } catch (Exception e) {
                            }
                        } else {
                            // Already liked: grey tint, flag "0", and the count drops by one, so
                            // "5" goes back to "4".
                            holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
                            addNewLike(feedComment.getFeed_id(), "0", feedComment.getComment_id());
                            holder.likeButton.setTag("0");
                            feedComment.setMy_like(false);
                            try {
                                int likeCount = Integer.parseInt(feedComment.getLike_count());
                                feedComment.setLike_count(String.valueOf(--likeCount));
                            } catch (Exception e) {
                            }
                            try {
                                playSound(R.raw.unlike);
                            } catch (Exception e) {
                            }
                        }

                        // Rebinds every row so the like label is rebuilt from the updated count.
                        // The tint and tag are also reapplied from the model further down.
                        notifyDataSetChanged();

                    }
                }
        );


        // Tint and tag are set from the model on every bind, because a recycled holder may still
        // carry another row's like state.
        if (feedComment.isMy_like()) {
            holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
            holder.likeButton.setTag("1");
        } else {
            holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
            holder.likeButton.setTag("0");
        }


        // The timestamp is parsed as epoch milliseconds and shown relative to now at second
        // resolution, so a value 90 seconds old reads as one minute ago. If parsing throws, the
        // catch skips the rest of the block, so the profile picture is left unset too.
        try {
            CharSequence timeDifference = DateUtils.getRelativeTimeSpanString(Long.parseLong(feedComment.getComment_timestamp()), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            holder.time.setText(timeDifference);

            // Evict the cached profile picture so the current one is loaded
            Fresco.getImagePipelineFactory().getMainFileCache().remove(new SimpleCacheKey(feedComment.getProfile_image()));
            // The small-image cache is cleared as well as the main one, both keyed by the same URL
            // string that is loaded on the next line.
            Fresco.getImagePipelineFactory().getSmallImageFileCache().remove(new SimpleCacheKey(feedComment.getProfile_image()));
            holder.profilePic.setImageURI(Uri.parse(feedComment.getProfile_image()));

        } catch (Exception e) {
        }
    }


    @Override
    public int getItemCount() {
        return feedComments.size();
    }

    /**
     * Finds each row view once, when the holder is created, so binding does not search the layout
     * again.
     */
    public class FeedCommentViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView profilePic;
        private TextView full_name;
        private TextView time;
        private TextView comment_text;
        private SimpleDraweeView my_image_view;
        private LinearLayout likeView;
        private ImageView likeButton;
        private TextView likeText;

        public FeedCommentViewHolder(View itemView) {
            super(itemView);

            profilePic = (SimpleDraweeView) itemView.findViewById(R.id.profilePic);
            full_name = (TextView) itemView.findViewById(R.id.full_name);
            time = (TextView) itemView.findViewById(R.id.time);
            comment_text = (TextView) itemView.findViewById(R.id.comment_text);
            my_image_view = (SimpleDraweeView) itemView.findViewById(R.id.my_image_view);
            likeView = itemView.findViewById(R.id.likeView);
            likeButton = itemView.findViewById(R.id.likeButton);
            likeText = itemView.findViewById(R.id.likeText);
        }
    }

    /**
     * Creates a player for the raw resource and releases it when playback completes. If the player
     * cannot be created, the resulting exception is caught by the callers.
     */
    private void playSound(int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Posts JSON {"mod": "FEED_COMMENT_LIKED", "data_arr": {...}} with feed_action "1" for like or
     * "0" for unlike. It also sends the feed and comment ids plus the customer, family, society
     * and resident ids read through GlobalMethods.
     */
    private void addNewLike(String feed_id, String flag, String commentid) {

        String customer_id = GlobalMethods.getCustomerField(context, User.CUSTOMER_ID);

        // Any exception while building or queueing the request is swallowed, so the tap handler
        // never hears of it.
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.put("mod", "FEED_COMMENT_LIKED");
            JSONObject dataObj = new JSONObject();
            dataObj.put("customer_id", customer_id);

            dataObj.put("feed_id", feed_id);
            dataObj.put("comment_id", commentid);
            dataObj.put("feed_action", flag);
            dataObj.put("family_id", GlobalMethods.getFromSharedPreferences(context, "family_id"));
            dataObj.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
            dataObj.put("resident_id", GlobalMethods.getFromSharedPreferences(context, "residentId"));
            mainObj.put("data_arr", dataObj);
            // Both listeners do nothing, so the local like state set by the tap handler stays the
            // same whatever the server replies.
            final Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            };

            final Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            };

            // One request queue is created on first use and shared by later taps.
            if (likeRequestQueue == null) {
                likeRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            likeRequestQueue.add(CustomVolleyPostRequest.createCustomVolleyPostRequest(context, "",
                    "https://app.example/sapi/v3/society-feed", mainObj, responseListener, errorListener));
        } catch (Exception e) {
        }

    }

}
