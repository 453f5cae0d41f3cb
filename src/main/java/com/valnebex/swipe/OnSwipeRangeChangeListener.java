package com.valnebex.swipe;

/**
 * 滑动距离变化时处理接口
 */
public interface OnSwipeRangeChangeListener {

    /**
     * 滑动距离变化时回调方法
     *
     * @param swipeRange 滑动距离，当完全缩小时值最小，当完全展开时值最大
     */
    void onSwipeRangeChanged(float swipeRange);

}
