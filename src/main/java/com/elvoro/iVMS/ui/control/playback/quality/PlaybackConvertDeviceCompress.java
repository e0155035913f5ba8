/*
 * Holds a device's default choice of resolution, frame-rate option and bitrate; the quality popup
 * starts from it when a channel has no conversion parameters of its own.
 */
package com.elvoro.iVMS.ui.control.playback.quality;

import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertBitrate;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertResolution;

import unnamed.FrameRateOption;

public class PlaybackConvertDeviceCompress {
	public ConvertResolution resolution = null;
	public FrameRateOption frameRate = null;
	public ConvertBitrate bitrate = null;
	public boolean enabled=false;
}
