/*
 * Part of the stand-in for smarteist's AutoImageSlider (com.smarteist.autoimageslider, not served):
 * the adapter a SliderView shows. Like a RecyclerView adapter, it makes a page's holder for the
 * slider (onCreateViewHolder), binds a position into it (onBindViewHolder) and counts its pages
 * (getCount); notifyDataSetChanged has the slider show its pages again.
 */
package com.smarteist.autoimageslider;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    private final DataSetObservable observers = new DataSetObservable();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public void notifyDataSetChanged() {
        observers.notifyChanged();
    }

    void registerObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    void unregisterObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }

    /** One page: its view. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
