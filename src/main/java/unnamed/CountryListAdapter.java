/*
 * Adapts CountryGroup lists to an ExpandableListView. Groups show as headers with an expand arrow
 * and a divider. Their items show as child rows with a selection mark driven by
 * CountryItem.selected. Both kinds inflate the same row layout and toggle its sub-views, so each
 * getter sets every view it touches instead of relying on the layout defaults.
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
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;

import java.util.ArrayList;

public final class CountryListAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	/**
	 * In CountryPickerPopup this is the repository's own list object, so reloaded or reselected
	 * data appears after notifyDataSetChanged without building a new adapter.
	 */
	private ArrayList<CountryGroup> groups = new ArrayList<>();

	public CountryListAdapter(Context context, ArrayList<CountryGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes every group has a non-null items list, which CountryRepository.reload always
		// supplies.
		return groups.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).items.get(childPosition);
	}

	/**
	 * Ids are plain positions. Because hasStableIds returns false, the list does not rely on them
	 * matching across data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(null == convertView){
			// Recycled rows are reused. Inflating with a null parent means the row root's XML
			// layout parameters are not applied.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.config_country_selected_list_item, null);
		}
		// Headers get a white background and children get the common background colour. This is
		// reset on every bind because recycled rows keep their last background.
		convertView.setBackgroundResource(R.color.bg_white);

		CountryGroup group = groups.get(groupPosition);

		ImageView expandImage = (ImageView)convertView.findViewById(R.id.country_unfold_imageview);
		expandImage.setVisibility(View.VISIBLE);
		// The arrow image follows the expanded state supplied by the list, which
		// CountryPickerPopup controls through expandGroup and collapseGroup.
		if(isExpanded){
			expandImage.setBackgroundResource(R.mipmap.list_put_open);
		}else{
			expandImage.setBackgroundResource(R.mipmap.list_put_away);
		}

		AlwaysMarqueeTextView nameTextview = (AlwaysMarqueeTextView)convertView.findViewById(R.id.country_name_textview);
		nameTextview.setText(group.getName(this.context));

		ImageView selectedFlag =  (ImageView)convertView.findViewById(R.id.country_selected_imageview);
		// Headers never show the selection mark; only child rows do.
		selectedFlag.setVisibility(View.INVISIBLE);

		TextView bottomDividerTextview = (TextView)convertView.findViewById(R.id.channel_list_group_divider);
		// The header divider shows only while the group is collapsed, so an open group runs
		// straight into its first child.
		if (isExpanded) {
			bottomDividerTextview.setVisibility(View.INVISIBLE);
		}else{
			bottomDividerTextview.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(null == convertView){
			convertView = LayoutInflater.from(this.context).inflate(R.layout.config_country_selected_list_item, null);
		}
		convertView.setBackgroundResource(R.color.bg_common_color);

		CountryItem item = groups.get(groupPosition).items.get(childPosition);

		ImageView expandImage =  (ImageView)convertView.findViewById(R.id.country_unfold_imageview);
		expandImage.setVisibility(View.INVISIBLE);

		TextView nameText =  (TextView)convertView.findViewById(R.id.country_name_textview);
		nameText.setText(item.name);

		ImageView selectedFlag =  (ImageView)convertView.findViewById(R.id.country_selected_imageview);
		selectedFlag.setVisibility(View.VISIBLE);
		// Uses the view's selected state rather than swapping images, so the drawable decides how
		// a picked row looks.
		selectedFlag.setSelected(item.selected);

		TextView bottomDividerTextview = (TextView)convertView.findViewById(R.id.channel_list_group_divider);
		// Child rows always hide the divider.
		bottomDividerTextview.setVisibility(View.INVISIBLE);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Must return true, or child taps would never reach the OnChildClickListener installed by
		// CountryPickerPopup.
		return true;
	}
}
