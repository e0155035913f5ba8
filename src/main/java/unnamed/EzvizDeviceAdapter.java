/*
 * Backs a ListView of account devices from a list held by reference, so changes made to that list
 * appear after notifyDataSetChanged. Each row shows the name, a channel-count line and an icon
 * chosen by channel count and enabled state. Rows are recycled through a holder stored in the
 * view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.EZVIZDevice;

import java.util.ArrayList;

public final class EzvizDeviceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EZVIZDevice> devices;

    public EzvizDeviceAdapter(Context context, ArrayList<EZVIZDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public final int getCount() {
        return this.devices.size();
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as its id, so ids shift when earlier rows are removed.
        return position;
    }

    @Override
    public final Object getItem(int position) {
        return getDevice(position);
    }

    public final EZVIZDevice getDevice(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return devices.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EzvizDeviceViewHolder holder;

        // Only a new row is inflated and searched with findViewById; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            holder = new EzvizDeviceViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.ezviz_list_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_ez_list_item_name);
            holder.channelView = (TextView) convertView.findViewById(R.id.iv_ez_list_item_channelNo);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_ez_list_item_channel);
            convertView.setTag(holder);
        } else {
            holder = (EzvizDeviceViewHolder) convertView.getTag();
        }

        EZVIZDevice device = getDevice(position);
        holder.nameView.setText(device.getName());

        // The kChannelNum string, a colon and a space, then the count; a count of 4 ends in ": 4".
        String channelText = this.context.getString(R.string.kChannelNum) + ": " + device.getChannelCount();
        holder.channelView.setText(channelText);

        // Exactly one channel picks the single-channel icon; any other count, including 0, picks
        // the equipment icon, each with an enabled or disabled variant.
        if (device.getChannelCount() == 1) {
            if (device.isEnabled()) {
                holder.icon.setBackgroundResource(R.mipmap.list_network_equipment_channel);
            } else {
                holder.icon.setBackgroundResource(R.mipmap.list_network_equipment_channel_dis);
            }
        } else {
            if (device.isEnabled()) {
                holder.icon.setBackgroundResource(R.mipmap.list_network_equipment);
            } else {
                holder.icon.setBackgroundResource(R.mipmap.list_network_equipment_dis);
            }
        }

        return convertView;
    }

    /**
     * Caches the three child views of one inflated row so getView skips repeated lookups.
     */
    final class EzvizDeviceViewHolder {
        ImageView icon;
        TextView channelView;
        TextView nameView;
    }
}
