/*
 * Plain data holder for one resolution: pixel size, index, name, and the bitrate and frame-rate
 * option arrays attached to it.
 */
package com.elvoro.iVMS.ui.control.playback.quality.bean;

import unnamed.FrameRateOption;

/**
 * 媒体的分辨率对象
 *
 */
public class ConvertResolution {
    public int width;
    public int height;
    public int index;
    public String name;
    public ConvertBitrate[] bitrates;
    public FrameRateOption[] frameRates;
}
