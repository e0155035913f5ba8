/*
 * Mutable integer rectangle: the top-left corner x, y plus width and height.
 */
package com.elvoro.iVMS.ui.component;

/**
 * 窗口在窗口组中的位置和大小（像素）
 */
public class CGRect {
    public int x;
    public int y;
    public int width;
    public int height;
}
