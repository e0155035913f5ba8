package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.videogo.restful.bean.resp.AreaItem;

import java.util.ArrayList;

/**
 * List of areas to pick one from. A tap selects the row; tapping the selected row again clears
 * the selection.
 */
public final class RecordLayout extends BaseAdapter {
    /** Mode in which each row also shows the area's telephone code. */
    private static final int MODE_REGION_NUM = 3;

    /** Whether some row of the list shown last is selected. */
    public static boolean hasSelection = false;

    private final int mode;
    private ArrayList<AreaItem> areaList = new ArrayList<AreaItem>();
    private int selectedPosition = -1;

    public RecordLayout(int mode) {
        this.mode = mode;
        hasSelection = false;
    }

    public void setAreaList(ArrayList<AreaItem> list) {
        areaList = list == null ? new ArrayList<AreaItem>() : list;
        setSelectedPosition(-1);
    }

    /** Selects the row; a position outside the list clears the selection. */
    public void setSelectedPosition(int position) {
        selectedPosition = position >= 0 && position < areaList.size() ? position : -1;
        hasSelection = selectedPosition != -1;
        notifyDataSetChanged();
    }

    /** Selects the row, or clears the selection when the row is the selected one. */
    public void selectItem(int position) {
        setSelectedPosition(position == selectedPosition ? -1 : position);
    }

    public boolean isItemSelected(int position) {
        return position != -1 && position == selectedPosition;
    }

    public AreaItem getSelectedItem() {
        return selectedPosition == -1 ? null : areaList.get(selectedPosition);
    }

    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public Object getItem(int position) {
        return areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        AreaItem item = areaList.get(position);
        String text = item.getName();
        if (mode == MODE_REGION_NUM && !TextUtils.isEmpty(item.getTelephoneCode())) {
            text = text + "  +" + item.getTelephoneCode();
        }
        view.setText(text);
        view.setBackgroundColor(isItemSelected(position) ? 0xffdde8f5 : Color.TRANSPARENT);
        return view;
    }
}
