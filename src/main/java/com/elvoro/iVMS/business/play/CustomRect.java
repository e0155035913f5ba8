/*
 * A plain mutable float rectangle. CustomSurfaceView fills it in view pixels for both the view and
 * the scaled picture.
 */
package com.elvoro.iVMS.business.play;

/**
 * 电子放大的矩形区域
 */
public class CustomRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
