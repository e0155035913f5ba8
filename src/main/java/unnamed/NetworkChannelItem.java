package unnamed;

public final class NetworkChannelItem
  extends ChannelItem
{
  /**
   * Network channel; always passes type 1 and index -1.
   */
  public NetworkChannelItem(String name, long deviceId, int channelNo, String serial, boolean enabled)
  {
    super(1, name, deviceId, -1, channelNo, serial, enabled);
  }
}
