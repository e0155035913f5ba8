// Stand-in for the stream-config library's stream parameters (com.mobile.streamconfig): resolution code, frame-rate code and bitrate (Kbps) of the main (0) and sub (1) stream.
package com.mobile.streamconfig;

public class StreamPara {
    private final int[] resolutionIndex = new int[2];
    private final int[] frameRateIndex = new int[2];
    private final int[] bitrateIndex = new int[2];

    private static boolean valid(int streamType) {
        return streamType == 0 || streamType == 1;
    }

    public int getResolutionIndex(int streamType) {
        return valid(streamType) ? resolutionIndex[streamType] : -1;
    }

    public void setResolutionIndex(int streamType, int index) {
        if (valid(streamType)) {
            resolutionIndex[streamType] = index;
        }
    }

    public int getFrameRateIndex(int streamType) {
        return valid(streamType) ? frameRateIndex[streamType] : -1;
    }

    public void setFrameRateIndex(int streamType, int index) {
        if (valid(streamType)) {
            frameRateIndex[streamType] = index;
        }
    }

    public int getBitrateIndex(int streamType) {
        return valid(streamType) ? bitrateIndex[streamType] : -1;
    }

    public void setBitrateIndex(int streamType, int index) {
        if (valid(streamType)) {
            bitrateIndex[streamType] = index;
        }
    }
}
