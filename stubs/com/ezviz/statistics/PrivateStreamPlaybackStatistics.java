// Stand-in for the EZ player SDK's private-stream playback statistics (com.ezviz.statistics): sequence, send times, flow, stream and relay servers with step times and results.
package com.ezviz.statistics;

public class PrivateStreamPlaybackStatistics extends BasePlaybackStatistics {
    public int seq;
    public String sbt = "0";
    public String sst = "0";
    public long flow;
    public String vtmIP;
    public int vtmPort;
    public long t3;
    public int r3;
    public String vtduIP;
    public int vtduPort;
    public long t4;
    public int r4;
    public long t5;
    public int r5;
}
