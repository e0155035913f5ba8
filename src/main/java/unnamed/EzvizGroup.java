/*
 * Channel group that also carries a numeric groupId alongside the name, channels and type kept by
 * ChannelGroup.
 */
package unnamed;

import com.elvoro.iVMS.base.constant.ChannelListConstant;

import java.util.ArrayList;

public final class EzvizGroup
  extends ChannelGroup
{
  public long groupId;
  
  public EzvizGroup(long groupId, String groupName, ArrayList<ChannelItem> channels, ChannelListConstant.GROUPTYPE groupType)
  {
    super(groupName, channels, groupType);
    this.groupId = groupId;
  }
}
