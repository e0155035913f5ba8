/*
 * Holds the process-wide list of playback traffic sources and the Timer that polls them, and adds
 * each polled amount into TrafficStats. PCCmd adds and removes sources and creates or cancels the
 * timer while holding the list's monitor. PlayTrafficStatisticsTimerTask calls recordTraffic on
 * that timer's thread, and recordTraffic takes the same monitor.
 */
package com.elvoro.iVMS.business.play.traffic;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.business.play.command.PCCmd;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.TrafficStats;

public class PlayTrafficManager {
    private static PlayTrafficManager instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PlayTrafficManager getInstance() {
        if (null == instance) {
            instance = new PlayTrafficManager();
        }
        return instance;
    }

    /*
     * 流量计算
     */
    // 流量计算的任务列表(每个播放全部添加到此list)
    public final ArrayList<PCCmd.TrafficSource> trafficSources = new ArrayList<PCCmd.TrafficSource>();
    // 流量计算计时器
    public Timer timer = null;

    // 统计所有播放来源的流量
    static void recordTraffic(PlayTrafficManager manager) {
        // Same lock as start and stop, so the list cannot change during iteration. getTraffic is
        // called while holding it.
        synchronized (manager.trafficSources) {
            for (PCCmd.TrafficSource source : manager.trafficSources) {
                long traffic = source.getTraffic();
                CustomLog.log("PlayTrafficManager",
                        "PlayTrafficManager traffic: " + traffic + " listsize: " + manager.trafficSources.size()
                        + " thread name: " + Thread.currentThread().getName());
                TrafficStats.getInstance().rollOverIfNewDay();
                TrafficStats stats = TrafficStats.getInstance();
                // The network is checked for each source at poll time, so the whole amount goes to
                // whichever network is connected then. Example: 2000 bytes with Wi-Fi connected
                // add 2000 to each of the today, month and history Wi-Fi totals.
                if (NetStatusUtil.isWifiConnected()) {
                    stats.wifiTodayTraffic += traffic;
                    stats.wifiMonthTraffic += traffic;
                    stats.wifiHistoryTraffic = traffic + stats.wifiHistoryTraffic;
                } else {
                    stats.mobileTodayTraffic += traffic;
                    stats.mobileMonthTraffic += traffic;
                    stats.mobileHistoryTraffic = traffic + stats.mobileHistoryTraffic;
                }
                // Saved once per source, so n registered sources cause n saves per timer round.
                stats.save();
            }
        }
    }

}
