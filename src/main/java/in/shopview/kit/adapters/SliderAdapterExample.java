/*
 * Binds a list of SlideItem to the pages of an auto image slider. onCreateViewHolder inflates
 * kit_slide_item and keeps its slideImage view in the holder. onBindViewHolder loads the item's
 * image url with Glide and sets a tap that opens the item's link with ACTION_VIEW. getCount tells
 * the slider how many pages to show.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import in.shopview.kit.R;
import in.shopview.kit.models.SlideItem;

import java.util.ArrayList;

/** The pictures of an image slider (a store's pictures, the order banners); tapping one opens its link. */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private final Context context;
    /**
     * Stored as passed, not copied, so the caller's list is the one counted and indexed.
     */
    private final ArrayList<SlideItem> slideItems;

    public SliderAdapterExample(Context context, ArrayList<SlideItem> slideItems) {
        this.context = context;
        this.slideItems = slideItems;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the slider adds the page view itself.
        return new SliderAdapterVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.kit_slide_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        SlideItem item = slideItems.get(position);
        // Holders are reused, so each bind loads the current item's image into the holder's
        // ImageView.
        Glide.with(context).load(item.getImageUrl()).into(viewHolder.image);
        viewHolder.itemView.setOnClickListener(v -> {
            // A tap with an empty link does nothing. SlideItem defaults the link to "", so only
            // items given a link open anything, and the link must not be null here.
            if (!item.getLinkUrl().isEmpty()) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLinkUrl())));
            }
        });
    }

    @Override
    public int getCount() {
        return slideItems.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ImageView image;

        SliderAdapterVH(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does not search the view tree each time.
            image = itemView.findViewById(R.id.slideImage);
        }
    }
}
