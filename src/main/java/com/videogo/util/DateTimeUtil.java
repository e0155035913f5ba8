/*
 * Formats and parses dates with SimpleDateFormat in the default locale, and gives the first and
 * last instant of a date's day using a default Calendar.
 */
package com.videogo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    /**
     * Log tag for parse failures.
     */
    private static final String TAG = "DateTimeUtil";

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The text as a date in the given pattern; null when it does not match. */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // SimpleDateFormat.parse(String) reads from the start of the text and ignores anything
            // after a match; a mismatch at the start throws ParseException, which is turned into
            // null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            LogUtil.errorLog(TAG, "parse fail:" + text + " as " + pattern);
            return null;
        }
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /** 00:00:00.000 of the date's day. */
    public static Date getDayStart(Date date) {
        // Calendar.getInstance uses the default time zone, so the day boundaries are local.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** 23:59:59.999 of the date's day. */
    public static Date getDayEnd(Date date) {
        // Setting each field to its maximum gives the last millisecond before the next day starts.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
}
