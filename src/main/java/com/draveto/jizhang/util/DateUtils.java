package com.draveto.jizhang.util;

import com.draveto.jizhang.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具, 时区为 Config.TIME_ZONE.
 */
public class DateUtils {

    /**
     * The same day moved by monthOffset months (-1 the month before, 1 the month after). A day the
     * target month lacks becomes its last day, e.g. 31 March - 1 gives 28/29 February.
     */
    public static Date getDayOfPreMonth(long ms, int monthOffset) {
        Calendar calendar = Calendar.getInstance(Config.TIME_ZONE);
        calendar.setTimeInMillis(ms);
        calendar.add(Calendar.MONTH, monthOffset);
        return calendar.getTime();
    }

    public static String getStringFromLong(long ms, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(Config.TIME_ZONE);
        return format.format(new Date(ms));
    }
}
