/*
 * A lazily created shared timer. A single thread sleeps 100 ms, copies the listener list under its
 * lock and calls each listener's onTimer outside that lock. addTimer starts the thread when none
 * is running. The thread ends itself and clears its field on the first tick that finds no
 * listeners, so the next addTimer starts a fresh one.
 */
package com.elvoro.iVMS.business.component.play.util;

import java.util.ArrayList;

/**
 * 播放组件共用的定时器：一个线程每 100 ms 回调所有监听者，有监听者时才运行
 */
public final class CTimer implements Runnable {
    private static final long INTERVAL_MS = 100;

    private static CTimer instance = null;

    private final ArrayList<TimerListener> listeners = new ArrayList<TimerListener>();
    private Thread thread = null;

    private CTimer() {
    }

    public static synchronized CTimer getInstance() {
        if (instance == null) {
            instance = new CTimer();
        }
        return instance;
    }

    public void addTimer(TimerListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // A listener that is already present is not added again, so it is called once per
            // tick.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            // The check and start happen under the same lock as the thread's exit in run. An add
            // that races with the exit is therefore either seen by that tick or starts a new
            // thread.
            if (thread == null) {
                thread = new Thread(this, "CTimer");
                thread.start();
            }
        }
    }

    /**
     * May be called from onTimer; the thread ends after the tick in which the last listener left.
     */
    public void removeTimer(TimerListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addTask(TimerCallback callback) {
        addTimer(callback);
    }

    public void removeTask(TimerCallback callback) {
        removeTimer(callback);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // The sleep comes first, so the first callback arrives about 100 ms after
                // addTimer.
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                // keep ticking
            }
            ArrayList<TimerListener> copy;
            synchronized (listeners) {
                if (listeners.isEmpty()) {
                    thread = null;
                    return;
                }
                // Iterating a copy lets onTimer call addTimer or removeTimer safely. A listener
                // removed during a tick may still get that tick's call.
                copy = new ArrayList<TimerListener>(listeners);
            }
            for (TimerListener l : copy) {
                // Listeners run one after another on this thread, so a slow onTimer delays the
                // others and the next tick.
                l.onTimer();
            }
        }
    }

    public interface TimerListener {
        void onTimer();
    }

    /**
     * The same callback under the name the playback component uses.
     */
    public interface TimerCallback extends TimerListener {
    }
}
