/*
 * Keeps one shared, in-memory list of devices and keeps it in step with lists pushed from the
 * server. setDeviceList drops stored devices whose serial is missing from the new list.
 * addDeviceList then merges the rest through addDevice, which updates a known entry in place or
 * inserts a new one, and a broadcast goes out when any device was new. Each merged device gets a
 * background pre-play update, and dropped or deleted devices are logged out and have their
 * pre-connections cleared on a pool thread. Changes to the list are made while holding its lock,
 * and readers get a copy from getDeviceList.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_BASIC_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.ppvclient.PPVClient;
import com.hik.ppvclient.ProgressNotifyCallBack;
import com.hik.ppvclient.ST_ACCESS_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraUtil;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.PPVClientException;
import com.videogo.pyronix.PyroDbManager;
import com.videogo.restful.bean.resp.DeviceModelConfig;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DeviceManager2 {

    /**
     * Source of the CAS and PPV clients: the CAS client is read from it once in the constructor,
     * and the PPV client on first use.
     */
    private AppManager service;
    /**
     * Live device list and the lock object for every change to it. Order matters, because
     * getInsertIndex places new devices by category and shared flag.
     */
    private List<DeviceInfoEx> devices;
    private static DeviceManager2 instance = null;
    /**
     * Separate list searched only by getCachedDeviceBySerial; this class only sets it to null and
     * reads it, and lookups return null while it is null or empty.
     */
    public List<DeviceInfoEx> cachedDevices;
    /**
     * Filled from the application manager on the first call to validateDevicePassword.
     */
    private PPVClient ppvClient;
    private Map<String, DeviceModelConfig> modelConfigs;
    private Context context;
    public CASClient casClient;
    private DevicePicManager picManager;


    private DeviceManager2() {
        this.ppvClient = null;
        this.cachedDevices = null;
        this.context = null;
        this.service = null;
        this.casClient = null;
        this.picManager = null;
        this.devices = new ArrayList<>();
        // The context and CAS client references are copied here once, so this instance keeps using
        // these objects afterwards.
        this.context = AppConfig.getInstance().context;
        this.service = AppManager.getInstance();
        this.casClient = this.service.casClient;
        modelConfigs = new HashMap<>();
        picManager = DevicePicManager.getInstance();
    }


    /**
     * Creates the single instance on the first call while holding the class lock; later calls
     * return the same object.
     */
    public static synchronized DeviceManager2 getInstance() {
        synchronized (DeviceManager2.class) {
            if (instance == null) {
                instance = new DeviceManager2();
            }
            return instance;
        }
    }



    /**
     * Scans a snapshot copy and returns the first entry whose serial matches, ignoring case and
     * surrounding spaces; empty or null input returns null without scanning.
     */
    public final DeviceInfoEx getDeviceBySerial(String str) {
        List<DeviceInfoEx> deviceList;
        if (!TextUtils.isEmpty(str)) {
            deviceList = getDeviceList();
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).getDeviceSerial().trim().equalsIgnoreCase(str.trim())) {
                    return deviceList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Logs out each device of a snapshot on the calling thread; a failed logout is printed and the
     * rest still run.
     */
    public final void disconnectAll() {
        for (DeviceInfoEx deviceInfoEx : getDeviceList()) {
            try {
                deviceInfoEx.logout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the stored list match the given list: missing entries are removed, the rest are
     * merged, and the removed ones are logged out afterwards. Nothing changes while a logout is in
     * progress, and the list must not be null.
     */
    public final void setDeviceList(List<DeviceInfoEx> list) {
        if (AppConfig.getInstance().loggingOut) {
            LogUtil.errorLog("DeviceManager", "setDeviceList, isLogout");
            return;
        }
        LogUtil.debugLog("DeviceManager", list.size() + "get from service deviceList");
        List<DeviceInfoEx> arrayList = new ArrayList<>();
        LogUtil.debugLog("DeviceManager", "setDeviceList");
        synchronized (this.devices) {
            int i2 = 0;
            // An index loop is used because entries are removed while scanning; the decrement
            // below cancels the increment, so the element that shifts into the freed slot is
            // checked next.
            while (i2 < this.devices.size()) {
                DeviceInfoEx deviceInfoEx = this.devices.get(i2);
                boolean z = true;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getDeviceSerial().trim().equalsIgnoreCase(deviceInfoEx.getDeviceSerial().trim())) {
                        z = false;
                        break;
                    }
                }
                if (z) {
                    LogUtil.debugLog("DeviceManager", deviceInfoEx.getDeviceSerial() + "remove-serial");
                    this.devices.remove(deviceInfoEx);
                    arrayList.add(deviceInfoEx);
                    i2--;
                }
                i2++;
            }
        }
        // Sorted insertion is used only when devices are left after the pruning; with an empty
        // store, as on a first load, the new devices are appended in the given order.
        addDeviceList(list, this.devices.size() > 0);
        // Removed devices are logged out only after the merge, outside the lock, on a pool thread.
        if (arrayList.size() > 0) {
            disconnectOldDevices(arrayList);
        }
    }

    /**
     * On the download pool, clears pre-connections first and then logs out the given devices; the
     * caller returns at once.
     */
    public final void disconnectOldDevices(List<DeviceInfoEx> list) {
        final List<DeviceInfoEx> list2 = list;
        LogUtil.debugLog("DeviceManager", "clearDeviceListConnect");

        ThreadManager.getDownloadPool().execute(new Runnable() {
            @Override
            public final void run() {
                LogUtil.debugLog("DeviceManager", "clearP2PPreRealPlay");
                DeviceManager2.clearPreconnectList(list2);
                LogUtil.debugLog("DeviceManager", "logoutAllOldDevice");
                DeviceManager2.disconnectDevices(list2);
            }
        });
    }



    @Deprecated
    public final void addDeviceList(List<DeviceInfoEx> list, boolean z) {
        // Null input is logged and ignored, so no broadcast is sent.
        if (list == null) {
            LogUtil.errorLog("DeviceManager", "addDeviceList, deviceList is null");
            return;
        }
        Iterator<DeviceInfoEx> it = list.iterator();
        // z2 turns true once any device is new and never goes back to false; z3 holds its value
        // from the round before, which the else branch keeps. The list-change broadcast is sent
        // once, after the loop, and only if something was added.
        boolean z2 = false;
        while (true) {
            boolean z3 = z2;
            if (it.hasNext()) {
                DeviceInfoEx next = it.next();
                // For a known serial addDevice copies the new data into the stored entry and
                // returns false, so the pre-play update then runs on that stored object, found by
                // serial, not on the incoming one.
                if (addDevice(next, z)) {
                    z2 = true;
                    LogUtil.infoLog("DeviceManager", "addDeviceList new:" + next.getDeviceSerial());
                    updatePreRealPlay(next);
                    next.onAdded();
                    String model = next.deviceModel;
                } else {
                    LogUtil.infoLog("DeviceManager", "addDeviceList copy:" + next.getDeviceSerial());
                    updatePreRealPlay(getDeviceBySerial(next.getDeviceSerial()));
                    z2 = z3;
                }
            } else {
                if (z3) {
                    sendDeviceListChangedBroadcast();
                    return;
                }
                return;
            }
        }
    }

    /**
     * Sends the list-change action through the context taken from the app config.
     */
    private void sendDeviceListChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.vedeogo.action.DEVICE_LIST_CHANGE_ACTION");
        this.context.sendBroadcast(intent);
    }

    /**
     * Null devices and devices with no cameras are skipped. The rest are handled on the network
     * pool, so the outcome is not known when this method returns.
     */
    private void updatePreRealPlay(final DeviceInfoEx deviceInfoEx) {
        if (deviceInfoEx != null && deviceInfoEx.getCameraCount() != 0) {
            ThreadManager.getNetPool().execute(new Runnable() {
                @Override
                public final void run() {
                    PreRealPlayHelper preRealPlayHelper = PreRealPlayHelper.getInstance((Application) AppConfig.getInstance().context);
                    CameraListController cameraListController = CameraListController.getInstance();
                    LogUtil.debugLog("DeviceManager", deviceInfoEx.getDeviceSerial() + " updatePreRealPlay isPreRealPlayed:" + deviceInfoEx.preRealPlayed + ",isOnline:" + deviceInfoEx.isOnline());
                    // Pre-play state is reset before one of four cases is chosen from online
                    // status, the preRealPlayed flag, the stream play type and the helper's view
                    // of the serial.
                    deviceInfoEx.preRealPlayState = 0;
                    // Offline and pre-played, by the device flag or by the helper: the
                    // pre-connection is dropped.
                    if (!deviceInfoEx.isOnline() && (deviceInfoEx.preRealPlayed || preRealPlayHelper.isPreRealPlay(deviceInfoEx.getDeviceSerial()))) {
                        deviceInfoEx.clearPreconnect();
                    } else if (deviceInfoEx.preRealPlayed && (!deviceInfoEx.preRealPlayed || !deviceInfoEx.hasStreamPlayType())) {
                        if (preRealPlayHelper.isNeedRefresh(deviceInfoEx.getDeviceSerial())) {
                            CameraInfoEx camera = PreRealPlayHelper.pickCamera(deviceInfoEx);
                            if (camera == null || !deviceInfoEx.checkPreP2PRealPlay(camera)) {
                                LogUtil.debugLog("DeviceManager", deviceInfoEx.getDeviceSerial() + " checkPreP2PRealPlay false");
                                return;
                            }
                            LogUtil.debugLog("DeviceManager", deviceInfoEx.getDeviceSerial() + "/" + camera.getChannelNo() + " checkPreP2PRealPlay true");
                            deviceInfoEx.setPreRealPlayFlag(false);
                            cameraListController.startPreRealPlay(deviceInfoEx, true);
                        }
                    } else if (preRealPlayHelper.isPreRealPlay(deviceInfoEx.getDeviceSerial())) {
                        LogUtil.debugLog("DeviceManager", deviceInfoEx.getDeviceSerial() + " updatePreRealPlay isPreRealPlaying");
                    } else {
                        // Every other case, including offline devices that were never pre-played,
                        // clears and then starts pre-play afresh.
                        deviceInfoEx.clearPreconnect();
                        cameraListController.startPreRealPlay(deviceInfoEx, true);
                    }
                }
            });
        }
    }

    /**
     * Copied under the lock, so callers can iterate or change the result freely; the device
     * objects inside are the stored ones.
     */
    public final List<DeviceInfoEx> getDeviceList() {
        synchronized (this.devices) {
            return new ArrayList<>(this.devices);
        }
    }

    /**
     * Single-device form of addDeviceList: the same merge and pre-play update, with a broadcast
     * only when the device was new. z selects sorted insertion.
     */
    public final void addDeviceInfo(DeviceInfoEx deviceInfoEx, boolean z) {
        boolean addDevice = addDevice(deviceInfoEx, z);
        if (addDevice) {
            LogUtil.infoLog("DeviceManager", "addDeviceInfo new:" + deviceInfoEx.getDeviceSerial());
            updatePreRealPlay(deviceInfoEx);
            deviceInfoEx.onAdded();
            String model = deviceInfoEx.deviceModel;
        } else {
            LogUtil.infoLog("DeviceManager", "addDeviceList copy:" + deviceInfoEx.getDeviceSerial());
            updatePreRealPlay(getDeviceBySerial(deviceInfoEx.getDeviceSerial()));
        }
        if (addDevice) {
            sendDeviceListChangedBroadcast();
        }
    }

    /**
     * Null input or a logout in progress returns false with no change. Otherwise, under the list
     * lock, an entry with the same serial (case-insensitive, untrimmed) is updated in place by
     * copyFrom and false is returned. A new device is inserted at getInsertIndex when z is true,
     * or appended, and true is returned.
     */
    private boolean addDevice(DeviceInfoEx deviceInfoEx, boolean z) {
        if (deviceInfoEx == null) {
            LogUtil.errorLog("DeviceManager", "addDevice, devInfoEx is null");
            return false;
        } else if (AppConfig.getInstance().loggingOut) {
            LogUtil.errorLog("DeviceManager", "addDevice, isLogout");
            return false;
        } else {
            boolean added;
            LogUtil.debugLog("DeviceManager", "addDevice");
            synchronized (this.devices) {
                boolean found = false;
                for (int i2 = 0; i2 < this.devices.size(); i2++) {
                    DeviceInfoEx deviceInfoEx2 = this.devices.get(i2);
                    if (deviceInfoEx2.getDeviceSerial().equalsIgnoreCase(deviceInfoEx.getDeviceSerial())) {
                        found = true;
                        deviceInfoEx2.copyFrom(deviceInfoEx);
                        LogUtil.debugLog("DeviceManager", devices.size() + " copy-size");
                        break;
                    }
                }
                if (!found) {
                    LogUtil.debugLog("DeviceManager", this.devices.size() + " add-size");
                    if (z) {
                        this.devices.add(getInsertIndex(deviceInfoEx), deviceInfoEx);
                    } else {
                        this.devices.add(deviceInfoEx);
                    }
                    added = true;
                } else {
                    added = false;
                }
            }
            return added;
        }
    }

    // finds the position that keeps the list grouped by device category
    private int getInsertIndex(DeviceInfoEx deviceInfoEx) {
        // Runs with the list lock held, as addDevice calls it. Category 1, not shared, always goes
        // to index 0; category 1, shared, goes before the first shared device of any category, or
        // at the end.
        boolean shared = deviceInfoEx.isShared();
        switch (CameraUtil.getDeviceCategory(deviceInfoEx)) {
            case 1:
                if (shared) {
                    for (int i = 0; i < this.devices.size(); i++) {
                        DeviceInfoEx deviceInfoEx2 = this.devices.get(i);
                        if (deviceInfoEx2.isShared()) {
                            return i;
                        }
                        if (i == this.devices.size() - 1) {
                            return i + 1;
                        }
                    }
                    break;
                }
                return 0;
            case 2:
                // Skips category 1 and returns the index of the first other device whose shared
                // flag equals the new one's. Example: list [cat1, cat2 unshared] and a new shared
                // cat2: index 0 is skipped, index 1 differs and is last, so the result is 2.
                for (int i2 = 0; i2 < this.devices.size(); i2++) {
                    if (CameraUtil.getDeviceCategory(this.devices.get(i2)) == 1) {
                        continue;
                    } else if (shared == this.devices.get(i2).isShared()) {
                        return i2;
                    }
                    if (i2 == this.devices.size() - 1) {
                        return i2 + 1;
                    }
                }
                break;
            case 3:
                // The same search, skipping categories 1 and 2; a category 1 entry never matches
                // and only reaches the end-of-list check.
                for (int i3 = 0; i3 < this.devices.size(); i3++) {
                    int category = CameraUtil.getDeviceCategory(this.devices.get(i3));
                    if (category != 1) {
                        if (category == 2) {
                            continue;
                        } else if (shared == this.devices.get(i3).isShared()) {
                            return i3;
                        }
                    }
                    if (i3 == this.devices.size() - 1) {
                        return i3 + 1;
                    }
                }
                break;
            case 4:
                // The same search, skipping categories 1 to 3.
                for (int i4 = 0; i4 < this.devices.size(); i4++) {
                    int category2 = CameraUtil.getDeviceCategory(this.devices.get(i4));
                    if (category2 == 1 || category2 == 2 || category2 == 3) {
                        continue;
                    } else if (shared == this.devices.get(i4).isShared()) {
                        return i4;
                    }
                    if (i4 == this.devices.size() - 1) {
                        return i4 + 1;
                    }
                }
                break;
            case 5:
                // The same search, skipping categories 1 to 4.
                for (int i5 = 0; i5 < this.devices.size(); i5++) {
                    int category3 = CameraUtil.getDeviceCategory(this.devices.get(i5));
                    if (category3 == 1 || category3 == 2 || category3 == 3 || category3 == 4) {
                        continue;
                    } else if (shared == this.devices.get(i5).isShared()) {
                        return i5;
                    }
                    if (i5 == this.devices.size() - 1) {
                        return i5 + 1;
                    }
                }
                break;
            default:
                break;
        }
        // Other categories and searches that find no position end here with the list size, which
        // means append.
        return this.devices == null ? 0 : this.devices.size();
    }

    /**
     * Removes the first device whose serial matches (case-insensitive), then logs it out and
     * clears its pre-connection on the download pool. An unknown serial changes nothing, and no
     * broadcast is sent.
     */
    public final void deleteDevice(String str) {
        if (str == null) {
            LogUtil.errorLog("DeviceManager", "deleteDevice, deviceSN is null");
            return;
        }
        LogUtil.debugLog("DeviceManager", "deleteDevice");
        synchronized (this.devices) {
            for (int i = 0; i < this.devices.size(); i++) {
                final DeviceInfoEx deviceInfoEx = this.devices.get(i);
                if (deviceInfoEx.getDeviceSerial().equalsIgnoreCase(str)) {
                    // The removal by index is followed by break, so the shifted indices are never
                    // read.
                    this.devices.remove(i);
                    LogUtil.debugLog("DeviceManager", " order 删除设备 id  =" + str);
                    LogUtil.debugLog("DeviceManager", "clearDeviceConnect");

                    ThreadManager.getDownloadPool().execute(new Runnable() {
                        @Override
                        public final void run() {
                            if (deviceInfoEx != null) {
                                try {
                                    deviceInfoEx.logout();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                deviceInfoEx.clearPreconnect();
                            }
                        }
                    });
                    LogUtil.debugLog("DeviceManager", this.devices.size() + "-size");
                    break;
                }
            }
        }
    }

    /**
     * Takes the given devices out of the stored list; they are not logged out here.
     */
    public final void removeDeviceList(List<DeviceInfoEx> list) {
        // removeAll matches entries by equals.
        synchronized (this.devices) {
            this.devices.removeAll(list);
        }
    }

    public final void clearDeviceList() {
        // The snapshot is taken before the clear, so the queued logouts still see every device;
        // the clear happens at once, without waiting for them.
        List<DeviceInfoEx> deviceList = getDeviceList();
        disconnectOldDevices(deviceList);
        LogUtil.debugLog("DeviceManager", "mDeviceList.clear");
        synchronized (this.devices) {
            this.devices.clear();
        }
    }


    public static boolean hasPyronixMessages(Context context) {
        // True when the Pyronix message query returns at least one entry.
        return PyroDbManager.getInstance().queryMessages(context).size() != 0;
    }

    /**
     * Clears the pre-connection of each device that is both pre-played and has a stream play type;
     * other devices are left alone.
     */
    public final void clearStreamPlayTypes() {
        List deviceList = getDeviceList();
        LogUtil.debugLog("DeviceManager", "clearDeviceStreamPlayType:" + deviceList.size());
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfoEx deviceInfoEx = (DeviceInfoEx) deviceList.get(i);
            if (deviceInfoEx.preRealPlayed && deviceInfoEx.hasStreamPlayType()) {
                deviceInfoEx.clearPreconnect();
            }
        }
    }

    /**
     * Checks a password by connecting through the access server, validating, then disconnecting.
     * Throws with code 350008 for a null or rejected password, and with 350003 when the connection
     * cannot be opened.
     */
    public final void validateDevicePassword(DeviceInfoEx deviceInfoEx, String str) throws PPVClientException {
        if (str == null) {
            throw new PPVClientException("PPVClient PPVRealPlayStart failed!", 350008);
        }
        if (this.ppvClient == null) {
            this.ppvClient = this.service.ppvClient;
        }
        ST_ACCESS_SERVER_INFO st_ACCESS_SERVER_INFO = new ST_ACCESS_SERVER_INFO();
        st_ACCESS_SERVER_INFO.szAcessServerIP = deviceInfoEx.getAccessServerIp();
        st_ACCESS_SERVER_INFO.nAcessServerPort = deviceInfoEx.getAccessServerPort();
        st_ACCESS_SERVER_INFO.szUserName = deviceInfoEx.getAccessUserName();
        st_ACCESS_SERVER_INFO.szUserPwd = deviceInfoEx.getAccessPassword();
        // Connects with the device's access-server address and credentials; -1 means failure, and
        // any other value is a handle.
        int PPVConnectDeviceByACS = this.ppvClient.PPVConnectDeviceByACS(deviceInfoEx.getDeviceSerial(), st_ACCESS_SERVER_INFO, new ProgressNotifyCallBack() {
            @Override
            public final void onProgressNotifyCallBack(int i, int i2, byte[] bArr) {
                // progress is not needed here
            }
        }, 10, 0);
        if (-1 == PPVConnectDeviceByACS) {
            throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!", 350003);
        } else {
            boolean PPVValidatePwd = this.ppvClient.PPVValidatePwd(PPVConnectDeviceByACS, str, str);
            // The handle is closed before the result is checked, so it is released whether or not
            // the password passes.
            this.ppvClient.PPVDisConnectDevice(PPVConnectDeviceByACS);
            if (!PPVValidatePwd) {
                throw new PPVClientException("PPVClient PPVRealPlayStart failed!", 350008);
            }
        }
    }

    /**
     * Returns false at once without a CAS client, a local IP or a local port. The operation code
     * and key are required; when either is missing, both are fetched from the CAS server with the
     * cloud session and user key and stored on the device.
     */
    public final boolean isLanConnected(DeviceInfoEx deviceInfoEx) {
        List<ST_DEV_INFO> arrayList;
        if (deviceInfoEx == null || this.casClient == null || TextUtils.isEmpty(deviceInfoEx.getLocalIp()) || deviceInfoEx.getLocalPort() == 0) {
            return false;
        }
        ST_SERVER_INFO st_SERVER_INFO = new ST_SERVER_INFO();
        st_SERVER_INFO.szServerIP = deviceInfoEx.getCasIp();
        st_SERVER_INFO.nServerPort = deviceInfoEx.getCasPort();
        if (deviceInfoEx.operationCode == null || deviceInfoEx.encryptKey == null) {
            arrayList = new ArrayList<>();
            String sessionId = CloudApi.getInstance().sessionId;
            String userKey = AppConfig.getInstance().getUserKey();
            LogUtil.infoLog("DeviceManager", "isLan: getDevOperationCodeEx " + deviceInfoEx.getDeviceSerial());
            if (this.casClient.getDevOperationCodeEx(st_SERVER_INFO, sessionId, userKey, new String[]{deviceInfoEx.getDeviceSerial()}, 1, arrayList) && arrayList.size() > 0) {
                deviceInfoEx.operationCode = arrayList.get(0).szOperationCode;
                deviceInfoEx.encryptKey = arrayList.get(0).szKey;
                deviceInfoEx.encryptType = arrayList.get(0).enEncryptType;
            }
            if (deviceInfoEx.operationCode == null || deviceInfoEx.encryptKey == null) {
                return false;
            }
        }
        ST_DEV_INFO st_DEV_INFO = new ST_DEV_INFO();
        st_DEV_INFO.szDevSerial = deviceInfoEx.getDeviceSerial();
        st_DEV_INFO.szOperationCode = deviceInfoEx.operationCode;
        st_DEV_INFO.szKey = deviceInfoEx.encryptKey;
        st_DEV_INFO.enEncryptType = deviceInfoEx.encryptType;
        ST_DEV_BASIC_INFO st_DEV_BASIC_INFO = new ST_DEV_BASIC_INFO();
        // The same server struct is reused and pointed at the device's local address for the
        // query, which is given 500 as its timeout argument.
        st_SERVER_INFO.szServerIP = deviceInfoEx.getLocalIp();
        st_SERVER_INFO.nServerPort = deviceInfoEx.getLocalPort();
        LogUtil.infoLog("DeviceManager", "isLan: queryBasicInfo " + deviceInfoEx.getDeviceSerial());
        // Success also needs the serial reported back to equal the device's own serial, so another
        // device at that address counts as not reached.
        if (this.casClient.queryBasicInfo(st_SERVER_INFO, st_DEV_INFO, st_DEV_BASIC_INFO, 500) && st_DEV_BASIC_INFO.szDevSerial.equals(deviceInfoEx.getDeviceSerial())) {
            return true;
        }
        // CAS errors are offset by 380000. For the two codes checked here, the stored code and key
        // are cleared, so the next call fetches fresh ones.
        int lastError = 380000 + this.casClient.getLastError();
        if (lastError == 380042 || lastError == 380003) {
            deviceInfoEx.operationCode = null;
            deviceInfoEx.encryptKey = null;
        }
        new StringBuilder().append(deviceInfoEx.getDeviceSerial()).append(" 内网连接失败，错误码：").append(lastError);
        return false;
    }

    /**
     * Logs out each device on the calling thread; failures are printed and skipped, and a null
     * list does nothing.
     */
    public static void disconnectDevices(List<DeviceInfoEx> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                DeviceInfoEx deviceInfoEx = list.get(i);
                try {
                    deviceInfoEx.logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Searches cachedDevices with the same trimmed, case-insensitive match as getDeviceBySerial.
     */
    public final DeviceInfoEx getCachedDeviceBySerial(String str) {
        if (str == null || this.cachedDevices == null || this.cachedDevices.size() == 0) {
            return null;
        }
        for (int i = 0; i < this.cachedDevices.size(); i++) {
            if (this.cachedDevices.get(i).getDeviceSerial().trim().equalsIgnoreCase(str.trim())) {
                return this.cachedDevices.get(i);
            }
        }
        return null;
    }

    public final void clearAllPreconnects() {
        LogUtil.debugLog("DeviceManager", "clearPreconnectList all");
        // Works on a snapshot of all stored devices.
        clearPreconnectList(getDeviceList());
    }

    /**
     * Sets up the pre-connections again after clearAllPreconnects: each device gets the same
     * pre-play update as when it is added.
     */
    public final void startPreconnect() {
        LogUtil.debugLog("DeviceManager", "startPreconnect all");
        for (DeviceInfoEx deviceInfoEx : getDeviceList()) {
            updatePreRealPlay(deviceInfoEx);
        }
    }

    /**
     * Null lists are ignored; each device clears its own pre-connection on the calling thread.
     */
    public static void clearPreconnectList(List<DeviceInfoEx> list) {
        if (list != null) {
            LogUtil.debugLog("DeviceManager", "clearPreconnectList:" + list.size());
            for (DeviceInfoEx device : list) {
                device.clearPreconnect();
            }
        }
    }

    /**
     * Counts devices whose support value for P2P mode is 1 and whose P2P pre-play flag is set.
     */
    public final int getP2PPreRealPlayCount() {
        int i = 0;
        for (DeviceInfoEx deviceInfoEx : getDeviceList()) {
            if (deviceInfoEx.getSupportValue("support_p2p_mode") == 1 && deviceInfoEx.p2pPreRealPlayed) {
                i++;
            }
        }
        LogUtil.debugLog("DeviceManager", "getP2PPreRealPlayCount:" + i);
        return i;
    }


    /**
     * Blank input returns null before the lookup is reached.
     */
    public final DeviceInfoEx findDeviceBySerial(String str) {
        return Utils.isEmpty(str) ? null : getDeviceBySerial(str);
    }

    /**
     * Iterates the live list under its lock and stops at the first device that is in a voice talk.
     */
    public final boolean isVoiceTalking() {
        synchronized (this.devices) {
            boolean z = false;
            Iterator<DeviceInfoEx> it = this.devices.iterator();
            while (it.hasNext()) {
                if (it.next().voiceTalking) {
                    z = true;
                    break;
                }
            }
            LogUtil.debugLog("DeviceManager", "isVoiceTalking:" + z);
            return z;
        }
    }
}
