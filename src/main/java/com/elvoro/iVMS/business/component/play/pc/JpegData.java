package com.elvoro.iVMS.business.component.play.pc;

/**
 * 抓图得到的 JPEG 数据
 */
public class JpegData {
    /**
     * 数据缓冲区，只有前 size 个字节有效
     */
    public byte[] data = null;
    public int size = 0;
    public int width = 0;
    public int height = 0;
}
