/*
 * Lists family members with a photo, a name and two action cards, chat and call. Each binding
 * works out the state of both cards from the member's flags. A main member ("yes") gets a
 * highlighted card and always has chat. Other members have chat only when they have a customer id.
 * Call is enabled only when the visibility flag is "1". Tapping a photo opens a dialog that shows
 * it larger, and chat opens ChatActivity with the member's id, name and photo.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.chat.ChatActivity;
import in.shopview.smartsavana.models.MemberContactModel;

import java.util.List;

public class MemberContactAdapter extends RecyclerView.Adapter<MemberContactAdapter.ViewHolder> {

    /**
     * Used to inflate dialogs, resolve colours and start the chat and dial intents.
     */
    private Context mContext;
    private List<MemberContactModel> membermobiles;

    public MemberContactAdapter(Context context, List<MemberContactModel> membermobiles) {
        this.mContext = context;
        this.membermobiles = membermobiles;
    }



    /**
     * Looks up the name, photo, shimmer and both action cards from membercontactcardview.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView membermobilename;
        public CardView mainlay;
        private CardView call, chat;
        private SimpleDraweeView memberpho;
        private ShimmerFrameLayout shimmersss;

         public ViewHolder(View view) {
            super(view);
            membermobilename=(TextView)view.findViewById(R.id.membernamemobile);
            call =(CardView) view.findViewById(R.id.call);
            chat =(CardView) view.findViewById(R.id.chat);
            memberpho=(SimpleDraweeView)view.findViewById(R.id.memberpho);
            mainlay=(CardView)view.findViewById(R.id.fmrmberlay);
            shimmersss=(ShimmerFrameLayout)view.findViewById(R.id.shimmersss);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.membercontactcardview, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final MemberContactModel membercontactlist = membermobiles.get(position);

        holder.membermobilename.setText(membercontactlist.getMemberName());

        // memberpho comes from the row layout, so this depends only on the layout. When the view
        // exists, the shimmer is hidden.
        if(holder.memberpho !=null){
            holder.shimmersss.setVisibility(View.GONE);
        }else {
            holder.shimmersss.setVisibility(View.VISIBLE);
        }


        // With no photo, the image and zoom listener are cleared so a recycled row shows neither
        // the previous member's picture nor its dialog.
        if(!membercontactlist.getMemberphoto().equalsIgnoreCase("")){
            // SimpleDraweeView loads the photo straight from the URI string.
            holder.memberpho.setImageURI(membercontactlist.getMemberphoto());
            holder.memberpho.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap builds a new zoom dialog and loads the same photo into its larger
                    // image view.
                    View dialogView = View.inflate(mContext, R.layout.zoomimagedialoge, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                    builder.setView(dialogView);

                    final AlertDialog alertDialog = builder.create();
                    // A transparent window background lets the zoom layout's own background show.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();

                    ImageView profileimage = dialogView.findViewById(R.id.profileimage);
                    Glide.with(mContext)
                            .load(membercontactlist.getMemberphoto())
                            .into(profileimage);



                    // The ok button in the dialog layout closes it.
                    dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            alertDialog.dismiss();

                        }
                    });
                }
            });
        }else {
            holder.memberpho.setImageURI((Uri) null);
            holder.memberpho.setOnClickListener(null);
        }


        // The match ignores case, so "Yes" also counts as a main member. A main member gets chat
        // whether or not a customer id is set.
        if(membercontactlist.getIsmainmber().equalsIgnoreCase("yes")){

            holder.mainlay.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorFurniture));
            holder.chat.setClickable(true);
            holder.chat.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorMusic));
            holder.chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, ChatActivity.class);
                    // The chat screen receives the customer id, name and photo under these three
                    // keys.
                    intent.putExtra("memberId", membercontactlist.getCustomerid());
                    intent.putExtra("memberName", membercontactlist.getMemberName());
                    intent.putExtra("memberImage", membercontactlist.getMemberphoto());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

        }else {

            // Non-main members reset the card to white so a recycled row loses any earlier
            // highlight.
            holder.mainlay.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
            // An empty customer id leaves chat greyed out and not clickable.
            if(!membercontactlist.getCustomerid().equalsIgnoreCase("")){
                holder.chat.setClickable(true);
                holder.chat.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorMusic));
                holder.chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("memberId", membercontactlist.getCustomerid());
                        intent.putExtra("memberName", membercontactlist.getMemberName());
                        intent.putExtra("memberImage", membercontactlist.getMemberphoto());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                });
            }else {

                // setClickable(false) after any earlier listener blocks taps, since nothing here
                // sets a new listener that would make the card clickable again.
                holder.chat.setClickable(false);
                holder.chat.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
            }



        }

        // Only the exact value "1" enables calling. Any other value, including an empty one, greys
        // the call card.
        if(membercontactlist.getVisibility().equalsIgnoreCase("1")){
            holder.call.setClickable(true);
            holder.call.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorSparePart));
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Opens the dialer with the member's mobile number filled in, without placing
                    // the call.
                    intent.setData(Uri.parse("tel:" + membercontactlist.getMembermobile()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }else {
            // The grey colour shows that calling is off for this member.
            holder.call.setClickable(false);
            holder.call.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorLightGrey));
            // setOnClickListener makes the card clickable again after the line above, but this
            // no-op listener replaces any earlier dial listener, so a tap does nothing.
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }



    }

    @Override
    public int getItemCount() {
        // One row per member in the list the adapter was given.
        return membermobiles.size();
    }

}
