/*
 * Shows one image tile for each LostFoundImageModel in a post's grid, loading each URL with Glide.
 * Tapping a tile, or the "+N" label on the last tile, opens a dialog whose SliderView pages
 * through every URL in the model's image array, not only the visible tiles. The label is shown
 * only at the last position and only for models marked with image id "1", which carry the count of
 * images beyond the first three. The caller owns the list and fills it after attaching this
 * adapter.
 */
package in.shopview.smartsavana.loastandfound;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.SliderItem;

import java.util.ArrayList;
import java.util.List;

public class LostFoundImageAdapter extends RecyclerView.Adapter<LostFoundImageAdapter.LostFoundviewHolder> {

    private Context context;
    private ArrayList<LostFoundImageModel> lostFoundModels;

    /**
     * Keeps the list reference as given; LostFoundAdapter adds tiles to it after setAdapter and
     * calls notifyDataSetChanged each time.
     */
    public LostFoundImageAdapter(Context context, ArrayList<LostFoundImageModel> lostFoundModel) {
        this.context = context;
        this.lostFoundModels = lostFoundModel;
    }


    @NonNull
    @Override
    public LostFoundviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lostfoundimageview, parent,
                false);
        return new LostFoundviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LostFoundviewHolder holder, final int position) {

        final LostFoundImageModel lostFoundModel = lostFoundModels.get(position);

        // Glide cancels any earlier load into this recycled ImageView before starting the new one.
        Glide.with(context).load(lostFoundModel.getImageurl()).into(holder.imageid);

        holder.imageid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final View dialogView = View.inflate(context, R.layout.imagelistviewslider, null);
                // The no-action-bar theme and the transparent background show the slider layout
                // without the usual dialog frame.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_NoActionBar);
                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();

                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialog.show();

                final SliderView  sliderView = dialogView.findViewById(R.id.imageSlider);

                // The card with id backicon is the control in this layout that closes the slider.
                final CardView okk = dialogView.findViewById(R.id.backicon);
                okk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                // A fresh slider adapter is made on each tap; it receives its items through
                // renewItems only after the loop finishes.
                final SliderImageAdapter    adapter = new SliderImageAdapter(context);
                List<SliderItem> autoImageList = new ArrayList<>();
                sliderView.setSliderAdapter(adapter);

                sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
                sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                sliderView.setAutoCycleDirection(2);
                sliderView.setIndicatorSelectedColor(Color.BLACK);
                sliderView.setIndicatorUnselectedColor(Color.WHITE);


                // Any exception while reading the array, such as getString failing, skips
                // renewItems, so the slider opens with no images.
                try {
                // Every URL in the post's array is added, so with 6 images the slider has 6 pages
                // even though the grid shows four tiles.
                for (int i = 0; i < lostFoundModel.getImagearray().length(); i++) {

                    SliderItem item = new SliderItem();

                    item.setImageUrl(lostFoundModel.getImagearray().getString(i));
                    autoImageList.add(item);

                }
                adapter.renewItems(autoImageList);
                adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });



        // Only the last tile shows the "+N" count of remaining images
        if(lostFoundModel.getImageid().equalsIgnoreCase("1")) {

            // With 6 images the fourth tile, at position 3 of 4, is the last one, and it shows
            // "+3".
            if(holder.getPosition()==lostFoundModels.size()-1) {
                holder.moreimages.setVisibility(View.VISIBLE);
                holder.moreimages.setText("+" + lostFoundModel.getImagecount());
            }
        }
        else {

            // Models not marked "1" hide the label at every position.
            if(holder.getPosition()==lostFoundModels.size()-1) {
                holder.moreimages.setVisibility(View.GONE);
            }
            holder.moreimages.setVisibility(View.GONE);

        }
        
        
        // Opens the same slider as a tile tap; while the label is GONE it receives no clicks.
        holder.moreimages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final View dialogView = View.inflate(context, R.layout.imagelistviewslider, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_NoActionBar);
                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();

                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialog.show();

                final SliderView  sliderView = dialogView.findViewById(R.id.imageSlider);

                final CardView okk = dialogView.findViewById(R.id.backicon);
                okk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                final SliderImageAdapter    adapter = new SliderImageAdapter(context);
                List<SliderItem> autoImageList = new ArrayList<>();
                sliderView.setSliderAdapter(adapter);

                sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
                sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                sliderView.setAutoCycleDirection(2);
                sliderView.setIndicatorSelectedColor(Color.BLACK);
                sliderView.setIndicatorUnselectedColor(Color.WHITE);


                // Builds the list the same way as the tile click, starting from the model's full
                // image array.
                try {
                    for (int i = 0; i < lostFoundModel.getImagearray().length(); i++) {

                        SliderItem item = new SliderItem();
                        item.setImageUrl(lostFoundModel.getImagearray().getString(i));
                        autoImageList.add(item);

                    }
                    adapter.renewItems(autoImageList);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return lostFoundModels.size();
    }

    /**
     * Holds the tile image and the "+N" label, each found once when the tile is created.
     */
    public class LostFoundviewHolder extends RecyclerView.ViewHolder {

        private ImageView imageid;
        private TextView moreimages;


        public LostFoundviewHolder(View itemView) {
            super(itemView);

            imageid = itemView.findViewById(R.id.imageid);
            moreimages = itemView.findViewById(R.id.moreimages);

        }
    }


}
