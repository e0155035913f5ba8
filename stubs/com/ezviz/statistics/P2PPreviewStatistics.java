// Stand-in for the EZ player SDK's P2P-preview statistics (com.ezviz.statistics): task id, CAS address, connect time and result.
package com.ezviz.statistics;

public class P2PPreviewStatistics extends BasePreviewStatistics {
    public String tid;
    public String casIP;
    public int casPort;
    public long t1;
    public int r1;
    public String des;
}
