/*
 * Feeds an expandable list of quality settings. Each QualityGroupInfo is a group row with a title,
 * a current value and an unfold arrow, and its items are QualityOption child rows with a label and
 * a radio image. Rows are recycled through convertView and filled again from the stored list on
 * each call, so changes to that list show once the list view redraws. The public rowsEnabled flag
 * grays group rows after the first, under the rule noted in getGroupView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.control.liveview.quality.QualityGroupInfo;

import java.util.List;

public final class QualityGroupAdapter extends BaseExpandableListAdapter
{
    
    private Context context;
    
    private List<QualityGroupInfo> groups;
    
    private LayoutInflater inflater;
    
    /**
     * Read only while group rows are built, so a change takes effect once the list redraws.
     */
    public boolean rowsEnabled = true;
    
    public QualityGroupAdapter(Context context, List<QualityGroupInfo> groups)
    {
        
        this.context = context;
        this.groups = groups;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        
        return groups.get(groupPosition).items.get(childPosition);
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        
        // The id is only the child position, so the same id appears in every group; hasStableIds
        // reports false.
        return childPosition;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflated without a parent. A recycled row is reused as it is, and its text and radio
            // are overwritten below.
            convertView = inflater.inflate(R.layout.quality_list_childitem_layout, null);
        }
        QualityOption qualityItem = groups.get(groupPosition).items.get(childPosition);
        TextView subQualityValueTv = (TextView) convertView.findViewById(R.id.quality_custom_list_left_textview);
        subQualityValueTv.setText(qualityItem.label);

        
        ImageView radioImgView = (ImageView) convertView.findViewById(R.id.quality_custom_list_radio_imgaview);
        
        // The radio image mirrors the option's selected flag; this adapter never changes that
        // flag.
        radioImgView.setSelected(qualityItem.selected);
        return convertView;
    }
    
    @Override
    public int getChildrenCount(int groupPosition)
    {
        return groups.get(groupPosition).items.size();
    }
    
    @Override
    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }
    
    @Override
    public int getGroupCount()
    {
        return groups.size();
    }
    
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.quality_list_groupitem_layout, null);
        }
        QualityGroupInfo group = groups.get(groupPosition);
        ImageView unfoldImgView = (ImageView) convertView.findViewById(R.id.custom_quality_unfold_imageview);
        TextView qualityDivider = (TextView) convertView.findViewById(R.id.custom_quality_list_group_divider);
        // An expanded group hides its divider and shows the open arrow, while a collapsed group
        // shows the divider and the closed arrow.
        if (isExpanded)
        {
            unfoldImgView.setBackgroundResource(R.mipmap.list_put_open);
            qualityDivider.setVisibility(View.GONE);
        }
        else
        {
            unfoldImgView.setBackgroundResource(R.mipmap.list_put_away);
            qualityDivider.setVisibility(View.VISIBLE);
        }
        // Runs after the expanded check, so the last group never shows a divider whether it is
        // expanded or not.
        if (groupPosition == groups.size() - 1)
        {
            qualityDivider.setVisibility(View.GONE);
        }
        
        TextView customQualityLeftTv = (TextView) convertView.findViewById(R.id.quality_custom_list_left_textview);

        // Formatting with %s turns a null title into the text "null" instead of throwing.
        customQualityLeftTv.setText(String.format("%s", group.title));
        
        TextView customQualityRightTv = (TextView) convertView.findViewById(R.id.quality_custom_list_right_textview);
        customQualityRightTv.setText(group.value);
        
        // Groups after the first turn gray only when rowsEnabled is false and the first group's
        // value equals the kMainStream text. With the default true nothing is grayed.
        if (rowsEnabled == false && groupPosition != 0 && context.getString(R.string.kMainStream).equals(groups.get(0).value))
        {
            customQualityLeftTv.setTextColor(Color.GRAY);
            customQualityRightTv.setTextColor(Color.GRAY);
        }
        else
        {
            // The normal color is set explicitly because a recycled row may still be gray from an
            // earlier use.
            customQualityLeftTv.setTextColor(context.getResources().getColor(R.color.live_view_item_text_color));
            customQualityRightTv.setTextColor(context.getResources().getColor(R.color.live_view_item_text_color));
        }
        return convertView;
    }
    
    @Override
    public boolean hasStableIds()
    {
        return false;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every child is selectable, so taps on any option reach the list's child click listener.
        return true;
    }
    
}
