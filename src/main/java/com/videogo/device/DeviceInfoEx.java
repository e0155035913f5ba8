/*
 * Holds one device's server-reported data together with the app's own per-device play, pre-connect
 * and camera-loading state, and builds from that data the parameter objects the stream clients
 * take. updateFrom copies the server-side fields from a freshly fetched instance and leaves the
 * play state in place. copyFrom does the same and also carries over the pre-play flags, the stream
 * keys and the camera list. The supports map and the camera list are each guarded by their own
 * monitor, and the camera list is only handed out as a copy. getStreamInfo and createInitParam
 * read addresses, ports and keys set earlier through the setters, and each fills the STUN address
 * from AppManager's server info when that can be fetched.
 */
package com.videogo.device;

import com.ezviz.stream.InitParam;
import com.hik.CASClient.ST_STREAM_INFO;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppManager;
import unnamed.CloudApi;

/**
 * A device of the account as the cloud lists it (identity, addresses, abilities, status), with
 * the play, pre-connect and camera-loading state the app keeps on it. Several members carry the
 * short names the callers use.
 */
public class DeviceInfoEx implements Serializable {
    /**
     * Fixed so that serialized instances read back while the field layout stays compatible; the
     * transient fields deviceGroup and defencePlan are not written and come back null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Used only by getVtduToken's log; the other two error logs pass the same text as a literal.
     */
    private static final String TAG = "DeviceInfoEx";

    // ---- identity ----
    private String deviceSerial;
    private String name;
    private String version;
    /** Model code as the server gives it. */
    public String deviceModel;
    /** Category as the server gives it ("IPC", "VIS", "SCP", "pyronix" ...), under its three names. */
    public String deviceCategory;
    /**
     * getDeviceType() does not return this field: it parses deviceModel into a DeviceModel, so the
     * two can disagree.
     */
    public String deviceType;
    /**
     * Stays at CameraGroupEx.DEFAULT_GROUP_ID until updateFrom copies the server's value in.
     */
    public int groupId = CameraGroupEx.DEFAULT_GROUP_ID;
    /**
     * Neither serialized nor copied by updateFrom, so it has to be set again after either of them.
     */
    public transient CameraGroupEx deviceGroup;
    /** Owner type: 1 when the account owns the device. */
    private int ownerType = 1;
    private boolean shared;

    // ---- status ----
    /** 1 online. */
    private int status;
    private int defence;
    private int defenceMode;
    private int alarmSoundMode;
    private int offlineNotify;
    private int privacyStatus;
    private int upgradeStatus;
    private boolean upgradeSupported;
    private boolean upgradeAvailable;
    public int upgradeProgress;
    private int encryptStatus;
    private int cloudStatus;
    public int cloudType;
    private String storageInfo;
    private int storageStatus;
    /** Status digits: index 0 online, 1 disk, 2 defence, 3 encrypt. */
    private char[] statusChars = {'0', '0', '0', '0'};
    public int playbackStatus;
    private int forbidChildPlay;
    private int wifiSupportType;
    public DeviceWifiInfo wifiInfo;
    public int infraredStatus;
    public int defencePlanStatus;
    /**
     * Transient and not copied by updateFrom, like deviceGroup.
     */
    public transient DefencePlanInfo defencePlan;
    public String language;
    public int timeFormat;
    public int tzCode;
    public int dstEnabled;
    public int userCount;
    public int switchType1Status;
    public int switchType2Status;
    public int switchType3Status;
    public int switchType7Status;
    public int switchType8Status;
    public int switchType9Status;
    public int switchType11Status;
    public int switchType12Status;
    public int switchType13Status;
    public int switchType21Status;
    public int switchType22Status;
    /** Seconds a play may last for this device (0 no limit), under the callers' three names. */
    public int playLimitSeconds;
    /**
     * updateFrom copies each of the three limit fields on its own; nothing in this class keeps
     * them equal.
     */
    public int playLimitTime;
    public int playbackLimitSeconds;

    // ---- abilities ----
    private final Map<String, String> supports = new HashMap<String, String>();
    /**
     * Digit string read by getFeature; while it is empty, every index reads 0.
     */
    private String features = "";
    private int netCapability;
    private int channelType;
    private int streamMode;
    private int directRealPlayType;
    private int deviceNetType;
    public int netType;
    private int connectType;
    private int backupConnectType;
    /**
     * isVtduEnabled needs this flag and also a non-empty vtmIp.
     */
    public boolean hasVtdu;
    public boolean preferDirect;

    // ---- addresses ----
    private String localIp;
    private int localPort;
    private int localMode;
    private String netIp;
    private int netPort;
    private int netMode;
    private String natIp;
    private int natPort;
    private int cmdPort;
    private int cmdLocalPort;
    /**
     * The device's own WAN stream port, returned by getStreamPort and set as the third argument of
     * setDevicePorts; it is not the public streamPort field.
     */
    private int streamPortValue;
    private int streamLocalPort;
    private String casIp;
    private int casPort;
    private String vtmIp;
    /**
     * Public while vtmIp is private; setVtmAddress writes both together.
     */
    public int vtmPort;
    /** Port of the relay server's stream service. */
    public int streamPort;
    private String ttsIp;
    public int ttsPort;
    private String backupIp;
    private int backupPort;
    private String accessIp;
    private int accessPort;
    private String userName;
    private String userPwd;
    /**
     * updateFrom copies it by reference, so both instances then share one NetInfo object.
     */
    public NetInfo netInfo;
    /** Domain and port mapping, as the server's answer carries them. */
    public HiddnsDeviceInfo hiddnsDeviceInfo = new HiddnsDeviceInfo();

    // ---- keys and passwords ----
    private String password;
    private String passwordHash;
    private String permanentKey;
    /**
     * getEncryptPassword falls back to password only while this field is null; setPassword writes
     * it only when its save argument is true.
     */
    public String encryptPassword;
    /** Password typed for a cloud recording. */
    public String cloudPassword;
    /** Password typed for a recording. */
    public String recordPassword;
    /**
     * operationCode, encryptKey and key feed getStreamInfo; clearPreconnect sets all three to
     * null.
     */
    public String operationCode;
    public String encryptKey;
    public String key;
    /**
     * Separate from encryptTypeValue: getEncryptType and setEncryptType use encryptTypeValue,
     * while getStreamInfo and copyFrom use this field.
     */
    public int encryptType;
    /** Operation code, key and encrypt type fetched for the record search. */
    public String searchOperationCode;
    public String searchKey;
    public int searchEncryptType;
    private int encryptTypeValue;

    // ---- linked devices ----
    private int linkType;
    private String linkedDeviceSerial;
    private int linkedChannelNo;
    private String hostSerial;
    /** Devices linked to this one as its channels. */
    public List<DeviceInfoEx> linkedDevices;

    // ---- play and pre-connect state ----
    private int playType;
    /**
     * setPreRealPlayFlag writes preRealPlayed, isPreRealPlayed and preRealPlayFlag together;
     * assigning one of them directly lets them differ, and checkPreP2PRealPlay reads only
     * preRealPlayed.
     */
    public boolean preRealPlayed;
    public boolean isPreRealPlayed;
    public boolean preRealPlayFlag;
    public boolean p2pPreRealPlayed;
    public int preRealPlayState;
    public int aN;
    /**
     * -1 is the value resetPreConnect restores; preConnectReady is cleared at the same time.
     */
    public int preConnectHandle = -1;
    public boolean preConnectReady;
    /**
     * logout puts this back to -1.
     */
    public int loginId = -1;
    public boolean voiceTalking;
    /** Whether the last play used the P2P stream. */
    public boolean playedByP2P;
    /** Time the surface took in the last play, -1 when taken. */
    public long surfaceTime = -1;

    // ---- cameras ----
    private final List<CameraInfoEx> cameras = new ArrayList<CameraInfoEx>();
    /**
     * Kept apart from the cameras list: setCameraList does not change it. supportsMultiChannel and
     * createInitParam's channel count read it.
     */
    private int cameraNum;
    /**
     * Only setCameraList(list, loaded) sets it and only clearCameraList clears it.
     */
    private boolean camerasLoaded;
    private boolean loadingCamera;
    /**
     * -1 until setCameraPageState gives a page number.
     */
    private int loadingPage = -1;
    private boolean pageLoading;
    private int pageErrorCode;
    /**
     * -1 until setLoadedPage or setAllPagesLoaded records a page.
     */
    private int loadedPage = -1;
    /**
     * Set to true only by setAllPagesLoaded; no method in this class sets it back to false.
     */
    private boolean allPagesLoaded;
    public int aZ;
    /**
     * Written by setMultiCameraState, unlike pageErrorCode, which setCameraPageState writes.
     */
    public int cameraErrorCode;
    public int cameraRequestStatus;
    public int loadState;
    /** Camera loading result: -1 loading, 0 loaded, 1 failed. */
    public int cameraLoadResult;

    /** The device's address in the network the app sees it in. */
    public static class NetInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String address;
        public int localPort;
        public int externalPort;
        /** 0 the local port is used, else the external one. */
        public int portMode;
    }

    // ---- copying ----

    public void copyFrom(DeviceInfoEx other) {
        // Starts with the server data through updateFrom, then takes the pre-play flags, playType
        // and stream keys that updateFrom leaves alone. preConnectHandle, loginId and the other
        // play fields keep this instance's values.
        updateFrom(other);
        // The three flags are assigned one by one, so if they differ on other they also differ
        // here.
        preRealPlayed = other.preRealPlayed;
        isPreRealPlayed = other.isPreRealPlayed;
        preRealPlayFlag = other.preRealPlayFlag;
        playType = other.playType;
        operationCode = other.operationCode;
        encryptKey = other.encryptKey;
        key = other.key;
        encryptType = other.encryptType;
        // Cleared and refilled under this list's lock, so getCameraList never returns a
        // half-copied list. other.getCameraList() takes other's lock while this one is held, and
        // its snapshot is what gets added.
        synchronized (cameras) {
            cameras.clear();
            cameras.addAll(other.getCameraList());
        }
    }

    /** Takes the server's data of the device; the app's own play state stays. */
    public void updateFrom(DeviceInfoEx o) {
        // Copies field by field. wifiInfo, netInfo, hiddnsDeviceInfo and linkedDevices are copied
        // by reference and are shared with o afterwards. Left untouched are password,
        // encryptPassword, cloudPassword and recordPassword, the stream and search keys, the
        // switchType statuses, every play, pre-connect and camera-loading field, the cameras list,
        // deviceGroup and defencePlan.
        deviceSerial = o.deviceSerial;
        name = o.name;
        version = o.version;
        deviceModel = o.deviceModel;
        deviceCategory = o.deviceCategory;
        deviceType = o.deviceType;
        groupId = o.groupId;
        ownerType = o.ownerType;
        shared = o.shared;
        status = o.status;
        defence = o.defence;
        defenceMode = o.defenceMode;
        alarmSoundMode = o.alarmSoundMode;
        offlineNotify = o.offlineNotify;
        privacyStatus = o.privacyStatus;
        upgradeStatus = o.upgradeStatus;
        upgradeSupported = o.upgradeSupported;
        upgradeAvailable = o.upgradeAvailable;
        upgradeProgress = o.upgradeProgress;
        encryptStatus = o.encryptStatus;
        cloudStatus = o.cloudStatus;
        cloudType = o.cloudType;
        storageInfo = o.storageInfo;
        storageStatus = o.storageStatus;
        // Cloned so that a later setStatusChar or setStatus on either instance leaves the other's
        // digits alone.
        statusChars = o.statusChars.clone();
        playbackStatus = o.playbackStatus;
        forbidChildPlay = o.forbidChildPlay;
        wifiSupportType = o.wifiSupportType;
        wifiInfo = o.wifiInfo;
        infraredStatus = o.infraredStatus;
        defencePlanStatus = o.defencePlanStatus;
        language = o.language;
        timeFormat = o.timeFormat;
        tzCode = o.tzCode;
        dstEnabled = o.dstEnabled;
        userCount = o.userCount;
        playLimitSeconds = o.playLimitSeconds;
        playLimitTime = o.playLimitTime;
        playbackLimitSeconds = o.playbackLimitSeconds;
        // Only this map's lock is taken; o.supports is read without o's lock.
        synchronized (supports) {
            supports.clear();
            supports.putAll(o.supports);
        }
        features = o.features;
        netCapability = o.netCapability;
        channelType = o.channelType;
        streamMode = o.streamMode;
        directRealPlayType = o.directRealPlayType;
        deviceNetType = o.deviceNetType;
        netType = o.netType;
        connectType = o.connectType;
        backupConnectType = o.backupConnectType;
        hasVtdu = o.hasVtdu;
        preferDirect = o.preferDirect;
        localIp = o.localIp;
        localPort = o.localPort;
        localMode = o.localMode;
        netIp = o.netIp;
        netPort = o.netPort;
        netMode = o.netMode;
        natIp = o.natIp;
        natPort = o.natPort;
        cmdPort = o.cmdPort;
        cmdLocalPort = o.cmdLocalPort;
        streamPortValue = o.streamPortValue;
        streamLocalPort = o.streamLocalPort;
        casIp = o.casIp;
        casPort = o.casPort;
        vtmIp = o.vtmIp;
        vtmPort = o.vtmPort;
        streamPort = o.streamPort;
        ttsIp = o.ttsIp;
        ttsPort = o.ttsPort;
        backupIp = o.backupIp;
        backupPort = o.backupPort;
        accessIp = o.accessIp;
        accessPort = o.accessPort;
        userName = o.userName;
        userPwd = o.userPwd;
        netInfo = o.netInfo;
        hiddnsDeviceInfo = o.hiddnsDeviceInfo;
        passwordHash = o.passwordHash;
        permanentKey = o.permanentKey;
        encryptTypeValue = o.encryptTypeValue;
        linkType = o.linkType;
        linkedDeviceSerial = o.linkedDeviceSerial;
        linkedChannelNo = o.linkedChannelNo;
        hostSerial = o.hostSerial;
        linkedDevices = o.linkedDevices;
        cameraNum = o.cameraNum;
    }

    /** Called when the device joins the device list: a new device starts without play state. */
    public void onAdded() {
        // Drops any play type, pre-play flags and pre-connect handle the instance carries in;
        // operationCode, encryptKey, key and loginId are not reset here.
        clearPlayState();
        cameraLoadResult = -1;
    }

    // ---- identity ----

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    /**
     * getDeviceID, getDeviceId and getSerial all return deviceSerial; no separate id is stored.
     */
    public String getDeviceID() {
        return deviceSerial;
    }

    public String getDeviceId() {
        return deviceSerial;
    }

    public String getSerial() {
        return deviceSerial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceName() {
        return name;
    }

    public void setDeviceName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the raw model string, while getDeviceModel parses it.
     */
    public String getModel() {
        return deviceModel;
    }

    /**
     * Parses on every call through DeviceModel.fromModel; nothing is cached.
     */
    public DeviceModel getDeviceModel() {
        return DeviceModel.fromModel(deviceModel);
    }

    public DeviceModel getEnumModel() {
        return getDeviceModel();
    }

    /**
     * Returns the parsed model, not the deviceType field.
     */
    public DeviceModel getDeviceType() {
        return getDeviceModel();
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    // ---- status ----

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // Clamps to 0..9 so the value fits in one digit: status 1 gives '1', -3 gives '0' and 12
        // gives '9'. isOnline still reads the unclamped status.
        statusChars[0] = Character.forDigit(Math.max(0, Math.min(9, status)), 10);
    }

    public void setOnlineStatus(int status) {
        setStatus(status);
    }

    /**
     * Only exactly 1 counts as online; any other value, 2 included, does not.
     */
    public boolean isOnline() {
        return status == 1;
    }

    /** Sets one status digit (index 1 is the disk status). */
    public void setStatusChar(int index, char c) {
        // An index outside 0..3 is ignored without error. Index 0 set here is overwritten by the
        // next setStatus.
        if (index >= 0 && index < statusChars.length) {
            statusChars[index] = c;
        }
    }

    /** Disk status digit: 0 normal, 1 no disk ... 9 (see the disk screens). */
    public String getDiskStatus() {
        // A one-character string that stays "0" until setStatusChar(1, ...) writes it.
        return String.valueOf(statusChars[1]);
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public boolean isDefenceOn() {
        // Any nonzero value counts as on, negatives included.
        return defence != 0;
    }

    public int getDefenceMode() {
        return defenceMode;
    }

    public void setDefenceMode(int defenceMode) {
        this.defenceMode = defenceMode;
    }

    /** Whether the device's defence plan can be set. */
    public boolean isDefenceConfigurable() {
        // A missing or non-numeric support_defence reads as 0 through getSupportInt, so such a
        // device is never configurable.
        return isOnline() && getSupportInt("support_defence") != 0;
    }

    public int getAlarmSoundMode() {
        return alarmSoundMode;
    }

    public void setAlarmSoundMode(int alarmSoundMode) {
        this.alarmSoundMode = alarmSoundMode;
    }

    public int getOfflineNotify() {
        return offlineNotify;
    }

    public void setOfflineNotify(int offlineNotify) {
        this.offlineNotify = offlineNotify;
    }

    public void setPrivacyStatus(int privacyStatus) {
        this.privacyStatus = privacyStatus;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public boolean isUpgradeSupported() {
        return upgradeSupported;
    }

    public void setUpgradeSupported(boolean upgradeSupported) {
        this.upgradeSupported = upgradeSupported;
    }

    public boolean isUpgradeAvailable() {
        return upgradeAvailable;
    }

    public void setUpgradeAvailable(boolean upgradeAvailable) {
        this.upgradeAvailable = upgradeAvailable;
    }

    public int getEncryptStatus() {
        return encryptStatus;
    }

    public void setEncryptStatus(int encryptStatus) {
        this.encryptStatus = encryptStatus;
    }

    public int getCloudStatus() {
        return cloudStatus;
    }

    public void setCloudStatus(int cloudStatus) {
        this.cloudStatus = cloudStatus;
    }

    public String getStorageInfo() {
        return storageInfo;
    }

    public void setStorageInfo(String storageInfo) {
        this.storageInfo = storageInfo;
    }

    public int getStorageStatus() {
        return storageStatus;
    }

    public void setStorageStatus(int storageStatus) {
        this.storageStatus = storageStatus;
    }

    public int getForbidChildPlay() {
        return forbidChildPlay;
    }

    public void setForbidChildPlay(int forbidChildPlay) {
        this.forbidChildPlay = forbidChildPlay;
    }

    public int getWifiSupportType() {
        return wifiSupportType;
    }

    public void setWifiSupportType(int wifiSupportType) {
        this.wifiSupportType = wifiSupportType;
    }

    // ---- abilities ----

    public void setSupport(String key, String value) {
        synchronized (supports) {
            // A HashMap accepts a null value, and getSupportString then returns null just as it
            // does for a missing key.
            supports.put(key, value);
        }
    }

    /** The ability's value as text; null when the device does not report it. */
    public String getSupportString(String key) {
        synchronized (supports) {
            return supports.get(key);
        }
    }

    /** The ability's value as a number; 0 when it is not reported or not a number. */
    public int getSupportInt(String key) {
        String value = getSupportString(key);
        // A missing key and an empty value give 0, the same as a reported "0", so callers cannot
        // tell these cases apart.
        if (value == null || value.length() == 0) {
            return 0;
        }
        try {
            // Trimmed before parsing: " 2 " gives 2, and "-1" gives -1.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Non-numbers such as "yes", and numbers too large for an int such as "99999999999",
            // give 0.
            return 0;
        }
    }

    /**
     * getSupportValue, getCapability and getCapabilityInt all delegate to getSupportInt, and
     * getCapabilityString to getSupportString, so they all read the same supports map.
     */
    public int getSupportValue(String key) {
        return getSupportInt(key);
    }

    public int getCapability(String key) {
        return getSupportInt(key);
    }

    public int getCapabilityInt(String key) {
        return getSupportInt(key);
    }

    public String getCapabilityString(String key) {
        return getSupportString(key);
    }

    /** Feature flag at this index of the feature digits; 0 when absent. */
    public int getFeature(int index) {
        // A null string (after setFeatures(null)) and any index outside the string give 0.
        if (features == null || index < 0 || index >= features.length()) {
            return 0;
        }
        // Only the digit 1 counts: with features "0120", index 1 gives 1, index 2 ('2') gives 0,
        // and a non-digit, whose digit value is -1, gives 0.
        return Character.digit(features.charAt(index), 10) == 1 ? 1 : 0;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public int getNetCapability() {
        return netCapability;
    }

    public void setNetCapability(int netCapability) {
        this.netCapability = netCapability;
    }

    public boolean supportsMultiChannel() {
        // Either test is enough: a device without the flag but with cameraNum 4 still counts as
        // multi-channel.
        return getSupportInt("support_multi_channel") == 1 || getCameraNum() > 1;
    }

    public boolean supportsPlayBackList() {
        // Each flag must be exactly 1; a value of 2 does not count.
        return getSupportInt("support_cloud") == 1 || getSupportInt("support_disk") == 1;
    }

    public boolean supportsTerminalBinding() {
        return getSupportInt("support_terminal_binding") == 1;
    }

    public boolean isVtduEnabled() {
        // hasVtdu true with a null or empty vtmIp still gives false.
        return hasVtdu && vtmIp != null && vtmIp.length() > 0;
    }

    public boolean isDirectConnect() {
        // Without the P2P flag, a local address is enough, but only with a port above 0; localPort
        // 0 gives false.
        return getSupportInt("support_p2p_mode") == 1 || (localIp != null && localIp.length() > 0 && localPort > 0);
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public int getDirectRealPlayType() {
        return directRealPlayType;
    }

    public void setDirectRealPlayType(int directRealPlayType) {
        this.directRealPlayType = directRealPlayType;
    }

    public int getDeviceNetType() {
        return deviceNetType;
    }

    public void setDeviceNetType(int deviceNetType) {
        this.deviceNetType = deviceNetType;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public int getBackupConnectType() {
        return backupConnectType;
    }

    public void setBackupConnectType(int backupConnectType) {
        this.backupConnectType = backupConnectType;
    }

    // ---- addresses ----

    public void setLocalAddress(String ip, int port, int mode) {
        localIp = ip;
        localPort = port;
        localMode = mode;
    }

    public String getLocalIp() {
        return localIp;
    }

    /**
     * Same value as getLocalIp.
     */
    public String getLanIp() {
        return localIp;
    }

    public int getLocalPort() {
        return localPort;
    }

    /** 1 when the device is reached in the phone's local network. */
    public int getLocalMode() {
        return localMode;
    }

    public void setNetAddress(String ip, int port, int mode) {
        netIp = ip;
        netPort = port;
        netMode = mode;
    }

    public String getNetIp() {
        return netIp;
    }

    /**
     * getIp, getDeviceIp and getNetAddress all return netIp; getNetAddress gives the IP only,
     * without the port.
     */
    public String getIp() {
        return netIp;
    }

    public String getDeviceIp() {
        return netIp;
    }

    public String getNetAddress() {
        return netIp;
    }

    public int getNetPort() {
        return netPort;
    }

    /**
     * Same value as getNetPort.
     */
    public int getDevicePort() {
        return netPort;
    }

    /** 1 when the device is reached at its public address. */
    public int getNetMode() {
        return netMode;
    }

    public void setNatAddress(String ip, int port) {
        natIp = ip;
        natPort = port;
    }

    public String getDeviceNatIp() {
        return natIp;
    }

    public int getDeviceNatPort() {
        return natPort;
    }

    public void setDevicePorts(int cmdPort, int cmdLocalPort, int streamPort, int streamLocalPort) {
        this.cmdPort = cmdPort;
        this.cmdLocalPort = cmdLocalPort;
        // The streamPort argument goes into streamPortValue, not into the public streamPort field.
        this.streamPortValue = streamPort;
        this.streamLocalPort = streamLocalPort;
    }

    public int getCmdPort() {
        return cmdPort;
    }

    public int getCmdLocalPort() {
        return cmdLocalPort;
    }

    /**
     * Returns streamPortValue; the public streamPort field is a different value.
     */
    public int getStreamPort() {
        return streamPortValue;
    }

    public int getStreamLocalPort() {
        return streamLocalPort;
    }

    public void setCasAddress(String ip, int port) {
        casIp = ip;
        casPort = port;
    }

    public String getCasIp() {
        return casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public void setVtmAddress(String ip, int port) {
        // isVtduEnabled needs this ip to be non-empty.
        vtmIp = ip;
        vtmPort = port;
    }

    public String getVtmIp() {
        return vtmIp;
    }

    public void setTtsAddress(String ip, int port) {
        ttsIp = ip;
        ttsPort = port;
    }

    public String getTtsIp() {
        return ttsIp;
    }

    public void setBackupAddress(String ip, int port) {
        backupIp = ip;
        backupPort = port;
    }

    public String getBackupIp() {
        return backupIp;
    }

    public int getBackupPort() {
        return backupPort;
    }

    /** Access server of the PPV client and the login to it. */
    public void setAccessServer(String ip, int port, String userName, String userPwd) {
        accessIp = ip;
        accessPort = port;
        this.userName = userName;
        this.userPwd = userPwd;
    }

    public String getAccessIp() {
        return accessIp;
    }

    public String getAccessServerIp() {
        return accessIp;
    }

    public int getAccessPort() {
        return accessPort;
    }

    public int getAccessServerPort() {
        return accessPort;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public String getAccessPassword() {
        return userPwd;
    }

    // ---- keys and passwords ----

    /** The device's verification code (video password) as the user gave it. */
    public String getPassword() {
        return password;
    }

    public String getEncryptPassword() {
        // Only null falls back to password; any other value of encryptPassword is returned as it
        // is.
        return encryptPassword != null ? encryptPassword : password;
    }

    /**
     * Takes the verification code; with save the device also remembers it as the one it was
     * verified with.
     */
    public void setPassword(String password, boolean save) {
        // Without save, encryptPassword keeps its old value: after encryptPassword "A" and
        // setPassword("B", false), getPassword gives "B" but getEncryptPassword still gives "A".
        this.password = password;
        if (save) {
            encryptPassword = password;
        }
    }

    public void setEncryptKey(String encryptKey, boolean save) {
        // Writes password (and with save, encryptPassword), not the public encryptKey field.
        setPassword(encryptKey, save);
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public String getPermanentKey() {
        return permanentKey;
    }

    public void setPermanentKey(String permanentKey) {
        this.permanentKey = permanentKey;
    }

    public int getEncryptType() {
        // Reads encryptTypeValue; the public encryptType field, which getStreamInfo sends, is not
        // touched.
        return encryptTypeValue;
    }

    public void setEncryptType(int encryptType) {
        this.encryptTypeValue = encryptType;
    }

    // ---- linked devices ----

    public void setLink(int linkType, String linkedDeviceSerial, int linkedChannelNo) {
        this.linkType = linkType;
        this.linkedDeviceSerial = linkedDeviceSerial;
        this.linkedChannelNo = linkedChannelNo;
    }

    /** 1 when the device is a channel of another device. */
    public int getLinkType() {
        return linkType;
    }

    public String getLinkedDeviceSerial() {
        return linkedDeviceSerial;
    }

    public int getLinkedChannelNo() {
        return linkedChannelNo;
    }

    public String getHostSerial() {
        return hostSerial;
    }

    public void setHostSerial(String hostSerial) {
        this.hostSerial = hostSerial;
    }

    /** Whether devices are linked to this one. */
    public boolean hasLinkedDevices() {
        // A null list and an empty list both give false.
        return linkedDevices != null && !linkedDevices.isEmpty();
    }

    // ---- cameras ----

    public void setCameraNum(int cameraNum) {
        // Independent of the cameras list; a caller changing the list sets this separately.
        this.cameraNum = cameraNum;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    public int getCameraCount() {
        return cameraNum;
    }

    public int getChannelCount() {
        return cameraNum;
    }

    public List<CameraInfoEx> getCameraList() {
        synchronized (cameras) {
            // Returns a new list, so callers may change it freely; the CameraInfoEx objects in it
            // are the same ones this device holds.
            return new ArrayList<CameraInfoEx>(cameras);
        }
    }

    public void setCameraList(List<CameraInfoEx> list) {
        synchronized (cameras) {
            cameras.clear();
            // A null list just leaves the cameras empty.
            if (list != null) {
                cameras.addAll(list);
            }
        }
    }

    /** Takes the device's cameras; loaded tells whether they are all there now. */
    public void setCameraList(List<CameraInfoEx> list, boolean loaded) {
        setCameraList(list);
        // Written after the list lock is released, so another thread can briefly see the new list
        // with the old flag.
        camerasLoaded = loaded;
    }

    public void clearCameraList() {
        synchronized (cameras) {
            cameras.clear();
        }
        // Clearing the list also marks the cameras as not loaded.
        camerasLoaded = false;
    }

    public CameraInfoEx getCameraInfo(int channelNo) {
        synchronized (cameras) {
            // Linear search under the list lock; the first camera with the channel number wins,
            // and null comes back when none matches.
            for (CameraInfoEx camera : cameras) {
                if (camera.getChannelNo() == channelNo) {
                    return camera;
                }
            }
        }
        return null;
    }

    /** State of the camera page request: which page, whether it runs, and its error code. */
    public void setCameraPageState(int pageNo, boolean loading, int errorCode) {
        loadingPage = pageNo;
        pageLoading = loading;
        pageErrorCode = errorCode;
    }

    /** The page arrived. */
    public void setLoadedPage(int pageNo) {
        loadedPage = pageNo;
    }

    /** The page arrived empty: there are no more pages. */
    public void setAllPagesLoaded(int pageNo) {
        // Records the page like setLoadedPage and also sets the flag that no reset in this class
        // clears.
        loadedPage = pageNo;
        allPagesLoaded = true;
    }

    public void setLoadingCamera(boolean loading) {
        loadingCamera = loading;
    }

    public void setMultiCameraState(boolean loading, int errorCode) {
        // Writes loadingCamera, like setLoadingCamera, and cameraErrorCode, not pageErrorCode.
        loadingCamera = loading;
        cameraErrorCode = errorCode;
    }

    // ---- play state ----

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /** How the last play got its stream (0 none yet). */
    public int getPlayType() {
        return playType;
    }

    public void clearPlayType() {
        playType = 0;
    }

    /** Whether the device was pre-played and its stream type is known. */
    public boolean hasStreamPlayType() {
        // True for any nonzero playType; clearPlayType makes it false again.
        return playType != 0;
    }

    public void setPreRealPlayFlag(boolean flag) {
        // Keeps the three pre-play flags equal, which plain field writes do not.
        preRealPlayed = flag;
        isPreRealPlayed = flag;
        preRealPlayFlag = flag;
    }

    public void setPreRealPlayed(boolean played) {
        setPreRealPlayFlag(played);
    }

    /** Whether the camera can be pre-played over P2P: the device is online and P2P capable. */
    public boolean checkPreP2PRealPlay(CameraInfoEx camera) {
        // Short-circuits, so a null camera gives false before anything else is read. Example:
        // device online, support_p2p_mode "1", camera online and preRealPlayed false gives true;
        // after setPreRealPlayFlag(true) it gives false.
        return camera != null && isOnline() && getSupportInt("support_p2p_mode") == 1 && camera.isOnline()
                && !preRealPlayed;
    }

    public void clearPlayState() {
        // Resets the play type, the pre-play flags, p2pPreRealPlayed, preRealPlayState, aN and the
        // pre-connect handle; the stream keys and loginId are left as they are.
        clearPlayType();
        setPreRealPlayFlag(false);
        p2pPreRealPlayed = false;
        preRealPlayState = 0;
        aN = 0;
        resetPreConnect();
    }

    public void resetPreConnect() {
        // Only the handle and its ready flag; clearPreconnect also drops the keys.
        preConnectHandle = -1;
        preConnectReady = false;
    }

    public void clearPreconnect() {
        // The keys are set to null, but the encryptType field keeps its value.
        resetPreConnect();
        operationCode = null;
        encryptKey = null;
        key = null;
    }

    public void logout() {
        // Widest reset: it clears the pre-connect handle and keys, loginId and the voice talk
        // flag, but not playType or the pre-play flags.
        clearPreconnect();
        loginId = -1;
        voiceTalking = false;
    }

    public void setVoiceTalking(boolean talking) {
        voiceTalking = talking;
    }

    // ---- pre-connect cache and stream parameters ----

    /** Tokens fetched for relay streams are dropped, e.g. after the network changed. */
    public static void clearPreConnectCache() {
        // Static and acting on the CloudApi singleton, so it affects every device, not only one
        // instance.
        CloudApi.getInstance().clearTokens();
    }

    /** A token for a relay (VTDU) stream, from the account's token pool. */
    public static String getVtduToken() throws VideoGoNetSDKException {
        CloudApi cloudApi = CloudApi.getInstance();
        // Tries the existing pool first, then refreshes once and polls again; a second null ends
        // in the exception below.
        cloudApi.ensureTokens();
        String token = cloudApi.pollToken();
        if (token == null) {
            cloudApi.refreshTokens();
            token = cloudApi.pollToken();
        }
        if (token == null) {
            LogUtil.errorLog(TAG, "getVtduToken: no token");
            // The error code 99999 is what callers receive for this case.
            throw new VideoGoNetSDKException("get token fail", 99999);
        }
        return token;
    }

    /** What the CAS client needs to request the stream of a channel, in the LAN or over the WAN. */
    public ST_STREAM_INFO getStreamInfo(String sessionId, int channelNo, int streamType, boolean wan) {
        ST_STREAM_INFO info = new ST_STREAM_INFO();
        info.iChannel = channelNo;
        info.iStreamType = streamType;
        info.szClientSession = sessionId;
        // wan picks netIp, cmdPort and streamPortValue, otherwise localIp, cmdLocalPort and
        // streamLocalPort; netPort is not used in either case.
        info.szDevIP = wan ? netIp : localIp;
        info.iDevCmdPort = wan ? cmdPort : cmdLocalPort;
        info.iDevStreamPort = wan ? streamPortValue : streamLocalPort;
        info.szDevSerial = deviceSerial;
        info.szPermanetkey = permanentKey;
        // After clearPreconnect these keys are null and are sent as null.
        info.szKey = key;
        info.szOperationCode = operationCode;
        info.enEncryptType = encryptType;
        info.szServerIP = casIp;
        info.iServerPort = casPort;
        ServerInfo serverInfo = null;
        // A failure to fetch server info is logged and the STUN fields stay unset; the stream info
        // is still returned.
        try {
            serverInfo = AppManager.getInstance().getServerInfo();
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog("DeviceInfoEx", "no server info: " + e.getErrorCode());
        }
        if (serverInfo != null) {
            info.szStunIP = serverInfo.getStun1Addr();
            info.iStunPort = serverInfo.getStun1Port();
        }
        return info;
    }

    /**
     * Parameters of the stream client for a camera of this device: the stream source and the
     * time-out in seconds.
     */
    public InitParam createInitParam(CameraInfoEx camera, int streamSource, int timeoutSeconds) {
        InitParam param = new InitParam();
        param.iStreamInhibit = 0;
        // Seconds become milliseconds: 20 gives 20000. Values above 2147483 seconds overflow the
        // int and wrap.
        param.iStreamTimeOut = timeoutSeconds * 1000;
        param.iStreamSource = streamSource;
        param.szHardwareCode = AppConfig.getInstance().getHardwareCode();
        // The session id is read from the CloudApi singleton at call time, so it reflects the
        // current login.
        param.szClientSession = CloudApi.getInstance().sessionId;
        param.szDevSerial = deviceSerial;
        // Counts from cameraNum, not from the size of the cameras list.
        param.iChannelCount = cameraNum;
        // With a null camera, the stream type, channel number and channel serial keep InitParam's
        // defaults.
        if (camera != null) {
            // The camera works out its stream type from this device's channelType.
            param.iStreamType = camera.getStreamType(channelType);
            param.iChannelNumber = camera.getChannelNo();
            param.szChnlSerial = camera.getChannelSerial();
        }
        // Both the WAN and LAN address and port pairs go in, unlike getStreamInfo, which sends
        // only one.
        param.szDevIP = netIp;
        param.szDevLocalIP = localIp;
        param.iDevCmdPort = cmdPort;
        param.iDevCmdLocalPort = cmdLocalPort;
        param.iDevStreamPort = streamPortValue;
        param.iDevStreamLocalPort = streamLocalPort;
        param.szPermanetkey = permanentKey;
        param.szCasServerIP = casIp;
        param.iCasServerPort = casPort;
        param.szVtmIP = vtmIp;
        param.iVtmPort = vtmPort;
        param.szTtsIP = ttsIp;
        param.iTtsPort = ttsPort;
        ServerInfo serverInfo = null;
        // As in getStreamInfo, a failure only skips the STUN fields.
        try {
            serverInfo = AppManager.getInstance().getServerInfo();
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog("DeviceInfoEx", "no server info: " + e.getErrorCode());
        }
        if (serverInfo != null) {
            param.szStunIP = serverInfo.getStun1Addr();
            param.iStunPort = serverInfo.getStun1Port();
        }
        param.iClnType = 55;
        return param;
    }

    // ---- small flags of the list screens ----

    /** 1 when the device may be pre-played. */
    public int getSupportP2PMode() {
        // Only exactly 1 gives 1; a reported "2" or a missing flag gives 0.
        return getSupportInt("support_p2p_mode") == 1 ? 1 : 0;
    }

    /** Whether the device has a storage (disk or cloud) with recordings. */
    public boolean hasStorage() {
        // Any nonzero storageStatus counts, whatever its value.
        return storageStatus != 0;
    }
}
