/*
 * Fills a RecyclerView grid from a list of ExploreNewModel rows, inflating each cell from one
 * layout and binding its title, icon, badges and click handler. Each bind reloads ids from shared
 * preferences into adapter-wide fields, and the notification request reads those fields. Binding
 * row "6" also posts a BUBBLE_NOTIFICATION request on a Volley queue created once, then shows the
 * returned count on that cell's count chip. notificationbubllecount sends the same request on a
 * fresh queue and reads the same shared fields, so a bind must have filled them first.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.AddVehicleList;
import in.shopview.smartsavana.activities.AddedGuestPass;
import in.shopview.smartsavana.activities.AddedVehicleForTagEM;
import in.shopview.smartsavana.activities.AllDutyGuardList;
import in.shopview.smartsavana.activities.Booking;
import in.shopview.smartsavana.activities.ChatListScreen;
import in.shopview.smartsavana.activities.ComplaintHistory;
import in.shopview.smartsavana.activities.FamilyMembers;
import in.shopview.smartsavana.activities.GalleryofPhotos;
import in.shopview.smartsavana.activities.GuardOnDuty;
import in.shopview.smartsavana.activities.GuardRegistrationActivity;
import in.shopview.smartsavana.activities.GuestPassList;
import in.shopview.smartsavana.activities.ImpFormDownload;
import in.shopview.smartsavana.activities.ImpNumber;
import in.shopview.smartsavana.activities.MemberListForEM;
import in.shopview.smartsavana.activities.MemberListScreeen;
import in.shopview.smartsavana.activities.MemberRequestApproval;
import in.shopview.smartsavana.activities.MyVisitorListActivity;
import in.shopview.smartsavana.activities.NewsLetterActivity;
import in.shopview.smartsavana.activities.Notification;
import in.shopview.smartsavana.activities.SocietyNotificationCreation;
import in.shopview.smartsavana.activities.VideoActivity;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.cowin.CowinSlotList;
import in.shopview.smartsavana.helper.AppointHelperActivity;
import in.shopview.smartsavana.mob.MobList;
import in.shopview.smartsavana.models.ExploreNewModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.polling.PoleingListScreen;
import in.shopview.smartsavana.questions.QuestionsActivity;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Grid adapter for the explore menu. Each row's string id chooses both the icon set in
 * onBindViewHolder and the screen opened on tap, so a new entry needs a case in both switches. Ids
 * with no case keep whatever icon the recycled holder last showed.
 */
public class ExplorNeweAdapter extends RecyclerView.Adapter<ExplorNeweAdapter.ExploreViewHolder> {
    /**
     * Ids loaded from shared preferences on every bind and read by both notification requests.
     * They live on the adapter rather than on a holder, so the values from the most recent bind
     * are the ones sent. deviceid is loaded from the "guard_aso_flag" key.
     */
    String guardid, societyid, residentId, family_id, deviceid, location_group_id, location_group_id_name, customerid;

    /**
     * Last count parsed from a successful notification response, written by the row "6" callback
     * and by notificationbubllecount. It stays 0 until such a response arrives.
     */
    int notificationcount = 0;
    int noticebordcount = 0;
    private AdapterCallback adapterCallback;
    /**
     * Created on the first bind of row "6" and reused for every later bind of that row;
     * notificationbubllecount builds its own queue instead.
     */
    private RequestQueue requestQueue;


    /**
     * Caches the cell's child views once per holder, so binding needs no lookups. Each id must
     * exist in explore_view_new_2, or findViewById returns null and the first bind that touches
     * that view throws a NullPointerException.
     */
    public class ExploreViewHolder extends RecyclerView.ViewHolder {

        private TextView explore_item_name;
        private ImageView item_image, liveIcon;
        Chip newicon, counticon;
        CardView cardback;

        public ExploreViewHolder(View view) {
            super(view);
            explore_item_name = (TextView) view.findViewById(R.id.item_name);
            item_image = (ImageView) view.findViewById(R.id.item_image);
            cardback = (CardView) view.findViewById(R.id.cardback);
            liveIcon = (ImageView) view.findViewById(R.id.liveicon);
            newicon = (Chip) view.findViewById(R.id.newicon);
            counticon = (Chip) view.findViewById(R.id.counticon);
        }
    }

    /**
     * Held by reference, so getItemCount and onBindViewHolder see whatever the caller's list holds
     * at that moment.
     */
    private ArrayList<ExploreNewModel> exploreList;
    private Context context;

    /**
     * The context is used for preference reads, Volley queues, toasts and every startActivity call
     * made from a click.
     */
    public ExplorNeweAdapter(Context context, ArrayList<ExploreNewModel> exploreList) {
        this.context = context;
        this.exploreList = exploreList;
    }

    @Override
    public ExploreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is still
        // passed so the cell gets layout params from it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.explore_view_new_2, parent, false);

        return new ExploreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ExploreViewHolder holder, int position) {

        // position indexes exploreList directly, and it stays in range because getItemCount
        // reports the size of that same list.
        final ExploreNewModel exploreList1 = exploreList.get(position);
        holder.explore_item_name.setText(exploreList1.getTitle());
        // Preferences are read again on every bind, so ids saved after the adapter was built are
        // picked up when the next row binds.
        guardid = GlobalMethods.getFromSharedPreferences(context, "guard_id");
        societyid = GlobalMethods.getFromSharedPreferences(context, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(context, "residentId");
        family_id = GlobalMethods.getFromSharedPreferences(context, "family_id");
        family_id = GlobalMethods.getFromSharedPreferences(context, "family_id");

        // The value later sent as device_id in the request comes from the "guard_aso_flag" key.
        deviceid = GlobalMethods.getFromSharedPreferences(context, "guard_aso_flag");
        customerid = GlobalMethods.getCustomerField(context, User.CUSTOMER_ID);

        // Fades from opaque to fully transparent over 1000 ms, then reverses and repeats without
        // end, so one full blink takes 2 seconds. It starts on every holder, but the icon is
        // visible only on row "40".
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        holder.liveIcon.startAnimation(anim);


        // Badges are hidden first because holders are reused; only some cases set newicon or
        // liveIcon back to VISIBLE.
        holder.newicon.setVisibility(View.GONE);
        holder.liveIcon.setVisibility(View.GONE);
        holder.counticon.setVisibility(View.GONE);
        // Cases without a break fall through, so ids "9" and "10", "19" and "30", and "35" and
        // "36" each share one icon.
        switch (exploreList1.getId()) {

            case "1":
                holder.item_image.setImageResource(R.drawable.members);
                holder.newicon.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.item_image.setImageResource(R.drawable.add_family);
                break;
            case "3":
                holder.item_image.setImageResource(R.drawable.chatting);
                break;
            case "4":
                holder.item_image.setImageResource(R.drawable.myvisitors);
                break;
            case "5":
                holder.item_image.setImageResource(R.drawable.important_contacts);
                break;
            case "6":
                holder.item_image.setImageResource(R.drawable.newnotification);
                customerid = GlobalMethods.getCustomerField(context, User.CUSTOMER_ID);
                // The request body has the form {"mod":"BUBBLE_NOTIFICATION","data_arr":{...}}.
                // Any id that is null is left out of data_arr, because JSONObject.put with a null
                // value removes the key.
                JSONObject jsonobjectImage = new JSONObject();
                JSONObject jsonobjectImage1data = new JSONObject();
                try {
                    jsonobjectImage.put("mod", "BUBBLE_NOTIFICATION");

                    jsonobjectImage1data.put("society_id", societyid);
                    jsonobjectImage1data.put("resident_id", residentId);
                    jsonobjectImage1data.put("customer_id", customerid);
                    jsonobjectImage1data.put("family_id", family_id);
                    jsonobjectImage1data.put("device_id", deviceid);
                    jsonobjectImage.put("data_arr", jsonobjectImage1data);

                    // The queue is created lazily and kept in a field, so later binds of row "6"
                    // add to the same queue instead of starting a new one.
                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(context);
                    }
                    // The request is sent on every bind of this row, so scrolling it back
                    // into view sends the request again. The callback writes into the holder
                    // captured here, which may by then be recycled for another item.
                    CustomVolleyPostRequest jsonObjectRequestImage = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-notification", jsonobjectImage, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // optString turns a numeric status into text, so a JSON status of
                                // either 200 or "200" passes this check.
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    // If "data" or "success" is missing, optJSONObject returns
                                    // null and the chained call throws. The catch below then
                                    // handles it, so nothing is saved and the badge stays hidden.
                                    GlobalMethods.saveValueInSharedPreferences(context, "notificationcount", String.valueOf(response.optJSONObject("data").optJSONObject("success").optString("notification_count")));


                                    String bubblecount = response.optJSONObject("data").optJSONObject("success").optString("notification_count");
                                    // For example, "3" parses to 3 and the chip reads "3". An
                                    // empty or non-numeric count throws NumberFormatException
                                    // after the raw string has already been saved, and the field
                                    // keeps its earlier value.
                                    notificationcount = Integer.parseInt(response.optJSONObject("data").optJSONObject("success").optString("notification_count"));
                                    // Only a nonzero count shows the badge; a zero count hides it.
                                    if (notificationcount != 0) {
                                        holder.counticon.setText(String.valueOf(notificationcount));
                                        holder.counticon.setVisibility(View.VISIBLE);

                                    } else {
                                        holder.counticon.setVisibility(View.GONE);
                                    }


                                }
                            } catch (Exception e) {
                                // Parsing failures are only logged; the badge keeps the hidden
                                // state set at the start of the bind.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        // Network and server errors are ignored, so a failed request leaves the
                        // count chip hidden.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    requestQueue.add(jsonObjectRequestImage);
                } catch (Exception e) {

                }


                break;
            case "7":
                holder.item_image.setImageResource(R.drawable.guard);
                holder.newicon.setVisibility(View.VISIBLE);
                break;
            case "8":
                holder.item_image.setImageResource(R.drawable.complaints);
                holder.newicon.setVisibility(View.VISIBLE);
                break;
            case "9":
            case "10":
                holder.item_image.setImageResource(R.drawable.domestic_helper);
                break;
            case "11":
                holder.item_image.setImageResource(R.drawable.staff_registration);
                break;
            case "12":
                holder.item_image.setImageResource(R.drawable.appointhelper);
                break;
            case "13":
                holder.item_image.setImageResource(R.drawable.forms_png);
                holder.newicon.setVisibility(View.VISIBLE);
                break;
            case "14":
                holder.item_image.setImageResource(R.drawable.forms_png);
                holder.newicon.setVisibility(View.VISIBLE);
                break;
            case "15":
                holder.item_image.setImageResource(R.drawable.reservation);
                break;
            case "16":
                holder.item_image.setImageResource(R.drawable.noticeboardnew);
                break;
            case "17":
                holder.item_image.setImageResource(R.drawable.deals_tag);
                holder.newicon.setVisibility(View.VISIBLE);
                break;
            case "18":
                holder.item_image.setImageResource(R.drawable.utilities_tag);
                break;
            case "19":
            case "30":
                holder.item_image.setImageResource(R.drawable.guard);
                break;
            case "20":
                holder.item_image.setImageResource(R.drawable.guestpass);
                break;
            case "21":
                holder.item_image.setImageResource(R.drawable.car);
                break;
            case "22":
                holder.item_image.setImageResource(R.drawable.gallery);
                break;
            case "23":
                holder.item_image.setImageResource(R.drawable.polls);
                break;
            case "24":
                holder.item_image.setImageResource(R.drawable.mobtoken);
                break;
            case "25":
                holder.item_image.setImageResource(R.drawable.ic_vaccine);
                break;
            case "27":
                holder.item_image.setImageResource(R.drawable.members);
                break;
            case "28":
                holder.item_image.setImageResource(R.drawable.memberrequest);
                break;
            case "29":
                holder.item_image.setImageResource(R.drawable.parking);
                break;

            case "32":
                holder.item_image.setImageResource(R.drawable.domestic_helper);
                break;
            case "33":
                holder.item_image.setImageResource(R.drawable.staff_registration);
                break;
            case "35":
            case "36":
                holder.item_image.setImageResource(R.drawable.lostandfound);
                break;
            case "37":
                holder.item_image.setImageResource(R.drawable.guestpass);
                break;
            case "38":
                holder.item_image.setImageResource(R.drawable.askwithfellow);
                break;
            case "39":
                holder.item_image.setImageResource(R.drawable.towerchat);
                break;
            case "40":
                holder.item_image.setImageResource(R.drawable.campuslive);
                holder.liveIcon.setVisibility(View.VISIBLE);
                break;
            case "43":
                holder.item_image.setImageResource(R.drawable.newsletter);
                break;
            case "44":
                holder.item_image.setImageResource(R.drawable.nearbyshops);
                break
                        ;
            case "46":
                holder.item_image.setImageResource(R.drawable.iconsradio);
                break;
        }
        // A new listener replaces the previous one on each bind. It captures exploreList1, so a
        // tap opens the screen for the row bound most recently to this holder.
        holder.cardback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same string ids select the target screen. Ids with no case here, such as
                // "10", "11", "14", "19" or "35", do nothing when tapped.
                switch (exploreList1.getId()) {
                    case "1":
                        context.startActivity(new Intent(context, MemberListScreeen.class));
                        break;
                    case "2":
                        context.startActivity(new Intent(context, FamilyMembers.class));
                        break;
                    case "3":
                        context.startActivity(new Intent(context, ChatListScreen.class));
                        break;
                    case "4":
                        context.startActivity(new Intent(context, MyVisitorListActivity.class));
                        break;
                    case "5":
                        context.startActivity(new Intent(context, ImpNumber.class));
                        break;
                    case "6":
                        context.startActivity(new Intent(context, Notification.class));
                        break;
                    case "7":
                        context.startActivity(new Intent(context, GuardOnDuty.class));
                        break;

                    case "8":
                        context.startActivity(new Intent(context, ComplaintHistory.class));
                        break;

                    case "9":
                        context.startActivity(new Intent(context, SocietyNotificationCreation.class));
                        break;

                    // Ids "16", "17", "18", "36", "37", "39", "42" and "44" only show a "Coming
                    // Soon" toast and open no screen.
                    case "37":
                        try {
                            Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "12":
                        context.startActivity(new Intent(context, AppointHelperActivity.class));
                        break;
                    case "13":
                        context.startActivity(new Intent(context, ImpFormDownload.class));
                        break;

                    case "15":
                        context.startActivity(new Intent(context, Booking.class));
                        break;
                    case "16":
                        try {
                            Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "17":
                        try {
                            Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "18":
                        try {
                            Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "26":
                        context.startActivity(new Intent(context, GuestPassList.class));
                        break;
                    case "20":
                        context.startActivity(new Intent(context, AddedGuestPass.class));
                        break;
                    case "21":
                        // The row title is passed under the "title" extra, so the opened screen
                        // can label itself with the menu text.
                        context.startActivity(new Intent(context, AddVehicleList.class).putExtra("title", exploreList1.getTitle()));
                        break;
                    case "22":
                        context.startActivity(new Intent(context, GalleryofPhotos.class));
                        break;
                    case "23":
                        // PoleingListScreen receives the row title under the extra key "titile",
                        // so that screen must read this exact key.
                        context.startActivity(new Intent(context, PoleingListScreen.class).putExtra("titile", exploreList1.getTitle()));
                        break;
                    case "24":
                        context.startActivity(new Intent(context, MobList.class).putExtra("title", exploreList1.getTitle()));
                        break;
                    case "25":
                        context.startActivity(new Intent(context, CowinSlotList.class).putExtra("title", exploreList1.getTitle()));
                        break;
                    case "27":
                        context.startActivity(new Intent(context, MemberListForEM.class).putExtra("title", exploreList1.getTitle()));
                        break;
                    case "28":
                        context.startActivity(new Intent(context, MemberRequestApproval.class).putExtra("title", exploreList1.getTitle()));
                        break;
                    case "29":
                        context.startActivity(new Intent(context, AddedVehicleForTagEM.class).putExtra("title", exploreList1.getTitle()));
                        break;
                    case "30":
                        context.startActivity(new Intent(context, GuardRegistrationActivity.class));
                        break;

                    case "38":
                        context.startActivity(new Intent(context, QuestionsActivity.class));
                        break;

                    case "40":
                        context.startActivity(new Intent(context, VideoActivity.class));
                        break;

                    case "41":
                        context.startActivity(new Intent(context, AllDutyGuardList.class));
                        break;

                    case "36":
                        try {
                            Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case "39":
                        try {
                            Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case "42":
                        try {
                            Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "43":
                        context.startActivity(new Intent(context, NewsLetterActivity.class));
                        break;
                    case "44":
                        try {
                            Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "46":
                        // Opens a web view screen with a fixed page address passed in the "url"
                        // extra, not one taken from the row model.
                        context.startActivity(new Intent(context, WebViewSSActivity.class).putExtra("url", "http://portal.example/web/airtime_radio_live.html"));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Matches the list that onBindViewHolder indexes, so every position passed in is valid.
        return exploreList.size();
    }

    /**
     * Sends the BUBBLE_NOTIFICATION request and returns notificationcount as it stands right after
     * the request is queued. The response updates the field and the "notificationcount" preference
     * later, on its own schedule, and this method never touches a badge.
     */
    public int notificationbubllecount() {
        // Only customerid is refreshed here. The other ids come from the last onBindViewHolder and
        // are null if no row has been bound yet, which drops them from data_arr.
        customerid = GlobalMethods.getCustomerField(context, User.CUSTOMER_ID);
        JSONObject jsonobjectImage = new JSONObject();
        JSONObject jsonobjectImage1data = new JSONObject();
        try {
            jsonobjectImage.put("mod", "BUBBLE_NOTIFICATION");

            jsonobjectImage1data.put("society_id", societyid);
            jsonobjectImage1data.put("resident_id", residentId);
            jsonobjectImage1data.put("customer_id", customerid);
            jsonobjectImage1data.put("family_id", family_id);
            jsonobjectImage1data.put("device_id", deviceid);
            jsonobjectImage.put("data_arr", jsonobjectImage1data);

            // A fresh queue is created on each call, separate from the adapter's requestQueue
            // field.
            RequestQueue requestQueueImage = Volley.newRequestQueue(context);
            CustomVolleyPostRequest jsonObjectRequestImage = new CustomVolleyPostRequest(Request.Method.POST, "https://portal.example/sapi/v3/society-notification", jsonobjectImage, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            GlobalMethods.saveValueInSharedPreferences(context, "notificationcount", String.valueOf(response.optJSONObject("data").optJSONObject("success").optString("notification_count")));


                            String bubblecount = response.optJSONObject("data").optJSONObject("success").optString("notification_count");
                            // On success this overwrites the shared field that the bind callback
                            // also writes, so whichever response arrives last sets the value.
                            notificationcount = Integer.parseInt(response.optJSONObject("data").optJSONObject("success").optString("notification_count"));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            requestQueueImage.add(jsonObjectRequestImage);
        } catch (Exception e) {

        }


        // The value returned comes from an earlier response, or is 0 if none has arrived yet.
        return notificationcount;

    }


    /**
     * Declares one callback method with no arguments; the adapter keeps a field of this type.
     */
    public interface AdapterCallback {
        void onMethodCallback();
    }
}
