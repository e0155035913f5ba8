package com.videogo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a watermark picture onto a copy of an image.
 */
public class WaterMarkUtil {

    /**
     * Returns a new bitmap of the source's size with the watermark in its bottom-right corner, or
     * null when either bitmap is missing.
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        if (src == null || watermark == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(watermark, width - watermark.getWidth(), height - watermark.getHeight(), null);
        return result;
    }
}
