/*
 * An IntRange of start and end indices tagged with a channel number.
 */
package unnamed;

public final class ChannelRange extends IntRange {
    public int channel = -1;

    public ChannelRange(int channelNo, int startIndex, int endIndex) {
        super(startIndex, endIndex);
        this.channel = channelNo;
    }
}
