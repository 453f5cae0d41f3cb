/*
 * Shows one card per on-duty guard with the guard's name, location and tower, a photo, two
 * vaccination-status icons and a call button. A photo URL is loaded with Glide, and tapping it
 * opens a dialog that loads the same URL at a larger size. Without a URL, the bundled placeholder
 * is shown and the photo does not respond to taps. The call button opens the dialer with the
 * guard's mobile number.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.AllDutyGuardListModel;

import java.util.List;

public class AllDutyGuardListAdapter extends RecyclerView.Adapter<AllDutyGuardListAdapter.ViewHolder> {

    private Context mContext;

    private List<AllDutyGuardListModel> guardList;

    public AllDutyGuardListAdapter(Context mContext, List<AllDutyGuardListModel> guardList) {
        this.mContext = mContext;
        this.guardList = guardList;
    }

    @NonNull
    @Override
    public AllDutyGuardListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without attaching it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alldytyguardview, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllDutyGuardListAdapter.ViewHolder viewHolder, int i) {

        // The model is captured by the click listeners below, so each tap acts on the guard bound
        // at that moment.
        final AllDutyGuardListModel guard = guardList.get(i);

        viewHolder.gName.setText(guard.getGuardName());

        // Joins the location and tower with " , ", so for example "Main Gate" and "B" display as
        // "Main Gate , B".
        viewHolder.glocation.setText(guard.getGuardlocation() + " , " + guard.getGuardTower());
        // An empty image URL shows the bundled placeholder and clears any zoom listener that a
        // recycled holder kept from an earlier guard.
        if (guard.getGuardImage().equalsIgnoreCase("")){
            viewHolder.guardimage.setImageDrawable(mContext.getDrawable(R.drawable.man));
            viewHolder.guardimage.setOnClickListener(null);
        }else {
            // Glide loads the image asynchronously into the bound view.
            Glide.with(mContext).load(guard.getGuardImage()).into(viewHolder.guardimage);
            viewHolder.guardimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View view1 = View.inflate(mContext, R.layout.zoomimagedialoge, null);
                    // The alert overlay theme styles the zoom dialog, and the transparent
                    // background below removes its default frame.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                    builder.setView(view1);
                    AlertDialog alertDialog = builder.create();
                    Window window = alertDialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    alertDialog.show();

                    ImageView pi = (ImageView) view1.findViewById(R.id.profileimage);
                    ShimmerFrameLayout vimageshimer = (ShimmerFrameLayout) view1.findViewById(R.id.shimmerview);
                    vimageshimer.setVisibility(View.VISIBLE);
                    Glide.with((Context) mContext).load(guard.getGuardImage()).into(pi);

                    // pi is non-null whenever the layout has that id, so the shimmer is hidden as
                    // soon as the load starts, not when the image arrives.
                    if (pi != null) {
                        vimageshimer.setVisibility(View.GONE);
                    }

                    View ok = view1.findViewById(R.id.ok);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
        }



        // guardimage is set in the constructor, so when the layout has that id this branch hides
        // the row's shimmer right away.
        if (viewHolder.guardimage != null){
            viewHolder.vimageShimer.setVisibility(View.GONE);
        }else {
            viewHolder.vimageShimer.setVisibility(View.VISIBLE);

        }
        // A status of "1" shows the icon and any other value hides it, which also resets icons
        // left on a recycled holder.
        if (guard.getVaccinstatus().equalsIgnoreCase("1")) {
            viewHolder.vaccingicon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vaccingicon.setVisibility(View.GONE);
        }

        // The second status follows the same rule as the first, each controlling its own icon.
        if (guard.getVaccinstatussecond().equalsIgnoreCase("1")) {
            viewHolder.vaccingiconsecond.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vaccingiconsecond.setVisibility(View.GONE);
        }

        viewHolder.callbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No FLAG_ACTIVITY_NEW_TASK is set here, so mContext must be an Activity for
                // startActivity to open the dialer.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + guard.getGuardMobile()));

                mContext.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        return guardList.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding only fills in values and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView gName;
        public TextView glocation;

        private AppCompatImageView guardimage;

        private CardView callbutton;

        private ShimmerFrameLayout vimageShimer;
        private ImageView vaccingicon;
        private ImageView vaccingiconsecond;


        public ViewHolder(View view) {
            super(view);

            gName = view.findViewById(R.id.guardname);

            glocation = view.findViewById(R.id.guardnamelocation);

            guardimage = view.findViewById(R.id.imageview);

            callbutton = view.findViewById(R.id.guardMobileCall);

            vimageShimer = view.findViewById(R.id.vimageShimer);

            vaccingicon = view.findViewById(R.id.vaccingicon);

            vaccingiconsecond = view.findViewById(R.id.vaccingiconsecond);

        }
    }

}
