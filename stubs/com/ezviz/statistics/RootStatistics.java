// Stand-in for the EZ player SDK's statistics root (com.ezviz.statistics): the first working route, the first stream time and each attempt's statistics keyed by sequence.
package com.ezviz.statistics;

import android.util.SparseArray;

public class RootStatistics {
    public int mFirstVIA_OK = -1;
    public String mFirstStreamTime = "0";
    public SparseArray<DirectPreviewStatistics> mDirectPreviewStatisticsMaps =
            new SparseArray<DirectPreviewStatistics>();
    public SparseArray<P2PPreviewStatistics> mP2PPreviewStatisticsMaps =
            new SparseArray<P2PPreviewStatistics>();
    public SparseArray<PrivateStreamPreviewStatistics> mPrivateStreamPreviewStatisticsMaps =
            new SparseArray<PrivateStreamPreviewStatistics>();
    public SparseArray<DirectPlaybackStatistics> mDirectPlaybackStatisticsMaps =
            new SparseArray<DirectPlaybackStatistics>();
    public SparseArray<CloudPlaybackStatistics> mCloudPlaybackStatisticsMaps =
            new SparseArray<CloudPlaybackStatistics>();
    public SparseArray<PrivateStreamPlaybackStatistics> mPrivateStreamPlaybackStatisticsMaps =
            new SparseArray<PrivateStreamPlaybackStatistics>();
}
