/*
 * Shows a list of StatusEntry items as rows, each with a marquee name, an on/off switch image and
 * a divider. Tapping the switch flips the entry's enabled flag in place and passes the entry to
 * the OnSwitchChangeListener given at construction. The constructor stores the caller's list
 * itself, so later changes to that list show up once the list view asks for rows again.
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
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.LocalDevice.StatusEntry;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;

import java.util.List;

public final class DeviceListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    
    /**
     * getCount and getItem read this list directly, so an empty list gives no rows and an index
     * out of range throws from List.get.
     */
    private List<StatusEntry> devices;
    
    OnSwitchChangeListener listener;
    
    public DeviceListAdapter(Context context, List<StatusEntry> devices, OnSwitchChangeListener l)
    {
        this.listener = l;
        this.devices = devices;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount()
    {
        return devices.size();
    }
    
    @Override
    public Object getItem(int index)
    {
        return getDevice(index);
    }
    
    private StatusEntry getDevice(int index)
    {
        return devices.get(index);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemViewHolder holder = null;
        // A null convertView means there is no recycled row. The new view keeps its holder as a
        // tag so later calls skip the findViewById lookups.
        if (convertView == null)
        {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.alarm_output_item, null);
            holder.marqueeText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.alarm_output_textview);
            holder.switchImage = (ImageView) convertView.findViewById(R.id.alarm_output_switch);
            holder.dividerView = (TextView) convertView.findViewById(R.id.alarm_output_list_group_divider);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final StatusEntry device = getDevice(position);
        StringBuffer sb = new StringBuffer();
        
        String alarmOutputName = device.label;
        
        // A missing or empty label falls back to the localized kAlarmOutput text followed by a
        // 1-based number taken from code.
        if (null == alarmOutputName || "".equals(alarmOutputName))
        {
            sb.append(CustomApplication.getInstance().getString((R.string.kAlarmOutput))).append(" ");
            int index = device.code + 1;
            // Numbers below 10 get a leading '0' character. For example, code 4 gives index 5 and
            // the text "05", while code 12 gives "13".
            if (index < 10)
            {
                sb.append((char) 48 + "" + index);
            }
            else
            {
                sb.append(index);
            }
        }
        else
        {
            sb.append(alarmOutputName);
        }
        holder.marqueeText.setText(sb.toString());
        
        if (device.enabled)
        {
            holder.switchImage.setImageResource(R.mipmap.switch_on_btn);
        }
        else
        {
            holder.switchImage.setImageResource(R.mipmap.switch_off_btn);
        }
        // A new listener is set on each bind, so a recycled switch acts on the entry it now shows
        // and not on the one it showed before.
        holder.switchImage.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The flag is flipped before the callback, so the listener sees the new state. The
                // switch image here is not redrawn until getView runs again.
                device.enabled = !device.enabled;
                listener.onSwitchChanged(device);
            }
        });
        
        // Both branches are needed because a recycled row keeps the visibility from its last use.
        // Only the final row hides its divider.
        if (position == devices.size() - 1)
        {
            holder.dividerView.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    final class ItemViewHolder
    {
        AlwaysMarqueeTextView marqueeText;
        
        ImageView switchImage;
        
        TextView dividerView;
    }
    
    public interface OnSwitchChangeListener
    {
        void onSwitchChanged(StatusEntry device);
    }
}
