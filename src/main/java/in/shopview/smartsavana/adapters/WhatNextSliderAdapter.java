/*
 * Feeds an auto image slider with WhatNextDataModel items. The list starts empty and is replaced
 * or edited through renewItems, addItem and deleteItem. Each of these calls notifyDataSetChanged
 * so the slider redraws with the new count.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smarteist.autoimageslider.SliderViewAdapter;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.WhatNextDataModel;

import java.util.ArrayList;
import java.util.List;

public class WhatNextSliderAdapter extends SliderViewAdapter<WhatNextSliderAdapter.SliderHolder> {
    private List<WhatNextDataModel> mSliderItems = new ArrayList<>();
    private Context context;
    public WhatNextSliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, so later addItem and deleteItem calls change that same
     * list.
     */
    public void renewItems(List<WhatNextDataModel> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * Position must be within 0 to size minus one, or the list's remove throws
     * IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(WhatNextDataModel sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with a null root, so the layout's root layout_ attributes are not resolved
        // against the slider.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliderviewlayoutwhatnext, null);
        return new SliderHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SliderHolder viewHolder, final int position) {
        final WhatNextDataModel sliderItem = mSliderItems.get(position);
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    /**
     * Holds the inflated page view for binding.
     */
    class SliderHolder extends SliderViewAdapter.ViewHolder {
        View itemView;

        public SliderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
