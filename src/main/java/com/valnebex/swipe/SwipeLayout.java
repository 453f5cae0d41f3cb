/*
 * Touch events run through onSwipeTouch, which records where a press started. Once movement passes
 * the touch slop, it sets a clamped offset on the shared ViewOffsetHelper. The helper shifts the
 * swipe view and calls back onSwipeOffsetChanged, which turns the offset into a 0-to-1 range and a
 * status for the two listeners. onLayout pins the menus to the start and end edges and re-applies
 * the helper's offset, so layout passes keep the swipe view where it was dragged. When a drag
 * ends, the helper is passed to the EndSwipeHandler.
 */
package com.valnebex.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A swipe view over a start menu and an end menu. The children are found by {@link ItemType}: child
 * 0 is the swipe view, child 1 the start menu (top or left), child 2 the end menu (bottom or
 * right). Dragging the swipe view along the swipe orientation (LinearLayout.VERTICAL unless set)
 * reveals a menu, up to the menu's size; the end of a drag goes to the EndSwipeHandler.
 */
public class SwipeLayout extends ViewGroup implements SwipeContainer {

    /**
     * Status values: onSwipeOffsetChanged picks CLOSED at range 0 and OPEN at range 1, and OPENING
     * or CLOSING in between depending on the previous status.
     */
    private static final int CLOSED = 0;
    private static final int OPENING = 1;
    private static final int OPEN = 2;
    private static final int CLOSING = 3;

    /**
     * Owns the current offset and is the object handed to EndSwipeHandler.onEndSwipe; its
     * setOffset calls back onSwipeOffsetChanged.
     */
    private final ViewOffsetHelper viewOffsetHelper = new ViewOffsetHelper(this);
    private final int touchSlop;
    private int swipeOrientation = LinearLayout.VERTICAL;
    private EndSwipeHandler endSwipeHandler;
    private OnSwipeRangeChangeListener onSwipeRangeChangeListener;
    private OnSwipeStatusChangeListener onSwipeStatusChangeListener;
    private int status = CLOSED;
    /**
     * Pointer coordinate and offset captured on ACTION_DOWN; each move computes the new offset
     * relative to these two values.
     */
    private float downPosition;
    private int downOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Without this, ViewGroup ignores getChildDrawingOrder and draws in index order, which
        // would put the menus over the swipe view.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public View getStartMenu() {
        return getChildAt(ItemType.START_MENU);
    }

    @Override
    public View getEndMenu() {
        return getChildAt(ItemType.END_MENU);
    }

    @Override
    public View getSwipeView() {
        return getChildAt(ItemType.SWIPE_VIEW);
    }

    @Override
    public void setEndSwipeHandler(EndSwipeHandler endSwipeHandler) {
        // The replaced handler is released before the new one is kept, and passing null just
        // releases the old one.
        if (this.endSwipeHandler != null) {
            this.endSwipeHandler.release();
        }
        this.endSwipeHandler = endSwipeHandler;
    }

    @Override
    public EndSwipeHandler getEndSwipeHandler() {
        return endSwipeHandler;
    }

    /**
     * @param orientation LinearLayout.HORIZONTAL or LinearLayout.VERTICAL
     */
    @Override
    public void setSwipeOrientation(int orientation) {
        swipeOrientation = orientation;
        // onLayout and menuSize both read the orientation, so child positions must be recomputed.
        requestLayout();
    }

    @Override
    public int getSwipeOrientation() {
        return swipeOrientation;
    }

    public void setOnSwipeRangeChangeListener(OnSwipeRangeChangeListener listener) {
        onSwipeRangeChangeListener = listener;
    }

    public void setOnSwipeStatusChangeListener(OnSwipeStatusChangeListener listener) {
        onSwipeStatusChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // menuSize reads the children's measured width or height, so they must be measured here
        // before onLayout or any drag.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = swipeOrientation == LinearLayout.HORIZONTAL;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        View startMenu = getStartMenu();
        if (startMenu != null) {
            int size = menuSize(startMenu);
            startMenu.layout(left, top, horizontal ? left + size : right, horizontal ? bottom : top + size);
        }
        View endMenu = getEndMenu();
        if (endMenu != null) {
            int size = menuSize(endMenu);
            // Example: horizontal, width 300, no padding, end menu 80 wide: the end menu is laid
            // out at 220..300, and an offset of -80 slides the swipe view to -80..220, uncovering
            // it exactly.
            endMenu.layout(horizontal ? right - size : left, horizontal ? top : bottom - size, right, bottom);
        }
        View swipeView = getSwipeView();
        if (swipeView != null) {
            // Re-applying the offset keeps a swiped view in place. A plain layout would snap it
            // back to the padded bounds while the helper still held the old offset.
            int dx = horizontal ? viewOffsetHelper.getOffset() : 0;
            int dy = horizontal ? 0 : viewOffsetHelper.getOffset();
            swipeView.layout(left + dx, top + dy, right + dx, bottom + dy);
        }
    }

    /**
     * The swipe view (child 0) is drawn last, over the menus, and so gets touches first.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // With three children, drawing positions 0, 1 and 2 map to children 2, 1 and 0.
        return childCount - 1 - drawingPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only once a drag has started, so taps and small movements still reach the
        // children.
        return onSwipeTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onSwipeTouch(ev);
        // Returning true keeps the following MOVE and UP events coming to this layout.
        return true;
    }

    /**
     * Follows a drag once it passes the touch slop along the swipe orientation.
     *
     * @return whether a drag is under way
     */
    private boolean onSwipeTouch(MotionEvent ev) {
        float position = swipeOrientation == LinearLayout.HORIZONTAL ? ev.getX() : ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a new touch stops a handler that is still settling the last swipe
                if (endSwipeHandler != null && !endSwipeHandler.isFinish()) {
                    endSwipeHandler.finish();
                }
                downPosition = position;
                downOffset = viewOffsetHelper.getOffset();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(position - downPosition) > touchSlop) {
                    dragging = true;
                    // Stops ancestors from taking the gesture once this layout has claimed the
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int offset = downOffset + (int) (position - downPosition);
                    // Clamped to the range from minus the end menu's size to the start menu's
                    // size. Example: start menu 120, end menu 80, press at offset 0: a move of
                    // +200 gives 120 and a move of -150 gives -80. A missing menu has size 0, so
                    // that side cannot open.
                    viewOffsetHelper.setOffset(Math.max(-menuSize(getEndMenu()), Math.min(menuSize(getStartMenu()), offset)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that never passed the slop does not reach the handler.
                if (dragging && endSwipeHandler != null) {
                    endSwipeHandler.onEndSwipe(this, viewOffsetHelper);
                }
                dragging = false;
                break;
        }
        return dragging;
    }

    private int menuSize(View menu) {
        if (menu == null) {
            return 0;
        }
        return swipeOrientation == LinearLayout.HORIZONTAL ? menu.getMeasuredWidth() : menu.getMeasuredHeight();
    }

    /**
     * Reports the range (0 closed, 1 a menu fully shown) and the open/close starts and ends.
     */
    void onSwipeOffsetChanged(int offset) {
        // Example: an offset of 60 with a start menu 120 high gives a range of 0.5, and an offset
        // of -80 with an end menu 80 high gives 1.
        float range = offset == 0 ? 0 : Math.abs(offset) / (float) menuSize(offset > 0 ? getStartMenu() : getEndMenu());
        if (onSwipeRangeChangeListener != null) {
            onSwipeRangeChangeListener.onSwipeRangeChanged(range);
        }
        // Example: moving from OPEN to a range of 0.5 gives CLOSING, and moving from CLOSED to 0.5
        // gives OPENING.
        int next = range == 0 ? CLOSED : range == 1 ? OPEN : status == OPEN || status == CLOSING ? CLOSING : OPENING;
        if (next != status && onSwipeStatusChangeListener != null) {
            // A jump straight from CLOSED to OPEN fires onOpenStart and then onOpenEnd in one
            // call; a jump from OPEN to CLOSED likewise fires onCloseStart and then onCloseEnd.
            if (status == CLOSED) {
                onSwipeStatusChangeListener.onOpenStart();
            }
            if (status == OPEN) {
                onSwipeStatusChangeListener.onCloseStart();
            }
            if (next == OPEN) {
                onSwipeStatusChangeListener.onOpenEnd();
            }
            if (next == CLOSED) {
                onSwipeStatusChangeListener.onCloseEnd();
            }
        }
        // Updated even when no status listener is set, so later changes compare against the real
        // previous status.
        status = next;
    }
}
