/*
 * Horizontal version of NumberPicker: it passes true to the protected constructor so the wheel
 * scrolls sideways, and otherwise behaves the same.
 */
package com.elvoro.iVMS.ui.component.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 水平滚动的数字滚轮
 */
public class HorizontalNumberPicker extends NumberPicker {

    public HorizontalNumberPicker(Context context) {
        this(context, null);
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
