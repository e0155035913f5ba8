package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * A text button with a checked state, drawn by its background and text colour. With toggling
 * disabled a click no longer flips the state, so the owner can set it (e.g. tabs of which exactly
 * one stays checked).
 */
public class CheckTextButton extends CompoundButton {

    private boolean toggleEnable = true;

    public CheckTextButton(Context context) {
        this(context, null);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setToggleEnable(boolean toggleEnable) {
        this.toggleEnable = toggleEnable;
    }

    @Override
    public void toggle() {
        if (toggleEnable) {
            super.toggle();
        }
    }
}
