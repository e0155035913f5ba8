// Stand-in for the EZ player SDK's cloud-playback statistics (com.ezviz.statistics): the cloud storage server that served the file.
package com.ezviz.statistics;

public class CloudPlaybackStatistics extends BasePlaybackStatistics {
    public String cloudIP;
    public int cloudPort;
}
