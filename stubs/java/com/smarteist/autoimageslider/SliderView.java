/*
 * Stand-in for smarteist's AutoImageSlider (com.smarteist.autoimageslider, not served): SliderView,
 * a pager of the pages its SliderViewAdapter makes, swiped by hand or cycled by itself, with a row
 * of dots under it in the selected and unselected colours. startAutoCycle turns a page every
 * setScrollTimeInSec seconds (2 by default): forward and round again, or forward and back again
 * with AUTO_CYCLE_DIRECTION_BACK_AND_FORTH. Only what the app calls is here.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final ViewPager pager;
    private final LinearLayout dots;
    private SliderViewAdapter<?> adapter;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private int direction;
    private int scrollTimeInSec = 2;
    private boolean forth = true;
    private boolean cycling;

    private final DataSetObserver changed = new DataSetObserver() {
        @Override
        public void onChanged() {
            pager.getAdapter().notifyDataSetChanged();
            showDots();
        }
    };

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int page = pager.getCurrentItem();
                if (direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
                    forth = forth ? page + 1 < count : page == 0;
                    pager.setCurrentItem(forth ? page + 1 : page - 1);
                } else {
                    pager.setCurrentItem((page + 1) % count);
                }
            }
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new Pages());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(changed);
        }
        this.adapter = adapter;
        adapter.registerObserver(changed);
        changed.onChanged();
        pager.setCurrentItem(0, false);
    }

    /**
     * The library moves its WORM indicator with a stretching worm between dots; here only the
     * colours change.
     */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
        // the dots change colour at once
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        // the pager's own slide
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        showDots();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        showDots();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        removeCallbacks(turn);
        cycling = true;
        postDelayed(turn, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            startAutoCycle();
        }
    }

    private void showDots() {
        int count = adapter == null ? 0 : adapter.getCount();
        while (dots.getChildCount() > count) {
            dots.removeViewAt(dots.getChildCount() - 1);
        }
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        while (dots.getChildCount() < count) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dots.addView(dot, params);
        }
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    /** The pager's pages: each made and bound by the slider's adapter. */
    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        @NonNull
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            SliderViewAdapter a = adapter;
            SliderViewAdapter.ViewHolder holder = a.onCreateViewHolder(container);
            a.onBindViewHolder(holder, position);
            container.addView(holder.itemView);
            return holder.itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
            container.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
            return view == page;
        }

        @Override
        public int getItemPosition(@NonNull Object page) {
            return POSITION_NONE;
        }
    }
}
