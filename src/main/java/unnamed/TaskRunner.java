/*
 * Keeps one background thread that, about once a second, calls onTick on every registered listener
 * in insertion order. The first addListener with no thread running starts it. A removeListener
 * that empties the list sets stopped and joins the thread, so a later add starts a fresh one.
 * Listener calls run under the listeners lock, so add and remove wait for any tick pass in
 * progress.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

public final class TaskRunner implements Runnable {
    static TaskRunner instance = null;
    private Thread thread = null;
    private volatile boolean stopped = false;
    private LinkedList<TaskListener> listeners = new LinkedList<>();

    TaskRunner() {
    }

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }

        return instance;
    }

    public final synchronized void addListener(TaskListener taskListener) {
        synchronized (this.listeners) {
            this.listeners.add(taskListener);
        }
        if (this.thread == null) {
            this.stopped = false;
            this.thread = new Thread(this);
            this.thread.start();
        }

    }

    public final synchronized void removeListener(TaskListener l) {
        synchronized (this.listeners) {
            // Removes one occurrence, so a listener added twice is ticked twice and needs two
            // removals.
            this.listeners.remove(l);
        }

        if (this.listeners.isEmpty() && this.thread != null) {
            this.stopped = true;

            try {
                this.thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.thread = null;
        }

    }

    @Override
    public final void run() {
        while (!this.stopped) {
            try {
                // An interrupt only cuts the sleep short, and the tick pass still runs.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            synchronized (this.listeners) {
                Iterator<TaskListener> iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    TaskListener l = iterator.next();
                    l.onTick();
                }
            }
        }

    }

    public interface TaskListener {
        void onTick();
    }
}
