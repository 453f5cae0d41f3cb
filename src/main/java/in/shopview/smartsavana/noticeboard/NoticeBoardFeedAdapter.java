/*
 * Binds a list of FeedItem rows for a notice board into one item layout. For each item it shows
 * one of three things: a poll card, a notice post, or a card for adding a new post. A notice post
 * has text and an optional image, video or PDF, plus like, dislike, comment and share actions.
 * Likes and dislikes change the item and its counters on screen at once, then post the change
 * through one static Volley queue without waiting for the reply. Answering, closing or deleting a
 * poll posts a request, and a success status makes the hosting NoticeboardFeedScreen reload its
 * list. Video shares first download the file on a background task to one fixed external-storage
 * file.
 */
package in.shopview.smartsavana.noticeboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.ImageViewActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.models.FeedItem;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.polling.CreatePoleingScreen;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;
import in.shopview.smartsavana.utilities.WebkitCookieManagerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row state lives in the FeedItem objects, not in the holders. Click handlers change the item and
 * then call notifyDataSetChanged, so every visible row is rebound from its item, and a recycled
 * holder never keeps another item's flags.
 */
public class NoticeBoardFeedAdapter extends RecyclerView.Adapter<NoticeBoardFeedAdapter.NewsFeedViewHolder> {
    /**
     * Used for starting activities, toasts, resources and stored preferences. The poll request
     * callbacks also cast it to NoticeboardFeedScreen. If it is any other type, the
     * ClassCastException is swallowed by their catch and no reload happens.
     */
    private Context context;
    /**
     * Kept by reference, not copied, so getItemCount and binding read the caller's own list. Any
     * add, remove or clear by the caller needs a notify call before the RecyclerView shows it.
     */
    private List<FeedItem> feedItems;
    /**
     * Sent as customer_id by the like and dislike requests. The poll requests and the poll-owner
     * check read the customer id through GlobalMethods instead.
     */
    private String customer_id;
    /**
     * One flag for the whole adapter, not one per row. Every video row's mute button reads and
     * flips it, so a tap on a second video continues from whatever the first left. It starts true,
     * so the first tap anywhere unmutes.
     */
    private boolean muted=true;
    /**
     * Passes the video URL from sharevideoWithText to the next ShareVideo task, which copies it
     * when the task object is built.
     */
    private String videourelstr;
    /**
     * Static, so one queue serves every adapter instance in the process. getRequestQueue creates
     * it on first use.
     */
    private static RequestQueue sharedRequestQueue;

    private static String[] DAYS = new String[]{};

    private static final int MIN_Y_VALUE = 5;
    private static final int MAX_Y_VALUE = 45;
    private static final int MAX_X_VALUE = 4;
    private static final String SET_LABEL = "Average Result";

    /**
     * Keeps all three arguments as given. Nothing is fetched or drawn until the RecyclerView asks
     * for rows.
     */
    public NoticeBoardFeedAdapter(Context context, List<FeedItem> feedItems, String customer_id) {
        this.context = context;
        this.feedItems = feedItems;
        this.customer_id = customer_id;
    }

    /**
     * Looks up every child view of noticeboard_feed_item once per holder, so binding does no view
     * lookups. The poll views, the post views and the add-post card all live in the same inflated
     * tree, and binding only switches their visibility.
     */
    public class NewsFeedViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView profilePic;
        private SimpleDraweeView profilePicAdd;
        private TextView commentcountbubble;
        private TextView name;
        private TextView timestamp;
        private TextView statusMsg;
        private View likeView;
        private View commentView;
        private TextView commentcount;
        private ImageView likeButton;
        private ImageView unlikebutton;

        private LinearLayout statusContent;
        private CardView addStatusContent;
        private TextView addStatusEditText;
        private TextView likeText;
        private SimpleDraweeView draweeView;
        private ShimmerFrameLayout shimmer_view_container;
        private View imageViewLayout;
        private View facebook;
        private View instagram;
        private View twitter;
        private View other;
        private View whatsapp;
        private View videoView;
        private LinearLayout sharefeed;
        private VideoView videoview;
        private RelativeLayout videolayout;
        private ImageView volumemute;
        private ImageView playpause;
        private TextView reported;
        private WebView pdfview;
        private LinearLayout createpole;
        private LinearLayout unlikeview;
        private TextView unlikeviewtext;


        private LinearLayout pollview;
        private TextView question;
        private LinearLayout singleanswerlinear;
        private RadioGroup radiogrpup;
        private LinearLayout multianswerlinear;
        private CheckBox canswerone;
        private CheckBox canswertwo;
        private CheckBox canswerthree;
        private CheckBox canswerfour;
        private RadioButton sanswerone;
        private RadioButton sanswertwo;
        private RadioButton sanswerthree;
        private RadioButton sanswerfour;
        private RadioButton radioButton;

        private Button submitform;
        private TextView deletepoll;
        private TextView closepoll;

        private  LinearLayout resultview;
        private ProgressBar progressBar1;
        private ProgressBar progressBar2;
        private ProgressBar progressBar3;
        private ProgressBar progressBar4;


        public NewsFeedViewHolder(View view) {
            super(view);
            profilePic = (SimpleDraweeView) view.findViewById(R.id.profilePic);
            profilePicAdd = (SimpleDraweeView) view.findViewById(R.id.profilePicAdd);
            name = (TextView) view.findViewById(R.id.name);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            statusMsg = (TextView) view.findViewById(R.id.txtStatusMsg);
            likeView = view.findViewById(R.id.likeView);
            commentView = view.findViewById(R.id.commentView);
            commentcount = view.findViewById(R.id.commentcount);
            likeButton = (ImageView) view.findViewById(R.id.likeButton);
            unlikebutton = (ImageView) view.findViewById(R.id.unlikebutton);
            statusContent = (LinearLayout) view.findViewById(R.id.statusContent);
            addStatusContent = (CardView) view.findViewById(R.id.addStatusContent);
            addStatusEditText = (TextView) view.findViewById(R.id.addStatusEditText);
            likeText = (TextView) view.findViewById(R.id.likeText);
            commentcountbubble = (TextView) view.findViewById(R.id.commentcountbubble);
            draweeView = (SimpleDraweeView)view.findViewById(R.id.my_image_view);
            shimmer_view_container= (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
            imageViewLayout =view.findViewById(R.id.imageViewLayout);
            facebook =view.findViewById(R.id.facebook);
            instagram =view.findViewById(R.id.instagram);
            twitter =view.findViewById(R.id.twitter);
            other =view.findViewById(R.id.other);
            whatsapp =view.findViewById(R.id.whatsapp);
            videoView=view.findViewById(R.id.videoView);
            sharefeed=(LinearLayout)view.findViewById(R.id.sharefeed);
            videoview=(VideoView)view.findViewById(R.id.videoview);
            videolayout=(RelativeLayout)view.findViewById(R.id.videolayout);
            volumemute=(ImageView)view.findViewById(R.id.volumemute);
            playpause=(ImageView)view.findViewById(R.id.playpause);
            reported=(TextView)view.findViewById(R.id.reported);
            pdfview=(WebView)view.findViewById(R.id.pdfview);
            createpole=(LinearLayout) view.findViewById(R.id.createpole);
            unlikeview=(LinearLayout) view.findViewById(R.id.unlikeview);
            unlikeviewtext=(TextView) view.findViewById(R.id.unlikeviewtext);

            ///poll
            pollview=(LinearLayout)itemView.findViewById(R.id.pollview);
            // itemView is the view passed to super, so these lookups search the same tree as the
            // ones made through view above.
            question=(TextView)itemView.findViewById(R.id.question);
            singleanswerlinear=(LinearLayout)itemView.findViewById(R.id.singleanswerlinear);
            radiogrpup=(RadioGroup)itemView.findViewById(R.id.radiogrpup);
            multianswerlinear=(LinearLayout)itemView.findViewById(R.id.multianswerlinear);
            canswerone=(CheckBox)itemView.findViewById(R.id.canswerone);
            canswertwo=(CheckBox)itemView.findViewById(R.id.canswertwo);
            canswerthree=(CheckBox)itemView.findViewById(R.id.canswerthree);
            canswerfour=(CheckBox)itemView.findViewById(R.id.canswerfour);
            sanswerone=(RadioButton) itemView.findViewById(R.id.sanswerone);
            sanswertwo=(RadioButton) itemView.findViewById(R.id.sanswertwo);
            sanswerthree=(RadioButton) itemView.findViewById(R.id.sanswerthree);
            sanswerfour=(RadioButton) itemView.findViewById(R.id.sanswerfour);
            submitform=(Button)itemView.findViewById(R.id.submitform);
            deletepoll=(TextView) itemView.findViewById(R.id.deletepoll);
            closepoll=(TextView) itemView.findViewById(R.id.closepoll);
            resultview=(LinearLayout)itemView.findViewById(R.id.resultview);
            // Four result bars, one per poll option. Binding sets each from the matching index of
            // the item's result array.
            progressBar1=(ProgressBar)itemView.findViewById(R.id.progreeresult1);
            progressBar2=(ProgressBar)itemView.findViewById(R.id.progreeresult2);
            progressBar3=(ProgressBar)itemView.findViewById(R.id.progreeresult3);
            progressBar4=(ProgressBar)itemView.findViewById(R.id.progreeresult4);
        }
    }
    /**
     * Every row, whatever its kind, inflates the same layout. attachToRoot is false because the
     * RecyclerView attaches the view itself when it places the row.
     */
    @Override
    public NewsFeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.noticeboard_feed_item, viewGroup, false);
        return new NewsFeedViewHolder(view);
    }

    /**
     * Picks the row kind from two flags. isIsfeedorpoll selects the poll card; otherwise isIs_feed
     * selects a notice post, and its absence the add-post card. Each branch sets the visibility of
     * all three containers, because a recycled holder may still show a different kind.
     */
    @Override
    public void onBindViewHolder(final NewsFeedViewHolder feedViewHolder, int i) {
        final FeedItem item = feedItems.get(i);
        if(item.isIsfeedorpoll()){
            feedViewHolder.pollview.setVisibility(View.VISIBLE);
            feedViewHolder.statusContent.setVisibility(View.GONE);
            feedViewHolder.addStatusContent.setVisibility(View.GONE);
            feedViewHolder.question.setText(item.getPollingquestion());
            // Results out: the bars are filled, the form is locked and the button reads Submitted,
            // whether or not this user answered.
            if(item.isIspollresultout()){
                feedViewHolder.resultview.setVisibility(View.VISIBLE);
                // Each entry is a numeric string, read with getString and parsed with parseInt. A
                // missing index or a non-number throws, the exception is swallowed, and the bars
                // after it keep their previous progress. Results ["40","30","20","10"] set the
                // bars to 40, 30, 20 and 10 against each bar's max.
                try{
                    feedViewHolder.progressBar1.setProgress(Integer.parseInt(item.getJsonoptiosresult().getString(0)));
                    feedViewHolder.progressBar2.setProgress(Integer.parseInt(item.getJsonoptiosresult().getString(1)));
                    feedViewHolder.progressBar3.setProgress(Integer.parseInt(item.getJsonoptiosresult().getString(2)));
                    feedViewHolder.progressBar4.setProgress(Integer.parseInt(item.getJsonoptiosresult().getString(3)));
                }catch (Exception e){

                }
                feedViewHolder.submitform.setEnabled(false);
                feedViewHolder.submitform.setText("Submitted");
                feedViewHolder.sanswerone.setEnabled(false);
                feedViewHolder.sanswertwo.setEnabled(false);
                feedViewHolder.sanswerthree.setEnabled(false);
                feedViewHolder.sanswerfour.setEnabled(false);
            }else {
                feedViewHolder.resultview.setVisibility(View.GONE);
                feedViewHolder.submitform.setEnabled(true);
                feedViewHolder.sanswerone.setEnabled(true);
                feedViewHolder.sanswertwo.setEnabled(true);
                feedViewHolder.sanswerthree.setEnabled(true);
                feedViewHolder.sanswerfour.setEnabled(true);
            }

            // This check runs after the result check, so an answered poll always ends up disabled
            // even when results are not out. An unanswered one is re-enabled here unless results are out.
            if(item.isIspollanswered()){
                feedViewHolder.submitform.setText("Submitted");
                feedViewHolder.submitform.setEnabled(false);
                feedViewHolder.sanswerone.setEnabled(false);
                feedViewHolder.sanswertwo.setEnabled(false);
                feedViewHolder.sanswerthree.setEnabled(false);
                feedViewHolder.sanswerfour.setEnabled(false);
                // Maps the stored answer index to a radio button. "0" checks the first, "1" the
                // second, "2" the third, and any other value, such as "3", checks the fourth.
                if(item.getYouansweredpoll().equalsIgnoreCase("0")){
                    feedViewHolder.sanswerone.setChecked(true);
                }else if(item.getYouansweredpoll().equalsIgnoreCase("1")){
                    feedViewHolder.sanswertwo.setChecked(true);
                }else if(item.getYouansweredpoll().equalsIgnoreCase("2")){
                    feedViewHolder.sanswerthree.setChecked(true);
                }else{
                    feedViewHolder.sanswerfour.setChecked(true);
                }
            }else {
                // Clearing matters for recycled holders, which may still carry a check left by an
                // answered poll bound earlier.
                feedViewHolder.radiogrpup.clearCheck();
                feedViewHolder.submitform.setEnabled(!item.isIspollresultout());
                feedViewHolder.sanswerone.setEnabled(!item.isIspollresultout());
                feedViewHolder.sanswertwo.setEnabled(!item.isIspollresultout());
                feedViewHolder.sanswerthree.setEnabled(!item.isIspollresultout());
                feedViewHolder.sanswerfour.setEnabled(!item.isIspollresultout());
            }

           // Option labels come from the first four entries of the question array. With fewer
           // entries, getString throws JSONException at the first missing index, and the later
           // buttons keep the text they had.
           try{
               feedViewHolder.sanswerone.setText(item.getPollingquestionarry().getString(0));
               feedViewHolder.sanswertwo.setText(item.getPollingquestionarry().getString(1));
               feedViewHolder.sanswerthree.setText(item.getPollingquestionarry().getString(2));
               feedViewHolder.sanswerfour.setText(item.getPollingquestionarry().getString(3));
           }catch (JSONException e){
               e.printStackTrace();
           }
            // Only the poll's creator sees close and delete. The item's customer id is compared,
            // ignoring case, with the id stored for the signed-in customer.
            if(item.getCustomer_id().equalsIgnoreCase(GlobalMethods.getCustomerField(context, User.CUSTOMER_ID))){
                feedViewHolder.deletepoll.setVisibility(View.VISIBLE);
                feedViewHolder.closepoll.setVisibility(View.VISIBLE);
            }else {
                feedViewHolder.deletepoll.setVisibility(View.GONE);
                feedViewHolder.closepoll.setVisibility(View.GONE);
            }
            // Close and delete both ask for confirmation first. The view returned by
            // showActionDialog carries its AlertDialog as a tag, and that tag is how cancel and
            // yes dismiss it.
            feedViewHolder.closepoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View v=Dialogs.showActionDialog(context,"Confirmation","Are you sure to Result Out");
                    final AlertDialog alertDialog=(AlertDialog)(v.getTag());
                    v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();

                        }
                    });
                    v.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs the close request before dismissing. The request is
                            // asynchronous, so the dialog closes without waiting for the reply.
                            closepoll(item.getPollingid(),"");
                            alertDialog.dismiss();

                        }
                    });
                }
            });
            feedViewHolder.deletepoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View v=Dialogs.showActionDialog(context,"Confirmation","Are you sure to Delete");
                    final AlertDialog alertDialog=(AlertDialog)(v.getTag());
                    v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        alertDialog.dismiss();

                        }
                    });
                    v.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletepoll(item.getPollingid(),"");
                            alertDialog.dismiss();

                        }
                    });
                }
            });

            final FeedItem finalItem = item;
            feedViewHolder.submitform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                   // The option sent is the label text of the checked radio button, not its
                   // position. So "Yes" is sent as "Yes", not as 0.
                   int selectId = feedViewHolder.radiogrpup.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) feedViewHolder.itemView.findViewById(selectId);
                    // no option checked yields no button
                    if(radioButton == null || radioButton.getText().toString().isEmpty()){
                        Toast.makeText(context, "Select Option", Toast.LENGTH_SHORT).show();
                    }else {
                        submitanswer(finalItem.getPollingid(),radioButton.getText().toString());
                    }


                }
            });


        }else {
            // The comment-count bubble fades from opaque to clear over 1000 ms, then back again,
            // repeating forever. One full blink therefore takes 2 seconds, and it runs on every
            // bind of a non-poll row.
            Animation anim = new AlphaAnimation(1, 0); // Change alpha
            // from fully
            // visible to
            // invisible
            anim.setDuration(1000); // duration - one second
            anim.setInterpolator(new LinearInterpolator()); // do not alter
            // animation rate
            anim.setRepeatCount(Animation.INFINITE); // Repeat animation
            // indefinitely
            anim.setRepeatMode(Animation.REVERSE);
            feedViewHolder.commentcountbubble.startAnimation(anim);

            // Share picks its path from the feed_image string. An empty string shares only text. A
            // name ending in .3gp, .mp4 or .avi downloads and shares the video. Anything else
            // shares the bitmap currently drawn by draweeView. For clip.mp4 the video path runs;
            // for a.jpg the image path runs.
            feedViewHolder.sharefeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (item.getFeed_image().equalsIgnoreCase("")) {
                        try {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, item.getFeed_text()+" #SmartSavanaApp - Powered by Noticehub.example");
                            sendIntent.setType("text/plain");
                            // The adapter's context need not be an activity, and
                            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the share.
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           context.startActivity(sendIntent);


                        } catch (Exception e) {
                            Toast.makeText(context, "App not Installed!mo", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else if (item.getFeed_image().endsWith(".3gp") || item.getFeed_image().endsWith(".mp4") || item.getFeed_image().endsWith(".avi")) {
                        sharevideoWithText(feedViewHolder.draweeView, item.getFeed_text(),item.getFeed_image());
                    } else {
                        shareImageWithText(feedViewHolder.draweeView, item.getFeed_text());
                    }

                }
            });

            feedViewHolder.createpole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, CreatePoleingScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });

            // The four app buttons share the captured image with one app each, named by package.
            // The other button goes through shareImageToOther and opens the general chooser
            // instead.
            feedViewHolder.facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(feedViewHolder.draweeView, "com.facebook.katana");
                }
            });


            feedViewHolder.instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(feedViewHolder.draweeView, "com.instagram.android");
                }
            });


            feedViewHolder.twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(feedViewHolder.draweeView, "com.twitter.android");
                }
            });

            feedViewHolder.whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(feedViewHolder.draweeView, "com.whatsapp");
                }
            });
            feedViewHolder.other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImageToOther(feedViewHolder.draweeView, "com.twitter.android");
                }
            });
            /////making linked
            feedViewHolder.statusMsg.setMovementMethod(LinkMovementMethod.getInstance());
            ///
            if (item.isIs_feed()) {
                // Notice post: show the post container and fill the name, time, text, avatar,
                // media and counters from the item.
                feedViewHolder.statusContent.setVisibility(View.VISIBLE);
                feedViewHolder.addStatusContent.setVisibility(View.GONE);
                feedViewHolder.pollview.setVisibility(View.GONE);
                feedViewHolder.name.setText(item.getCustomer_name());
                // The timestamp is epoch milliseconds stored as a string. A value 90000 ms before
                // now reads as 1 minute ago, because the span is counted in whole minutes once it
                // reaches 60 seconds. A non-numeric value throws, and the label keeps its previous
                // text.
                try {
                    // Converting timestamp into x ago format
                    CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getFeed_timestamp()), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                    feedViewHolder.timestamp.setText(timeAgo);
                } catch (Exception e) {

                }
                // Chcek for empty status message
                if (!TextUtils.isEmpty(item.getFeed_text())) {
                    feedViewHolder.statusMsg.setText(item.getFeed_text());
                    feedViewHolder.statusMsg.setVisibility(View.VISIBLE);
                } else {
                    // status is empty, remove from view
                    feedViewHolder.statusMsg.setVisibility(View.GONE);
                }
                try {
                    Uri uri = Uri.parse(item.getProfile_image());
                    feedViewHolder.profilePic.setImageURI(uri);
                } catch (Exception e) {

                }
                // The media type comes from the feed_image suffix: video suffixes first, then
                // .pdf, then any other non-empty value as an image. An empty value hides every
                // media view. Any exception in here leaves the media views as the recycled holder
                // had them.
                try {
                    // Feed image
                    if (!item.getFeed_image().isEmpty()) {
                        // The mov test has no dot, so any name ending in those three letters, such
                        // as clip.mov, is treated as video.
                        if (item.getFeed_image().endsWith(".3gp") || item.getFeed_image().endsWith(".mp4") || item.getFeed_image().endsWith(".avi") || item.getFeed_image().endsWith("mov")) {
                            feedViewHolder.videoView.setVisibility(View.GONE);
                            feedViewHolder.pdfview.setVisibility(View.GONE);
                            feedViewHolder.videolayout.setVisibility(View.VISIBLE);
                            feedViewHolder.videoview.setVisibility(View.VISIBLE);
                            // This only sets the source; playback starts on tap. Right after
                            // setVideoURI the view is normally not playing, so the play icon is
                            // the one shown.
                            feedViewHolder.videoview.setVideoURI(Uri.parse(item.getFeed_image()));
                            if (!feedViewHolder.videoview.isPlaying()) {
                                feedViewHolder.playpause.setImageResource(R.drawable.ic_outline_play_circle_filled_white_24px);
                            } else {
                                feedViewHolder.playpause.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                            }
                            // Tapping the video toggles between pause and start, and flashes the
                            // overlay icon for 1000 ms. The Handler is created on the main thread
                            // during binding, so its delayed hide also runs there.
                            feedViewHolder.videoview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (feedViewHolder.videoview.isPlaying()) {
                                        feedViewHolder.videoview.pause();
                                        feedViewHolder.playpause.setVisibility(View.VISIBLE);
                                        feedViewHolder.playpause.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                feedViewHolder.playpause.setVisibility(View.GONE);
                                            }
                                        }, 1000);


                                    } else {
                                        feedViewHolder.videoview.start();
                                        feedViewHolder.playpause.setVisibility(View.VISIBLE);
                                        feedViewHolder.playpause.setImageResource(R.drawable.ic_outline_play_circle_filled_white_24px);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                feedViewHolder.playpause.setVisibility(View.GONE);
                                            }
                                        }, 1000);
                                    }
                                }
                            });


                            // Mute changes device volume through AudioManager.adjustVolume with
                            // ADJUST_MUTE or ADJUST_UNMUTE, not this VideoView alone. The shared
                            // muted flag decides which direction a tap takes.
                            feedViewHolder.volumemute.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AudioManager amanager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                                    if(muted){
                                        muted=false;
                                        amanager.adjustVolume(AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_PLAY_SOUND);
                                        feedViewHolder.volumemute.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_volume_up_24));
                                    }else {
                                        muted=true;
                                        feedViewHolder.volumemute.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_volume_off_24));
                                        amanager.adjustVolume(AudioManager.ADJUST_MUTE, AudioManager.FLAG_PLAY_SOUND);
                                    }

                                }
                            });
                            feedViewHolder.draweeView.setVisibility(View.GONE);
                            feedViewHolder.imageViewLayout.setVisibility(View.GONE);
                        }else if(item.getFeed_image().endsWith(".pdf")){
                            feedViewHolder.videolayout.setVisibility(View.GONE);
                            feedViewHolder.imageViewLayout.setVisibility(View.GONE);
                            feedViewHolder.draweeView.setVisibility(View.GONE);
                           feedViewHolder.pdfview.setVisibility(View.VISIBLE);
                            // A PDF is shown through a hosted document viewer page, with the file
                            // URL appended as its url parameter. JavaScript is enabled so that
                            // viewer page can render.
                            feedViewHolder.pdfview.setWebViewClient(new WebViewClientDemo());
                            feedViewHolder.pdfview.getSettings().setJavaScriptEnabled(true);
                            feedViewHolder.pdfview.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url="+item.getFeed_image());
                            // The listener returns true for every touch, so the inline WebView
                            // never scrolls or follows links itself. A press instead opens
                            // WebViewSSActivity with the same viewer URL and type pdf.
                            feedViewHolder.pdfview.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View arg0, MotionEvent arg1) {
                                    if(arg1.getAction() == MotionEvent.ACTION_DOWN)
                                    {
                                        Intent intent=new Intent(context, WebViewSSActivity.class);
                                        intent.putExtra("url","https://drive.google.com/viewerng/viewer?embedded=true&url="+item.getFeed_image());
                                        intent.putExtra("type","pdf");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);

                                    }
                                    return true;
                                }
                            });
                        }else {
                            feedViewHolder.videoview.setVisibility(View.GONE);
                            feedViewHolder.videolayout.setVisibility(View.GONE);
                            feedViewHolder.pdfview.setVisibility(View.GONE);
                            feedViewHolder.imageViewLayout.setVisibility(View.VISIBLE);
                            feedViewHolder.videoView.setVisibility(View.GONE);
                            feedViewHolder.draweeView.setVisibility(View.VISIBLE);
                            // Before loading, the URL's entries are removed from Fresco's main and
                            // small-image disk caches, so each bind fetches the image again rather
                            // than reading it from disk.
                            feedViewHolder.shimmer_view_container.startShimmer();
                            Fresco.getImagePipelineFactory().getMainFileCache().remove(new SimpleCacheKey(item.getFeed_image()));
                            Fresco.getImagePipelineFactory().getSmallImageFileCache().remove(new SimpleCacheKey(item.getFeed_image()));
                            Uri uri = Uri.parse(item.getFeed_image());
                            feedViewHolder.draweeView.setImageURI(uri);
                            // Tapping the image opens ImageViewActivity with the image URL under
                            // the extra url.
                            feedViewHolder.imageViewLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(context, ImageViewActivity.class);
                                    intent.putExtra("url",item.getFeed_image());
                                    context.startActivity(intent);
                                }
                            });
                        }

                    } else {
                        feedViewHolder.videolayout.setVisibility(View.GONE);
                        feedViewHolder.pdfview.setVisibility(View.GONE);
                        feedViewHolder.videoview.setVisibility(View.GONE);
                        feedViewHolder.videoView.setVisibility(View.GONE);
                        feedViewHolder.draweeView.setVisibility(View.GONE);
                        feedViewHolder.imageViewLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                // A count of "" or "0" shows the bare label, and "5" shows Comment (5). The
                // dislike and like labels below follow the same rule with their own counts.
                if (!item.getComment_count().isEmpty() && !item.getComment_count().equalsIgnoreCase("0")) {
                    feedViewHolder.commentcount.setText("Comment (" + item.getComment_count() + ")");
                } else {
                    feedViewHolder.commentcount.setText("Comment");
                }
                if (!item.getFeed_reportcount().isEmpty() && !item.getFeed_reportcount().equalsIgnoreCase("0")) {
                    feedViewHolder.unlikeviewtext.setText("Dislike (" + item.getFeed_reportcount() + ")");
                } else {
                    feedViewHolder.unlikeviewtext.setText("Dislike");
                }
                // Toggles the dislike on screen before the request. The item flag and count change
                // at once, and notifyDataSetChanged rebinds the rows, so a report count of "4"
                // becomes "5" and the label Dislike (5). A count that does not parse stays as it
                // was, while the flag still flips.
                feedViewHolder.unlikeview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!item.isIs_reported()) {
                            feedViewHolder.unlikebutton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
                            // Sends action "1" to add a dislike and "0" to remove it. Neither the
                            // reply nor an error changes what was set on screen.
                            addNewUnLike(item.getFeed_id(), "1");
                            feedViewHolder.unlikebutton.setTag("1");
                            item.setIs_reported(true);
                            try {
                                item.setFeed_reportcount(String.valueOf((Integer.parseInt(item.getFeed_reportcount()) + 1)));
                            } catch (Exception e) {

                            }
                            try {
                                MediaPlayer.create(context, R.raw.like).start();
                            } catch (Exception e) {

                            }
                        } else {
                            feedViewHolder.unlikebutton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
                            addNewUnLike(item.getFeed_id(), "0");
                            feedViewHolder.unlikebutton.setTag("0");
                            item.setIs_reported(false);
                            try {
                                item.setFeed_reportcount(String.valueOf(Integer.parseInt(item.getFeed_reportcount()) - 1));
                            } catch (Exception e) {
                            }
                            try {
                                MediaPlayer.create(context, R.raw.unlike).start();
                            } catch (Exception e) {

                            }
                        }
                        notifyDataSetChanged();

                    }
                });
                // The tint and tag are restored from the item on every bind, so a recycled holder
                // shows this item's dislike state, not the last item's.
                if (item.isIs_reported()) {
                    feedViewHolder.unlikebutton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
                    feedViewHolder.unlikebutton.setTag("1");
                } else {
                    feedViewHolder.unlikebutton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
                    feedViewHolder.unlikebutton.setTag("0");
                }
                /// for like sections
                if (!item.getLike_count().isEmpty() && !item.getLike_count().equalsIgnoreCase("0")) {
                    feedViewHolder.likeText.setText("Like (" + item.getLike_count() + ")");
                } else {
                    feedViewHolder.likeText.setText("Like");
                }
                ///for comments section
                if (!item.getComment_count().isEmpty() && !item.getComment_count().equalsIgnoreCase("0")) {
                    feedViewHolder.commentcount.setText("Comment (" + item.getComment_count() + ")");
                } else {
                    feedViewHolder.commentcount.setText("Comment");
                }
                // Same toggle as dislike, for likes. The flag, count and tint change on screen,
                // addNewLike posts "1" or "0", and a like count of "0" becomes "1", shown as Like
                // (1).
                feedViewHolder.likeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!item.isMy_like()) {
                            feedViewHolder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
                            addNewLike(item.getFeed_id(), "1");
                            feedViewHolder.likeButton.setTag("1");
                            item.setMy_like(true);
                            try {
                                item.setLike_count(String.valueOf((Integer.parseInt(item.getLike_count()) + 1)));
                            } catch (Exception e) {
                            }
                            try {
                                MediaPlayer mp = MediaPlayer.create(context, R.raw.like);
                                // Each sound player releases itself when playback ends, so
                                // repeated taps do not keep players alive.
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.start();
                            } catch (Exception e) {

                            }
                        } else {
                            feedViewHolder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
                            addNewLike(item.getFeed_id(), "0");
                            feedViewHolder.likeButton.setTag("0");
                            item.setMy_like(false);
                            try {
                                item.setLike_count(String.valueOf((Integer.parseInt(item.getLike_count()) - 1)));
                            } catch (Exception e) {
                            }
                            try {
                                MediaPlayer mp = MediaPlayer.create(context, R.raw.unlike);
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.start();
                            } catch (Exception e) {

                            }
                        }
                        notifyDataSetChanged();

                    }
                });
                if (item.isMy_like()) {
                    feedViewHolder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
                    feedViewHolder.likeButton.setTag("1");
                } else {
                    feedViewHolder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
                    feedViewHolder.likeButton.setTag("0");
                }

                // Comments are offered only when isenablecommnt equals "1", ignoring case. Every
                // other value hides the comment button.
                if(item.getIsenablecommnt().equalsIgnoreCase("1")){
                    feedViewHolder.commentView.setVisibility(View.VISIBLE);
                }else {
                    feedViewHolder.commentView.setVisibility(View.GONE);
                }

                // Opens NoticeboardCommentsActivity for this post's feed_id, with the new-task
                // flag so a non-activity context can start it.
                feedViewHolder.commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NoticeboardCommentsActivity.class);
                        intent.putExtra("feed_id", item.getFeed_id());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Add-post card: shown when the item is neither a poll nor a notice post,
                // typically as an entry point for writing.
                feedViewHolder.addStatusContent.setVisibility(View.VISIBLE);
                feedViewHolder.statusContent.setVisibility(View.GONE);
                feedViewHolder.pollview.setVisibility(View.GONE);
                // The profile picture opens ProfileScreen with the item's feed_image under url.
                // The text field below opens CreateNoticeBoardPostActivity with an empty post_url.
                feedViewHolder.profilePicAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProfileScreen.class);
                        intent.putExtra("url", item.getFeed_image());
                        context.startActivity(intent);
                    }
                });
                try {
                    Uri uri = Uri.parse(item.getProfile_image());
                    feedViewHolder.profilePicAdd.setImageURI(uri);
                } catch (Exception e) {

                }
                feedViewHolder.addStatusEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CreateNoticeBoardPostActivity.class);
                        intent.putExtra("post_url","");
                        context.startActivity(intent);
                    }
                });
            }
        }
    }



    @Override
    public int getItemCount() {
        return feedItems.size();
    }
    /**
     * Returns the base class value, which is 0 for every position. So all rows share one view type
     * and one pool of recycled holders.
     */
    @Override
    public int getItemViewType(int position) {
        int pos = super.getItemViewType(position);
        return pos;
    }

    /**
     * Builds the queue on first use from the application context, so the static field holds no
     * activity. Later calls reuse the same queue.
     */
    private RequestQueue getRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedRequestQueue;
    }
    /**
     * Posts POLL_ANSWER to the poll endpoint. The body is mod plus data_arr, and data_arr holds
     * the customer id, poll_id, the chosen label as a one-element poll_option array, and the
     * society, family and resident ids from shared preferences. Any exception while building or
     * queuing is swallowed, so nothing is sent and nothing is shown.
     */
    private void submitanswer(String feed_id,String selectid){
        try {
            JSONObject holder_tmp = new JSONObject();
            JSONArray values=new JSONArray();
            holder_tmp.put("mod", "POLL_ANSWER");
            JSONObject post_data_tmp = new JSONObject();
            post_data_tmp.put("customer_id", GlobalMethods.getCustomerField(context, User.CUSTOMER_ID));
            post_data_tmp.put("poll_id",feed_id);
            values.put(selectid);
            post_data_tmp.put("poll_option", values);
            post_data_tmp.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
            post_data_tmp.put("family_id", GlobalMethods.getFromSharedPreferences(context, "family_id"));
            post_data_tmp.put("resident_id", GlobalMethods.getFromSharedPreferences(context, "residentId"));
            holder_tmp.put("data_arr", post_data_tmp);

            // One shared request queue is reused for every call.
            RequestQueue requestQueue = getRequestQueue();
            requestQueue.add(
                    CustomVolleyPostRequest.createCustomVolleyPostRequest(context, "", "https://api.noticehub.example/sapi/v3/society-poll", holder_tmp, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Success means a status field equal to the string "200"; a
                                // missing field reads as "" and does nothing. On success the
                                // screen's list is cleared and redrawn, then sampledata runs, then
                                // loadfeedApi at once and loadpollApi 2000 ms later. Errors are
                                // ignored.
                                if(response.optString("status").equalsIgnoreCase("200")){
                                    ((NoticeboardFeedScreen)context).feedItems.clear();
                                    ((NoticeboardFeedScreen)context).newsFeedAdapter.notifyDataSetChanged();
                                    ((NoticeboardFeedScreen)context).sampledata();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((NoticeboardFeedScreen)context).loadpollApi();
                                        }
                                    },2000);
                                    ((NoticeboardFeedScreen)context).loadfeedApi();
                                }
                            }catch (Exception e){

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }));
        } catch (Exception e) {
        }
    }
    ///CLOSE POLL
    private void closepoll(String feed_id,String selectid){
        // Same request shape and reply handling as submitanswer, with mod POLL_CLOSE and no
        // poll_option. Only poll_id and the stored ids are sent, and a "200" status triggers the
        // same screen reload.
        try {
            JSONObject holder_tmp = new JSONObject();
            holder_tmp.put("mod", "POLL_CLOSE");
            JSONObject post_data_tmp = new JSONObject();
            post_data_tmp.put("customer_id", GlobalMethods.getCustomerField(context, User.CUSTOMER_ID));
            post_data_tmp.put("poll_id",feed_id);
            post_data_tmp.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
            post_data_tmp.put("family_id", GlobalMethods.getFromSharedPreferences(context, "family_id"));
            post_data_tmp.put("resident_id", GlobalMethods.getFromSharedPreferences(context, "residentId"));
                  holder_tmp.put("data_arr", post_data_tmp);

            RequestQueue requestQueue = getRequestQueue();
            requestQueue.add(
                    CustomVolleyPostRequest.createCustomVolleyPostRequest(context, "", "https://api.noticehub.example/sapi/v3/society-poll", holder_tmp, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if(response.optString("status").equalsIgnoreCase("200")){
                                    ((NoticeboardFeedScreen)context).feedItems.clear();
                                    ((NoticeboardFeedScreen)context).newsFeedAdapter.notifyDataSetChanged();
                                    ((NoticeboardFeedScreen)context).sampledata();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((NoticeboardFeedScreen)context).loadpollApi();
                                        }
                                    },2000);
                                    ((NoticeboardFeedScreen)context).loadfeedApi();
                                }
                            }catch (Exception e){

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }));
        } catch (Exception e) {
        }
    }
    /**
     * Same as closepoll but with mod POLL_DELETE. A "200" status triggers the same
     * clear-and-reload of the hosting screen.
     */
    private void deletepoll(String feed_id,String selectid){
        try {
            JSONObject holder_tmp = new JSONObject();
            holder_tmp.put("mod", "POLL_DELETE");
            JSONObject post_data_tmp = new JSONObject();
            post_data_tmp.put("customer_id", GlobalMethods.getCustomerField(context, User.CUSTOMER_ID));
            post_data_tmp.put("poll_id",feed_id);
            post_data_tmp.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
            post_data_tmp.put("family_id", GlobalMethods.getFromSharedPreferences(context, "family_id"));
            post_data_tmp.put("resident_id", GlobalMethods.getFromSharedPreferences(context, "residentId"));
            holder_tmp.put("data_arr", post_data_tmp);

            RequestQueue requestQueue = getRequestQueue();
            requestQueue.add(
                    CustomVolleyPostRequest.createCustomVolleyPostRequest(context, "", "https://api.noticehub.example/sapi/v3/society-poll", holder_tmp, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if(response.optString("status").equalsIgnoreCase("200")){
                                    ((NoticeboardFeedScreen)context).feedItems.clear();
                                    ((NoticeboardFeedScreen)context).newsFeedAdapter.notifyDataSetChanged();
                                    ((NoticeboardFeedScreen)context).sampledata();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((NoticeboardFeedScreen)context).loadpollApi();
                                        }
                                    },2000);
                                    ((NoticeboardFeedScreen)context).loadfeedApi();
                                }
                            }catch (Exception e){

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }));
        } catch (Exception e) {
        }
    }

    /**
     * Posts NOTICE_UNLIKED to the notice endpoint, with notice_action "1" or "0" from the dislike
     * toggle. Both listeners are empty, so the count set on screen by the caller stands whatever
     * the server replies. A failure while building the body sends nothing.
     */
    private void addNewUnLike(String feed_id, String is_active) {
        try {
            JSONObject holder_tmp = new JSONObject();
            holder_tmp.put("mod", "NOTICE_UNLIKED");
            JSONObject post_data_tmp = new JSONObject();
            post_data_tmp.put("customer_id", customer_id);
            post_data_tmp.put("notice_id", feed_id);
            post_data_tmp.put("notice_action", is_active);
            post_data_tmp.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
            post_data_tmp.put("resident_id", GlobalMethods.getFromSharedPreferences(context, "residentId"));
            post_data_tmp.put("family_id", GlobalMethods.getFromSharedPreferences(context, "family_id"));
            holder_tmp.put("data_arr", post_data_tmp);
            RequestQueue requestQueue = getRequestQueue();
            requestQueue.add(CustomVolleyPostRequest.createCustomVolleyPostRequest(context, "", "https://api.noticehub.example/sapi/v3/society-notice", holder_tmp, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }));
        } catch (Exception e) {
        }
    }

    /**
     * Same body and endpoint as addNewUnLike, but with mod NOTICE_LIKED. The like toggle calls it
     * after changing the item.
     */
    private void addNewLike(String feed_id, String is_active) {
        try {
            JSONObject holder_tmp = new JSONObject();
            holder_tmp.put("mod", "NOTICE_LIKED");
            JSONObject post_data_tmp = new JSONObject();
            post_data_tmp.put("customer_id", customer_id);
            post_data_tmp.put("notice_id", feed_id);
            post_data_tmp.put("notice_action", is_active);
            post_data_tmp.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
            post_data_tmp.put("resident_id", GlobalMethods.getFromSharedPreferences(context, "residentId"));
            post_data_tmp.put("family_id", GlobalMethods.getFromSharedPreferences(context, "family_id"));
            holder_tmp.put("data_arr", post_data_tmp);
            RequestQueue requestQueue = getRequestQueue();
            requestQueue.add(CustomVolleyPostRequest.createCustomVolleyPostRequest(context, "", "https://api.noticehub.example/sapi/v3/society-notice", holder_tmp, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }));
        } catch (Exception e) {
        }
    }
    ///share function
    public void sharevideoWithText(View mDrawingView, String message,String videurl) {
        // Stores the URL in videourelstr and then starts a new ShareVideo. The task copies that
        // field when it is built, so a later call cannot change the URL of a task already running.
        try {
            videourelstr=videurl;
            new ShareVideo().execute("");


        } catch (Exception e) {
            try {
                Toast.makeText(context, "App not Installed!", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                // ignore
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Downloads url into the smartsavana folder of external storage as fileName plus .mp4, and
     * rebinds all rows when the download completes. Download errors are ignored.
     */
    public void startDownload(String url, String id,String fileName) {

        PRDownloader.download(url, Environment.getExternalStorageDirectory() + "/smartsavana/",fileName+".mp4")
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        notifyDataSetChanged();

                    }

                    @Override
                    public void onError(com.downloader.Error error) {

                    }
                });
    }

    /**
     * Downloads the video off the main thread in doInBackground, then opens the share chooser from
     * onPostExecute on the main thread. The videourl field is filled from videourelstr when the
     * task object is built, before execute runs.
     */
    private class ShareVideo extends AsyncTask<String, String, String> {
        String videourl=videourelstr;

        @Override
        protected String doInBackground(String... fileUrl) {
            // The fixed name "video" must match the path used in onPostExecute. Each share
            // overwrites the same file. The task waits here until the download has ended.
            final CountDownLatch downloaded = new CountDownLatch(1);
            // A one-slot array lets the anonymous listener record success, because it can only
            // capture effectively final locals. onError leaves it false.
            final boolean[] completed = new boolean[1];
            PRDownloader.download(videourl, Environment.getExternalStorageDirectory() + "/smartsavana/","video.mp4")
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            completed[0] = true;
                            notifyDataSetChanged();
                            downloaded.countDown();
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            downloaded.countDown();
                        }
                    });
            try {
                downloaded.await();
            } catch (InterruptedException e) {
                // An interrupt while waiting returns null, which onPostExecute treats the same as
                // a failed download.
                return null;
            }
            return completed[0] ? "video" : null;
        }

        @Override
        protected void onPostExecute(String result) {
            // null means the download failed or the wait was interrupted, so no share sheet opens.
            if (result == null) {
                return;
            }


            // Turns on WebView cookies and replaces the process-wide default java.net
            // CookieHandler with a WebkitCookieManagerProxy that accepts all cookies. This
            // outlasts the share and applies to every later connection that uses the default
            // handler.
            CookieSyncManager.createInstance(context);
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            java.net.CookieHandler.setDefault(new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL));

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");

            // This is the file downloaded above for the name "video". It is attached under
            // EXTRA_STREAM as a content Uri of the app's file provider that the app picked may read.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                    new File(Environment.getExternalStorageDirectory() + "/smartsavana/video.mp4")));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, "share"));

            super.onPostExecute(result);
        }
    }


    private void sharevideFile(String stringUrl,String filename) {
        try {
            String rootDir = Environment.getExternalStorageDirectory()
                    + "/smartsavana";
            File rootFile = new File(rootDir);
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }

            String fileName = Environment.getExternalStorageDirectory() + "/smartsavana/";
            String urlDownload = stringUrl;

            String baseDir = Environment.getExternalStorageDirectory()
                    + File.separator + "Awesome_Wp_Video";

            File file = new File(fileName);
            CookieHandler.setDefault(new CookieManager(null,
                    CookiePolicy.ACCEPT_ALL));
            URL url = new URL(urlDownload);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setDoOutput(true);
            con.connect();
            FileOutputStream fileOutput = new FileOutputStream(new File(
                    file, filename));
            InputStream inputStream = con.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();
        } catch (IOException e) {
            Log.d("Error....", e.toString());

        }

    }


    /**
     * Shares whatever draweeView currently draws. Its drawing-cache bitmap is inserted into the
     * MediaStore with the title smartsavana, which adds a new gallery entry on every share, and
     * the returned URI string goes under EXTRA_STREAM. The post text plus a hashtag line goes
     * under EXTRA_TEXT. Any exception while capturing, inserting or launching shows the toast.
     */
    public void shareImageWithText(View mDrawingView, String message) {
        try {
            View v2 = mDrawingView;
            v2.setDrawingCacheEnabled(true);
            v2.buildDrawingCache();
            Bitmap bmp = v2.getDrawingCache();

            ///////
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(android.provider.MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), bmp, "smartsavana", null)));
            share.putExtra(Intent.EXTRA_TEXT, message + "  "+"\n" + "#" + "SmartSavanaApp - Powered by Noticehub.example");
            share.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #" + "SmartSavana" + " Powered by Noticehub.example");
            share.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #" + "SmartSavana" + " Powered by Noticehub.example");
            context.startActivity(Intent.createChooser(share, "Share"));

        } catch (Exception e) {
            try {
                Toast.makeText(context, "App not Installed!", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                // ignore
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }
    /**
     * Same capture and MediaStore insert as shareImageWithText, under the title mela_view_feed,
     * but with fixed text and no post message.
     */
    public void shareImage(View mDrawingView, String type) {
        try {
            View v2 = mDrawingView;
            v2.setDrawingCacheEnabled(true);
            v2.buildDrawingCache();
            Bitmap bmp = v2.getDrawingCache();


            ///////
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(android.provider.MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), bmp, "mela_view_feed", null)));
            share.putExtra(Intent.EXTRA_TEXT, "Shared from #" + "SmartSavana" + " Powered by Noticehub.example");
            share.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #" + "SmartSavana" + " Powered by Noticehub.example");
            share.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #" + "SmartSavana" + " Powered by Noticehub.example");
            // With a package set, only the app named by type can receive the intent. The chooser
            // just wraps that one target.
            share.setPackage(type);
            context.startActivity(Intent.createChooser(share, "Share"));

        } catch (Exception e) {
            try {
                Toast.makeText(context, "App not Installed!", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                // ignore
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Same capture and insert as shareImage but without setPackage, so the chooser offers every
     * app that accepts image/png. The type argument is not applied.
     */
    public void shareImageToOther(View mDrawingView, String type) {
        try {
            View v2 = mDrawingView;
            v2.setDrawingCacheEnabled(true);
            v2.buildDrawingCache();
            Bitmap bmp = v2.getDrawingCache();


            ///////
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(android.provider.MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), bmp, "mela_view_feed", null)));
            share.putExtra(Intent.EXTRA_TEXT, "Shared from #" + "SmartSavana" + " Powered by Noticehub.example");
            share.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #" + "SmartSavana" + " Powered by Noticehub.example");
            share.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #" + "SmartSavana" + " Powered by Noticehub.example");

            context.startActivity(Intent.createChooser(share, "Share"));

        } catch (Exception e) {

                Toast.makeText(context, "App not Installed!", Toast.LENGTH_SHORT).show();



            e.printStackTrace();
        }
    }

    /**
     * Keeps navigation inside the PDF WebView. Every link the page follows is loaded in the same
     * view, and returning true stops the system from handing it to another app.
     */
    private class WebViewClientDemo extends WebViewClient {
        @Override
        // Keep accessing the links inside the browser window
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }


}
