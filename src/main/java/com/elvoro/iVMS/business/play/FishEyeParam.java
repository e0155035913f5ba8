package com.elvoro.iVMS.business.play;

/**
 * 鱼眼播放参数
 */
public class FishEyeParam {
    /**
     * Defaults: no offset or rotation, unit scale, and the inner radius below the outer radius.
     */
    public float centerX = 0;
    public float centerY = 0;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation = 0;
    public float distortion = 0.005f;
    public float outerRadius = 0.6f;
    public float innerRadius = 0.5f;
}
