package com.valnebex.swipe;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Moves the swipe view of a SwipeLayout by an offset along the layout's swipe orientation, and
 * tells the layout. A positive offset shows the start menu, a negative one the end menu.
 */
public class ViewOffsetHelper {

    private final SwipeLayout container;
    private int offset;

    ViewOffsetHelper(SwipeLayout container) {
        this.container = container;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        // Throws NullPointerException when the layout has no swipe view.
        View view = container.getSwipeView();
        if (container.getSwipeOrientation() == LinearLayout.HORIZONTAL) {
            // Moves by the difference from the last offset, so setting the current value moves
            // nothing but still notifies the layout.
            view.offsetLeftAndRight(offset - this.offset);
        } else {
            view.offsetTopAndBottom(offset - this.offset);
        }
        this.offset = offset;
        container.onSwipeOffsetChanged(offset);
    }
}
