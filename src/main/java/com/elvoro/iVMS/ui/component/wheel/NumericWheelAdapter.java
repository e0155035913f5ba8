/*
 * Supplies a wheel with integers as text, either every value from a minimum to a maximum inclusive
 * or a copy of a given list. getItem formats one value on demand, and getMaxLength formats every
 * value to find the longest text, which the wheel uses to size itself.
 */
package com.elvoro.iVMS.ui.component.wheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.WheelAdapter;

/**
 * 数字滚轮的数据：一段连续的整数，或给定的整数列表
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final List<Integer> values;
    private final String format;

    /**
     * @param format String.format pattern for each value, e.g. "%02d"
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.values = new ArrayList<Integer>();
        // Inclusive at both ends, so 0 to 59 gives 60 items; a minimum above the maximum leaves
        // the list empty.
        for (int v = minValue; v <= maxValue; v++) {
            values.add(v);
        }
        this.format = format;
    }

    public NumericWheelAdapter(List<Integer> values) {
        this.values = new ArrayList<Integer>(values);
        this.format = null;
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * null for an index outside the list.
     */
    @Override
    public String getItem(int index) {
        if (index < 0 || index >= values.size()) {
            return null;
        }
        int value = values.get(index);
        // Locale.US keeps the digits the same whatever the device language; "%02d" turns 5 into
        // "05".
        return format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
    }

    @Override
    public int getMaxLength() {
        int max = 0;
        for (int i = 0; i < values.size(); i++) {
            // Every index here is in range, so getItem never returns null; an empty list gives 0.
            max = Math.max(max, getItem(i).length());
        }
        return max;
    }
}
