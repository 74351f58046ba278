package com.galrinor.colorfever.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers, in the device's time zone.
 */
public class TimeUtils {

    public static boolean isToday(Date date) {
        return isToday(date.getTime());
    }

    /**
     * True when millis falls on the current local calendar day.
     */
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
