// Stand-in for the EZ player SDK's playback statistics base (com.ezviz.statistics): route, step durations, total time, decode and result of one playback attempt.
package com.ezviz.statistics;

public class BasePlaybackStatistics {
    public int via;
    public long b;
    public long c;
    public long d;
    public long t;
    public int decd;
    public int r;
}
