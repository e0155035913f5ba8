/*
 * Mutable description of one local picture or video file, with its thumbnail, index key, group and
 * a selection flag.
 */
package com.elvoro.iVMS.entity;

/**
 * 本地图片或录像文件
 */
public class Image {

    public enum ImageType {
        PICTURE,
        VIDEO
    }

    public ImageType type = ImageType.PICTURE;

    /**
     * 文件名
     */
    public String name = "";

    /**
     * 文件完整路径
     */
    public String path = "";

    /**
     * 缩略图路径
     */
    public String thumbPath = "";

    /**
     * 文件的索引名（不含扩展名），也用于同名的 .idx/.info 文件
     */
    public String key = "";

    /**
     * 所在分组
     */
    public String groupKey = "";

    /**
     * Plain selection state that defaults to unselected.
     */
    public boolean selected = false;
}
