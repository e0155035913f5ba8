/*
 * Number wheel built on WheelView that tells every registered PickerChangeListener when the
 * current item changes. Both add methods append to the same list, so a listener added either way
 * hears every change, and one added twice is called twice.
 */
package com.elvoro.iVMS.ui.component.wheel;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import unnamed.PickerCallbacks;

/**
 * 数字滚轮（预置点等），数值变化时通知 PickerChangeListener
 */
public class NumberPicker extends WheelView {

    private final List<PickerCallbacks.PickerChangeListener> pickerListeners =
            new ArrayList<PickerCallbacks.PickerChangeListener>();

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    protected NumberPicker(Context context, AttributeSet attrs, boolean horizontal) {
        super(context, attrs, horizontal);
    }

    public void addChangeListener(PickerCallbacks.PickerChangeListener listener) {
        pickerListeners.add(listener);
    }

    public void addChangingListener(PickerCallbacks.PickerChangeListener listener) {
        addChangeListener(listener);
    }

    @Override
    protected void onCurrentItemChanged(int oldIndex, int newIndex) {
        // Iterating over a copy lets a listener add other listeners during notification without a
        // ConcurrentModificationException; the old and new indexes are not passed on.
        for (PickerCallbacks.PickerChangeListener l : new ArrayList<PickerCallbacks.PickerChangeListener>(pickerListeners)) {
            l.onPickerChanged();
        }
    }
}
