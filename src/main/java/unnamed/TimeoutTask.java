/*
 * Background task that ticks every 500 ms and, once more than 8 seconds have passed since it
 * began, calls the listener on the UI thread at each tick until cancelled.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Calendar;

/* 超时任务响应类 */
public final class TimeoutTask extends AsyncTask<Object, Object, Object> {
    // 开始时间
    private long startTime = 0L;
    // 超时接口监听者
    private TimeoutListener listener;

    public TimeoutTask(TimeoutListener listenerOfTimeout) {
        listener = listenerOfTimeout;
    }

    // 记录当前时间为开始时间
    public final void recordStartTime() {
        startTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The start time is reset when the background work begins, so the 8 seconds count from
        // execution.
        recordStartTime();
        while (!isCancelled()) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isCancelled()) {
                break;
            }
            // 推送进度以检查是否超时
            publishProgress();
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object... progresses) {
        // Runs on the UI thread after each tick. Elapsed time must exceed 8000 ms, so the first
        // call lands near the 8500 ms tick, and calls repeat about every 500 ms until cancel.
        if (Calendar.getInstance().getTimeInMillis() - startTime > 8000L
                && listener != null) {
            listener.onTimeout();
        }
    }

    // 超时接口
    public interface TimeoutListener {
        // 超时回调事件
        void onTimeout();
    }
}
