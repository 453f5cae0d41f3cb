package com.valnebex.swipe;

/**
 * 打开/关闭状态变更通知接口
 */
public interface OnSwipeStatusChangeListener {

    /**
     * 打开开始时通知
     */
    void onOpenStart();

    /**
     * 打开结束时通知
     */
    void onOpenEnd();

    /**
     * 关闭开始时通知
     */
    void onCloseStart();

    /**
     * 关闭结束时通知
     */
    void onCloseEnd();

}
