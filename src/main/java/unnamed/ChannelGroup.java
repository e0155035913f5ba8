/*
 * Holds a named list of channel items with a group type, and answers questions about their checked
 * flags. channels may be null, and every method treats null like an empty list.
 */
package unnamed;

import com.elvoro.iVMS.base.constant.ChannelListConstant;

import java.util.ArrayList;
import java.util.Iterator;

public class ChannelGroup
{
  public ArrayList<ChannelItem> channels = null;
  public ChannelListConstant.GROUPTYPE groupType = ChannelListConstant.GROUPTYPE.DEVICE_LOCAL;
  String groupName;
  
  public ChannelGroup(String groupName, ArrayList<ChannelItem> channels, ChannelListConstant.GROUPTYPE groupType)
  {
    this.groupName = groupName;
    this.channels = channels;
    this.groupType = groupType;
  }
  
  public final int getChannelCount()
  {
    if (this.channels == null) {
      return 0;
    }
    return this.channels.size();
  }
  
  public final boolean hasCheckedChannel()
  {
    if ((this.channels != null) && (this.channels.size() > 0))
    {
      Iterator<ChannelItem> iterator = this.channels.iterator();
      while (iterator.hasNext()) {
        if (iterator.next().checked) {
          return true;
        }
      }
    }
    return false;
  }
  
  public final boolean isAllChecked()
  {
    if ((this.channels != null) && (this.channels.size() > 0))
    {
      Iterator<ChannelItem> iterator = this.channels.iterator();
      while (iterator.hasNext()) {
        if (!iterator.next().checked) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
  
  /**
   * Marks up to count unchecked channels in list order, skipping ones already checked; e.g. count
   * 2 over [checked, unchecked, unchecked, unchecked] checks the second and third. A count of 0 or
   * less still checks the first unchecked channel, since the test comes after the decrement.
   */
  public final void checkChannels(int count)
  {
    if ((this.channels != null) && (this.channels.size() > 0)) {
      for (ChannelItem channel : this.channels) {
        if (!channel.checked)
        {
          channel.checked = true;
          if (--count <= 0) {
            return;
          }
        }
      }
    }
  }
}
