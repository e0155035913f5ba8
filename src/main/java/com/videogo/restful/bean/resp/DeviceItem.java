/*
 * Maps a device entry, each field tagged with a JsonField name, and turns it into a DeviceInfoEx
 * through convToDeviceInfo. That method copies the identity and model, unpacks the supportExt JSON
 * text into per-key abilities, and then fills status, version, time settings, encryption, defence,
 * the public, local, CAS, VTM and TTS addresses, the domain mapping and any link to a parent
 * device. The upgrade-support flag is derived from the abilities just stored, so the ability step
 * has to run first. Each call builds a new DeviceInfoEx and leaves this item unchanged.
 */
package com.videogo.restful.bean.resp;

import com.videogo.device.DeviceInfoEx;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import unnamed.JsonField;

/**
 * A device as the cloud lists it.
 */
public class DeviceItem {
    @JsonField(name = "name")
    private String name;
    @JsonField(name = "deviceSerialNo")
    private String deviceSerialNo;
    @JsonField(name = "fullModel")
    private String fullModel;
    /**
     * Copied into both deviceCategory and deviceType of the result, so those two end up with the
     * same text.
     */
    @JsonField(name = "deviceCategory")
    private String deviceCategory;
    /** The device's abilities as a JSON object text: ability name to value. */
    @JsonField(name = "supportExt")
    private String supportExt;
    @JsonField(name = "online")
    private boolean online;
    @JsonField(name = "version")
    private String version;
    @JsonField(name = "upgradeAvailable")
    private int upgradeAvailable;
    @JsonField(name = "language")
    private String language;
    @JsonField(name = "timeZoneNo")
    private int timeZoneNo;
    @JsonField(name = "daylightSaving")
    private int daylightSaving;
    @JsonField(name = "timeFormat")
    private int timeFormat;
    /**
     * Passed to setEncryptStatus as the raw int, without mapping.
     */
    @JsonField(name = "isEncrypt")
    private int isEncrypt;
    @JsonField(name = "defence")
    private int defence;
    @JsonField(name = "encryptPwd")
    private String encryptPwd;
    @JsonField(name = "casIp")
    private String casIp;
    @JsonField(name = "casPort")
    private int casPort;
    @JsonField(name = "deviceIP")
    private String deviceIP;
    @JsonField(name = "devicePort")
    private int devicePort;
    @JsonField(name = "streamPort")
    private int streamPort;
    @JsonField(name = "localIp")
    private String localIp;
    @JsonField(name = "localCmdPort")
    private int localCmdPort;
    @JsonField(name = "localStreamPort")
    private int localStreamPort;
    /**
     * Goes to setNetAddress with the public address; the local address passes 0 in the same place.
     */
    @JsonField(name = "upnp")
    private int upnp;
    @JsonField(name = "belongNo")
    private int belongNo;
    @JsonField(name = "belongSerial")
    private String belongSerial;
    @JsonField(name = "vtmDomain")
    private String vtmDomain;
    @JsonField(name = "vtmPort")
    private int vtmPort;
    @JsonField(name = "ttsIp")
    private String ttsIp;
    @JsonField(name = "ttsPort")
    private int ttsPort;
    /** The device's domain and port mapping: the automatic mapping's ports, then the manual ones. */
    @JsonField(name = "domain")
    private String domain;
    @JsonField(name = "upnpMappingMode")
    private int upnpMappingMode;
    @JsonField(name = "hiddnsCmdPort")
    private int hiddnsCmdPort;
    @JsonField(name = "hiddnsHttpPort")
    private int hiddnsHttpPort;
    @JsonField(name = "mappingHiddnsCmdPort")
    private int mappingHiddnsCmdPort;
    @JsonField(name = "mappingHiddnsHttpPort")
    private int mappingHiddnsHttpPort;

    public String getName() {
        return name;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public boolean isOnline() {
        return online;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public String getCasIp() {
        return casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public String getLocalIp() {
        return localIp;
    }

    public int getLocalCmdPort() {
        return localCmdPort;
    }

    public int getLocalStreamPort() {
        return localStreamPort;
    }

    public int getUpnp() {
        return upnp;
    }

    public int getBelongNo() {
        return belongNo;
    }

    public String getBelongSerial() {
        return belongSerial;
    }

    public String getVtmDomain() {
        return vtmDomain;
    }

    public int getVtmPort() {
        return vtmPort;
    }

    public String getTtsIp() {
        return ttsIp;
    }

    public int getTtsPort() {
        return ttsPort;
    }

    /** The device as the app keeps it. */
    public DeviceInfoEx convToDeviceInfo() {
        // A new DeviceInfoEx on every call; nothing caches it.
        DeviceInfoEx deviceInfo = new DeviceInfoEx();
        deviceInfo.setDeviceSerial(deviceSerialNo);
        deviceInfo.setName(name);
        // fullModel and the category are written straight into public fields of DeviceInfoEx,
        // while most other values go through setters.
        deviceInfo.deviceModel = fullModel;
        deviceInfo.deviceCategory = deviceCategory;
        deviceInfo.deviceType = deviceCategory;
        // A null or empty supportExt skips the parse and leaves every ability unset.
        if (supportExt != null && supportExt.length() > 0) {
            try {
                // For example, {"support_upgrade":1} yields one key, and setSupport then stores
                // "1" under support_upgrade.
                JSONObject abilities = new JSONObject(supportExt);
                Iterator<String> keys = abilities.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns any value into text, so a number 1 is stored as "1" and a
                    // nested object as its JSON text.
                    deviceInfo.setSupport(key, abilities.optString(key));
                }
            } catch (JSONException e) {
                // Only the constructor above can throw here. Text that does not parse as a JSON
                // object sets no abilities; the error is logged with the serial and the conversion
                // carries on with the other fields.
                LogUtil.errorLog("DeviceItem", "bad abilities of " + deviceSerialNo);
            }
        }
        // The boolean becomes 1 for online and 0 for offline.
        deviceInfo.setStatus(online ? 1 : 0);
        deviceInfo.setVersion(version);
        // Reads back the support_upgrade ability stored by the loop above, so this line must stay
        // after the parse. Support is turned on only when that ability reads as 1.
        deviceInfo.setUpgradeSupported(deviceInfo.getSupportInt("support_upgrade") == 1);
        // Only 1 counts as available; 0 or any other int gives false.
        deviceInfo.setUpgradeAvailable(upgradeAvailable == 1);
        deviceInfo.language = language;
        deviceInfo.tzCode = timeZoneNo;
        deviceInfo.dstEnabled = daylightSaving;
        deviceInfo.timeFormat = timeFormat;
        deviceInfo.setEncryptStatus(isEncrypt);
        deviceInfo.setDefence(defence);
        deviceInfo.setNetAddress(deviceIP, devicePort, upnp);
        // The local address takes the local command port, with 0 in the slot where the public
        // address takes upnp.
        deviceInfo.setLocalAddress(localIp, localCmdPort, 0);
        // All four ports are passed together in the order: public command, local command, public
        // stream, local stream.
        deviceInfo.setDevicePorts(devicePort, localCmdPort, streamPort, localStreamPort);
        deviceInfo.setCasAddress(casIp, casPort);
        deviceInfo.setVtmAddress(vtmDomain, vtmPort);
        deviceInfo.setTtsAddress(ttsIp, ttsPort);
        // A null domain leaves whatever domainName DeviceInfoEx already holds, while the port
        // fields below are copied even when they are 0.
        if (domain != null) {
            deviceInfo.hiddnsDeviceInfo.domainName = domain;
        }
        // mappingMode, serverPort and httpPort take the automatic mapping values, and
        // manualServerPort and manualHttpPort take the two mapping fields.
        deviceInfo.hiddnsDeviceInfo.mappingMode = upnpMappingMode;
        deviceInfo.hiddnsDeviceInfo.serverPort = hiddnsCmdPort;
        deviceInfo.hiddnsDeviceInfo.httpPort = hiddnsHttpPort;
        deviceInfo.hiddnsDeviceInfo.manualServerPort = mappingHiddnsCmdPort;
        deviceInfo.hiddnsDeviceInfo.manualHttpPort = mappingHiddnsHttpPort;
        // A device that belongs to another one (a camera on a recorder's channel) is linked to it.
        if (belongSerial != null && belongSerial.length() > 0) {
            // The link type passed is always 1, together with the parent's serial and belongNo. A
            // null or empty belongSerial leaves the device unlinked.
            deviceInfo.setLink(1, belongSerial, belongNo);
        }
        return deviceInfo;
    }
}
