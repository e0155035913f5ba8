/*
 * Binds a list of zone statuses to recycled rows. Each row shows the zone's name and an icon
 * picked by a fixed priority. A play button is shown only when the zone points at a camera that
 * CameraManager knows. The host fills the public list, serial and listener fields directly. The
 * listeners are read when a button is clicked, so they may be set after rows are bound.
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
import com.videogo.pre.model.device.alarmhost.ZoneStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Zones of the shown subsystem: name and state, a settings button, and a play button when the
 * zone is linked to a camera.
 */
public final class ZoneAdapter extends BaseAdapter {

    /** Opens the settings of a zone. */
    public interface ZoneItemListener {
        void openDefendSettings(ZoneStatus zone);
    }

    /** Opens the live view of the camera linked to a zone. */
    public interface DefendStateListener {
        void openZoneRealPlay(ZoneStatus zone);
    }

    private final Context context;

    /**
     * Public and replaceable. getCount treats null as empty, but getItem does not check for null.
     */
    public List<ZoneStatus> zoneStatusList = new ArrayList<ZoneStatus>();

    /** Serial of the alarm host the zones belong to. */
    public String deviceSerial;

    public ZoneItemListener zoneItemListener;

    public DefendStateListener defendStateListener;

    public ZoneAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return zoneStatusList == null ? 0 : zoneStatusList.size();
    }

    @Override
    public ZoneStatus getItem(int position) {
        return zoneStatusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views looked up only once. A recycled row brings its
        // ViewHolder back through the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.defend_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.zone_name_tv);
            holder.stateIv = (ImageView) convertView.findViewById(R.id.zone_state_iv);
            holder.playIv = (ImageView) convertView.findViewById(R.id.zone_play_iv);
            holder.settingIv = (ImageView) convertView.findViewById(R.id.zone_setting_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final, so the click listeners below capture this row's zone.
        final ZoneStatus zone = getItem(position);
        holder.nameTv.setText(zone.getZoneName());
        holder.stateIv.setImageResource(stateIcon(zone));
        // the play button needs a linked camera of this account
        boolean linked = zone.getChanSerialNo() != null && zone.getChanIdx() >= 0
                && CameraManager.getInstance().cameraInfo(zone.getChanSerialNo(), zone.getChanIdx()) != null;
        // GONE rather than INVISIBLE, so an unlinked zone's row leaves no gap where the button
        // would be.
        holder.playIv.setVisibility(linked ? View.VISIBLE : View.GONE);
        // Both listeners are replaced on every bind, so a recycled row never opens the zone it
        // showed before.
        holder.playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap do nothing.
                if (defendStateListener != null) {
                    defendStateListener.openZoneRealPlay(zone);
                }
            }
        });
        holder.settingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoneItemListener != null) {
                    zoneItemListener.openDefendSettings(zone);
                }
            }
        });
        return convertView;
    }

    /**
     * An alarm shows before an offline zone, which shows before a low battery.
     */
    private static int stateIcon(ZoneStatus zone) {
        // Only zero counts as no alarm. For example, a zone with alarm 1 and online 0 shows the
        // alarm icon, not the offline icon.
        if (zone.getZoneAlarm() != 0) {
            return R.drawable.defend_state_alarm;
        }
        // Any non-zero online value counts as online.
        if (zone.getZoneOnline() == 0) {
            return R.drawable.defend_offline;
        }
        // Any non-zero power value shows low battery. Zones with no alarm, online and power 0 fall
        // through to the normal icon.
        if (zone.getZonePower() != 0) {
            return R.drawable.defend_state_lowpower;
        }
        return R.drawable.defend_state_normal;
    }

    /**
     * Caches the row's four views so that findViewById runs only when a row is inflated.
     */
    static final class ViewHolder {
        TextView nameTv;
        ImageView stateIv;
        ImageView playIv;
        ImageView settingIv;
    }
}
