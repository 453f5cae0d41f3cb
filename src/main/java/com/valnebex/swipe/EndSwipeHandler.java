package com.valnebex.swipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 结束滑动调整类，用于处理滑动结束后，滑动结果处理
 * 一般为关闭菜单
 */
public abstract class EndSwipeHandler {

    /**
     * 初始化方法
     */
    public EndSwipeHandler() {
    }

    /**
     * Constructor with the signature used for layout inflation. Both arguments are ignored here,
     * so a subclass must read any attributes itself; they may be null when created in code.
     */
    public EndSwipeHandler(Context context, AttributeSet attrs) {
    }

    /**
     * 处理结束滑动事件
     *
     * @param container          SwipeLayout
     * @param viewOffsetHelper {@link ViewOffsetHelper}
     */
    public abstract void onEndSwipe(SwipeLayout container, ViewOffsetHelper viewOffsetHelper);

    /**
     * 滑动结束事件完成时的通知
     */
    public abstract void finish();

    /**
     * 是否完成滑动手势事件
     *
     * @return 手势是否处理完成。
     */
    public abstract boolean isFinish();

    /**
     * 释放Handler
     */
    public abstract void release();

}
