/*
 * Reads and sets a device's alarm outputs through HCNetSDK, and reports failures through
 * AppErrorManager. Both public methods follow one order: check the network, log in with
 * LocalDeviceBusinessImpl, make the SDK calls, then schedule logoutAfterDelay. loadAlarmOutputs
 * reads the on/off state of every output in one call and builds one StatusEntry per port. It then
 * swaps in names configured on the device and replaces deviceInfo.statusList under statusLock.
 * setAlarmOutput sends a single entry's enabled flag to the device.
 */
package unnamed;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMOUTCFG_V30;
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.entity.LocalDevice;

import java.util.ArrayList;

public final class AlarmOutputBusinessImpl implements DeviceChecker
{
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static AlarmOutputBusinessImpl m_instance;

    public static DeviceChecker getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new AlarmOutputBusinessImpl();
        }
        return m_instance;
    }

    private AlarmOutputBusinessImpl()
    {
    }

    @Override
    public final boolean loadAlarmOutputs(LocalDevice deviceInfo)
    {
        boolean bRet = false;
        if (!NetStatusUtil.isNetworkConnected())
        {
            // Error 5600 is recorded and false is returned before any login or SDK call is made.
            AppErrorManager.getInstance().setLastError(5600);
            return bRet;
        }

        if (LocalDeviceBusinessImpl.getInstance().loginDevice(deviceInfo))
        {
            // One SDK call fills the on/off state for all outputs at once, and each port is read
            // from its Output array below.
            NET_DVR_ALARMOUTSTATUS_V30 alarmOutSta = new NET_DVR_ALARMOUTSTATUS_V30();
            if (!HCNetSDK.getInstance().NET_DVR_GetAlarmOut_V30(deviceInfo.userId, alarmOutSta))
            {
                int errCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                AppErrorManager.getInstance().setLastError(errCode);

                // The delayed logout is scheduled on this failure path as well as after a
                // successful read.
                LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(deviceInfo);
                return bRet;
            }

            CustomLog.logInfo("OutputAlarmBusiness", "OutputAlarm count " + deviceInfo.alarmOutPortNum);
            // An alarmOutPortNum of zero or less counts as success and leaves statusList unchanged.
            if (deviceInfo.alarmOutPortNum <= 0)
            {
                bRet = true;
            }
            else
            {
                int alarmOutCount = deviceInfo.alarmOutPortNum;
                ArrayList<LocalDevice.StatusEntry> arlStatus =
                    new ArrayList<LocalDevice.StatusEntry>();
                // For example, with three ports this builds entries 0, 1 and 2, labelled with the
                // kAlarmOutput string followed by " 0", " 1" and " 2".
                for (int i = 0; i < alarmOutCount; i++)
                {
                    String label =
                        CustomApplication.getInstance().getResources()
                            .getString(R.string.kAlarmOutput)
                            + " " + i;
                    // Any positive value marks the output as on. Indexes run up to
                    // alarmOutPortNum - 1, so that count must fit within Output.
                    boolean status = alarmOutSta.Output[i] > 0;
                    arlStatus.add(new LocalDevice.StatusEntry(i, status, label));
                }

                // Second pass asks for each output's configuration by its code. When that call
                // succeeds, the default label is replaced by the device-side name. When it fails,
                // the entry keeps its default label.
                for (LocalDevice.StatusEntry entry : arlStatus)
                {
                    NET_DVR_ALARMOUTCFG_V30 alarmOutCfg = new NET_DVR_ALARMOUTCFG_V30();
                    if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(deviceInfo.userId,
                        1026, entry.code, alarmOutCfg))
                    {
                        CustomLog.logInfo("OutputAlarmBusiness",
                            "OutputAlarmBusiness 数组长度： " + alarmOutCfg.sAlarmOutName.length
                                + " outputname: "
                                + ByteArrayUtil.bytesToString(alarmOutCfg.sAlarmOutName));
                        for (int i = 0; i < alarmOutCfg.sAlarmOutName.length; i++)
                        {
                            CustomLog.logInfo("OutputAlarmBusiness",
                                "OutputAlarmBusiness byte: " + alarmOutCfg.sAlarmOutName[i]);
                        }
                        entry.label = ByteArrayUtil.bytesToString(alarmOutCfg.sAlarmOutName);
                    }
                }

                // The new list is built outside the lock, so the lock is held only for the clear
                // and addAll. Readers that also lock statusLock never see a half-filled list.
                synchronized (deviceInfo.statusLock)
                {
                    deviceInfo.statusList.clear();
                    deviceInfo.statusList.addAll(arlStatus);
                }
                LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(deviceInfo);
                bRet = true;
            }
        }

        return bRet;
    }

    @Override
    public final boolean setAlarmOutput(LocalDevice deviceInfo, LocalDevice.StatusEntry arlAlarmOut)
    {
        // False is returned without contacting the device when there is no network or the login
        // fails.
        boolean bRet = false;
        if (!NetStatusUtil.isNetworkConnected())
        {
            AppErrorManager.getInstance().setLastError(5600);
            return bRet;
        }

        if (LocalDeviceBusinessImpl.getInstance().loginDevice(deviceInfo))
        {
            // The entry's enabled flag maps to 1 (on) or 0 (off) for the output numbered by its
            // code.
            bRet =
                HCNetSDK.getInstance().NET_DVR_SetAlarmOut(deviceInfo.userId, arlAlarmOut.code,
                    arlAlarmOut.enabled ? 1 : 0);
            if (!bRet)
            {
                // On failure the entry's enabled flag is inverted, so the caller's object no
                // longer holds the value that was sent.
                arlAlarmOut.enabled = !arlAlarmOut.enabled;
                AppErrorManager.getInstance().setLastError(
                    HCNetSDK.getInstance().NET_DVR_GetLastError());
            }
            LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(deviceInfo);
        }

        return bRet;
    }
}
