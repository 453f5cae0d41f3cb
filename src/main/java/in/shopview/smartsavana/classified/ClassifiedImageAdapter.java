/*
 * Shows the thumbnails that ClassifiedAdapter builds for one post, loading each image URL with
 * Glide. Tapping a thumbnail, or its "+N" label, opens a full-screen slider over all of the post's
 * images. Each ClassifiedImageModel carries its own URL plus the complete image array, so any
 * thumbnail can open every image. An imageid of "1" marks a post with more than three images; on
 * the last row the label then shows the count that imagecount holds. An imageid of "0" always
 * hides the label.
 */
package in.shopview.smartsavana.classified;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.loastandfound.SliderImageAdapter;
import in.shopview.smartsavana.models.SliderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list by reference; ClassifiedAdapter adds models to it and then calls
 * notifyDataSetChanged.
 */
public class ClassifiedImageAdapter extends RecyclerView.Adapter<ClassifiedImageAdapter.ClassifiedviewHolder> {

    private Context context;
    private ArrayList<ClassifiedImageModel> lostFoundModel;

    public ClassifiedImageAdapter(Context context, ArrayList<ClassifiedImageModel> lostFoundModels) {
        this.context = context;
        this.lostFoundModel = lostFoundModels;
    }

    @Override
    public ClassifiedviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lostfoundimageview, parent, false);
        ClassifiedviewHolder vh = new ClassifiedviewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ClassifiedviewHolder holder, int position) {
        final ClassifiedImageModel lostFoundModels = lostFoundModel.get(position);
        // Glide loads the URL into the thumbnail; the load is tied to this context's lifecycle.
        Glide.with(context).load(lostFoundModels.getImageurl()).into(holder.imageid);
        // A new dialog, slider adapter and item list are built on every tap, so the slider always
        // reflects the model bound to this row.
        holder.imageid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View alertView = android.view.View.inflate(context, R.layout.imagelistviewslider, null);
                // Uses a theme without an action bar, with a transparent window background, so the
                // slider fills the screen with no extra chrome.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.Theme_AppCompat_NoActionBar);
                builder.setView(alertView);
                final AlertDialog alertdialog = builder.create();
                alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertdialog.show();
                SliderView sliderView = alertView.findViewById(R.id.imageSlider);
                CardView backicon = alertView.findViewById(R.id.backicon);
                backicon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertdialog.dismiss();
                    }
                });
                SliderImageAdapter sliderAdapter = new SliderImageAdapter(context);
                sliderView.setSliderAdapter(sliderAdapter);
                sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
                sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                sliderView.setAutoCycleDirection(2);
                sliderView.setIndicatorSelectedColor(Color.BLACK);
                sliderView.setIndicatorUnselectedColor(Color.WHITE);
                List<SliderItem> sliderItemList = new ArrayList<>();
                try {
                    // Each entry of the post's full array becomes one slide, in array order. If
                    // getString throws, renewItems is skipped and the slider opens empty; the
                    // error is only logged.
                    for (int a = 0; a < lostFoundModels.getImagearray().length(); a++) {
                        SliderItem sliderItem = new SliderItem();
                        sliderItem.setImageUrl(lostFoundModels.getImagearray().getString(a));
                        sliderItemList.add(sliderItem);
                    }

                    sliderAdapter.renewItems(sliderItemList);
                    sliderAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The "+N" label is made visible only on the last row and only for imageid "1". Example: a
        // post with 6 images gives four rows with count "3", so the row at position 3 shows "+3".
        if (lostFoundModels.getImageid().equalsIgnoreCase("1")) {
            if (holder.getPosition() == lostFoundModel.size() - 1) {
                holder.moreimages.setVisibility(View.VISIBLE);
                holder.moreimages.setText("+" + lostFoundModels.getImagecount());
            }
        }else{
            // For imageid "0" the label is hidden on every row, including the last, so a recycled
            // holder does not keep an earlier "+N".
            if (holder.getPosition() == lostFoundModel.size() - 1) {
                holder.moreimages.setVisibility(View.GONE);
            }
            holder.moreimages.setVisibility(View.GONE);
        }

        // Tapping the label opens the same slider over the full array as tapping the thumbnail.
        holder.moreimages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View alertView = android.view.View.inflate(context, R.layout.imagelistviewslider, null);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.Theme_AppCompat_NoActionBar);
                builder.setView(alertView);
                final AlertDialog alertdialog = builder.create();
                alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertdialog.show();
                SliderView sliderView = alertView.findViewById(R.id.imageSlider);
                CardView backicon = alertView.findViewById(R.id.backicon);
                backicon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertdialog.dismiss();
                    }
                });
                SliderImageAdapter sliderAdapter = new SliderImageAdapter(context);
                sliderView.setSliderAdapter(sliderAdapter);
                sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
                sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                sliderView.setAutoCycleDirection(2);
                sliderView.setIndicatorSelectedColor(Color.BLACK);
                sliderView.setIndicatorUnselectedColor(Color.WHITE);
                List<SliderItem> sliderItemList = new ArrayList<>();
                try {
                    for (int a = 0; a < lostFoundModels.getImagearray().length(); a++) {
                        SliderItem sliderItem = new SliderItem();
                        sliderItem.setImageUrl(lostFoundModels.getImagearray().getString(a));
                        sliderItemList.add(sliderItem);
                    }

                    sliderAdapter.renewItems(sliderItemList);
                    sliderAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the model list that ClassifiedAdapter fills.
        return lostFoundModel.size();
    }

    /**
     * Finds the image view and the "+N" label once for each inflated row, so every bind only
     * assigns values.
     */
    public class ClassifiedviewHolder extends RecyclerView.ViewHolder {
        private ImageView imageid;
        private TextView moreimages;

        public ClassifiedviewHolder(View itemView) {
            super(itemView);
            imageid = itemView.findViewById(R.id.imageid);
            moreimages = itemView.findViewById(R.id.moreimages);
        }
    }
}
