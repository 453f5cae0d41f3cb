/*
 * Binds each MemberListModel into a member card showing name, address, work and photo, with tints
 * taken from status strings. The call, chat, family and photo buttons are enabled from the
 * member's flags and the stored location group, and taps open the dialer, ChatActivity, a
 * zoomed-photo dialog or a family dialog. The family dialog lists the primary member first, then
 * POSTs a FAMILY_LIST request with Volley and appends each returned relative to the list behind a
 * MemberContactAdapter. That request reads its ids from adapter fields filled in by binding and by
 * the family click listener, so those fields are shared by all rows and hold the last tapped
 * member's values.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.chat.ChatActivity;
import in.shopview.smartsavana.chat.ChatInfo;
import in.shopview.smartsavana.models.MemberContactModel;
import in.shopview.smartsavana.models.MemberListModel;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.ViewHolder> {
    private Context mContext;
    private List<MemberListModel> memberList;
    boolean t = false;
    int innnnn;
    private ArrayList<ChatInfo> chatInfos;
    /**
     * Written during binding and by the family click listener. memberFamilyNumbers builds its
     * request body from societyid, customerid, residentid and addressid here, not from its own
     * parameters.
     */
    private String societyid, customerid,residentid,addressid,location_group_id,location_group_id_name, membernameprim;
    private String addressmain;


    public MemberListAdapter(Context mContext, List<MemberListModel> memberList) {
        this.mContext = mContext;
        this.memberList = memberList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.memberdetailscard, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final MemberListModel memberlist = memberList.get(i);
        viewHolder.membername.setText(memberlist.getName());
        viewHolder.memberaddress.setText(memberlist.getAddress());
        viewHolder.memberwork.setText(memberlist.getWork());
        viewHolder.memberphoto.setImageURI(Uri.parse(memberlist.getProfile_image()));

        // Status "2" tints the card red; any other value resets it to white. The reset is needed
        // because a recycled holder would otherwise keep a previous row's red tint.
        if(memberlist.getCovidstatus().equalsIgnoreCase("2")){
            viewHolder.mainCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.md_red_200));
        }
        else {
            viewHolder.mainCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }

        // Vaccine status "1" shows the vaccinated drawable; any other value hides the icon. The
        // second-dose status below works the same way on its own icon.
        if(memberlist.getCovidvaccinestatus().equalsIgnoreCase("1")){
            viewHolder.vaccinicon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vaccinated));
            viewHolder.vaccinicon.setVisibility(View.VISIBLE);

        }
        else {
            viewHolder.vaccinicon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.novaccine));
            viewHolder.vaccinicon.setVisibility(View.GONE);
        }
        if(memberlist.getCovidvaccinestatussecond().equalsIgnoreCase("1")){
            viewHolder.vacciniconsecond.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vaccinated));
            viewHolder.vacciniconsecond.setVisibility(View.VISIBLE);

        }
        else {
            viewHolder.vacciniconsecond.setImageDrawable(mContext.getResources().getDrawable(R.drawable.novaccine));
            viewHolder.vacciniconsecond.setVisibility(View.GONE);
        }

        // Read from shared preferences on every bind. Location group "1" greys chat and always
        // lets the member be dialled; any other group wires chat to ChatActivity and bases calling
        // on the member's own call option.
        location_group_id_name = GlobalMethods.getFromSharedPreferences(mContext,
                "location_group_id_name");
        location_group_id = GlobalMethods.getFromSharedPreferences(mContext,
                "location_group_id");
        if(location_group_id.equalsIgnoreCase("1")){
            viewHolder.chat.setClickable(false);
            viewHolder.chat.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
            viewHolder.call.setClickable(true);
            viewHolder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + memberlist.getMobile()));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run when mContext is not an
                    // Activity, such as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
        else {
            viewHolder.chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // memberId carries the member's customer id, and memberImage takes getPhoto
                    // rather than the profile image used for the card.
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("memberId", memberlist.getCustomerid());
                    intent.putExtra("memberName", memberlist.getName());
                    intent.putExtra("memberImage",memberlist.getPhoto());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            // Call option "1" enables the call card in an accent colour and opens the dialer
            // prefilled with the number. ACTION_DIAL only fills in the number, so no call
            // permission is needed.
            if (memberlist.getCalloption().equalsIgnoreCase("1")) {
                viewHolder.call.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorSparePart));
                viewHolder.call.setClickable(true);
                viewHolder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + memberlist.getMobile()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Any call option other than "1" greys the call card and marks it not clickable.
                viewHolder.call.setClickable(false);
                viewHolder.call.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
            }

        }

        // The family count must be a decimal integer string, since parseInt throws otherwise. For
        // example, "3" enables the family card and "0" greys it.
        if (Integer.parseInt(memberlist.getFamily_count()) > 0) {
            // setOnClickListener on the next line makes a view clickable again, so the card still
            // responds to taps despite this call.
            viewHolder.familylist.setClickable(false);
            viewHolder.familylist.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            viewHolder.familylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // These fields must be assigned before memberFamilyNumbers runs, because its
                    // request body reads them from the adapter rather than from the arguments.
                    societyid = memberlist.getSocietyid();
                    addressid = memberlist.getAddresid();
                    residentid = memberlist.getResidentid();
                    String mobile = memberlist.getMobile();
                    addressmain = memberlist.getAddress();
                    membernameprim = memberlist.getName();
                    // The call option and profile image are passed along so the primary member's
                    // entry in the dialog follows the same calling rule and photo as the card.
                    memberFamilyNumbers(v, societyid, memberlist.getCustomerid(),memberlist.getDeviceid(),mobile,addressmain,membernameprim, memberlist.getCalloption(), memberlist.getProfile_image());
                }
            });


        } else {
            viewHolder.familylist.setClickable(false);
            viewHolder.familylist.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
        }
        // Runs after the location-group block, so it decides chat's final listener, clickability
        // and colour. App status "1" enables chat and colours the installed icon; anything else
        // installs a no-op listener and greys chat, overriding what was set above.
        if (memberlist.getAppstatus().equalsIgnoreCase("1")) {
            viewHolder.appinstalledicon.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
            viewHolder.chat.setClickable(true);
            viewHolder.chat.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorMusic));
            viewHolder.chat.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("memberId", memberlist.getCustomerid());
                intent.putExtra("memberName", memberlist.getName());
                intent.putExtra("memberImage",memberlist.getPhoto());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            });
        } else {
            viewHolder.chat.setOnClickListener(v -> {

            });
            viewHolder.appinstalledicon.setColorFilter(mContext.getResources().getColor(R.color.md_red_900));
            viewHolder.chat.setClickable(false);
            viewHolder.chat.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
        }

        // Customer id of the signed-in user, sent as customer_id in the family request.
        customerid = GlobalMethods.getCustomerField(mContext,
                User.CUSTOMER_ID);

        // An empty listener makes the whole card clickable, so taps on it are taken up without any
        // action.
        viewHolder.mainCardView.setOnClickListener(v -> {

        });


        // Only a non-empty profile image opens the zoom dialog. The empty case installs a no-op
        // listener so a recycled holder drops the previous row's zoom action.
        if (!memberlist.getProfile_image().equalsIgnoreCase("")) {
            viewHolder.memberphoto.setOnClickListener(view -> memberphoto(view, memberlist.getProfile_image()));
        } else {
            viewHolder.memberphoto.setOnClickListener(v -> {

            });
        }
        // The video and voice cards only show a placeholder snackbar.
        viewHolder.video.setOnClickListener(v -> Snackbar.make(v, "Coming soon!", Snackbar.LENGTH_LONG).show());

        viewHolder.voice.setOnClickListener(v -> Snackbar.make(v, "Coming soon!", Snackbar.LENGTH_LONG).show());

    }


    @Override
    public int getItemCount() {
        return memberList.size();
    }

    /**
     * Looks up every child view once per inflated card, so binding only reads these references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView membername;
        public TextView memberaddress;
        public SimpleDraweeView memberphoto;
        public TextView memberwork;
        public CardView mainCardView;
        public ImageView appinstalledicon;
        /**
         * Private, but the outer adapter can still read these because ViewHolder is an inner
         * class.
         */
        private CardView chat, call, video, voice, familylist;
        public ImageView vaccinicon,vacciniconsecond;



        public ViewHolder(View view) {
            super(view);
            membername = (TextView) view.findViewById(R.id.member_name);
            memberwork = (TextView) view.findViewById(R.id.memberProfession);
            memberaddress = (TextView) view.findViewById(R.id.memberAddress);
            memberphoto = (SimpleDraweeView) view.findViewById(R.id.memeberphoto);
            mainCardView = (CardView) view.findViewById(R.id.mainCardView);
            appinstalledicon = (ImageView) view.findViewById(R.id.appinstalledicon);
            chat = (CardView) view.findViewById(R.id.chat);
            call = (CardView) view.findViewById(R.id.call);
            video = (CardView) view.findViewById(R.id.video);
            voice = (CardView) view.findViewById(R.id.voice);
            familylist = (CardView) view.findViewById(R.id.familylist);
            vaccinicon = (ImageView) view.findViewById(R.id.vaccinicon);
            vacciniconsecond = (ImageView) view.findViewById(R.id.vacciniconsecond);
        }
    }

    /**
     * Shows the photo in a dialog. Glide loads the URL asynchronously into the dialog's image
     * view, and the ok button dismisses the dialog. Any exception while building the dialog is
     * printed, and no dialog is shown.
     */
    public void memberphoto(View v, String photo) {
        try {
            View dialogView = View.inflate(v.getContext(), R.layout.zoomimagedialoge, null);
            final AppCompatDialog alertDialog = new AppCompatDialog(v.getContext(),
                    R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            // A transparent window background lets the layout's own shape show, instead of the
            // default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ShimmerFrameLayout shimmerFrameLayout =
                    (ShimmerFrameLayout) dialogView.findViewById(R.id.shimmerview);
            alertDialog.setContentView(dialogView);
            ImageView sdv = (ImageView) dialogView.findViewById(R.id.profileimage);

            // Glide is bound to the adapter's context rather than the dialog's, so its request
            // follows that context's lifecycle.
            Glide.with(mContext)
                    .load(photo)
                    .into(sdv);
            dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });


            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens a full-screen dialog listing the member's household. It adds the primary member
     * immediately, then fetches the relatives and appends them when the response arrives. Any
     * exception while building the dialog is printed, and the dialog is then not shown.
     */
    public void memberFamilyNumbers(View view, String societyid, String memberid, final String deviceid
            , String mobile, String addressmain,final String membernameprime,String calloption,String membermainphoto) {
        try {
            View dialogView = View.inflate(view.getContext(), R.layout.membercalldialog, null);
            final AppCompatDialog alertDialog = new AppCompatDialog(view.getContext(), R.style.Theme_AppCompat_NoActionBar);
            alertDialog.setContentView(dialogView);

            final List<MemberContactModel> membermobiless = new ArrayList<>();
            final RecyclerView recyclerViewMobile = (RecyclerView) dialogView.findViewById(R.id.recycleViewmn);
            MaterialButton btnClose         = (MaterialButton) dialogView.findViewById(R.id.close);
            final ProgressBar progressBar       = (ProgressBar) dialogView.findViewById(R.id.progress);
            CardView mainmember = (CardView) dialogView.findViewById(R.id.callmain);
            ImageView memberphoto = (ImageView) dialogView.findViewById(R.id.humanm);
            // The primary member's call card follows the same rule as the list: "1" enables
            // dialling the given mobile, anything else greys the card.
            if(calloption.equalsIgnoreCase("1")){
                mainmember.setClickable(true);
                mainmember.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorSparePart));
                mainmember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mobile));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
            else {
                mainmember.setClickable(false);
                mainmember.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
            }


            TextView mainmembername = (TextView) dialogView.findViewById(R.id.mainmembername);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            mainmembername.setText(membernameprim);
            // One list backs this adapter and is filled both here and from the network callback.
            // Every addition is followed by notifyDataSetChanged so the rows appear.
            final MemberContactAdapter conAdapter = new MemberContactAdapter(view.getContext(), membermobiless);
            recyclerViewMobile.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerViewMobile.setItemAnimator(new DefaultItemAnimator());
            recyclerViewMobile.setAdapter(conAdapter);
            // The primary member goes in first and is marked "yes" as the main member. Relatives
            // added later are marked "No".
            MemberContactModel memberDetailscon = new MemberContactModel();
            memberDetailscon.setMembermobile(mobile);
            memberDetailscon.setMemberName(membernameprime);
            memberDetailscon.setVisibility(calloption);
            memberDetailscon.setIsmainmber("yes");
            memberDetailscon.setMemberphoto(membermainphoto);
            memberDetailscon.setCustomerid(memberid);

            // contains relies on MemberContactModel's equals, so an entry is skipped only when
            // equals treats it as the same member.
            if (!membermobiless.contains(memberDetailscon)) {
                membermobiless.add(memberDetailscon);
                conAdapter.notifyDataSetChanged();
            }

            // Request body shape:
            // {"mod":"FAMILY_LIST","data_arr":{"society_id","customer_id","resident_id","address_id"}},
            // with the ids taken from adapter fields.
            final JSONObject jsonObject = new JSONObject();
            final JSONObject jsonObjectData = new JSONObject();
            try {
                // Shown before the request is sent. The success, non-200 and error paths each hide
                // it again.
                progressBar.setVisibility(View.VISIBLE);
                jsonObject.put("mod", "FAMILY_LIST");
                jsonObjectData.put("society_id", this.societyid);
                jsonObjectData.put("customer_id", this.customerid);
                jsonObjectData.put("resident_id", this.residentid);
                jsonObjectData.put("address_id", this.addressid);
                jsonObject.put("data_arr", jsonObjectData);
                // A new RequestQueue is created each time the dialog opens, tied to the dialog's
                // context.
                RequestQueue requestQueue = Volley.newRequestQueue(view.getContext());
                CustomVolleyPostRequest customVolleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST,
                        "https://api.residents.example/sapi/v3/resident-family", jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optString turns a numeric status into text, so both 200 and "200"
                            // match here.
                            if (response.optString("status").equalsIgnoreCase("200")) {
                                // Relatives are expected as an array at data.success. Any
                                // exception while parsing is caught and ignored, and rows added up
                                // to that point stay in the list.
                                JSONArray jsonArray = response.optJSONObject("data").optJSONArray("success");
                                progressBar.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectIn = jsonArray.optJSONObject(i);
                                    MemberContactModel memberContactModel = new MemberContactModel();
                                    memberContactModel.setMemberName(jsonObjectIn.optString("family_name"));
                                    memberContactModel.setMembermobile(jsonObjectIn.optString("family_mobile"));
                                    memberContactModel.setVisibility(jsonObjectIn.optString("family_visibility"));
                                    // family_visibility fills both the visibility flag and the
                                    // calling flag for each relative.
                                    memberContactModel.setCallingenable(jsonObjectIn.optString("family_visibility"));
                                    memberContactModel.setMemberphoto(jsonObjectIn.optString("profile_image"));
                                    memberContactModel.setCustomerid(jsonObjectIn.optString("family_customer_id"));
                                    memberContactModel.setIsmainmber("No");
                                    String visibility = jsonObjectIn.optString("family_visibility");



                                    // The same equals-based check as for the primary member skips
                                    // relatives already in the list.
                                    if(!membermobiless.contains(memberContactModel)){
                                        membermobiless.add(memberContactModel);
                                        conAdapter.notifyDataSetChanged();
                                    }

                                    // The list is made visible once the first relative is
                                    // processed; later iterations repeat the call without effect.
                                    recyclerViewMobile.setVisibility(View.VISIBLE);

                                }
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request shows the no-connection dialog. The dialog then keeps
                        // only the primary member.
                        Dialogs.showNoConnectionDialog(mContext);
                        progressBar.setVisibility(View.GONE);

                    }
                });
                requestQueue.add(customVolleyPostRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shown right away, before the response arrives, so relatives appear in the open
            // dialog as the callback adds them.
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Keeps navigation inside the WebView. shouldOverrideUrlLoading loads each URL in the same
     * view and returns true, so the link is not handed to another app. The page start and finish
     * callbacks only defer to the default behaviour.
     */
    private class WebViewClientDemo extends WebViewClient {
        @Override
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
