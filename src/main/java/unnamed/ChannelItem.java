package unnamed;

/**
 * One channel in the channel lists: its source type (0 local device, 1 network device), the
 * device it belongs to and its number there, and whether it is ticked in the list.
 */
public class ChannelItem {
    public final int type;
    public final int sourceType;
    public final String name;
    /** Database id of the device. */
    public final long deviceId;
    public final long channelId;
    /** Index of the channel in its device (-1 for a network channel). */
    public final int channelIndex;
    public final int channelType;
    public final int channelNo;
    public final int channelNumber;
    public final String serial;
    public final String deviceSerial;
    public final boolean enabled;

    public boolean checked = false;
    public boolean selected = false;

    public ChannelItem(int type, String name, long deviceId, int index, int channelNo, String serial, boolean enabled) {
        this.type = type;
        this.sourceType = type;
        this.name = name;
        this.deviceId = deviceId;
        this.channelId = deviceId;
        this.channelIndex = index;
        this.channelType = index;
        this.channelNo = channelNo;
        this.channelNumber = channelNo;
        this.serial = serial;
        this.deviceSerial = serial;
        this.enabled = enabled;
    }
}
