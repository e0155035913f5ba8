/*
 * Tracks a channel's current compression settings for the main stream (0) and the sub stream (1).
 * It keeps the raw StreamPara and also the Resolution, FrameRate and Bitrate objects that its
 * indices select from a ChannelAbility. applyParameter must run first; until then ability is null
 * and every lookup yields null. Each setter writes the new index into the StreamPara and looks the
 * matching object up again, and a resolution change also re-resolves frame rate and bitrate
 * against the new resolution's lists. All public methods are synchronized on the instance, so the
 * StreamPara and the resolved arrays change together.
 */
package com.elvoro.iVMS.entity.channel;

import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;
import com.mobile.streamconfig.StreamPara;

/**
 * 通道当前的压缩参数（主码流 0，子码流 1）
 */
public class ChannelCompress {

    /**
     * Size of the per-stream arrays. isStream rejects every other stream index.
     */
    private static final int STREAM_COUNT = 2;

    /**
     * 压缩参数是否已从设备读取
     */
    public volatile boolean configLoaded = false;

    /**
     * 设备的压缩参数；setXxxIndex 写入其中，applyStreamParams 把它写回设备
     */
    public StreamPara parameter = null;

    private ChannelAbility ability = null;
    private final Resolution[] resolutions = new Resolution[STREAM_COUNT];
    private final FrameRate[] frameRates = new FrameRate[STREAM_COUNT];
    private final Bitrate[] bitrates = new Bitrate[STREAM_COUNT];

    /**
     * Takes the parameters just read from the device and looks up, for both streams, the
     * resolution, frame rate and bitrate they name in the channel's ability.
     */
    public final synchronized void applyParameter(StreamPara para, ChannelAbility channelAbility) {
        this.parameter = para;
        // Stored before the loop because findResolution reads this field.
        this.ability = channelAbility;
        for (int stream = 0; stream < STREAM_COUNT; stream++) {
            // Resolution is resolved first because the frame-rate and bitrate lists belong to it.
            // An index the ability does not list leaves all three null for that stream.
            resolutions[stream] = findResolution(stream, para.getResolutionIndex(stream));
            frameRates[stream] = findFrameRate(resolutions[stream], para.getFrameRateIndex(stream));
            bitrates[stream] = findBitrate(resolutions[stream], para.getBitrateIndex(stream));
        }
    }

    /**
     * null for an unknown stream or a value the ability does not list.
     */
    public final synchronized Resolution getResolution(int streamType) {
        return isStream(streamType) ? resolutions[streamType] : null;
    }

    public final synchronized FrameRate getFrameRate(int streamType) {
        return isStream(streamType) ? frameRates[streamType] : null;
    }

    public final synchronized Bitrate getBitrate(int streamType) {
        return isStream(streamType) ? bitrates[streamType] : null;
    }

    /**
     * The frame rate and bitrate are looked up again in the new resolution's lists.
     */
    public final synchronized void setResolutionIndex(int streamType, int index) {
        if (!isStream(streamType)) {
            return;
        }
        // parameter is still null before applyParameter. The lookup below runs anyway and, with
        // ability also null, stores null.
        if (parameter != null) {
            parameter.setResolutionIndex(streamType, index);
        }
        resolutions[streamType] = findResolution(streamType, index);
        // Keeps the old frame-rate index. If the new resolution also lists it, for example index 3
        // in both, the entry from the new list replaces the old one; otherwise it becomes null. A
        // frame rate that is already null stays null and is not recovered here.
        if (frameRates[streamType] != null) {
            frameRates[streamType] = findFrameRate(resolutions[streamType], frameRates[streamType].getIndex());
        }
        if (bitrates[streamType] != null) {
            bitrates[streamType] = findBitrate(resolutions[streamType], bitrates[streamType].getIndex());
        }
    }

    public final synchronized void setFrameRateIndex(int streamType, int index) {
        if (!isStream(streamType)) {
            return;
        }
        if (parameter != null) {
            parameter.setFrameRateIndex(streamType, index);
        }
        // Looked up in the current resolution. With no resolution resolved the result is null,
        // while the StreamPara still takes the index.
        frameRates[streamType] = findFrameRate(resolutions[streamType], index);
    }

    public final synchronized void setBitrateIndex(int streamType, int index) {
        if (!isStream(streamType)) {
            return;
        }
        if (parameter != null) {
            parameter.setBitrateIndex(streamType, index);
        }
        bitrates[streamType] = findBitrate(resolutions[streamType], index);
    }

    private static boolean isStream(int streamType) {
        return streamType >= 0 && streamType < STREAM_COUNT;
    }

    private Resolution findResolution(int streamType, int index) {
        if (ability == null) {
            return null;
        }
        // Type 1 reads the sub list, and every other value, including 0, reads the main list.
        // Before loading, both getters return an empty array, so the loop finds nothing.
        Resolution[] list = streamType == 1 ? ability.getSubResolutions() : ability.getMainResolutions();
        for (Resolution r : list) {
            // Matches by the index value each entry carries, not by its position in the array.
            if (r != null && r.getIndex() == index) {
                return r;
            }
        }
        return null;
    }

    private static FrameRate findFrameRate(Resolution resolution, int index) {
        if (resolution == null || resolution.getFrameRates() == null) {
            return null;
        }
        for (FrameRate f : resolution.getFrameRates()) {
            if (f != null && f.getIndex() == index) {
                return f;
            }
        }
        return null;
    }

    private static Bitrate findBitrate(Resolution resolution, int index) {
        if (resolution == null || resolution.getBitrates() == null) {
            return null;
        }
        for (Bitrate b : resolution.getBitrates()) {
            if (b != null && b.getIndex() == index) {
                return b;
            }
        }
        return null;
    }
}
