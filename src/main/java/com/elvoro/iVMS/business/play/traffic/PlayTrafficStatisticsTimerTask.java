package com.elvoro.iVMS.business.play.traffic;

import java.util.TimerTask;

/**
 * 定时统计播放流量
 */
public final class PlayTrafficStatisticsTimerTask extends TimerTask {
    final PlayTrafficManager manager;

    public PlayTrafficStatisticsTimerTask(PlayTrafficManager manager) {
        this.manager = manager;
    }

    /**
     * Runs on the Timer thread, scheduled by PCCmd.start with a 3000 ms period.
     */
    @Override
    public final void run() {
        PlayTrafficManager.recordTraffic(manager);
    }
}
