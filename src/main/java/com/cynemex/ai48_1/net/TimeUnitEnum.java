/*
 * Maps each unit to the java.util.Calendar field constant that Calendar.add or set needs; HOUR
 * uses the 24-hour field HOUR_OF_DAY.
 */
package com.cynemex.ai48_1.net;

import java.util.Calendar;

/** Time units, as Calendar fields. */
public enum TimeUnitEnum {
    SECOND(Calendar.SECOND),
    MINUTE(Calendar.MINUTE),
    HOUR(Calendar.HOUR_OF_DAY),
    DAY(Calendar.DAY_OF_MONTH),
    MONTH(Calendar.MONTH),
    YEAR(Calendar.YEAR);

    private final int calendarField;

    TimeUnitEnum(int calendarField) {
        this.calendarField = calendarField;
    }

    public int toCalendarField() {
        return calendarField;
    }
}
