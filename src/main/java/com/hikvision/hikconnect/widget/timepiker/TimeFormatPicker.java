package com.hikvision.hikconnect.widget.timepiker;

/**
 * The date patterns a device knows, by the number the device uses for each.
 */
public final class TimeFormatPicker {
    private static final String[] PATTERNS = {"YYYY-MM-DD", "MM-DD-YYYY", "DD-MM-YYYY"};

    private TimeFormatPicker() {
    }

    /**
     * The text of pattern number pattern, or null for a number the devices do not use.
     */
    public static String getPatternStr(int pattern) {
        if (pattern < 0 || pattern >= PATTERNS.length) {
            return null;
        }
        return PATTERNS[pattern];
    }

    /**
     * Like getPatternStr, but an unknown number shows as the first pattern, which devices use by
     * default.
     */
    public static String formatPattern(int pattern) {
        String text = getPatternStr(pattern);
        return text == null ? PATTERNS[0] : text;
    }
}
