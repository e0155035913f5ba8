/*
 * Feeds a ListView of local devices. Each row shows an icon picked by channel count and enabled
 * state, the name, and an info line built from the registration mode plus the number of enabled
 * channels. An optional state provider switches rows between a normal state view and a selection
 * check box. In selection mode the check box mirrors the selected flag of the scan result at the
 * same position; in any other state scanResults is cleared.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;
import com.elvoro.iVMS.ui.component.ScanRusultCheckBox;
import com.elvoro.iVMS.ui.control.devices.LocalDeviceListFragment;

import java.util.ArrayList;
import java.util.List;

public final class LocalDeviceAdapter extends BaseAdapter {
    /**
     * May stay null, in which case rows keep whatever state-view visibility the layout or a
     * recycled row already has.
     */
    public DeviceStateProvider stateProvider;
    public List<LocalDevice> devices;
    private Context context;
    /**
     * During selection, entry i holds the selection flag for row i of devices, so the two lists
     * are read by the same position.
     */
    public List<LocalDeviceQRCodeInfo> scanResults = new ArrayList();

    public LocalDeviceAdapter(Context context, List<LocalDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public final int getCount() {
        return this.devices.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final Object getItem(int position) {
        return getDevice(position);
    }

    private LocalDevice getDevice(int position) {
        return this.devices.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LocalDeviceViewHolder holder;
        // Only a new row is inflated and searched; a recycled row reuses the holder saved in its
        // tag.
        if (convertView == null) {
            holder = new LocalDeviceViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.localdevice_listview_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.devicemanager_device_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.devicemanager_device_name);
            holder.infoView = (TextView) convertView.findViewById(R.id.devicemanager_device_info);
            holder.stateLayout = (LinearLayout) convertView.findViewById(R.id.device_listitem_state_layout);
            convertView.setTag(holder);
        } else {
            holder = (LocalDeviceViewHolder) convertView.getTag();
        }
        // The state is read again for each row drawn, so a mode change takes effect on the next
        // redraw.
        if (this.stateProvider != null) {
            LocalDeviceListFragment.LocalDeviceListState state = this.stateProvider.getState();
            switch (state) {
                case SELECT_DEVICE:
                    // Child 0 is the normal state view and child 1 is the check box.
                    holder.stateLayout.getChildAt(0).setVisibility(View.GONE);
                    holder.stateLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.stateLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    holder.stateLayout.getChildAt(1).setVisibility(View.GONE);
                    // Any state other than SELECT_DEVICE empties scanResults whenever a row is
                    // drawn, dropping earlier selections.
                    this.scanResults.clear();
                    break;
            }
        }
        LocalDevice device = getDevice(position);
        holder.nameView.setText(device.getName());
        // More than one channel picks the equipment icon; one or zero channels pick the
        // single-channel icon.
        if (device.getChannelsCopy().size() > 1) {
            if (device.isEnabled()) {
                holder.icon.setImageResource(R.mipmap.list_equipment);
            } else {
                holder.icon.setImageResource(R.mipmap.list_equipment_dis);
            }
        } else if (device.isEnabled()) {
            holder.icon.setImageResource(R.mipmap.list_equipment_channel);
        } else {
            holder.icon.setImageResource(R.mipmap.list_equipment_channel_dis);
        }
        StringBuilder builder = new StringBuilder();
        switch (device.regMode) {
            case IP_DOMAIN:
                builder.append(device.regMode.getModeStr()).append(": ").append(device.host).append(":").append(device.port);
                break;
            case DDNS:
                // DDNS uses a fixed "Domain" label and shows the domain rather than a host.
                builder.append("Domain").append(": ").append(device.domain);
                break;
            case IPSERVER:
                // The secondary address is shown, followed by the domain in parentheses.
                builder.append(device.regMode.getModeStr()).append(": ").append(device.secondaryAddress).append("(").append(device.domain).append(")");
                break;
        }
        // Counts only enabled channels, so the number can be lower than the channel total used to
        // pick the icon.
        builder.append(", ").append(this.context.getString(R.string.kChannelNum)).append(":").append(device.getEnabledChannels().size());
        holder.infoView.setText(builder.toString());
        // Updated only when the check box is visible and the state is still SELECT_DEVICE; a
        // selected result sets type 0 and an unselected one sets type 1.
        if (holder.stateLayout.getChildAt(1).getVisibility() == View.VISIBLE && this.stateProvider != null && this.stateProvider.getState() == LocalDeviceListFragment.LocalDeviceListState.SELECT_DEVICE) {
            ScanRusultCheckBox checkBox = (ScanRusultCheckBox) holder.stateLayout.getChildAt(1);
            if (this.scanResults.get(position).getIsSelected()) {
                checkBox.setCheckBoxType(0);
            } else {
                checkBox.setCheckBoxType(1);
            }
        }
        return convertView;
    }

    /**
     * Lets the owner report the list's current mode; getState is called once or twice for each row
     * drawn.
     */
    public interface DeviceStateProvider {
        LocalDeviceListFragment.LocalDeviceListState getState();
    }

    /**
     * Caches the child views of one inflated row, including the two-child state layout.
     */
    final class LocalDeviceViewHolder {
        ImageView icon;
        TextView infoView;
        TextView nameView;
        LinearLayout stateLayout;
    }
}
