// Stand-in for the EZ player SDK's private-stream preview statistics (com.ezviz.statistics): stream and relay servers with step times, results and route flags.
package com.ezviz.statistics;

public class PrivateStreamPreviewStatistics extends BasePreviewStatistics {
    public long t1;
    public int r1;
    public String vtmIP;
    public int vtmPort;
    public long t2;
    public int r2;
    public long t3;
    public int r3;
    public String vtduIP;
    public int vtduPort;
    public long t4;
    public int r4;
    public long t5;
    public int r5;
    public int type;
    public String pid;
    public int p2pstatus;
    public int directstatus;
    public int rp;
}
