/*
 * Tests SwipeLayout by building one of a given size inside a FrameLayout and driving it with
 * synthetic touches. Each test checks the swipe view's final offset, the swipe range last reported
 * and the status callbacks, which are collected in order in told. The first child is the swipe
 * view. The first menu opens at the start, the left or top, and the second menu, when given, opens
 * at the end.
 */
package com.valnebex.swipe;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeLayoutTest {

    private final List<String> told = new ArrayList<>();
    private float range = -1;
    private final SwipeLayout layout = new SwipeLayout(RuntimeEnvironment.getApplication());

    /** Settles a swipe as a caller's handler would: open past half the end menu, else closed. */
    private class SnapHandler extends EndSwipeHandler {
        /**
         * true means idle. The third test sets it to false to see that a new touch calls finish().
         */
        boolean finished = true;
        public void onEndSwipe(SwipeLayout container, ViewOffsetHelper helper) {
            int size = container.getEndMenu().getWidth();
            // Snaps on release: with the 100-wide end menu, an offset past -50 opens fully to
            // -100, and anything else closes to 0.
            helper.setOffset(helper.getOffset() < -size / 2 ? -size : 0);
        }
        public void finish() { told.add("finish"); }
        public boolean isFinish() { return finished; }
        public void release() { told.add("release"); }
    }

    /** A swipe layout of width x height, its swipe view clickable, with menus of the given sizes. */
    private void build(int orientation, int width, int height, int... menuSizes) {
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        layout.setSwipeOrientation(orientation);
        View swipeView = new View(layout.getContext());
        swipeView.setClickable(true);
        layout.addView(swipeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int size : menuSizes) {
            // Menus fill the cross axis and take their size along the swipe axis.
            layout.addView(new View(layout.getContext()), horizontal ? new LayoutParams(size, LayoutParams.MATCH_PARENT) : new LayoutParams(LayoutParams.MATCH_PARENT, size));
        }
        // Keeps only the last range reported.
        layout.setOnSwipeRangeChangeListener(swipeRange -> range = swipeRange);
        layout.setOnSwipeStatusChangeListener(new OnSwipeStatusChangeListener() {
            public void onOpenStart() { told.add("openStart"); }
            public void onOpenEnd() { told.add("openEnd"); }
            public void onCloseStart() { told.add("closeStart"); }
            public void onCloseEnd() { told.add("closeEnd"); }
        });
        FrameLayout parent = new FrameLayout(layout.getContext());
        parent.addView(layout);
        // Exact measure and layout give the children real sizes, and the menus' sizes bound the
        // swipe.
        parent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, width, height);
    }

    /** Down at (x0, y0), a move halfway, a move to (x1, y1), up. */
    private void drag(float x0, float y0, float x1, float y1) {
        // The up event repeats the last point, so release happens where the final move ended.
        float[][] points = {{x0, y0}, {(x0 + x1) / 2, (y0 + y1) / 2}, {x1, y1}, {x1, y1}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Event time i keeps the events in order.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void swipeOpensAndClosesTheEndMenu() {
        build(LinearLayout.HORIZONTAL, 300, 100, 80, 100);
        layout.setEndSwipeHandler(new SnapHandler());
        // A 150 px drag left ends at -100, the end menu's full width, where the range is 1.
        drag(250, 50, 100, 50);
        assertEquals(-100, layout.getSwipeView().getLeft());
        assertEquals(1f, range, 0);
        assertEquals(Arrays.asList("openStart", "openEnd"), told);
        // back by 80 of 100: the handler closes it
        drag(100, 50, 180, 50);
        assertEquals(0, layout.getSwipeView().getLeft());
        assertEquals(0f, range, 0);
        assertEquals(Arrays.asList("openStart", "openEnd", "closeStart", "closeEnd"), told);
    }

    @Test
    public void verticalSwipeStopsAtTheMenusAndStaysWithoutAHandler() {
        build(LinearLayout.VERTICAL, 100, 300, 80);
        // Down by 40 of the top menu's 80 is half open, range 0.5, so only openStart has fired.
        drag(50, 20, 50, 60);
        assertEquals(40, layout.getSwipeView().getTop());
        assertEquals(0.5f, range, 0);
        assertEquals(Arrays.asList("openStart"), told);
        drag(50, 60, 50, 260); // past the top menu's 80
        assertEquals(80, layout.getSwipeView().getTop());
        // With no end menu the drag stops at 0, and with no handler the view stays where the drag
        // left it.
        drag(50, 260, 50, 0); // no end menu: stops at 0
        assertEquals(0, layout.getSwipeView().getTop());
        // Reaching 80 fired openEnd, and returning to 0 fired closeStart and then closeEnd.
        assertEquals(Arrays.asList("openStart", "openEnd", "closeStart", "closeEnd"), told);
    }

    @Test
    public void aNewTouchFinishesTheHandlerAndAReplacedHandlerIsReleased() {
        build(LinearLayout.HORIZONTAL, 300, 100, 80, 100);
        SnapHandler handler = new SnapHandler();
        layout.setEndSwipeHandler(handler);
        // The handler is still unfinished, so the next ACTION_DOWN must call finish() on it.
        handler.finished = false;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 50, 0));
        // Replacing the handler, here with null, releases the old one.
        layout.setEndSwipeHandler(null);
        assertEquals(Arrays.asList("finish", "release"), told);
    }
}
