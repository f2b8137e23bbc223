package com.syvafen.znj.brower.utils;

/**
 * 浏览器常量
 */
public class Constants {

    /**
     * 默认搜索地址，%s 为搜索词
     */
    public static final String URL_SEARCH_GOOGLE = "http://www.google.com/search?q=%s";
}
