/*
 * Pushes the phone's current local time to a logged-in device through HCNetSDK. It does so at most
 * once per ten minutes per device, and only when the device's ability data reports
 * supportLoginTiming. syncDeviceTime is static and keeps its throttle state in
 * deviceInfo.lastTimeSyncTime, so the singleton from getInstance holds nothing it uses.
 */
package unnamed;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.LocalDevice;

import java.util.Calendar;

/**
 * 设备上的时间进行更新时间
 * 
 */
public final class DeviceTimeSync
{
    private static DeviceTimeSync m_instance = null;

    private DeviceTimeSync()
    {
    }

    static synchronized DeviceTimeSync getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new DeviceTimeSync();
        }
        return m_instance;
    }

    static void syncDeviceTime(LocalDevice deviceInfo)
    {
        if (deviceInfo == null)
        {
            return;
        }
        // Locking on the device keeps the 10-minute check and the lastTimeSyncTime stamp together, so
        // concurrent calls for one device cannot both send a sync.
        synchronized (deviceInfo)
        {
            // A negative userId is never passed to the SDK.
            if (deviceInfo.userId < 0)
            {
                return;
            }
            // readDeviceAbility must succeed before deviceInfo.ability is read, and the || chain
            // stops at the first failing test. With the last sync stamped at 0, a call at 599,999
            // ms returns here, while a call at 600,000 ms goes on to sync.
            LocalDeviceAbilityLoader.getInstance();
            // 校时间隔至少10分钟
            if (!LocalDeviceAbilityLoader.readDeviceAbility(deviceInfo) || !deviceInfo.ability.supportLoginTiming
                || System.currentTimeMillis() - deviceInfo.lastTimeSyncTime < 10 * 60 * 1000)
            {
                return;
            }
            // Calendar.getInstance uses the phone's default time zone, so the device receives the
            // phone's wall-clock time.
            Calendar calendar = Calendar.getInstance();
            NET_DVR_TIME netTime = new NET_DVR_TIME();
            netTime.dwYear = calendar.get(Calendar.YEAR);
            // Calendar months count from 0, so March (2) is sent as 3.
            netTime.dwMonth = calendar.get(Calendar.MONTH) + 1;
            netTime.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
            netTime.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
            netTime.dwMinute = calendar.get(Calendar.MINUTE);
            netTime.dwSecond = calendar.get(Calendar.SECOND);
            if (HCNetSDK.getInstance().NET_DVR_SetDVRConfig(deviceInfo.userId,
                119, -1, netTime))
            {
                // The stamp is set only on success, so a failed sync is tried again on the next
                // call instead of after ten minutes.
                deviceInfo.lastTimeSyncTime = System.currentTimeMillis();
                CustomLog.logInfo("CustomLog", "校时成功,  月份： " + netTime.dwMonth);
            }
            else
            {
                CustomLog.logInfo("CustomLog",
                    "校时失败， 错误码：" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            }
        }
    }
}
