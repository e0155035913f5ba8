package com.hikvision.hikconnect.widget.timepiker;

import java.io.Serializable;

/**
 * A date pattern a device can show in its picture: the device's number for it and its text.
 */
public class TimePaternData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int patternInt;
    private final String patternStr;

    public TimePaternData(int patternInt, String patternStr) {
        this.patternInt = patternInt;
        this.patternStr = patternStr;
    }

    public int getPatternInt() {
        return patternInt;
    }

    public String getPatternStr() {
        return patternStr;
    }
}
