/*
 * Channel item whose type is fixed at 0, passing every other field to ChannelItem unchanged.
 */
package unnamed;

public final class LocalChannelItem
  extends ChannelItem
{
  public LocalChannelItem(String serial, long deviceId, int index, int channelNo, String name, boolean enabled)
  {
    super(0, name, deviceId, index, channelNo, serial, enabled);
  }
}
