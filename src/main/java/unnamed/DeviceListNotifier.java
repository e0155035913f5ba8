package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.eventbus.UnreadMessageEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Tells the screens that the device list was loaded or that a new alarm came in, and keeps the
 * pushed alarms the user has not looked at yet.
 */
public final class DeviceListNotifier {
    private static final String ACTION_DEVICE_LIST = "com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION";
    private static final String ACTION_UNREAD_COUNT = "com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION";

    private static DeviceListNotifier instance = null;

    /** Pushed alarms not looked at yet. */
    public final List<AlarmLogInfoEx> pendingAlarms = new ArrayList<AlarmLogInfoEx>();
    /** Pushed messages whose in-app notice is not answered yet. */
    public final List<AlarmLogInfoEx> notifications = new ArrayList<AlarmLogInfoEx>();

    private DeviceListNotifier() {
    }

    public static synchronized DeviceListNotifier getInstance() {
        if (instance == null) {
            instance = new DeviceListNotifier();
        }
        return instance;
    }

    /** The device list was loaded again. */
    public void notifyDeviceList(Context context) {
        Intent intent = new Intent(ACTION_DEVICE_LIST);
        context.sendBroadcast(intent);
    }

    /** All pages of the device list are loaded. */
    public void notifyAllPagesLoaded(Context context) {
        notifyDeviceList(context);
    }

    /** Whether the same alarm (device, channel, type and time) is pending already. */
    public boolean containsAlarm(AlarmLogInfoEx alarm) {
        synchronized (pendingAlarms) {
            for (AlarmLogInfoEx pending : pendingAlarms) {
                if (TextUtils.equals(pending.deviceSerial, alarm.deviceSerial) && pending.channelNo == alarm.channelNo
                        && pending.alarmTypeId == alarm.alarmTypeId && TextUtils.equals(pending.alarmTime, alarm.alarmTime)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A new alarm message was saved: tells the unread badges. */
    public void notifyAlarmChanged() {
        int count;
        synchronized (pendingAlarms) {
            count = pendingAlarms.size();
        }
        UnreadMessageEvent event = new UnreadMessageEvent();
        event.alarmCount = count;
        event.totalCount = count;
        EventBus.getDefault().postSticky(event);
        AppConfig config = AppConfig.getInstance();
        if (config != null) {
            config.context.sendBroadcast(new Intent(ACTION_UNREAD_COUNT));
        }
    }
}
