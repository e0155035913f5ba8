// Stand-in for the EZ player SDK's direct-preview statistics (com.ezviz.statistics): device and CAS addresses with step times and results.
package com.ezviz.statistics;

public class DirectPreviewStatistics extends BasePreviewStatistics {
    public String deviceIP;
    public int devicePort;
    public String casIP;
    public int casPort;
    public long t1;
    public int r1;
    public long t3;
    public int r3;
}
