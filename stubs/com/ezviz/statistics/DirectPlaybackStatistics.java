// Stand-in for the EZ player SDK's direct-playback statistics (com.ezviz.statistics): device and CAS addresses and the connect time.
package com.ezviz.statistics;

public class DirectPlaybackStatistics extends BasePlaybackStatistics {
    public String deviceIP;
    public int devicePort;
    public String casIP;
    public int casPort;
    public long a;
}
