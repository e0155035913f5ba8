// Stand-in for the stream-config library's frame-rate option (com.mobile.streamconfig): the device's frame-rate code and its label.
package com.mobile.streamconfig;

public class FrameRate {
    private final int index;
    private final String name;

    FrameRate(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
