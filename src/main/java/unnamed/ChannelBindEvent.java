package unnamed;

/**
 * A camera channel was linked to (bindState 1) or unlinked from (bindState 0) an alarm host zone.
 * The screens read the serial, channel and state under two sets of names; both carry the same
 * values.
 */
public class ChannelBindEvent {
    public final String serialNo;
    public final String deviceSerial;
    public final int channelIdx;
    public final int channelNo;
    public final int zoneIdx;
    public final int bindState;
    public final int bindType;

    public ChannelBindEvent(String serialNo, int channelIdx, int zoneIdx, int bindState) {
        this.serialNo = serialNo;
        this.deviceSerial = serialNo;
        this.channelIdx = channelIdx;
        this.channelNo = channelIdx;
        this.zoneIdx = zoneIdx;
        this.bindState = bindState;
        this.bindType = bindState;
    }
}
