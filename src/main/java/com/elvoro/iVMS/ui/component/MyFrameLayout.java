/*
 * A FrameLayout that passes each size change on to one optional listener after the base class has
 * handled it.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 尺寸变化时通知监听者的 FrameLayout（横竖屏切换）
 */
public class MyFrameLayout extends FrameLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    private OnSizeChangedListener onSizeChangedListener;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One listener; a new one replaces the old.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, the change is handled only by the base class. Otherwise the
        // listener gets the same new and old sizes, for example 1080x1920 turning into 1920x1080.
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
