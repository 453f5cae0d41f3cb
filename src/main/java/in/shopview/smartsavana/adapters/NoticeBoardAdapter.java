/*
 * Shows each offer in the list as a notice card whose image Glide loads from the model's URL. Rows
 * have no text and no click handling.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.OfferDataModel;

import java.util.ArrayList;

public class NoticeBoardAdapter extends RecyclerView.Adapter<NoticeBoardAdapter.ViewHolder> {

    private ArrayList<OfferDataModel> offerDataModels;
    private Context context;

    public NoticeBoardAdapter(Context context,  ArrayList<OfferDataModel> offerDataModels) {
        this.context = context;
        this.offerDataModels = offerDataModels;
    }

    @Override
    public NoticeBoardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.notice_card, parent, false);
        return new NoticeBoardAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NoticeBoardAdapter.ViewHolder holder, final int position) {
        final OfferDataModel offerDataModel = offerDataModels.get(position);
        // Glide loads asynchronously and, on a recycled ImageView, replaces any load still pending
        // from the row's previous offer.
        Glide.with(context).load(offerDataModel.getOfferImgUrl()).into(holder.offerImg);


    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed in, so the list must be non-null.
        return offerDataModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView offerImg;
        public ViewHolder(View itemView) {
            super(itemView);
           offerImg = itemView.findViewById(R.id.offer_img);
        }
    }
}
