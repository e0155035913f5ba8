/*
 * Records usage statistics by writing each one as a single info line through LogUtil under the tag
 * HikStat. Every public method funnels into record, choosing a value, a time span, an error code
 * and an optional detail word. Action and page calls stamp the current time as both begin and end,
 * while the result calls take the caller's time. Nothing is kept between calls.
 */
package com.videogo.stat;

import android.content.Context;

import com.videogo.util.LogUtil;

/**
 * The app's usage statistics: user actions, page visits, play and request results. Each event
 * goes to the app's log under the tag HikStat.
 */
public final class HikStat {
    private static final String TAG = "HikStat";

    /**
     * Private, since all methods are static.
     */
    private HikStat() {
    }

    /**
     * Builds one line from the fields in a fixed order. For example, record(10037, 1, 5, 5, 0,
     * null) logs "key:10037 value:1 begin:5 end:5 code:0" with no detail appended.
     */
    private static void record(int key, int value, long beginTime, long endTime, int code, String detail) {
        LogUtil.infoLog(TAG, "key:" + key + " value:" + value + " begin:" + beginTime + " end:" + endTime
                + " code:" + code + (detail != null ? " " + detail : ""));
    }

    // ---- user actions ----

    public static void onEvent(Context context, int action) {
        long now = System.currentTimeMillis();
        record(action, 1, now, now, 0, null);
    }

    // ---- pages ----

    public static void onPageStart(int page) {
        long now = System.currentTimeMillis();
        // A start logs value 1 and the matching onPageEnd logs value 0, so the pair is
        // distinguished by value as well as by detail.
        record(page, 1, now, now, 0, "page start");
    }

    public static void onPageEnd(int page) {
        long now = System.currentTimeMillis();
        record(page, 0, now, now, 0, "page end");
    }

    public static void onResume(int state) {
        long now = System.currentTimeMillis();
        // onResume and onPause follow the same 1/0 pattern as the page calls, with "resume" and
        // "pause" as details.
        record(state, 1, now, now, 0, "resume");
    }

    public static void onPause(int state) {
        long now = System.currentTimeMillis();
        record(state, 0, now, now, 0, "pause");
    }

    // ---- function, play and request results (key, result, time, error code) ----

    public static void onEvent(int key, int result, long time, int code) {
        record(key, result, time, time, code, null);
    }

    public static void onFuncEvent(int key, int result, long time, int code) {
        record(key, result, time, time, code, "func");
    }

    public static void onPlayStat(int key, int result, long time, int code) {
        record(key, result, time, time, code, "play");
    }

    public static void report(int key, int result, long time, int code) {
        record(key, result, time, time, code, null);
    }

    public static void reportResult(int key, long time, int code, String detail) {
        // The value is derived from the code: code 0 gives value 1, and any other code, for
        // example 404, gives value 0 with the code kept.
        record(key, code == 0 ? 1 : 0, time, time, code, detail);
    }

    public static void logEvent(int key, int result, long beginTime, long endTime, String detail) {
        record(key, result, beginTime, endTime, 0, detail);
    }

    /** Time a REST request took; value tells which request it was. */
    public static void reportRequest(int key, int value, long beginTime, long endTime) {
        // The duration is endTime minus beginTime. Begin 1000 and end 1250 give the detail
        // "request 250ms".
        record(key, value, beginTime, endTime, 0, "request " + (endTime - beginTime) + "ms");
    }
}
