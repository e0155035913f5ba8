package com.videogo.widget;

import org.MediaPlayer.PlayM4.Player;

/**
 * A rectangle of the play window while zooming: x and y are its left-top corner, relative to the
 * window, and it has a width and a height. The original window rectangle and the zoomed picture
 * rectangle together tell which part of the picture to show.
 */
public class CustomRect {

    public float x;
    public float y;
    private float width;
    private float height;

    public CustomRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Moves region back inside bounds (and shrinks it to bounds where it is larger), so the player
     * is never asked to show a part outside the picture.
     */
    public static void clampRegion(Player.MPRect bounds, Player.MPRect region) {
        int boundsWidth = bounds.right - bounds.left;
        int boundsHeight = bounds.bottom - bounds.top;
        if (region.right - region.left >= boundsWidth) {
            region.left = bounds.left;
            region.right = bounds.right;
        } else if (region.left < bounds.left) {
            region.right += bounds.left - region.left;
            region.left = bounds.left;
        } else if (region.right > bounds.right) {
            region.left -= region.right - bounds.right;
            region.right = bounds.right;
        }
        if (region.bottom - region.top >= boundsHeight) {
            region.top = bounds.top;
            region.bottom = bounds.bottom;
        } else if (region.top < bounds.top) {
            region.bottom += bounds.top - region.top;
            region.top = bounds.top;
        } else if (region.bottom > bounds.bottom) {
            region.top -= region.bottom - bounds.bottom;
            region.bottom = bounds.bottom;
        }
    }
}
