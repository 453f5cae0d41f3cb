/*
 * Shows a list of offers, one card per OfferDataModel with its image loaded from a URL by Glide.
 * The list given to the constructor is the one read for the count and for binding.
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

/**
 * Item adapter for list of offers
 */

public class offerAdapter extends RecyclerView.Adapter<offerAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference; an owner that changes it must notify the adapter.
     */
    private ArrayList<OfferDataModel>offerDataModels;

    public offerAdapter(Context context, ArrayList<OfferDataModel> offerDataModels) {
        this.context=context;
        this.offerDataModels=offerDataModels;
    }

    @Override
    public offerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false so RecyclerView attaches the card
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_card, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final offerAdapter.ViewHolder holder, int position){
        final OfferDataModel offerDataModel = offerDataModels.get(position);
        // Glide is tied to the given context and loads the offer URL into the card's image view; a
        // recycled view's earlier request is replaced by this one.
        Glide.with(context).load(offerDataModel.getOfferImgUrl()).into(holder.offerImg);
    }

    @Override
    public int getItemCount(){
        return offerDataModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView offerImg;

        public ViewHolder(View itemView){
            super(itemView);
            // The found view is cast to ImageView, so offer_img in offer_card must be an
            // ImageView.
            this.offerImg = (ImageView) itemView.findViewById(R.id.offer_img);
        }
    }
}
