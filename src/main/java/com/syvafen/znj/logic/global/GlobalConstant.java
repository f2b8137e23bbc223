/*
 * Holds fixed share-link prefixes, each completed by appending an item id, and a shared map of
 * selectable user-profile options. The map is a mutable static, so any code that fills it changes
 * what every reader sees.
 */
package com.syvafen.znj.logic.global;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局常量
 */
public class GlobalConstant {

    /** 分享链接：精选商品详情，后接商品id **/
    public static final String CHEAP_URL = "http://www.portal.example/wap/cheap/detail?id=";

    /** 分享链接：优惠商品详情，后接商品id **/
    public static final String DISCOUNT_URL = "http://www.portal.example/wap/discount/detail?id=";

    /** 分享链接：新闻详情，后接文章id **/
    public static final String NEWS_URL = "http://www.portal.example/wap/news/detail?id=";

    /** 分享链接：论坛帖子，FORUM_PART1_URL + tid + FORUM_PART2_URL **/
    public static final String FORUM_PART1_URL = "http://bbs.forum.example/forum.php?mod=viewthread&tid=";
    /**
     * Goes after the thread id: prefix, then tid, then this suffix.
     */
    public static final String FORUM_PART2_URL = "&mobile=2";

    /**
     * 用户资料
     */
    public static class UserInfoPreference {
        /** 用户扩展资料的可选项：key为资料类别（如car、marry、education），value为选项列表 **/
        public static HashMap<String, ArrayList<String>> userExtraInfoHashMap = new HashMap<String, ArrayList<String>>();
    }
}
