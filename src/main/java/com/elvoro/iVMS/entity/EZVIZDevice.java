/*
 * Models a type-1 device with address, port, encryption and parent and child link fields, plus a
 * list of EZVIZChannel objects. Each channel method locks on the list itself, and reads return a
 * copy, a count or a single element, so callers never iterate the shared list. toDatabaseBean
 * copies only the identity fields into a DBEZVIZDevice.
 */
package com.elvoro.iVMS.entity;

import android.text.TextUtils;

import com.elvoro.iVMS.database.bean.DBEZVIZDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;

import java.util.ArrayList;

public class EZVIZDevice extends BaseDevice {
    /**
     * Guarded by its own monitor in each method below; syncLock is a separate lock that these
     * methods do not take.
     */
    private final ArrayList<EZVIZChannel> channels = new ArrayList<>();
    public int localStreamPort;
    public int localCmdPort;
    public int encryptType;
    public String belongSerial;
    public String deviceKey;
    public EZVIZDevice parentDevice;
    public String extraInfo;
    public String ip;
    public String encryptPwd;
    public boolean encrypted;
    public int port;
    public long lastUpdateTime;
    public int casPort;
    public int streamPort;
    public String ttsIp;
    public int belongNo;
    public int ttsPort;
    public int sortIndex;
    public int vtmPort;
    public boolean lanReachable;
    public EZVIZDevice childDevice;
    public final Object syncLock;
    public String casIp;
    public String token;
    public String localIp;
    public String vtmIp;
    public int upnp;

    /**
     * Ports start at -1 and most address strings at null, while encryptPwd and extraInfo start
     * empty; type is changed to 1 after the BaseDevice default of 0.
     */
    public EZVIZDevice() {
        this.ip = null;
        this.port = -1;
        this.streamPort = -1;
        this.localIp = null;
        this.localCmdPort = -1;
        this.localStreamPort = -1;
        this.upnp = -1;
        this.encrypted = false;
        this.encryptPwd = "";
        this.encryptType = -1;
        this.deviceKey = null;
        this.extraInfo = "";
        this.belongSerial = null;
        this.belongNo = -1;
        this.parentDevice = null;
        this.childDevice = null;
        this.lanReachable = false;
        this.sortIndex = 0;
        this.vtmPort = -1;
        this.vtmIp = null;
        this.ttsPort = -1;
        this.ttsIp = null;
        this.syncLock = new Object();
        this.lastUpdateTime = 0L;
        this.token = null;
        this.casIp = null;
        this.casPort = -1;
        this.type = 1;
    }

    /**
     * Maps null or empty to "", so callers get a non-null string; getEncryptPwd below does the
     * same.
     */
    public final String getDeviceKey() {
        return TextUtils.isEmpty(this.deviceKey) ? "" : this.deviceKey;
    }

    public final String getEncryptPwd() {
        return TextUtils.isEmpty(this.encryptPwd) ? "" : this.encryptPwd;
    }

    /**
     * Accepts only EZVIZChannel instances; any other BaseChannel, including null, returns false
     * and leaves the list unchanged.
     */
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
            // clone gives a shallow copy: callers can change the list freely, but the channel
            // objects are shared with this device.
            result = (ArrayList) this.channels.clone();
        }
        return result;
    }

    /**
     * Returns the first channel whose channelNumber matches, or null; looking up 3 among channels
     * numbered 1 and 2 gives null.
     */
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

    /**
     * Only identity fields are saved, and the user name goes into the bean's address field;
     * channels and network settings are not stored.
     */
    public final DBEZVIZDevice toDatabaseBean() {
        DBEZVIZDevice device = new DBEZVIZDevice();
        device.extraInfo = this.extraInfo;
        device.type = this.type;
        device.deviceId = this.getDeviceId();
        device.password = this.getPassword();
        device.name = this.getName();
        device.serialNumber = this.getSerialNumber();
        device.address = this.getUserName();
        return device;
    }
}
