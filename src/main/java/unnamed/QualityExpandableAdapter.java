/*
 * Supplies an expandable list of quality groups, each a PlaybackQualityGroupInfo whose items are
 * QualityItem rows. Group rows show a title, the current value, an open or closed arrow and a
 * divider. Child rows show a label with a radio image that follows the item's selected flag. The
 * group list is held by reference, not copied, and every position indexes straight into it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityGroupInfo;

import java.util.List;

public final class QualityExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<PlaybackQualityGroupInfo> groups;
    private LayoutInflater inflater;

    public QualityExpandableAdapter(Context context, List<PlaybackQualityGroupInfo> list) {
        this.context = context;
        this.groups = list;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and change when items move, and hasStableIds reports false to
        // match.
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // A recycled view is reused; a new one is inflated, with no parent attached, only when
        // none is passed in.
        if (view == null) {
            view = this.inflater.inflate(R.layout.quality_list_childitem_layout, null);
        }
        QualityItem qualityItem = this.groups.get(groupPosition).items.get(childPosition);
        // The radio image's selected state is set from the item's selected flag.
        TextView textView = (TextView) view.findViewById(R.id.quality_custom_list_left_textview);
        ((ImageView) view.findViewById(R.id.quality_custom_list_radio_imgaview)).setSelected(qualityItem.selected);
        textView.setText(qualityItem.label);
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return this.groups.get(groupPosition).items.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.quality_list_groupitem_layout, null);
        }
        PlaybackQualityGroupInfo playbackQualityGroupInfo = this.groups.get(groupPosition);
        ImageView imageView = (ImageView) view.findViewById(R.id.custom_quality_unfold_imageview);
        TextView textView = (TextView) view.findViewById(R.id.custom_quality_list_group_divider);
        // An expanded group shows the open arrow and hides the divider; a collapsed one shows the
        // closed arrow and the divider.
        if (isExpanded) {
            imageView.setBackgroundResource(R.mipmap.list_put_open);
            textView.setVisibility(View.GONE);
        } else {
            imageView.setBackgroundResource(R.mipmap.list_put_away);
            textView.setVisibility(View.VISIBLE);
        }
        // The last group never shows the divider, even when collapsed: with three groups, only
        // positions 0 and 1 can show it.
        if (groupPosition == this.groups.size() - 1) {
            textView.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.quality_custom_list_left_textview)).setText(String.format("%s", new Object[]{playbackQualityGroupInfo.title}));
        ((TextView) view.findViewById(R.id.quality_custom_list_right_textview)).setText(playbackQualityGroupInfo.value);
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts clicks.
        return true;
    }
}
