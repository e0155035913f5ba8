package unnamed;

public final class LocalChannelItem
  extends ChannelItem
{
  /**
   * Channel of a local device; always passes type 0 to ChannelItem.
   */
  public LocalChannelItem(String name, long deviceId, int index, int channelNo, String serial, boolean enabled)
  {
    super(0, name, deviceId, index, channelNo, serial, enabled);
  }
}
