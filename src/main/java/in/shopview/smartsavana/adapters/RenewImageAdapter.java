package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.ComplaintForm;
import in.shopview.smartsavana.models.RenewFromDataModel;

import java.util.ArrayList;

/**
 * The row of pictures attached on a form (a complaint's photos, a guard's documents): each picked
 * bitmap as a thumbnail, with a cancel button that takes it off the row. The list is the host's,
 * shared by reference: the host adds to it and calls notifyDataSetChanged.
 */
public class RenewImageAdapter extends RecyclerView.Adapter<RenewImageAdapter.ViewHolder> {

    private final Context context;
    /**
     * The host's list, shared by reference: adding to it is the host's job, and removal is done
     * here through delete.
     */
    private final ArrayList<RenewFromDataModel> renewFromDataModels;

    public RenewImageAdapter(Context context, ArrayList<RenewFromDataModel> renewFromDataModels) {
        this.context = context;
        this.renewFromDataModels = renewFromDataModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_recycle_card_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Glide.with(context).load(renewFromDataModels.get(position).getImg()).into(holder.img);
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live position, not the bound one: earlier removals shift rows without
                // rebinding them, so a captured position would point at the wrong picture.
                delete(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Takes picture i off the row; on the complaint form also the uploaded image id at that place,
     * the one that would go out with the complaint.
     */
    private void delete(int i) {
        // NO_POSITION comes while the row is being removed, so a second tap during that animation
        // is ignored.
        if (i == RecyclerView.NO_POSITION) {
            return;
        }
        // imageList may hold fewer ids than there are pictures, so an id is taken out only when
        // one exists at the same index.
        if (context instanceof ComplaintForm && i < ((ComplaintForm) context).imageList.size()) {
            ((ComplaintForm) context).imageList.remove(i);
        }
        renewFromDataModels.remove(i);
        // Rows after i are not rebound; their cancel buttons still work because they read the live
        // position.
        notifyItemRemoved(i);
    }

    @Override
    public int getItemCount() {
        return renewFromDataModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img;
        private final ImageView cancel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.image);
            cancel = itemView.findViewById(R.id.imageCancelbutton);
        }
    }
}
