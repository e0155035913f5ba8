/*
 * Holds one set of transcoding codes, plus the table that turns a bitrate code into kilobits. A
 * code with its top bit clear indexes bitrateValues; for example, code 15 gives 512K.
 */
package com.elvoro.iVMS.ui.control.playback.quality.bean;

/**
 * 转码回放参数：分辨率、帧率、码率的编码值
 */
public class ConvertStreamPara {

    /**
     * 码率编码对应的码率（K），下标即编码；0 为保留
     */
    public static final int[] bitrateValues = {
            0, 16, 32, 48, 64, 80, 96, 128, 160, 192, 224, 256, 320, 384, 448, 512,
            640, 768, 896, 1024, 1280, 1536, 1792, 2048, 3072, 4096, 8192, 16384
    };

    /**
     * 分辨率编码
     */
    public int resolutionIndex = 0;

    /**
     * 帧率编码
     */
    public int frameRateIndex = 0;

    /**
     * 码率编码；最高位为1时低31位是码率值（bps）
     */
    public int bitrateIndex = 0;

    /**
     * This form leaves all three codes at 0.
     */
    public ConvertStreamPara() {
    }

    public ConvertStreamPara(int resolutionIndex, int frameRateIndex, int bitrateIndex) {
        this.resolutionIndex = resolutionIndex;
        this.frameRateIndex = frameRateIndex;
        this.bitrateIndex = bitrateIndex;
    }
}
