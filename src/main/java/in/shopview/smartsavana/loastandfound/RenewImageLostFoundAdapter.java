/*
 * Shows a list of image cards, loaded with Glide from RenewFromDataModel entries, each with a
 * cancel icon that removes that image. Removal goes through delete. It drops the entry from the
 * adapter's list and also removes the same index from the imageList of the hosting
 * CreateLostFoundPost. So the context passed in must be that activity, and both lists must hold
 * their images in the same order.
 */
package in.shopview.smartsavana.loastandfound;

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

public class RenewImageLostFoundAdapter extends RecyclerView.Adapter<RenewImageLostFoundAdapter.ViewHolder> {
        private Context context;
        /**
         * The caller's list is stored as given, not copied, so removals made here are also seen by
         * whoever passed it in.
         */
        private ArrayList<RenewFromDataModel>renewFromDataModelsl;

        public RenewImageLostFoundAdapter(Context context, ArrayList<RenewFromDataModel>renewFromDataModelsl) {
            this.context = context;
            this.renewFromDataModelsl =renewFromDataModelsl;
        }

        @NonNull
        @Override
        public RenewImageLostFoundAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_recycle_card_view, parent, false);
            return new RenewImageLostFoundAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RenewImageLostFoundAdapter.ViewHolder holder, final int position) {
            final RenewFromDataModel renewFromDataModel =renewFromDataModelsl.get(position);
                Glide.with(context)
                        .load(renewFromDataModel.getImg())
                        .into(holder.img);

            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the icon is tapped, not taken from the bind,
                    // because earlier removals shift items without rebinding them. It is
                    // NO_POSITION (-1) once the holder is no longer bound.
                    int position = holder.getAdapterPosition();
                    delete(position);
                }
            });


        }

    private void delete(int i) {
            // This rejects NO_POSITION and stale indexes, which would otherwise make remove throw.
            if (i < 0 || i >= renewFromDataModelsl.size()) {
                return;
            }
            // The activity's imageList is trimmed only if it has an entry at this index. For
            // example, with 3 cards but 2 stored images, tapping the third card leaves imageList
            // untouched.
            if (i < ((CreateLostFoundPost)context).imageList.size()) {
                ((CreateLostFoundPost)context).imageList.remove(i);
            }
            renewFromDataModelsl.remove(i);
            // notifyItemRemoved moves later rows up by one without rebinding them, which is why
            // the click handler looks up its position afresh.
            notifyItemRemoved(i);
    }

    @Override
        public int getItemCount() {
            return renewFromDataModelsl.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;

            private ImageView cancel;

            public ViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.image);
                cancel = (ImageView) itemView.findViewById(R.id.imageCancelbutton);
            }
        }
    }
