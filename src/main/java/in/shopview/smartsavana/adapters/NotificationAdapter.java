/*
 * Shows a list of notification records as cards in a RecyclerView and wires up each card's taps.
 * onBindViewHolder reads one NotificationDataModel and fills in its text and image. It marks the
 * approve/deny button as live or expired using a two-minute window after the notice time, and
 * attaches handlers that open screens by intent type, share the text or delete the notice.
 * Deleting posts a Volley request, removes the item from the shared list at once and refreshes a
 * Notification host; the server's reply goes to the two nested listener classes. Photo taps go to
 * a listener set through SetOnItemClick.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import in.shopview.smartsavana.MainActivity;
import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.ImpFormDownload;
import in.shopview.smartsavana.activities.MyVisitorListActivity;
import in.shopview.smartsavana.activities.NewsLetterActivity;
import in.shopview.smartsavana.activities.NoticeBoard;
import in.shopview.smartsavana.activities.Notification;
import in.shopview.smartsavana.activities.OfferActivity;
import in.shopview.smartsavana.activities.VideoActivity;
import in.shopview.smartsavana.activities.VisitorDenyScreen;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.classified.ClassifiedListScreen;
import in.shopview.smartsavana.flash.MyFlashListScreen;
import in.shopview.smartsavana.loastandfound.LostFoundListScreen;
import in.shopview.smartsavana.models.NotificationDataModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.questions.QuestionsActivity;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the caller's list and context as given, so the removal done by the delete handler changes
 * the same list object the caller passed in.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * Same list object the constructor received; getItemCount and every bind read it, and the
     * delete handler removes from it directly.
     */
    private List<NotificationDataModel> noticeList;
    private Context mContext;
    /**
     * Null until SetOnItemClick is called; the photo tap checks for null, so taps before that do
     * nothing.
     */
    SetOnItemClickListner setOnItemClickListner;
    /**
     * Overwritten with the stored customer id on every bind.
     */
    private String customerid = "";



    /**
     * The context starts every activity below with FLAG_ACTIVITY_NEW_TASK and also hosts the alert
     * dialogs shown by the response listeners.
     */
    public NotificationAdapter(Context context, List<NotificationDataModel> noticeListData) {
        this.mContext = context;
        this.noticeList = noticeListData;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificationAdapter.ViewHolder viewHolder, final int position) {
        // The click handlers below capture this item and the bind-time position; only the delete
        // handler asks the holder for its current position.
        final NotificationDataModel noticeLists = noticeList.get(position);

        viewHolder.noticeTitle.setText(noticeLists.getNoticeTitle());
        customerid = GlobalMethods.getCustomerField(mContext, User.CUSTOMER_ID);
        viewHolder.noticeTime.setText(noticeLists.getNoticeTime());
        viewHolder.noticeDesc.setText(noticeLists.getNoticeDesc());
        // Only types "9" and "10" carry a link, so only they show the link icon; setting GONE
        // otherwise also clears the icon on a recycled card.
        switch (noticeLists.getNoticeIntentType()) {
            case "9":
                viewHolder.linkicon.setVisibility(View.VISIBLE);
                break;
            case "10":
                viewHolder.linkicon.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.linkicon.setVisibility(View.GONE);
                break;
        }
        // The notice time text must match this pattern, or parse throws and the catch below leaves
        // the button with the text and colour from an earlier bind.
        SimpleDateFormat formate = new SimpleDateFormat("dd-MM-yyyy HH:mm a");

        try {
            long duration;
            Date dt = formate.parse(noticeLists.getNoticeTime());
            Calendar startTime = Calendar.getInstance();
            startTime.getTimeInMillis();
            // approval window is two minutes from the notice time
            duration = dt.getTime() + 2 * 60 * 1000;
            Date date = new Date(dt.getTime() + 0 * 60 * 10);
            // endTime is the notice time plus 120000 ms, so a notice at 14:30 gives a window end
            // of 14:32.
            Date endTime = new Date(duration);


            // The next steps format and parse each time with its full date and a 24-hour clock.
            // Notice time, window end and current time all go through the same round trip and are
            // all moved forward one day, so they compare by date and clock time together. For a
            // notice at 14:30, the start becomes 14:30:00 and the end 14:32:00 on the following
            // day. A current time of 14:31 on the notice's day falls inside; the same clock time
            // on another day, or 02:31, does not.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String time = noticeLists.getNoticeTime();
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date dateValue = parseFormat.parse(displayFormat.format(dt));

            startTime.setTime(dateValue);
            startTime.add(Calendar.DATE, 1);

            Date endDate = parseFormat.parse(displayFormat.format(endTime));

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);
            endCalendar.add(Calendar.DATE, 1);

            // The current time goes through the same round trip so that all three values are shifted alike.
            String currentTime = sdf.format(new Date());
            Date cDate = displayFormat.parse(currentTime);
            Calendar cTime = Calendar.getInstance();
            cTime.setTime(cDate);
            cTime.add(Calendar.DATE, 1);
            Date currentTime1 = cTime.getTime();
            Log.e("TAG", "onBindViewHolder: " + currentTime1 + startTime.getTime() + endCalendar.getTime());



            // Both checks are strict, and the current time loses its milliseconds in the round
            // trip above. A current time of 14:30:00.500 becomes 14:30:00, is not after the
            // 14:30:00 start and shows Expired; 14:31:59 shows the live label.
            if (currentTime1.after(startTime.getTime()) && currentTime1.before(endCalendar.getTime())) {
                System.out.println(true);
                    // Only the colour and text change here; whether the deny button does anything
                    // is decided by the listener set further down, whatever the expiry.
                    viewHolder.denybtn.setBackgroundColor(mContext.getColor(R.color.bgBottomNavigation));
                    viewHolder.denybtn.setText("Tap Here to Approve/Deny");
            } else {
                System.out.println(false);
                viewHolder.denybtn.setBackgroundColor(mContext.getColor(R.color.grey));

                viewHolder.denybtn.setText("Expired");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // A non-empty visitor id takes this branch even if a helper id is also present; otherwise
        // the helper id is tried, and with neither the panel is hidden.
        if (noticeLists.getVisitorid() != null && !noticeLists.getVisitorid().equalsIgnoreCase("")) {
            if (noticeLists.getVisitorid().equalsIgnoreCase("")) {

                if (noticeLists.getActionstatus().equalsIgnoreCase("1")) {
                    viewHolder.approvedview.setVisibility(View.GONE);
                } else {
                    viewHolder.approvedview.setVisibility(View.VISIBLE);
                }
                viewHolder.approvedview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });


            } else {
                // An action status of "1" hides the approve/deny panel; the status must be
                // non-null here, since equalsIgnoreCase is called on it outside any try.
                if (noticeLists.getActionstatus().equalsIgnoreCase("1")) {
                    viewHolder.approvedview.setVisibility(View.GONE);
                } else {
                    viewHolder.approvedview.setVisibility(View.VISIBLE);
                }
                // Approve and deny both open VisitorDenyScreen, differing only in the "type"
                // extra; the visitor id travels under the "vid" key.
                viewHolder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intent = new Intent(mContext, VisitorDenyScreen.class);
                        intent.putExtra("type","approve");
                        intent.putExtra("vid", noticeLists.getVisitorid());
                        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an
                        // Activity, and starting an activity from a non-Activity context without
                        // it throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);


                    }
                });

                viewHolder.denybtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, VisitorDenyScreen.class);
                        intent.putExtra("type","deny");
                        intent.putExtra("vid", noticeLists.getVisitorid());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);


                    }
                });

            }

        } else if (noticeLists.getHelperid() != null && !noticeLists.getHelperid().equalsIgnoreCase("")) {
            if (noticeLists.getHelperid().equalsIgnoreCase("")) {

                if (noticeLists.getActionstatus().equalsIgnoreCase("1")) {
                    viewHolder.approvedview.setVisibility(View.GONE);
                } else {
                    viewHolder.approvedview.setVisibility(View.VISIBLE);
                }
                viewHolder.approve.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, VisitorDenyScreen.class);
                        intent.putExtra("type","approve");
                        intent.putExtra("hid", noticeLists.getHelperid());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);


                    }
                });


                viewHolder.denybtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intent = new Intent(mContext, VisitorDenyScreen.class);
                        intent.putExtra("type","deny");
                        intent.putExtra("hid", noticeLists.getHelperid());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);


                    }
                });


            } else {
                if (noticeLists.getActionstatus().equalsIgnoreCase("1")) {
                    viewHolder.approvedview.setVisibility(View.GONE);
                } else {
                    viewHolder.approvedview.setVisibility(View.VISIBLE);
                }
                viewHolder.approve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, VisitorDenyScreen.class);
                        intent.putExtra("type","approve");
                        intent.putExtra("hid", noticeLists.getHelperid());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);


                    }
                });


                viewHolder.denybtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, VisitorDenyScreen.class);
                        intent.putExtra("type","deny");
                        intent.putExtra("hid", noticeLists.getHelperid());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);


                    }
                });

            }
        } else {
            // With neither id the panel is hidden whatever the status, yet the status is still
            // read, so it must be non-null here too.
            if (noticeLists.getActionstatus().equalsIgnoreCase("1")) {
                viewHolder.approvedview.setVisibility(View.GONE);
            } else {
                viewHolder.approvedview.setVisibility(View.GONE);
            }

            // Replaces any deny listener left from an earlier bind of this recycled holder with
            // one that does nothing.
            viewHolder.denybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

        }

        // For "9" the link opens inside the app's web view through the "url" extra; for "10" it
        // goes out as ACTION_VIEW to whatever app handles the URI.
        viewHolder.linkicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                switch (noticeLists.getNoticeIntentType()) {
                    case "9": {
                        Intent intent = new Intent(mContext, WebViewSSActivity.class);
                        intent.putExtra("url", noticeLists.getNoticeIntentlink());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    break;
                    case "10": {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(noticeLists.getNoticeIntentlink()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);


                    }
                    break;
                    default:
                        break;
                }
            }
        });

        // Fresco loads the photo asynchronously; tap-to-retry lets the user re-request an image
        // whose load failed.
        viewHolder.notifyImage.setController(Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setUri(noticeLists.getNoticePhoto())
                .build());
        viewHolder.maincardnoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Maps the notice intent type to a screen. Types "2" and "7", and any unknown
                // value, do nothing when tapped.
                switch (noticeLists.getNoticeIntentType()) {
                    case "1":

                        Intent intent = new Intent(mContext, MyVisitorListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        break;
                    case "3":
                        Intent intent2 = new Intent(mContext, ImpFormDownload.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent2);
                        break;
                    case "4":
                        Intent intent3 = new Intent(mContext, VideoActivity.class);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent3);
                        break;
                    case "5":
                        Intent intent4 = new Intent(mContext, NoticeBoard.class);
                        intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent4);
                        break;
                    case "6":
                        Intent intent5 = new Intent(mContext, OfferActivity.class);
                        intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent5);
                        break;

                    case "8":
                        Intent intent7 = new Intent(mContext, QuestionsActivity.class);
                        intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent7);
                        break;
                    case "9": {
                        Intent intent8 = new Intent(mContext, WebViewSSActivity.class);
                        intent8.putExtra("url", noticeLists.getNoticeIntentlink());
                        intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent8);
                    }
                    break;
                    case "10": {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(noticeLists.getNoticeIntentlink()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);


                    }
                    break;
                    case "11":
                        Intent intentNL = new Intent(mContext, NewsLetterActivity.class);
                        intentNL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intentNL);
                        break;
                    // Type "12" ignores the notice's own link and always opens this fixed address
                    // in the web view.
                    case "12":
                        Intent airTime = new Intent(mContext, WebViewSSActivity.class);
                        airTime.putExtra("url", "http://portal.example/web/airtime_radio_live.html");
                        airTime.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(airTime);
                        break;

                    case "13":
                        // Types "13" to "15" all open MainActivity; only the extra differs ("type"
                        // as "doctor" or "stores", or "feedid" as "5").
                        Intent doctor = new Intent(mContext, MainActivity.class);
                        doctor.putExtra("type", "doctor");
                        doctor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(doctor);
                        break;
                    case "14":
                        Intent stores = new Intent(mContext, MainActivity.class);
                        stores.putExtra("type", "stores");
                        stores.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(stores);
                        break;
                    case "15":
                        Intent con = new Intent(mContext, MainActivity.class);
                        con.putExtra("feedid", "5");
                        con.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(con);
                        break;

                    case "16":
                        // Types "16" to "18" pass the screen heading as the "title" extra along
                        // with the target screen.
                        mContext.startActivity(new Intent(mContext, LostFoundListScreen.class).putExtra("title", "Lost & Found")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        break;
                    case "17":
                        mContext.startActivity(new Intent(mContext, ClassifiedListScreen.class).putExtra("title", "Buy & Sell")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case "18":
                        mContext.startActivity(new Intent(mContext, MyFlashListScreen.class).putExtra("title", "Flash Notice")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;



                }
            }
        });
        // The photo text "no_image" marks a notice without a picture and hides the photo area; the
        // check ignores case and needs a non-null value.
        if (noticeLists.getNoticePhoto().equalsIgnoreCase("no_image")) {
            viewHolder.linearLayoutzoompho.setVisibility(View.GONE);
        } else {
            viewHolder.linearLayoutzoompho.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutzoompho.setClickable(true);

        }
        // Hands the position captured at bind time to the host listener's onItemClick.
        viewHolder.linearLayoutzoompho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setOnItemClickListner != null) {
                    setOnItemClickListner.onItemClick(position);
                }
            }
        });
        viewHolder.deleticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a body shaped
                // {"mod":"NOTIFICATION_VIEW","data_arr":{"notification_id":id}} for the
                // notification endpoint.
                JSONObject jsonBody = new JSONObject();
                JSONObject data_array = new JSONObject();
                try {
                    jsonBody.put("mod", "NOTIFICATION_VIEW");
                    data_array.put("notification_id", noticeLists.getNoticeId());
                    jsonBody.put("data_arr",data_array);
                    // A new request queue is created on each tap; the two nested listeners handle
                    // the reply.
                    RequestQueue queue = Volley.newRequestQueue(mContext);
                    CustomVolleyPostRequest volleyRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-notification", jsonBody, new NotificationAdapter.ViewCompanyEventCallValueResponseListener(), new NotificationAdapter.ViewCompanyEventCallValueErrorListener());
                    queue.add(volleyRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The item is removed right after the request is queued, without waiting for the
                // reply, so it leaves the list even if the request later fails. That failure only
                // shows a dialog.
                noticeList.remove(viewHolder.getPosition());
                // Rebinds every visible row, so the positions captured in the other handlers are
                // refreshed after the removal.
                notifyDataSetChanged();

                // When the host is the Notification activity, its adapter is refreshed as well and
                // callNotification is invoked on it.
                if (mContext instanceof Notification) {
                    ((Notification) mContext).mAdapter.notifyDataSetChanged();
                    ((Notification) mContext).callNotification();

                }


            }
        });


        viewHolder.forwordNoticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    Intent waIntent = new Intent();
                    waIntent.setAction(Intent.ACTION_SEND);
                    // Shares plain text: the notice description plus a fixed suffix, with the
                    // receiving app chosen by the system.
                    waIntent.putExtra(Intent.EXTRA_TEXT, noticeLists.getNoticeDesc() + " #CommunityApp - Powered By portal.example");
                    waIntent.setType("text/plain");
                    waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(waIntent);

                } catch (Exception e) {
                    // Reached when starting the share fails, for example when no app accepts plain
                    // text.
                    Toast.makeText(mContext, "App not Installed!mo", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Sets the callback used by the photo tap; passing null turns those taps into no-ops.
     */
    public void SetOnItemClick(SetOnItemClickListner setOnItemClickListner) {
        this.setOnItemClickListner = setOnItemClickListner;

    }

    @Override
    public int getItemCount() {
        // Row count always matches the shared list, including after deletions.
        return noticeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same card layout, so the default single view type is kept.
        return super.getItemViewType(position);
    }

    /**
     * Callbacks receive the adapter position captured at bind time.
     */
    public interface SetOnItemClickListner {
        void onEditClick(int position);

        void onItemClick(int position);
    }

    /**
     * Caches the card's child views once per holder so binding avoids repeated lookups; the views
     * are reused for whatever item is bound later.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView noticeDesc;
        public TextView noticeTitle;
        public ImageView forwordNoticeButton;
        public TextView noticeTime;
        public SimpleDraweeView notifyImage;
        ImageView deleticon;
        RelativeLayout maincardnoti;
        TextView linkicon;
        LinearLayout linearLayoutzoompho;
        public TextView noticeType;
        RelativeLayout approvedview;
        private Button approve, denybtn;


        /**
         * Every id must exist in notification_card, since onBindViewHolder uses these fields
         * without null checks.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            noticeDesc = (TextView) itemView.findViewById(R.id.noticedesc);
            noticeTitle = (TextView) itemView.findViewById(R.id.noticeTitle);
            noticeTime = (TextView) itemView.findViewById(R.id.timeDate);
            notifyImage = (SimpleDraweeView) itemView.findViewById(R.id.notifyPhoto);
            forwordNoticeButton = (ImageView) itemView.findViewById(R.id.forwordNotice);
            deleticon = (ImageView) itemView.findViewById(R.id.deleticon);
            maincardnoti = itemView.findViewById(R.id.maincardnoti);
            linkicon = itemView.findViewById(R.id.linkicon);
            linearLayoutzoompho = itemView.findViewById(R.id.zoompho);
            approvedview = itemView.findViewById(R.id.approvedview);
            approve = itemView.findViewById(R.id.approvebtn);
            denybtn = itemView.findViewById(R.id.denybtn);


        }
    }

    /**
     * Handles the delete request's reply; a reply with status "200" is silent.
     */
    public class ViewCompanyEventCallValueResponseListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // Status is compared as a string; a missing status gives "" through optString, so
                // it also reaches the alert branch.
                if (!response.optString("status").equalsIgnoreCase("200")) {

                    // The alert text comes from "status_message", and is an empty string when that
                    // key is absent.
                    String message = response.optString("status_message");

                    Dialogs.showAlert(mContext, message);

                }


            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Runs for any Volley failure, including HTTP error responses, and always shows the
     * no-connection dialog whatever the cause.
     */
    public class ViewCompanyEventCallValueErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            Dialogs.showNoConnectionDialog(mContext);

        }
    }

}
