package com.elvoro.iVMS.entity;

import android.text.TextUtils;

import com.elvoro.iVMS.database.bean.DBEZVIZDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;

import java.util.ArrayList;

public class EZVIZDevice extends BaseDevice {
    private final ArrayList<EZVIZChannel> channels = new ArrayList<>();
    public int alarmCount;
    public int cameraCount;
    public int channelTotal;
    public String coverUrl;
    public String displayName;
    public EZVIZDevice parentDevice;
    public String extraInfo;
    public String ip;
    public String model;
    public boolean online;
    public int port;
    public long lastUpdateTime;
    public int networkType;
    public int httpPort;
    public String region;
    public int version;
    public int storageType;
    public int sortIndex;
    public int slot;
    public boolean shared;
    public EZVIZDevice sharedDevice;
    public final Object syncLock;
    public String sessionId;
    public String token;
    public String userName;
    public String alias;
    public int sessionStatus;

    public EZVIZDevice() {
        this.ip = null;
        this.port = -1;
        this.httpPort = -1;
        this.userName = null;
        this.cameraCount = -1;
        this.alarmCount = -1;
        this.sessionStatus = -1;
        this.online = false;
        this.model = "";
        this.channelTotal = -1;
        this.displayName = null;
        this.extraInfo = "";
        this.coverUrl = null;
        this.version = -1;
        this.parentDevice = null;
        this.sharedDevice = null;
        this.shared = false;
        this.sortIndex = 0;
        this.slot = -1;
        this.alias = null;
        this.storageType = -1;
        this.region = null;
        this.syncLock = new Object();
        this.lastUpdateTime = 0L;
        this.token = null;
        this.sessionId = null;
        this.networkType = -1;
        this.type = 1;
    }

    public final String getDisplayName() {
        return TextUtils.isEmpty(this.displayName) ? "" : this.displayName;
    }

    public final String getModel() {
        return TextUtils.isEmpty(this.model) ? "" : this.model;
    }

    public final boolean addChannel(BaseChannel ch) {
        boolean result;
        synchronized (channels) {
            if (!(ch instanceof EZVIZChannel)) {
                result = false;
            } else {
                EZVIZChannel ezchl = (EZVIZChannel) ch;
                this.channels.add(ezchl);
                result = true;
            }
        }
        return result;
    }

    public final int getChannelCount() {
        int result;
        synchronized (this.channels) {
            result = this.channels.size();
        }
        return result;
    }

    public final ArrayList<EZVIZChannel> getChannels() {
        ArrayList result;
        synchronized (this.channels) {
            result = (ArrayList) this.channels.clone();
        }
        return result;
    }

    public final EZVIZChannel findChannelByNo(int no) {
        EZVIZChannel result = null;
        synchronized (this.channels) {
            for (EZVIZChannel ch : this.channels) {
                if (ch.channelNumber == no) {
                    result = ch;
                    break;
                }
            }
        }
        return result;
    }

    public final DBEZVIZDevice toDatabaseBean() {
        DBEZVIZDevice device = new DBEZVIZDevice();
        device.extraInfo = this.extraInfo;
        device.type = this.type;
        device.deviceId = this.getDeviceId();
        device.password = this.getPassword();
        device.name = this.getName();
        device.serialNumber = this.getSerialNumber();
        device.address = this.getAddress();
        return device;
    }
}
