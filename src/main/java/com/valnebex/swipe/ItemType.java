package com.valnebex.swipe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 菜单项类型定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ItemType {

    /**
     * 滑动布局
     */
    int SWIPE_VIEW = 0;

    /**
     * 顶部菜单
     */
    int START_MENU = 1;

    /**
     * 底部菜单
     */
    int END_MENU = 2;

    /**
     * 不存在该布局
     */
    int NONE_ITEM = -1;

}
