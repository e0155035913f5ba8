/*
 * Registers and unregisters devices with three services in a fixed order: alarm registration, the
 * DDNS server, and push delivery through GCM or, for country value 248, an XMPP service. addDevice
 * and removeDevice roll back earlier steps when a later one fails, restoring the error code the
 * failure left. LocalDeviceManager3 supplies the device list and stores each device's pushState,
 * which the bulk methods use to pick devices. Failures are reported by a false return plus a code
 * in AppErrorManager.
 */
package unnamed;

import android.text.TextUtils;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.business.cloudmessage.DDNSServerOperator;
import com.elvoro.iVMS.business.cloudmessage.DeviceAlarmOperator;
import com.elvoro.iVMS.business.cloudmessage.gcm.GCMPushServerOperator;
import com.elvoro.iVMS.business.cloudmessage.gcm.GCMUtils;
import com.elvoro.iVMS.business.cloudmessage.xmpp.XMPPIntentService;
import com.elvoro.iVMS.entity.LocalDevice;

import java.util.List;

/**
 * Keeps alarm registration, DDNS server entries and push registration in step for each device.
 * Every method except addAllToDdns is synchronized on the singleton.
 */
public final class CloudMessageManager implements LocalDeviceManager {
    private static CloudMessageManager instance = null;

    /**
     * The instance used for the registerPush and unregisterPush calls.
     */
    private GCMPushServerOperator gcmOperator = null;
    private DeviceAlarmOperator alarmOperator = null;
    private DDNSServerOperator ddnsOperator = null;

    /**
     * Lazily creates the singleton under the class lock and hands it out through the
     * LocalDeviceManager interface.
     */
    public synchronized static LocalDeviceManager getInstance() {
        if (null == instance) {
            instance = new CloudMessageManager();
        }
        return instance;
    }

    private CloudMessageManager() {
        this.gcmOperator = new GCMPushServerOperator();
        this.alarmOperator = new DeviceAlarmOperator();
        this.ddnsOperator = new DDNSServerOperator();
    }

    @Override
    public final synchronized void registerAllAlarms() {
        // Without a network no device is touched, and 5600 is recorded for the caller to read on
        // this thread.
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance()
                           .setLastError(5600);
            return;
        }
        List<LocalDevice> deviceList = LocalDeviceManager3.getInstance()
                                                          .getDevices();
        for (LocalDevice device : deviceList) {
            // pushState 1 marks devices that addDevice has completed for.
            if (device.pushState == 1) {
                // The return value is ignored, so one failing device does not stop the loop.
                DeviceAlarmOperator.registerAlarm(device, true);
            }
        }
    }

    @Override
    public final synchronized void unregisterAllAlarms() {
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance()
                           .setLastError(5600);
            return;
        }

        List<LocalDevice> deviceList = LocalDeviceManager3.getInstance()
                                                          .getDevices();
        for (LocalDevice device : deviceList) {
            if (device.pushState == 1) {
                DeviceAlarmOperator.unregisterAlarm(device);
            }
        }
    }

    @Override
    public final synchronized boolean addDevice(LocalDevice device) {
        // A null device records 5606 and returns false before any network check.
        if (null == device) {
            AppErrorManager.getInstance()
                           .setLastError(5606);
            return false;
        }
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance()
                           .setLastError(5600);
            return false;
        }
        int nCurrentCountryVal = AppPreference.getInstance()
                                              .getCountryValue();
        // Outside country value 248, a missing GCM registration id stops the add with 5400 before
        // any service is contacted.
        if (nCurrentCountryVal != 248 && TextUtils.isEmpty(GCMUtils.getRegistrationId())) {
            AppErrorManager.getInstance()
                           .setLastError(5400);
            return false;
        }
        // The alarm is the first step, so a false here returns at once with nothing to undo.
        boolean succ = DeviceAlarmOperator.registerAlarm(device, true);
        if (!succ) {
            return false;
        }
        if (!DDNSServerOperator.addDevice(device)) {
            // The error is read before the rollback because unregisterAlarm may record its own
            // code; it is written back so the caller sees the DDNS failure.
            int nTempError = AppErrorManager.getInstance()
                                            .getLastError();
            DeviceAlarmOperator.unregisterAlarm(device);
            AppErrorManager.getInstance()
                           .setLastError(nTempError);
            return false;
        }
        // Push registration is only attempted while LocalDeviceManager3 has no push device yet.
        if (!LocalDeviceManager3.getInstance()
                                .hasPushDevice()) {
            if (nCurrentCountryVal != 248) {
                if (!gcmOperator.registerPush()) {
                    // On push failure both earlier steps are undone in reverse order, DDNS first
                    // and then the alarm, and the push error is restored.
                    int nTempError = AppErrorManager.getInstance()
                                                    .getLastError();
                    DDNSServerOperator.deleteDevice(device);
                    DeviceAlarmOperator.unregisterAlarm(device);
                    AppErrorManager.getInstance()
                                   .setLastError(nTempError);
                    return false;
                }
            } else {
                // For country value 248 the XMPP service is started instead, and its outcome is
                // not checked.
                CustomApplication.getInstance()
                                 .startService(XMPPIntentService.getServiceIntent());
            }
        }
        // pushState is set and saved only after every step has succeeded, so the bulk methods skip
        // a device whose add failed.
        device.pushState = 1;
        LocalDeviceManager3.getInstance()
                           .updateDevice(device, false);
        return true;
    }

    @Override
    public final synchronized boolean removeDevice(LocalDevice device) {
        if (null == device) {
            AppErrorManager.getInstance()
                           .setLastError(5606);
            return false;
        }
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance()
                           .setLastError(5600);
            return false;
        }
        int nCurrentCountryVal = AppPreference.getInstance()
                                              .getCountryValue();
        if (nCurrentCountryVal != 248 && TextUtils.isEmpty(GCMUtils.getRegistrationId())) {
            AppErrorManager.getInstance()
                           .setLastError(5400);
            return false;
        }
        // Steps run in the same order as in addDevice: alarm, DDNS, then push, each undone on a
        // later failure.
        boolean succ = DeviceAlarmOperator.unregisterAlarm(device);
        if (!succ) {
            return false;
        }
        if (!DDNSServerOperator.deleteDevice(device)) {
            int lasterror = AppErrorManager.getInstance()
                                           .getLastError();
            // Re-registers the alarm to undo the first step, keeping the DDNS error code for the
            // caller.
            DeviceAlarmOperator.registerAlarm(device, true);
            AppErrorManager.getInstance()
                           .setLastError(lasterror);
            return false;
        }
        // pushState is cleared before the push step. A later push failure sets it back to 1.
        device.pushState = 0;
        LocalDeviceManager3.getInstance()
                           .updateDevice(device, false);

        // The check runs after pushState was cleared, so removing the last pushed device is what
        // unregisters push or stops the XMPP service.
        if (!LocalDeviceManager3.getInstance()
                                .hasPushDevice()) {
            if (nCurrentCountryVal != 248) {
                if (!gcmOperator.unregisterPush()) {
                    int nTempError = AppErrorManager.getInstance()
                                                    .getLastError();
                    // The rollback re-adds the device to DDNS and the alarm, then restores
                    // pushState 1 and saves it.
                    DDNSServerOperator.addDevice(device);
                    DeviceAlarmOperator.registerAlarm(device, true);
                    device.pushState = 1;
                    LocalDeviceManager3.getInstance()
                                       .updateDevice(device, false);
                    AppErrorManager.getInstance()
                                   .setLastError(nTempError);
                    return false;
                }
            } else {
                CustomApplication.getInstance()
                                 .stopService(XMPPIntentService.getServiceIntent());
            }
        }
        return true;
    }

    @Override
    public final synchronized boolean registerPush(String deviceSerial) {
        // The serial is only checked for emptiness; gcmOperator is called without it.
        if (TextUtils.isEmpty(deviceSerial)) {
            AppErrorManager.getInstance()
                           .setLastError(5606);
            return false;
        }
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance()
                           .setLastError(5600);
            return false;
        }
        return gcmOperator.registerPush();

    }

    @Override
    public final synchronized boolean unregisterPush(String deviceSerial) {
        if (TextUtils.isEmpty(deviceSerial)) {
            AppErrorManager.getInstance()
                           .setLastError(5606);
            return false;
        }
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance()
                           .setLastError(5600);
            return false;
        }
        return gcmOperator.unregisterPush();

    }

    @Override
    public final synchronized boolean clearDdnsServer(String deviceSerial) {
        // Sends a DDNS request with no device and the value 3 for the given serial; unlike the
        // other methods it has no network check.
        return DDNSServerOperator.sendDdnsRequest(null, 3, deviceSerial);

    }

    @Override
    public final synchronized boolean deleteFromDdns(LocalDevice device) {
        // Passes straight to DDNS deletion with no null or network check and no change to
        // pushState.
        return DDNSServerOperator.deleteDevice(device);
    }

    @Override
    public final void addAllToDdns() {
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance()
                           .setLastError(5600);
            return;
        }
        List<LocalDevice> deviceList = LocalDeviceManager3.getInstance()
                                                          .getDevices();
        for (LocalDevice device : deviceList) {
            if (device.pushState == 1) {
                // Re-adds every device marked with pushState 1, ignoring the individual results.
                DDNSServerOperator.addDevice(device);
            }
        }
    }
}
