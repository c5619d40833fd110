/*
 * Formats and compares dates with Calendar and SimpleDateFormat in the device's default time zone,
 * and widens two-digit passport years to four digits. getDifferentTime compares the midnights that
 * startOfDay gives for both dates, so only calendar days count.
 */
package com.tallevia.baiyun.airportpass.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化和比较，均按设备时区。
 */
public class DateUtil {
    /**
     * getDifferentTime 的单位：9 = 天（按日历日计算）。
     */
    private static final int UNIT_DAY = 9;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 毫秒时间戳按 pattern 格式化，例如 pattern "HH:mm" 得到 "08:05"，"yyyy.MM.dd" 得到 "2024.05.01"。
     * 参数虽然叫 UnixTime，传入的是毫秒。
     */
    public static String convertDateFromUnixTime(long millis, String pattern) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe and
        // must not be shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(millis));
    }

    /**
     * 星期几，"周一" 到 "周日"。null 返回 ""。
     */
    public static String getDayOfWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK_DAYS
        // starting at 周日.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 两个日期相差多少（end 减 start）。unit 为 9 时按日历日算天数，与时分秒无关：
     * 今天 23:59 到明天 00:01 也是 1，反过来是 -1，同一天是 0。
     * 其它单位没有用到，传入会抛 IllegalArgumentException。
     */
    public static int getDifferentTime(Date start, Date end, int unit) {
        if (unit != UNIT_DAY) {
            throw new IllegalArgumentException("unsupported unit: " + unit);
        }
        long startDay = startOfDay(start).getTimeInMillis();
        long endDay = startOfDay(end).getTimeInMillis();
        // 夏令时的日子不是整 24 小时，四舍五入后仍是整天数
        return (int) Math.round((endDay - startDay) / (double) DAY_MILLIS);
    }

    /**
     * 今天的日期 yyyy-MM-dd，例如 "2024-05-01"。签到记录用它判断是不是同一天。
     */
    public static String getCurrentDateText() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 护照机读区的 6 位日期 yyMMdd 转成 yyyy-MM-dd，例如 "900115" 得到 "1990-01-15"，
     * "330620" 得到 "2033-06-20"。出生日期和有效期共用：护照有效期最多 10 年，所以年份不超过
     * 今年 + 10 的算 20xx，更大的算 19xx（出生日期不会在未来）。
     * 不是 6 位数字时原样返回。
     */
    public static String sDatetoLDate(String shortDate) {
        if (shortDate == null) {
            return null;
        }
        String date = shortDate.trim();
        if (!date.matches("\\d{6}")) {
            return shortDate;
        }
        int yy = Integer.parseInt(date.substring(0, 2));
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Example: yy 90 is first placed in the current century; that year lies more than ten
        // years ahead, so 100 is subtracted. A yy at most ten years ahead of now stays in this
        // century.
        int century = currentYear / 100 * 100;
        int year = century + yy;
        if (year > currentYear + 10) {
            year -= 100;
        }
        return year + "-" + date.substring(2, 4) + "-" + date.substring(4, 6);
    }

    /**
     * Day boundaries follow the device time zone, so the same two instants can give different day
     * counts on devices set to different zones.
     */
    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
