/*
 * Declares what a swipe container exposes: its start menu, end menu and swipe view, its padding,
 * adding and removing child views, its swipe orientation, and the handler that settles a swipe
 * once it ends.
 */
package com.valnebex.swipe;

import android.view.View;

public interface SwipeContainer {

    /**
     * 获取顶部菜单
     *
     * @return 顶部菜单
     */
    View getStartMenu();

    /**
     * 获取底部菜单
     *
     * @return 底部菜单
     */
    View getEndMenu();

    /**
     * 获取滑动布局
     *
     * @return 滑动布局
     */
    View getSwipeView();

    int getPaddingBottom();

    int getPaddingTop();

    int getPaddingLeft();

    int getPaddingRight();

    int getPaddingEnd();

    int getPaddingStart();

    void removeAllViews();

    void removeViewAt(int index);

    void addView(View view);

    void addView(View view, int index);

    /**
     * The handler set here is the one getEndSwipeHandler returns; its onEndSwipe decides the final
     * position after a swipe, usually closing the menu.
     */
    void setEndSwipeHandler(EndSwipeHandler endSwipeHandler);

    void setSwipeOrientation(int orientation);

    int getSwipeOrientation();

    EndSwipeHandler getEndSwipeHandler();
}
