/*
 * Lists devices for a single-choice picker in one of two modes. Mode 0 shows DeviceInfoEx items
 * with their domain name or serial, and any other mode shows ShareDeviceInfo items with domain and
 * sharer. The selected row is read from the hosting LocalDeviceInfoActivity, through
 * selectedDevice or selectedShare by mode, and is drawn with a filled radio icon. refreshData
 * swaps both the mode and the list contents.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.control.devices.LocalDeviceInfoActivity;
import com.videogo.device.DeviceInfoEx;
import com.videogo.pre.model.domain.ShareDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public final class DeviceSelectAdapter
  extends BaseAdapter
{
  private Context context;
  private List<DeviceInfoEx> localDevices = new ArrayList();
  private int mode = 0;
  private List<ShareDeviceInfo> sharedDevices = new ArrayList();
  
  /**
   * The raw list is stored as the list for the given mode, and the other list stays empty. The
   * context must be a LocalDeviceInfoActivity, since getView casts it.
   */
  public DeviceSelectAdapter(Context context, List devices, int mode)
  {
    this.context = context;
    if (mode == 0) {
      this.localDevices = devices;
    } else {
      this.sharedDevices = devices;
    }
    this.mode = mode;
  }
  
  public final int getCount()
  {
    // A null list for the current mode counts as 0 rows.
    int count = 0;
    if (this.mode == 0)
    {
      if (this.localDevices != null) {
        count = this.localDevices.size();
      }
    }
    else if (this.sharedDevices != null)
    {
      count = this.sharedDevices.size();
    }
    return count;
  }
  
  public final Object getItem(int position)
  {
    // Stays null when the current mode's list is null.
    Object item = null;
    if (this.mode == 0)
    {
      if (this.localDevices != null) {
        item = (DeviceInfoEx)this.localDevices.get(position);
      }
    }
    else if (this.sharedDevices != null)
    {
      item = (ShareDeviceInfo)this.sharedDevices.get(position);
    }
    return item;
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      // Inflating with the parent but not attaching lets the row's layout parameters apply.
      convertView = LayoutInflater.from(this.context).inflate(R.layout.localdevice_ddns_adapter, parent, false);
      holder = new ViewHolder();
      holder.icon = ((ImageView)convertView.findViewById(R.id.iv_device));
      holder.nameText = ((TextView)convertView.findViewById(R.id.tv_device_name));
      holder.domainText = ((TextView)convertView.findViewById(R.id.tv_device_domin));
      holder.fromText = ((TextView)convertView.findViewById(R.id.from_tv));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    if (this.mode == 0)
    {
      // The "from" text is hidden for local devices and shown for shared ones.
      holder.fromText.setVisibility(View.GONE);
      DeviceInfoEx device = this.localDevices.get(position);
      // A null entry leaves the texts as the reused row last showed them; only the radio icon is
      // still set.
      if (device != null)
      {
        // Falls back to device.getDeviceSerial() when device.hiddnsDeviceInfo.domainName is null or
        // empty.
        if (TextUtils.isEmpty(device.hiddnsDeviceInfo.domainName)) {
          holder.domainText.setText(String.valueOf(device.getDeviceSerial()));
        } else {
          holder.domainText.setText("" + device.hiddnsDeviceInfo.domainName);
        }
        holder.nameText.setText(device.getName());
      }
      // Compares the activity's selected index with this position; with selectedDevice 2, only row
      // 2 draws the selected radio.
      if (((LocalDeviceInfoActivity)this.context).selectedDevice == position) {
        holder.icon.setImageResource(R.mipmap.list_rabiobox_btn_sel);
      } else {
        holder.icon.setImageResource(R.mipmap.list_rabiobox_btn);
      }
    }
    else
    {
      holder.fromText.setVisibility(View.VISIBLE);
      ShareDeviceInfo share = this.sharedDevices.get(position);
      if (share != null)
      {
        holder.domainText.setText(share.getDomain());
        holder.nameText.setText(share.getSharer());
      }
      if (((LocalDeviceInfoActivity)this.context).selectedShare == position) {
        holder.icon.setImageResource(R.mipmap.list_rabiobox_btn_sel);
      } else {
        holder.icon.setImageResource(R.mipmap.list_rabiobox_btn);
      }
    }
    return convertView;
  }
  
  /**
   * Fills the current list in place, so the list given to the constructor for that mode changes
   * too. It does not notify observers, so notifyDataSetChanged is needed to redraw.
   */
  public final void refreshData(List devices, int mode)
  {
    this.mode = mode;
    if (mode == 0)
    {
      this.localDevices.clear();
      this.localDevices.addAll(devices);
      return;
    }
    this.sharedDevices.clear();
    this.sharedDevices.addAll(devices);
  }
  
  static final class ViewHolder
  {
    TextView domainText;
    TextView fromText;
    ImageView icon;
    TextView nameText;
    
    ViewHolder() {}
  }
}
