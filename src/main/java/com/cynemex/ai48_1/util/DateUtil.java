package com.cynemex.ai48_1.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting with SimpleDateFormat patterns; times are epoch milliseconds.
 */
public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static Date millisToDate(long millis) {
        return new Date(millis);
    }

    /** The time to the second, read back from its "yyyy-MM-dd HH:mm:ss" text. */
    public static Date parseDate(long millis) throws ParseException {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(format(new Date(millis), PATTERN));
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /** Both dates as "yyyy-MM-dd…" text: the same day when their first 10 characters agree. */
    public static boolean isSameDay(String date1, String date2) {
        return date1.substring(0, 10).equals(date2.substring(0, 10));
    }
}
