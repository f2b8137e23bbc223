/*
 * Formats numeric timestamp strings with SimpleDateFormat in the device's default time zone,
 * treating PHP values as seconds and Java values as milliseconds. The public methods differ only
 * in the pattern they pass to formatPHPTime or formatJavaTime; dateInExtent parses three formatted
 * times and tests a half-open range.
 */
package com.syvafen.znj.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳格式化工具类
 * <p>
 * PHP时间为服务器返回的秒数，JAVA时间为毫秒数，均为字符串。无法解析的时间原样返回，空时间返回""。
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    /**
     * PHP时间(秒)转换为yyyy-MM-dd
     */
    public static String formatTime(String phpTime) {
        return formatPHPTime(phpTime, DateTools.YYYY_MM_DD);
    }

    /**
     * PHP时间(秒)转换为yyyy-MM-dd HH:mm
     */
    public static String formatPHPTime(String phpTime) {
        return formatPHPTime(phpTime, DateTools.YYYY_MM_DD_HH_MM);
    }

    /**
     * PHP时间(秒)转换为yyyy-MM-dd HH:mm:ss
     */
    public static String formatPHPTimeToSecond(String phpTime) {
        return formatPHPTime(phpTime, DateTools.YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * PHP时间(秒)转换为月份，例如"3月"
     */
    public static String formatMonthPHPTime(String phpTime) {
        return formatPHPTime(phpTime, "M月");
    }

    /**
     * PHP时间(秒)按给定格式转换为日期
     * 
     * @param phpTime
     * @param format 为空时使用yyyy-MM-dd
     */
    public static String formatDayPHPTime(String phpTime, String format) {
        // A null or empty pattern falls back to year-month-day.
        if (TextUtils.isEmpty(format)) {
            format = DateTools.YYYY_MM_DD;
        }
        return formatPHPTime(phpTime, format);
    }

    /**
     * JAVA时间(毫秒)转换为yyyy-MM-dd HH:mm:ss
     */
    public static String formatJAVATimeToSecond(String javaTime) {
        return formatJavaTime(javaTime, DateTools.YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * JAVA时间(毫秒)转换为yyyy-MM-dd HH:mm
     */
    public static String formatJAVATimeToMin(String javaTime) {
        return formatJavaTime(javaTime, DateTools.YYYY_MM_DD_HH_MM);
    }

    /**
     * JAVA时间(毫秒)转换为HH:mm:ss
     */
    public static String formatJavaTimeHHmmss(String javaTime) {
        return formatJavaTime(javaTime, "HH:mm:ss");
    }

    /**
     * 判断时间是否在[startDate, endDate)之内，三个时间的格式均为yyyy-MM-dd HH:mm:ss
     */
    public static boolean dateInExtent(String goalDate, String startDate, String endDate) {
        // A new formatter per call, so none is shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat(DateTools.YYYY_MM_DD_HH_MM_SS);
        try {
            long goal = sdf.parse(goalDate).getTime();
            long start = sdf.parse(startDate).getTime();
            long end = sdf.parse(endDate).getTime();
            // The range is half-open: a goal equal to endDate returns false, while one equal to
            // startDate returns true.
            return goal >= start && goal < end;
        } catch (ParseException e) {
            return false;
        } catch (NullPointerException e) {
            // A null argument makes parse throw NullPointerException, which is reported as false
            // rather than propagated.
            return false;
        }
    }

    private static String formatPHPTime(String phpTime, String format) {
        if (TextUtils.isEmpty(phpTime)) {
            return "";
        }
        try {
            // Trimming lets surrounding spaces through; seconds are scaled by 1000 to
            // milliseconds, so "60" means one minute after the epoch.
            long seconds = Long.parseLong(phpTime.trim());
            return new SimpleDateFormat(format).format(new Date(seconds * 1000));
        } catch (NumberFormatException e) {
            // Non-numeric input such as "1.5" is returned unchanged instead of failing.
            return phpTime;
        }
    }

    private static String formatJavaTime(String javaTime, String format) {
        if (TextUtils.isEmpty(javaTime)) {
            return "";
        }
        try {
            long millis = Long.parseLong(javaTime.trim());
            // The value is already in milliseconds, so it is used without scaling; unparseable
            // input is returned as given below.
            return new SimpleDateFormat(format).format(new Date(millis));
        } catch (NumberFormatException e) {
            return javaTime;
        }
    }
}
