/*
 * Feeds an expandable list with one group row per ChannelGroup and one child row per ChannelItem,
 * both built from the same row layout. Each row is tagged with an item kind and its data object,
 * so whoever handles a row tap can read them back from the view. Group check boxes show whether
 * all, some or none of the group's channels are checked, and a tap on a group's state area is
 * reported to the public listener. Child check boxes are drawn but not clickable, and a flag fixed
 * at construction can hide every check box.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.constant.ChannelListConstant;
import com.elvoro.iVMS.ui.component.CheckBoxImageView;

import java.util.List;

public final class ChannelListAdapter
  extends BaseExpandableListAdapter
{
  /**
   * May stay null; group taps are then ignored.
   */
  public OnCheckBoxClickListener listener;
  private Context context;
  private List<ChannelGroup> groups;
  private boolean hideCheckBox = false;
  private LayoutInflater inflater;
  
  public ChannelListAdapter(Context context, List<ChannelGroup> groups, boolean hideCheckBox)
  {
    this.context = context;
    this.groups = groups;
    this.hideCheckBox = hideCheckBox;
    // The string is the layout inflater service name, so this is the context's LayoutInflater.
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }
  
  public final Object getChild(int groupPosition, int childPosition)
  {
    // Reads channels directly; a group with null channels reports 0 children.
    return this.groups.get(groupPosition).channels.get(childPosition);
  }
  
  public final long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }
  
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      // Children and groups inflate the same layout, so each bind sets every view the other kind
      // might have changed.
      convertView = this.inflater.inflate(R.layout.channel_list_item, null);
    }
    // Child rows get the common background colour and group rows are set to white, which tells
    // them apart in the shared layout.
    convertView.setBackgroundColor(this.context.getResources().getColor(R.color.bg_common_color));
    ChannelGroup group = this.groups.get(groupPosition);
    ChannelItem channel = group.channels.get(childPosition);
    ((ImageView)convertView.findViewById(R.id.channel_fold_unfold_imageview)).setVisibility(View.INVISIBLE);
    ImageView iconView = (ImageView)convertView.findViewById(R.id.channel_listitem_icon);
    // Local device groups colour channels by the group's flag, while EZVIZ and other groups use
    // each channel's own enabled flag.
    if (group instanceof LocalDeviceGroup)
    {
      if (((LocalDeviceGroup)group).isEnabled) {
        iconView.setBackgroundResource(R.mipmap.list_channel);
      } else {
        iconView.setBackgroundResource(R.mipmap.list_channel_dis);
      }
    }
    else
    {
      if (channel.enabled) {
        iconView.setBackgroundResource(R.mipmap.list_channel);
      } else {
        iconView.setBackgroundResource(R.mipmap.list_channel_dis);
      }
    }
    ((TextView)convertView.findViewById(R.id.channel_listitem_text_0)).setText(channel.name);
    CheckBoxImageView checkBox = (CheckBoxImageView)convertView.findViewById(R.id.channel_listitem_state_imageview);
    // Children cannot be toggled from their box; only the group state area gets a click listener
    // here.
    checkBox.setClickable(false);
    // The flag is fixed for the adapter's life, so the checkbox is never made visible again.
    if (this.hideCheckBox) {
      checkBox.setVisibility(View.GONE);
    }
    // Type 0 draws checked and type 2 unchecked; group rows also use 1 for a partly checked group.
    if (channel.checked) {
      checkBox.setCheckBoxType(0);
    } else {
      checkBox.setCheckBoxType(2);
    }
    TextView labelText = (TextView)convertView.findViewById(R.id.channel_listitem_text_1);
    // Favorite children are tagged FAVORITE_ITEM, and every other channel is tagged CHANNEL_LOCAL
    // whatever its own type.
    if (channel instanceof FavoriteChannelItem)
    {
      convertView.setTag(R.id.channel_type_key, ChannelListConstant.ITEM_ENUM.FAVORITE_ITEM);
      FavoriteChannelItem favorite = (FavoriteChannelItem)channel;
      // Only favorite channels show a label.
      labelText.setVisibility(View.VISIBLE);
      labelText.setText(favorite.label);
    }
    else
    {
      convertView.setTag(R.id.channel_type_key, ChannelListConstant.ITEM_ENUM.CHANNEL_LOCAL);
      labelText.setVisibility(View.GONE);
    }
    ((TextView)convertView.findViewById(R.id.channel_list_group_divider)).setVisibility(View.GONE);
    convertView.setTag(R.id.channel_item_data_key, channel);
    return convertView;
  }
  
  public final int getChildrenCount(int groupPosition)
  {
    // Delegates to ChannelGroup, which counts a null list as 0.
    return this.groups.get(groupPosition).getChannelCount();
  }
  
  public final Object getGroup(int groupPosition)
  {
    return this.groups.get(groupPosition);
  }
  
  public final int getGroupCount()
  {
    return this.groups.size();
  }
  
  public final long getGroupId(int groupPosition)
  {
    return groupPosition;
  }
  
  public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.channel_list_item, null);
    }
    ChannelGroup group = this.groups.get(groupPosition);
    // -1 is the colour int for opaque white.
    convertView.setBackgroundColor(-1);
    // Single-channel local device groups have nothing to unfold. The arrow is made invisible
    // rather than gone, so it keeps its space in the row.
    if ((1 == group.getChannelCount()) && ((group instanceof LocalDeviceGroup)))
    {
      ((ImageView)convertView.findViewById(R.id.channel_fold_unfold_imageview)).setVisibility(View.INVISIBLE);
    }
    else
    {
      ImageView foldView = (ImageView)convertView.findViewById(R.id.channel_fold_unfold_imageview);
      foldView.setVisibility(View.VISIBLE);
      if (isExpanded) {
        foldView.setBackgroundResource(R.mipmap.list_put_open);
      } else {
        foldView.setBackgroundResource(R.mipmap.list_put_away);
      }
    }
    ImageView iconView = (ImageView)convertView.findViewById(R.id.channel_listitem_icon);
    ImageView foldView = (ImageView)convertView.findViewById(R.id.channel_fold_unfold_imageview);
    final CheckBoxImageView checkBox = (CheckBoxImageView)convertView.findViewById(R.id.channel_listitem_state_imageview);
    if (this.hideCheckBox) {
      checkBox.setVisibility(View.GONE);
    }
    // Favorite groups use the collection icon and keep the fold arrow set above; DEVICE_LOCAL and
    // DEVICE_EZVIZ groups set the arrow and icon again from channel count, expansion and
    // isEnabled.
    if (group.groupType == ChannelListConstant.GROUPTYPE.FAVORITE)
    {
      // Group rows get a kind that matches the group type, which lets a row handler tell group
      // kinds apart from child kinds such as FAVORITE_ITEM.
      convertView.setTag(R.id.channel_type_key, ChannelListConstant.ITEM_ENUM.FAVORITE);
      iconView.setBackgroundResource(R.mipmap.list_collection_channel);
    }
    else if (group.groupType == ChannelListConstant.GROUPTYPE.DEVICE_LOCAL)
    {
      convertView.setTag(R.id.channel_type_key, ChannelListConstant.ITEM_ENUM.DEVICE_LOCAL);
      LocalDeviceGroup deviceGroup = (LocalDeviceGroup)group;
      // A single-channel device has nothing to unfold, so its arrow is hidden and it gets the
      // channel-style icon; larger devices get the equipment icon and an arrow that shows the
      // expanded state.
      if (1 == group.getChannelCount())
      {
        foldView.setVisibility(View.INVISIBLE);
        if (deviceGroup.isEnabled) {
          iconView.setBackgroundResource(R.mipmap.list_equipment_channel);
        } else {
          iconView.setBackgroundResource(R.mipmap.list_equipment_channel_dis);
        }
      }
      else
      {
        foldView.setVisibility(View.VISIBLE);
        if (isExpanded) {
          foldView.setBackgroundResource(R.mipmap.list_put_open);
        } else {
          foldView.setBackgroundResource(R.mipmap.list_put_away);
        }
        if (deviceGroup.isEnabled) {
          iconView.setBackgroundResource(R.mipmap.list_equipment);
        } else {
          iconView.setBackgroundResource(R.mipmap.list_equipment_dis);
        }
      }
    }
    else if (group.groupType == ChannelListConstant.GROUPTYPE.DEVICE_EZVIZ)
    {
      convertView.setTag(R.id.channel_type_key, ChannelListConstant.ITEM_ENUM.DEVICE_EZVIZ);
      LocalDeviceGroup deviceGroup = (LocalDeviceGroup)group;
      if (1 == group.getChannelCount())
      {
        foldView.setVisibility(View.INVISIBLE);
        if (deviceGroup.isEnabled) {
          iconView.setBackgroundResource(R.mipmap.list_network_equipment_channel);
        } else {
          iconView.setBackgroundResource(R.mipmap.list_network_equipment_channel_dis);
        }
      }
      else
      {
        foldView.setVisibility(View.VISIBLE);
        if (isExpanded) {
          foldView.setBackgroundResource(R.mipmap.list_put_open);
        } else {
          foldView.setBackgroundResource(R.mipmap.list_put_away);
        }
        if (deviceGroup.isEnabled) {
          iconView.setBackgroundResource(R.mipmap.list_network_equipment);
        } else {
          iconView.setBackgroundResource(R.mipmap.list_network_equipment_dis);
        }
      }
    }
    ((TextView)convertView.findViewById(R.id.channel_listitem_text_0)).setText(group.groupName);
    // Gives a three-way result: three channels all checked give 0, one of three gives 1, and none
    // or an empty group gives 2, since isAllChecked is false for an empty group.
    if (group.isAllChecked()) {
      checkBox.setCheckBoxType(0);
    } else if (group.hasCheckedChannel()) {
      checkBox.setCheckBoxType(1);
    } else {
      checkBox.setCheckBoxType(2);
    }
    ((LinearLayout)convertView.findViewById(R.id.channel_listitem_state_layout)).setOnClickListener(new View.OnClickListener()
    {
      // Passes the type drawn at bind time, so the listener gets the state as it was before the
      // tap.
      public final void onClick(View view)
      {
        if (ChannelListAdapter.this.listener != null) {
          ChannelListAdapter.this.listener.onCheckChanged(true, groupPosition, checkBox.getCheckBoxType());
        }
      }
    });
    TextView divider = (TextView)convertView.findViewById(R.id.channel_list_group_divider);
    // The divider shows only under collapsed groups that are not last; e.g. with three groups, a
    // collapsed group 2 hides it.
    if (isExpanded) {
      divider.setVisibility(View.GONE);
    } else if (groupPosition == getGroupCount() - 1) {
      divider.setVisibility(View.GONE);
    } else {
      divider.setVisibility(View.VISIBLE);
    }
    convertView.setTag(R.id.channel_item_data_key, group);
    return convertView;
  }
  
  public final boolean hasStableIds()
  {
    // Ids are positions, not tied to the items, so they are not stable across data changes.
    return false;
  }
  
  public final boolean isChildSelectable(int groupPosition, int childPosition)
  {
    // Child rows can be selected, so taps on them reach the list's child click handling.
    return true;
  }
}
