/*
 * Shows QR scan results inside ScanResultActivity, which also serves as the inflation context.
 * Each row has the device name in a marquee text view, an info line built from the registration
 * type code, and a check box that reflects the result's selected flag. Rows are recycled through a
 * holder stored in the view's tag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;
import com.elvoro.iVMS.ui.component.ScanRusultCheckBox;
import com.elvoro.iVMS.ui.control.devices.qrcode.ScanResultActivity;

import java.util.List;

public final class ScanResultAdapter extends BaseAdapter {
    private ScanResultActivity activity;
    /**
     * Read by reference each time a row is drawn; each entry's selected flag drives its check box.
     */
    public List<LocalDeviceQRCodeInfo> results;

    public ScanResultAdapter(ScanResultActivity activity, List<LocalDeviceQRCodeInfo> results) {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public final int getCount() {
        return this.results.size();
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public final Object getItem(int position) {
        return getResult(position);
    }

    public final LocalDeviceQRCodeInfo getResult(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return this.results.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ScanResultViewHolder holder;
        // Only a new row is inflated and searched; a recycled row reuses the holder saved in its
        // tag.
        if (convertView == null) {
            holder = new ScanResultViewHolder();
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.scan_result_item, parent, false);
            holder.checkBox = (ScanRusultCheckBox) convertView.findViewById(R.id.scan_result_state_imageview);
            holder.nameView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.scan_result_listitem_name);
            holder.infoView = (TextView) convertView.findViewById(R.id.scan_result_listitem_dvinfo);
            convertView.setTag(holder);
        } else {
            holder = (ScanResultViewHolder) convertView.getTag();
        }
        LocalDeviceQRCodeInfo result = getResult(position);
        holder.nameView.setText(result.getDeviceName());
        // Starts empty, so a type code other than 0, 2 or 3 shows a blank info line rather than
        // text left over from a recycled row.
        String infoText = "";
        switch (result.getRegType()) {
            case 0: // IP_DOMAIN registration
                infoText = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN.getModeStr() +
                        ": " + result.getAddress() + ":" +
                        String.valueOf(result.getPort());
                break;
            case 2: // IP server registration
                // The address is shown, followed by the domain in parentheses.
                infoText = DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER.getModeStr() +
                        ": " + result.getAddress() + "(" + result.getDomain() + ")";
                break;
            case 3: // DDNS registration
                // Only the domain is shown after the mode string; address and port are not used.
                infoText = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS.getModeStr() +
                        ": " + result.getDomain();
                break;
        }
        holder.infoView.setText(infoText);

        // Both branches set the type, so a recycled row never keeps another result's selection
        // state.
        if (result.getIsSelected()) {
            holder.checkBox.setCheckBoxType(0); // Selected state
        } else {
            holder.checkBox.setCheckBoxType(1); // Unselected state
        }

        return convertView;
    }

    /**
     * Caches the check box, name and info views of one inflated row.
     */
    final class ScanResultViewHolder {
        ScanRusultCheckBox checkBox;
        TextView infoView;
        AlwaysMarqueeTextView nameView;
    }
}
