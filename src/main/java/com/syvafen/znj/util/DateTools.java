/*
 * Converts between date strings, Date objects and millisecond timestamps, and builds display text
 * and day lists for the UI. Parsing and formatting use a new SimpleDateFormat on each call, so
 * nothing is shared between threads. Pattern-based methods go through parseStr2Date and
 * parseDate2Str, and parse failures come back as null or an empty string instead of exceptions.
 * The substring converters take fixed-position strings and return "" on any shape they can't
 * slice. The week helpers fill WeekItem objects with the weekday label, "M月d日" text, a yyyy-MM-dd
 * string and a timestamp.
 */
package com.syvafen.znj.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvafen.qingningfm.ui.vod.WeekItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间格式转换工具类
 */
public class DateTools {

    /**
     * 基础，第一天
     */
    private static final int FIRST_DAY = Calendar.MONDAY;
    /**
     * 基础，时间格式化参数
     */
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 基础，时间格式化参数
     */
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    /**
     * 基础，时间格式化参数
     */
    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    public static final String MM_DD_YYYY = "MM/dd/yyyy";

    public static final String MMMM_D_YYYY = "MMMM d yyyy";
    
    /**
     * 字符串转换为时间，返回时间
     * 
     * @param tempDate
     * @param format
     * @return
     */
    public static Date parseStr2Date(String tempDate, String format) {
        // The formatter uses the default locale and time zone, so the resulting Date is
        // interpreted in the device's zone.
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = df.parse(tempDate);
        } catch (ParseException e) {
            // A parse failure is logged and null is returned, which callers such as parseDate2Str
            // then turn into "".
            Log.e("===DateTools===", "parseStr2Date(tempDate): " + e.getMessage());
        }
        return date;
    }

    /**
     * 时间转换为字符串，返回字符串
     * 
     * @param date
     * @param format
     * @return
     */
    public static String parseDate2Str(Date date, String format) {
        String s = "";
        if (date == null) {
            return s;
        }
        SimpleDateFormat df = new SimpleDateFormat(format);
        s = df.format(date);
        return s;
    }

    /**
     * 时间的转换
     * 
     * @param data
     *            input time string
     * @param format
     *            input time format string
     * @return
     */
    public static String parseStr2Str(String data, String format) {
        if (data != null && !"".equals(data)) {
            // Parsing and re-formatting with the same pattern normalizes the text. If parsing
            // fails, the null Date makes parseDate2Str return "".
            return parseDate2Str(parseStr2Date(data, format), format);
        }
        return "";
    }

    /**
     * 输入字符串为yyyymmdd,输出输出格式为mm/dd/yyyy
     * @param date
     * @param context
     * @return
     */
    public static String parseStr2Str(String date,Context context){
    	// The context is not used; the call always gives month-first output.
    	return parseStr2Str_MM_dd_yyyy(date);
    }
    /**
     * 输入字符串为yyyymmdd,输出输出格式为dd/mm/yyyy
     * @param date
     * @return
     */
    public static String parseStr2Str_dd_MM_yyyy(String date){
    	if(TextUtils.isEmpty(date)){
    		return "";
    	}
    	String resultString = "";
    	try{
        	// The slices take positions 6-7 as the day, 4-5 as the month and 0-3 as the year.
        	// Input shorter than eight characters throws StringIndexOutOfBoundsException, which is
        	// caught and gives "".
        	resultString = date.substring(6, 8)+"/"+date.substring(4, 6)+"/"+date.substring(0, 4);
    	}catch(Exception e){
    		resultString="";
    	}
    	
    	return resultString;
    }
    
    /**
     * 输入字符串为yyyymmdd,输出输出格式为MM/dd/yyyy
     * @param date
     * @return
     */
    public static String parseStr2Str_MM_dd_yyyy(String date){
    	if(TextUtils.isEmpty(date)){
    		return "";
    	}
    	String resultString = "";
    	try{
        	// Same fixed slicing as the dd/MM variant, but with the month placed first.
        	resultString = date.substring(4, 6)+"/"+date.substring(6, 8)+"/"+date.substring(0, 4);
    	}catch(Exception e){
    		resultString="";
    	}
    	
    	return resultString;
    }
    
    /**
     * 将yyyy-MM-dd格式的日期转换成MM/dd/yyyy
     * 
     * @param date
     *            日期字符串
     * @param context
     * @return
     */
    public static String parseUTC2Str(String date, Context context) {
    	// The context is ignored; this always uses the month-first form.
    	return parseUTC2Str_MM_dd_yyyy(date);
    }
    
    /**
     * 将日期转换成dd/MM/yyyy
     * 
     * @param date
     *  Date，起始日期格式为yyyy-MM-dd：
     */
    public static String parseUTC2Str_dd_MM_yyyy(String date){
    	if(TextUtils.isEmpty(date)){
    		return "";
    	}
    	String resultString="";
    	String []s = date.split("-");
    	// Only input with exactly two hyphens is converted; any other count returns "" without
    	// throwing.
    	if(s.length==3){
    		try{
    			// Only the first two characters of the third part are kept, so anything after the
    			// day, such as a time part, is dropped. A day part shorter than two characters
    			// throws and gives "".
    			resultString = s[2].substring(0,2)+"/"+s[1]+"/"+s[0];
    			
    		}catch(Exception e){
    			resultString="";
    		}
    	}
    	return resultString;
    }
    
    /**
     * 将日期转换成MM/dd/yyyy
     * 
     * @param date
     *  Date，起始日期格式为yyyy-MM-dd：
     */
    public static String parseUTC2Str_MM_dd_yyyy(String date){
    	if(TextUtils.isEmpty(date)){
    		return "";
    	}
    	String resultString="";
    	String []s = date.split("-");
    	if(s.length==3){
    		try{
    			// The same split and two-character day cut as the dd/MM variant, with the order
    			// changed to month/day/year.
    			resultString = s[1]+"/"+s[2].substring(0,2)+"/"+s[0];
    			
    		}catch(Exception e){
    			resultString="";
    		}
    	}
    	return resultString;
    }
    
    /**
     * 计算两个日期的差异
     * 
     * @param oldTime
     *            起始时间戳
     * @param nowTime
     *            终止时间戳
     */
    public static String twoDateDistance(long oldTime, long nowTime) {
        String distance = "刚刚";
        // A zero on either side is treated as unknown and shown as "just now" instead of a huge
        // difference.
        if (oldTime == 0 || nowTime == 0) {
            return distance;
        }
        // 保存时间差(时间戳)
        long timeLong = nowTime - oldTime;
        // Any gap under two seconds, including a negative one when oldTime is later than nowTime,
        // is shown as "刚刚".
        if (timeLong < 2 * 1000) {
            distance = "刚刚";
        } else if (timeLong < 60 * 1000) {
            // Seconds are truncated: a gap of 59,999 ms shows as 59秒前.
            distance = timeLong / 1000 + "秒前";
        } else if (timeLong < 60 * 60 * 1000) {
            // Truncating division: a gap of 90,000 ms becomes 1 and shows as 1分钟前.
            timeLong = timeLong / 1000 / 60;
            distance = timeLong + "分钟前";
        } else if (timeLong < 24 * 60 * 60 * 1000) {
            timeLong = timeLong / 60 / 60 / 1000;
            distance = timeLong + "小时前";
        } else if (timeLong < 7 * 24 * 60 * 60 * 1000) {
            timeLong = timeLong / 1000 / 60 / 60 / 24;
            distance = timeLong + "天前";
        } else if (timeLong < 30L * 24 * 60 * 60 * 1000) {
            timeLong = timeLong / 1000 / 60 / 60 / 24 / 7;
            distance = timeLong + "周前";
        } else {
            // Gaps of 30 days or more show oldTime as a full timestamp in fixed GMT+08:00,
            // whatever the device's zone.
            SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return sdf.format(oldTime);
        }
        return distance;
    }

    /**
     * 返回当前月和日
     * 
     * @return M月d日
     */
    public static String getCurrentMothDay() {
        Calendar c = Calendar.getInstance();// 获得一个日历的实例
        // Month and day are read in the fixed GMT+8 zone, so near midnight they can differ from
        // the device's local date.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
        String mMonth = String.valueOf((c.get(Calendar.MONTH) + 1));// 获取当前月份
        String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
        String mothDay = mMonth + "月" + mDay + "日";
        return mothDay;
    }

    /**
     * 返回当前周几
     * 
     * @return
     */
    public static String getWeek() {
        String way = "星期天";
        Calendar calendar = Calendar.getInstance();
        // Unlike getCurrentMothDay, this reads the weekday in the device's default zone.
        // DAY_OF_WEEK always returns one of the seven cases, so the default branch only repeats
        // the initial value.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                way = "星期天";
                break;
            case Calendar.MONDAY:
                way = "星期一";
                break;
            case Calendar.TUESDAY:
                way = "星期二";
                break;
            case Calendar.WEDNESDAY:
                way = "星期三";
                break;
            case Calendar.THURSDAY:
                way = "星期四";
                break;
            case Calendar.FRIDAY:
                way = "星期五";
                break;
            case Calendar.SATURDAY:
                way = "星期六";
                break;
            default:
                way = "星期天";
                break;
        }
        return way;
    }

    /**
     * 获取当前一周集合，从本周星期一开始到星期日
     * 
     * @return ArrayList<WeekItem>
     */
    public static ArrayList<WeekItem> getCurrentWeekInfoList() {
        ArrayList<WeekItem> weekInfoList = new ArrayList<WeekItem>();
        try {
            Calendar calendar = Calendar.getInstance(); // this would default
                                                        // to now

            // 回退到本周星期一
            while (calendar.get(Calendar.DAY_OF_WEEK) != FIRST_DAY) {
                // This steps back at most six days. It leaves the date unchanged when today is
                // already Monday, and Calendar rolls over month and year boundaries.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }

            for (int i = 0; i < 7; i++) {
                WeekItem item = new WeekItem();
                String year = String.valueOf(calendar.get(Calendar.YEAR));
                String mMonth = String.valueOf((calendar.get(Calendar.MONTH) + 1));
                String mDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                String week = "";
                // Labels follow the loop index because day 0 is always the Monday found above.
                switch (i) {
                    case 0:
                        week = "星期一";
                        break;
                    case 1:
                        week = "星期二";
                        break;
                    case 2:
                        week = "星期三";
                        break;
                    case 3:
                        week = "星期四";
                        break;
                    case 4:
                        week = "星期五";
                        break;
                    case 5:
                        week = "星期六";
                        break;
                    case 6:
                        week = "星期日";
                        break;
                    default:
                        break;
                }
                item.setWeek(week);
                item.setMothDay(mMonth + "月" + mDay + "日");
                String resultTime = "";
                // Only the month is zero-padded; the day is written as is, so single-digit days
                // have one digit. The lenient parse below still accepts that form.
                if (Integer.valueOf(mMonth) < 10) {
                    resultTime = year + "-" + "0" + mMonth +"-" + mDay;
                } else {
                    resultTime = year + "-" + mMonth +"-" + mDay;
                }
                item.setYearMothDay(resultTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Parsing the built string gives the timestamp of local midnight for that day, not
                // the current time of day.
                item.setDateline(sdf.parse(resultTime).getTime());
                weekInfoList.add(item);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            return weekInfoList;
        } catch (Exception e) {
            // Any exception returns the items built so far, so the list can have fewer than seven
            // entries.
            return weekInfoList;
        }
    }

    /**
     * 获取当前日起前七天
     * 
     * @return
     */
    public static ArrayList<WeekItem> getPreWeekList() {
        ArrayList<WeekItem> weekInfoList = new ArrayList<WeekItem>();
        String[] dayNames = {
                "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"
        };
        Calendar cl = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        for (int day = 0; day <= 6; day++) {
            long result = 0;
            if (day == 0) {
                result = currentTimeMillis;
            } else if (day >= 1) {
                // Whole 24-hour steps are subtracted from now, so each entry keeps the current
                // time of day. With day at most 6, the int product (at most 518,400,000) does not
                // overflow.
                result = currentTimeMillis - day * 24 * 60 * 60 * 1000;
            }
            Date date = new Date(result);
            cl.setTime(date);
            int i = cl.get(Calendar.DAY_OF_WEEK);
            // Calendar.SUNDAY is 1, so subtracting 1 gives an index into dayNames, which starts
            // with Sunday.
            String week = dayNames[i - 1];
            SimpleDateFormat sdf = new SimpleDateFormat(DateTools.YYYY_MM_DD);
            String format = sdf.format(date);
            String mMonth = String.valueOf((cl.get(Calendar.MONTH) + 1));
            String mDay = String.valueOf(cl.get(Calendar.DAY_OF_MONTH));
            // 0.周日， 1.周一, 2.周二, 3.周三, 4.周四, 5.周五, 6.周六
            WeekItem itemWeek = new WeekItem();
            itemWeek.setDateline(result);
            itemWeek.setYearMothDay(format);
            itemWeek.setMothDay(mMonth + "月" + mDay + "日");
            itemWeek.setWeek(week);
            // The id is the number of days back from today, from 0 for today to 6.
            itemWeek.setDayId(day);
            weekInfoList.add(itemWeek);
        }
        return weekInfoList;
    }

    /**
     * 根据两个日期相差天数返回显示用的日期
     * 
     * @param startDate
     * @param endDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String showTodayDate(long startDate, long endDate) {
        String date = "今天";
        if (startDate == 0 || endDate == 0) {
            return date;
        }
        // Formatting and then parsing with a date-only pattern cuts both timestamps to local
        // midnight, so the difference counts calendar days rather than elapsed 24-hour spans.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String date1 = df.format(new Date(startDate));
            String date2 = df.format(new Date(endDate));
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            long l1 = dt1.getTime();
            long l2 = dt2.getTime();
            long day = (l2 - l1) / 1000 / 60 / 60 / 24;
            // More than one day back, or a start after the end (a negative difference), uses the
            // full TimeUtil format. Exactly 1 gives a 昨天 prefix, and 0 gives a 今天 prefix with the
            // time of day.
            if (day > 1) {
                date = TimeUtil.formatJAVATimeToSecond(startDate + "");
            } else if (day == 1) {
                date = "昨天  " + TimeUtil.formatJavaTimeHHmmss(startDate + "");
            } else if (day == 0) {
                date = "今天  " + TimeUtil.formatJavaTimeHHmmss(startDate + "");
            } else {
                date = TimeUtil.formatJAVATimeToSecond(startDate + "");
            }
        } catch (Exception e) {
            return date;
        }
        return date;
    }
}
