/*
 * Static helpers that compute timestamps offset from now or from a given date, find today's
 * midnight, and format times. TimeUnit overloads add a fixed number of milliseconds. The int-field
 * and TimeUnitEnum overloads use Calendar.add, which handles units of varying length such as
 * months. Results are java.sql.Timestamp values.
 */
package com.cynemex.ai48_1.net;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {


    /**
     * 得到指定日期之后指定时长的日期
     *
     * @param date 指定日期
     * @param time 指定时长
     * @param unit 时长的单位
     * @return 指定日期之后指定时长的日期
     */
    public static Timestamp getTimeAfter(Date date, int time, TimeUnit unit) {
        // Example: a date at 1000 ms plus time 2 in SECONDS gives 1000 + 2000 = 3000 ms.
        long timestamp = date.getTime() + unit.toMillis(time);
        return new Timestamp(timestamp);
    }

    /**
     * 得到当前日期之后指定时长的日期
     *
     * @param time 指定时长
     * @param unit 时长的单位
     * @return 当前日期之后指定时长的日期
     */
    public static Timestamp getTimeAfterNow(long time, TimeUnit unit) {
        // An int count with a TimeUnit widens to long and resolves here, because the other int
        // overloads take a TimeUnitEnum or an int field.
        long timestamp = System.currentTimeMillis() + unit.toMillis(time);
        return new Timestamp(timestamp);
    }

    public static Date getTodayDate() {
        Calendar instance = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        instance.setTime(date);
        instance.set(Calendar.HOUR, 0);
        // HOUR is the 12-hour field; HOUR_OF_DAY is also zeroed, so the hour clears to midnight in
        // the default time zone whether the time was AM or PM.
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTime();
    }

    public static Timestamp getTimeAfterNow(int num, TimeUnitEnum unitEnum) {
        // The enum is converted to a Calendar field constant and handled by the Calendar overload
        // below.
        return getTimeAfterNow(num, unitEnum.toCalendarField());
    }

    public static Timestamp getTimeAfterNow(int num, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        // Calendar.add carries into larger fields and clamps the day of the month, so adding 1
        // MONTH to January 31 lands on the last day of February.
        calendar.add(field, num);
        return new Timestamp(calendar.getTime().getTime());
    }


    public static Timestamp getTimeAfter(Date date, int time, TimeUnitEnum unitEnum) {
        return getTimeAfter(date, time, unitEnum.toCalendarField());
    }

    public static Timestamp getTimeAfter(Date date, int time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, time);
        return new Timestamp(calendar.getTime().getTime());
    }

    public static String parse(long timestamp, String pattern) {
        // Each call builds a new formatter in the default locale; an invalid pattern throws
        // IllegalArgumentException. The boxed long is formatted as epoch milliseconds.
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(timestamp);
    }

    public static String parse(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }
}
