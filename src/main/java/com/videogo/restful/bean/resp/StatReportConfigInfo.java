/*
 * Holds two statistics-reporting settings, a gather value and a gather interval, assigned through
 * setters.
 */
package com.videogo.restful.bean.resp;

public class StatReportConfigInfo {
    private int gather;
    private int gatherInterval;

    public void setGather(int gather) {
        this.gather = gather;
    }

    public void setGatherInterval(int gatherInterval) {
        this.gatherInterval = gatherInterval;
    }
}
