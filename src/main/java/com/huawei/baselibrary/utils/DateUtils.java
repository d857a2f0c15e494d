/*
 * Converts between date-time strings, epoch milliseconds and Date objects, mostly with the pattern
 * yyyy-MM-dd HH:mm:ss, and produces the current time in three string patterns. Each method builds
 * its own SimpleDateFormat per call, so no formatter is shared between calls. Parsing methods
 * catch ParseException, print it and fall back: to the current time where a Date is needed, or to
 * the unchanged input in getStringToString. compareTime builds on getStringToLongDate, and
 * getStringToMonthAndDay returns its parts in the nested MyDate holder.
 */
package com.huawei.baselibrary.Utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转化的各种工具类
 *
 */
public class DateUtils {

    /**
     * 时间转换为long（格式 HH:mm:ss,毫秒数）
     */
    public static long getStringToLong(String time) {
        LogUtil.i("time:" + time);
        // Splits "HH:mm:ss,millis" at the comma, and any other number of parts leaves the result
        // 0. For "01:02:03,500" this yields 3600000 + 120000 + 3000 + 500 = 3723500.
        String[] s = time.split(",");
        long value = 0;
        if (s.length == 2) {
            value = value + Long.valueOf(s[1]);
            String[] s2 = s[0].split(":");
            // The milliseconds are already added, so a first half without exactly three
            // colon-separated fields returns just the milliseconds. A non-numeric field makes
            // Long.valueOf throw NumberFormatException.
            if (s2.length == 3) {
                value = value + Long.valueOf(s2[0]) * 60 * 60 * 1000 + Long.valueOf(s2[1]) * 60 * 1000 + Long.valueOf(s2[2]) * 1000;
            }
        }
        LogUtil.i(" time " + time + " to long :" + value);
        return value;
    }

    /**
     * 字符串转时间戳
     */
    public static long getStringToLongDate(String dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Kept when parsing fails, so malformed input yields the current time rather than an
        // exception.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 字符串转年月日
     */
    public static MyDate getStringToMonthAndDay(String dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Date.getYear counts from 1900 and getMonth from 0, hence the offset here and the keys 0
        // to 11 below.
        String year = (date.getYear() + 1900) + "";
        String mon = date.getMonth() + "";
        switch (mon) {
            case "0":
                mon = "Jan";
                break;
            case "1":
                mon = "Feb";
                break;
            case "2":
                mon = "Mar";
                break;
            case "3":
                mon = "Apr";
                break;
            case "4":
                mon = "May";
                break;
            case "5":
                mon = "Jun";
                break;
            case "6":
                mon = "Jul";
                break;
            case "7":
                mon = "Aug";
                break;
            case "8":
                mon = "Sep";
                break;
            case "9":
                mon = "Oct";
                break;
            case "10":
                mon = "Nov";
                break;
            case "11":
                mon = "Dec";
                break;
        }

        // Day of month without zero padding, so the fifth day gives "5".
        String day = date.getDate() + "";
        return new MyDate(year, mon, day);
    }

    /**
     * 倒计时时差
     */
    public static boolean compareTime(String endTime, String step) {
        //对传递的时间进行判断
        if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(step)) {
            long end = DateUtils.getStringToLongDate(endTime);
            long begin = DateUtils.getStringToLongDate(step);
            LogUtil.i(endTime + "  " + end);
            LogUtil.i(step + "  " + begin);
            // Returns false only when both strings are non-empty and end is later than step by at
            // most 60000 ms, e.g. end 30 s after step gives 30000, so false. Empty input, equal
            // times or an earlier end all give true. Unparseable strings count as the current
            // time.
            if (end > begin) {
                if (end - begin <= (1 * 60 * 1000)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 时间转换为String
     */
    public static String getLongDateToString(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 时间转换为Date
     */
    public static Date getStringToDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String transTimeStringFormat(String time) {
        // Turns a yyyy-MM-dd HH:mm:ss string into the Chinese year, month, day, hour, minute and
        // second layout.
        return getStringToString(time, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日HH时mm分ss秒");
    }

    /**
     * Reformats from one pattern to another, and if parsing fails the original string is returned
     * unchanged.
     */
    public static String getStringToString(String time, String oldFormat, String newFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(oldFormat);
        SimpleDateFormat format = new SimpleDateFormat(newFormat);
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(time);
            time = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getNewDateString() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Current date as eight digits, year then month then day.
     */
    public static String getNewDateStringTwo() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    /**
     * Current date and time as fourteen digits with no separators.
     */
    public static String getNewDateStringThree() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }

    /**
     * Holder filled by getStringToMonthAndDay: year as four digits, month as a three-letter
     * English abbreviation, day unpadded.
     */
    public static class MyDate {
        public String year;
        public String month;
        public String day;

        public MyDate(String year, String month, String day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

}
