/*
 * Formats, parses and compares dates. Most methods build a new SimpleDateFormat on each call,
 * using the default locale and time zone. formatWithFormat and parseWithFormat are the shared
 * core: they turn null input or a parse failure into "" or null instead of throwing. Server
 * strings go through trimTimeZone first, which turns a string shaped like
 * "yyyy-MM-ddTHH:mm:ss+hh:mm" into "yyyy-MM-dd HH:mm:ss" before parsing. formatSmartTime and
 * timeAgo build relative labels from day counts and millisecond differences. The compare methods
 * return 1, 2 or 3, or 0 when parsing fails.
 */
package com.jallenix.cloudmaster.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date time tools
 *
 */
public class DateUtils {
    /**
     * To format the date : yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(Date date) {
        return formatWithFormat(date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Uses the same pattern as formatDateTime, so both methods produce identical output.
     */
    public static String formatDateTimeStrict(Date date) {
        return formatWithFormat(date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * To formate the milliseconds date with: yyyy-MM-dd HH:mm:ss
     * 
     * @param timeMillis
     * @return
     */
    public static String formatDateTimeMillis(long timeMillis) {
        // timeMillis is epoch milliseconds. It is shown in the device's default time zone.
        return formatWithFormat(new Date(timeMillis), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * To formate the milliseconds date with: yyyy年MM月dd日  HH:mm
     * 
     * @param timeMillis
     * @return
     */
    public static String formatChineseDateTime(long timeMillis) {
        // The pattern is split across two literals that are joined into one string, so the output
        // reads year, month, day, then hours and minutes.
        return formatWithFormat(new Date(timeMillis), new SimpleDateFormat("yyyy"
                                                                                   + "年MM月dd日  HH:mm"));
    }

    public static String formatDate(Date date) {
        return formatWithFormat(date, new SimpleDateFormat("yyyy-MM-dd"));
    }

    public static String formatDateFromString(String date) {
        // SimpleDateFormat.parse ignores text after the date, so any time part is dropped. If
        // parsing fails, the null result makes formatWithFormat return "".
        date = trimTimeZone(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateT = parseWithFormat(date, sdf);
        return formatWithFormat(dateT, sdf);
    }

    /**
     * To formate milliseconds date with: MM月dd日  HH:mm
     * 
     * @param timeMillis
     * @return
     */
    public static String formatMonthDayTime(long timeMillis) {
        return formatWithFormat(new Date(timeMillis), new SimpleDateFormat("MM" + "月dd日  HH:mm"));
    }

    /**
     * To formate milliseconds date with: HH:mm
     * 
     * @param timeMillis
     * @return
     */
    public static String formatTime(long timeMillis) {
        return formatWithFormat(new Date(timeMillis), new SimpleDateFormat("HH:mm"));
    }

    public static String formatWithFormat(Date date, SimpleDateFormat format) {
        if (date == null || format == null) {
            return "";
        }
        String strDate = "";
        // SimpleDateFormat is not thread-safe. Locking on the instance lets callers share one
        // format object across threads.
        synchronized (format) {
            strDate = format.format(date);
        }
        return strDate;
    }

    public static String trimTimeZone(String strDate) {
        // Null or empty input returns "" rather than null.
        if (TextUtils.isEmpty(strDate)) {
            return "";
        }
        // Every "T" in the string is replaced, not only the one between the date and the time.
        strDate = strDate.replace("T", " ");
        // Only a "+" offset is removed, by keeping the text before the first "+". split returns at
        // least one element for non-empty input.
        String[] split = strDate.split("\\+");
        if (split.length >= 1) {
            strDate = split[0];
        }
        return strDate;
    }

    /**
     * Returns null when either argument is null, or when parsing fails (after printing the stack
     * trace).
     */
    public static Date parseWithFormat(String strDate, SimpleDateFormat format) {
        if (strDate == null || format == null) {
            return null;
        }
        Date date;
        synchronized (format) {
            try {
                date = format.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
        }
        return date;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static Date dateAfterDays(int days) {
        Calendar myDate = Calendar.getInstance();
        // Negative values move backwards in time. Calendar.add rolls over month and year
        // boundaries.
        myDate.add(Calendar.DAY_OF_MONTH, days);
        return myDate.getTime();
    }

    public static Date currentMonthStart() {
        Date date = new Date();
        return startOfMonth(date);
    }

    /**
     * Keeps the year and month, sets the day to 1 and zeroes the time fields, all in the default
     * time zone.
     */
    public static Date startOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    // 判断时间差，返回第二个日期减去第一个日期的天数
    public static int daysBetween(Date untilDate, Date sinceData) {

        // Formatting to "yyyy-MM-dd" and parsing back truncates both dates to midnight, so the
        // time of day does not count. For example, 23:50 on one day and 00:10 on the next gives 1.
        // Rounding absorbs days that are 23 or 25 hours long. interval stays -1 if parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int interval = -1;
        try {
            Date now = sdf.parse(sdf.format(untilDate));
            Date date = sdf.parse(sdf.format(sinceData));
            Calendar cal = Calendar.getInstance();

            cal.setTime(now);
            long timeNow = cal.getTimeInMillis();
            cal.setTime(date);
            long time = cal.getTimeInMillis();
            long between_days = Math.round((time - timeNow) / (1000d * 3600 * 24));

            interval = Integer.parseInt(String.valueOf(between_days));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return interval;
    }

    /**
     * Both strings are parsed as "yyyy-MM-dd HH:mm", and any trailing seconds are ignored. The
     * result is 1 if the second time is earlier than the first, 2 if they are equal, 3 if it is
     * later, and 0 if either string fails to parse.
     */
    public static int compareMinutes(String endMinutes, String nowMinutes) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int benzi = 0;
        try {
            Date now = sdf.parse(endMinutes);
            Date date = sdf.parse(nowMinutes);
            if (date.getTime() < now.getTime()) {
                benzi = 1;// 前
            } else if (date.getTime() == now.getTime()) {
                benzi = 2;// 等
            } else if (date.getTime() > now.getTime()) {
                benzi = 3;// 后
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return benzi;

    }

    /**
     * Uses the same codes at millisecond precision. The three branches cover every case, so this
     * method never returns 0.
     */
    public static int compareTimes(Date endMinutes, Date nowMinutes) {
        int benzi = 0;
        if (nowMinutes.getTime() < endMinutes.getTime()) {
            benzi = 1;// 前
        } else if (nowMinutes.getTime() == endMinutes.getTime()) {
            benzi = 2;// 等
        } else if (nowMinutes.getTime() > endMinutes.getTime()) {
            benzi = 3;// 后
        }
        return benzi;

    }

    public static String formatSmartTime(long timeMillis) {
        long nowMillis = now();
        // Compares calendar days, not 24-hour spans. A time from two days ago gives interval 2 and
        // a month-day-time label. A future time gives a negative interval and falls into the "<
        // 180" branch.
        int interval = daysBetween(new Date(timeMillis), new Date(nowMillis));
        if (interval == 0) {
            // 一天以内显示详细时间
            return formatTime(timeMillis);
        } else if (interval == 1) {
            return "昨天 " + formatTime(timeMillis);
        } else if (interval < 180) {
            // 二天到半年以内显示月 日
            return formatMonthDayTime(timeMillis);
        } else {
            return formatChineseDateTime(timeMillis);
        }
    }

    public static String timeAgo(String createdAt) {
        // The input must match "yyyy-MM-dd HH:mm:ss" after trimming. Otherwise the method returns
        // "".
        createdAt = trimTimeZone(createdAt);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(createdAt);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        // 计算时间差
        long diff = new Date().getTime() - date.getTime();
        // Integer division splits the difference into whole days, then leftover hours, then
        // leftover minutes. For example, 5 h 7 min is 18,420,000 ms, which gives days 0 and hours
        // 5, so the result is "5小时之前".
        long diff_days = diff / (24 * 60 * 60 * 1000);
        long diff_hours = (diff - diff_days * (60 * 60 * 24 * 1000)) / (60 * 60 * 1000);
        long diff_minutes = (diff - diff_days * (60 * 60 * 24 * 1000) - diff_hours
                                     * (60 * 60 * 1000)) / (60 * 1000);
        if (diff_days == 1) {
            return "昨天";
        }
        if (diff_days > 1) {
            // The day count shown is one less than the number of whole days, so 3 whole days gives
            // "2天之前".
            return (diff_days - 1) + "天之前";
        }
        if (diff_hours != 0) {
            return diff_hours + "小时之前";
        } else {
            // A future timestamp makes diff negative, so the hour or minute count comes out
            // negative.
            return diff_minutes + "分钟之前";
        }
    }

    public static String formatDateString(String strTime, String pat) {
        // After trimming, the input must parse as "yyyy-MM-dd HH:mm:ss". An invalid pat makes the
        // SimpleDateFormat constructor throw IllegalArgumentException.
        strTime = trimTimeZone(strTime);

        String sr = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parse = formatter.parse(strTime);
            sr = formatWithFormat(parse, new SimpleDateFormat(pat));
        } catch (ParseException e1) {
            e1.printStackTrace();
            sr = "";
        }
        return sr;
    }

    public static String formatUnixTime(long arg, String pat) {
        String sr; // 秒转换为毫秒，时间乘以1000L
        // arg is in seconds, so 60 becomes 60000 ms.
        Date date = new Date(arg * 1000L);
        SimpleDateFormat st1 = new SimpleDateFormat(pat);
        sr = st1.format(date);
        return sr;
    }

    public static Date parseDateTime(String strDate) {
        // The empty check runs before trimming.
        if (strDate.equals("")) {
            return null;
        }
        strDate = trimTimeZone(strDate);
        Date date;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }
    
    /**
     * 按日期比较两个时间
     * @param endMinutes
     * @param nowMinutes
     * @return 第二个早于第一个为1，相等为2，晚于为3，解析失败为0
     */
    public static int compareDays(String endMinutes, String nowMinutes) {
        // Uses the same codes as compareMinutes but compares only the date part. Any time after
        // the date is ignored during parsing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int benzi = 0;
        try {
            Date now = sdf.parse(endMinutes);
            Date date = sdf.parse(nowMinutes);
            if (date.getTime() < now.getTime()) {
                benzi = 1;// 前
            } else if (date.getTime() == now.getTime()) {
                benzi = 2;// 等
            } else if (date.getTime() > now.getTime()) {
                benzi = 3;// 后
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return benzi;

    }
}
