// Stand-in for the EZ player SDK's preview statistics base (com.ezviz.statistics): sequence, route, send times, flow, decode and result of one preview attempt.
package com.ezviz.statistics;

public class BasePreviewStatistics {
    public int seq;
    public int via;
    public String sbt = "0";
    public String sst = "0";
    public long flow;
    public int decd;
    public int r;
    public int clienttype;
    public int cn;
    public String devserial;
}
