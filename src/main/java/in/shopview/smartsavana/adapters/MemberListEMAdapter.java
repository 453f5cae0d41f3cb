/*
 * Binds a list of member records into card rows that show name, address, work and a Fresco photo.
 * The card turns light red when the record's covid status is "2", and the app icon is tinted by
 * app status. Tapping a photo with a non-empty URL opens a zoom dialog that Glide fills. Tapping
 * the positive button opens a dialog with a transparent background. The adapter keeps the context
 * and list it was built with. Row count and binding both read that same list, so changes to it
 * must be followed by a notify call. submitPositiveMember queues a Volley POST whose body holds
 * mod SOCIETY_TOWER and an empty data_arr.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.MemberListModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;

import java.util.List;

import org.json.JSONObject;

public class MemberListEMAdapter extends RecyclerView.Adapter<MemberListEMAdapter.ViewHolder> {
    /**
     * Used for color resources, for the positive dialog and for Glide, so it must outlive the rows
     * it binds.
     */
    private Context mContext;
    private List<MemberListModel> memberList;
    int mYear=0,mMonth=0,mDay=0,mHour,mMinute;

    public MemberListEMAdapter(Context mContext, List<MemberListModel> memberList) {
        this.mContext = mContext;
        this.memberList = memberList;
    }

    @Override
    public MemberListEMAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.memberdetailsemcard, parent, false);
        return new MemberListEMAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MemberListEMAdapter.ViewHolder holder, final int position) {
        // The position indexes memberList directly, so the list must match what the adapter was
        // last notified about, or this throws IndexOutOfBoundsException.
        final MemberListModel memberListModel = memberList.get(position);
        holder.membername.setText(memberListModel.getName());
        holder.memberaddress.setText(memberListModel.getAddress());
        holder.memberwork.setText(memberListModel.getWork());
        // Uri.parse throws on a null string, so getProfile_image must return a non-null value,
        // even if it is empty; the same value is checked again below.
        holder.memberphoto.setImageURI(Uri.parse(memberListModel.getProfile_image()));

        // The status is compared as text, ignoring case: "2" gives the red background and any
        // other value, including "", gives white. Both branches set a color because holders are
        // recycled, and a reused red card would otherwise keep its color.
        if(memberListModel.getCovidstatus().equalsIgnoreCase("2")){
            holder.mainCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.md_red_200));
        }else {
            holder.mainCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }


        // Only "1" gets the primary tint; every other value gets dark red. Both branches are
        // needed for the same recycling reason as the card color.
        if(memberListModel.getAppstatus().equalsIgnoreCase("1")){
            holder.appinstalledicon.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
        }else {
            holder.appinstalledicon.setColorFilter(mContext.getResources().getColor(R.color.md_red_900));
        }


        // A non-empty URL opens the zoom dialog with that URL. An empty one installs a do-nothing
        // listener, which replaces any zoom listener a recycled holder still carries from an
        // earlier row.
        if(!memberListModel.getProfile_image().equalsIgnoreCase("")){
            holder.memberphoto.setOnClickListener(v -> {


                memberphoto(v, memberListModel.getProfile_image());
            });

        }else {
            holder.memberphoto.setOnClickListener(v -> {

            });

        }


        holder.negativebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Each bind installs a fresh listener, so a recycled holder never acts for a previous row.
        holder.positivebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showPositivedialogue();



            }
        });





    }

    /**
     * The layout is inflated without a parent, so the dialog window supplies its params. The
     * window background is made transparent after create(), when getWindow() is available, and
     * before show(), so only the layout's own shape is visible.
     */
    private void showPositivedialogue() {
        View viewDialog = View.inflate(mContext,R.layout.dialog_for_positive,null);


        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.ThemeOverlay_AppCompat_Dialog_Alert);
        builder.setView(viewDialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();


    }

    private void submitPositiveMember(String s, String toString) {

        try {

            // The body sent is {"mod":"SOCIETY_TOWER","data_arr":{}}; the two parameters are not
            // put into it.
            JSONObject jsonObject = new JSONObject();
            JSONObject data_arr = new JSONObject();
            jsonObject.put("mod","SOCIETY_TOWER");
            jsonObject.put("data_arr",data_arr);


            // A new Volley queue is created on each call. Any JSON or setup exception is caught
            // below and printed, and nothing is sent.
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.societyhub.example/sapi/v3/master-list",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String status = response.optString("status");
                        status.equalsIgnoreCase("200");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Reads the size of the list given to the constructor, so a null list throws here.
        return memberList.size();
    }

    /**
     * Builds the zoom dialog from the tapped view's context, while Glide uses the adapter context.
     * Any exception while building it is printed, and no dialog is shown.
     */
    public void memberphoto(View v, String ProfileImage){

        try {
            View view = View.inflate(v.getContext(), R.layout.zoomimagedialoge, null);
            final AppCompatDialog alertDialog = new AppCompatDialog(v.getContext(),R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            Window window = alertDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ShimmerFrameLayout shimmerView = (ShimmerFrameLayout) view.findViewById(R.id.shimmerview);


            alertDialog.setContentView(view);


            ImageView profileimage = view.findViewById(R.id.profileimage);

            // Glide loads asynchronously, so the dialog appears at once and the image fills in
            // when it arrives.
            Glide.with(mContext).load(ProfileImage).into(profileimage);


            // The ok view is found on the inflated view rather than on the dialog, which works
            // because that view is the dialog's content.
            view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });



            alertDialog.show();

        }catch (Exception e ) {
            e.printStackTrace();
        }

    }



    /**
     * Looks up each child view once per inflated row, so binding does not repeat the findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView membername,memberwork,memberaddress;
        public SimpleDraweeView memberphoto;
        public ImageView appinstalledicon;
        public CardView mainCardView;

        private CardView plasmadonnerbtn,negativebtn,positivebtn;

        public ViewHolder(View itemView) {
            super(itemView);

            membername=  itemView.findViewById(R.id.member_name);
            memberwork=  itemView.findViewById(R.id.memberProfession);
            memberaddress=  itemView.findViewById(R.id.memberAddress);
            memberphoto=  itemView.findViewById(R.id.memeberphoto);
            mainCardView=  itemView.findViewById(R.id.mainCardView);
            appinstalledicon =  itemView.findViewById(R.id.appinstalledicon);
            plasmadonnerbtn =  itemView.findViewById(R.id.plasmadonnerbtn);
            negativebtn =  itemView.findViewById(R.id.negativebtn);
            positivebtn =  itemView.findViewById(R.id.positivebtn);

        }
    }

}
