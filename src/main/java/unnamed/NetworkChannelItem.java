/*
 * Channel item with type fixed at 1 and index fixed at -1; the other fields are passed through.
 */
package unnamed;

public final class NetworkChannelItem
  extends ChannelItem
{
  public NetworkChannelItem(String serial, long deviceId, int channelNo, String name, boolean enabled)
  {
    super(1, name, deviceId, -1, channelNo, serial, enabled);
  }
}
