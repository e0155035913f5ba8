// Stand-in for the stream-config library's resolution option (com.mobile.streamconfig): the device's resolution code, its label and the frame rates and bitrates it allows.
package com.mobile.streamconfig;

public class Resolution {
    private final int index;
    private final String name;
    private final FrameRate[] frameRates;
    private final Bitrate[] bitrates;

    Resolution(int index, String name, FrameRate[] frameRates, Bitrate[] bitrates) {
        this.index = index;
        this.name = name;
        this.frameRates = frameRates;
        this.bitrates = bitrates;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public FrameRate[] getFrameRates() {
        return frameRates;
    }

    public Bitrate[] getBitrates() {
        return bitrates;
    }
}
