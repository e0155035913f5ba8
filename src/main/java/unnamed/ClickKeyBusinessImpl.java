/*
 * Sends one key press to a device through HCNetSDK after logging in via LocalDeviceBusinessImpl.
 * Whenever the press does not succeed, it records the SDK's last error in AppErrorManager.
 */
package unnamed;

import com.hikvision.netsdk.HCNetSDK;
import com.elvoro.iVMS.entity.LocalDevice;

public final class ClickKeyBusinessImpl implements DeviceAbilityChecker
{
    private static DeviceAbilityChecker m_instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized DeviceAbilityChecker getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new ClickKeyBusinessImpl();
        }
        return m_instance;
    }

    private ClickKeyBusinessImpl()
    {
    }

    @Override
    public final boolean clickKey(LocalDevice deviceInfo, int key)
    {
        boolean bRet = false;
        // When loginDevice fails, the stored error is whatever the SDK reports last.
        if (!LocalDeviceBusinessImpl.getInstance().loginDevice(deviceInfo))
        {
            AppErrorManager.getInstance().setLastError(
                HCNetSDK.getInstance().NET_DVR_GetLastError());
            return bRet;
        }

        // Only key codes 12 through 18 reach the SDK, and each is passed on unchanged.
        switch (key)
        {
            case 12:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(deviceInfo.userId,
                    12);
                break;
            case 13:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(deviceInfo.userId,
                    13);
                break;
            case 14:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(deviceInfo.userId,
                    14);
                break;
            case 15:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(deviceInfo.userId,
                    15);
                break;
            case 16:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(deviceInfo.userId,
                    16);
                break;
            case 17:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(deviceInfo.userId,
                    17);
                break;
            case 18:
                bRet = HCNetSDK.getInstance().NET_DVR_ClickKey(deviceInfo.userId,
                    18);
                break;
            // Any other code skips the SDK and leaves bRet false. The error stored below is then
            // whatever the SDK reported for an earlier call.
            default:
                break;
        }

        if (!bRet)
        {
            AppErrorManager.getInstance().setLastError(
                HCNetSDK.getInstance().NET_DVR_GetLastError());
        }

        return bRet;
    }
}
