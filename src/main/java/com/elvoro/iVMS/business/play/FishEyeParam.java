package com.elvoro.iVMS.business.play;

/**
 * 鱼眼播放参数
 */
public class FishEyeParam {
    /**
     * Defaults: left, right and angle 0, top and bottom 1, and ptzY below ptzX.
     */
    public float left = 0;
    public float right = 0;
    public float top = 1;
    public float bottom = 1;
    public float angle = 0;
    public float zoom = 0.005f;
    public float ptzX = 0.6f;
    public float ptzY = 0.5f;
}
