/*
 * Shows complaint photos as a row of thumbnails, each loaded from its URL with Glide. A tap on a
 * thumbnail opens a dialog that loads the same URL again into a larger image view, with an OK
 * button to close it. ComplaintHistoryAdapter creates this adapter and fills its list afterwards.
 * The list is therefore kept by reference and read again on every bind.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.ComplaintHistoryImgModel;

import java.util.List;

public class ComplaintHistoryImageAdapter extends RecyclerView.Adapter<ComplaintHistoryImageAdapter.ViewHolder> {

    private List<ComplaintHistoryImgModel> complaintHistory;
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView imageCancelbutton;

        public ViewHolder(View view) {

            super(view);
            image = view.findViewById(R.id.image);
            imageCancelbutton = view.findViewById(R.id.imageCancelbutton);
        }
    }

    public ComplaintHistoryImageAdapter(Context mContext, List<ComplaintHistoryImgModel> complaintHistoryList) {

        this.mContext = mContext;
        this.complaintHistory = complaintHistoryList;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_recycle_card_view, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final ComplaintHistoryImgModel complaintlist = complaintHistory.get(position);

        // The cancel button is hidden on every bind, so no thumbnail in this strip shows it,
        // recycled holders included.
        holder.imageCancelbutton.setVisibility(View.GONE);
        // Glide loads asynchronously into the view. A new load into a recycled holder's view
        // replaces that view's earlier request.
        Glide.with(mContext).load(complaintlist.getComplaintimgeurl()).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                    View decorView = View.inflate(mContext, R.layout.zoomimagedialoge, null);
                // Uses the adapter's stored context with an AppCompat alert overlay theme, not the
                // tapped view's context.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                dialogBuilder.setView(decorView);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                ImageView image = decorView.findViewById(R.id.profileimage);
                ShimmerFrameLayout shimera = decorView.findViewById(R.id.shimmerview);
                shimera.setVisibility(View.VISIBLE);
                // This is a second, separate load of the same URL into the larger view, which
                // Glide may serve from its cache.
                Glide.with(mContext).load(complaintlist.getComplaintimgeurl()).into(image);

                if (image != null) {
                    shimera.setVisibility(View.GONE);
                }

                // The OK button only dismisses the dialog; nothing in the list changes.
                decorView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }

                });
                }
        });
    }

    @Override
    public int getItemCount() {
        return complaintHistory.size();
    }

}
