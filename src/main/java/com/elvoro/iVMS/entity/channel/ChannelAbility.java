/*
 * Holds a channel's stream ability: whether it has been loaded, whether a sub stream exists, and
 * the resolution lists for the main and sub streams, each behind its own lock.
 */
package com.elvoro.iVMS.entity.channel;

import com.mobile.streamconfig.Resolution;

/**
 * 通道的码流能力（由设备能力集读取）
 */
public class ChannelAbility {

    /**
     * 能力集是否已读取
     */
    public volatile boolean abilityLoaded = false;

    /**
     * 是否支持子码流
     */
    public volatile boolean subStreamSupported = false;

    /**
     * Separate locks let the main and sub lists be read and replaced independently. Writers must
     * hold the matching lock.
     */
    public final Object mainLock = new Object();
    public final Object subLock = new Object();

    /**
     * 主码流支持的分辨率，guarded by mainLock
     */
    public Resolution[] mainResolutions = null;

    /**
     * 子码流支持的分辨率，guarded by subLock
     */
    public Resolution[] subResolutions = null;

    /**
     * An empty array until the ability is loaded.
     */
    public final Resolution[] getMainResolutions() {
        synchronized (mainLock) {
            // Returns the stored array itself, so callers see later replacements only on the next
            // call and must not change its elements.
            return mainResolutions == null ? new Resolution[0] : mainResolutions;
        }
    }

    public final Resolution[] getSubResolutions() {
        synchronized (subLock) {
            return subResolutions == null ? new Resolution[0] : subResolutions;
        }
    }
}
