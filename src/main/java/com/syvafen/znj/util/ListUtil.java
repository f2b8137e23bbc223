package com.syvafen.znj.util;

import java.util.Collection;

/**
 * 集合工具类
 */
public class ListUtil {

    /**
     * 判断集合是否为空
     * 
     * @param list
     * @return null或没有元素时返回true
     */
    public static boolean isEmpty(Collection<?> list) {
        // Null counts as empty, so callers need no separate null check.
        return list == null || list.isEmpty();
    }
}
