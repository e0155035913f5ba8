package com.elvoro.iVMS.entity;

/**
 * 回放时记住的通道：哪个设备的哪个通道放在哪个窗口，以及回放的时间段
 */
public class PlaybackMemoryChannel {

    /**
     * 0: 本地设备 (deviceId), 1: 萤石设备 (serial)
     */
    public int sourceType = 0;

    public long deviceId = -1;

    public String serial = "";

    public int channelType = 0;

    public int channelNo = -1;

    /**
     * 所在窗口序号
     */
    public int windowIndex = 0;

    /**
     * 回放开始/结束时间（ms），都为 0 表示使用当前的搜索时间段
     */
    public long startTime = 0;

    public long endTime = 0;

    public PlaybackMemoryChannel(int sourceType, long deviceId, String serial, int channelType, int channelNo,
            int windowIndex) {
        this.sourceType = sourceType;
        this.deviceId = deviceId;
        this.serial = serial;
        this.channelType = channelType;
        this.channelNo = channelNo;
        this.windowIndex = windowIndex;
    }

    /**
     * A local device channel in the first window, played from startTime to endTime.
     */
    public PlaybackMemoryChannel(long deviceId, String serial, int channelType, int channelNo, long startTime,
            long endTime) {
        this(0, deviceId, serial, channelType, channelNo, 0);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Called after the channel moves to another window: it drops its stored time range so it plays
     * the current search range there.
     */
    public final void update() {
        startTime = 0;
        endTime = 0;
    }
}
