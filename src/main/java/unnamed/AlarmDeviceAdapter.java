/*
 * Binds one list row per device: a name, a device icon picked by channel count and enabled flag,
 * and a push switch. Tapping the switch flips its icon at once. An AsyncTask then shows a loading
 * dialog that cannot be cancelled. On a worker thread it asks CloudMessageManager to add the
 * device when pushState is 0, or to remove it otherwise. Back on the UI thread it dismisses the
 * dialog, puts the icon back and shows a toast if the request failed, then refreshes the whole
 * list.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.component.CustomToast;

import java.util.ArrayList;

/**
 * List adapter with one row per device and an alarm switch whose drawn state comes from the
 * device's pushState field.
 */
public final class AlarmDeviceAdapter extends BaseAdapter
{
  Context context;
  private ArrayList<LocalDevice> devices;
  
  /**
   * Keeps the given list itself, so later changes to it show after notifyDataSetChanged.
   */
  public AlarmDeviceAdapter(Context context, ArrayList<LocalDevice> devices)
  {
    this.context = context;
    this.devices = devices;
  }
  
  private LocalDevice getDevice(int position)
  {
    return this.devices.get(position);
  }
  
  public final int getCount()
  {
    return this.devices.size();
  }
  
  public final Object getItem(int position)
  {
    return getDevice(position);
  }
  
  public final long getItemId(int position)
  {
    // Ids are row positions, so they change whenever the list changes.
    return position;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    // Views are recycled: a new row inflates the layout and caches its three views in a ViewHolder
    // tag, and a reused row reads them back.
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.alarm_setting_list_item, null);
      holder.nameText = ((TextView)convertView.findViewById(R.id.alarm_setting_device_name_textview));
      holder.deviceIcon = ((ImageView)convertView.findViewById(R.id.alarm_setting_device_imageview));
      holder.switchIcon = ((ImageView)convertView.findViewById(R.id.alarm_setting_imageview));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    final LocalDevice device = getDevice(position);
    holder.nameText.setText(device.getName());
    // Devices with more than one channel use the equipment icon and single-channel ones the
    // channel icon; each icon has a disabled variant.
    if (device.getChannelCount() > 1)
    {
      if (device.isEnabled()) {
        holder.deviceIcon.setImageResource(R.mipmap.list_equipment);
      } else {
        holder.deviceIcon.setImageResource(R.mipmap.list_equipment_dis);
      }
    }
    else if (device.isEnabled())
    {
      holder.deviceIcon.setImageResource(R.mipmap.list_equipment_channel);
    }
    else
    {
      holder.deviceIcon.setImageResource(R.mipmap.list_equipment_channel_dis);
    }
    // A pushState of 0 draws the switch off; any other value draws it on.
    if (device.pushState == 0) {
      holder.switchIcon.setImageResource(R.mipmap.switch_off_btn);
    } else {
      holder.switchIcon.setImageResource(R.mipmap.switch_on_btn);
    }
    final ImageView switchIcon = holder.switchIcon;
    // A new listener is set on every bind, so a recycled row always acts on the device it now
    // shows.
    switchIcon.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        // Show the toggled state right away; it is restored if the request fails.
        if (device.pushState == 0) {
          switchIcon.setImageResource(R.mipmap.switch_on_btn);
        } else {
          switchIcon.setImageResource(R.mipmap.switch_off_btn);
        }
        new AsyncTask()
        {
          Dialog dialog;
          int errorCode = 0;
          
          // Runs on a worker thread; on failure it records the last error code there so
          // onPostExecute can turn it into a message.
          protected final Object doInBackground(Object[] params)
          {
            if (device.pushState == 0)
            {
              if (!CloudMessageManager.getInstance().addDevice(device))
              {
                this.errorCode = AppErrorManager.getInstance().getLastError();
                return Boolean.valueOf(false);
              }
            }
            else if (!CloudMessageManager.getInstance().removeDevice(device))
            {
              this.errorCode = AppErrorManager.getInstance().getLastError();
              return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);
          }
          
          protected final void onPostExecute(Object result)
          {
            Boolean success = (Boolean)result;
            this.dialog.dismiss();
            if (!success.booleanValue())
            {
              String message = AppErrorManager.getInstance().getErrorMessage(this.errorCode);
              if (device.pushState == 0) {
                switchIcon.setImageResource(R.mipmap.switch_off_btn);
              } else {
                switchIcon.setImageResource(R.mipmap.switch_on_btn);
              }
              CustomToast.makeText(AlarmDeviceAdapter.this.context, message, 0).show();
            }
            // Rebinding redraws the switch from pushState, so after success the toggled icon
            // stays only if the request changed that field.
            AlarmDeviceAdapter.this.notifyDataSetChanged();
          }
          
          protected final void onPreExecute()
          {
            // The dialog is created and shown before the background work starts and cannot be
            // cancelled, so it stays up until onPostExecute dismisses it, on success or failure.
            this.dialog = new LoadingDialog(AlarmDeviceAdapter.this.context);
            this.dialog.setCancelable(false);
            this.dialog.show();
          }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }
    });
    return convertView;
  }
  
  /**
   * Caches a row's views so reused rows skip findViewById.
   */
  final class ViewHolder
  {
    ImageView deviceIcon;
    TextView nameText;
    ImageView switchIcon;
    
    ViewHolder() {}
  }
}
