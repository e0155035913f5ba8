package com.hikvision.hikconnect.widget.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One cell of the live-view grid (EzvizFrameLayout). The index names the cell for the grid, the
 * focus and the players; the ratio is the height/width of the picture it shows, 16:9 until a
 * player reports another.
 */
public class ScreenFrameLayout extends FrameLayout {
    private int screenIndex = -1;
    private float mRealRatio = 0.5625f;

    public ScreenFrameLayout(Context context) {
        super(context);
    }

    public ScreenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    public float getmRealRatio() {
        return mRealRatio;
    }

    public void setmRealRatio(float ratio) {
        this.mRealRatio = ratio;
    }
}
