/*
 * Supplies the rows of an area list. Each row shows the area's name, with a tick only at the
 * position equal to selectedIndex. Callers set areas and selectedIndex directly, and getView reads
 * both each time it draws a row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.videogo.pyronix.bean.PyroAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down list of the areas of an alarm panel; the shown one is ticked.
 */
public final class SystemAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Public and replaceable; getCount treats null as an empty list.
     */
    public List<PyroAreaBean> areas = new ArrayList<PyroAreaBean>();

    /** Position of the area on screen. */
    public int selectedIndex;

    public SystemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public PyroAreaBean getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the row gets the parent's layout
            // params; recycled rows skip this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.defend_system_list_item, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.system_tv);
        ImageView selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
        nameTv.setText(getItem(position).name);
        // Compared by position, so reordering areas without updating selectedIndex moves the tick
        // to another area.
        selectIv.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
