/*
 * Wraps android.util.Log under several names that behave alike. d, debug, logDebug and log write
 * at debug level; info, logInfo, logMessage and printLog write at info level; logError and
 * printError write at error level. logThrowable logs under the fixed CustomLog tag.
 */
package com.elvoro.iVMS.base;

import android.util.Log;

/**
 * 应用日志，写到 logcat
 */
public final class CustomLog {

    private static final String TAG = "CustomLog";

    private CustomLog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so each wrapper hands Log a
        // non-null string.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void printLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logThrowable(Throwable tr) {
        // With no throwable the logged text is "null". Otherwise it is the throwable's message,
        // which is itself "null" when the throwable has none, and Log.e adds the stack trace.
        Log.e(TAG, tr == null ? "null" : String.valueOf(tr.getMessage()), tr);
    }
}
