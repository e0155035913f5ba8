/*
 * Converts a Calendar into a compact yyyyMMddTHHmmssZ string, or into the RtspClient ABS_TIME
 * struct field by field.
 */
package com.elvoro.iVMS.business.component.play.util;

import com.hik.RtspClient.ABS_TIME;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtil {

    public static String formatCompactTime(Calendar calendar) {
        // In SimpleDateFormat, letters are pattern fields unless quoted, so ',' and '.' are used
        // as markers and then swapped for 'T' and 'Z'.
        return new SimpleDateFormat("yyyyMMdd,HHmmss.", Locale.getDefault()).
                format(calendar.getTime()).
                replace(',', 'T').
                replace('.', 'Z');
    }

    public static ABS_TIME toAbsTime(Calendar calendar) {
        ABS_TIME time = new ABS_TIME();
        time.setYear(calendar.get(Calendar.YEAR));
        // Calendar months count from 0, so January (0) is stored as 1.
        time.setMonth(calendar.get(Calendar.MONTH) + 1);
        time.setDay(calendar.get(Calendar.DATE));
        // HOUR_OF_DAY gives a 24-hour value, 0 to 23.
        time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        time.setMinute(calendar.get(Calendar.MINUTE));
        time.setSecond(calendar.get(Calendar.SECOND));
        return time;
    }

}
