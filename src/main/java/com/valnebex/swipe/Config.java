package com.valnebex.swipe;

/**
 * 配置信息类
 */
public class Config {

    /**
     * Debug模式
     */
    public static final boolean DEBUG = true;

}
