/*
 * Runs one start and stop cycle of a StreamPlayerBase on background threads and tracks its state.
 * start launches a thread that calls startPlay, registers this command's traffic source with the
 * shared PlayTrafficManager, and starts its 3000 ms timer if none is running. That thread then
 * sets PLAYING or IDLE under lock and calls onStarted. stop marks the player cancelled, sets
 * STOPING, and launches a thread that waits for the start thread to finish, then calls stopPlay,
 * unregisters the source and calls onStopped.
 */
package com.elvoro.iVMS.business.play.command;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.business.play.traffic.PlayTrafficManager;
import com.elvoro.iVMS.business.play.traffic.PlayTrafficStatisticsTimerTask;

import java.util.Timer;

import unnamed.AppErrorManager;
import unnamed.StreamPlayerBase;

/**
 * 播放命令
 */
public final class PCCmd {

    /**
     * Both callbacks run on the worker threads started by start and stop, not on the caller's
     * thread.
     */
    public static interface PlayStateListener {

        public abstract void onStopped(StreamPlayerBase p);

        // 播放状态回调
        public abstract void onStarted(boolean succ, int errNo, StreamPlayerBase p);
    }

    /**
     * 播放流量来源
     */
    public interface TrafficSource {
        /**
         * 获取播放的瞬时流量
         */
        public long getTraffic();
    }

    public static enum CommandStatus {
        IDLE, STARTING, STARTFAIL, PLAYING, STOPING
    }

    // 命令状态
    public CommandStatus status = CommandStatus.IDLE;
    /**
     * Guards stopRequested against the start thread's final check, so the start thread either
     * reports its result before stop or not at all.
     */
    Object lock = new Object();
    /**
     * Never reset, so a command can be started only once.
     */
    protected boolean started = false;
    protected boolean stopRequested = false;
    /**
     * Volatile because the start thread sets it and the stop thread polls it.
     */
    private volatile boolean startFinished = false;
    protected PlayStateListener listener = null;
    public StreamPlayerBase player = null;
    // 最多等待30秒
    public static int maxWaitCount = 600;
    /**
     * With the defaults, 600 checks of 50 ms each give the 30-second limit. Both fields are
     * static, so changing them affects every command.
     */
    public static int waitIntervalMs = 50;
    private PCCmd.TrafficSource trafficSource = null;

    /**
     * The traffic source reads from this player, so play must not be null once start or a traffic
     * poll runs.
     */
    public PCCmd(StreamPlayerBase play) {
        player = play;
        trafficSource = new PCCmd.TrafficSource() {

            // 获取播放流量
            @Override
            public final long getTraffic() {
                // The bytes received since the last poll, which the poll resets.
                return player.takeStreamBytes();
            }
        };
    }

    public final synchronized void start() {
        if (!started) {
            started = true;
            status = CommandStatus.STARTING;

            /* 开启播放 */
            new Thread() {
                @Override
                public final void run() {

                    boolean succ = false;

                    // 发起播放
                    if (!stopRequested) {
                        // Blocks this thread until the player answers. Meanwhile a stop thread
                        // waits on startFinished.
                        succ = player.startPlay();
                        if (succ) {
                            // 添加到播放流量来源list, 添加之后利用timer 进行流量统计
                            PlayTrafficManager manager = PlayTrafficManager.getInstance();
                            // Locks the list itself, which is the monitor stop and recordTraffic
                            // also use, so adding a source and creating the timer happen as one
                            // step.
                            synchronized (manager.trafficSources) {
                                manager.trafficSources.add(trafficSource);
                                // The timer is null on first use or after stop removed the last
                                // source.
                                if (manager.timer == null) {
                                    manager.timer = new Timer();
                                    manager.timer.schedule(new PlayTrafficStatisticsTimerTask(manager), 0L, 3000L);
                                }
                            }
                        }
                    }

                    // If stop ran while startPlay was blocking, the status stays STOPING and
                    // onStarted is not called, even when startPlay succeeded.
                    synchronized (lock) {
                        if (!stopRequested) {
                            if (succ) {
                                status = CommandStatus.PLAYING;
                            } else {
                                status = CommandStatus.IDLE;
                                CustomLog.logThrowable(new Throwable("开启播放失败" + AppErrorManager.getInstance()
                                        .getLastError()));
                            }

                            if (listener != null) {
                                // This is the shared last error code. On success it is whatever
                                // code was stored last.
                                int err = AppErrorManager.getInstance().getLastError();
                                listener.onStarted(succ, err, player);
                            }
                        }
                    }
                    // Set after the callback returns, and also when stop came before startPlay, so
                    // the stop thread never waits past the start thread's end.
                    startFinished = true;
                }
            }.start();
        }
    }

    /**
     * Acts only after start and only once. Setting stopRequested under lock makes the start
     * thread skip its status update and callback.
     */
    public final synchronized void stop() {
        if (started && !stopRequested) {
            synchronized (lock) {
                stopRequested = true;
                /* 标记取消 */
                player.markCancelled();
                status = CommandStatus.STOPING;
            }

            /* 停止播放线程 */
            new Thread() {
                @Override
                public final void run() {

                    // Polls startFinished at most maxWaitCount times, sleeping waitIntervalMs
                    // between checks: 600 × 50 ms = 30 s with the defaults.
                    for (int i = 0; i < maxWaitCount; i++) {
                        if (startFinished) {
                            break;
                        }

                        try {
                            Thread.sleep(waitIntervalMs);
                        } catch (InterruptedException e) {
                            e.printStackTrace();

                        }

                        // On the last round the thread returns even if start finished during that
                        // final sleep. It then skips stopPlay, unregistering and onStopped.
                        if (maxWaitCount - 1 == i) {
                            /* 不应该发生，开启预览阻塞时间上限达到 */
                            CustomLog.logThrowable(new Throwable("不应该发生，开启预览阻塞!"));
                            return;
                        }
                    }

                    /* 停止播放 */
                    player.stopPlay();

                    // 从播放流量来源list中移除, 列表为空时停止流量统计
                    PlayTrafficManager manager = PlayTrafficManager.getInstance();
                    // Removing the last source cancels and clears the timer, so the next start
                    // creates a fresh one.
                    synchronized (manager.trafficSources) {
                        manager.trafficSources.remove(trafficSource);
                        if (manager.trafficSources.isEmpty() && manager.timer != null) {
                            manager.timer.cancel();
                            manager.timer = null;
                        }
                    }

                    // Reached only when the wait ended in time.
                    if (listener != null) {
                        listener.onStopped(player);
                    }
                }
            }.start();
        }
    }

    /**
     * Not synchronized. Set it before start so that the start thread sees it.
     */
    public final void setListener(PlayStateListener listener) {
        this.listener = listener;
    }
}
