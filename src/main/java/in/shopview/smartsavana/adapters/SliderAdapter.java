/*
 * Feeds the slider one page per SliderItem, loading each image URL with Glide. The list starts
 * empty, so the slider shows nothing until renewItems hands it slides, and every slide opens the
 * same WhatsNext screen, whatever its position.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.WhatsNext;
import in.shopview.smartsavana.models.SliderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's image slider (ExploreNewFragment): one page a slide, its picture. A tap on a slide
 * opens What's next, which shows the slides the login stored.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private final Context context;
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    /** Shows these slides in place of the ones shown before. */
    public void renewItems(List<SliderItem> sliderItems) {
        // The caller's list is kept by reference, not copied; later changes to it show only after
        // another notify.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // into() cancels any load still pending for a recycled page's ImageView before this one
        // starts.
        Glide.with(viewHolder.itemView).load(mSliderItems.get(position).getImageUrl()).into(viewHolder.image);
        // The position is not used here: each slide starts WhatsNext through the adapter's
        // context.
        viewHolder.itemView.setOnClickListener(view -> context.startActivity(new Intent(context, WhatsNext.class)));
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ImageView image;

        SliderAdapterVH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sliderImage);
        }
    }
}
