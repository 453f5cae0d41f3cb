/*
 * Binds a list of FeedItem objects to cards in a RecyclerView. A row is either a full post, with
 * text, media, like, report, comment and share controls, or, when the item is not a feed, a
 * compose prompt that opens the post-creation screen. onBindViewHolder picks the media layout from
 * how the feed_image string ends (video, PDF or image) and shows only the views for that kind.
 * Like and report taps change the FeedItem in place, send a JSON POST through Volley, then call
 * notifyDataSetChanged so the rebind redraws labels from the changed item. Image shares snapshot
 * the visible ImageView into the media store; video shares download the file on a background task
 * first.
 */
package in.shopview.smartsavana.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.CreatePostActivity;
import in.shopview.smartsavana.activities.FeedCommentsActivity;
import in.shopview.smartsavana.activities.ImageViewActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.fragments.FeedFragment;
import in.shopview.smartsavana.models.FeedItem;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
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

import org.json.JSONObject;

/**
 * Keeps the caller's list by reference, so items the caller adds show up once it calls a notify
 * method; the like and report handlers write their changes straight into these shared FeedItem
 * objects.
 */
public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.NewsFeedViewHolder> {

    private Context context;
    private List<FeedItem> feedItems;
    /**
     * Sent as customer_id in every like and report request this adapter builds.
     */
    private String customer_id;
    /**
     * A single flag for the whole adapter, not one per row: any row's volume button flips it, so a
     * second row's button starts from the state the first row left behind.
     */
    private boolean muted = true;
    /**
     * Static, so one Volley queue serves like requests from every instance of this adapter; it is
     * created on the first like and then reused.
     */
    private static RequestQueue likeRequestQueue;
    FeedFragment feedFragment;
    public NewsFeedAdapter(Context context, List<FeedItem> feedItems, String customer_id) {
        this.context = context;
        this.feedItems = feedItems;
        this.customer_id = customer_id;
    }

    @NonNull
    @Override
    public NewsFeedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params from the XML are kept.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_feed_item, viewGroup, false);
        NewsFeedViewHolder holder = new NewsFeedViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder( final NewsFeedViewHolder holder, int pos) {
        final FeedItem item = feedItems.get(pos);

        // Fades the bubble from fully opaque to clear over 1000 ms, then back again because of
        // REVERSE, so one full blink takes 2 seconds and repeats for as long as the view is
        // attached.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        holder.commentcountbubble.startAnimation(anim);

        // Chooses the kind of share from feed_image: a text-only send when there is no media URL,
        // a download-then-share for video endings, and an image snapshot otherwise.
        holder.sharefeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (item.getFeed_image().equalsIgnoreCase("")){
                    try {
                        Intent shareIntent;
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, item.getFeed_text()+" #SmartSavanaApp - Powered by Feedhub.example");
                        shareIntent.setType("text/plain");
                        // NEW_TASK lets startActivity work when the adapter was given a
                        // non-Activity context.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity((shareIntent));

                    }catch (Exception e){
                        // Any failure here, such as no app accepting ACTION_SEND, ends in this
                        // toast rather than a crash.
                        Toast.makeText(context, "App not Installed!mo", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }else {
                    // The share path tests the same video endings as the display path, so a
                    // "mov" feed is shared as its video too.
                    if (item.getFeed_image().endsWith(".3gp") ||item.getFeed_image().endsWith(".mp4")||item.getFeed_image().endsWith(".avi") || item.getFeed_image().endsWith("mov")){

                        // Only the URL affects the result; the method stores it and starts the
                        // background download, so the chooser appears after the file has arrived,
                        // not at once.
                        sharevideoWithText(holder.draweeView, item.getFeed_text() , item.getFeed_image());

                    }else {
                        // Shares the pixels the image view is showing right now, not the remote
                        // URL, so an image that has not finished loading is shared as it currently
                        // looks.
                        shareImageWithText(holder.draweeView, item.getFeed_text());

                    }
                }


            }
        });
        // Each of the four branded buttons calls shareImage with a fixed package name, which
        // limits the send intent to that one app.
        holder.facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(holder.draweeView, "com.facebook.katana");
            }
        });
        holder.instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(holder.draweeView, "com.instagram.android");
            }
        });
        holder.twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(holder.draweeView, "com.twitter.android");
            }
        });
        holder.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(holder.draweeView, "com.whatsapp");
            }
        });
        // shareImageToOther sets no package on the intent, so the chooser lists every app that
        // accepts an image/png send.
        holder.other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImageToOther(holder.draweeView, "com.twitter.android");
            }
        });

        // Tapping the name opens a small profile dialog; the dialog is shown before its fields are
        // filled, which works because the views update on screen after setText.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View mView = View.inflate(context,R.layout.dialogueforfeeduserdetailks , null);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                mBuilder.setView(mView);
                final AlertDialog dialog = mBuilder.create();
                // A transparent window background lets the shape drawn by the dialog layout show
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                ImageView profilePictureImageView =  (ImageView) mView.findViewById(R.id.profileimage);
                TextView nameTextView =(TextView) mView.findViewById(R.id.nameuser);
                TextView emailTextView =(TextView) mView.findViewById(R.id.flatnumber);
                emailTextView.setText(item.getFeed_resident_address());
                // With no profile URL, a res: URI whose path is the drawable id points the view at
                // the bundled placeholder image.
                if (!item.getProfile_image().equalsIgnoreCase("")) {
                    Glide.with(context).load(item.getProfile_image()).into(profilePictureImageView);
                } else {
                    profilePictureImageView.setImageURI(new Uri.Builder()
                            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                            .path(String.valueOf(R.drawable.man))
                            .build());

                }
                nameTextView.setText(item.getCustomer_name());
            }
        });

        // Same dialog as the name tap; here the image view is cast to SimpleDraweeView, which is a
        // subclass of ImageView, so Glide can still load into it.
        holder.profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                View mView = View.inflate(context,R.layout.dialogueforfeeduserdetailks , null);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                mBuilder.setView(mView);
                final AlertDialog dialog = mBuilder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                SimpleDraweeView profilePictureImageView =  (SimpleDraweeView) mView.findViewById(R.id.profileimage);
                TextView nameTextView =(TextView) mView.findViewById(R.id.nameuser);
                TextView emailTextView =(TextView) mView.findViewById(R.id.flatnumber);
                emailTextView.setText(item.getFeed_resident_address());
                if (!item.getProfile_image().equalsIgnoreCase("")) {
                    Glide.with(context).load(item.getProfile_image()).into(profilePictureImageView);
                } else {
                    profilePictureImageView.setImageURI(new Uri.Builder()
                            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                            .path(String.valueOf(R.drawable.man))
                            .build());

                }
                nameTextView.setText(item.getCustomer_name());
            }
        });
        // Lets link spans in the status text respond to taps instead of only showing as styled
        // text.
        holder.statusMsg.setMovementMethod(LinkMovementMethod.getInstance());

        // is_feed selects the layout: true shows the post content and hides the compose card,
        // false does the reverse. Both live in the same row layout.
        if (item.isIs_feed()) {
            holder.statusContent.setVisibility(View.VISIBLE);
            holder.addStatusContent.setVisibility(View.GONE);
            // Name
            holder.name.setText(item.getCustomer_name());

            // Timestamp
            try {
                // Reads feed_timestamp as epoch milliseconds; for example, a value 120000 ms
                // before now shows as "2 minutes ago". If parsing fails, the catch leaves the
                // TextView showing whatever it last held.
                CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(
                        Long.parseLong(item.getFeed_timestamp()),
                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                holder.timestamp.setText(timeAgo);
            } catch (Exception e) {
            }

            // Checking for empty feed text
            if (!TextUtils.isEmpty(item.getFeed_text())) {
                holder.statusMsg.setText(item.getFeed_text());
                holder.statusMsg.setVisibility(View.VISIBLE);
            } else {
                // status is empty, remove from view
                holder.statusMsg.setVisibility(View.GONE);
            }

            // user profile pic
            try {
                // profilePic is a SimpleDraweeView, so setImageURI hands the URI to Fresco for
                // loading.
                Uri url = Uri.parse(item.getProfile_image());
                holder.profilePic.setImageURI(url);

            } catch (Exception e) {
            }

            // Feed image
            try {

                // The whole media block sits inside one try, so an exception anywhere in it stops
                // the remaining visibility changes for this row.
                if (!item.getFeed_image().isEmpty()) {

                    // The last test has no dot, so any URL ending in those three letters, such as
                    // "clip.mov", takes the video path.
                    if (item.getFeed_image().endsWith(".3gp") || item.getFeed_image().endsWith(".mp4") ||item.getFeed_image().endsWith(".avi") || item.getFeed_image().endsWith("mov")){
                        holder.videoView.setVisibility(View.GONE);
                        holder.pdfview.setVisibility(View.GONE);
                        holder.videolayout.setVisibility(View.VISIBLE);
                        holder.videoview.setVisibility(View.VISIBLE);
                        // setVideoURI only prepares the source; nothing plays until the user taps
                        // the video.
                        holder. videoview.setVideoURI(Uri.parse(item.getFeed_image()));
                        // Straight after a new URI is set the view has not started, so this check
                        // normally picks the play icon.
                        if (!holder. videoview.isPlaying())
                        {
                            holder.playpause.setImageResource(R.drawable.ic_outline_play_circle_filled_white_24px);
                        }
                        else
                        {
                            holder.playpause.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
                        }

                        holder. videoview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Each tap toggles playback and flashes an icon for 1000 ms:
                                // pausing shows the pause icon, starting shows the play icon, and
                                // then the icon is hidden again.
                                if(holder.videoview.isPlaying()) {

                                    holder.videoview.pause();
                                    holder.playpause.setVisibility(View.VISIBLE);
                                    holder.playpause.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);

                                    // A Handler created here posts to the main looper, so the
                                    // delayed hide runs on the UI thread that owns the view.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {

                                            holder.playpause.setVisibility(View.GONE);

                                        }}, 1000);
                                } else {
                                    holder.videoview.start();
                                    holder.playpause.setVisibility(View.VISIBLE);
                                    holder.playpause.setImageResource(R.drawable.ic_outline_play_circle_filled_white_24px);

                                    new Handler().postDelayed(new Runnable() {

                                        public void run() {

                                            holder.playpause.setVisibility(View.GONE);

                                        }}, 1000);

                                } }
                        });

                        holder.volumemute.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // adjustVolume acts on the device's audio stream, not on this
                                // VideoView alone, so the mute state reaches other audio too.
                                final AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);


                                // muted starts true, so the first tap anywhere unmutes and shows
                                // the volume-up icon.
                                if( muted ){
                                    muted = false;
                                    mAudioManager.adjustVolume (AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_PLAY_SOUND);
                                    holder.volumemute.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_volume_up_24));

                                } else{
                                    muted = true;
                                    holder.volumemute.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_volume_off_24));

                                    mAudioManager.adjustVolume (AudioManager.ADJUST_MUTE, AudioManager.FLAG_PLAY_SOUND);
                                }
                            }
                        });
                        // Hides the image container so only the video layout is left visible for
                        // this row.
                        holder.draweeView.setVisibility(View.GONE);
                        holder.imageViewLayout.setVisibility(View.GONE);


                    } else if  (item.getFeed_image().endsWith(".pdf")){
                        holder.videolayout.setVisibility(View.GONE);
                        holder.imageViewLayout.setVisibility(View.GONE);

                        holder.pdfview.setVisibility(View.VISIBLE);
                        // The custom client keeps any navigation inside this WebView instead of
                        // handing it to an external browser.
                        holder. pdfview. setWebViewClient( new WebViewClientDemo());
                        //Code For The pdf viewer
                        holder.pdfview.getSettings().setJavaScriptEnabled( true );
                        // The PDF is not rendered on the device; the WebView loads an external
                        // viewer page with the feed URL appended as its url parameter, which is
                        // why JavaScript is turned on above.
                        holder.pdfview.loadUrl( "https://drive.google.com/viewerng/viewer?embedded=true&url=" + item.getFeed_image() );
                        // The listener returns true for every event, so the embedded WebView never
                        // scrolls or zooms itself; the first ACTION_DOWN opens WebViewSSActivity
                        // with the same viewer URL and type "pdf".
                        holder.pdfview.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    Intent intent = new Intent(context, WebViewSSActivity.class);
                                    intent.putExtra("url", "https://drive.google.com/viewerng/viewer?embedded=true&url=" + item.getFeed_image()); // URL
                                    intent.putExtra("type", "pdf");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);

                                }

                                return true; } });

                    }  else {
                        // Any other non-empty URL is handled as an image, and the video and PDF
                        // views are hidden.
                        holder.videoview.setVisibility(View.GONE);
                        holder.videolayout.setVisibility(View.GONE);
                        holder.pdfview.setVisibility(View.GONE);

                        holder.imageViewLayout.setVisibility(View.VISIBLE);
                        holder.videoView.setVisibility(View.GONE);
                        holder.draweeView.setVisibility(View.VISIBLE);
                        // Starts the placeholder shimmer while the image loads.
                        holder.shimmer_view_container.startShimmer();

                        // Drops any Fresco disk-cache entry stored under this exact URL string
                        // from both the main and the small-image cache. The image itself is then
                        // loaded by Glide into a plain ImageView.
                        Fresco.getImagePipelineFactory().getMainFileCache().remove(new SimpleCacheKey(item.getFeed_image()));
                        Fresco.getImagePipelineFactory().getSmallImageFileCache().remove(new SimpleCacheKey(item.getFeed_image()));
                        Uri url = Uri.parse(item.getFeed_image());
                        Glide.with(context).load(url).into(holder.draweeView);
                        // A tap on the image area opens ImageViewActivity with the same URL for a
                        // larger view.
                        holder.imageViewLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImageViewActivity.class);
                                intent.putExtra("url", item.getFeed_image()); // URL
                                context.startActivity(intent);

                            }
                        });

                    }
                } else {
                    // With no media URL, every media view is hidden, so a recycled row does not
                    // keep the previous item's media.
                    holder.videolayout.setVisibility(View.GONE);
                    holder.videoview.setVisibility(View.GONE);
                    holder.videoView.setVisibility(View.GONE);
                    holder.draweeView.setVisibility(View.GONE);
                    holder.imageViewLayout.setVisibility(View.GONE);
                    holder.pdfview.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }


            // This label is set again in the is_reported block below, and that later value is the
            // one left on screen.
            if (!item.getFeed_reportcount().isEmpty() && !item.getFeed_reportcount().equalsIgnoreCase("0")) {
                holder.reported.setText("Reported");
            } else {
                holder.reported.setText("Report");
            }

            // Toggles the user's report. The flag sent is "1" to report and "0" to withdraw, and
            // the local item is flipped without waiting for the server. The text set inside this
            // handler is replaced when notifyDataSetChanged rebinds the row from is_reported.
            holder.reported.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isIs_reported()==false) {
                        addReport(item.getFeed_id(),"1");
                        holder.reported.setTag("1");
                        item.setIs_reported(true);
                        try {
                            holder.reported.setText("Report");
                        } catch (Exception e) {
                        }
                        try {
                            MediaPlayer mp = MediaPlayer.create(context, R.raw.shared);
                            mp.start();
                        } catch (Exception e) {

                        }
                    } else {
                        addReport(item.getFeed_id(),"0");

                        holder.reported.setTag("0");
                        item.setIs_reported(false);
                        try
                        {
                            holder.reported.setText("Reported");

                        }catch (Exception e){

                        }
                        try {
                            MediaPlayer mp = MediaPlayer.create(context, R.raw.unlike);
                            mp.start();
                        } catch (Exception e) {

                        }

                    }
                    // Rebinds every visible row, which redraws this row's label from the flipped
                    // is_reported value.
                    notifyDataSetChanged();
                }
            });

            // The tag mirrors the state as "1" or "0"; this block runs on every bind, so the label
            // follows the item, not the recycled view.
            if (item.isIs_reported()) {
                // already reported the post
                holder.reported.setTag("1");
                holder.reported.setText("Reported");
            } else {
                // Not reported
                holder.reported.setTag("0");
                holder.reported.setText("Report");
            }

            // An empty count or "0" shows the bare label; a count of "3" shows "Comment (3)".
            if (!item.getComment_count().isEmpty() && !item.getComment_count().equalsIgnoreCase("0")) {
                holder.commentcount.setText("Comment (" + item.getComment_count() + ")");
            } else {
                holder.commentcount.setText("Comment");
            }

            // Likes
            if (!item.getLike_count().isEmpty() && !item.getLike_count().equalsIgnoreCase("0")) {
                holder.likeText.setText("Like (" + item.getLike_count() + ")");
            } else {
                holder.likeText.setText("Like");
            }
            // Updates the screen optimistically: the tint, tag, my_like and count change at once,
            // and the request result is ignored, so a failed request leaves the local state
            // changed.
            holder.likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isMy_like()) {
                        holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));

                        addNewLike(item.getFeed_id(),"1");
                        holder.likeButton.setTag("1");
                        item.setMy_like(true);
                        try {
                            // The count is kept as a string: "4" becomes "5". An empty or
                            // non-numeric count fails to parse and stays as it was, so the label
                            // can remain plain "Like" even though my_like is now true.
                            item.setLike_count(String.valueOf(Integer.parseInt(item.getLike_count()) + 1));
                        } catch (Exception e) {
                        }
                        try {
                            MediaPlayer mp = MediaPlayer.create(context, R.raw.like);
                            // Releasing on completion frees the player once the short sound ends,
                            // since a new MediaPlayer is created on every tap.
                            mp.setOnCompletionListener(MediaPlayer::release);
                            mp.start();
                        } catch (Exception e) {

                        }
                    } else {
                        holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));

                        addNewLike(item.getFeed_id(),"0");

                        holder.likeButton.setTag("0");
                        item.setMy_like(false);
                        try {
                            // Unliking turns "1" into "0", which the rebind then shows as plain
                            // "Like".
                            item.setLike_count(String.valueOf(Integer.parseInt(item.getLike_count()) - 1));
                        } catch (Exception e) {
                        }
                        try {
                            MediaPlayer mp = MediaPlayer.create(context, R.raw.unlike);
                            mp.setOnCompletionListener(MediaPlayer::release);
                            mp.start();
                        } catch (Exception e) {

                        }
                    }
                    // The rebind applies the new count and, through the block below, the tint that
                    // matches my_like.
                    notifyDataSetChanged();
                }
            });
            // The tint and tag are set from my_like on every bind, so a recycled holder does not
            // keep another item's like color.
            if (item.isMy_like()) {
                // feed is liked by me
                holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
                holder.likeButton.setTag("1");
            } else {
                // feed not liked by me
                holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
                holder.likeButton.setTag("0");
            }


            // Opens the comment screen for this item; only feed_id is passed, so that screen must
            // load the comments itself.
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intents = new Intent(context, FeedCommentsActivity.class);
                    intents.putExtra("feed_id", item.getFeed_id());
                    context.startActivity(intents);                }
            });



        } else {
            // Compose prompt: shows the user's picture and two entry points into
            // CreatePostActivity.
            holder.addStatusContent.setVisibility(View.VISIBLE);
            holder.statusContent.setVisibility(View.GONE);
            holder.profilePicAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intents = new Intent(context, ProfileScreen.class);
                    // Passes this item's feed_image under the key "url" to ProfileScreen.
                    intents.putExtra("url", item.getFeed_image()); // URL

                    context.startActivity(intents);
                }
            });
            try {
                Uri url = Uri.parse(item.getProfile_image());
                holder.profilePicAdd.setImageURI(url);

            } catch (Exception e) {
            }

            holder.attachImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The attach and text entry points open the same activity and differ only in
                    // the post_url extra passed to it.
                    Intent mIntent = new Intent(context, CreatePostActivity.class).putExtra("post_url","-111");
                    context.startActivity(mIntent);
                }
            });

            holder.addStatusEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, CreatePostActivity.class).putExtra("post_url","");
                    context.startActivity(mIntent);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every item in the shared list, including compose-prompt items.
        return feedItems.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse these references instead of
     * searching the view tree again. videoView, a plain View, and videoview, the VideoView, are
     * separate views with separate ids.
     */
    public class NewsFeedViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView profilePic,profilePicAdd;
        private TextView name, timestamp, statusMsg,likeText,commentcountbubble;
        private ImageView draweeView;
        private View imageViewLayout, videoView,facebook,instagram,twitter,other,whatsapp;
        private View commentView,likeView;
        private ImageView likeButton,volumemute,playpause;
        private TextView commentcount,reported;


        private LinearLayout statusContent,sharefeed;
        private CardView addStatusContent;
        private ImageView attachImage;
        private TextView addStatusEditText;
        private VideoView videoview;
        private RelativeLayout videolayout;
        private WebView pdfview;


        private ShimmerFrameLayout shimmer_view_container;

        public NewsFeedViewHolder(View itemView) {
            super(itemView);

            profilePic = (SimpleDraweeView) itemView.findViewById(R.id.profilePic);
            profilePicAdd = (SimpleDraweeView) itemView.findViewById(R.id.profilePicAdd);
            name = (TextView) itemView.findViewById(R.id.name);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            statusMsg = (TextView) itemView.findViewById(R.id.txtStatusMsg);
            likeView = itemView.findViewById(R.id.likeView);
            commentView = itemView.findViewById(R.id.commentView);
            commentcount= itemView.findViewById(R.id.commentcount);

            likeButton = (ImageView) itemView.findViewById(R.id.likeButton);
            statusContent = (LinearLayout) itemView.findViewById(R.id.statusContent);
            addStatusContent = (CardView) itemView.findViewById(R.id.addStatusContent);

            attachImage = (ImageView) itemView.findViewById(R.id.attachImage);
            addStatusEditText = (TextView) itemView.findViewById(R.id.addStatusEditText);
            likeText= itemView.findViewById(R.id.likeText);
            commentcountbubble = itemView.findViewById(R.id.commentcountbubble);
            // Bound as a plain ImageView, not a Fresco view, which is why feed images go through
            // Glide rather than setImageURI.
            draweeView = (ImageView) itemView.findViewById(R.id.my_image_view);
            shimmer_view_container = (ShimmerFrameLayout) itemView.findViewById(
                    R.id.shimmer_view_container);
            imageViewLayout = itemView.findViewById(R.id.imageViewLayout);
            facebook = (View)itemView.findViewById(R.id.facebook);
            instagram = (View)itemView.findViewById(R.id.instagram);
            twitter = (View)itemView.findViewById(R.id.twitter);
            other = (View)itemView.findViewById(R.id.other);
            whatsapp = (View)itemView.findViewById(R.id.whatsapp);
            videoView = (View)itemView.findViewById(R.id.videoView);
            sharefeed =(LinearLayout) itemView.findViewById(R.id.sharefeed);
            videoview = (VideoView)itemView.findViewById(R.id.videoview);
            videolayout= (RelativeLayout)itemView.findViewById(R.id.videolayout);
            volumemute= (ImageView) itemView.findViewById(R.id.volumemute);
            playpause = (ImageView) itemView.findViewById(R.id.playpause);
            reported = itemView.findViewById(R.id.reported);
            pdfview = itemView.findViewById(R.id.pdfview);

        }


    }

    /**
     * Returns the default type for every position, so both posts and the compose prompt share one
     * layout and differ only by visibility.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }



    /**
     * Builds a body of the form {"mod":"FEED_REPORT","data_arr":{...}} with the user id, the feed
     * id, the action flag and three ids read from shared preferences. The response and any error
     * are ignored, and a JSON failure is swallowed by the outer catch.
     */
    private void addReport(final String feed_id, final String flag) {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.put("mod", "FEED_REPORT");
            JSONObject dataObj = new JSONObject();
            dataObj.put("customer_id", customer_id); //logged in user id
            dataObj.put("feed_id", feed_id);
            dataObj.put("feed_action", flag);
            dataObj.put("society_id",  GlobalMethods.getFromSharedPreferences(context, "societyid"));
            dataObj.put("family_id",GlobalMethods.getFromSharedPreferences(context, "family_id"));
            dataObj.put("resident_id",  GlobalMethods.getFromSharedPreferences(context, "residentId"));
            mainObj.put("data_arr", dataObj);
            // A new queue is built on every report call, and each Volley queue starts its own
            // dispatcher threads, unlike the shared queue used for likes.
            RequestQueue mRequestQueue = Volley.newRequestQueue(context);
            mRequestQueue.add(CustomVolleyPostRequest.createCustomVolleyPostRequest(context, "",
                    "https://api.feedhub.example/sapi/v3/society-feed", mainObj,
                    new Response.Listener<JSONObject>() {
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
     * Same body shape and endpoint as addReport, with mod "FEED_LIKED"; the order of keys inside
     * data_arr does not matter in JSON.
     */
    private void addNewLike(final String feed_id, final String flag) {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.put("mod", "FEED_LIKED");
            JSONObject dataObj = new JSONObject();
            dataObj.put("customer_id", customer_id); //logged in user id
            dataObj.put("feed_id", feed_id);
            dataObj.put("feed_action", flag);
            dataObj.put("society_id",  GlobalMethods.getFromSharedPreferences(context, "societyid"));
            dataObj.put("resident_id",  GlobalMethods.getFromSharedPreferences(context, "residentId"));
            dataObj.put("family_id",GlobalMethods.getFromSharedPreferences(context, "family_id"));
            mainObj.put("data_arr", dataObj);
            // Built from the application context, so the static queue does not hold a reference to
            // an Activity after it is gone.
            if (likeRequestQueue == null) {
                likeRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            likeRequestQueue.add(CustomVolleyPostRequest.createCustomVolleyPostRequest(context, "",
                    "https://api.feedhub.example/sapi/v3/society-feed", mainObj,
                    new Response.Listener<JSONObject>() {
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
     * Enabling and building the drawing cache makes getDrawingCache return a bitmap of what the
     * view currently draws. insertImage saves that bitmap in the media store and returns a content
     * URI string, which is sent as the stream. Any exception in this chain ends in the toast.
     */
    public void shareImageWithText(View draweeView, String feed_text) {
        try {
            draweeView.setDrawingCacheEnabled(true);
        draweeView.buildDrawingCache();
        Bitmap bitmap = draweeView.getDrawingCache();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media
                .insertImage(context.getContentResolver(), bitmap, "smartsavana", null)));
        // The post text and a tag line go with the image as EXTRA_TEXT, so apps that accept both
        // show them together.
        shareIntent.putExtra(Intent.EXTRA_TEXT, feed_text+"  \n#SmartSavanaApp - Powered by Feedhub.example");
        shareIntent.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #SmartSavana Powered by Feedhub.example");
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #SmartSavana Powered by Feedhub.example");
        context.startActivity(Intent.createChooser(shareIntent,"Share"));

    }
    catch (Exception e){

        try {
            Toast.makeText(context, "App not Installed!", Toast.LENGTH_SHORT).show();

        } catch (Exception ex){
            ex.printStackTrace();
        }
        e.printStackTrace();
    }
}

    /**
     * Same snapshot and save as shareImageWithText, but with fixed text and setPackage, so only
     * the named app can receive it.
     */
    public void shareImage(View draweeView,String packagename) {
        try {
           draweeView.setDrawingCacheEnabled(true);
        draweeView.buildDrawingCache();
        Bitmap bitmap = draweeView.getDrawingCache();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media
                .insertImage(context.getContentResolver(),bitmap, "mela_view_feed", null)));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from #SmartSavana Powered by Feedhub.example");
        shareIntent.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #SmartSavana Powered by Feedhub.example");
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #SmartSavana Powered by Feedhub.example");
        shareIntent.setPackage(packagename);
        context.startActivity(Intent.createChooser(shareIntent,"Share"));
    }
    catch (Exception e){

        try {
            Toast.makeText(context, "App not Installed!", Toast.LENGTH_SHORT).show();

        } catch (Exception ex){
            ex.printStackTrace();
        }
        e.printStackTrace();
    }
}
    /**
     * Same snapshot and fixed text as shareImage, with no package restriction. Here the toast is
     * not wrapped in its own try.
     */
    public void shareImageToOther(View draweeView,String packagename) {
        try {
           draweeView.setDrawingCacheEnabled(true);
        draweeView.buildDrawingCache();
        Bitmap bitmap = draweeView.getDrawingCache();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media
                .insertImage(context.getContentResolver(), bitmap, "mela_view_feed", null)));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from #SmartSavana Powered by Feedhub.example");
        shareIntent.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #SmartSavana Powered by Feedhub.example");
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #SmartSavana Powered by Feedhub.example");
        context.startActivity(Intent.createChooser(shareIntent, "Share"));

    }
    catch (Exception e){
            Toast.makeText(context, "App not Installed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
}
}
    /**
     * Hands the URL from sharevideoWithText to the next ShareVideo, which copies it when the task
     * object is created.
     */
    private String videourelstr;



    /**
     * Returns right after scheduling the task; execute must be called on the main thread, and the
     * chooser opens later from onPostExecute.
     */
    public void sharevideoWithText(View draweeView, String feed_text, String videourl) {
        try {
            videourelstr=  videourl;
            new ShareVideo().execute("");


        }
        catch (Exception e){

            try {
                Toast.makeText(context, "App not Installed!", Toast.LENGTH_SHORT).show();

            } catch (Exception ex){
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Downloads to the "smartsavana" folder on external storage as unique_name plus ".mp4", then
     * rebinds the list when the download completes. Errors are ignored.
     */
    public void startDownload(String urlpass, final String jtypepass, final String unique_name) {
        PRDownloader.download(urlpass, Environment.getExternalStorageDirectory()+"/smartsavana/", unique_name+".mp4")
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
     * Downloads on a background thread, then opens the chooser. It copies videourelstr when the
     * task is created, so a later share call that overwrites the field does not change the URL
     * this task uses.
     */
    private  class ShareVideo  extends AsyncTask<String, String, String> {
        String videourl = videourelstr;
        @Override
        protected String doInBackground(String... strings) {


            // The fixed name "video" must match the file shared in onPostExecute. The task waits
            // here until the download has ended.
            final CountDownLatch downloaded = new CountDownLatch(1);
            // A one-element array lets the anonymous listener record success, since captured
            // locals must be effectively final.
            final boolean[] completed = new boolean[1];
            PRDownloader.download(videourl, Environment.getExternalStorageDirectory()+"/smartsavana/", "video.mp4")
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Set before countDown, so after await returns the waiting thread is
                            // guaranteed to see true.
                            completed[0] = true;
                            notifyDataSetChanged();
                            downloaded.countDown();
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            // An error also releases the latch, so the background thread does not
                            // wait forever; completed stays false.
                            downloaded.countDown();
                        }
                    });
            try {
                downloaded.await();
            } catch (InterruptedException e) {
                // An interrupted wait, for example from cancel(true), is treated as a failure.
                return null;
            }
            // Any non-null value lets onPostExecute go on; null means no file to share.
            return completed[0] ? "video" : null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A failed or interrupted download ends here quietly, with no chooser and no message.
            if (s == null) {
                return;
            }

            // Turns on cookie acceptance for WebView and installs WebkitCookieManagerProxy as the
            // process-wide default CookieHandler, which affects every later HttpURLConnection in
            // the app.
            CookieSyncManager.createInstance(context);
            android.webkit.CookieManager.getInstance().setAcceptCookie(true);
            CookieHandler.setDefault( new WebkitCookieManagerProxy(null, java.net.CookiePolicy.ACCEPT_ALL));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            // The downloaded file goes as the stream, a content Uri of the app's file provider
            // that the app picked may read.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                    new File(Environment.getExternalStorageDirectory() + "/smartsavana/video.mp4")));
            // The receiving app gets read access only to this content URI. getUriForFile needs the
            // authority and the file's folder to be declared for the app's FileProvider, or it
            // throws.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "share"));

            // Calls the base implementation after the chooser has been started.
            super.onPostExecute(s);
        }

    }

    /**
     * Downloads the URL with a blocking HttpURLConnection into the "smartsavana" folder under the
     * given file name, so it must not run on the main thread. It installs a default CookieManager
     * that accepts all cookies first. Only IOException is caught and logged.
     */
    private void sharevideFile(String videurl, String filname) {
        String url = videurl;
        try {
            File direct = new File(Environment.getExternalStorageDirectory()
                    + "/smartsavana");
            if (!direct.exists()) {
                // mkdir creates only the last folder level; the external storage root is expected
                // to exist already.
                direct.mkdir();
            }

            String DIRECTORY = Environment.getExternalStorageDirectory() + "/smartsavana/";

            String APP_PATH_SD_CARD = Environment.getExternalStorageDirectory() + File.separator + "Awesome_Wp_Video";

            File pdfDir = new File(DIRECTORY);
            CookieHandler.setDefault( new CookieManager( null, CookiePolicy.ACCEPT_ALL ) );

            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            FileOutputStream fileOutput = new FileOutputStream(new File(pdfDir, filname));
            InputStream inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            // Copies in 1024-byte chunks until read returns no more bytes; a 2500-byte body is
            // written as 1024, 1024 and 452.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();

        } catch (IOException e) {
            Log.d("Error....", e.toString());
        }
    }

    /**
     * Used only by the PDF WebView so that links and redirects load in place.
     */
    private class WebViewClientDemo extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true tells WebView that navigation is
            // handled here, so no external app is launched.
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
