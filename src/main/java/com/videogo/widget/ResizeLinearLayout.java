package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root layout of a screen whose window resizes for the soft keyboard: a height drop of more
 * than a quarter tells that the keyboard came up, growing back that it went away. showing is the
 * owner's record of whether it has laid the screen out for the keyboard.
 */
public class ResizeLinearLayout extends LinearLayout {

    public interface OnSoftKeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public boolean showing;

    private OnSoftKeyboardListener listener;

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnSoftKeyboardListener listener) {
        this.listener = listener;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (oldh - h > oldh / 4) {
            listener.onKeyboardShown();
        } else if (h - oldh > h / 4) {
            listener.onKeyboardHidden();
        }
    }
}
