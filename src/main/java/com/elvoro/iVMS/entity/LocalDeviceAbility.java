package com.elvoro.iVMS.entity;

import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertResolution;

/**
 * 本地设备的能力集
 */
public class LocalDeviceAbility {

    /**
     * 设备软件能力集是否已读取
     */
    public volatile boolean loaded = false;

    /**
     * 是否支持登录时校时
     */
    public volatile boolean supportLoginTiming = false;

    /**
     * 转码回放能力是否已读取
     */
    public volatile boolean initialized = false;

    public final Object lock = new Object();

    /**
     * 转码回放支持的分辨率，guarded by lock
     */
    public ConvertResolution[] resolutions = null;

    /**
     * null until the conversion ability is read.
     */
    public final ConvertResolution[] getResolutions() {
        synchronized (lock) {
            return resolutions;
        }
    }
}
