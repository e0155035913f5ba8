/*
 * Channel group for one device with serial, id, index and an isEnabled flag; ChannelListAdapter
 * reads isEnabled to pick enabled or disabled icons for the group and its channels.
 */
package unnamed;

import com.elvoro.iVMS.base.constant.ChannelListConstant;

import java.util.ArrayList;

public final class LocalDeviceGroup
  extends ChannelGroup
{
  public long id = -1L;
  public int index = -1;
  boolean isEnabled = true;
  public String serial;
  
  public LocalDeviceGroup(String groupName, String serial, long id, int index, ArrayList<ChannelItem> channels, ChannelListConstant.GROUPTYPE groupType, boolean isEnabled)
  {
    super(groupName, channels, groupType);
    this.serial = serial;
    this.id = id;
    this.index = index;
    this.isEnabled = isEnabled;
  }
}
