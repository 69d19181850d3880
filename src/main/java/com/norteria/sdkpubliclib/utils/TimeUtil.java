/*
 * Formats the local date as year-month-day text and tests whether such text names yesterday. Both
 * methods format with the same pattern and compare strings.
 */
package com.norteria.sdkpubliclib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * 今天, 形如 2024-01-31
     */
    public static String nowDay() {
        // Each call creates its own formatter, so these static methods never share a
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(Calendar.getInstance().getTime());
    }

    /**
     * day(nowDay 的格式)是否为昨天
     */
    public static boolean isYesterday(String day) {
        Calendar yesterday = Calendar.getInstance();
        // Subtracting from DAY_OF_YEAR rolls back across month and year ends.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(yesterday.getTime()).equals(day);
    }
}
