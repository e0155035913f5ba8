package com.videogo.constant;

/**
 * App-wide constants.
 */
public class Constant {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /** Threads per pool unit of the image loader. */
    public static final int THREAD_POOL_BASE = 2;
    public static final int THREAD_POOL_MULTIPLE = 2;
}
