package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hikvision.hikconnect.pre.alarmhost.activity.AlarmMainActivity;
import com.elvoro.CTS.R;
import com.videogo.device.DeviceInfoEx;

/**
 * Click handler for the alarm-host arm icon of one device row.
 */
final class DefenceClickListener implements View.OnClickListener {
    final DeviceInfoEx deviceInfo;
    final CameraListBigAdapter2 adapter;

    DefenceClickListener(final CameraListBigAdapter2 adp, final DeviceInfoEx di) {
        adapter = adp;
        deviceInfo = di;
    }

    @Override
    public final void onClick(final View v) {
        // Only LOGIN_MODE 1 opens the alarm screen; other values just show a hint. The device's
        // getDeviceSerial() is stored before the activity starts, so it is in place at launch.
        if (PreferenceKey.LOGIN_MODE.get().intValue() == 1) {
            AppConfig.getInstance().alarmHostSerial = deviceInfo.getDeviceSerial();
            adapter.context.startActivity(new Intent(adapter.context, AlarmMainActivity.class));
        } else {
            Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.defence_hint_terminal), Toast.LENGTH_SHORT).show();
        }
    }
}
