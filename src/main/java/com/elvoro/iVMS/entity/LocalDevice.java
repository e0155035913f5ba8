/*
 * Models a device with login, network and DDNS settings, a channel list with a preview-enabled
 * subset, a status list, and ability and playback-compression helpers. Both channel lists are
 * changed and read only under channelLock, and statusList only under statusLock. toDatabaseBean
 * and loadFromDatabase move the stored settings into and out of a DBLocalDevice through one fixed
 * field pairing, which the two methods must keep in step.
 */
package com.elvoro.iVMS.entity;

import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.database.bean.DBLocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackConvertDeviceCompress;

import java.util.ArrayList;

public class LocalDevice extends BaseDevice {
    /**
     * deviceTypeCode and dvrPort start at 0 and change only in loadFromDatabase; like versionCode,
     * they have no getters and leave the object only through toDatabaseBean.
     */
    private int deviceTypeCode;
    private int dvrPort;
    private int dvrType;
    private int versionCode;
    public final Object alarmLock;
    public final PlaybackConvertDeviceCompress compressConverter;
    /**
     * Every added channel, in insertion order.
     */
    public final ArrayList<LocalChannel> channelList;
    /**
     * One lock for both channel lists, so a channel is never in enabledChannels without also being
     * in channelList.
     */
    public final Object channelLock;
    /**
     * Subset of channelList whose showPreview was true when added; the same objects appear in both
     * lists, and later changes to showPreview do not move them.
     */
    public final ArrayList<LocalChannel> enabledChannels;
    public final LocalDeviceAbility ability;
    public final ArrayList<StatusEntry> statusList;
    /**
     * Taken by getStatusList only for the read itself.
     */
    public final Object statusLock;
    public int zeroChannelFlag;
    public String host;
    public int ipChannelCount;
    public int port;
    public String secondaryAddress;
    public int analogChannelCount;
    public int startChan;
    public DeviceConstant.REG_MODE_TYPE_ENUM regMode;
    public String domain;
    public int startDTalkChan;
    public int mediaPort;
    public int startDChan;
    public int httpPort;
    public int userId;
    public int ddnsRegionId;
    public int loginCount;
    public int activationState;
    public int pushState;
    public String ddnsDomain;
    public int alarmOutPortNum;
    public DeviceConstant.DDNS_DEVICE_SERVER_STATUS serverStatus;
    public long lastTimeSyncTime;

    /**
     * Sets the same defaults as the four-argument constructor, on top of BaseDevice's id 0 and
     * empty strings; a new default has to be added to both constructors.
     */
    public LocalDevice() {
        this.regMode = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS;
        this.host = "";
        this.port = 8000;
        this.analogChannelCount = 0;
        this.startChan = 1;
        this.ipChannelCount = 0;
        this.startDChan = 33;
        this.startDTalkChan = -1;
        this.zeroChannelFlag = 0;
        this.versionCode = 1;
        this.domain = "";
        this.secondaryAddress = "";
        this.mediaPort = 7071;
        this.httpPort = -1;
        this.userId = -1;
        this.pushState = 0;
        this.channelList = new ArrayList<LocalChannel>();
        this.enabledChannels = new ArrayList<LocalChannel>();
        this.channelLock = new Object();
        this.loginCount = 0;
        this.alarmLock = new Object();
        this.statusList = new ArrayList<StatusEntry>();
        this.statusLock = new Object();
        this.activationState = -1;
        this.ddnsRegionId = 0;
        this.dvrType = 0;
        this.serverStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;
        this.ability = new LocalDeviceAbility();
        this.compressConverter = new PlaybackConvertDeviceCompress();
        this.lastTimeSyncTime = 0L;
        this.ddnsDomain = null;
    }

    /**
     * Starts from BaseDevice's id of -1 and null serial; regMode is set to DDNS with the other
     * defaults and then replaced by the argument, so a null regMode is kept and makes
     * toDatabaseBean throw NullPointerException.
     */
    public LocalDevice(String deviceName, String userName, String password, DeviceConstant.REG_MODE_TYPE_ENUM regMode) {
        super(deviceName, userName, password);
        this.regMode = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS;
        this.host = "";
        this.port = 8000;
        this.analogChannelCount = 0;
        this.startChan = 1;
        this.ipChannelCount = 0;
        this.startDChan = 33;
        this.startDTalkChan = -1;
        this.zeroChannelFlag = 0;
        this.versionCode = 1;
        this.domain = "";
        this.secondaryAddress = "";
        this.mediaPort = 7071;
        this.httpPort = -1;
        this.userId = -1;
        this.pushState = 0;
        this.channelList = new ArrayList<LocalChannel>();
        this.enabledChannels = new ArrayList<LocalChannel>();
        this.channelLock = new Object();
        this.loginCount = 0;
        this.alarmLock = new Object();
        this.statusList = new ArrayList<StatusEntry>();
        this.statusLock = new Object();
        this.activationState = -1;
        this.ddnsRegionId = 0;
        this.dvrType = 0;
        this.serverStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;
        this.ability = new LocalDeviceAbility();
        this.compressConverter = new PlaybackConvertDeviceCompress();
        this.lastTimeSyncTime = 0L;
        this.ddnsDomain = null;
        this.regMode = regMode;
    }

    /**
     * Final, and it writes the inherited field directly without calling the BaseDevice setter.
     */
    @Override
    public final void setDeviceId(long deviceId) {
        super.deviceId = deviceId;
    }

    /**
     * These overrides only forward to BaseDevice; their effect is to make the serial and user name
     * accessors final.
     */
    @Override
    public final String getSerialNumber() {
        return super.getSerialNumber();
    }

    @Override
    public final void setSerialNumber(String serialNumber) {
        super.setSerialNumber(serialNumber);
    }

    @Override
    public final String getUserName() {
        return super.getUserName();
    }

    @Override
    public final void setUserName(String userName) {
        super.setUserName(userName);
    }

    public final void incrementLoginCount() {
        ++this.loginCount;
    }

    /**
     * Null or empty input does nothing. Channels with showPreview set also go into
     * enabledChannels, with no duplicate check: adding A (preview) and B (no preview) grows
     * channelList by 2 and enabledChannels by 1.
     */
    public final void addChannels(final ArrayList<LocalChannel> channels) {
        if (channels != null && !channels.isEmpty()) {
            synchronized (this.channelLock) {
                for (LocalChannel ch : channels) {
                    if (ch.showPreview) {
                        this.enabledChannels.add(ch);
                    }
                }
                this.channelList.addAll(channels);
            }
        }
    }

    /**
     * Always returns true; a channel that is not a LocalChannel throws ClassCastException at the
     * cast, and null throws NullPointerException when showPreview is read.
     */
    public final boolean addChannel(BaseChannel channel) {
        synchronized (this.channelLock) {
            LocalChannel lch = (LocalChannel) channel;
            if (lch.showPreview) {
                this.enabledChannels.add(lch);
            }
            this.channelList.add(lch);
        }
        return true;
    }

    /**
     * Linear search that returns the first channelNumber match or null, so a later channel with
     * the same number is found only by findChannel when its channelIndex differs.
     */
    public final LocalChannel findChannelByNo(int channelNo) {
        LocalChannel result = null;
        synchronized (this.channelLock) {
            for (LocalChannel lch : this.channelList) {
                if (lch.channelNumber == channelNo) {
                    result = lch;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Both channelIndex and channelNumber must match; otherwise it returns null.
     */
    public final LocalChannel findChannel(int channelIndex, int channelNo) {
        LocalChannel result = null;
        synchronized (this.channelLock) {
            for (LocalChannel lch : this.channelList) {
                if (channelIndex == lch.channelIndex && lch.channelNumber == channelNo) {
                    result = lch;
                    break;
                }
            }
        }
        return result;
    }

    public final ArrayList<LocalChannel> getChannelsCopy() {
        ArrayList<LocalChannel> copy;
        synchronized (this.channelLock) {
            // Shallow copy, taken under the lock, that callers can iterate while other threads add
            // channels.
            copy = (ArrayList<LocalChannel>) this.channelList.clone();
        }
        return copy;
    }

    public final int getChannelCount() {
        synchronized (this.channelLock) {
            return this.channelList.size();
        }
    }

    public final ArrayList<LocalChannel> getEnabledChannels() {
        synchronized (this.channelLock) {
            return (ArrayList<LocalChannel>) this.enabledChannels.clone();
        }
    }

    /**
     * Returns the list itself, not a copy as the channel getters do; the lock is released on
     * return, so the caller's later reads and changes happen outside it.
     */
    public final ArrayList<StatusEntry> getStatusList() {
        synchronized (this.statusLock) {
            return this.statusList;
        }
    }

    public final int getEnabledChannelCount() {
        synchronized (this.channelLock) {
            return this.enabledChannels.size();
        }
    }

    /**
     * The field pairing is fixed and mirrored by loadFromDatabase: host goes to deviceModel,
     * password to token, deviceId to the timestamp, serialNumber to the address and regMode to
     * channelNo through getModeValue. Changing a pair here without the same change there loads
     * values into the wrong fields.
     */
    public final DBLocalDevice toDatabaseBean() {
        DBLocalDevice device = new DBLocalDevice();
        device.deviceModel = this.host;
        device.sessionId = this.dvrPort;
        device.loginType = this.analogChannelCount;
        device.streamType = this.startChan;
        device.cloudId = this.secondaryAddress;
        device.location = this.domain;
        device.httpPort = this.mediaPort;
        device.port = this.type;
        device.userId = this.deviceTypeCode;
        device.groupId = this.httpPort;
        device.setTimestamp(this.getDeviceId());
        device.protocol = this.ipChannelCount;
        device.rtspPort = this.startDChan;
        device.status = this.pushState;
        device.setName(this.getName());
        device.token = this.getPassword();
        device.deviceType = this.port;
        device.channelNo = this.regMode.getModeValue();
        device.setAddress(this.serialNumber);
        device.setUserName(this.userName);
        device.encryptMode = this.zeroChannelFlag;
        device.channelCount = this.versionCode;
        device.extra = this.ddnsDomain;
        return device;
    }

    /**
     * Reverses toDatabaseBean pair by pair; fields outside the pairing, such as the channel lists,
     * statusList and dvrType, keep their current values.
     */
    public final void loadFromDatabase(DBLocalDevice device) {
        this.host = device.deviceModel;
        this.dvrPort = device.sessionId;
        this.analogChannelCount = device.loginType;
        this.startChan = device.streamType;
        this.secondaryAddress = device.cloudId;
        this.domain = device.location;
        this.mediaPort = device.httpPort;
        this.type = device.port;
        this.deviceTypeCode = device.userId;
        this.httpPort = device.groupId;
        this.deviceId = device.getTimestamp();
        this.ipChannelCount = device.protocol;
        this.startDChan = device.rtspPort;
        this.pushState = device.status;
        this.setName(device.getName());
        this.setPassword(device.token);
        this.port = device.deviceType;
        // getMode turns the stored number back into the enum that getModeValue wrote.
        this.regMode = DeviceConstant.REG_MODE_TYPE_ENUM.getMode(device.channelNo);
        // serialNumber and userName are written straight to the inherited fields, without calling
        // the setters.
        this.serialNumber = device.getAddress();
        this.userName = device.getUserName();
        this.zeroChannelFlag = device.encryptMode;
        this.versionCode = device.channelCount;
        this.ddnsDomain = device.extra;
    }

    public static final class StatusEntry {
        public int code;
        public boolean enabled;
        private boolean initialized;
        public String label;

        /**
         * Default values are written first and then overwritten by the arguments, so initialized
         * is true once construction ends.
         */
        public StatusEntry(int code, boolean enabled, String label) {
            this.initialized = false;
            this.enabled = false;
            this.label = null;
            this.code = -1;
            this.code = code;
            this.initialized = true;
            this.enabled = enabled;
            this.label = label;
        }
    }
}
