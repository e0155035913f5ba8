package com.videogo.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root layout of a portrait screen whose window resizes for the soft keyboard: a height drop
 * of more than a quarter tells that the keyboard came up, growing back that it went away. Size
 * changes in landscape are not reported.
 */
public class ResizePortLinearLayout extends LinearLayout {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private OnKeyboardChangeListener listener;

    public ResizePortLinearLayout(Context context) {
        super(context);
    }

    public ResizePortLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || w != oldw
                || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        if (oldh - h > oldh / 4) {
            listener.onKeyboardShown();
        } else if (h - oldh > h / 4) {
            listener.onKeyboardHidden();
        }
    }
}
