/*
 * Lists the ways of adding a device, each row showing a method's name and an icon chosen by
 * matching that name against localized strings. The last row hides its divider line. Rows are
 * recycled through a holder stored in the view's tag, and the methods list is read by reference.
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
import com.elvoro.iVMS.ui.control.devices.ScanMethod;

import java.util.List;

public final class ScanMethodAdapter extends BaseAdapter {
    private Context context;
    private List<ScanMethod> methods;

    public ScanMethodAdapter(Context context, List<ScanMethod> methods) {
        this.context = context;
        this.methods = methods;
    }

    @Override
    public final int getCount() {
        return this.methods.size();
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public final Object getItem(int position) {
        return getMethod(position);
    }

    public final ScanMethod getMethod(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return this.methods.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ScanMethodViewHolder holder;
        // Only a new row is inflated and searched; a recycled row reuses the holder saved in its
        // tag.
        if (convertView == null) {
            holder = new ScanMethodViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.scan_method_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_scan_selector);
            holder.label = (TextView) convertView.findViewById(R.id.tv_scan_selector);
            holder.divider = (ImageView) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ScanMethodViewHolder) convertView.getTag();
        }
        ScanMethod method = getMethod(position);
        holder.label.setText(method.name);
        // Names are compared with the current locale's strings, so a name built from other text
        // matches nothing; with no match the icon is left unset and a recycled row keeps its
        // previous icon.
        if (method.name.equals(this.context.getResources().getString(R.string.kManuallyAdd))) {
            holder.icon.setImageResource(R.mipmap.add_manual_icon);
        } else if (method.name.equals(this.context.getResources().getString(R.string.kSweep))) {
            holder.icon.setImageResource(R.mipmap.add_scan_icon);
        } else if (method.name.equals(this.context.getResources().getString(R.string.kWifiAdd))) {
            holder.icon.setImageResource(R.mipmap.add_wifi_icon);
        } else if (method.name.equals(this.context.getResources().getString(R.string.kOnlineDevice))) {
            holder.icon.setImageResource(R.mipmap.add_network_icon);
        } else if (method.name.equals(this.context.getResources().getString(R.string.kGenerateQRCode))) {
            holder.icon.setImageResource(R.mipmap.add_qrcode_icon);
        }
        // Only the final row hides the divider; with 5 methods, position 4 hides it and positions
        // 0 to 3 show it. The else branch resets recycled rows.
        if (this.methods.size() - 1 == position) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the icon, label and divider views of one inflated row.
     */
    final class ScanMethodViewHolder {
        ImageView divider;
        ImageView icon;
        TextView label;
    }
}
