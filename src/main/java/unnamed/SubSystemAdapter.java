/*
 * Supplies the rows of a subsystem list. Each row shows a label made of a resource string and the
 * subsystem's index, with a tick only on the row whose index equals selectedSubsysIdx. Callers set
 * subSystemList and selectedSubsysIdx directly, and getView reads both each time it draws a row.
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
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down list of subsystems on the alarm host screen; the shown one is ticked.
 */
public final class SubSystemAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Public and replaceable; getCount treats null as an empty list.
     */
    public List<SubSystemInfo> subSystemList = new ArrayList<SubSystemInfo>();

    /** Index (subsysIdx) of the subsystem on screen. */
    public int selectedSubsysIdx;

    public SubSystemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return subSystemList == null ? 0 : subSystemList.size();
    }

    @Override
    public SubSystemInfo getItem(int position) {
        return subSystemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.defend_system_list_item, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.system_tv);
        ImageView selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
        SubSystemInfo info = getItem(position);
        // The index is appended directly to the resource string, so index 2 gives that string
        // followed by "2".
        nameTv.setText(context.getString(R.string.host_sub_system) + info.getSubsysIdx());
        // Matched on subsysIdx, not on list position; INVISIBLE keeps the tick's space so names
        // stay aligned.
        selectIv.setVisibility(info.getSubsysIdx() == selectedSubsysIdx ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
