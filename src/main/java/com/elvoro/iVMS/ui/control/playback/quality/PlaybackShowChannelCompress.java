/*
 * Carries the compression codes the transcoded-playback quality screen shows and returns:
 * resolution, frame-rate and bitrate codes plus a bitrate label. Each field has a plain getter and
 * setter. Being Serializable, an instance can be put into an Intent extra.
 */
package com.elvoro.iVMS.ui.control.playback.quality;

import java.io.Serializable;

/**
 * 转码回放画质界面显示和返回的压缩参数（编码值）
 */
public class PlaybackShowChannelCompress implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The three codes stay at -1 until a setter runs, and bitrateName starts empty rather than
     * null.
     */
    private int resolutionIndex = -1;
    private int frameRateIndex = -1;
    private int bitrateIndex = -1;
    private String bitrateName = "";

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
