/*
 * Static wrappers over android.util.Log. Each one passes msg through String.valueOf, so a null
 * message is logged as the text "null" instead of failing.
 */
package com.elvoro.iVMS.business.component.play.util;

import android.util.Log;

/**
 * 播放组件日志
 */
public final class PCCustomLog {
    private static final String TAG = "PCCustomLog";

    private PCCustomLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs at the same debug level as debug, so the two behave the same.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void logThrowable(Throwable tr) {
        // Logs under this class's own tag. A null throwable or a null message is logged as the
        // text "null".
        Log.e(TAG, tr == null ? "null" : String.valueOf(tr.getMessage()), tr);
    }
}
