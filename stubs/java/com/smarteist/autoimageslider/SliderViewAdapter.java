/*
 * Stand-in for smarteist's autoimageslider (not served): the slider's adapter, which makes and
 * binds one view a page, as SliderView pages through them.
 */
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    private final List<Runnable> observers = new ArrayList<>();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public void notifyDataSetChanged() {
        for (Runnable observer : observers) {
            observer.run();
        }
    }

    void observe(Runnable observer) {
        observers.add(observer);
    }

    /** One page's view. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
