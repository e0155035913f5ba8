/*
 * Supplies one row per time zone, showing the zone's tzValue text and a tick on the row at
 * checkPos. The list and checkPos are fixed at construction, so a new choice needs a new adapter.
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
import com.hikvision.hikconnect.devicelist.TimeZoneData;

import java.util.List;

/**
 * The time zones a device can be set to; the one at checkPos (the device's current zone) is
 * ticked.
 */
public final class TimeZoneListAdapter extends BaseAdapter {

    private final Context context;

    private final List<TimeZoneData> timeZones;

    /**
     * A position in timeZones, not a zone code; a value outside the list ticks no row.
     */
    private final int checkPos;

    public TimeZoneListAdapter(Context context, List<TimeZoneData> timeZones, int checkPos) {
        this.context = context;
        // Kept by reference, so edits to the caller's list change what the rows show.
        this.timeZones = timeZones;
        this.checkPos = checkPos;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter.
        return timeZones == null ? 0 : timeZones.size();
    }

    @Override
    public TimeZoneData getItem(int position) {
        return timeZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_timezone_item, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.time_zone_tv);
        ImageView checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
        nameTv.setText(getItem(position).getTzValue());
        // INVISIBLE keeps the tick's space on unticked rows.
        checkIv.setVisibility(position == checkPos ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
