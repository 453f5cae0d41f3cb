/*
 * Shows the activity's preview bitmaps in a row, each with a cancel button. Cancelling an item
 * removes it from the shared preview list and also removes the URL at the same index in the
 * activity's imageList. Deleting casts the context to CreateClassifiedPost, so the adapter must be
 * created by that activity.
 */
package in.shopview.smartsavana.classified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.RenewFromDataModel;

import java.util.ArrayList;

public class RenewImageclassifiedAdapter extends RecyclerView.Adapter<RenewImageclassifiedAdapter.ViewHolder> {

    /**
     * This is the activity's own list, not a copy, so removals here are seen by the activity and
     * additions there appear here after a notify.
     */
    private ArrayList<RenewFromDataModel> renewFromDataModelsl;
    private Context context;

    public RenewImageclassifiedAdapter(Context context, ArrayList<RenewFromDataModel> renewFromDataModelsl) {
        this.context = context;
        this.renewFromDataModelsl = renewFromDataModelsl;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_recycle_card_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RenewImageclassifiedAdapter.ViewHolder holder, final int position) {
        RenewFromDataModel renewFromDataModel = renewFromDataModelsl.get(position);
        // Glide loads the Bitmap held in the model directly, with no URL involved.
        Glide.with(context).load(renewFromDataModel.getImg()).into(holder.img);

        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not captured at bind time. For
                // example, after item 0 is removed, the former item 1 is at 0, but a captured
                // value would still say 1.
                final int currentpositon = holder.getAdapterPosition();
                delete(currentpositon);
            }
        });
    }

    /**
     * Removes the URL at the same index as the thumbnail. No URL is removed when that image's
     * upload has not succeeded, because imageList is then shorter. A click during a removal
     * animation can pass NO_POSITION, which is -1, and is ignored.
     */
    private void delete(int pos) {

        if (pos < 0 || pos >= renewFromDataModelsl.size()) {
            return;
        }
        if (pos < ((CreateClassifiedPost) context).imageList.size()) {
            ((CreateClassifiedPost) context).imageList.remove(pos);
        }
        // The preview is removed after the URL, so both removals use the same index.
        renewFromDataModelsl.remove(pos);
        // Only this row is animated out; the rows after it shift down without being rebound, which
        // is why the click handler reads the position at click time.
        notifyItemRemoved(pos);
    }


    @Override
    public int getItemCount() {
        return renewFromDataModelsl.size();
    }

    /**
     * Holds the thumbnail view and its cancel button from image_recycle_card_view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private ImageView cancel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.image);
            cancel = itemView.findViewById(R.id.imageCancelbutton);
        }
    }
}
