/*
 * Shows SADPDevice entries in a ListView, one row each with the IPv4 address, a device-type line
 * and an activation label. The label's text and color both follow the activated flag. Rows are
 * recycled through a holder stored in the view's tag, and the list is read by reference on each
 * call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.SADPDevice;

import java.util.List;

public final class SadpDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<SADPDevice> devices;

    public SadpDeviceAdapter(Context context, List<SADPDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public final int getCount() {
        return this.devices.size();
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as its id, so ids shift if the list changes.
        return position;
    }

    @Override
    public final Object getItem(int position) {
        return getDevice(position);
    }

    private SADPDevice getDevice(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return this.devices.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SadpDeviceViewHolder holder;
        if (convertView == null) {
            holder = new SadpDeviceViewHolder();
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it; the ListView adds the row itself.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.sadp_device_list_item, parent, false);
            holder.ipView = (TextView) convertView.findViewById(R.id.devicemanager_device_ip);
            holder.typeView = (TextView) convertView.findViewById(R.id.devicemanager_device_type);
            holder.stateView = (TextView) convertView.findViewById(R.id.devicemanager_activate_state);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder saved in its tag, skipping findViewById.
            holder = (SadpDeviceViewHolder) convertView.getTag();
        }
        SADPDevice device = getDevice(position);
        holder.ipView.setText(device.ipv4Address);
        // Joins the kDeviceType string and the description with a colon and a space.
        holder.typeView.setText(String.format("%s: %s", this.context.getResources().getString(R.string.kDeviceType), device.description));
        // Both branches set text and color, so a recycled row never keeps the other state's color.
        if (device.activated) {
            holder.stateView.setText(this.context.getResources().getString(R.string.kActivated));
            holder.stateView.setTextColor(this.context.getResources().getColor(R.color.acivated_text_color));
        } else {
            holder.stateView.setText(this.context.getResources().getString(R.string.kNonactivated));
            holder.stateView.setTextColor(this.context.getResources().getColor(R.color.nonacivate_text_color));
        }
        return convertView;
    }

    final class SadpDeviceViewHolder {
        TextView ipView;
        TextView stateView;
        TextView typeView;
    }
}
