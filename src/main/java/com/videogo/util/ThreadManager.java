/*
 * Hands out shared thread pools for different kinds of work. Five fixed pools and a map of named
 * single-thread pools are each created lazily on first request, under their own lock, so
 * concurrent first calls get the same instance. Each ThreadPool wraps a ThreadPoolExecutor that is
 * built on first use and rebuilt after shutdown, so shutdownAll stops the current executors
 * without leaving the pools unusable.
 */
package com.videogo.util;

import com.videogo.constant.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    /**
     * 工作池
     */
    private static ThreadPool workPool = null;
    /**
     * 操作工作池的lock
     */
    private static Object     workLock = new Object();

    /** 文件池 */
    private static ThreadPool filePool = null;
    /** 操作文件池的lock */
    private static Object     fileLock = new Object();

    /** 网络池 */
    private static ThreadPool netPool  = null;
    /** 操作网络池的lock */
    private static Object     netLock  = new Object();

    /** 下载池 */
    private static ThreadPool downloadPool = null;
    /** 操作下载池的lock */
    private static Object     downloadLock = new Object();

    /** 单线程池 */
    private static ThreadPool singlePool = null;
    /** 操作单线程池lock */
    private static Object     singleLock = new Object();

    private static Map<String, ThreadPool> namedPools = new HashMap<String, ThreadManager.ThreadPool>();
    private static Object namedLock = new Object();

    public static ThreadPool getWorkPool() {
        synchronized (workLock) {
            if (null == workPool) {
                // The thread count is CPU_COUNT * 2 + 1 with a floor of 5: 4 CPUs give 9 threads,
                // and 1 or 2 CPUs give 5.
                int threadNumber = Math.max(5, Constant.CPU_COUNT * 2 + 1);
                workPool = new ThreadPool(threadNumber, threadNumber);
            }
            return workPool;
        }
    }

    public static ThreadPool getFilePool() {
        synchronized (fileLock) {
            if (null == filePool) {

                filePool = new ThreadPool(5, 5);
            }
            return filePool;
        }
    }

    public static ThreadPool getNetPool() {
        synchronized (netLock) {
            if (null == netPool) {
                netPool = new ThreadPool(5, 5);
            }
            return netPool;
        }
    }

    public static ThreadPool getDownloadPool() {
        synchronized (downloadLock) {
            if (null == downloadPool) {
                int threadNumber = Math.max(5, Constant.CPU_COUNT * 2 + 1);
                downloadPool = new ThreadPool(threadNumber,
                        threadNumber);
            }
            return downloadPool;
        }
    }

    public static ThreadPool getSinglePool() {
        synchronized (singleLock) {
            if (null == singlePool) {
                singlePool = new ThreadPool(2, 2);
            }
            return singlePool;
        }
    }

    private static final String DEFAULT_SINGLE_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";

    public static ThreadPool getDefaultSinglePool() {
        // This is the named pool under a fixed key, so it has one thread, unlike getSinglePool,
        // which has two.
        return getNamedPool(DEFAULT_SINGLE_POOL_NAME);
    }

    public static ThreadPool getNamedPool(String tag) {
        synchronized (namedLock) {
            ThreadPool pool = namedPools.get(tag);
            if (null == pool) {
                // Each named pool has one thread, so tasks sent under the same tag run one after
                // another in order, and repeated calls with that tag return the same pool.
                pool = new ThreadPool(1, 1);
                namedPools.put(tag, pool);
            }
            return pool;
        }
    }

    /**
     * 结束线程池
     */
    public static void shutdownAll() {
        // Only the five fixed pools are shut down; named pools keep running. The fields stay set,
        // so the next execute or submit on any of them builds a fresh executor.
        if (filePool != null) {
            filePool.shutdown();
        }
        if (netPool != null) {
            netPool.shutdown();
        }
        if (downloadPool != null) {
            downloadPool.shutdown();
        }
        if (singlePool != null) {
            singlePool.shutdown();
        }
        if (workPool != null) {
            workPool.shutdown();
        }
    }

    /**
     * Every pool here is built with equal core and maximum sizes and an unbounded
     * LinkedBlockingQueue. The thread count therefore never grows past corePoolSize, and the
     * 5-millisecond keep-alive does not come into play.
     */
    public static final class ThreadPool {
        /** 线程池维护线程的最少数量 */
        private int                 corePoolSize;
        /** 线程池维护线程的最大数量 */
        private int                 maximumPoolSize;
        /** 空闲线程的存活时间 */
        private long                keepAliveTime = 5;
        /** 线程池 */
        private ThreadPoolExecutor  executor;

        private ThreadPool(int corePoolSize, int maximumPoolSize) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
        }

        public synchronized void execute(Runnable task) {
            if (null != task) {
                // Because execute and submit are synchronized, two callers cannot both replace a
                // missing or shut-down executor. execute ignores a null task, and submit returns
                // null for one.
                if (null == executor || executor.isShutdown()) {
                    executor = getExecutor();
                }
                executor.execute(task);
            }
        }

        public synchronized Future<?> submit(Runnable task) {
            if (task == null) {
                return null;
            }
            if (null == executor || executor.isShutdown()) {
                executor = getExecutor();
            }
            return executor.submit(task);
        }

        public void shutdown() {
            if (null != executor) {
                // shutdown lets queued tasks finish but rejects new ones until execute or submit
                // builds a new executor.
                if (!executor.isShutdown() || executor.isTerminating()) {
                    executor.shutdown();
                }
            }
        }

        public ThreadPoolExecutor getExecutor() {
            if (null == executor || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(corePoolSize,
                        maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            return executor;
        }
    }

}
