// Stand-in for the SADP device-discovery SDK: devices on a simulated LAN are reported to the find callback; activation, network and config changes update them.
package com.hikvision.sadp;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps devices in memory, added only through addSimulatedDevice, and reports each add or change
 * to the find callback on one daemon event thread; in this stub no search packets are sent, unlike
 * the SADP SDK, which finds devices on the LAN. The auto-request interval, filter rule and log
 * settings are only stored here and change nothing. Activation and network or config changes
 * update the stored device, and network and config changes first check its password, locking it
 * after five wrong tries in a row. The last error is kept per thread.
 */
public class Sadp {
    private static final String TAG = "Sadp";

    // Error codes of SADP_GetLastError. 2018, 2021 and 2024 are the values the app compares with.
    private static final int ERR_NOT_STARTED = 2001;
    private static final int ERR_PARAMETER = 2002;
    private static final int ERR_DEVICE_NOT_FOUND = 2005;
    private static final int ERR_NOT_ACTIVATED = 2010;
    private static final int ERR_NO_SUPPORT = 2011;
    private static final int ERR_LOCKED = 2018;
    private static final int ERR_ALREADY_ACTIVATED = 2021;
    private static final int ERR_PASSWORD = 2024;

    private static final int RESULT_ADD = 1;
    private static final int RESULT_UPDATE = 2;

    private static final int SET_HCPLATFORM_STATUS = 8;
    private static final int SET_VERIFICATION_CODE = 9;

    private static final int PASSWORD_TRIES = 5;
    private static final long LOCK_MILLIS = 30L * 60L * 1000L;

    private static Sadp instance = null;

    private final ThreadLocal<Integer> lastError = new ThreadLocal<Integer>();
    private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private final ExecutorService events = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG + "-events");
            thread.setDaemon(true);
            return thread;
        }
    });
    private DeviceFindCallBack findCallBack = null;
    private int autoRequestInterval = 0;
    private int filterRule = 0;
    private Object filterValue = null;
    private int logLevel = 0;
    private String logDir = null;
    private boolean logAutoDelete = false;

    public static synchronized Sadp getInstance() {
        if (instance == null) {
            instance = new Sadp();
        }
        return instance;
    }

    /**
     * Puts a device on the simulated LAN (replacing one with the same serial number). A null or
     * empty password leaves it not activated.
     */
    public synchronized void addSimulatedDevice(String serialNumber, String description, String mac,
            String ipv4Address, int port, String password) {
        if (serialNumber == null || mac == null || ipv4Address == null || port <= 0 || port > 0xFFFF) {
            throw new IllegalArgumentException("bad simulated device");
        }
        Device device = new Device();
        device.serialNumber = serialNumber;
        device.description = description == null ? "" : description;
        device.mac = mac;
        device.ipv4Address = ipv4Address;
        device.subnetMask = "255.255.255.0";
        int lastDot = ipv4Address.lastIndexOf('.');
        device.gateway = lastDot > 0 ? ipv4Address.substring(0, lastDot) + ".1" : "";
        device.port = port;
        device.password = (password == null || password.isEmpty()) ? null : password;
        devices.put(serialNumber, device);
        report(device, RESULT_ADD);
    }

    public synchronized boolean SADP_Start_V30(DeviceFindCallBack callBack) {
        if (callBack == null) {
            return fail(ERR_PARAMETER);
        }
        findCallBack = callBack;
        for (Device device : devices.values()) {
            report(device, RESULT_ADD);
        }
        return ok();
    }

    public synchronized boolean SADP_Stop() {
        if (findCallBack == null) {
            return fail(ERR_NOT_STARTED);
        }
        findCallBack = null;
        return ok();
    }

    public synchronized boolean SADP_SetAutoRequestInterval(int seconds) {
        if (seconds <= 0) {
            return fail(ERR_PARAMETER);
        }
        autoRequestInterval = seconds;
        return ok();
    }

    public synchronized boolean SADP_SetDeviceFilterRule(int rule, Object value) {
        filterRule = rule;
        filterValue = value;
        return ok();
    }

    public synchronized boolean SADP_SetLogToFile(int level, String dir, boolean autoDelete) {
        logLevel = level;
        logDir = dir;
        logAutoDelete = autoDelete;
        return ok();
    }

    public int SADP_GetLastError() {
        Integer error = lastError.get();
        return error == null ? 0 : error.intValue();
    }

    /**
     * Returns 1 on success, 0 on failure.
     */
    public synchronized int SADP_ActivateDevice(String serialNumber, String password) {
        Device device = serialNumber == null ? null : devices.get(serialNumber);
        if (device == null) {
            return failInt(ERR_DEVICE_NOT_FOUND);
        }
        if (device.password != null) {
            return failInt(ERR_ALREADY_ACTIVATED);
        }
        if (password == null || password.isEmpty()) {
            return failInt(ERR_PARAMETER);
        }
        device.password = password;
        report(device, RESULT_UPDATE);
        ok();
        return 1;
    }

    /**
     * Returns 1 on success, 0 on failure. The device is found by its MAC address.
     */
    public synchronized int SADP_ModifyDeviceNetParam(String mac, String password, SADP_DEV_NET_PARAM netParam) {
        if (mac == null || netParam == null) {
            return failInt(ERR_PARAMETER);
        }
        Device device = null;
        for (Device candidate : devices.values()) {
            if (candidate.mac.equalsIgnoreCase(mac)) {
                device = candidate;
            }
        }
        if (device == null) {
            return failInt(ERR_DEVICE_NOT_FOUND);
        }
        if (!checkPassword(device, password, null)) {
            return 0;
        }
        String address = text(netParam.szIPv4Address);
        int port = netParam.wPort & 0xFFFF;
        if (address.isEmpty() || port == 0) {
            return failInt(ERR_PARAMETER);
        }
        device.ipv4Address = address;
        device.subnetMask = text(netParam.szIPv4SubnetMask);
        device.gateway = text(netParam.szIPv4Gateway);
        device.ipv6Address = text(netParam.szIPv6Address);
        device.ipv6Gateway = text(netParam.szIPv6Gateway);
        device.port = port;
        device.httpPort = netParam.wHttpPort & 0xFFFF;
        device.dhcpEnabled = netParam.byDhcpEnabled;
        report(device, RESULT_UPDATE);
        ok();
        return 1;
    }

    public synchronized boolean SADP_SetDeviceConfig(String serialNumber, int configType, Object config,
            SADP_DEV_LOCK_INFO lockInfo) {
        Device device = serialNumber == null ? null : devices.get(serialNumber);
        if (device == null) {
            return fail(ERR_DEVICE_NOT_FOUND);
        }
        if (configType == SET_VERIFICATION_CODE) {
            if (!(config instanceof SADP_VERIFICATION_CODE_INFO)) {
                return fail(ERR_PARAMETER);
            }
            SADP_VERIFICATION_CODE_INFO info = (SADP_VERIFICATION_CODE_INFO) config;
            if (!checkPassword(device, text(info.szPassword), lockInfo)) {
                return false;
            }
            String code = text(info.szVerificationCode);
            if (code.isEmpty()) {
                return fail(ERR_PARAMETER);
            }
            device.verificationCode = code;
        } else if (configType == SET_HCPLATFORM_STATUS) {
            if (!(config instanceof SADP_HCPLATFORM_STATUS_INFO)) {
                return fail(ERR_PARAMETER);
            }
            SADP_HCPLATFORM_STATUS_INFO info = (SADP_HCPLATFORM_STATUS_INFO) config;
            if (!checkPassword(device, text(info.szPassword), lockInfo)) {
                return false;
            }
            if (info.byEnableHCPlatform != 0 && info.byEnableHCPlatform != 1) {
                return fail(ERR_PARAMETER);
            }
            device.hcPlatformEnabled = info.byEnableHCPlatform;
        } else {
            return fail(ERR_NO_SUPPORT);
        }
        report(device, RESULT_UPDATE);
        return ok();
    }

    /**
     * A device takes PASSWORD_TRIES wrong passwords in a row, then stays locked for LOCK_MILLIS.
     */
    private boolean checkPassword(Device device, String password, SADP_DEV_LOCK_INFO lockInfo) {
        if (device.password == null) {
            return fail(ERR_NOT_ACTIVATED);
        }
        long now = System.currentTimeMillis();
        if (device.lockedUntil > now) {
            fillLockInfo(lockInfo, 0, device.lockedUntil - now);
            return fail(ERR_LOCKED);
        }
        if (device.password.equals(password)) {
            device.failedTries = 0;
            return true;
        }
        device.failedTries++;
        if (device.failedTries >= PASSWORD_TRIES) {
            device.failedTries = 0;
            device.lockedUntil = now + LOCK_MILLIS;
            fillLockInfo(lockInfo, 0, LOCK_MILLIS);
            return fail(ERR_LOCKED);
        }
        fillLockInfo(lockInfo, PASSWORD_TRIES - device.failedTries, 0);
        return fail(ERR_PASSWORD);
    }

    private static void fillLockInfo(SADP_DEV_LOCK_INFO lockInfo, int triesLeft, long lockMillis) {
        if (lockInfo != null) {
            lockInfo.byRetryTimes = (byte) triesLeft;
            lockInfo.dwSurplusLockTime = (int) ((lockMillis + 999) / 1000);
        }
    }

    /**
     * Hands a snapshot of the device to the find callback on the event thread, when a search runs.
     */
    private void report(Device device, int result) {
        final DeviceFindCallBack callBack = findCallBack;
        if (callBack == null) {
            return;
        }
        final SADP_DEVICE_INFO info = new SADP_DEVICE_INFO();
        putText(info.szSerialNO, device.serialNumber);
        putText(info.szDevDesc, device.description);
        putText(info.szMAC, device.mac);
        putText(info.szIPv4Address, device.ipv4Address);
        putText(info.szIPv4SubnetMask, device.subnetMask);
        putText(info.szIPv4Gateway, device.gateway);
        putText(info.szIPv6Address, device.ipv6Address);
        putText(info.szIPv6Gateway, device.ipv6Gateway);
        putText(info.szDeviceSoftwareVersion, device.softwareVersion);
        info.byIPv6MaskLen = (byte) device.ipv6MaskLength;
        info.byDhcpEnabled = device.dhcpEnabled;
        info.dwPort = device.port;
        info.wHttpPort = (short) device.httpPort;
        info.byActivated = (byte) (device.password != null ? 0 : 1);
        info.bySupportHCPlatform = 1;
        info.byEnableHCPlatform = device.hcPlatformEnabled;
        info.byModifyVerificationCode = (byte) (device.verificationCode == null ? 1 : 2);
        info.iResult = result;
        events.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (Sadp.this) {
                    if (findCallBack != callBack) {
                        return;
                    }
                }
                callBack.fDeviceFindCallBack(info);
            }
        });
    }

    private boolean ok() {
        lastError.set(0);
        return true;
    }

    private boolean fail(int error) {
        lastError.set(error);
        return false;
    }

    private int failInt(int error) {
        lastError.set(error);
        return 0;
    }

    private static String text(byte[] field) {
        int length = 0;
        while (length < field.length && field[length] != 0) {
            length++;
        }
        return new String(field, 0, length, Charset.forName("UTF-8"));
    }

    private static void putText(byte[] field, String value) {
        byte[] bytes = value.getBytes(Charset.forName("UTF-8"));
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length - 1));
    }

    private static final class Device {
        String serialNumber;
        String description;
        String mac;
        String ipv4Address;
        String subnetMask;
        String gateway;
        String ipv6Address = "::";
        String ipv6Gateway = "::";
        int ipv6MaskLength = 0;
        int port;
        int httpPort = 80;
        byte dhcpEnabled = 0;
        String softwareVersion = "";
        String password;
        String verificationCode = null;
        byte hcPlatformEnabled = 0;
        int failedTries = 0;
        long lockedUntil = 0;
    }
}
