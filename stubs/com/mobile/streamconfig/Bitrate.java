// Stand-in for the stream-config library's bitrate option (com.mobile.streamconfig): a bitrate in Kbps (its index) and its label.
package com.mobile.streamconfig;

public class Bitrate {
    private final int index;
    private final String name;

    Bitrate(int index, String name) {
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
