/*
 * Channel item with a favorite id and a label; ChannelListAdapter shows the label on favorite rows
 * and tags them FAVORITE_ITEM.
 */
package unnamed;

public final class FavoriteChannelItem
  extends ChannelItem
{
  private long favoriteId;
  public String label = "";
  
  public FavoriteChannelItem(int type, String name, long favoriteId, long deviceId, int index, int channelNo, String serial, String label, boolean enabled)
  {
    super(type, name, deviceId, index, channelNo, serial, enabled);
    this.favoriteId = favoriteId;
    this.label = label;
  }
}
