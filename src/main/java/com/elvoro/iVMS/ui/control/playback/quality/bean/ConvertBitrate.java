package com.elvoro.iVMS.ui.control.playback.quality.bean;

/**
 * 转码回放可选的码率
 */
public class ConvertBitrate {

    /**
     * 码率编码（见 ConvertStreamPara.bitrateValues）；最高位为1时低31位是码率值（bps）
     */
    public int index = -1;

    /**
     * 码率（K）
     */
    public int bitrate = 0;

    /**
     * 显示名称，如 "512K"
     */
    public String name = "undefined";

    public ConvertBitrate(int index, int bitrate, String name) {
        this.index = index;
        this.bitrate = bitrate;
        this.name = name;
    }

    /**
     * From one piece of the ability list. A piece that is not a number gives index -1 and the
     * name "undefined".
     */
    public ConvertBitrate(String code) {
        long value;
        try {
            value = Long.parseLong(code.trim());
        } catch (NumberFormatException e) {
            return;
        }
        index = (int) value;
        if ((index & 0x80000000) != 0) {
            bitrate = (index & 0x7FFFFFFF) / 1024;
        } else if (index >= 0 && index < ConvertStreamPara.bitrateValues.length) {
            bitrate = ConvertStreamPara.bitrateValues[index];
        } else {
            bitrate = 0;
        }
        name = bitrate + "K";
    }
}
