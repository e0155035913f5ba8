/*
 * Holds one stream's compression choices as the quality screen shows and returns them: a stream
 * type, resolution, frame-rate and bitrate indices, and a bitrate label. Each field is read and
 * written through a plain getter and setter. Being Serializable, an instance can be put into an
 * Intent or Bundle extra.
 */
package com.elvoro.iVMS.ui.control.liveview.quality;

import java.io.Serializable;

/**
 * 画质界面显示和返回的一路码流的压缩参数（码流类型 0 主码流，1 子码流）
 */
public class ShowChannelCompress implements Serializable {
    private static final long serialVersionUID = 1L;

    private int streamType = 0;
    /**
     * The three indices stay at -1, which no array index takes, until a setter stores a real
     * choice.
     */
    private int resolutionIndex = -1;
    private int frameRateIndex = -1;
    private int bitrateIndex = -1;
    /**
     * Starts empty rather than null, so reading the label before any setter runs still gives a
     * String.
     */
    private String bitrateName = "";

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getResolutionIndex() {
        return resolutionIndex;
    }

    public void setResolutionIndex(int resolutionIndex) {
        this.resolutionIndex = resolutionIndex;
    }

    public int getFrameRateIndex() {
        return frameRateIndex;
    }

    public void setFrameRateIndex(int frameRateIndex) {
        this.frameRateIndex = frameRateIndex;
    }

    public int getBitrateIndex() {
        return bitrateIndex;
    }

    public void setBitrateIndex(int bitrateIndex) {
        this.bitrateIndex = bitrateIndex;
    }

    public String getBitrateName() {
        return bitrateName;
    }

    public void setBitrateName(String bitrateName) {
        this.bitrateName = bitrateName;
    }
}
