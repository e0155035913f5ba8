/*
 * The short and alternative names all forward to the five base methods at the bottom, and only
 * those call android.util.Log. Debug-style aliases go to debugLog, error-style aliases go to
 * errorLog, and logException keeps the throwable so its stack trace is logged.
 */
package com.videogo.util;

import android.util.Log;

/**
 * The app's log: every name below writes to the Android log at the level it stands for.
 */
public class LogUtil {

    /**
     * Returns the simple class name, e.g. "LogUtil" for LogUtil.class; an anonymous class gives an
     * empty string.
     */
    public static String getTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void d(String tag, String msg) {
        debugLog(tag, msg);
    }

    public static void e(String tag, String msg) {
        errorLog(tag, msg);
    }

    public static void i(String tag, String msg) {
        infoLog(tag, msg);
    }

    public static void debug(String tag, String msg) {
        debugLog(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debugLog(tag, msg);
    }

    public static void log(String tag, String msg) {
        debugLog(tag, msg);
    }

    public static void printLog(String tag, String msg) {
        debugLog(tag, msg);
    }

    public static void info(String tag, String msg) {
        infoLog(tag, msg);
    }

    public static void error(String tag, String msg) {
        errorLog(tag, msg);
    }

    public static void logError(String tag, String msg) {
        errorLog(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        errorLog(tag, msg, tr);
    }

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log.
     */
    public static void debugLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void infoLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * The only warning-level entry; no alias forwards here.
     */
    public static void warnLog(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void errorLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void errorLog(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
