/*
 * Computes day, month and year bounds by setting a Calendar in the configured zone to midnight,
 * then to the first day of the month or year. Each end is the next period's start minus one
 * millisecond, so Calendar arithmetic handles month lengths and leap years.
 */
package com.draveto.jizhang.util;

import com.draveto.jizhang.Config;

import java.util.Calendar;

/**
 * 日, 月, 年的起止时间 (毫秒, Config.TIME_ZONE). 结束时间是该段的最后一毫秒, 查询用 start <= ts <= end.
 */
public class TimeUtils {

    public static long getMonthStart() {
        return getMonthStart(System.currentTimeMillis());
    }

    public static long getMonthEndTime() {
        return getMonthEndTime(System.currentTimeMillis());
    }

    public static long getMonthStart(long ms) {
        return monthStart(ms).getTimeInMillis();
    }

    public static long getMonthEndTime(long ms) {
        Calendar calendar = monthStart(ms);
        // E.g. for a time on 15 Feb 2024, the start is 1 Feb 00:00:00.000, adding a month gives 1
        // Mar, and minus 1 ms gives 29 Feb 23:59:59.999.
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getYearStart(long ms) {
        return yearStart(ms).getTimeInMillis();
    }

    public static long getYearEndTime(long ms) {
        Calendar calendar = yearStart(ms);
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getDayStart(long ms) {
        return dayStart(ms).getTimeInMillis();
    }

    public static long getDayEnd(long ms) {
        Calendar calendar = dayStart(ms);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    private static Calendar dayStart(long ms) {
        Calendar calendar = Calendar.getInstance(Config.TIME_ZONE);
        calendar.setTimeInMillis(ms);
        // HOUR_OF_DAY rather than HOUR, so afternoon times also go back to midnight and not to
        // noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar monthStart(long ms) {
        Calendar calendar = dayStart(ms);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    private static Calendar yearStart(long ms) {
        Calendar calendar = dayStart(ms);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar;
    }
}
