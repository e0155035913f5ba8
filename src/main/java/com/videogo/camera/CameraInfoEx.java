package com.videogo.camera;

import com.videogo.device.DeviceInfoEx;

import java.io.Serializable;

import unnamed.CameraManager;
import unnamed.DeviceManager2;

/**
 * A camera (a channel of a device) of the account, as the cloud lists it, with the state the
 * screens keep on it. Several members carry the short names the callers use.
 */
public class CameraInfoEx implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cameraId;
    private String cameraName;
    private String sortName;
    private String deviceSerial;
    private String deviceName;
    private int channelNo;
    private String channelSerial;
    /** 1 online. */
    private int status;
    private boolean shared;
    /** Video quality: 0 smooth, 1 balanced, 2 high, 3 super. */
    private int videoLevel;
    /** The qualities the camera offers, e.g. "0-1-2". */
    private String videoLevelList;
    /** Permissions of a shared camera, one digit each ('1' granted). */
    private String permission;
    private int defencePlanStatus;
    private boolean captureEnabled = true;
    private boolean privacy;
    /** 1 when the camera's streams go through the relay server. */
    private long proxy;
    private DefenceInfo defenceInfo;

    /** Name of the user who shared the camera. */
    public String sharerName;
    /** Whether a newer capture waits to replace the cover. */
    public boolean hasReplaceCapture;
    /** Whether the cover must be reloaded. */
    public boolean coverReloadNeeded;
    public boolean bitmapCached;
    public boolean capturing;
    public boolean disableCover;
    /** Extra stream parameters the server gives, e.g. "biz=1". */
    public String extensionParas;
    public int groupId = CameraGroupEx.DEFAULT_GROUP_ID;
    public transient CameraGroupEx cameraGroup;
    public int shareStatus;
    public int shareType;
    /** Order within the device's cameras. */
    public int sortIndex;

    /**
     * Defence (alarm) settings of a camera that belongs to another device, e.g. a channel of a
     * recorder.
     */
    public static class DefenceInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String subSerial;
        private int channelNo;
        private int globalStatus;
        private transient com.videogo.restful.bean.resp.DefencePlanInfo defencePlan;

        public DefenceInfo(String subSerial, int channelNo) {
            this.subSerial = subSerial;
            this.channelNo = channelNo;
        }

        public String getSubSerial() {
            return subSerial;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public int getGlobalStatus() {
            return globalStatus;
        }

        public void setGlobalStatus(int globalStatus) {
            this.globalStatus = globalStatus;
        }

        public com.videogo.restful.bean.resp.DefencePlanInfo getDefencePlan() {
            return defencePlan;
        }

        public void setDefencePlan(com.videogo.restful.bean.resp.DefencePlanInfo defencePlan) {
            this.defencePlan = defencePlan;
        }
    }

    public void copy(CameraInfoEx other) {
        cameraId = other.cameraId;
        cameraName = other.cameraName;
        sortName = other.sortName;
        deviceSerial = other.deviceSerial;
        deviceName = other.deviceName;
        channelNo = other.channelNo;
        channelSerial = other.channelSerial;
        status = other.status;
        shared = other.shared;
        videoLevel = other.videoLevel;
        videoLevelList = other.videoLevelList;
        permission = other.permission;
        defencePlanStatus = other.defencePlanStatus;
        captureEnabled = other.captureEnabled;
        privacy = other.privacy;
        proxy = other.proxy;
        defenceInfo = other.defenceInfo;
        sharerName = other.sharerName;
        extensionParas = other.extensionParas;
        groupId = other.groupId;
        cameraGroup = other.cameraGroup;
        shareStatus = other.shareStatus;
        shareType = other.shareType;
        sortIndex = other.sortIndex;
    }

    // ---- identity ----

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    /** The key the camera list sorts this camera by. */
    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getSerialNumber() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getChannelSerial() {
        return channelSerial;
    }

    public void setChannelSerial(String channelSerial) {
        this.channelSerial = channelSerial;
    }

    /** Whether the camera is still among the account's cameras. */
    public boolean exists() {
        return CameraManager.getInstance().getCameraInfo(deviceSerial, channelNo) != null;
    }

    /** Whether the camera's device is still among the account's devices. */
    public boolean isDeviceExist() {
        return DeviceManager2.getInstance().getDeviceBySerial(deviceSerial) != null;
    }

    // ---- state ----

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOnline() {
        return status == 1;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /** 1 when the permission at this index is granted. */
    public int getPermission(int index) {
        if (permission == null || index < 0 || index >= permission.length()) {
            return 0;
        }
        return permission.charAt(index) == '1' ? 1 : 0;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isCaptureEnabled() {
        return captureEnabled;
    }

    public void setCaptureEnabled(boolean captureEnabled) {
        this.captureEnabled = captureEnabled;
    }

    /** Whether the camera's privacy (lens cover) mode is on. */
    public boolean isPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public int getDefencePlanStatus() {
        return defencePlanStatus;
    }

    public void setDefencePlanStatus(int defencePlanStatus) {
        this.defencePlanStatus = defencePlanStatus;
    }

    public DefenceInfo getDefenceInfo() {
        return defenceInfo;
    }

    public void setDefenceInfo(DefenceInfo defenceInfo) {
        this.defenceInfo = defenceInfo;
    }

    // ---- streams ----

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public String getVideoLevelList() {
        return videoLevelList;
    }

    public void setVideoLevelList(String videoLevelList) {
        this.videoLevelList = videoLevelList;
    }

    /** Stream of the device SDKs: 0 main stream for the high qualities, 1 sub stream otherwise. */
    public int getStreamTypeFor(boolean vtduEnabled) {
        if (vtduEnabled && proxy != 0) {
            return 1;
        }
        return videoLevel >= 2 ? 0 : 1;
    }

    /**
     * Stream of the stream client: 1 main, 2 sub. A device whose channels have one stream only
     * (channel type 1) always gives the main stream.
     */
    public int getStreamType(int channelType) {
        if (channelType == 1) {
            return 1;
        }
        return videoLevel >= 2 ? 1 : 2;
    }

    /** 1 when the camera streams through the relay server, else 0. */
    public long getProxy() {
        return proxy;
    }

    public void setProxy(long proxy) {
        this.proxy = proxy;
    }

    /** Whether the stream must be fetched through the relay server for this device. */
    public boolean isProxyRequired(DeviceInfoEx device) {
        return proxy != 0 && device != null && device.isVtduEnabled();
    }
}
