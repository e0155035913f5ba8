package com.elvoro.iVMS.business.cloudmessage;

import android.text.TextUtils;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.StringUtil;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.elvoro.iVMS.entity.LocalDevice;

import java.util.Locale;

import unnamed.AppErrorManager;

/**
 * 向区域报警服务器登记/注销设备的报警转发，使设备报警推送到本客户端
 * <p>
 * The request has the shape of DDNSServerOperator's: an XML request posted to the region alarm
 * server (HikOnlineBusiness.getAlarmServerAddress()), type 1 to register and 2 to unregister,
 * answered with &lt;ret&gt;0&lt;/ret&gt; on success (2, no such record, also counts).
 */
public class DeviceAlarmOperator {

    private static final String TAG = "DeviceAlarmOperator";

    /**
     * @param enable true registers the device; false does the same as unregisterAlarm
     * @return whether the server accepted it; on failure the last error is 5402
     */
    public static boolean registerAlarm(LocalDevice device, boolean enable) {
        if (!enable) {
            return unregisterAlarm(device);
        }
        if (sendAlarmRequest(device, 1)) {
            return true;
        }
        AppErrorManager.getInstance().setLastError(5402);
        return false;
    }

    /**
     * @return whether the server accepted it; on failure the last error is 5403
     */
    public static boolean unregisterAlarm(LocalDevice device) {
        if (sendAlarmRequest(device, 2)) {
            return true;
        }
        AppErrorManager.getInstance().setLastError(5403);
        return false;
    }

    private static boolean sendAlarmRequest(LocalDevice device, int type) {
        if (device == null) {
            return false;
        }
        String alarmServer = HikOnlineBusiness.getInstance().getAlarmServerAddress();
        if (TextUtils.isEmpty(alarmServer)) {
            return false;
        }
        String url = String.format(Locale.getDefault(), "http://%s/mobileService/modifyAlarmDevice.do", alarmServer);

        String userId = AppPreference.getInstance().getHardwareCode();
        String version = CustomApplication.getInstance().configComponent.getVersionName();
        String clientVersion = CustomApplication.getInstance().configComponent.getAppName() + " V" + version;
        String xml = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<request type=\"%d\" userid=\"%s\" serial=\"%s\" version=\"%s\" clientversion=\"%s\"></request>",
                type, userId, device.getSerialNumber(), version, clientVersion);

        CloudMsgUtil.HttpRequestResult response = CloudMsgUtil.sendRequest(url, "POST",
                new String[][]{{"Content-type", "text/xml; charset=utf-8"}}, xml);
        CustomLog.info(TAG, "alarm request type " + type + " answer: " + response.body);
        if (response.body == null) {
            return false;
        }
        try {
            int ret = Integer.parseInt(StringUtil.substringBetween(response.body, "<ret>", "</ret>").trim());
            return ret == 0 || ret == 2;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
