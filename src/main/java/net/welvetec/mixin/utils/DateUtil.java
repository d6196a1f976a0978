/*
 * Formats, parses and compares dates for display, mostly relative to now. parseTime is the common
 * entry for incoming time strings and returns 0 for anything unreadable. The elapsed-time,
 * countdown and friendly-time methods treat that 0 as their failure case. Every formatter is
 * created per call in the default locale and time zone, and isTodayFirst keeps one date string per
 * key in SharedPreferences.
 */
package net.welvetec.mixin.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具
 * 时间字符串可以是 "yyyy-MM-dd HH:mm:ss"（也接受只到分钟或只有日期），或纯数字时间戳（10 位秒、13 位毫秒）
 */
public class DateUtil {

    public static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间按格式输出
     */
    public static String getDate(String pattern) {
        return getDate(pattern, new Date());
    }

    public static String getDate(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class between
        // callers.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 按格式解析，失败返回 null
     */
    public static Date getDate(String pattern, String source) {
        if (StringUtil.isNull(source)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(source);
        } catch (ParseException e) {
            // Only ParseException is caught; an invalid pattern throws IllegalArgumentException to
            // the caller.
            return null;
        }
    }

    /**
     * 按格式解析为毫秒，失败返回 0
     */
    public static long getTimeByDate(String pattern, String source) {
        Date date = getDate(pattern, source);
        // Because 0 is the failure value, a time exactly at the epoch cannot be told apart from a
        // parse failure.
        return date == null ? 0L : date.getTime();
    }

    public static String getYear_Month_Day(int year, int month, int day) {
        // Values are printed as given, with zero padding and no range check, so a 0-based
        // Calendar.MONTH value is not shifted.
        return String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);
    }

    /**
     * 今天 yyyy-MM-dd
     */
    public static String getToday() {
        return getDate("yyyy-MM-dd");
    }

    /**
     * n 天前 yyyy-MM-dd
     */
    public static String getBeforeDays(int days) {
        return getAfterDays(-days);
    }

    /**
     * n 天后 yyyy-MM-dd
     */
    public static String getAfterDays(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so going back one day from the
        // first of a month gives the last day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, days);
        return getDate("yyyy-MM-dd", c.getTime());
    }

    /**
     * n 个月前，按格式输出
     */
    public static String getBeforeMonth(String pattern, int months) {
        Calendar c = Calendar.getInstance();
        // Adding months clamps the day, so one month back from the 31st lands on the last day of a
        // shorter month.
        c.add(Calendar.MONTH, -months);
        return getDate(pattern, c.getTime());
    }

    /**
     * 一天内每 15 分钟一个时间点：00:00、00:15 ... 23:45
     */
    public static List<String> getTime15() {
        List<String> list = new ArrayList<>();
        // This gives 96 entries, 24 × 60 / 15.
        for (int minute = 0; minute < 24 * 60; minute += 15) {
            list.add(String.format(Locale.getDefault(), "%02d:%02d", minute / 60, minute % 60));
        }
        return list;
    }

    /**
     * 按同一格式比较 time 与（当前时间 + minutes 分钟）：time 更晚返回 1，相同 0，更早 -1，解析失败 -1
     */
    public static int compare(String pattern, String time, int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date target = format.parse(time);
            // Now is formatted and reparsed with the same pattern, so both sides have the same
            // precision; with "HH:mm", seconds are dropped and the comparison is by minute. A null
            // time also ends in the catch.
            Date now = format.parse(format.format(c.getTime()));
            return Integer.signum(target.compareTo(now));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 时间字符串转毫秒，失败返回 0
     */
    static long parseTime(String time) {
        if (StringUtil.isNull(time)) {
            return 0L;
        }
        time = time.trim();
        if (time.matches("\\d+")) {
            long value = Long.parseLong(time);
            // Up to 10 digits is read as seconds and longer as milliseconds, so 1000000000 becomes
            // 1000000000000 ms.
            return time.length() <= 10 ? value * 1000 : value;
        }
        // The most precise pattern must come first. parse reads only a prefix, so "yyyy-MM-dd"
        // would also accept a full timestamp and drop its time.
        String[] patterns = {PATTERN_FULL, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            long ms = getTimeByDate(pattern, time);
            if (ms != 0) {
                return ms;
            }
        }
        return 0L;
    }

    /**
     * 秒数格式化为 mm:ss，满一小时为 HH:mm:ss
     */
    static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 seconds gives h=1, m=2, s=5, shown as 01:02:05, while 125 gives 02:05.
        // Negative input has already been clamped to 00:00.
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    /**
     * 从 start 起已经过的时间，超过 maxMinute 分钟返回 "over"
     */
    public static String updateTime(String start, int maxMinute) {
        long begin = parseTime(start);
        long passed = begin == 0 ? 0 : (System.currentTimeMillis() - begin) / 1000;
        // The limit is exclusive: exactly maxMinute minutes still shows the time, and one second
        // more returns "over". An unreadable start counts as 0 passed.
        if (passed > maxMinute * 60L) {
            return "over";
        }
        return formatSeconds(passed);
    }

    /**
     * 从 start 起已经过的时间
     */
    public static String updateTime(String start) {
        long begin = parseTime(start);
        long passed = begin == 0 ? 0 : (System.currentTimeMillis() - begin) / 1000;
        return formatSeconds(passed);
    }

    /**
     * 倒计时：距 (time + seconds 秒) 还剩的时间，到点返回 "00:00"
     */
    public static String updateBydaoJiShiSecond(String time, long seconds) {
        long begin = parseTime(time);
        if (begin == 0) {
            return "00:00";
        }
        // Example: a begin 10 s ago with seconds = 60 leaves 50,000 ms, shown as 00:50. 49,001 ms
        // also rounds up to 00:50.
        long leftMs = begin + seconds * 1000 - System.currentTimeMillis();
        if (leftMs <= 0) {
            return "00:00";
        }
        // 不足一秒按一秒算，到点才显示 00:00
        return formatSeconds((leftMs + 999) / 1000);
    }

    /**
     * 同 updateBydaoJiShiSecond，limit 为秒
     */
    public static String updateBydaoJiShi(String time, long limit) {
        return updateBydaoJiShiSecond(time, limit);
    }

    /**
     * "mm:ss" 或 "HH:mm:ss" 转成秒数，失败返回 0
     */
    public static long dateToStamp(String time) {
        if (StringUtil.isNull(time)) {
            return 0L;
        }
        String[] parts = time.trim().split(":");
        long total = 0;
        try {
            for (String part : parts) {
                // Each part shifts the running total by 60, so "01:02:05" gives 3725 and "02:05"
                // gives 125. A single number is taken as seconds.
                total = total * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0L;
        }
        return total;
    }

    /**
     * 友好时间：刚刚、N分钟前、N小时前、昨天、MM-dd、yyyy-MM-dd；解析失败返回 ""
     */
    public static String friendly_time(String time) {
        long ms = parseTime(time);
        if (ms == 0) {
            return "";
        }
        // A future time gives a negative diff and so gets the first label.
        long diff = (System.currentTimeMillis() - ms) / 1000;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 3600) {
            return diff / 60 + "分钟前";
        }
        Date date = new Date(ms);
        // Reached only after an hour has passed. A time on the same calendar day shows whole
        // hours, so 7,300 s shows as 2.
        if (getDate("yyyy-MM-dd", date).equals(getToday())) {
            return diff / 3600 + "小时前";
        }
        // Yesterday is compared as a calendar date, so any time on the previous day qualifies,
        // however many hours ago.
        if (getDate("yyyy-MM-dd", date).equals(getBeforeDays(1))) {
            return "昨天";
        }
        if (getDate("yyyy", date).equals(getDate("yyyy"))) {
            return getDate("MM-dd", date);
        }
        return getDate("yyyy-MM-dd", date);
    }

    /**
     * 排队时间：今天显示 HH:mm，其他显示 MM-dd HH:mm；解析失败原样返回
     */
    public static String friendly_time_order(String time) {
        long ms = parseTime(time);
        if (ms == 0) {
            // Unparsable input is returned as it is, so the caller still has something to show;
            // only null becomes empty.
            return time == null ? "" : time;
        }
        Date date = new Date(ms);
        if (getDate("yyyy-MM-dd", date).equals(getToday())) {
            return getDate("HH:mm", date);
        }
        return getDate("MM-dd HH:mm", date);
    }

    /**
     * 今天第一次调用（按 key 区分）返回 true，之后当天都返回 false
     */
    public static boolean isTodayFirst(Context context, String key) {
        String prefKey = "today_first_" + key;
        String today = getToday();
        // Comparing the stored date with today resets at midnight in the default time zone. The
        // first call for a new key or a new day stores today and returns true.
        if (today.equals(SharedPreferencesUtil.getPrefString(context, prefKey, ""))) {
            return false;
        }
        SharedPreferencesUtil.setPrefString(context, prefKey, today);
        return true;
    }
}
