package com.syvafen.znj.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 判断字符串是否为空
     * 
     * @param str
     * @return null或""时返回true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 将字符串中的非ASCII字符转换为\\uXXXX形式，例如"你好a"转换为"\\u4f60\\u597da"
     * 
     * @param str
     * @return null时返回""
     */
    public static String string2Unicode(String str) {
        if (isEmpty(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Works per char, so a character outside the Basic Multilingual Plane becomes two
            // escapes, one for each surrogate.
            if (c > 127) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 将字符串中的\\uXXXX转换为对应字符，其余内容保持不变
     * 
     * @param str
     * @return null时返回""
     */
    public static String unicode2String(String str) {
        if (isEmpty(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int length = str.length();
        while (i < length) {
            char c = str.charAt(i);
            // A backslash is decoded only when followed by 'u' and four hex digits within the
            // string; any other backslash is copied as is, including a literal escape-like
            // sequence that was already ASCII.
            if (c == '\\' && i + 6 <= length && str.charAt(i + 1) == 'u' && isHex(str, i + 2, i + 6)) {
                // The four hex digits become one char, e.g. "4f60" becomes 0x4f60.
                sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String str, int start, int end) {
        for (int i = start; i < end; i++) {
            if (Character.digit(str.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
